package com.fensaro.backtalkfree;

import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Runs on the looper thread and drives the startup screen from the extraction worker's messages: 0
 * updates the progress text, 1 checks the extracted add-on, 2 only closes the progress dialog.
 */
class StartupMessageHandler extends Handler {

    final Startup parent;

    StartupMessageHandler(Startup startup) {
        parent = startup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj is expected to be a String. Errors updating the dialog are ignored, so a
            // dialog that is already gone cannot stop startup.
            case 0:
                if (this.parent.progressVisible) {
                    try {
                        if (this.parent.progressDialog != null) {
                            this.parent.progressDialog.setMessage("" + (String) msg.obj);
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                break;
            case 1:
                if (this.parent.progressVisible && this.parent.progressDialog != null) {
                    try {
                        if (this.parent.progressDialog != null) {
                            this.parent.progressDialog.cancel();
                        }
                    } catch (Exception e2) {
                    }
                }
                // The add-on counts as installed only when both the files and anim folders exist
                // under basePath.
                Boolean startupFilesExists = Boolean.valueOf(new File(new StringBuilder(String.valueOf(this.parent.basePath)).append("/files/").append(this.parent.addOnFileName).toString()).exists());
                if (Boolean.valueOf(new File(new StringBuilder(String.valueOf(this.parent.basePath)).append("/anim/").append(this.parent.addOnFileName).toString()).exists()).booleanValue() & startupFilesExists.booleanValue()) {
                    this.parent.statusText.append("Ok");
                    this.parent.statusText.append("\nText-to-Speech: ... ");
                    // The downloaded archive is deleted on both outcomes once extraction has run.
                    File audioClip = new File(new StringBuilder(String.valueOf(this.parent.basePath)).append("/").append(this.parent.addOnFileName).toString());
                    if (Boolean.valueOf(audioClip.exists()).booleanValue()) {
                        audioClip.delete();
                    }
                    this.parent.ttsHandler.postDelayed(this.parent.ttsDataCheck, 1000);
                    break;
                }
                // Records that the download is being redone after an incomplete extraction.
                this.parent.addOnsRedone = true;
                this.parent.statusText.append("Failed!");
                this.parent.statusText.append("\nRedo Add-on's: ...");
                File audioClip2 = new File(new StringBuilder(String.valueOf(this.parent.basePath)).append("/").append(this.parent.addOnFileName).toString());
                if (Boolean.valueOf(audioClip2.exists()).booleanValue()) {
                    audioClip2.delete();
                }
                this.parent.downloadAddOns();
                break;
            case 2:
                if (this.parent.progressVisible && this.parent.progressDialog != null) {
                    try {
                        if (this.parent.progressDialog != null) {
                            this.parent.progressDialog.cancel();
                            break;
                        }
                    } catch (Exception e3) {
                        break;
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
