/*
 * On confirming the reset dialog, clears every stored setting through AppPrefs.resetPreferences,
 * then dismisses the dialog and finishes the Preferences activity, closing its screen.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * A dialog listener for "reset preferences" button Confirm.
 */
class ResetConfirmListener implements DialogInterface.OnClickListener
	{
	final ResetPrefsClickListener parent;	
	
	ResetConfirmListener(ResetPrefsClickListener parent)
		{
		this.parent = parent;
		}
	
	@Override
	public void onClick(DialogInterface dialog, int id)
		{
		AppPrefs.resetPreferences(parent.preferences);
		dialog.dismiss();
		parent.preferences.finish();
		}
	}
