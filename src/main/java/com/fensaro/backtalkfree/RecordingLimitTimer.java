/*
 * Caps a recording's length: after millisInFuture, which RecordToggleClickListener sets to 7000
 * ms, it unchecks Rec, shows the recording-limited toast and calls stopRecording on the BackTalk
 * reached through the listener.
 */
package com.fensaro.backtalkfree;

import android.os.CountDownTimer;
import android.widget.Toast;
import android.widget.ToggleButton;

class RecordingLimitTimer extends CountDownTimer {

    final RecordToggleClickListener parent;

    RecordingLimitTimer(RecordToggleClickListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.parent = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        ((ToggleButton) this.parent.parent.findViewById(R.id.Rec)).setChecked(false);
        Toast.makeText(this.parent.parent.getBaseContext(), R.string.recording_limited, Toast.LENGTH_LONG).show();
        this.parent.parent.stopRecording();
    }
}
