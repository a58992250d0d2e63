/*
 * Starts the IzarTravels slideshow on every click, with an explicit intent built from the menu's
 * base context; the menu is not finished.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.view.View;

/**
 * Opens Izar's photo slideshow.
 */
class TravelsClickListener implements View.OnClickListener {

	final IzarPicMenu menu;

	TravelsClickListener(IzarPicMenu izarPicMenu) {
		menu = izarPicMenu;
	}

	@Override
	public void onClick(View view) {
		menu.startActivity(new Intent(menu.getBaseContext(), IzarTravels.class));
	}
}
