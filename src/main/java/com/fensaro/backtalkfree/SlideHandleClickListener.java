/*
 * Handles the first slide handle, mirroring the second. It closes controlPanel2, then plays effect
 * 308 when controlPanel reports open and 307 otherwise. Throwables from EffectPlayer are swallowed
 * so the click always completes.
 */
package com.fensaro.backtalkfree;

import android.util.Log;
import android.view.View;

class SlideHandleClickListener implements View.OnClickListener {

    final BackTalk parent;

    SlideHandleClickListener(BackTalk backTalk) {
        parent = backTalk;
    }

    @Override
    public void onClick(View v) {
        this.parent.controlPanel2.close();
        Log.i("BackTalk", "Slide Handle Button Clicked");
        if (this.parent.controlPanel.isOpened()) {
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
