package com.fensaro.backtalkfree;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings screen, with the sound preset list and the reset entry.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		findPreference(getString(R.string.prefs_sound_preset_key)).setOnPreferenceClickListener(new PresetClickListener(this));
		findPreference(getString(R.string.prefs_reset_key)).setOnPreferenceClickListener(new ResetPrefsClickListener(this));

		// The instrumental track is a WAV file of the instrumental folder, or none (an empty name).
		ArrayList<String> tracks = new ArrayList<String>();
		tracks.add("");
		String[] names = new File(StoragePaths.getInstrumentalDir()).list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (name.toLowerCase().endsWith(".wav")) {
					tracks.add(name);
				}
			}
		}
		String[] values = tracks.toArray(new String[tracks.size()]);
		String[] entries = values.clone();
		entries[0] = getString(R.string.prefs_instrumental_track_none);
		ListPreference track = (ListPreference) findPreference(getString(R.string.prefs_instrumental_track_key));
		track.setEntries(entries);
		track.setEntryValues(values);
	}
}
