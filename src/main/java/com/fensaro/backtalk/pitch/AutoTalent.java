package com.fensaro.backtalk.pitch;

public class AutoTalent {
	static {
		// Loads the native library when the class is first initialized, so every native method
		// below can link; if the library is missing, class initialization fails and none of them
		// can be called.
		System.loadLibrary("autotalent");
	}

	public static native void instantiateAutoTalent(int frameSize);
		
    public static native void initializeAutoTalent(float param1, char param2, float param3, float param4, float param5, float param6, float param7,  
    	    int param8, float param9, float param10, float param11, float param12, int param13, int param14, float param15, float param16);    
    
    public static native void processSamples(short[] voiceInput, int frameSize);
    
    public static native void processMixSamples(short[] voiceInput, short[] mixedOutput, int frameSize);
    
    public static native void destroyAutoTalent();

}
