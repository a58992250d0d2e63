/*
 * Asks for confirmation before settings are reset. A click on the preference builds a yes/no
 * dialog on the Preferences activity, wiring yes to ResetConfirmListener and no to
 * ResetCancelListener; both receive this object to reach the activity.
 */
package com.fensaro.backtalkfree;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * A dialog listener for "reset preferences" button.
 */
class ResetPrefsClickListener implements Preference.OnPreferenceClickListener
	{
	final Preferences preferences;	

	ResetPrefsClickListener(Preferences preferences)
		{
		this.preferences = preferences;
		}
	
	@Override
	public boolean onPreferenceClick(Preference preference)
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(preferences);
		builder.setTitle(R.string.confirm_reset_prefs_title).
				setMessage(R.string.confirm_reset_prefs_message).
				setPositiveButton(R.string.confirm_reset_prefs_btn_yes, new ResetConfirmListener(this)).
				setNegativeButton(R.string.confirm_reset_prefs_btn_no, new ResetCancelListener(this));																					
		AlertDialog dialog = builder.create();
		dialog.show();
		// Returning true tells the preference framework the click was handled.
		return true;
		}
	}
