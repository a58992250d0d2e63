/*
 * Checks external storage during startup. When storage is mounted it appends Ok and schedules the
 * add-on check one second later. Otherwise it marks the step Failed, stops both blink runnables,
 * leaves only the abort button visible, logs "NO SD CARD" to Flurry and shows the storage error
 * dialog.
 */
package com.fensaro.backtalkfree;

import android.os.Environment;
import android.view.View;

import com.flurry.android.FlurryAgent;

class SdCardCheck implements Runnable {

    final Startup parent;

    SdCardCheck(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        // Only MEDIA_MOUNTED, readable and writable, passes; for example MEDIA_MOUNTED_READ_ONLY
        // or an unmounted card takes the failure path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.parent.statusText.append("Ok");
            this.parent.statusText.append("\nAdd-on's: ... ");
            this.parent.addonCheckHandler.postDelayed(this.parent.addonCheckRunnable, 1000);
            return;
        }
        this.parent.statusText.append("Failed!");
        this.parent.linkBlinkHandler.removeCallbacks(this.parent.linkBlinkRunnable);
        this.parent.timerHandler.removeCallbacks(this.parent.statusRunnable);
        this.parent.abortButton.setVisibility(View.VISIBLE);
        this.parent.satelliteImage.setVisibility(View.GONE);
        this.parent.linkImage.setVisibility(View.GONE);
        this.parent.launchButton.setVisibility(View.GONE);
        FlurryAgent.logEvent("NO SD CARD");
        DialogHelper.showMessageDialog(this.parent, R.string.sdna_error_title, R.string.sdna_error_text);
    }
}
