package com.fensaro.backtalkfree;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Touches sent through a window at a place on it, as a finger gives them. */
final class Finger {
	private Finger() {
	}

	/** A tap at the middle of the view, sent to its window: it lands on whatever lies there. */
	static void tap(View view) {
		// the screen as last drawn
		ShadowLooper.idleMainLooper();
		int[] place = new int[2];
		view.getLocationInWindow(place);
		float x = place[0] + view.getWidth() / 2F, y = place[1] + view.getHeight() / 2F;
		View window = view.getRootView();
		assertTrue(view + " is not on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
				&& x < window.getWidth() && y < window.getHeight());
		swipe(window, x, y, x, y, 50);
		// a list takes the tap once its row has shown pressed
		ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
	}

	/** A press at (x1, y1) lifted at (x2, y2) after the given time, moving in ten steps between. */
	static void swipe(View window, float x1, float y1, float x2, float y2, long millis) {
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		int steps = x1 == x2 && y1 == y2 ? 0 : 10;
		for (int step = 1; step <= steps; step++) {
			window.dispatchTouchEvent(MotionEvent.obtain(now, now + millis * step / steps, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * step / steps, y1 + (y2 - y1) * step / steps, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, x2, y2, 0));
		ShadowLooper.idleMainLooper();
	}
}
