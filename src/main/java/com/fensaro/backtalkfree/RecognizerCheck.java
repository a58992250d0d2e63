/*
 * Checks for a speech recognizer and ends the status sequence either way, stopping the link blink
 * and status runnables. With a recognizer it shows the satellite and launch button, choosing
 * between a full "ready" state and a dimmed text-only warning by serverError. Without one it still
 * offers launch, dimmed, next to abort, logs a Flurry event and shows the voice error dialog.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

class RecognizerCheck implements Runnable {

    final Startup parent;

    RecognizerCheck(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        // A non-empty list of activities for RECOGNIZE_SPEECH means at least one recognizer is
        // installed.
        if (this.parent.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0).size() != 0) {
            this.parent.statusText.append("Ok");
            this.parent.linkBlinkHandler.removeCallbacks(this.parent.linkBlinkRunnable);
            this.parent.timerHandler.removeCallbacks(this.parent.statusRunnable);
            this.parent.linkImage.setVisibility(View.GONE);
            this.parent.satelliteImage.setVisibility(View.VISIBLE);
            // When serverError is set, launching stays possible, but abort is shown and the button
            // is dimmed to 100/255 with a warning that only texting will work.
            if (this.parent.serverError) {
                this.parent.abortButton.setVisibility(View.VISIBLE);
                this.parent.launchButton.setAlpha(100 / 255F);
                this.parent.statusText.append("\n\n***WARNING: NO VOICE FEATURES***\n\nYou will only be able to\nText Izar the Alien if\nyou choose to launch.");
            } else {
                this.parent.launchButton.setAlpha(255 / 255F);
                this.parent.statusText.append("\n\n***SYSTEM READY***");
            }
            this.parent.launchButton.setVisibility(View.VISIBLE);
            return;
        }
        // Unlike the SD card failure, which hides launch, a missing recognizer leaves the launch
        // button visible at 75/255 alpha.
        this.parent.statusText.append("Failed!");
        this.parent.linkBlinkHandler.removeCallbacks(this.parent.linkBlinkRunnable);
        this.parent.timerHandler.removeCallbacks(this.parent.statusRunnable);
        this.parent.abortButton.setVisibility(View.VISIBLE);
        this.parent.satelliteImage.setVisibility(View.VISIBLE);
        this.parent.linkImage.setVisibility(View.GONE);
        this.parent.launchButton.setAlpha(75 / 255F);
        this.parent.launchButton.setVisibility(View.VISIBLE);
        FlurryAgent.logEvent("NO RECOGNIZER");
        DialogHelper.showMessageDialog(this.parent, R.string.voice_error_title, R.string.voice_error_text);
    }
}
