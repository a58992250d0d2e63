/*
 * Turns accelerometer readings into shake events, and starts listening as soon as the detector is
 * built. A reading is checked only when more than 100 ms have passed since the last check, and it
 * is compared with the previous one to estimate movement speed. Fast readings are counted, and the
 * count resets after 500 ms without one. A count of two fires the listener, provided more than 400
 * ms have passed since the previous shake.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

/**
 * A simple "shake" detector that detects when the user shakes
 * the phone multiple times within some time interval.
 */
public class ShakeDetector implements SensorListener {
    private static final int FORCE_THRESHOLD = 550;
    private static final int TIME_THRESHOLD = 100;
    private static final int SHAKE_TIMEOUT = 500;
    private static final int SHAKE_DURATION = 400;
    private static final int SHAKE_COUNT = 2;
    
    private SensorManager sensorManager;
    private float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;
    private long lastCheck;
    private long lastShakeTime;
    private int shakeCount = 0;
    private long lastMoveTime;
    private OnShakeListener listener;
    private Context context;
    
    public ShakeDetector(Context context) {
    	this.context = context;
    	startListening();
    }
    
    public void setOnShakeListener(OnShakeListener listener) {
    	this.listener = listener;
    }
    
    public void startListening() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
		if (sensorManager == null) {
			throw new UnsupportedOperationException("Sensors not supported");
		}
		
		// A false result means the accelerometer could not be used, so construction fails with an
		// exception.
		boolean supported = sensorManager.registerListener(
				this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		
		if (!supported) {
			sensorManager.unregisterListener(
					this, SensorManager.SENSOR_ACCELEROMETER);
			throw new UnsupportedOperationException("Accelerometer not supported");
		}
	}
	
    public void stopListening() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(
					this, SensorManager.SENSOR_ACCELEROMETER);
			// Clearing the manager makes a second stop call do nothing.
			sensorManager = null;
		}
	}

	public void onAccuracyChanged(int sensor, int accuracy) {}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER) return;
		long now = System.currentTimeMillis();

		// Reset phone shaking count.
		if ((now - lastMoveTime) > SHAKE_TIMEOUT) {
			shakeCount = 0;
		}

		if ((now - lastCheck) > TIME_THRESHOLD) {
			long diffTime = now - lastCheck;
			// Speed compares the sum of the three axes with the previous sum over the elapsed
			// time; a change of 8 over 120 ms gives 8 / 120 * 10000 ≈ 667, above the 550
			// threshold.
			float speed = (Math.abs(values[SensorManager.DATA_X] + 
					values[SensorManager.DATA_Y] + values[SensorManager.DATA_Z] 
					- lastX - lastY - lastZ) / diffTime) * 10000;
			
			if (speed > FORCE_THRESHOLD) { // phone shaking
				shakeCount++;
				// if shake count reached the threshold and enough time has
				// passed since the last shake then trigger the shake event
				if ((shakeCount >= SHAKE_COUNT) && 
						(now - lastShakeTime > SHAKE_DURATION)) {
					lastShakeTime = now;
					
					// Resetting the count means the next event needs two fresh fast readings.
					shakeCount = 0;
					if (listener != null) {
						listener.onShake();
					}
				}
				
				lastMoveTime = now;
			}
			
			lastCheck = now;
			lastX = values[SensorManager.DATA_X];
			lastY = values[SensorManager.DATA_Y];
			lastZ = values[SensorManager.DATA_Z];
	    }
    }
}
