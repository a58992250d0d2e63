package com.fensaro.backtalkfree;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Raw AsyncTask: the argument array is cast to String[], so execute must be given a String[]. Its
 * contents are ignored in favour of history.queryText.
 */
class StreamImageReplyTask 
extends AsyncTask{

	/**
	 * Use this class to asynchronously get a reply via AnswerSearch class and
	 * display it together with its image.
	 */
	final ChatHistory history;
	/** The reply's picture, fetched in fetchReply for showReply. */
	Drawable image;
	public StreamImageReplyTask(ChatHistory history)
	{
		super();
		this.history = history;
	}
	/**
	 * Starting from the "No Answer" sentinel keeps a previous answer from being shown for this
	 * query.
	 */
	@Override
	protected void onPreExecute() {
        // NOTE: You can call UI Element here.
    history.yahooAnswer = "No Answer";
		
    }
/**
 * Background thread. Writes only history fields and the image, and returns null.
 */
protected Void fetchReply(String... params) {
	
	try
	{
		history.yahooAnswer = AnswerSearch.answerFromYahoo(history.queryText);
		// yahooReplied is true only when the result is not the exact "No Answer" string.
		if (history.yahooAnswer.equals("No Answer")) history.yahooReplied = false;
		else history.yahooReplied = true;
		
	}  catch (Exception e) {  Log.e("BackTalk", "Error Receiving Information from Web"); 
	// Any failure stores the "Connection failed" sentinel, which showReply discards silently.
	history.yahooAnswer = "Connection failed";
	history.yahooReplied = false;
	}
		
	// The picture is fetched here, off the UI thread. A malformed URL uses the default drawable,
	// and an I/O or memory failure leaves no picture.
	if (AnswerSearch.yahooImage != null)
	{
		try
		{
			/** Pull down image */
			image = loadDrawable(AnswerSearch.yahooImage);
		} catch (MalformedURLException e) {
			image = history.getResources().getDrawable(R.drawable.smallcharacter);
		} catch (OutOfMemoryError e) {
			// Clean up memory
			System.gc();
		} catch (IOException exc) {
		}
	}
	
	return null;
}
/**
 * UI thread. Sentinel answers, empty answers and answers starting with "(YH" return before any
 * message, sound or saved pair.
 */
protected void showReply(Void param) {
	
	/** Drown out hourglass */
	if (history.progressDialog != null) history.progressDialog.dismiss();
	
	/** Filter out responses that just start with timeout, no answer, or (YH */
	if (history.yahooAnswer.startsWith("Connection failed") ||
			history.yahooAnswer.startsWith("No Answer") ||
			(history.yahooAnswer == null) || (history.yahooAnswer.equals("")) || (history.yahooAnswer.startsWith("(YH")))
		return;
	
	/** We found at least something */
	final EditText txtValue = (EditText)history.findViewById(R.id.txtValue);
	

	/** Use notification music to tell them we got reply */
	if (!history.yahooReplied)
	{
		 // Not replied, so the timeout text replaces the answer and the previous input returns to
		 // the text box.
		 history.yahooAnswer = history.getBaseContext().getString(R.string.char_communication_timeout);
		 txtValue.setText(history.lastQuestion);
		 history.yahooReplied = false;
	}
	else 
	{
		
		// If the notification player cannot start, EffectPlayer.play(300, 1) is tried, and any
		// error there is swallowed.
		MediaPlayer mPlayer = null;
		if (android.provider.Settings.System.DEFAULT_NOTIFICATION_URI != null)
	   {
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
	}
	
	// Cleared on every path.
	history.yahooReplied = false;


	if (AnswerSearch.yahooImage != null)
		history.chatAdapter.add(new ChatItem(history.yahooAnswer,image));
	else
		history.chatAdapter.add(new ChatItem(history.yahooAnswer,history.getResources().getDrawable(R.drawable.smallcharacter)));

	


		history.chatAdapter.notifyDataSetChanged();



	/** Save question and answer */
		String[] newQuestionAnswerPairArray;
		// Two entries per saved reply, question first. For example, 0 entries become 2.
		newQuestionAnswerPairArray= new String[BackTalk.chatMessages.length+2];
		System.arraycopy(BackTalk.chatMessages, 0, newQuestionAnswerPairArray, 0, BackTalk.chatMessages.length);
		newQuestionAnswerPairArray[BackTalk.chatMessages.length] = history.submittedQuestion;
		newQuestionAnswerPairArray[BackTalk.chatMessages.length+1] = history.yahooAnswer;
		BackTalk.chatMessages = newQuestionAnswerPairArray;

		
	
}
@Override
protected Object doInBackground(Object... args) {
 
	return this.fetchReply((String[])args);
}
@Override
protected void onPostExecute(Object result) {
	showReply((Void)result);
} 

/**
 * Opens the URL and decodes its content. A malformed URL or I/O failure is thrown to the caller.
 * "name" is only the source label.
 */
private Drawable loadDrawable(final String url) throws java.net.MalformedURLException, java.io.IOException
{
	final InputStream is = (InputStream) new URL(url).getContent();
	try {
		return Drawable.createFromStream(is, "name");
	} finally {
		is.close();
	}
}
}
