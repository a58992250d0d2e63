package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Opens the gallery picker; the chosen picture comes back as request 2.
 */
class PickGalleryClickListener implements View.OnClickListener {

	final IzarAndMe parent;

	PickGalleryClickListener(IzarAndMe izarAndMe) {
		parent = izarAndMe;
	}

	@Override
	public void onClick(View view) {
		parent.pickFromGallery();
	}
}
