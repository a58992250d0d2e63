/*
 * Opens the settings screen as the main screen's button does and checks through AppPrefs that taps
 * on its entries, its preset list and its reset dialog change the stored values. tap finds a
 * preference by the string of its key, finds that preference's position in the list adapter,
 * scrolls the list so the row exists and taps the row's view. idle drains the main looper after
 * each step, so the list is laid out and dialogs open or close before the next assertion.
 */
package com.fensaro.backtalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private Preferences preferences;

	@Before
	public void setUp() {
		// Opened as the main screen's settings button opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preferences.class);
		preferences = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the entry of the setting with the key's string resource, as a user does. */
	private void tap(int keyId) {
		// Throws a NullPointerException, rather than the AssertionError below, when no preference
		// has this key.
		Preference preference = preferences.findPreference(preferences.getString(keyId));
		ListView list = preferences.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int position = 0; position < adapter.getCount(); position++) {
			if (adapter.getItem(position) == preference) {
				// scrolled to it, as a finger does
				list.setSelection(position);
				idle();
				Finger.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
				idle();
				return;
			}
		}
		// Reached when the preference is not a row of this list.
		throw new AssertionError("not on the screen: " + preference.getKey());
	}

	@Test
	public void everySettingIsOnTheScreenAndAChangeIsWhatAppPrefsReturns() throws Exception {
		// Reflection over every R.string field named prefs_*_key: each such key must name a
		// preference on the screen.
		for (Field field : R.string.class.getFields()) {
			if (field.getName().startsWith("prefs_") && field.getName().endsWith("_key")) {
				assertNotNull(field.getName(), preferences.findPreference(preferences.getString(field.getInt(null))));
			}
		}
		// Defaults: audio reverse off and idle animation on; a tap on either entry flips it.
		assertFalse(AppPrefs.getAudioReverse(preferences));
		tap(R.string.prefs_audio_reverse_key);
		assertTrue(AppPrefs.getAudioReverse(preferences));
		assertTrue(AppPrefs.getIdleAnimation(preferences));
		tap(R.string.prefs_idle_animation_key);
		assertFalse(AppPrefs.getIdleAnimation(preferences));
	}

	@Test
	public void aPresetAppliesItsValues() {
		tap(R.string.prefs_sound_preset_key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The preset list has 22 entries, and the entry at index 19 carries the
		// sound_preset_option21 label.
		assertEquals(22, dialog.getListView().getAdapter().getCount());
		assertEquals(preferences.getString(R.string.sound_preset_option21), dialog.getListView().getAdapter().getItem(19));
		shadowOf(dialog).clickOnItem(19);
		// Picking the entry applies its values at once, before the dialog is closed.
		assertEquals('e', AppPrefs.getKey(preferences));
		assertEquals(2.0f, AppPrefs.getPitchShift(preferences), 0);
		assertEquals(0.2f, AppPrefs.getPitchPull(preferences), 0);
		assertEquals(0.0f, AppPrefs.getCorrSmooth(preferences), 0);
		assertEquals(1.0f, AppPrefs.getCorrMix(preferences), 0);
		// Picking another preset turns reverse on but leaves the key at 'e' from the preset
		// before.
		shadowOf(dialog).clickOnItem(5);
		assertTrue(AppPrefs.getAudioReverse(preferences));
		assertEquals('e', AppPrefs.getKey(preferences));
	}

	@Test
	public void resetAsksThenRestoresTheDefaults() {
		// Preset 21 and a sample rate of 1234 put non-default values in place, so the reset has
		// something to restore.
		AppPrefs.applyPreset21(preferences);
		AppPrefs.setSampleRate(preferences, 1234);
		tap(R.string.prefs_reset_key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling closes the dialog, keeps the preset's -10 fixed pitch and leaves the screen
		// open.
		Finger.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(-10.0f, AppPrefs.getFixedPitch(preferences), 0);
		assertFalse(preferences.isFinishing());

		tap(R.string.prefs_reset_key);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		idle();
		// Each default is parsed from its string resource, the same way the stored value is
		// checked.
		assertEquals(Float.parseFloat(preferences.getString(R.string.prefs_fixed_pitch_default)), AppPrefs.getFixedPitch(preferences), 0);
		assertEquals(Float.parseFloat(preferences.getString(R.string.prefs_pitch_shift_default)), AppPrefs.getPitchShift(preferences), 0);
		assertEquals(preferences.getString(R.string.prefs_key_default).charAt(0), AppPrefs.getKey(preferences));
		assertEquals(Integer.parseInt(preferences.getString(R.string.prefs_character_timeout_default)), AppPrefs.getCharacterTimeout(preferences));
		assertEquals(Float.parseFloat(preferences.getString(R.string.prefs_speech_rate_default)), AppPrefs.getSpeechRate(preferences), 0);
		// AudioConfig.initialize has found the microphone's sample rate and buffer again.
		assertNotEquals(1234, AppPrefs.getSampleRate(preferences));
		assertTrue(AppPrefs.getSampleRate(preferences) > 0);
		assertTrue(AppPrefs.getBufferSizeAdjuster(preferences) > 0);
		// After the reset the screen finishes.
		assertTrue(preferences.isFinishing());
	}
}
