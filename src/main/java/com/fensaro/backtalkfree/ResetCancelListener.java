package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * A dialog listener for "reset preferences" button Cancel.
 */
class ResetCancelListener implements DialogInterface.OnClickListener
	{
	final ResetPrefsClickListener parent;	
	
	ResetCancelListener(ResetPrefsClickListener parent)
		{
		this.parent = parent;
		}
	
	@Override
	public void onClick(DialogInterface dialog, int id)
		{
		// Only closes the dialog; no preference is changed.
		dialog.dismiss();
		}
	}
