/*
 * Shows Startup's redownload dialog on a long press; returning false reports the long click as not
 * consumed.
 */
package com.fensaro.backtalkfree;

import android.view.View;

class StartupLongClickListener implements View.OnLongClickListener {

    final Startup parent;

    StartupLongClickListener(Startup startup) {
        parent = startup;
    }

    @Override
    public boolean onLongClick(View v) {
        this.parent.showRedownloadDialog();
        return false;
    }
}
