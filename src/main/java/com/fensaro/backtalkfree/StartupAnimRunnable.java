/*
 * Sets up the BackTalk screen at startup. It shows the motionless animation and replaces the
 * looping background player, starting it only when the background-sound preference is on. It then
 * cancels the idle timer, starts the startup animation with the panels closed, and plays a one-off
 * start sound through a new sound player. If loading the motionless drawable runs out of memory,
 * it frees memory and starts the startup animation straight away without either sound.
 */
package com.fensaro.backtalkfree;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

class StartupAnimRunnable implements Runnable {

    final BackTalk backTalk;

    StartupAnimRunnable(BackTalk talk) {
        backTalk = talk;
    }

    public void run() {
    	//go to idle/motionless animation
        final ImageView idleAnimView = (ImageView) backTalk.findViewById(R.id.simple_anim);
        try {
            idleAnimView.setBackgroundResource(R.anim.motionless_anim);
        } catch (OutOfMemoryError e) {
            Log.e("BackTalk", "Device Out of Memory setting motionless");
            // This path skips the background and start sounds and the drawable reset, but still
            // sets the same flags and panel state before startAnimation.
            System.gc();
            if (backTalk.idleTimer != null){
            	backTalk.idleTimer.cancel();
            	}
            backTalk.animationStarted = true;
            backTalk.idleAllowed = true;

            Log.i("BackTalk", "Launching Startup Animimation");
            backTalk.animationRepeatCount = 1;
            backTalk.animationName = "StartupAnimation";
            backTalk.controlPanel.close();
            backTalk.controlPanelHandle.setBackgroundResource(0x00000000);
            backTalk.controlPanel2.close();
            backTalk.controlPanel2Handle.setBackgroundResource(0x00000000);
            backTalk.startAnimation();
            return;
        }
        try {
            // Any earlier background player is released before a new one replaces it.
            if (backTalk.backgroundPlayer != null){
            	backTalk.backgroundPlayer.release();
            	}
            backTalk.backgroundPlayer = new MediaPlayer();
            backTalk.backgroundPlayer.reset();
            // Any failure loading or starting the hum is swallowed, leaving the startup animation
            // unaffected.
            backTalk.backgroundPlayer.setDataSource((new StringBuilder()).append(backTalk.soundPath)
                    .append("shiphum8.ogg").toString());
            backTalk.backgroundPlayer.prepare();
            backTalk.backgroundPlayer.setLooping(true);
            // With the preference off, the player stays prepared and looping but silent.
            if (AppPrefs.getBackgroundSound(backTalk)) {
                backTalk.backgroundPlayer.start();
            }
        } catch (Exception exception) {
        }
        if (backTalk.idleTimer != null){
        	backTalk.idleTimer.cancel();
        	}
        backTalk.animationStarted = true;
        backTalk.idleAllowed = true;

        Log.i("BackTalk", "Launching Startup Animimation");
        backTalk.animationRepeatCount = 1;
        backTalk.animationName = "StartupAnimation";
        // The motionless background is applied again here, and calling start followed at once by
        // stop on its AnimationDrawable leaves it still rather than running.
        idleAnimView.setBackgroundResource(R.anim.motionless_anim);

        // The drawable is stored in BackTalk's shared animationDrawable field, which IdleAnimTimer
        // also writes.
        backTalk.animationDrawable = ((AnimationDrawable) idleAnimView.getBackground());
        backTalk.animationDrawable.start();
        backTalk.animationDrawable.stop();
        backTalk.controlPanel.close();
        backTalk.controlPanelHandle.setBackgroundResource(0x00000000);
        backTalk.controlPanel2.close();
        backTalk.controlPanel2Handle.setBackgroundResource(0x00000000);
        backTalk.startAnimation();
        try {
        	// A new sound player is created for the start sound; prepare loads it synchronously
        	// and looping is off so it plays once, with failures ignored.
        	backTalk.soundPlayer = new MediaPlayer();
        	backTalk.soundPlayer.reset();
        	backTalk.soundPlayer.setDataSource((new StringBuilder()).append(backTalk.soundPath)
                    .append("start_sound.ogg").toString());
        	backTalk.soundPlayer.prepare();
        	backTalk.soundPlayer.setLooping(false);
        	backTalk.soundPlayer.start();
        } catch (Exception exception) {

        }
               

    }
}
