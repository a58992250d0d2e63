/*
 * Finishes the IzarAndMe given to the constructor on every click; the clicked view is not read.
 */
package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Closes the photo screen.
 */
class ExitPicClickListener implements View.OnClickListener {

	final IzarAndMe parent;

	ExitPicClickListener(IzarAndMe izarAndMe) {
		parent = izarAndMe;
	}

	@Override
	public void onClick(View view) {
		parent.finish();
	}
}
