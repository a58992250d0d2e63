/*
 * Finishes the IzarPicMenu given to the constructor on every click; the clicked view is not read.
 */
package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Closes the photo menu.
 */
class ExitMenuClickListener implements View.OnClickListener {

	final IzarPicMenu menu;

	ExitMenuClickListener(IzarPicMenu izarPicMenu) {
		menu = izarPicMenu;
	}

	@Override
	public void onClick(View view) {
		menu.finish();
	}
}
