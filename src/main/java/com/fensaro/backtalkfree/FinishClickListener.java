/*
 * Finishes the Startup activity on any click of the view it is attached to.
 */
package com.fensaro.backtalkfree;

import android.view.View;

public class FinishClickListener implements View.OnClickListener {

    final Startup parent;

    public FinishClickListener(Startup startup) {
        parent = startup;
    }

    @Override
    public void onClick(View arg0) {
        this.parent.finish();
    }
}
