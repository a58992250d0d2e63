/*
 * Runs when the idle countdown expires and puts the BackTalk screen into its idle state. It first
 * marks idling allowed, reloads the idle-animation preference and notifies any idle callback, then
 * branches on that preference. With idle animation off, it shows the motionless animation stopped.
 * With it on, it picks one of eight random cases; some of these play a voice clip or sound effect,
 * and each calls startAnimation with the name and repeat count written into BackTalk's shared
 * fields. Both branches restore the two control-panel handle images, hide the skip button, and
 * stop the sound player if it was flagged as playing.
 */
package com.fensaro.backtalkfree;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Random;

public class IdleAnimTimer extends CountDownTimer {
	final BackTalk backTalk;

    public IdleAnimTimer(BackTalk talk, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    	backTalk = talk;
    }

    /**
     * Runs once when the countdown reaches zero; with the 1 ms timer that IdleAnimScheduler
     * creates, this is almost immediately after start.
     */
    public void onFinish() {
            System.gc();
            // Idle Animation

            backTalk.idleAllowed = true;
            backTalk.idleAnimationEnabled = AppPrefs.getIdleAnimation(backTalk);
            // Any exception from the callback is swallowed, so a failing callback cannot stop the
            // idle state from being applied.
            try {
				if (backTalk.idleCallback != null) {
					backTalk.idleCallback.onIdle();
				}
			} catch (Exception e1) { }

            if (!backTalk.idleAnimationEnabled) {
                try {
                    final ImageView idleAnimView = (ImageView) backTalk
                            .findViewById(R.id.simple_anim);
                    // The motionless drawable replaces whatever animation was showing. The
                    // background is read back as an AnimationDrawable so it can be stopped and
                    // stored in BackTalk's shared animationDrawable field.
                    idleAnimView.setBackgroundResource(R.anim.motionless_anim);

                    backTalk.animationDrawable = (AnimationDrawable) idleAnimView
                            .getBackground();

                    backTalk.animationDrawable.stop();
                } catch (OutOfMemoryError e) {
                    // Decoding the animation frames can run out of memory; the error is only
                    // logged, and the handle and button updates below still run.
                    Log
                            .e("BackTalk",
                                    "Device Out of Memory - IdleAnimCounter1");
                } catch (Exception e) {
                    Log.e("BackTalk", "Animation Exception Error");
                }
                // The handles get their images back here because the click listeners clear them to
                // no background while an animation plays.
                backTalk.controlPanelHandle.setBackgroundResource(R.drawable.controlpanelup);
                backTalk.controlPanel2Handle.setBackgroundResource(R.drawable.control2btn);
                Button skipButton = (Button) backTalk.findViewById(R.id.SkipAnim);
                // GONE removes the skip button from the layout as well as hiding it.
                skipButton.setVisibility(View.GONE);
                // soundPlaying is cleared first so the flag matches the player. The isPlaying
                // check skips a player that is missing or has already ended.
                if (backTalk.soundPlaying) {
                	backTalk.soundPlaying = false;
                    if ((backTalk.soundPlayer != null) && (backTalk.soundPlayer.isPlaying())) {
                    	backTalk.soundPlayer.stop();
                    }
                }
            } else {
            	backTalk.controlPanelHandle.setBackgroundResource(R.drawable.controlpanelup);
            	backTalk.controlPanel2Handle.setBackgroundResource(R.drawable.control2btn);
            	Button skipButton = (Button) backTalk.findViewById(R.id.SkipAnim);
                skipButton.setVisibility(View.GONE);
            	backTalk.idleAllowed = true;
                try {
                    Random generatorRandom = new Random();
                    // nextInt(8) gives 0 to 7 with equal chance. Cases 0 and 3 both run Idle4, and
                    // cases 2 and 5 both run Idle6, so each of those two gets 2 in 8 (25%), while
                    // Idle2, Idle5, Idle7 and Idle8 get 1 in 8 (12.5%).
                    int selectedIdle = generatorRandom.nextInt(8);

                    if (selectedIdle == 0) {
                    	if (backTalk.voicePlayer != null) {
                    		backTalk.voicePlayer.reset();
                    	}
                    	// reset returns the MediaPlayer to its idle state, which setDataSource
                    	// requires; prepare then loads the clip synchronously before start.
                    	backTalk.voicePlayer.reset();
                        // The clip path is soundPath followed directly by the file name, so
                        // soundPath must already end with a separator.
                        backTalk.voicePlayer.setDataSource((new StringBuilder())
                                .append(backTalk.soundPath).append("talktome.ogg")
                                .toString());
                        backTalk.voicePlayer.prepare();
                        backTalk.voicePlayer.start();
                        Log.i("BackTalk", "Launching Idle4 Anim #1");
                        backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle4Animation";
                        // If setting up or preparing the clip throws, control jumps to the catch
                        // below and this startAnimation is not reached, so no idle animation plays
                        // this time.
                        backTalk.startAnimation();
                    } else if (selectedIdle == 1) {
                    	backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle2Animation";
                        backTalk.startAnimation();
                    } else if (selectedIdle == 2) {
                    	backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle6Animation";
                        backTalk.startAnimation();
                        try {
                            // The effect is fired after the animation has started, and its failure
                            // is ignored so the animation keeps running.
                            EffectPlayer.play(306, 1.0F);
                        } catch (Throwable throwable) {
                        }
                    } else if (selectedIdle == 3) {
                    	if (backTalk.voicePlayer != null) {
                    		backTalk.voicePlayer.reset();
                    	}
                    	backTalk.voicePlayer.reset();
                        backTalk.voicePlayer.setDataSource((new StringBuilder())
                                .append(backTalk.soundPath).append("talktome.ogg")
                                .toString());
                        backTalk.voicePlayer.prepare();
                        backTalk.voicePlayer.start();
                        Log.i("BackTalk", "Launching Idle4 Anim #1");
                        backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle4Animation";
                        backTalk.startAnimation();
                    } else if (selectedIdle == 4) {
                        Log.i("BackTalk", "Launching Idle5 Anim #1");
                        backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle5Animation";
                        backTalk.startAnimation();
                    } else if (selectedIdle == 5) {
                        Log.i("BackTalk", "Launching Idle6 Anim #1");
                        backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle6Animation";
                        backTalk.startAnimation();
                        try {
                            EffectPlayer.play(306, 1.0F);
                        } catch (Throwable throwable) {
                        }
                    } else if (selectedIdle == 6) {
                    	if (backTalk.voicePlayer != null) {
                    		backTalk.voicePlayer.reset();
                    	}
                    	backTalk.voicePlayer.reset();
                        // Case 6 is the only one that plays toetouch.ogg, paired with
                        // Idle7Animation.
                        backTalk.voicePlayer.setDataSource((new StringBuilder())
                                .append(backTalk.soundPath).append("toetouch.ogg")
                                .toString());
                        backTalk.voicePlayer.prepare();
                        backTalk.voicePlayer.start();
                        Log.i("BackTalk", "Launching Idle7 Anim #1");
                        backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle7Animation";
                        backTalk.startAnimation();
                    } else if (selectedIdle == 7) {
                        Log.i("BackTalk", "Launching Idle8 Anim #1");
                        backTalk.animationRepeatCount = 1;
                        backTalk.animationName = "Idle8Animation";
                        backTalk.startAnimation();
                    }
                } catch (OutOfMemoryError e) {
                    // Any failure in the chosen case is only logged; the handle and sound updates
                    // after the try still run.
                    Log.e("BackTalk", "Device Out of Memory - Idles");
                } catch (Exception e) {
                    Log.e("BackTalk", "Animation Exception Error");
                }
                // These run after the chosen case whether it finished or threw, so the handles end
                // with their images either way.
                backTalk.controlPanelHandle.setBackgroundResource(R.drawable.controlpanelup);
                backTalk.controlPanel2Handle.setBackgroundResource(R.drawable.control2btn);
                // Only soundPlayer is stopped here, after the new idle animation has begun;
                // voicePlayer, which the idle cases use, is left playing.
                if (backTalk.soundPlaying) {
                	backTalk.soundPlaying = false;
                    if ((backTalk.soundPlayer != null) && (backTalk.soundPlayer.isPlaying())) {
                    	backTalk.soundPlayer.stop();
                    }
                }
            }
        }

    public void onTick(long millisUntilFinished) {
    }

}
