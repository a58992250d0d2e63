/*
 * When the countdown ends, calls handleInteraction with 1300. Ticks do nothing, so only the total
 * delay matters.
 */
package com.fensaro.backtalkfree;

import android.os.CountDownTimer;

public class TalkDelayTimer extends CountDownTimer {

	final BackTalk talk;

	public TalkDelayTimer(BackTalk app, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);

		talk = app;
	}

	@Override
	public void onFinish() {

		talk.handleInteraction(1300);

	}

	@Override
	public void onTick(long millisUntilFinished) {}

}
