/*
 * Pulses the launch button by flipping blinkState and switching its alpha between 200/255 and
 * 50/255, then reposts itself on timerHandler every 300 ms until its callbacks are removed.
 */
package com.fensaro.backtalkfree;

class AlphaBlinker implements Runnable {

    final Startup parent;

    AlphaBlinker(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        if (this.parent.blinkState) {
            this.parent.blinkState = false;
            this.parent.launchButton.setAlpha(200 / 255F);
        } else {
            this.parent.blinkState = true;
            this.parent.launchButton.setAlpha(50 / 255F);
        }
        this.parent.timerHandler.postDelayed(this, 300);
    }
}
