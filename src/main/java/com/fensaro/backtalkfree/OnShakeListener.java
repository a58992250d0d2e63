package com.fensaro.backtalkfree;

/**
 * Invoked from onSensorChanged, at most once every 400 ms.
 */
public interface OnShakeListener {
	/**
	 * Callback for when the phone has been shaken.
	 */
	public void onShake();

}
