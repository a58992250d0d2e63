package com.fensaro.backtalkfree;

import android.os.CountDownTimer;

/**
 * Runs while a screen kick plays; at its end idle reactions are allowed again, and timed at once
 * when the kick animation is already over.
 */
public class SkipCountdownTimer extends CountDownTimer {

	final BackTalk talk;

	public SkipCountdownTimer(BackTalk app, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);

		talk = app;
	}

	@Override
	public void onFinish() {
		talk.idleAllowed = true;
		if (!talk.animationStarted) {
			talk.continueAfterAnimation();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {}

}
