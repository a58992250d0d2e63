/*
 * A zero-length countdown whose finish cancels the stored idle timer and idle scheduler timer,
 * then starts a fresh one-millisecond IdleAnimTimer. backTalk must be assigned before it finishes,
 * since the constructor leaves it unset.
 */
package com.fensaro.backtalkfree;

import android.os.CountDownTimer;

//Idle animations
//idle scheduler
public class IdleAnimScheduler extends CountDownTimer {
    BackTalk backTalk;
	@Override
    public void onFinish() {
        if (backTalk.idleTimer != null){
        	backTalk.idleTimer.cancel();
        	}
        if (backTalk.idleSchedulerTimer != null) {
        	backTalk.idleSchedulerTimer.cancel();
        }
        backTalk.idleTimer = new IdleAnimTimer(backTalk, 1L, 1L);
        backTalk.idleTimer.start();

    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

	protected IdleAnimScheduler() {
		super(0, 0);
	}
}
