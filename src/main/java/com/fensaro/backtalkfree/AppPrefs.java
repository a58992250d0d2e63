/*
 * Reads and writes the app's settings in the default SharedPreferences of the given Context,
 * taking each key, and most defaults, from string resources. Numeric settings are stored as text
 * and parsed on every read. Switches are stored as booleans whose fallback is a resource string
 * run through Boolean.parseBoolean. The applyPreset methods are bundles of setter calls that
 * overwrite a fixed group of pitch, correction, mix, key and translator or audio-reverse values.
 * resetPreferences wipes the whole store and then calls AudioConfig.initialize. No field holds
 * state: every getter and setter fetches the preferences object again, so a getter reads whatever
 * the last setter committed.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Holds only static methods and no fields, so callers never create an instance and any Context can
 * be passed in.
 */
public class AppPrefs
{
	/**
	 * The timeout is kept as text, so both the stored value and the resource default must be
	 * decimal integer text such as "3"; any other text makes Integer.parseInt throw
	 * NumberFormatException to the caller.
	 */
	public static int getCharacterTimeout(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String timeoutStr = prefs.getString(context.getString(R.string.prefs_character_timeout_key), context.getString(R.string.prefs_character_timeout_default));
		return Integer.parseInt(timeoutStr);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case and false for every other
	 * text, so the resource default must be spelt exactly that way to mean on; the other boolean
	 * getters follow the same pattern with their own keys.
	 */
	public static boolean getIdleAnimation(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_idle_animation_key), Boolean.parseBoolean(context.getString(R.string.prefs_idle_animation_default)));
	}

	public static boolean getLoopDanceAnimation(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_loop_dance_animation_key), Boolean.parseBoolean(context.getString(R.string.prefs_loop_dance_animation_default)));
	}

	public static boolean getAnimationSmoothness(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_animation_smoothness_key), Boolean.parseBoolean(context.getString(R.string.prefs_animation_smoothness_default)));
	}

	/**
	 * commit() writes to storage before it returns, so the new value is persisted by the time the
	 * caller goes on; every setter below works the same way.
	 */
	public static void setAnimationSmoothness(Context context, boolean smoothness)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean(context.getString(R.string.prefs_animation_smoothness_key), smoothness);
		editor.commit();
	}

	public static boolean getSkipStartup(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_skip_startup_key), Boolean.parseBoolean(context.getString(R.string.prefs_skip_startup_default)));
	}


	/**
	 * Presets 0 to 4 switch this on, no shown preset switches it off, and presets 5 to 21 leave it
	 * as it was.
	 */
	public static boolean getTranslator(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_translator_key), Boolean.parseBoolean(context.getString(R.string.prefs_translator_default)));
	}

	public static void setTranslator(Context context, boolean translator)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean(context.getString(R.string.prefs_translator_key), translator);
		editor.commit();
	}

	/**
	 * Preset 5 turns this on, presets 6 to 21 turn it off, and presets 0 to 4 leave it unchanged.
	 */
	public static boolean getAudioReverse(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_audio_reverse_key), Boolean.parseBoolean(context.getString(R.string.prefs_audio_reverse_default)));
	}

	public static void setAudioReverse(Context context, boolean audio_reverse)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean(context.getString(R.string.prefs_audio_reverse_key), audio_reverse);
		editor.commit();		
	}	

	public static boolean getContinuousTalking(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_continuous_talking_key), Boolean.parseBoolean(context.getString(R.string.prefs_continuous_talking_default)));
	}

	/**
	 * Parsed with Float.parseFloat, so text such as "1.5" or ".5" works, but empty or non-numeric
	 * text throws NumberFormatException.
	 */
	public static float getSpeechRate(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String rateStr = prefs.getString(context.getString(R.string.prefs_speech_rate_key), context.getString(R.string.prefs_speech_rate_default));
		return Float.parseFloat(rateStr);
	}

	public static boolean getBackgroundSound(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_background_sound_key), Boolean.parseBoolean(context.getString(R.string.prefs_background_sound_default)));
	}

	public static boolean getSpeechBubble(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_speech_bubble_key), Boolean.parseBoolean(context.getString(R.string.prefs_speech_bubble_default)));
	}

	/**
	 * Only the first character of the stored string is returned, so a stored "X" reads back as
	 * 'X'; an empty stored string would make charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public static char getKey(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String keyStr = prefs.getString(context.getString(R.string.prefs_key_key), context.getString(R.string.prefs_key_default));
		return keyStr.charAt(0);
	}	

	/**
	 * Stores the whole string as given, although getKey uses only its first character; every
	 * preset passes a single letter, "X" or "e".
	 */
	public static void setKey(Context context, String key)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_key_key), key);
		editor.commit();
	}	

	/**
	 * Pitch and correction values are kept as text and converted with Float.valueOf on each read,
	 * whose Float result is unboxed to float; text that does not parse fails here, not when it is
	 * written.
	 */
	public static float getFixedPitch(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String valueStr = prefs.getString(context.getString(R.string.prefs_fixed_pitch_key), context.getString(R.string.prefs_fixed_pitch_default));
		return Float.valueOf(valueStr);
	}	

	/**
	 * The string is stored without any check, so only a later getFixedPitch call finds out whether
	 * it parses; presets write 0.0, -2.5 or -10.0 here.
	 */
	public static void setFixedPitch(Context context, String fixed_pitch)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_fixed_pitch_key), fixed_pitch);
		editor.commit();
	}	

	public static float getPitchPull(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String valueStr = prefs.getString(context.getString(R.string.prefs_pitch_pull_key), context.getString(R.string.prefs_pitch_pull_default));
		return Float.valueOf(valueStr);
	}	

	/**
	 * Presets write 0.0, 0.1, 0.2 or 1.0 here.
	 */
	public static void setPitchPull(Context context, String pitch_pull)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_pitch_pull_key), pitch_pull);
		editor.commit();

	}	

	public static float getPitchShift(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String valueStr = prefs.getString(context.getString(R.string.prefs_pitch_shift_key), context.getString(R.string.prefs_pitch_shift_default));
		return Float.valueOf(valueStr);
	}	

	/**
	 * Preset values range from -9.0 to 12.0, with 0.0 used by presets 6 and 21.
	 */
	public static void setPitchShift(Context context, String pitch_shift)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_pitch_shift_key), pitch_shift);
		editor.commit();
	}	

	public static float getCorrStr(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String valueStr = prefs.getString(context.getString(R.string.prefs_corr_str_key), context.getString(R.string.prefs_corr_str_default));
		return Float.valueOf(valueStr);
	}	

	public static void setCorrStr(Context context, String corr_str)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_corr_str_key), corr_str);
		editor.commit();
	}	

	public static float getCorrSmooth(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String valueStr = prefs.getString(context.getString(R.string.prefs_corr_smooth_key), context.getString(R.string.prefs_corr_smooth_default));
		return Float.valueOf(valueStr);
	}	

	public static void setCorrSmooth(Context context, String corr_smooth)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_corr_smooth_key), corr_smooth);
		editor.commit();
	}	

	/**
	 * No preset and no setter here writes the formant settings, so applying a preset keeps
	 * whatever formant values were stored, or their defaults.
	 */
	public static boolean getFormantCorr(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.prefs_formant_corr_key), Boolean.parseBoolean(context.getString(R.string.prefs_formant_corr_default)));
	}

	public static float getFormantWarp(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String warpStr = prefs.getString(context.getString(R.string.prefs_formant_warp_key), context.getString(R.string.prefs_formant_warp_default));
		return Float.valueOf(warpStr);
	}

	/**
	 * Float.valueOf accepts a leading decimal point, so the ".5" written by applyPreset4 reads
	 * back as 0.5f, the same as "0.5".
	 */
	public static float getCorrMix(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String mixStr = prefs.getString(context.getString(R.string.prefs_corr_mix_key), context.getString(R.string.prefs_corr_mix_default));
		return Float.valueOf(mixStr);
	}
	
	public static void setCorrMix(Context context, String corr_mix)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_corr_mix_key), corr_mix);
		editor.commit();
	}	

	/**
	 * Falls back to the literal "-1" rather than to a resource default, so -1 means no rate has
	 * been stored yet; AudioEngine checks for exactly this value and calls AudioConfig.initialize
	 * before it builds its wave writer.
	 */
	public static int getSampleRate(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String rateStr = prefs.getString(context.getString(R.string.prefs_sample_rate_key), "-1");
		return Integer.parseInt(rateStr);
	}

	/**
	 * Written as decimal text via String.format("%d") so that getSampleRate can parse it back with
	 * Integer.parseInt; for example 44100 is stored as "44100".
	 */
	public static void setSampleRate(Context context, int sample_rate)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putString(context.getString(R.string.prefs_sample_rate_key), String.format("%d", sample_rate));
		editor.commit();
	}	


	/**
	 * As with the sample rate, -1 comes back until setBufferSizeAdjuster stores a value, which
	 * includes the time right after resetPreferences.
	 */
	public static int getBufferSizeAdjuster(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String bufferStr = prefs.getString(context.getString(R.string.prefs_buffer_size_adjuster_key), "-1");
		return Integer.parseInt(bufferStr);
	}	
  
	  public static void setBufferSizeAdjuster(Context context, int buffer_size_adjuster)
	  {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    Editor editor = prefs.edit();
	    editor.putString(context.getString(R.string.prefs_buffer_size_adjuster_key), String.format("%d", buffer_size_adjuster));
	    editor.commit();
	  }	

	/**
	 * An empty string means no track: AudioEngine builds a WaveReader only when the value is not
	 * "", and then treats it as a file name inside the instrumental directory.
	 */
	public static String getInstrumentalTrack(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.prefs_instrumental_track_key), "");
	}	

	/**
	 * clear() removes every key in the default preferences, not only the ones named here, and
	 * commit() finishes before AudioConfig.initialize is called; afterwards each getter returns
	 * its fallback, e.g. getSampleRate gives -1 until a rate is stored again.
	 */
	public static void resetPreferences(Context context)
	{
		// Clear all shared preferences
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		AudioConfig.initialize(context);
	}	



  /**
   * Each setter commits on its own, so a preset is written as a sequence of separate commits, here
   * eight, in the order listed.
   */
  public static void applyPreset0(Context context)
  {
		setTranslator(context, true);
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setPitchShift (context, "5.0");
		setCorrStr (context, "0.0");
		setCorrSmooth (context, "0.0");
		setCorrMix (context, "1.0");
		setKey(context, "X");
  }

  /**
   * Same as applyPreset0 except that the pitch shift is 8.0 instead of 5.0.
   */
  public static void applyPreset1(Context context)
  {
		setTranslator(context, true);
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setPitchShift (context, "8.0");
		setCorrStr (context, "0.0");
		setCorrSmooth (context, "0.0");
		setCorrMix (context, "1.0");
		setKey(context, "X");
  }

  /**
   * Unlike presets 0 and 1, this sets a fixed pitch of -2.5, a pull of 0.1, full correction
   * strength and smoothness of 1.0, and a shift of -8.0.
   */
  public static void applyPreset2(Context context)
  {
		setTranslator(context, true);
		setFixedPitch (context, "-2.5");
		setPitchPull (context, "0.1");
		setPitchShift (context, "-8.0");
		setCorrStr (context, "1.0");
		setCorrSmooth (context, "1.0");
		setCorrMix (context, "1.0");
		setKey(context, "X");
  }	

	/**
	 * Same as applyPreset1 except that the mix is 0.5 instead of 1.0.
	 */
	public static void applyPreset3(Context context)
  {
		setTranslator(context, true);
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setPitchShift (context, "8.0");
		setCorrStr (context, "0.0");
		setCorrSmooth (context, "0.0");
		setCorrMix (context, "0.5");
		setKey(context, "X");
  }	

	/**
	 * Same as applyPreset2 except that the mix is written as ".5", which reads back as 0.5.
	 */
	public static void applyPreset4(Context context)
  {
		setTranslator(context, true);
		setFixedPitch (context, "-2.5");
		setPitchPull (context, "0.1");
		setPitchShift (context, "-8.0");
		setCorrStr (context, "1.0");
		setCorrSmooth (context, "1.0");
		setCorrMix (context, ".5");
		setKey(context, "X");
  }	

	/**
	 * Only switches audio reverse on; pitch, correction, mix, key and translator keep whatever an
	 * earlier preset or the user stored.
	 */
	public static void applyPreset5(Context context)
  {
		setAudioReverse (context, true);
		
  }	
	
	/**
	 * Turns audio reverse off and sets shift, fixed pitch, pull, mix, strength and smoothness all
	 * to 0.0 with key "X"; translator is left untouched.
	 */
	public static void applyPreset6(Context context)
  {
		setAudioReverse (context, false);
		setCorrMix (context, "0.0");
		setPitchShift (context, "0.0");
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "0.0");
		setCorrSmooth (context, "0.0");		
		
  }	
	
	/**
	 * Presets 7 to 12 share one template: mix 1.0, strength and smoothness 1.0, key "X", no fixed
	 * pitch or pull; only the shift differs, being 4, 8, 12, -4, -6 and -9 in that order.
	 */
	public static void applyPreset7(Context context)
  {
		setAudioReverse (context, false);  
		setCorrMix (context, "1.0");
		setPitchShift (context, "4.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");
  }		

	public static void applyPreset8(Context context)
  {
		setAudioReverse (context, false);  
		setCorrMix (context, "1.0");
		setPitchShift (context, "8.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");	
  }			
	
	public static void applyPreset9(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "1.0");
		setPitchShift (context, "12.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");	
  }			
	
	public static void applyPreset10(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "1.0");
		setPitchShift (context, "-4.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");		
		
  }	
	
	public static void applyPreset11(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "1.0");
		setPitchShift (context, "-6.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");		
		
  }	
	
	public static void applyPreset12(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "1.0");
		setPitchShift (context, "-9.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");		
		
  }	
	
	 /**
	  * Presets 13 to 18 repeat the shifts of presets 7 to 12 in the same order, but with the mix
	  * at 0.5 instead of 1.0.
	  */
	 public static void applyPreset13(Context context)
  {
		setAudioReverse (context, false);  
		setCorrMix (context, "0.5");
		setPitchShift (context, "4.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");
  }		

	public static void applyPreset14(Context context)
  {
		setAudioReverse (context, false);  
		setCorrMix (context, "0.5");
		setPitchShift (context, "8.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");	
  }			
	
	public static void applyPreset15(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "0.5");
		setPitchShift (context, "12.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");	
  }			
	
	public static void applyPreset16(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "0.5");
		setPitchShift (context, "-4.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");		
		
  }	
	
	public static void applyPreset17(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "0.5");
		setPitchShift (context, "-6.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");		
		
  }	
	
	public static void applyPreset18(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "0.5");
		setPitchShift (context, "-9.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");		
		
  }	
	
	/**
	 * Differs from the other templates by using key "e", a shift of 2.0, a pull of 0.2, full
	 * strength and zero smoothness.
	 */
	public static void applyPreset19(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "1.0");
		setPitchShift (context, "2.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.2");
		setKey(context, "e");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "0.0");
  }			
	
	/**
	 * Same as applyPreset19 except that the mix is 0.5.
	 */
	public static void applyPreset20(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "0.5");
		setPitchShift (context, "2.0");		
		setFixedPitch (context, "0.0");
		setPitchPull (context, "0.2");
		setKey(context, "e");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "0.0");
  }		
	
		/**
		 * Uses no shift and instead sets a fixed pitch of -10.0 and a pull of 1.0, with mix,
		 * strength and smoothness all at 1.0.
		 */
		public static void applyPreset21(Context context)
  {
		setAudioReverse (context, false);  	
		setCorrMix (context, "1.0");
		setPitchShift (context, "0.0");		
		setFixedPitch (context, "-10.0");
		setPitchPull (context, "1.0");
		setKey(context, "X");
		setCorrStr (context, "1.0");
	  setCorrSmooth (context, "1.0");
  }		



}
