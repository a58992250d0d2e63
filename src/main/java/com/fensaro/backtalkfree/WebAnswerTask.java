/*
 * Looks up an answer to history.submittedQuestion off the UI thread, then shows it in the chat
 * list with a picture and appends the question and answer to BackTalk.chatMessages. onPreExecute
 * seeds askAnswer. doInBackground sets askAnswer and askReplied and loads the picture named by
 * AnswerSearch.askImage. showAnswer runs after it through onPostExecute and reads those
 * ChatHistory fields, so all state passes through history rather than the Void result.
 */
package com.fensaro.backtalkfree;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches a web answer for history.submittedQuestion. It then shows the answer with an optional
 * image and records the exchange in BackTalk.chatMessages.
 */
class WebAnswerTask extends AsyncTask<String, String, Void>{
	
	/**
	 * Activity whose fields carry the question, answer and reply flag between stages.
	 */
	final ChatHistory history;
	/** The answer's picture, fetched in doInBackground for showAnswer. */
	Drawable image;

    @Override
	protected void onPreExecute() {
    	// Seeds the answer with the text that both later stages treat as no answer.
    	history.askAnswer = "No Answer";
	}

	@Override
	protected Void doInBackground(String... params) {
		
		try {  
			history.askAnswer = AnswerSearch.answerFromAsk(history.submittedQuestion);	                                                                                		                                    	
        	// Only exactly "No Answer" means no reply. A null result throws here and lands in the
        	// catch as a failed connection.
        	if (history.askAnswer.equals("No Answer"))
        	{
        		history.askReplied = false;
        	}
        	else
        	{
        		history.askReplied = true;
        	}	        	        					                                                
		}
		catch (Exception e) 
        {		  
			Log.e("BackTalk", "Error Receiving Information from Web");
        	history.askReplied = false;
        	// showAnswer drops answers equal to this text, so a failed lookup leaves the chat
        	// unchanged.
        	history.askAnswer = "Connection failed";
        }                                       

		// A bad image URL falls back to the character icon. Out of memory or a read error
		// leaves the answer with no image.
		if (AnswerSearch.askImage != null)
		{
			try {
				image = loadImage(AnswerSearch.askImage);
			}
			catch (MalformedURLException e)
			{
				image = history.getResources().getDrawable(R.drawable.smallcharacter);
			}
			catch (OutOfMemoryError oome)
			{
				System.gc();
			}
			catch (IOException e) 
			{
			}
		}
		return null;	
    }

     
    @Override
    protected void onPostExecute(Void result) {
    	// showAnswer runs on the UI thread, so it may touch views and the adapter.
    	showAnswer(result);
    }

	protected void showAnswer(Void result) {
		
		// Dismissed when present, even if no answer is then shown.
		if (history.progressDialog != null)
		{
			history.progressDialog.dismiss();
		}
		
		// Here failures and "No Answer" must match exactly, while any answer starting with "(AK"
		// is also dropped; such answers add nothing to the chat or chatMessages.
		if (history.askAnswer.equals("Connection failed") || history.askAnswer.equals("No Answer") || history.askAnswer == null || history.askAnswer.equals("") || history.askAnswer.startsWith("(AK"))
		{
			// Nothing to show for a failed or empty answer
		}
		else
		{
		
			EditText txtAnswer = (EditText) history.findViewById(R.id.txtValue);
			
	    	// A reply plays the default notification sound. Otherwise the answer becomes the
	    	// timeout string and the last sent text returns to the input box.
	    	if (history.askReplied == true)
			{
				if (Settings.System.DEFAULT_NOTIFICATION_URI != null)
				{
					MediaPlayer mediaPlayer = null;
					// Errors here are swallowed; the next block picks between the player and the
					// effect fallback.
					try
					{
						mediaPlayer = MediaPlayer.create(history.getBaseContext(), Settings.System.DEFAULT_NOTIFICATION_URI);
						mediaPlayer.prepare();
					}
					catch (NullPointerException npe)
					{
					
					}
					catch (IllegalStateException ise)
					{
					
					}
					catch (IOException ioe)
					{
					
					}
					
					try
					{
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());
					}
					catch (Exception e)
					{
						// Releases any player that could not start, then plays
						// EffectPlayer.play(300, 1.0f) instead, ignoring its errors.
						if (mediaPlayer != null) mediaPlayer.release();
						try
						{
							EffectPlayer.play(300, 1.0f);
						}
						catch (Throwable t)
						{							
						}
					}
				}						
			}
			else
			{
				// The timeout string replaces the answer, so it is what the chat shows and
				// chatMessages stores.
				history.askAnswer =  history.getBaseContext().getString(R.string.char_communication_timeout);
				txtAnswer.setText(history.lastText);
	        	history.askReplied = false;

			}
			// Cleared after every shown answer, whichever branch ran.
			history.askReplied = false;
			// This follows whether an image URL was given, not whether loading worked, so image
			// may be null after a read error or out of memory.
			if (AnswerSearch.askImage != null)
			{
				history.chatAdapter.add(new ChatItem(history.askAnswer, image));
			}
			else
			{
        		history.chatAdapter.add(new ChatItem(history.askAnswer, history.getResources().getDrawable(R.drawable.smallcharacter)));
			}
    		// The list redraws only after this call, so it must follow the add.
    		history.chatAdapter.notifyDataSetChanged();
	        // The exchange is stored as the question, then the answer, two slots per call.
	        String[] chat_temp = new String[BackTalk.chatMessages.length + 2];
	        System.arraycopy(BackTalk.chatMessages,0, chat_temp, 0, BackTalk.chatMessages.length);
	        chat_temp[BackTalk.chatMessages.length] = history.submittedQuestion;
	        chat_temp[BackTalk.chatMessages.length + 1] = history.askAnswer;
	        BackTalk.chatMessages = chat_temp;	                                            	        
        
		}                                       
    }

	/**
	 * A bad address throws MalformedURLException and a connection failure throws IOException. The
	 * finally block closes the stream even if decoding throws.
	 */
	private Drawable loadImage(String imageLocation) throws IOException {
		Drawable d = null;
		URL aURL = new URL(imageLocation);		
		InputStream is = (InputStream)aURL.getContent();
		try {
			d = Drawable.createFromStream(is, "name");
		} finally {
			is.close();
		}
		return d;
	}
	
	public WebAnswerTask(final ChatHistory history) {
		this.history = history;
	}
}
