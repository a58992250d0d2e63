/*
 * Blinks the link image by toggling it between GONE and VISIBLE, reposting itself on
 * linkBlinkHandler every 600 ms until its callbacks are removed.
 */
package com.fensaro.backtalkfree;

import android.view.View;

class VisibilityBlinker implements Runnable {

    final Startup parent;

    VisibilityBlinker(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        if (this.parent.linkImage.getVisibility() == View.GONE) {
            this.parent.linkImage.setVisibility(View.VISIBLE);
        } else {
            this.parent.linkImage.setVisibility(View.GONE);
        }
        this.parent.linkBlinkHandler.postDelayed(this, 600);
    }
}
