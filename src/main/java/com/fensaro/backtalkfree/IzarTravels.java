package com.fensaro.backtalkfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class IzarTravels extends Activity implements AdListener {
	HttpEntity httpEntity;
	private int currentIndex;
	private int previousIndex;
	private int lineCount = 0;
	List photoNames = new java.util.ArrayList();	// create empty List
	private int photoCount;
	
	protected boolean pictureShow;			// picture showing flag
	protected boolean imageLoaded = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
		
    	setContentView(R.layout.travelsmain);
		
		Button btnNext = (Button) findViewById(R.id.button_next);
		Button btnPrev = (Button) findViewById(R.id.button_previous);
		Button btnExit = (Button) findViewById(R.id.button_exit);
		ImageView dock = (ImageView) findViewById(R.id.dock);
		
		//Photo Box
		 LoaderImageView imgViewer = (LoaderImageView) findViewById(R.id.loaderImageView);

		 
		// Load the banner ad
		    AdView adView = (AdView)this.findViewById(R.id.adView);
	        adView.setAdListener(this);
	        adView.loadAd(new AdRequest());

	        FlurryAgent.logEvent("IZARTRAVELS LAUNCH");
	        
	        //Get the list of photo file names
		        final DefaultHttpClient httpClient = new DefaultHttpClient();
		    	final HttpGet httpGet = new HttpGet("http://www.appmaker.example/backtalkfree/pics/filelist.txt");
		    	// The UI thread may not use the network: the list is read on a thread that the screen waits for.
		    	Thread listReader = new Thread(new Runnable() { public void run() {
		    		try {
						HttpResponse response = httpClient.execute(httpGet);
						
						 httpEntity = response.getEntity();
		
						BufferedHttpEntity bufHttpEntity = null;
						try {
							bufHttpEntity = new BufferedHttpEntity(httpEntity);
						} catch (IOException e) {
							e.printStackTrace();
							throw e;		// the catch below leaves the list empty
						}
						InputStream bufIs = null;
						try {
							bufIs = bufHttpEntity.getContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
		    			// read input from stream
		    			BufferedReader in = new BufferedReader(new InputStreamReader(bufIs));
		    			String line;					// string to hold line
		    			try {
							while ((line = in.readLine()) != null) {	// read lines until end of file
								photoNames.add(line);			// add line to photo name list
			    				lineCount++;
			    			}
			    			lineCount = -1;							// set line count to -1 when finished
						} catch (IOException e) {
							e.printStackTrace();
						}
	
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}});
		    	listReader.start();
		    	try {
		    		listReader.join();
		    	} catch (InterruptedException e) {
		    	}
	    	
		//Build a list of photo numbers
		 List list = new java.util.ArrayList();
		 photoCount = photoNames.size();
		 
		//Check to see if we actually have photos
		if (photoCount != 0){
			
			//Now build a list of numbers from 1 to the number of photos; this list will get scrambled later
			for (int idx = 1; idx <= photoCount; ++idx){
				list.add(idx);
			}
			
			Collections.shuffle(list);				// scramble the list, on a different seed every time
		}
		//Could not access photo collection
		else{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Unable to access Izar's Photo Collection. You must enable data or WiFi on your device, or web service currently unavailable.");

			alertDialog.setButton("OK", new DialogOkListener(this));
			alertDialog.show();
		}
		
		btnPrev.setOnClickListener(new PreviousClickListener(this,imgViewer));
    	btnNext.setOnClickListener(new NextClickListener(this, imgViewer));
	    btnExit.setOnClickListener(new ExitClickListener(this));
    	imgViewer.setOnClickListener(new ImageClickListener(this, btnNext, btnPrev, btnExit, dock));
    	
    }
	
	 public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	 public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/* Restore UI state from the saved bundle. */
	 @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	     super.onRestoreInstanceState(savedInstanceState);
	     boolean pictureShown = savedInstanceState.getBoolean("picture_show"); 
	   //If a picture was showing
			if (pictureShown)
			{																	
				Log.i("BackTalk","Restore State");
				((LoaderImageView) findViewById(R.id.loaderImageView)).loadImage(nextPhotoUrl());
				pictureShow = true;
			}
	}
	 
	 /* Save UI state changes to the savedInstanceState.
	  * This bundle will be passed to onCreate if the process is
	  * killed and restarted. */
	 @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	     
		 Log.i("BackTalk","Saved State");
			super.onSaveInstanceState(savedInstanceState);
			
	     savedInstanceState.putBoolean("picture_show", pictureShow);      
	}
	
	//Get the photo URL
    final String getPhotoUrl() {	
    		String bgUrl = null;					// string to hold chosen URL
    		try {
    			if (previousIndex == currentIndex) {

    			    int min = 0; // Set to the index of the first element
    			    int max = photoNames.size() - 1; // Set to the index of the last element
    			    Random rand = new Random();

    			    int index = rand.nextInt((max - min) + 1) + min; // Pick a random index
    				previousIndex = index;
    			}
    			bgUrl = "http://www.appmaker.example/backtalk/pics/" + photoNames.get(previousIndex);
    			
    		} catch (Exception e) {			// catch exception if the index is invalid
    			Log.e("BackTalk", "Index Error");		// write to console log
    		}
    		
    		return bgUrl;					// return the chosen photo URL
    }
    
    final String nextPhotoUrl() {	
		String bgUrl = null;					// string to hold chosen URL
		try {
			previousIndex = currentIndex;

		    int min = 0; // Set to the index of the first element
		    int max = photoNames.size() - 1; // Set to the index of the last element
		    Random rand = new Random();

		    int index = rand.nextInt((max - min) + 1) + min; // Pick a random index
			currentIndex = index;
							
			bgUrl = "http://www.appmaker.example/backtalk/pics/" + photoNames.get(currentIndex);
			
		} catch (Exception e) {			// catch exception if the index is invalid
			Log.e("BackTalk", "Index Error");		// write to console log
		}
		
		return bgUrl;					// return the chosen photo URL
  }

	@Override
	public void onDismissScreen(Ad ad) {
		FlurryAgent.logEvent("AD DISMISSED");	
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode error) {
	}
	@Override
	public void onReceiveAd(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
		FlurryAgent.logEvent("AD CLICKED");
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

}
