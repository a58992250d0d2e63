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
 * Raw AsyncTask: doInBackground casts its argument array to String[], so execute must receive a
 * String[]. The array is not read, and the query is history.queryText.
 */
class UrlImageReplyTask 
extends AsyncTask{

	/**
	 * Use this class to asynchronously get a reply from True Knowledge via AnswerSearch class and
	 * display it together with its image.
	 */
	final ChatHistory history;
	/** The reply's picture, fetched in fetchReply for showReply. */
	Drawable image;
	public UrlImageReplyTask(ChatHistory history)
	{
		super();
		this.history = history;
	}
	/**
	 * Sets the "No Answer" sentinel before the lookup, so a stale answer from an earlier query is
	 * never shown.
	 */
	@Override
	protected void onPreExecute() {
        // NOTE: You can call UI Element here.
    history.trueKnowledgeAnswer = "No Answer";
		
    }
/**
 * Background thread. Writes history fields and the image only, and returns null.
 */
protected Void fetchReply(String... params) {
	
	try
	{
		history.trueKnowledgeAnswer = AnswerSearch.answerFromTrueKnowledge(history.queryText);
		// trueKnowledgeReplied is true only when the result differs from the exact "No Answer"
		// string.
		if (history.trueKnowledgeAnswer.equals("No Answer")) history.trueKnowledgeReplied = false;
		else history.trueKnowledgeReplied = true;
		
	}  catch (Exception e) {  Log.e("BackTalk", "Error Receiving Information from Web"); 
	// Any exception leaves the "Connection failed" sentinel, which showReply discards without a
	// message.
	history.trueKnowledgeReplied = false;
	 history.trueKnowledgeAnswer = "Connection failed";
	}
		
	// The picture is fetched here, off the UI thread. A malformed URL uses the default drawable,
	// and an I/O or memory failure leaves no picture.
	if (AnswerSearch.trueKnowledgeImage != null)
	{
		try
		{
			/** Pull down image */
			image = loadDrawable(AnswerSearch.trueKnowledgeImage);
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
 * UI thread. Sentinel answers, empty answers and answers starting with "(TK" return early: no
 * message, no sound, no saved pair.
 */
protected void showReply(Void param) {
	
	/** Drown out hourglass */
	if (history.progressDialog != null) history.progressDialog.dismiss();
	
	/** Filter out responses that just start with timeout, no answer, or (TK */
	if (history.trueKnowledgeAnswer.startsWith("Connection failed") ||
			history.trueKnowledgeAnswer.startsWith("No Answer") ||
			(history.trueKnowledgeAnswer == null) || (history.trueKnowledgeAnswer.equals("")) || (history.trueKnowledgeAnswer.startsWith("(TK")))
		return;
	
	/** We found at least something from True Knowledge */
	final EditText txtValue = (EditText)history.findViewById(R.id.txtValue);
	

	/** Use notification music to tell them we got reply */
	if (!history.trueKnowledgeReplied)
	{
		 // Not replied, so the timeout text replaces the answer and the user's previous input is
		 // restored.
		 history.trueKnowledgeAnswer = history.getBaseContext().getString(R.string.char_communication_timeout);
		 txtValue.setText(history.lastQuestion);
		 history.trueKnowledgeReplied = false; /** cancel True Knowledge selection */
	}
	else 
	{
		
		// If the notification player cannot start, EffectPlayer.play(300, 1) is the fallback, and
		// its errors are swallowed.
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
	
	// Cleared on every path for the next request.
	history.trueKnowledgeReplied = false;


	if (AnswerSearch.trueKnowledgeImage != null)
		history.chatAdapter.add(new ChatItem(history.trueKnowledgeAnswer,image));
	else
		history.chatAdapter.add(new ChatItem(history.trueKnowledgeAnswer,history.getResources().getDrawable(R.drawable.smallcharacter)));

	

		history.chatAdapter.notifyDataSetChanged();



	/** Save answer from True Knowledge */
		String[] newQuestionAnswerPairArray;
		// Adds two entries, question first. For example, 2 entries become 4, with the question at
		// 2 and the answer at 3.
		newQuestionAnswerPairArray = new String[BackTalk.chatMessages.length +2];
		System.arraycopy(BackTalk.chatMessages, 0, newQuestionAnswerPairArray, 0, BackTalk.chatMessages.length);
		newQuestionAnswerPairArray[BackTalk.chatMessages.length] = history.submittedQuestion;
		newQuestionAnswerPairArray[BackTalk.chatMessages.length+1] = history.trueKnowledgeAnswer;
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
 * Opens the URL and decodes its content into a Drawable. A malformed URL or I/O failure is thrown
 * to the caller. "name" is only the source label.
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
