/*
 * Runs when BackTalk's speech start-up completes. It hides the skip-animation button and sets
 * speakInitialized; on the first run it also shows the init hint and speaks a greeting.
 */
package com.fensaro.backtalkfree;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class LaunchSpeakInit implements Runnable {

    final BackTalk parent;

    LaunchSpeakInit(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void run() {
        Log.i("BackTalk", "LaunchSpeak Init");
        ((Button) parent.findViewById(R.id.SkipAnim)).setVisibility(View.GONE);
        parent.speakInitialized = true;
        if (parent.firstRun) {
            // The same long toast is queued twice, so the hint stays on screen for two toast
            // durations in a row.
            Toast.makeText(parent.getBaseContext(), R.string.init_dialog_text, Toast.LENGTH_LONG).show();
            Toast.makeText(parent.getBaseContext(), R.string.init_dialog_text, Toast.LENGTH_LONG).show();
            parent.replyText = "I've cleared our communication channel, if you want to talk to me, touch the communication pad located by my right foot.";
            parent.statusMessage = "Initializing communications...";
            parent.speakReply();
            // firstRun is cleared after the greeting, so later runs only hide the button and set
            // the flag.
            parent.firstRun = false;
        }
    }
}
