/*
 * Shows a picture fetched from a URL in a layout that holds an indeterminate progress bar and an
 * image view, swapping the two as each load starts and ends. loadImage hides the image, shows the
 * bar and fetches on a new thread. That thread sends the handler a message tagged with the load's
 * number, and the handler, on the thread that built the view, sets the drawable and hides the bar.
 * The shared loadCount lets the handler drop results of loads overtaken by a newer call.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.net.MalformedURLException;

public class LoaderImageView extends LinearLayout {  
	  
    private Context context;  
  
    ImageView imageView;  
    ProgressBar progressBar;  
  
    Drawable image;  
    // Counts loadImage calls; each load's message carries its number and its picture.
    int loadCount;
  
    /**
     * Built with the looper of the constructing thread, so handleMessage changes the views there;
     * a failed load arrives with a null obj, leaving the image empty but still hiding the bar.
     */
    final Handler handler = new Handler(new Handler.Callback() {  
        @Override  
        public boolean handleMessage(Message message) {  
            // Only the latest load shows, so an older one that ends later is dropped.
            if (message.what != loadCount)
                return false;
            image = (Drawable) message.obj;
            imageView.setImageDrawable(image);  
            progressBar.setVisibility(View.GONE);  
            imageView.setVisibility(View.VISIBLE);  
  
            return false;  
        }  
    });  
  
    public LoaderImageView(Context context, AttributeSet attributeSet) {  
        super(context, attributeSet);  
  
        // Reads the image attribute with no namespace; when present, that URL is loaded as soon as
        // both children have been added.
        final String uri = attributeSet.getAttributeValue(null, "image");  
        if (uri != null) {  
            init(context, uri);  
        } else  
            init(context, null);  
    }  
  
    private void init(Context context, String uri) {  
        this.context = context;  
        imageView = new ImageView(this.context);  
  
        LayoutParams imageParams = new LayoutParams(  
                ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.FILL_PARENT);  
        imageView.setLayoutParams(imageParams);  
  
        progressBar = new ProgressBar(this.context);  
  
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(  
                ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.FILL_PARENT);  
        progressBar.setLayoutParams(progressParams);  
        progressBar.setIndeterminate(true);  
        addView(progressBar);  
        addView(imageView);  
  
        if (uri != null)  
            loadImage(uri);  
    }  
  
    public void loadImage(final String url) {  
        image = null;  
        // The increment happens on the calling thread before the worker starts; two quick calls
        // get numbers 1 and 2, and a late reply tagged 1 is then ignored.
        final int load = ++loadCount;
        progressBar.setVisibility(View.VISIBLE);  
        imageView.setVisibility(View.GONE);  
  
        new Thread() {  
           @Override  
            public void run() {  
                try {  
                    handler.sendMessage(handler.obtainMessage(load, fetchDrawable(url)));
                    return;  
                } catch (MalformedURLException e) {  
                } catch (IOException e) {  
                }  
                // Reached only when fetching threw; the empty message still ends the spinner for
                // this load.
                handler.sendEmptyMessage(load);  
            }  
        }.start();  
    }  
      
    static Drawable fetchDrawable(String urlString) throws IOException {   
    	Drawable image = null;
    	java.io.InputStream in = null;
    	 try {
    	in = (java.io.InputStream) new java.net.URL(urlString).getContent();
    	image = Drawable.createFromStream(in, "name");
    	// When the first decode gives a drawable, that stream is closed, the URL is fetched and
    	// decoded again, and the second result is returned.
    	if (image != null)  {
    	 in.close();
    	 in = (java.io.InputStream) new java.net.URL(urlString).getContent();
    	 image = Drawable.createFromStream(in, "name");
    	 }
    	 } catch (OutOfMemoryError e) {
    		 
    	 } finally {
    		 // Runs for success, IOException and the swallowed OutOfMemoryError alike; after that
    		 // error the method returns whatever image held when it struck.
    		 if (in != null)
    			 in.close();
    	 }
    	return image;
    }   
}
