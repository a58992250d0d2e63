/*
 * Opens this app's store listing with a VIEW intent on a market details URI.
 */
package com.fensaro.backtalkfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class MarketClickListener implements View.OnClickListener {

    final BackTalk parent;

    MarketClickListener(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void onClick(View arg0) {
        Uri uri = Uri.parse("market://details?id=com.fensaro.backtalkfree");
        try {
            // When no installed app handles the market scheme, ActivityNotFoundException is caught
            // and a toast is shown instead of crashing.
            this.parent.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.parent.getBaseContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
        }
    }
}
