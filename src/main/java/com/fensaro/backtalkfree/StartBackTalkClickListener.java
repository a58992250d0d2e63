/*
 * Starts the BackTalk activity and finishes Startup. An OutOfMemoryError or any Exception is
 * swallowed before finish runs, so a failed launch leaves Startup open without a message.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

public class StartBackTalkClickListener implements View.OnClickListener {

    final Startup parent;

    public StartBackTalkClickListener(Startup startup) {
        parent = startup;
    }

    @Override
    public void onClick(View arg0) {
        try {
            Intent prefsIntent = new Intent(this.parent.getBaseContext(), BackTalk.class);
            this.parent.startActivity(prefsIntent);
            this.parent.finish();
        } catch (OutOfMemoryError e) {
        } catch (Exception e2) {
        }
    }
}
