/*
 * Clears recordSelected, then starts voice recognition when BackTalk.recognizerAvailable is set;
 * otherwise it shows a long toast saying recognition is disabled.
 */
package com.fensaro.backtalkfree;

import android.view.View;
import android.widget.Toast;

class VoiceClickListener implements View.OnClickListener {

    final BackTalk parent;

    VoiceClickListener(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void onClick(View v) {
        this.parent.recordSelected = false;
        if (BackTalk.recognizerAvailable) {
            this.parent.startVoiceRecognition();
        } else {
            Toast.makeText(this.parent.getBaseContext(), "Error: No Speech Recognizer Installed! Voice Recognition Disabled.", Toast.LENGTH_LONG).show();
        }
    }
}
