/*
 * Keeps four views in step from one tap listener: the next button's current state alone decides
 * the new visibility, and all four take it.
 */
package com.fensaro.backtalkfree;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * A tap on the photo hides the buttons and the dock; the next tap shows them again.
 */
class ImageClickListener implements View.OnClickListener {

	final IzarTravels travels;
	private final Button nextButton;
	private final Button previousButton;
	private final Button exitButton;
	private final ImageView dock;

	ImageClickListener(IzarTravels izarTravels, Button nextButton, Button previousButton, Button exitButton,
			ImageView dock) {
		travels = izarTravels;
		this.nextButton = nextButton;
		this.previousButton = previousButton;
		this.exitButton = exitButton;
		this.dock = dock;
	}

	@Override
	public void onClick(View view) {
		// GONE frees the layout space; any state other than VISIBLE, INVISIBLE included, counts as
		// hidden, so the tap shows all four.
		int visibility = nextButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		nextButton.setVisibility(visibility);
		previousButton.setVisibility(visibility);
		exitButton.setVisibility(visibility);
		dock.setVisibility(visibility);
	}
}
