/*
 * On click, opens the app's store page through a VIEW intent, or shows a long toast when nothing
 * can handle the link.
 */
package com.fensaro.backtalkfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class RateAppClickListener
    implements android.view.View.OnClickListener
{

    RateAppClickListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onClick(View view)
    {
        Uri uri = Uri.parse("market://details?id=com.example.backtalk2");
        // With no activity able to handle the market scheme, startActivity throws
        // ActivityNotFoundException, which becomes a toast instead of a crash.
        try
        {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            talk.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(talk.getBaseContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
        }
    }

    final BackTalk talk;
}
