/*
 * Static JNI bindings to the native autotalent library. The static block loads the library when
 * the class is first initialised, so it must be present before any of these methods can run. Audio
 * passes as 16-bit short arrays, each call paired with a frameSize.
 */
package com.fensaro.backtalk.pitch;

public class AutoTalent {
	static {
		System.loadLibrary("autotalent");
	}

	public static native void instantiateAutoTalent(int frameSize);
		
    public static native void initializeAutoTalent(float concertA, char key, float fixedPitch, float pitchPull, float correctionStrength, float correctionSmoothness, float pitchShift,  
    	    int scaleRotate, float lfoDepth, float lfoRate, float lfoShape, float lfoSymmetry, int lfoQuantize, int formantCorrection, float formantWarp, float mix);    
    
    public static native void processSamples(short[] voiceInput, int frameSize);
    
    public static native void processMixSamples(short[] voiceInput, short[] backingTrack, int frameSize);
    
    public static native void destroyAutoTalent();

}
