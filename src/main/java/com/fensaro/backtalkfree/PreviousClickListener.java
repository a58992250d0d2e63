package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Loads the photo shown before the last Next into the viewer.
 */
class PreviousClickListener implements View.OnClickListener {

	final IzarTravels travels;
	private final LoaderImageView viewer;

	PreviousClickListener(IzarTravels izarTravels, LoaderImageView viewer) {
		travels = izarTravels;
		this.viewer = viewer;
	}

	@Override
	public void onClick(View view) {
		viewer.loadImage(travels.getPhotoUrl());
		travels.pictureShow = true;
	}
}
