/*
 * Toggles voice recording from the Rec button. A click while recording unchecks the button, stops
 * recording and cancels the limit timer. Otherwise it cancels the talk, animation and idle timers,
 * freezes the character on the motionless animation and silences every player. Then, when BackTalk
 * holds no audio engine, it creates and starts one in Record mode. A RecordingLimitTimer stops the
 * recording after 7 seconds if the user has not.
 */
package com.fensaro.backtalkfree;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

class RecordToggleClickListener implements View.OnClickListener {

    final BackTalk parent;

    RecordToggleClickListener(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void onClick(View v) {
        // recordSelected is set to true on both branches, marking that the recording button, not
        // voice recognition, was used last.
        if (this.parent.recording) {
            this.parent.recordSelected = true;
            this.parent.recording = false;
            ((ToggleButton) this.parent.findViewById(R.id.Rec)).setChecked(false);
            this.parent.stopRecording();
            // The timer may be null when no recording was started through this listener, hence the
            // check.
            if (this.parent.recordingTimer != null) {
                this.parent.recordingTimer.cancel();
            }
            return;
        }
        this.parent.recordSelected = true;
        // The talk, animation and idle timers are cancelled so none of them fires while recording.
        if (this.parent.talkTimer != null) {
            this.parent.talkTimer.cancel();
        }
        if (this.parent.animationTimer != null) {
            this.parent.animationTimer.cancel();
        }
        if (this.parent.idleTimer != null) {
            this.parent.idleTimer.cancel();
        }
        this.parent.recording = true;
        // The motionless animation is installed as the background and its drawable kept in
        // parent.animationDrawable, then stopped so the character stays still while recording.
        ImageView simpleAnimRec = (ImageView) this.parent.findViewById(R.id.simple_anim);
        simpleAnimRec.setBackgroundResource(R.anim.motionless_anim);
        this.parent.animationDrawable = (AnimationDrawable) simpleAnimRec.getBackground();
        this.parent.animationDrawable.stop();
        try {
            // Any Throwable from stopping the last effect is ignored, so a sound failure cannot
            // block recording.
            EffectPlayer.stop(BackTalk.lastSound);
        } catch (Throwable th) {
        }
        // Each player is stopped only when it exists and is playing.
        if (this.parent.listenPlayer != null && this.parent.listenPlayer.isPlaying()) {
            this.parent.listenPlayer.stop();
        }
        if (this.parent.soundPlayer != null && this.parent.soundPlayer.isPlaying()) {
            this.parent.soundPlayer.stop();
        }
        if (this.parent.backgroundPlayer != null && this.parent.backgroundPlayer.isPlaying()) {
            this.parent.backgroundPlayer.stop();
        }
        // A new engine is created and started only when none is held; with an engine already
        // present only the flags and UI change.
        if (this.parent.audioEngine == null) {
            Log.i("BackTalk", "Recording Started");
            this.parent.mode = "Record";
            // The last argument is true when an instrumental track is set in the preferences, i.e.
            // the stored value is not an empty string.
            this.parent.audioEngine = new AudioEngine(this.parent, this.parent.messageHandler, !AppPrefs.getInstrumentalTrack(this.parent).equals(""));
            this.parent.audioEngine.start();
            Toast.makeText(this.parent.getBaseContext(), "Begin Recording", Toast.LENGTH_SHORT).show();
            // 7000 ms total with 1000 ms ticks; the timer is kept in recordingTimer so the stop
            // branch can cancel it before it fires.
            this.parent.recordingTimer = new RecordingLimitTimer(this, 7000, 1000).start();
        }
    }
}
