/*
 * Shows a full-screen menu with no title bar whose two images and exit button each get a click
 * listener built with this activity. What each choice opens is left to those listener classes. The
 * layout must supply the travels, photos and button_exit views, since findViewById gives null for
 * any that is absent.
 */
package com.fensaro.backtalkfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class IzarPicMenu extends Activity
{

    protected ImageView travelsView;
    protected ImageView photosView;
	protected Button exitButton;
	
	@Override protected void onCreate( Bundle savedInstanceState )
	{
	  super.onCreate( savedInstanceState );
      // The title bar must be removed before setContentView, so the window setup comes first.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.izarpicmenu);
      
	  travelsView = (ImageView) findViewById(R.id.travels);
	  travelsView.setOnClickListener(new TravelsClickListener(this));
	  
	  photosView = (ImageView) findViewById(R.id.photos);
	  photosView.setOnClickListener(new PhotosClickListener(this));

	  // Exit button
	  exitButton = (Button) findViewById(R.id.button_exit);
	  exitButton.setOnClickListener(new ExitMenuClickListener(this));
	}
}
