package com.fensaro.backtalkfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Raw AsyncTask: the argument array is cast to String[] but never read. The query and result index
 * come from history.upperQuery and history.askCount.
 */
class PictureReplyTask 
  extends AsyncTask{

	/**
	 * Use this class to asynchronously get a reply with Picture via AnswerSearch class
	 */
	final ChatHistory history;
	/** The decoded picture, or null; opened tells whether its URL could be opened */
	BitmapDrawable image;
	boolean opened;
	public PictureReplyTask(ChatHistory history)
	{
		super();
		this.history = history;
	}
	/**
	 * Begins from the "No Answer" sentinel so no earlier picture answer is reused.
	 */
	@Override
	protected void onPreExecute() {
        // NOTE: You can call UI Element here.
    history.pictureAnswer = "No Answer";
		
    }
/**
 * Background thread. A "No Answer" result or any exception leaves pictureReplied false. A failure
 * stores "Connection failed".
 */
protected Void fetchReply(String... params) {
	
	try
	{
		/** Look up the picture */
		history.pictureAnswer = AnswerSearch.imageFromGoogle(history.upperQuery,history.askCount - 1);
		if (history.pictureAnswer.equals("No Answer")) history.pictureReplied = false;
		else history.pictureReplied = true;
	}  catch (Exception e) {history.pictureAnswer = "Connection failed"; Log.e("BackTalk", "Error Receiving Information from Web");
	history.pictureReplied = false;}
		
	// The picture is fetched and decoded here, off the UI thread.
	if (history.pictureReplied && AnswerSearch.googleUrl != null)
	{
		BufferedInputStream input;
		try {
			// If the stream cannot be opened, opened stays false.
			input = new BufferedInputStream(new URL(AnswerSearch.googleUrl).openStream(),8000);
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		opened = true;
		
		
	      BitmapFactory.Options opts = new BitmapFactory.Options();
	      // First pass reads only the image dimensions. That pass consumes the stream, so it is
	      // closed here and the URL is opened again before decoding.
	      opts.inJustDecodeBounds = true;
	      BitmapFactory.decodeStream(input, null, opts);
	
	      
	      try {
				input.close();
			} catch (IOException e) {
				/** Just leave input open */
			}
	      
	    int widthPixels = history.getResources().getDisplayMetrics().widthPixels;
		int heightPixels = history.getResources().getDisplayMetrics().heightPixels;
	      
		int height = opts.outHeight;

		int width = opts.outWidth;
		int sampleSize = 1;
		
		// The divisor is the image's larger side, and the dividend is the screen's larger side.
		// For example, on a 480x800 screen with a 200x150 image: 1 + 800/200 = 5.
		if (heightPixels > widthPixels)
		{
			if (height > width) sampleSize = 1+ (int)Math.floor(heightPixels / height);
			else sampleSize = 1+(int)Math.floor(heightPixels / width);
		}
		else
		{
			 if (height > width) sampleSize = 1+(int)Math.floor(widthPixels / height);
			 else sampleSize = 1+ (int)Math.floor(widthPixels / width);
		}
		  
		
		BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
		
		// If the result is wider than the screen, the factor drops by one, but never below 2 this
		// way. In the example, 480 < 200*5, so the factor becomes 4.
		if (widthPixels < (width*sampleSize))
		{
			if (sampleSize > 2) sampleSize--;

		}
		
		// The image is decoded at 1/sampleSize, then scaled to width*sampleSize by
		// height*sampleSize. In the example, that is 800x600.
		decodeOpts.inSampleSize = sampleSize;
	 	
		try {
			// Failures to reopen are ignored here. A failed decode leaves image null.
			input = new BufferedInputStream(new URL(AnswerSearch.googleUrl).openStream(),8000);
		} catch (MalformedURLException e1) {
		} catch (IOException e1) {
		}

		image = null;
		try {
			// Copied to a mutable ARGB_8888 bitmap. Any error or memory failure leaves image null.
			image = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(input, null, decodeOpts), (width*sampleSize), (height*sampleSize), false).copy(Bitmap.Config.ARGB_8888, true));
		}
		catch (OutOfMemoryError e) { }
		catch (Exception e)  { }
		finally
		{
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	}
	
	return null;
}
/**
 * UI thread. A connection failure returns silently, and so does an empty answer. Only those two
 * early returns skip the sound, the timer cancel and the pair save.
 */
protected void showReplyWithPicture(Void param) {

	MediaPlayer mPlayer = null;
	
	/** Drown out hourglass */
	if (history.progressDialog != null) history.progressDialog.dismiss();
	
	/** Filter out connection responses messages */
	if (history.pictureAnswer.startsWith("Connection failed") ) return;
	else if (history.pictureAnswer.startsWith("No Answer") ) {
		// After "No Answer", the next picture request starts again from the first result.
		history.askCount = 1; /** reset back to first picture */
		
		/** clear out textbox */
		final EditText txtValue = (EditText)history.findViewById(R.id.txtValue);
		txtValue.setText("");
		return;
	}  else if ((history.pictureAnswer == null) || (history.pictureAnswer.equals(""))) return;
	
	/** We found something */
	final EditText txtValue = (EditText)history.findViewById(R.id.txtValue);
	
	// Answer passed the filters but is not flagged as replied, so it is replaced by the timeout
	// text and the previous input is restored.
	if (!history.pictureReplied)
	{
		  history.pictureAnswer = history.getBaseContext().getString(R.string.char_communication_timeout);
		  txtValue.setText(history.lastQuestion);
		  history.pictureReplied = false;
	} 
	
	history.pictureReplied = false;
	
	// Without an image URL, only the text answer is shown, with the default drawable.
	if (AnswerSearch.googleUrl != null)
	{
		// If the stream could not be opened, return before any message, sound, timer cancel or
		// pair save.
		if (!opened) return;
		try {
			if (image != null)
			{
		
			
				history.chatAdapter.add(new ChatItem(null,image));
			}
			else {
				/** Just say picture wasn't possible */
				history.chatAdapter.add(new ChatItem(history.submittedQuestion,history.getResources().getDrawable(R.drawable.smallhuman2)));
				// No bitmap: repeat the question as a human message, then add two fixed character
				// messages.
				history.chatAdapter.add(new ChatItem("Touch Me to Learn Amazing Things!",history.getResources().getDrawable(R.drawable.question)));
				history.chatAdapter.add(new ChatItem("Sorry: this picture is classified...please try again.",history.getResources().getDrawable(R.drawable.smallcharacter)));
				history.chatAdapter.notifyDataSetChanged();
			}
		} catch (OutOfMemoryError e) {
			// Clean up memory and show the reply without an image
			System.gc();
			history.chatAdapter.add(new ChatItem(history.pictureAnswer,null));

		} catch (Exception exc) {
			history.chatAdapter.add(new ChatItem(history.pictureAnswer,null));
		} 
	
		
	} else
	{
		history.chatAdapter.add(new ChatItem(history.pictureAnswer,history.getResources().getDrawable(R.drawable.smallcharacter)));
	}
	

	  
	   /** Use notification music to tell them we got reply */
	   if (android.provider.Settings.System.DEFAULT_NOTIFICATION_URI != null)
	   {
	  	  // The sound plays here after any image outcome, not only after a successful reply.
	  	  try {mPlayer = MediaPlayer.create(history.getBaseContext(), android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
	  	  mPlayer.prepare();} 
	  	  catch (NullPointerException e)  { }
	  	  catch (IllegalStateException e) { }
	  	  catch (java.io.IOException e) {  }
		  try {mPlayer.start(); mPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());}
	  	  catch (Exception e)
	  	  {
	  		  if (mPlayer != null) mPlayer.release();
	  		  try
	  		  {
	  			  EffectPlayer.play(300, 1);
	  		  }
	  		  catch (Throwable t)
	  		  {
	  		  }
	  	  }
	   }
	   

	// Stops the timeout so it cannot later cancel history.imageTask or dismiss the dialog.
	history.answerTimer.cancel();
	history.chatAdapter.notifyDataSetChanged();

  	/** Save answer from Google */
  	String[] newQuestionAnswerPairArray;
  	// Appends question then answer, so the array length grows by 2 per saved reply.
  	newQuestionAnswerPairArray = new String[BackTalk.chatMessages.length +2];
  	System.arraycopy(BackTalk.chatMessages, 0, newQuestionAnswerPairArray, 0, BackTalk.chatMessages.length);
  	newQuestionAnswerPairArray[BackTalk.chatMessages.length] = history.submittedQuestion;
  	newQuestionAnswerPairArray[BackTalk.chatMessages.length+1] = history.pictureAnswer;
  	BackTalk.chatMessages = newQuestionAnswerPairArray;
}
@Override
 protected Object doInBackground(Object... args) {
 
  return this.fetchReply((String[])args);
 }
@Override
protected void onPostExecute(Object result) {
	showReplyWithPicture((Void)result);
} 
}
