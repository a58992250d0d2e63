/*
 * Asks the text-to-speech engine to verify its voice data by starting CHECK_TTS_DATA for a result.
 * The result comes back to Startup under request code 9887, and a failure to start is swallowed.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;

class TtsDataCheckLauncher implements Runnable {

    final Startup parent;

    TtsDataCheckLauncher(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        Intent checkIntent = new Intent();
        checkIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
        try {
            this.parent.startActivityForResult(checkIntent, 9887);
        } catch (Exception e) {
        }
    }
}
