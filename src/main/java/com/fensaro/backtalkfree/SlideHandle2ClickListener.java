/*
 * Handles the second slide handle. It first closes the first control panel, then plays effect 308
 * when controlPanel2 reports open and 307 otherwise. Any Throwable from EffectPlayer is swallowed,
 * so a sound failure cannot break the click.
 */
package com.fensaro.backtalkfree;

import android.util.Log;
import android.view.View;

class SlideHandle2ClickListener implements View.OnClickListener {

    final BackTalk parent;

    SlideHandle2ClickListener(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void onClick(View v) {
        this.parent.controlPanel.close();
        Log.i("BackTalk", "Slide Handle2 Button Clicked");
        if (this.parent.controlPanel2.isOpened()) {
            try {
                EffectPlayer.play(308, 1.0F);
            } catch (Throwable th) {
            }
        } else {
            try {
                EffectPlayer.play(307, 1.0F);
            } catch (Throwable th) {
            }
        }
    }
}
