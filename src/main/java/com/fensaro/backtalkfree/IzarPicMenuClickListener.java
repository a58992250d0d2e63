/*
 * On click, opens the IzarPicMenu activity from the held activity's base context, then plays sound
 * effect 310.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

class IzarPicMenuClickListener
    implements android.view.View.OnClickListener
{

    IzarPicMenuClickListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(talk.getBaseContext(), IzarPicMenu.class);
        talk.startActivity(intent);
        // A failing effect playback is swallowed, so it cannot block or undo the activity that was
        // already started.
        try
        {
            EffectPlayer.play(310, 1.0F);
        }
        catch(Throwable throwable) { }
    }

    final BackTalk talk;
}
