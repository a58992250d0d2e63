package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Clears the whole chat history when pressed.
 */
class ClearClickListener implements View.OnClickListener {
	final ChatHistory history;

	ClearClickListener(ChatHistory history) {
		super();
		this.history = history;
	}

	public void onClick(View view) {						
		history.clearHistory();					
	}
}
