/*
 * A horizontal row built in code from a ChatItem: an icon followed by a text label, both sized to
 * wrap their content. The constructor copies the item's icon and text once; setLabelText and
 * setIcon change them later without rebuilding the view.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconifiedTextView extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public IconifiedTextView(Context context, ChatItem aItem) 
    {
        super(context);
        this.setOrientation(HORIZONTAL);
        
        icon = new ImageView(context);
        // A null icon, as on rows added after running out of memory, leaves the image empty so
        // only the label shows.
        icon.setImageDrawable(aItem.getIcon());
        
      //set icon padding here
        icon.setPadding(0, 2, 5, 0);
        
        this.addView(icon, new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        label = new TextView(context);
     //set text size here
        label.setTextSize(20);
        // Padding is in pixels, while the text size of 20 set above is in scaled pixels.
        label.setPadding(10, 2, 5, 2);
        label.setText(aItem.getText());
        this.addView(label, new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
    
    public void setLabelText(String words) 
    {
        label.setText(words);
    }
    
    public void setIcon(Drawable bullet) 
    {
        icon.setImageDrawable(bullet);
    }
}
