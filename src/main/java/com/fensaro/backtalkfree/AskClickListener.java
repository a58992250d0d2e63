package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Asks the typed question when the Ask button is pressed.
 */
class AskClickListener implements View.OnClickListener {
	final ChatHistory history;

	AskClickListener(ChatHistory history) {
		super();
		this.history = history;
	}

	public void onClick(View view) {						
		history.submitQuestion();					
	}
}
