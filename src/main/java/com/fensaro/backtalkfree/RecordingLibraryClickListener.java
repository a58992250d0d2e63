/*
 * Opens the RecordingLibrary activity with an explicit intent built from BackTalk's base context.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

class RecordingLibraryClickListener implements View.OnClickListener {

    final BackTalk parent;

    RecordingLibraryClickListener(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void onClick(View arg0) {
        this.parent.startActivity(new Intent(this.parent.getBaseContext(), RecordingLibrary.class));
    }
}
