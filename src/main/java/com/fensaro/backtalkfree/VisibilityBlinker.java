package com.fensaro.backtalkfree;

/**
 * Flips the loading indicator between gone and visible every 600 ms, so a full blink takes 1.2 s,
 * until removed.
 */
class VisibilityBlinker implements Runnable {

    final Startup parent;

    VisibilityBlinker(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        if (this.parent.linkImage.getVisibility() == 8) {
            this.parent.linkImage.setVisibility(0);
        } else {
            this.parent.linkImage.setVisibility(8);
        }
        this.parent.abortHandler.postDelayed(this, 600);
    }
}
