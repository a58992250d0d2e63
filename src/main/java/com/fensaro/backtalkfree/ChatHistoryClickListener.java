/*
 * Opens the ChatHistory activity when its view is clicked, building the intent from the BackTalk
 * activity's base context and launching it through BackTalk.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

class ChatHistoryClickListener implements View.OnClickListener {
    final BackTalk backTalk;

    ChatHistoryClickListener(BackTalk talk) {
        backTalk = talk;
    }

    public void onClick(View view) {
    	Intent intent;
    	intent = new Intent(backTalk.getBaseContext(), ChatHistory.class);
    	backTalk.startActivity(intent);
	}
}
