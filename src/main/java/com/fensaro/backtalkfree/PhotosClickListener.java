/*
 * Starts the IzarAndMe screen on every click, with an explicit intent built from the menu's base
 * context; the menu is not finished.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

/**
 * Opens the photo fun screen.
 */
class PhotosClickListener implements View.OnClickListener {

	final IzarPicMenu menu;

	PhotosClickListener(IzarPicMenu izarPicMenu) {
		menu = izarPicMenu;
	}

	@Override
	public void onClick(View view) {
		menu.startActivity(new Intent(menu.getBaseContext(), IzarAndMe.class));
	}
}
