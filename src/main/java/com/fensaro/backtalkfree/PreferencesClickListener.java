/*
 * Opens the Preferences activity on click and launches it for a result tagged with
 * BackTalk.PREFERENCES_REQUEST, so BackTalk can tell that returning result apart from others.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

//set settings page onclick listener
class PreferencesClickListener implements android.view.View.OnClickListener {

	final BackTalk backTalk;

	PreferencesClickListener(BackTalk talk) {
		backTalk = talk;
	}

	public void onClick(View view) {
		Intent intent;
		intent = new Intent(backTalk.getBaseContext(), Preferences.class);
		backTalk.startActivityForResult(intent, BackTalk.PREFERENCES_REQUEST);
	}
}
