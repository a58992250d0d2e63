/*
 * Sends history.userText to AnswerSearch.askPandorabots off the UI thread, then shows the reply in
 * the chat list and appends the text and reply to BackTalk.chatMessages. doInBackground sets
 * dbAnswer and dbFound, and showDatabaseAnswer reads them on the UI thread. Unlike the web answer
 * tasks, every run adds a chat item. The timeout string is used when no reply was found.
 */
package com.fensaro.backtalkfree;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;

class DatabaseAnswerTask extends AsyncTask<String, String, Void>{
	
	final ChatHistory history;

    @Override
	protected void onPreExecute() {    	
	}

	@Override
	protected Void doInBackground(String... params) {
		
		try {  
			history.dbAnswer = AnswerSearch.askPandorabots(history.userText);	                                                                                		                                    	
        	// A null result throws, and the catch sets dbFound false without touching dbAnswer;
        	// showDatabaseAnswer then overwrites dbAnswer with the timeout string.
        	if (history.dbAnswer.equals("No Answer"))
        	{
        		history.dbFound = false;
        	}
        	else
        	{
        		history.dbFound = true;
        	}	        	        					                                                
		}
		catch (Exception e) 
        {		  
			Log.e("BackTalk", "Error Receiving Information from Character's Database");
        	history.dbFound = false;
        }                                       

		return null;	
    }

     
    @Override
    protected void onPostExecute(Void result) {
    	showDatabaseAnswer(result);
    }
	
	protected void showDatabaseAnswer(Void result) {
		EditText txtAnswer = (EditText) history.findViewById(R.id.txtValue);
				
    	// Found plays the default notification sound. Not found replaces the answer with the
    	// timeout string and restores the last sent text to the input box.
    	if (history.dbFound == true)
		{
			if (Settings.System.DEFAULT_NOTIFICATION_URI != null)
			{
				MediaPlayer mediaPlayer = null;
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
					// If create returned null, start throws NullPointerException and only the
					// sound effect plays. An IllegalStateException releases the player before
					// falling back to the effect.
					mediaPlayer.start();
					mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());
				}
				catch (NullPointerException npe)
				{
					try
					{
						EffectPlayer.play(300, 1.0f);
					}
					catch (Throwable t)
					{							
					}
				}
				catch (IllegalStateException se)
				{
					mediaPlayer.release();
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
			history.dbAnswer =  history.getBaseContext().getString(R.string.char_communication_timeout);
			txtAnswer.setText(history.lastText);
		}
				               
        try
        {
        	// Loading the icon can run out of memory; the item is then added with no icon rather
        	// than dropped.
        	history.chatAdapter.add(new ChatItem(history.dbAnswer, history.getResources().getDrawable(R.drawable.smallcharacter)));
        }
        catch (OutOfMemoryError oome)
		{
        	
    		history.chatAdapter.add(new ChatItem(history.dbAnswer, null));					
		}
		history.chatAdapter.notifyDataSetChanged();
        // Each call grows chatMessages by two: the user text goes at the old length and the reply
        // at the old length plus one.
        String[] chat_temp = new String[BackTalk.chatMessages.length + 2];
        System.arraycopy(BackTalk.chatMessages,0, chat_temp, 0, BackTalk.chatMessages.length);
        chat_temp[BackTalk.chatMessages.length] = history.userText;
        chat_temp[BackTalk.chatMessages.length + 1] = history.dbAnswer;
        BackTalk.chatMessages = chat_temp;   
	}
	
	public DatabaseAnswerTask(ChatHistory history) {
		this.history = history;
	}
}
