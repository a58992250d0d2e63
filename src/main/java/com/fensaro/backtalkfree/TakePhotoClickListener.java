package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Starts the camera; its picture comes back as request 1.
 */
class TakePhotoClickListener implements View.OnClickListener {

	final IzarAndMe parent;

	TakePhotoClickListener(IzarAndMe izarAndMe) {
		parent = izarAndMe;
	}

	@Override
	public void onClick(View view) {
		parent.takePhoto();
	}
}
