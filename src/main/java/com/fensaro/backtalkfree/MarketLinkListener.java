/*
 * Dialog button that opens the store page of another app and then dismisses the dialog. If no
 * activity can handle the view intent, a long toast says so instead; the dialog closes in both
 * cases.
 */
package com.fensaro.backtalkfree;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class MarketLinkListener implements View.OnClickListener {
	final ChatHistory history;
	private final Dialog dialog;

	MarketLinkListener(ChatHistory history, Dialog dialog) {
		super();
		this.history = history;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		
        Uri location = Uri.parse("market://details?id=com.fensaro.backtalk2");
        try
        {
        	Intent myIntent = new Intent(Intent.ACTION_VIEW, location);
        	// startActivity throws ActivityNotFoundException when nothing can handle the URI.
        	history.startActivity(myIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast toast_nofind = Toast.makeText(history.getBaseContext(), R.string.activity_not_found, Toast.LENGTH_LONG);
			toast_nofind.show();
        }                        		
		
		dialog.dismiss();
		
	}
}
