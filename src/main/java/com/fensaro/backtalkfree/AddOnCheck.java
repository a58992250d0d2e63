/*
 * Runs one startup step: when Startup reports the add-on still needs downloading it shows the
 * error dialog; otherwise it appends Ok and schedules the text-to-speech check one second later.
 */
package com.fensaro.backtalkfree;

class AddOnCheck implements Runnable {

    final Startup parent;

    AddOnCheck(Startup startup) {
        parent = startup;
    }

    @Override
    public void run() {
        if (this.parent.needsDownload()) {
            this.parent.showErrorDialog();
            return;
        }
        this.parent.statusText.append("Ok");
        this.parent.statusText.append("\nText-to-Speech: ... ");
        this.parent.ttsCheckHandler.postDelayed(this.parent.ttsCheckRunnable, 1000);
    }
}
