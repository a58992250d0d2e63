/*
 * Forwards every click on the view it is attached to to the held activity's performAction method.
 */
package com.fensaro.backtalkfree;

import android.view.View;

class ActionClickListener
    implements android.view.View.OnClickListener
{

    ActionClickListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onClick(View view)
    {
        talk.performAction();
    }

    final BackTalk talk;
}
