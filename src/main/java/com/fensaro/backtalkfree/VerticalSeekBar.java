/*
 * A SeekBar shown upright by measuring and drawing the stock horizontal bar with width and height
 * swapped and rotated a quarter turn. Touch handling maps vertical drags to progress itself and
 * reports them to a listener it keeps apart from the superclass.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	private SeekBar.OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are swapped because the bar is drawn rotated
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with the specs exchanged lays the bar out as if it were horizontal, and the
		// result is then swapped back to the upright size.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
		// The listener is kept here instead of being passed to the superclass, so progress set in
		// code raises no callbacks; only onTouchEvent below calls it.
		listener = onSeekBarChangeListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rotating by -90 degrees and shifting by the height puts the bar's start at the bottom
		// and its end at the top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar returns false so the touch is left for other views.
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Progress runs from max at the top to 0 at the bottom. With max 100 and height 200, a
			// touch at y 50 gives 100 - 25 = 75.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// This re-runs the superclass size handling with the swapped dimensions after the
			// progress changes.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (listener != null) {
				// The progress as the bar kept it, held between 0 and max.
				listener.onProgressChanged(this, getProgress(), true);
			}
			break;
		}

		// Every other action, including cancel, is consumed without a callback.
		return true;
	}
}
