package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Asks the typed question when the Ask button is pressed.
 */
class ClearClickListener implements View.OnClickListener {
	final ChatHistory history;

	ClearClickListener(ChatHistory history) {
		super();
		this.history = history;
	}

	public void onClick(View view) {						
		history.submitQuestion();					
	}
}
