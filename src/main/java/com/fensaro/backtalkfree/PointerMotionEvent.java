/*
 * Reads the position of a chosen pointer: both coordinate getters pass the pointer index straight
 * to the MotionEvent held by MotionEventWrapper.
 */
package com.fensaro.backtalkfree;

import android.view.MotionEvent;

public class PointerMotionEvent extends MotionEventWrapper
{
	protected PointerMotionEvent(final MotionEvent motionEvent)
	{
		super(motionEvent);
	}

	@Override
	public float getX(final int pointerIndex)
	{
		return event.getX(pointerIndex);
	}

	@Override
	public float getY(final int pointerIndex)
	{
		return event.getY(pointerIndex);
	}
}
