/*
 * Shows a single-choice dialog of sound presets when the preference is clicked. The tapped index
 * goes to PresetSelectListener, which applies the matching AppPrefs preset.
 */
package com.fensaro.backtalkfree;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * A preference listener for "Sound Preset"
 *
 */
class PresetClickListener implements Preference.OnPreferenceClickListener
	{
	final Preferences preferences;
	
	PresetClickListener(Preferences preferences)
		{
		this.preferences = preferences;
		}

	/**
	 * The order of the 22 entries is what ties each label to a preset: position 0 applies
	 * applyPreset0 and so on up to position 21. The resource suffixes, which jump from 19 to 21,
	 * 28 and 35, play no part. Inserting or reordering an entry shifts every later preset.
	 */
	@Override
	public boolean onPreferenceClick(Preference sound_preset)
		{
		// Show a list presets to select from
		CharSequence[] presets = new CharSequence[] {
				preferences.getString(R.string.sound_preset_option1),
				preferences.getString(R.string.sound_preset_option2),
				preferences.getString(R.string.sound_preset_option3),
				preferences.getString(R.string.sound_preset_option4),
				preferences.getString(R.string.sound_preset_option5),
				preferences.getString(R.string.sound_preset_option6),
				preferences.getString(R.string.sound_preset_option7),
				preferences.getString(R.string.sound_preset_option8),
				preferences.getString(R.string.sound_preset_option9), 
				preferences.getString(R.string.sound_preset_option10),
				preferences.getString(R.string.sound_preset_option11),
				preferences.getString(R.string.sound_preset_option12),
				preferences.getString(R.string.sound_preset_option13), 
				preferences.getString(R.string.sound_preset_option14),
				preferences.getString(R.string.sound_preset_option15),
				preferences.getString(R.string.sound_preset_option16),
				preferences.getString(R.string.sound_preset_option17), 
				preferences.getString(R.string.sound_preset_option18),
				preferences.getString(R.string.sound_preset_option19),
				preferences.getString(R.string.sound_preset_option21),
				preferences.getString(R.string.sound_preset_option28),
				preferences.getString(R.string.sound_preset_option35)				
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(preferences);
		builder.setTitle(R.string.sound_preset_title);
		// With a null listener the OK button only closes the dialog; choices are already saved by
		// then.
		builder.setPositiveButton("OK", null);
		// A checked index of -1 starts with nothing selected, and each tap calls the listener at
		// once while the dialog stays open, so tapping several entries writes each preset in turn.
		builder.setSingleChoiceItems(presets, -1, new PresetSelectListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		
		// Returning true marks the click as handled.
		return true;
		}

	}
