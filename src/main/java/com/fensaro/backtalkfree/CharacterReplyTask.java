package com.fensaro.backtalkfree;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Raw AsyncTask: doInBackground casts its argument array to String[], so the array given to
 * execute must be a String[]. Its contents are never read, and the query comes from
 * history.queryText.
 */
class CharacterReplyTask 
extends AsyncTask{

	/**
	 * Use this class to asynchronously get a reply from ChaCha via AnswerSearch class and
	 * display it together with its image.
	 */
	final ChatHistory history;
	public CharacterReplyTask(ChatHistory history)
	{
		super();
		this.history = history;
	}
	/**
	 * Starts from the "No Answer" sentinel, so the field never holds the previous query's answer
	 * while this lookup runs.
	 */
	@Override
	protected void onPreExecute() {
        // NOTE: You can call UI Element here.
    history.chachaAnswer = "No Answer";
		
    }
/**
 * Runs on the background thread. It only writes history fields, touches no views and always
 * returns null.
 */
protected Void fetchReply(String... params) {
	
	try
	{
		/** Look up the answer */
		history.chachaAnswer = AnswerSearch.answerFromChaCha(history.queryText);
		// chachaReplied is true only when the lookup returned something other than the exact "No
		// Answer" string.
		if (history.chachaAnswer.equals("No Answer")) history.chachaReplied = false;
		else history.chachaReplied = true;
	}  catch (Exception e) {history.chachaAnswer = "Connection failed"; Log.e("BackTalk", "Error Receiving Information from Web");
		// Any exception becomes the "Connection failed" sentinel, which showReply filters out, so
		// a failed lookup adds nothing to the chat.
		history.chachaReplied = false;}
		
	
	return null;
}
/**
 * Runs on the UI thread. Sentinel answers, empty answers and answers starting with "(CC" return
 * early, adding no message and saving no pair.
 */
protected void showReply(Void param) {

	/** Drown out hourglass */
	if (history.progressDialog != null) history.progressDialog.dismiss();
	
	/** Filter out responses that just start with timeout, no answer, or (CC */
	if (history.chachaAnswer.startsWith("Connection failed") ||
			history.chachaAnswer.startsWith("No Answer") ||
			(history.chachaAnswer == null) || (history.chachaAnswer.equals("")) || (history.chachaAnswer.startsWith("(CC")))
		return;
	
	/** We found at least something from Chacha */
	final EditText txtValue = (EditText)history.findViewById(R.id.txtValue);
	
	/** Use notification music to tell them we got reply */
	if (history.chachaReplied)
	{
		// Plays the default notification sound. If the player cannot start, EffectPlayer.play(300,
		// 1) is tried instead, and its errors are swallowed, so sound never stops the reply from
		// showing.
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
		// The answer passed the filter, but chachaReplied is false. Show the timeout text instead
		// and put the user's previous input back.
		history.chachaAnswer = history.getBaseContext().getString(R.string.char_communication_timeout);
		txtValue.setText(history.lastQuestion);
		history.chachaReplied = false; /** cancel chacha selection */
	}

	// Cleared on every path so the next reply starts from false.
	history.chachaReplied = false;

	// With an image URL, a malformed URL falls back to the default character drawable, and an I/O
	// or memory failure shows the text with no image.
	if (AnswerSearch.chachaImage != null)
	{
		try {
		
			Drawable d = history.loadRemoteImage(AnswerSearch.chachaImage);
			history.chatAdapter.add(new ChatItem(history.chachaAnswer,d));
		} catch (MalformedURLException e) {
			history.chatAdapter.add(new ChatItem(history.chachaAnswer,history.getResources().getDrawable(R.drawable.smallcharacter)));
		} catch (OutOfMemoryError e) {
			// Clean up memory and show the reply without an image
			System.gc();
			history.chatAdapter.add(new ChatItem(history.chachaAnswer,null));

		} catch (IOException exc) {
			history.chatAdapter.add(new ChatItem(history.chachaAnswer,null));
		} 
	}
			
		
	else
		history.chatAdapter.add(new ChatItem(history.chachaAnswer,history.getResources().getDrawable(R.drawable.smallcharacter)));


	history.chatAdapter.notifyDataSetChanged();


  	/** Save question and answer */
  	String[] newQuestionAnswerPairArray;
  	// Grows the shared array by two and appends the question, then the answer. For example, 4
  	// entries become 6, with the question at index 4 and the answer at 5.
  	newQuestionAnswerPairArray = new String[BackTalk.chatMessages.length +2];
  	System.arraycopy(BackTalk.chatMessages, 0, newQuestionAnswerPairArray, 0, BackTalk.chatMessages.length);
  	newQuestionAnswerPairArray[BackTalk.chatMessages.length] = history.submittedQuestion;
  	newQuestionAnswerPairArray[BackTalk.chatMessages.length+1] = history.chachaAnswer;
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
