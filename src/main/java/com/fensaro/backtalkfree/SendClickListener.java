/*
 * Sends the typed text: it adds the text to the chat with the human icon, clears the input box,
 * logs a FlurryAgent event and starts a DatabaseAnswerTask for the reply. An empty box only shows
 * a toast.
 */
package com.fensaro.backtalkfree;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SendClickListener implements View.OnClickListener {
	
	final ChatHistory history;

	SendClickListener(ChatHistory history) {
		super();
		this.history = history;
	}

	public void onClick(View view) {
		
		
		EditText txtAnswer = (EditText) history.findViewById(R.id.txtValue);
        history.userText = txtAnswer.getText().toString();
        if (history.userText.equals(""))
        {
        	Toast toast_nomessage = Toast.makeText(history.getBaseContext(), R.string.no_message, Toast.LENGTH_LONG);
			toast_nomessage.show();
        }
        else        
        {
        	// lastText is what the answer tasks put back in the box when no reply comes.
        	history.lastText = history.userText;
	        // Add sent message        
        	try
        	{
        		history.chatAdapter.add(new ChatItem(history.userText, history.getResources().getDrawable(R.drawable.smallhuman2)));
        	}
        	catch (OutOfMemoryError oome)
        	{
        		// Out of memory while loading the icon still adds the message, with no icon.
        		history.chatAdapter.add(new ChatItem(history.userText, null));
        		
        	}
	        history.chatAdapter.notifyDataSetChanged();	        
	        txtAnswer.setText("");	        	        
	        com.flurry.android.FlurryAgent.logEvent("TEXT SENT");
	        
	        DatabaseAnswerTask answerTask = new DatabaseAnswerTask(history);
			// The task reads history.userText rather than the execute argument.
			answerTask.execute(history.userText);
        }
	}

}
