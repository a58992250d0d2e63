package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Lays the next Izar overlay over the picture (every fifth press shows the upgrade dialog instead).
 */
class AddIzarClickListener implements View.OnClickListener {

	final IzarAndMe parent;

	AddIzarClickListener(IzarAndMe izarAndMe) {
		parent = izarAndMe;
	}

	@Override
	public void onClick(View view) {
		parent.addIzarOverlay();
	}
}
