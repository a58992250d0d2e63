/*
 * Processes Startup's unzip progress on the thread that owns the handler. What 0 updates the
 * progress dialog text, what 2 cancels the dialog, and what 1 marks unzip completion. On
 * completion it cancels the dialog, checks that the unpacked add-on is present and deletes the
 * archive, then either continues to the text-to-speech check or flags unzipError and shows the
 * error dialog. Every dialog call is gated by dialogsAllowed and guarded against exceptions.
 */
package com.fensaro.backtalkfree;

import android.os.Handler;
import android.os.Message;

import java.io.File;

class StartupMessageHandler extends Handler {

    final Startup parent;

    StartupMessageHandler(Startup startup) {
        parent = startup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj carries the text, e.g. "Adding Frequency: 3"; concatenating with "" turns a
            // null obj into the text "null".
            case 0:
                if (this.parent.dialogsAllowed) {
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
                if (this.parent.dialogsAllowed && this.parent.progressDialog != null) {
                    try {
                        if (this.parent.progressDialog != null) {
                            this.parent.progressDialog.cancel();
                        }
                    } catch (Exception e2) {
                    }
                }
                // The add-on counts as installed only when both the files and anim folders exist
                // under baseDir.
                boolean startupFilesExists = new File(this.parent.baseDir + "/files/" + this.parent.addonFileName).exists();
                // Each check looks for addonFileName inside the folder, e.g.
                // baseDir/anim/<addonFileName>. The non-short-circuit & evaluates both checks but
                // gives the same result as &&: files present but anim missing is false and fails.
                if (new File(this.parent.baseDir + "/anim/" + this.parent.addonFileName).exists() & startupFilesExists) {
                    this.parent.statusText.append("Ok");
                    this.parent.statusText.append("\nText-to-Speech: ... ");
                    // Once the contents are verified, the archive is no longer needed and is
                    // removed before the next check is scheduled.
                    File addonFile = new File(this.parent.baseDir + "/" + this.parent.addonFileName);
                    if (addonFile.exists()) {
                        addonFile.delete();
                    }
                    this.parent.ttsCheckHandler.postDelayed(this.parent.ttsCheckRunnable, 1000);
                    break;
                }
                // unzipError records the failed unpack, and the archive is deleted on this path
                // too, so no archive is left behind.
                this.parent.unzipError = true;
                this.parent.statusText.append("Failed!");
                this.parent.statusText.append("\nRedo Add-on's: ...");
                File addonFile = new File(this.parent.baseDir + "/" + this.parent.addonFileName);
                if (addonFile.exists()) {
                    addonFile.delete();
                }
                this.parent.showErrorDialog();
                break;
            case 2:
                // What 2 only closes the progress dialog and changes no add-on state.
                if (this.parent.dialogsAllowed && this.parent.progressDialog != null) {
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
        // Reached for every message, including codes this switch does not handle.
        super.handleMessage(msg);
    }
}
