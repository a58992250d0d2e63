package com.fensaro.backtalkfree;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener
{
	/* closes the dialog when the Ok button is pressed */
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// Any button closes the dialog; which is ignored.
		dialog.dismiss();
	}
}
