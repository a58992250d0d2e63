package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Saves the picture with its overlay and offers it to share.
 */
class SavePhotoClickListener implements View.OnClickListener {

	final IzarAndMe parent;

	SavePhotoClickListener(IzarAndMe izarAndMe) {
		parent = izarAndMe;
	}

	@Override
	public void onClick(View view) {
		parent.savePhoto();
	}
}
