/*
 * Runs the same store-page launch as the rate button, but from a dialog: it tries the VIEW intent,
 * falls back to a long toast, and then dismisses the dialog.
 */
package com.fensaro.backtalkfree;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class RateAppDialogListener
    implements android.view.View.OnClickListener
{

    RateAppDialogListener(BackTalk backtalk, Dialog dialog1)
    {
        talk = backtalk;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view)
    {
        Uri uri = Uri.parse("market://details?id=com.example.backtalk2");
        try
        {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            talk.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(talk.getBaseContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
        }
        // Dismissal comes after the try/catch, so the dialog closes whether the store opened or
        // the toast was shown.
        dialog.dismiss();
    }

    final BackTalk talk;
    private final Dialog dialog;
}
