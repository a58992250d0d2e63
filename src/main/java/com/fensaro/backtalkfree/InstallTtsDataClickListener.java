/*
 * Answers the text-to-speech data dialog by starting the engine's INSTALL_TTS_DATA activity when
 * one exists, or by showing a toast to install manually when none does.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

class InstallTtsDataClickListener implements DialogInterface.OnClickListener {

    final Startup parent;

    InstallTtsDataClickListener(Startup startup) {
        parent = startup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Resolving the intent first means a device with no handler gets the toast instead of an
        // ActivityNotFoundException from startActivity.
        PackageManager pm = this.parent.getPackageManager();
        Intent installIntent = new Intent();
        installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        // In both branches the dialog closes and Startup finishes, so
        // the check runs again on the next launch.
        if (pm.resolveActivity(installIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            Toast.makeText(this.parent.getBaseContext(), "Text-to-Speech add-on not available. Please install manually.", Toast.LENGTH_LONG).show();
        } else {
            this.parent.startActivity(installIntent);
        }
        dialog.cancel();
        this.parent.finish();
    }
}
