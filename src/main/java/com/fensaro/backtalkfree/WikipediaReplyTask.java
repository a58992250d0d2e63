package com.fensaro.backtalkfree;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Raw AsyncTask: the argument array is cast to String[] and never read. The lookup uses
 * history.queryText.
 */
class WikipediaReplyTask 
extends AsyncTask{

	/**
	 * Use this class to asynchronously get a reply from Wikipedia via AnswerSearch class and
	 * display it together with its image.
	 */
	final ChatHistory history;
	/** The answer's image, fetched in the background; null for none */
	Drawable image;
	public WikipediaReplyTask(ChatHistory history)
	{
		super();
		this.history = history;
	}
	/**
	 * The "No Answer" sentinel is set first, so an earlier query's answer cannot leak into this
	 * one.
	 */
	@Override
	protected void onPreExecute() {
        // NOTE: You can call UI Element here.
    history.wikipediaAnswer = "No Answer";
		
    }
/**
 * Background thread. Only history fields and the image are written, and null is always returned.
 */
protected Void fetchReply(String... params) {
	try
	{
		/** Look up the answer */
		history.wikipediaAnswer = AnswerSearch.answerFromWikipedia(history.queryText);
		// wikipediaReplied is true only for a result other than the exact "No Answer" string.
		if (history.wikipediaAnswer.equals("No Answer")) history.wikipediaReplied = false;
		else history.wikipediaReplied = true;
	}  catch (Exception e) {history.wikipediaAnswer = "Connection failed"; Log.e("BackTalk", "Error Receiving Information from Web"); 
	// The answer becomes the "Connection failed" sentinel, which showReply drops without adding a
	// message.
	history.wikipediaReplied = false;
	}
	
	// The image is pulled down here, off the UI thread. A malformed URL gives the default
	// character drawable, an I/O or memory failure no image.
	if (history.wikipediaReplied && AnswerSearch.wikipediaImage != null)
	{
		try {
			image = history.loadRemoteImage(AnswerSearch.wikipediaImage);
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
 * UI thread. Sentinel answers, empty answers and answers beginning with "(WP" return early:
 * nothing is shown or saved.
 */
protected void showReply(Void param) {

	/** Drown out hourglass */
	if (history.progressDialog != null) history.progressDialog.dismiss();

	/** Filter out responses that just start with timeout, no answer, or (WP */
	if (history.wikipediaAnswer.startsWith("Connection failed") ||
			history.wikipediaAnswer.startsWith("No Answer") ||
			(history.wikipediaAnswer == null) || (history.wikipediaAnswer.equals("")) || (history.wikipediaAnswer.startsWith("(WP")))
		return;

	/** We found at least code is not WP */
	final EditText txtValue = (EditText)history.findViewById(R.id.txtValue);

	/** Use notification music to tell them we got reply */
	if (history.wikipediaReplied)
	{
		// Notification sound. If the player fails to start, EffectPlayer.play(300, 1) is tried, and
		// its errors are ignored.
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
	else
	{
		// Passed the filter but not flagged as replied: the timeout text is shown and the previous
		// input is put back.
		history.wikipediaAnswer = history.getBaseContext().getString(R.string.char_communication_timeout);
		txtValue.setText(history.lastQuestion);
		history.wikipediaReplied = false;
	}
	// Reset on every path so the next reply starts false.
	history.wikipediaReplied = false;


	// A malformed image URL uses the default character drawable. I/O or memory failures show the
	// text with no image.
	if (AnswerSearch.wikipediaImage != null)
	{
		history.chatAdapter.add(new ChatItem(history.wikipediaAnswer,image));
	}
	else
		history.chatAdapter.add(new ChatItem(history.wikipediaAnswer,history.getResources().getDrawable(R.drawable.smallcharacter)));


	/** Show updated event list in case we found new information */
	history.chatAdapter.notifyDataSetChanged();

	/** Save answer from Wikipedia */
	String[] newQuestionAnswerPairArray;
	// Appends question then answer. For example, 8 entries become 10, with the question at 8 and
	// the answer at 9.
	newQuestionAnswerPairArray = new String[BackTalk.chatMessages.length +2];
	System.arraycopy(BackTalk.chatMessages, 0, newQuestionAnswerPairArray, 0, BackTalk.chatMessages.length);
	newQuestionAnswerPairArray[BackTalk.chatMessages.length] = history.submittedQuestion;
	newQuestionAnswerPairArray[BackTalk.chatMessages.length+1] = history.wikipediaAnswer;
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
