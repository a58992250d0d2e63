package com.fensaro.backtalkfree;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Raw AsyncTask: doInBackground casts its argument array to String[], so execute must be given a
 * String[]. The contents are unused, and the query is read from history.queryText.
 */
class AltCharacterReplyTask 
extends AsyncTask{

	/**
	 * Use this class to asynchronously get a reply from DuckDuckGo via AnswerSearch class and
	 * display it together with its image.
	 */
	final ChatHistory history;
	/** The answer's image, fetched in the background; null for none */
	Drawable image;
	public AltCharacterReplyTask(ChatHistory history)
	{
		super();
		this.history = history;
	}
	/**
	 * Resets the answer to the "No Answer" sentinel before the lookup, so nothing from an earlier
	 * query survives into this one.
	 */
	@Override
	protected void onPreExecute() {
        // NOTE: You can call UI Element here.
    history.duckDuckGoAnswer = "No Answer";
		
    }
/**
 * Background thread. Writes only history fields and the image, and always returns null.
 */
protected Void fetchReply(String... params) {
	
	try
	{
		/** Look up the answer */
		history.duckDuckGoAnswer = AnswerSearch.answerFromDuckDuckGo(history.queryText);
		// duckDuckGoReplied is true only for a result other than the exact "No Answer" string.
		if (history.duckDuckGoAnswer.equals("No Answer")) history.duckDuckGoReplied = false;
		else history.duckDuckGoReplied = true;
	}  catch (Exception e) {history.duckDuckGoAnswer = "Connection failed"; Log.e("BackTalk", "Error Receiving Information from Web");
		// Any failure turns into the "Connection failed" sentinel. showReply drops it, so nothing
		// is shown or saved.
		history.duckDuckGoReplied = false;}
		
	
	// The image is pulled down here, off the UI thread. A malformed URL gives the default
	// character drawable, an I/O or memory failure no image.
	if (history.duckDuckGoReplied && AnswerSearch.duckDuckGoImage != null)
	{
		try {
			image = history.loadRemoteImage(AnswerSearch.duckDuckGoImage);
		} catch (MalformedURLException e) {
			image = history.getResources().getDrawable(R.drawable.smallcharacter);
		} catch (OutOfMemoryError e) {
			// Clean up memory and show the reply without an image
			System.gc();
		} catch (IOException exc) {
		}
	}

	return null;
}
/**
 * UI thread. Returns early without adding a message or saving a pair for sentinel answers, empty
 * answers or answers starting with "(DD".
 */
protected void showReply(Void param) {

	/** Drown out hourglass */
	if (history.progressDialog != null) history.progressDialog.dismiss();
	
	/** Filter out responses that just start with timeout, no answer, or (DD */
	if (history.duckDuckGoAnswer.startsWith("Connection failed") ||
			history.duckDuckGoAnswer.startsWith("No Answer") ||
			(history.duckDuckGoAnswer == null) || (history.duckDuckGoAnswer.equals("")) || (history.duckDuckGoAnswer.startsWith("(DD")))
		return;
	
	/** We found at least something from DuckDuckGo */
	final EditText txtValue = (EditText)history.findViewById(R.id.txtValue);
	
	/** Use notification music to tell them we got reply */
	if (history.duckDuckGoReplied)
	{
		// Notification sound on a real reply. If the player fails to start, EffectPlayer.play(300,
		// 1) is tried, and its errors are ignored so the reply still appears.
		MediaPlayer mPlayer = null;
	       if (android.provider.Settings.System.DEFAULT_NOTIFICATION_URI != null)
	       {
	    	 try
			  {
				  mPlayer = MediaPlayer.create(history.getBaseContext(), android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
				  mPlayer.prepare();
			  } catch (NullPointerException e)  { }
	          catch (IllegalStateException e) { }
	          catch (java.io.IOException e) {  }
		  try {mPlayer.start(); mPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());}
	      catch (Exception e)
	        {
		  if (mPlayer != null) mPlayer.release();
		  try {EffectPlayer.play(300, 1);}
	      catch(Throwable t) {
		     }
			}  
		}
	} 
	else 
	{
		// Not flagged as replied, so the timeout text replaces the answer and the previous input
		// goes back into the text box.
		history.duckDuckGoAnswer = history.getBaseContext().getString(R.string.char_communication_timeout);
		txtValue.setText(history.lastQuestion);
		history.duckDuckGoReplied = false; /** cancel DuckDuckGo selection */
	}

	// Reset on every path, ready for the next request.
	history.duckDuckGoReplied = false;

	// Malformed image URL: default character drawable. I/O or memory failure: text only. No image
	// URL: default drawable.
	if (AnswerSearch.duckDuckGoImage != null)
	{
		history.chatAdapter.add(new ChatItem(history.duckDuckGoAnswer,image));
	}
			
		
	else
		history.chatAdapter.add(new ChatItem(history.duckDuckGoAnswer,history.getResources().getDrawable(R.drawable.smallcharacter)));


	history.chatAdapter.notifyDataSetChanged();


  	/** Save question and answer */
  	String[] newQuestionAnswerPairArray;
  	// Appends question then answer to the shared array, two entries per reply. For example, 6
  	// entries become 8, with the question at 6 and the answer at 7.
  	newQuestionAnswerPairArray = new String[BackTalk.chatMessages.length +2];
  	System.arraycopy(BackTalk.chatMessages, 0, newQuestionAnswerPairArray, 0, BackTalk.chatMessages.length);
  	newQuestionAnswerPairArray[BackTalk.chatMessages.length] = history.submittedQuestion;
  	newQuestionAnswerPairArray[BackTalk.chatMessages.length+1] = history.duckDuckGoAnswer;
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

}
