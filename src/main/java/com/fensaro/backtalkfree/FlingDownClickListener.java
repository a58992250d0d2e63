/*
 * Handles a click that plays the fling-down animation. It vibrates, counts the gesture, stops any
 * voice clip and the idle timer, and closes both control panels with their handle images cleared.
 * It then writes the animation name and repeat count into BackTalk's shared fields, calls
 * startAnimation, and plays one of twelve sound effects picked at random.
 */
package com.fensaro.backtalkfree;

import android.util.Log;
import android.view.View;

import java.util.Random;

class FlingDownClickListener implements View.OnClickListener {

    final BackTalk backTalk;

    FlingDownClickListener(BackTalk talk) {
        backTalk = talk;
    }

    public void onClick(View view) {
    	backTalk.vibrate(100);
    	// Each click adds one to BackTalk's shared gesture count.
    	backTalk.gestureCount = backTalk.gestureCount + 1;
    	backTalk.soundPlaying = false;
		if ((backTalk.voicePlayer != null) && (backTalk.voicePlayer.isPlaying())) {
            backTalk.voicePlayer.stop();
        }

        // The idle timer is cancelled so an idle animation cannot take over while this one plays.
        if (backTalk.idleTimer != null){
        	backTalk.idleTimer.cancel();
        	}
        backTalk.animationStarted = true;
        backTalk.controlPanel.close();
        // Resource id 0 removes the handle background, leaving the handles blank until
        // IdleAnimTimer sets their images back.
        backTalk.controlPanelHandle.setBackgroundResource(0x00000000);
        backTalk.controlPanel2.close();
        backTalk.controlPanel2Handle.setBackgroundResource(0x00000000);
        Log.i("BackTalk", "Launching FlingDown Anim #1");
    	// Both shared fields are written before startAnimation is called, the same order the other
    	// listeners here follow.
    	backTalk.animationRepeatCount = 1;
    	backTalk.animationName = "FlingDownAnimation";
    	backTalk.startAnimation();
    	Random randomgen = new Random();
    	// nextInt(12) yields 0 to 11, each with a chance of 1 in 12. Each value plays the effect
    	// id 170 plus that value, so a selection of 4 plays 174.
    	int selection = randomgen.nextInt(12);
    	
    	if (0 >= selection && selection <= 0) {
                try {
                    // Each play sits in its own empty catch, so a failing effect never interrupts
                    // the click; the animation has already started by then.
                    EffectPlayer.play(170, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (1 <= selection && selection <= 1) {
                try {
                    EffectPlayer.play(171, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (2 <= selection && selection <= 2) {
                try {
                    EffectPlayer.play(172, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (3 <= selection && selection <= 3) {
                try {
                    EffectPlayer.play(173, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (4 <= selection && selection <= 4) {
                try {
                	EffectPlayer.play(174, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (5 <= selection && selection <= 5) {
            	try {
                    EffectPlayer.play(175, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (6 <= selection && selection <= 6) {
            	try {
                    EffectPlayer.play(176, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (7 <= selection && selection <= 7) {
                try {
                    EffectPlayer.play(177, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (8 <= selection && selection <= 8) {
            	try {
                    EffectPlayer.play(178, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (9 <= selection && selection <= 9) {
            	try {
            		EffectPlayer.play(179, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (10 <= selection && selection <= 10) {
                try {
                	EffectPlayer.play(180, 1.0F);
                } catch (Throwable throwable) {
                }
            } else if (11 <= selection && selection <= 11) {
                try {
                	EffectPlayer.play(181, 1.0F);
                } catch (Throwable throwable) {
                }
            }
    }
}
