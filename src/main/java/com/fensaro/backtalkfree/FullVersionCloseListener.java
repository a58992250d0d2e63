/*
 * Dismisses the dialog given at construction whenever the view it listens on is clicked, and does
 * nothing else.
 */
package com.fensaro.backtalkfree;

import android.app.Dialog;
import android.view.View;

class FullVersionCloseListener
    implements android.view.View.OnClickListener
{

    FullVersionCloseListener(BackTalk backtalk, Dialog dialog1)
    {
        talk = backtalk;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    final BackTalk talk;
    private final Dialog dialog;
}
