package com.fensaro.backtalkfree;

import android.os.Environment;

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
            this.parent.addOnHandler.postDelayed(this.parent.addOnCheck, 1000);
            return;
        }
        this.parent.statusText.append("Failed!");
        this.parent.visibilityHandler.removeCallbacks(this.parent.visibilityBlinker);
        this.parent.alphaHandler.removeCallbacks(this.parent.alphaBlinker);
        this.parent.exitButton.setVisibility(0);
        this.parent.infoPanel.setVisibility(8);
        this.parent.loadingIndicator.setVisibility(8);
        this.parent.launchButton.setVisibility(8);
        com.flurry.android.e.a("NO SD CARD");
        DialogHelper.showMessageDialog(this.parent, R.string.sdna_error_title, R.string.sdna_error_text);
    }
}
