package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Loads a newly chosen photo from the collection into the viewer.
 */
class NextClickListener implements View.OnClickListener {

	final IzarTravels travels;
	private final LoaderImageView viewer;

	NextClickListener(IzarTravels izarTravels, LoaderImageView viewer) {
		travels = izarTravels;
		this.viewer = viewer;
	}

	@Override
	public void onClick(View view) {
		viewer.loadImage(travels.nextPhotoUrl());
		travels.pictureShow = true;
	}
}
