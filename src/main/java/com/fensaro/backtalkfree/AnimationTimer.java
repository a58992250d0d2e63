package com.fensaro.backtalkfree;

import android.os.CountDownTimer;

/**
 * On each finish, this restarts the speak animation, hands off to startupRunnable, or advances one
 * frame.
 */
public class AnimationTimer extends CountDownTimer {

	final BackTalk talk;

	public AnimationTimer(BackTalk app, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);

		talk = app;
	}

	@Override
	public void onFinish() {

		/** Restart the speak animation while talking continues */
		if (talk.animationName == "SpeakAnimation" && talk.talking && talk.speakPending) {
			talk.animationFrame = 1;
			// Clearing speakPending lets the speak animation restart only once per pending
			// request.
			talk.speakPending = false;
			talk.runAnimation();
			/** Hand the startup animation over to the startup runnable */
		} else if (talk.animationName == "StartupAnimation" && talk.startupPending){
			// This branch leaves animationFrame and startupPending unchanged.
			talk.animationHandler.postDelayed(talk.startupRunnable, 1);
		} else {

			/** Advance to the next animation frame */
			talk.animationFrame++;
			talk.runAnimation();
		}

	}

	@Override
	public void onTick(long millisUntilFinished) {}

}
