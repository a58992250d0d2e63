package com.fensaro.backtalkfree;

import android.view.MotionEvent;

/**
 * Holds a MotionEvent and reads its pointers' coordinates by pointer index.
 */
public abstract class MotionEventWrapper
{
	protected final MotionEvent event;

	protected MotionEventWrapper(final MotionEvent motionEvent)
	{
		event = motionEvent;
	}

	public abstract float getX(final int pointerIndex);

	public abstract float getY(final int pointerIndex);
}
