/*
 * Starts the screen-kick animation on click. It blocks idling, cancels the idle timer, and closes
 * both control panels with their handle images cleared. It then starts the animation with its
 * glass-kick sound and a skip countdown, and finally stops any voice clip.
 */
package com.fensaro.backtalkfree;

import android.util.Log;
import android.view.View;

class ScreenKickClickListener implements View.OnClickListener {

    final BackTalk backTalk;

    ScreenKickClickListener(BackTalk talk) {
        backTalk = talk;
    }

    public void onClick(View view) {
    	backTalk.idleAllowed = false;
        if (backTalk.idleTimer != null){
        	backTalk.idleTimer.cancel();
        	}
        backTalk.animationStarted = true;
        backTalk.controlPanel.close();
        backTalk.controlPanelHandle.setBackgroundResource(0x00000000);
        backTalk.controlPanel2.close();
        backTalk.controlPanel2Handle.setBackgroundResource(0x00000000);
        Log.i("BackTalk", "Launching Screenkick Anim #1");
        backTalk.animationRepeatCount = 1;
        backTalk.animationName = "ScreenKickAnimation";
        backTalk.startAnimation();
        try {
            // Sound failures are swallowed, so the skip timer and vibration still follow.
            backTalk.soundPlayer.reset();
            backTalk.soundPlayer.setDataSource((new StringBuilder()).append(backTalk.soundPath).append("glasskick.ogg").toString());
            backTalk.soundPlayer.prepare();
            backTalk.soundPlayer.setLooping(false);
            backTalk.soundPlayer.start();
        } catch (Exception exception) {
        }
        // The skip countdown runs for 3100 ms with a tick about once a second.
        backTalk.skipTimer = new SkipCountdownTimer(backTalk, 3100L, 1000L);
        backTalk.skipTimer.start();
        backTalk.vibrate(30);
        backTalk.soundPlaying = false;
        if ((backTalk.voicePlayer != null) && (backTalk.voicePlayer.isPlaying())) {
            backTalk.voicePlayer.stop();
        }
    }
}
