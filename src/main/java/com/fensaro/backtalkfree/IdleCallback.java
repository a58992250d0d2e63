package com.fensaro.backtalkfree;

/**
 * Told by IdleAnimTimer each time Izar falls idle.
 */
interface IdleCallback {
	void onIdle();
}
