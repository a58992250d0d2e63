/*
 * Drives the Startup check screen through Robolectric as the launcher starts it, and checks the
 * status text it builds line by line, the dialogs it raises and the buttons it shows. Each test
 * builds a fresh Startup with launch() and moves the paused main looper on with advance(), so the
 * timed checks run in virtual time. It answers the latest AlertDialog with answer(), and uses
 * waitFor() where the add-on download and unpack work off the main thread. host() gives every test
 * a mounted card, free space and a recognizer, and tests change these shadows and set them back
 * before the next launch. Files unpacked by one launch stay for later launches in the same test.
 */
package com.fensaro.backtalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/** Check screen and add-on install, launched as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * The whole status text once every check passes; the first test compares it in full, so any
	 * change of wording or order of the lines breaks it.
	 */
	private static final String READY = "\n\nData/WiFi: ... Ok\nSD Check: ... Ok\nAdd-on's: ... Ok\nText-to-Speech: ... Ok"
			+ "\nVoice Recognition: ... Ok\n\n***SYSTEM READY***";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * host() registers an app for this intent and checkFailuresStopOrWarn removes it again, so
	 * both must use this same intent.
	 */
	private final Intent recognize = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

	@BeforeClass
	public static void server() {
		// @BeforeClass needs a static method; it runs once, before every test of the class.
		StandInServer.start();
	}

	@Before
	public void host() {
		// the host's part: a mounted SD card with 195 MB free, a speech recognizer app
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 50000 available blocks of Robolectric's 4096-byte StatFs blocks give 204,800,000 bytes,
		// about 195 MiB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Without an activity resolving this intent, the Voice Recognition check fails, as
		// checkFailuresStopOrWarn shows.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(recognize, app("com.example.recognizer"));
	}

	@Test
	public void launcherWalksChecksInstallsAddOnAndOpensMainScreen() throws Exception {
		// These folders and the .nomedia marker are required to exist before any Startup is
		// launched.
		for (String dir : new String[] { StoragePaths.getTempDir(), StoragePaths.getRecordingsDir(),
				StoragePaths.getInstrumentalDir(), StoragePaths.getAppFilesDir(), StoragePaths.getPicsDir() }) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		assertTrue(new File(StoragePaths.getTempDir(), ".nomedia").isFile());
		Startup startup = launch();
		assertEquals(View.GONE, startup.launchButton.getVisibility());
		// Three seconds of virtual time reach the add-on step, and the status stops at "Add-on's:
		// ... " while its question waits for an answer; advance(1000) and advance(2000) in
		// checkFailuresStopOrWarn reach only the first and second checks.
		advance(3000);
		assertEquals("\n\nData/WiFi: ... Ok\nSD Check: ... Ok\nAdd-on's: ... ", status(startup));

		// Yes starts the download and unpack, which run on other threads, so the test polls with
		// waitFor instead of advancing the clock.
		answer(R.string.gfxna_error_text, DialogInterface.BUTTON_POSITIVE);
		waitFor(startup, "Add-on's: ... Ok\nText-to-Speech: ... ");
		assertEquals(100, startup.downloadDialog.getProgress());
		// The last progress message names frequencyCount - 1, so the count runs from 0: with 5
		// frequencies the message ends in "Adding Frequency: 4".
		assertEquals("Adding Frequency: " + (startup.frequencyCount - 1), shadowOf(startup.progressDialog).getMessage());
		// Unpacking puts the archive's folder under both anim and files and must remove the
		// top-level copy, after which needsDownload() reports false.
		assertTrue(new File(startup.baseDir, "anim/btfreefiles1.70").isDirectory());
		assertTrue(new File(startup.baseDir, "files/btfreefiles1.70").isDirectory());
		assertFalse(startup.needsDownload());
		assertFalse(new File(startup.baseDir, "btfreefiles1.70").exists());

		// A passing voice-data check, and one more second, finishes Text-to-Speech and Voice
		// Recognition and gives SYSTEM READY.
		answerTtsCheck(startup, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		advance(1000);
		assertEquals(READY, status(startup));
		// The hidden linkImage and full alpha are checked only after this extra time, so a blink
		// still running would fail them.
		advance(1200); // blinkers stopped
		assertEquals(View.GONE, startup.linkImage.getVisibility());
		assertEquals(1f, startup.launchButton.getAlpha(), 0f);
		assertEquals(View.VISIBLE, startup.launchButton.getVisibility());

		// The tap must both start BackTalk and finish Startup; Robolectric records the started
		// intent instead of running it.
		Finger.tap(startup.launchButton);
		Intent main = shadowOf(startup).getNextStartedActivity();
		assertEquals(BackTalk.class.getName(), main.getComponent().getClassName());
		assertTrue(startup.isFinishing());
	}

	@Test
	public void addOnFailuresAskAgainOrStop() throws Exception {
		// 10000 blocks × 4096 bytes = 40,960,000 bytes, about 39 MB, which makes the add-on step
		// fail and raise the no-space dialog after Yes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
		Startup startup = launch();
		advance(3000);
		answer(R.string.gfxna_error_text, DialogInterface.BUTTON_POSITIVE);
		assertTrue(status(startup).endsWith("Add-on's: ... Failed!"));
		answer(R.string.nosdspace_error_text, DialogInterface.BUTTON_POSITIVE);
		// The shadow's stats stay for the rest of the test, so the space is restored before the
		// next launch.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

		// the server has no such archive: the network-down text, only abort left
		startup = launch();
		advance(3000);
		// The field is changed after launch but before Yes, so the download started by Yes reads
		// the changed address.
		startup.addonUrl += "0";
		answer(R.string.gfxna_error_text, DialogInterface.BUTTON_POSITIVE);
		// The network-down text follows "Failed!" directly, with no line break.
		waitFor(startup, "Add-on's: ... Failed!" + context.getString(R.string.networkdown_error_text));
		assertEquals(View.VISIBLE, startup.abortButton.getVisibility());
		assertEquals(View.GONE, startup.launchButton.getVisibility());

		// an unreadable archive: asks again
		startup = launch();
		advance(3000);
		// A file that is not an archive leads to the Redo prompt, not to the abort-only outcome
		// above.
		startup.addonUrl = "http://www.appmaker.example/backtalkfree/pics/filelist.txt";
		answer(R.string.gfxna_error_text, DialogInterface.BUTTON_POSITIVE);
		waitFor(startup, "Add-on's: ... Failed!\nRedo Add-on's: ...");

		// an archive without the folders of this add-on: asks again with the unzip error; No stops
		startup = launch();
		advance(3000);
		// No folder of this name is in the archive, so unpacking fails with the unzip error; the
		// check below requires that no folder of that name is left behind.
		startup.addonFileName = "btfreefiles0.00";
		answer(R.string.gfxna_error_text, DialogInterface.BUTTON_POSITIVE);
		waitFor(startup, "Add-on's: ... Failed!\nRedo Add-on's: ...");
		assertFalse(new File(startup.baseDir, "btfreefiles0.00").exists());
		// The Redo dialog's message is the unzip error, a blank line, then the usual add-on
		// question.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.unzip_error_text) + "\n\n" + context.getString(R.string.gfxna_error_text),
				shadowOf(again).getMessage().toString());
		Finger.tap(again.getButton(DialogInterface.BUTTON_NEGATIVE));
		// Idling lets the work posted by the No click run before the status is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(status(startup).endsWith("...Not Downloaded"));
		assertEquals(View.GONE, startup.satelliteImage.getVisibility());

		// add-on in place (unpacked above): long-press on the satellite downloads it again
		startup = launch();
		advance(3000);
		// With the add-on unpacked by an earlier launch, no question is asked and the status goes
		// straight on to Text-to-Speech.
		assertTrue(status(startup).endsWith("Add-on's: ... Ok\nText-to-Speech: ... "));
		startup.satelliteImage.performLongClick();
		answer(R.string.gfxna_redownload_text, DialogInterface.BUTTON_POSITIVE);
		waitFor(startup, "***Redownloading Add-on's: ***\nAdd-on's: ...Ok\nText-to-Speech: ... ");
		// After the redownload the top-level unpacked folder must be gone again, as in the first
		// test.
		assertFalse(new File(startup.baseDir, "btfreefiles1.70").exists());
	}

	@Test
	public void checkFailuresStopOrWarn() throws Exception {
		Startup startup = launch();
		// With these two files in place the add-on check passes without its question, so after
		// three seconds the test goes straight to the TTS answer.
		new File(startup.baseDir, "anim/screenkick").mkdirs();
		assertTrue(new File(startup.baseDir, "anim/screenkick/screenkick27.png").createNewFile());
		assertTrue(new File(startup.baseDir, "files/izar4.png").createNewFile());

		// no TTS data, No TTS: goes on and ends with the no-voice-features warning
		advance(3000);
		answerTtsCheck(startup, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		answer(R.string.tts_error_text, DialogInterface.BUTTON_NEGATIVE);
		advance(500);
		assertTrue(status(startup).endsWith("Text-to-Speech: ... Not Installed\nVoice Recognition: ... Ok"
				+ "\n\n***WARNING: NO VOICE FEATURES***\n\nYou will only be able to\nText Izar the Alien if\nyou choose to launch."));
		assertEquals(View.VISIBLE, startup.abortButton.getVisibility());
		// The launch button stays dimmed at alpha 100/255, about 0.39, while the abort button
		// shows.
		assertEquals(100 / 255F, startup.launchButton.getAlpha(), 0f);

		// no TTS data, Install: the installer opens and the screen closes
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA),
				app("com.example.tts"));
		startup = launch();
		advance(3000);
		answerTtsCheck(startup, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		answer(R.string.tts_error_text, DialogInterface.BUTTON_POSITIVE);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(startup).getNextStartedActivity().getAction());
		assertTrue(startup.isFinishing());

		// no recognizer: Failed! and its dialog, launch still offered
		shadowOf(context.getPackageManager()).removeResolveInfosForIntent(recognize, "com.example.recognizer");
		startup = launch();
		advance(3000);
		answerTtsCheck(startup, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		advance(1000);
		assertTrue(status(startup).endsWith("Voice Recognition: ... Failed!"));
		answer(R.string.voice_error_text, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, startup.launchButton.getVisibility());

		// no SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startup = launch();
		advance(2000);
		assertEquals("\n\nData/WiFi: ... Ok\nSD Check: ... Failed!", status(startup));
		answer(R.string.sdna_error_text, DialogInterface.BUTTON_POSITIVE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// no network: the blinkers stop and abort closes the screen
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startup = launch();
		advance(1000);
		assertEquals("\n\nData/WiFi: ... Failed!", status(startup));
		answer(R.string.network_error_text, DialogInterface.BUTTON_POSITIVE);
		// The alpha is taken and compared again 300 ms later; an unchanged value means the
		// blinking has stopped.
		float alpha = startup.launchButton.getAlpha();
		advance(300);
		assertEquals(alpha, startup.launchButton.getAlpha(), 0f);
		assertEquals(View.GONE, startup.linkImage.getVisibility());
		Finger.tap(startup.abortButton);
		assertTrue(startup.isFinishing());

		// the skip-startup setting: straight to the main screen
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.prefs_skip_startup_key), false).commit();
		startup = launch();
		assertEquals(BackTalk.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(startup.isFinishing());
	}

	private Startup launch() {
		// The package's launch intent gives Startup the same intent the launcher sends; setup()
		// takes it through create, start, resume and visible.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Startup.class, launcher).setup().get();
	}

	private static ResolveInfo app(String packageName) {
		// A package and activity name are enough for the shadow package manager to resolve an
		// intent to this app.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		return info;
	}

	private static void advance(long ms) {
		// Runs every main-looper task due within ms of virtual time; Robolectric's paused looper
		// otherwise runs no delayed task.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static String status(Startup startup) {
		return startup.statusText.getText().toString();
	}

	private void answer(int messageId, int button) {
		// The message must match before the tap, so a different dialog fails the test instead of
		// being clicked; idling then runs the click's posted work.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(messageId), shadowOf(dialog).getMessage().toString());
		Finger.tap(dialog.getButton(button));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The TTS engine's part: answers the data check that Startup starts one second after the add-on step. */
	private static void answerTtsCheck(Startup startup, int result) {
		advance(1000);
		IntentForResult check = shadowOf(startup).getNextStartedActivityForResult();
		// Asserted so that a change to the request code Startup uses is caught here.
		assertEquals(9887, check.requestCode);
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		// receiveResult delivers the result to Startup's onActivityResult with the request code
		// recorded for that intent.
		shadowOf(startup).receiveResult(check.intent, result, new Intent());
	}

	/** Download and unpack run on their own threads: lets them work, up to 20 s. */
	private static void waitFor(Startup startup, String tail) throws InterruptedException {
		// Each turn idles the main looper so that results posted back by the worker threads reach
		// the status text.
		for (int i = 0; i < 400 && !status(startup).endsWith(tail); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Compares the text's end with tail, so a failure shows the actual text; Math.max keeps a
		// status shorter than tail from giving a negative index, so the whole text is compared.
		assertEquals(tail, status(startup).substring(Math.max(0, status(startup).length() - tail.length())));
	}
}
