/*
 * Forwards every click to BackTalk.toggleChannel, whichever view was clicked.
 */
package com.fensaro.backtalkfree;

import android.view.View;

class ChannelClickListener implements View.OnClickListener {

    final BackTalk parent;

    ChannelClickListener(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void onClick(View arg0) {
        this.parent.toggleChannel();
    }
}
