package com.fensaro.backtalkfree;

import android.os.Environment;

import com.flurry.android.FlurryAgent;

/**
 * Startup step that continues to the add-on check one second later only when external storage
 * reports "mounted". Otherwise it stops both blinkers, leaves only the exit button and shows an
 * error dialog.
 */
class SdCardCheck implements Runnable {

    final Startup parent;

    SdCardCheck(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        if (Boolean.valueOf(Environment.getExternalStorageState().equals("mounted")).booleanValue()) {
            this.parent.statusText.append("Ok");
            this.parent.statusText.append("\nAdd-on's: ... ");
            this.parent.finishHandler.postDelayed(this.parent.downloadRunnable, 1000);
            return;
        }
        this.parent.statusText.append("Failed!");
        this.parent.abortHandler.removeCallbacks(this.parent.timeoutRunnable);
        this.parent.timerHandler.removeCallbacks(this.parent.statusRunnable);
        this.parent.abortButton.setVisibility(0);
        this.parent.satelliteImage.setVisibility(8);
        this.parent.linkImage.setVisibility(8);
        this.parent.launchButton.setVisibility(8);
        FlurryAgent.logEvent("NO SD CARD");
        DialogHelper.showMessageDialog(this.parent, R.string.sdna_error_title, R.string.sdna_error_text);
    }
}
