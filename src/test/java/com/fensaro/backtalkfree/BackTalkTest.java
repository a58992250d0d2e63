/*
 * Robolectric tests that drive BackTalk through its startup animation, idle timer, fling zones,
 * shake detection, both sliding panels and their buttons. Before each test addOnAndDevice writes
 * an add-on folder with three frames per animation and the sounds, registers each sound with
 * ShadowMediaPlayer and adds an accelerometer. Tests launch through launch() or started(), move
 * the main looper's clock with advance(), and read Izar's state through frame(). The controller
 * field lets a test pause or destroy the activity it launched.
 */
package com.fensaro.backtalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Main screen: start, idle, touches, shake, panels and buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackTalkTest {
	/**
	 * Add-on folder names; addOnAndDevice writes name1.png to name3.png in each. frame() reports
	 * BackTalk's own names, such as StartupAnimation1.png, not these.
	 */
	private static final String[] ANIMATIONS = { "startup", "idle2", "idle4", "idle5", "idle6", "idle7", "idle8",
			"headhitright", "headbumpright", "flingright", "flingleft", "flingdown", "screenkick" };
	/**
	 * Each is also registered with ShadowMediaPlayer, which needs a MediaInfo for a data source
	 * before the activity can play it.
	 */
	private static final String[] SOUNDS = { "shiphum8.ogg", "start_sound.ogg", "glasskick.ogg", "talktome.ogg",
			"toetouch.ogg" };
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shared with the shadow that adds the accelerometer and sends its events.
	 */
	private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

	/**
	 * Runs before each test; files are overwritten with REPLACE_EXISTING, not deleted, so every
	 * test sees the same set.
	 */
	@Before
	public void addOnAndDevice() throws IOException {
		// the unpacked add-on: three placeholder frames per animation, and the sounds
		File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.fensaro.backtalkfree");
		for (String name : ANIMATIONS) {
			for (int frame = 1; frame <= 3; frame++) {
				write(new File(data, "anim/" + name + "/" + name + frame + ".png"));
			}
		}
		for (String sound : SOUNDS) {
			File file = new File(data, "snds/" + sound);
			write(file);
			// 2000 ms duration and no preparation delay: prepare finishes at once and each sound
			// plays two seconds of shadow time.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new MediaInfo(2000, 0));
		}
		// the host's accelerometer
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// Without it getDefaultSensor returns null and no shake event can be sent.
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private static void write(File file) throws IOException {
		file.getParentFile().mkdirs();
		// Every frame and sound is a copy of one drawable PNG; the relative path needs the module
		// folder as working directory.
		Files.copy(Paths.get("src/main/res/drawable/motionless1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Set by each launch(), so pause or destroy acts on the latest activity.
	 */
	private ActivityController<BackTalk> controller;

	private BackTalk launch() {
		// setup() moves the activity through create, start and resume, so its listeners are live
		// on return.
		controller = Robolectric.buildActivity(BackTalk.class, new Intent(context, BackTalk.class)).setup();
		return controller.get();
	}

	private static void advance(long millis) {
		// Runs main-looper tasks due within millis of shadow time, so posted frames and panel
		// slides move without real waiting.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Launches, after the first run, and lets the startup animation (3 frames) run out. */
	private BackTalk started() {
		// first_run false skips the greeting, which greetingFollowsStartupOnlyOnFirstRun checks.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_run", false).commit();
		BackTalk talk = launch();
		// 1000 ms is past the three-frame startup animation, so Izar is back on the motionless
		// frames.
		advance(1000);
		return talk;
	}

	private static int visibility(BackTalk talk, int id) {
		return talk.findViewById(id).getVisibility();
	}

	private static int background(View view) {
		Drawable drawable = view.getBackground();
		// 0 with no background; otherwise the resource id the drawable came from, comparable with
		// R.drawable ids.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** The add-on frame Izar shows, or null for the motionless frames. */
	private static String frame(BackTalk talk) {
		Drawable drawable = talk.findViewById(R.id.simple_anim).getBackground();
		// For an add-on frame the name is built from BackTalk's fields, e.g. StartupAnimation with
		// frame 1 gives StartupAnimation1.png.
		return drawable instanceof AnimationDrawable ? null : talk.animationName + talk.animationFrame + ".png";
	}

	private static void fling(BackTalk talk, float y1, float x2, float y2, float velocityX, float velocityY) {
		long now = SystemClock.uptimeMillis();
		// Both events start at x 200; the velocities passed to onFling are used as given, with no
		// velocity tracking.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, y1, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, y2, 0);
		// The touch listener of simple_anim must be the GestureHandler for this cast to work.
		GestureHandler handler = (GestureHandler) shadowOf((View) talk.findViewById(R.id.simple_anim)).getOnTouchListener();
		handler.onFling(down, up, velocityX, velocityY);
	}

	/** Advances the clock until Izar animates again; gives the time it took. */
	private static long untilAnimated(BackTalk talk) {
		long waited = 0;
		// The bound stops the loop for a still Izar; in steps of 50 ms a wait with no animation
		// ends exactly at IDLE_DELAY + 10000 when that bound is a multiple of 50, which
		// backgroundSoundAndIdleSettingsOffKeepHumSilentAndIzarStill relies on.
		while (frame(talk) == null && waited < BackTalk.IDLE_DELAY + 10000) {
			advance(50);
			waited += 50;
		}
		return waited;
	}

	private static void openSidePanel(BackTalk talk) {
		Finger.tap(talk.controlPanel2Handle);
		advance(1000);
		assertTrue(talk.controlPanel2.isOpened());
	}

	/** A screen Y in the fling zones' 533-unit scale, as pixels of this screen. */
	private static float zone(BackTalk talk, int units) {
		// For a screen 800 pixels tall, 140 units give 140 * 800 / 533.0 + 1, about 211.1 pixels.
		return units * talk.getResources().getDisplayMetrics().heightPixels / 533.0F + 1;
	}

	@Test
	public void startPlaysHumAndStartupAnimationThenIdles() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_run", false).commit();
		BackTalk talk = launch();
		MediaPlayer hum = talk.backgroundPlayer;
		assertTrue(hum.isPlaying());
		assertTrue(hum.isLooping());
		assertEquals("StartupAnimation1.png", frame(talk));
		advance(70);
		assertEquals("StartupAnimation2.png", frame(talk));
		assertEquals(View.VISIBLE, visibility(talk, R.id.SkipAnim));
		// During startup the panel handle has no background and the panel is closed.
		assertEquals(0, background(talk.controlPanelHandle));
		assertFalse(talk.controlPanel.isOpened());

		advance(1000);
		// back at the motionless frames, handles restored
		assertEquals(View.GONE, visibility(talk, R.id.SkipAnim));
		assertEquals(R.drawable.controlpanelup, background(talk.controlPanelHandle));
		assertEquals(R.drawable.control2btn, background(talk.controlPanel2Handle));
		assertNull(frame(talk));

		// a quiet spell brings an idle animation with the skip button
		assertTrue(untilAnimated(talk) > BackTalk.IDLE_DELAY);
		// The message shows the actual frame name on failure.
		assertTrue(frame(talk), frame(talk).matches("Idle\\dAnimation1.png"));
		assertEquals(View.VISIBLE, visibility(talk, R.id.SkipAnim));
	}

	@Test
	public void headFlingHitsIzar() {
		BackTalk talk = started();
		float y = zone(talk, 140);
		// The swipe goes to the decor view, so it takes the real touch path instead of the direct
		// onFling call of fling().
		Finger.swipe(talk.getWindow().getDecorView(), 40, y, 180, y, 100);
		assertEquals("HeadHitRightAnimation1.png", frame(talk));
		assertTrue(BackTalk.lastSound == 102 || BackTalk.lastSound == 105);
		assertEquals(1, talk.gestureCount);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibrator shadow holds the last duration: 100 ms for a head hit.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void shakeFlingsIzarSideways() throws InterruptedException {
		BackTalk talk = started();
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The first reading rests with gravity on z, then three readings swing back and forth.
		float[][] readings = { { 0, 0, 9.8F }, { 12, 6, 20 }, { -12, -6, 0 }, { 12, 6, 20 } };
		for (float[] values : readings) {
			// the detector reads the wall clock
			Thread.sleep(150);
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		}
		assertTrue(frame(talk), frame(talk).matches("Fling(Left|Right)Animation1.png"));
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// the detector is let go while the screen is away
		controller.pause();
		// No listeners left shows the detector is unregistered on pause.
		assertTrue(shadowSensors.getListeners().isEmpty());
	}

	@Test
	public void controlPanelButtonsOpenTheirScreens() {
		BackTalk talk = started();
		Finger.tap(talk.controlPanelHandle);
		advance(1000);
		assertTrue(talk.controlPanel.isOpened());
		assertEquals(R.drawable.controlpanel2down, background(talk.controlPanelHandle));
		Finger.tap(talk.findViewById(R.id.ChatHistoryButton));
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own start.
		assertEquals(ChatHistory.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
		Finger.tap(talk.findViewById(R.id.RecordingsButton));
		assertEquals(RecordingLibrary.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
		Finger.tap(talk.findViewById(R.id.PhotosButton));
		assertEquals(IzarPicMenu.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
		Finger.tap(talk.findViewById(R.id.RateButton));
		assertEquals("market://details?id=com.example.backtalk2", shadowOf(talk).getNextStartedActivity().getDataString());
		Finger.tap(talk.findViewById(R.id.MarketButton));
		assertEquals("market://details?id=com.fensaro.backtalkfree", shadowOf(talk).getNextStartedActivity().getDataString());
		Finger.tap(talk.findViewById(R.id.SettingsButton));
		IntentForResult settings = shadowOf(talk).getNextStartedActivityForResult();
		assertEquals(Preferences.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(BackTalk.PREFERENCES_REQUEST, settings.requestCode);

		// the changed background-sound setting is read when the settings screen returns
		PreferenceManager.getDefaultSharedPreferences(talk).edit()
				.putBoolean(talk.getString(R.string.prefs_background_sound_key), false).commit();
		// receiveResult calls onActivityResult with the preference already changed, so the hum
		// must stop.
		shadowOf(talk).receiveResult(settings.intent, android.app.Activity.RESULT_OK, null);
		assertFalse(talk.backgroundPlayer.isPlaying());

		// no market app on this device
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, the Rate intent resolves nowhere and throws
		// ActivityNotFoundException; the toast shows the activity catches it.
		Finger.tap(talk.findViewById(R.id.RateButton));
		assertEquals(context.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backgroundSoundAndIdleSettingsOffKeepHumSilentAndIzarStill() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.prefs_background_sound_key), false)
				.putBoolean(context.getString(R.string.prefs_idle_animation_key), false).commit();
		BackTalk talk = started();
		assertTrue(talk.backgroundPlayer.isLooping());
		assertFalse(talk.backgroundPlayer.isPlaying());
		// Reaching the bound exactly means Izar never animated in the whole wait.
		assertEquals(BackTalk.IDLE_DELAY + 10000, untilAnimated(talk));
		assertEquals(R.drawable.controlpanelup, background(talk.controlPanelHandle));
	}

	@Test
	public void greetingFollowsStartupOnlyOnFirstRun() {
		// No first_run value is stored yet, so this launch is the first run.
		launch();
		advance(1000);
		assertTrue(ShadowToast.showedToast(context.getString(R.string.init_dialog_text)));
		// textToSpeech is static; its shadow keeps the last text synthesized to a file.
		ShadowTextToSpeech voice = Shadow.extract(BackTalk.textToSpeech);
		assertTrue(voice.getLastSynthesizeToFileText().startsWith("I've cleared our communication channel"));
		controller.pause().stop().destroy();

		// Clears recorded toasts so the check below sees only the second launch's.
		ShadowToast.reset();
		launch();
		advance(1000);
		assertFalse(ShadowToast.showedToast(context.getString(R.string.init_dialog_text)));
	}

	@Test
	public void flingZonesAndSpeedsChooseTheReaction() {
		BackTalk talk = launch();
		float head = zone(talk, 140), body = zone(talk, 300), feet = zone(talk, 460);
		// no reaction before the startup animation is over
		fling(talk, head, 400, head, 1500, 0);
		assertEquals("StartupAnimation1.png", frame(talk));
		advance(1000);

		fling(talk, head, 400, head, 2000, 0);
		// 2000 gives only the smash toast, with Izar left on the motionless frames.
		assertEquals(context.getString(R.string.headsmash_text), ShadowToast.getTextOfLatestToast());
		assertNull(frame(talk));
		fling(talk, head, 400, head, 1500, 0);
		assertEquals("HeadHitRightAnimation1.png", frame(talk));
		fling(talk, head, 400, head, 900, 0);
		assertEquals("HeadBumpRightAnimation1.png", frame(talk));
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(60, shadowOf(vibrator).getMilliseconds());
		// Negative x velocity: a leftward fling across the body.
		fling(talk, body, 0, body, -900, 0);
		assertEquals("FlingLeftAnimation1.png", frame(talk));
		fling(talk, feet, 0, feet, -900, 0);
		assertEquals(context.getString(R.string.cartwheel_text), ShadowToast.getTextOfLatestToast());
		// Five counted: smash, hit, bump, left fling and cartwheel.
		assertEquals(5, talk.gestureCount);
		// too short, above the head, between head and body, rightward at the feet: nothing
		fling(talk, head, 290, head, 1500, 0);
		fling(talk, zone(talk, 30), 400, zone(talk, 30), 1500, 0);
		fling(talk, zone(talk, 240), 400, zone(talk, 240), 1500, 0);
		fling(talk, feet, 400, feet, 900, 0);
		assertEquals(5, talk.gestureCount);

		// An upward fling, body to head, with y velocity -700.
		fling(talk, body, 200, head, 100, -700);
		assertEquals(context.getString(R.string.flingup_text), ShadowToast.getTextOfLatestToast());
		fling(talk, head, 200, body, 100, 500);
		assertEquals(6, talk.gestureCount);
		talk.controlPanel.open();
		// With the panel open, a 700 downward fling plays FlingDown, closes the panel and clears
		// its handle.
		fling(talk, head, 200, body, 100, 700);
		assertEquals("FlingDownAnimation1.png", frame(talk));
		assertFalse(talk.controlPanel.isOpened());
		assertEquals(0, background(talk.controlPanelHandle));
	}

	@Test
	public void skipReturnsToMotionlessAndTheGreetingStillFollows() {
		BackTalk talk = launch();
		assertTrue(talk.soundPlayer.isPlaying());
		Finger.tap(talk.findViewById(R.id.SkipAnim));
		// Skip stops the sound, hides itself and restores the handle at once.
		assertNull(frame(talk));
		assertFalse(talk.soundPlayer.isPlaying());
		assertEquals(View.GONE, visibility(talk, R.id.SkipAnim));
		assertEquals(R.drawable.controlpanelup, background(talk.controlPanelHandle));
		advance(1000);
		assertNull(frame(talk));
		assertTrue(ShadowToast.showedToast(context.getString(R.string.init_dialog_text)));
	}

	@Test
	public void sidePanelButtonsAnimateOnceAndKickHoldsIdleForItsCountdown() {
		BackTalk talk = started();
		Finger.tap(talk.controlPanelHandle);
		advance(1000);
		openSidePanel(talk);
		assertFalse(talk.controlPanel.isOpened());

		Finger.tap(talk.findViewById(R.id.FlingDownButton));
		assertTrue(frame(talk), frame(talk).startsWith("FlingDownAnimation"));
		assertFalse(talk.controlPanel2.isOpened());
		// The button closes the side panel and clears its handle until the animation ends.
		assertEquals(0, background(talk.controlPanel2Handle));
		advance(1000);
		assertNull(frame(talk));
		assertEquals(R.drawable.control2btn, background(talk.controlPanel2Handle));

		openSidePanel(talk);
		Finger.tap(talk.findViewById(R.id.ScreenKickButton));
		assertTrue(frame(talk), frame(talk).startsWith("ScreenKickAnimation"));
		assertTrue(talk.soundPlayer.isPlaying());
		advance(1000);
		assertNull(frame(talk));
		// Measured from 1000 ms after the kick, the wait is over IDLE_DELAY + 2000, so the kick
		// holds idle off longer than a plain quiet spell.
		assertTrue(untilAnimated(talk) > BackTalk.IDLE_DELAY + 2000);
		assertTrue(frame(talk), frame(talk).matches("Idle\\dAnimation1.png"));

		// the action offers the full version; without a market app its OK only tells so
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		openSidePanel(talk);
		Finger.tap(talk.findViewById(R.id.ActionButton));
		Dialog dialog = ShadowDialog.getLatestDialog();
		Finger.tap(dialog.findViewById(R.id.FullOkButton));
		assertEquals(context.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
		// OK dismisses the dialog even when the store could not open.
		assertFalse(dialog.isShowing());

		boolean translator = AppPrefs.getTranslator(talk);
		Finger.tap(talk.findViewById(R.id.ChannelButton));
		assertEquals(!translator, AppPrefs.getTranslator(talk));
	}
}
