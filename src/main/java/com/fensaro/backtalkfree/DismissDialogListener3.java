package com.fensaro.backtalkfree;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener3
    implements android.view.View.OnClickListener
{

    DismissDialogListener3(BackTalk backtalk, Dialog dialog1)
    {
        talk = backtalk;
        dialog = dialog1;
    }

    /**
     * Only dismisses the dialog it was built with; the activity reference is unused.
     */
    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    final BackTalk talk;
    private final Dialog dialog;
}
