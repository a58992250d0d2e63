/*
 * Drives BackTalk's voice features through Robolectric. Recognizer answers come in through
 * receiveResult, the TTS engine through its shadow's synthesize-to-file result plus a WAV written
 * by the test, and the microphone through a ShadowAudioRecord source fed from a generated tone.
 * Each test then reads theVoice.wav in the recordings folder at 44100 Hz and compares its samples
 * with what was fed in: plain, reversed, or mixed with an instrumental track. launch() sets up the
 * recognizer, media lengths and first_run before creating the activity, and record() waits until
 * the microphone source has run dry. tearDown() undoes the process-wide property and the static
 * audio settings that tests change.
 */
package com.fensaro.backtalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Talk by voice and record and transform voice, from the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	// Keeps the text-to-speech shadow from writing the words as text where the engine's audio goes
	private static final String SHADOW_WRITES_NO_TTS_FILE = "robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The output every test reads: the voice BackTalk writes after recording or speaking.
	 */
	private final File voice = new File(StoragePaths.getRecordingsDir(), "theVoice.wav");
	/**
	 * Counts microphone reads that returned no samples; record() waits on it to know the whole
	 * tone was consumed.
	 */
	private final AtomicInteger emptyReads = new AtomicInteger();

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@After
	public void tearDown() {
		System.clearProperty(SHADOW_WRITES_NO_TTS_FILE);
		ShadowAudioRecord.clearSource();
		ShadowAudioTrack.setMinBufferSize(1024);
	}

	@Test
	public void recognisedPhraseGetsSpokenReplyAndListensAgain() throws Exception {
		// Stored as the string "1.5", and expected to reach the engine as 150, the rate times 100.
		setting(R.string.prefs_speech_rate_key, "1.5");
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.prefs_continuous_talking_key), true).commit();
		BackTalk talk = launch(true);
		// Tapping the dock starts the recognizer for a result instead of opening it, so the test
		// picks up the intent and answers it.
		Finger.tap(talk.findViewById(R.id.dock));
		IntentForResult listen = shadowOf(talk).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.intent.getAction());

		// The host's part: the recognizer's words, and the engine's audio of the reply
		System.setProperty(SHADOW_WRITES_NO_TTS_FILE, "true");
		// The engine reports success. With the property set, the shadow writes nothing, so the
		// tone written to tempRecording.wav below is what BackTalk takes as the spoken reply.
		shadowOf(BackTalk.textToSpeech).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
		// 6000 samples at 44100 Hz is about 0.14 s of sound.
		short[] speech = tone(6000);
		new File(StoragePaths.getTempDir()).mkdirs();
		writeWav(new File(StoragePaths.getTempDir(), "tempRecording.wav"), speech);
		shadowOf(talk).receiveResult(listen.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("what is your name"))));
		waitFor(() -> talk.voicePlayer.isPlaying());

		assertEquals("My name is Izar. I come from a planet far away.",
				shadowOf(BackTalk.textToSpeech).getLastSynthesizeToFileText());
		// The rate is read from the engine's private mParams bundle by reflection, where 1.5 must
		// appear as 150.
		Bundle params = ReflectionHelpers.getField(BackTalk.textToSpeech, "mParams");
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		// The reply's audio must reach theVoice.wav sample for sample, at the same rate.
		assertArrayEquals(speech, samples(voice, 44100));
		assertEquals("SpeakAnimation", talk.animationName);
		// With continuous talking on, one second of virtual time after the reply must start the
		// recognizer again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		listen = shadowOf(talk).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.intent.getAction());

		// Translator off: Izar answers with his own sounds and the bubble, then idles
		Finger.tap(talk.controlPanel2Handle);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Switching the channel to the alien one is confirmed by this toast; the next answer then
		// takes the untranslated path.
		Finger.tap(talk.findViewById(R.id.ChannelButton));
		assertEquals(context.getString(R.string.channel_alien_text), ShadowToast.getTextOfLatestToast());
		shadowOf(talk).receiveResult(listen.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("how are you"))));
		// The reply is a sound on listenPlayer that starts at once, with no text spoken by TTS,
		// and the bubble is the last entry of chatMessages.
		assertTrue(talk.listenPlayer.isPlaying());
		waitFor(() -> !talk.listenPlayer.isPlaying());
		assertNull(shadowOf(BackTalk.textToSpeech).getLastSpokenText());
		assertEquals(BackTalk.chatMessages[BackTalk.chatMessages.length - 1], ShadowToast.getTextOfLatestToast());
		// 3000 steps of 10 ms allow up to about 30 s for the talk to end.
		waitFor(() -> !talk.talking, 3000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(talk.animationName, talk.animationName.matches("Idle\\dAnimation"));
	}

	@Test
	public void recordedToneComesBackAsTheVoiceAndPlays() throws Exception {
		// A frame of the add-on's speak animation: it runs on until the voice has played
		File frame = new File(Environment.getExternalStorageDirectory(), "Android/data/com.fensaro.backtalkfree/anim/speak/speak1.png");
		frame.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/motionless1.png"), frame.toPath());
		// 22050 samples is half a second at 44100 Hz.
		short[] tone = tone(22050);
		BackTalk talk = record(tone);
		// After seven seconds of virtual time the recording_limited toast must be the latest one
		// shown.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertEquals(context.getString(R.string.recording_limited), ShadowToast.getTextOfLatestToast());
		waitFor(() -> talk.voicePlayer.isPlaying());
		// At the sample rate AudioConfig found
		assertArrayEquals(tone, samples(voice, 44100));
		assertEquals("SpeakAnimation", talk.animationName);

		// Rec pressed twice at once records nothing: the user is told so, once
		String lowMemory = "Your communication device memory is low - please reboot your device.";
		Finger.tap(talk.findViewById(R.id.Rec));
		Finger.tap(talk.findViewById(R.id.Rec));
		waitFor(() -> ShadowToast.showedToast(lowMemory));
		// Each toast's text is read from its shadow's text field, and exactly one must carry the
		// message.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
				.filter(toast -> lowMemory.equals(ReflectionHelpers.getField(Shadow.extract(toast), "text"))).count());
	}

	@Test
	public void reversedVoiceHoldsTheSamplesInReverseOrder() throws Exception {
		// With reversing on, theVoice.wav must hold the recorded samples last to first.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.prefs_audio_reverse_key), true).commit();
		// A long recording, and a short one of fewer than 950 samples
		for (int length : new int[] { 22050, 900 }) {
			short[] tone = tone(length);
			BackTalk talk = record(tone);
			// record() leaves the recording running on a silent microphone; this tap on Rec ends
			// it.
			Finger.tap(talk.findViewById(R.id.Rec));
			waitFor(() -> talk.voicePlayer.isPlaying());
			// After the reversed voice Izar idles as after a plain one
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertFalse(talk.talking);
			short[] reversed = new short[tone.length];
			for (int i = 0; i < tone.length; i++) {
				// Example: for the 900-sample tone, reversed[0] is tone[899] and reversed[899] is
				// tone[0].
				reversed[i] = tone[tone.length - 1 - i];
			}
			assertArrayEquals(reversed, samples(voice, 44100));
		}
	}

	@Test
	public void instrumentalTrackIsMixedIntoTheRecording() throws Exception {
		short[] track = tone(30000);
		for (int i = 0; i < track.length; i++) {
			// Halving keeps each sum in short range: peaks of 8000 + 4000 = 12000, well under
			// 32767, so the expected mix is exact.
			track[i] /= 2;
		}
		new File(StoragePaths.getInstrumentalDir()).mkdirs();
		// The 30000-sample track is longer than the 22050-sample tone; only its first 22050
		// samples appear in the expected mix.
		writeWav(new File(StoragePaths.getInstrumentalDir(), "band.wav"), track);
		setting(R.string.prefs_instrumental_track_key, "band.wav");
		short[] tone = tone(22050);
		BackTalk talk = record(tone);
		Finger.tap(talk.findViewById(R.id.Rec));
		waitFor(() -> talk.voicePlayer.isPlaying());
		short[] mixed = new short[tone.length];
		for (int i = 0; i < tone.length; i++) {
			mixed[i] = (short) (tone[i] + track[i]);
		}
		assertArrayEquals(mixed, samples(voice, 44100));
	}

	@Test
	public void monitoredRecordingWithoutAnAudioTrackShowsTheError() throws Exception {
		new File(StoragePaths.getInstrumentalDir()).mkdirs();
		writeWav(new File(StoragePaths.getInstrumentalDir(), "band.wav"), tone(100));
		setting(R.string.prefs_instrumental_track_key, "band.wav");
		// The host's part: the device plays no track in this format
		ShadowAudioTrack.setMinBufferSize(AudioTrack.ERROR_BAD_VALUE);
		BackTalk talk = launch(true);
		Finger.tap(talk.findViewById(R.id.Rec));
		shadowOf(Looper.getMainLooper()).idle();
		// When the device gives no valid AudioTrack buffer size, no audio engine is kept and the
		// audiorecord warning dialog shows instead.
		assertNull(talk.audioEngine);
		assertEquals(context.getString(R.string.audiorecord_exception_warning),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void missingRecognizerAndEngineErrorsAreShown() throws Exception {
		BackTalk talk = launch(false);
		Finger.tap(talk.findViewById(R.id.dock));
		// Without a recognizer, the dock tap only shows this toast and starts no activity.
		assertEquals("Error: No Speech Recognizer Installed! Voice Recognition Disabled.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(talk).getNextStartedActivity());

		// A file where the temp folder should be: the recording can't be created
		File temp = new File(StoragePaths.getTempDir());
		// The order matters: the .nomedia file must go before the folder can be deleted, and a
		// plain file then takes the folder's name.
		assertTrue(new File(temp, ".nomedia").delete() && temp.delete() && temp.createNewFile());
		Finger.tap(talk.findViewById(R.id.Rec));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(talk.audioEngine);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.unable_to_create_recording_warning), shadowOf(dialog).getMessage());
	}

	private BackTalk launch(boolean recognizer) {
		// The host's part: a recognizer app (or none), and each sound's length for the media player
		if (recognizer) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.example.recognizer";
			info.activityInfo.name = "Recognize";
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
		}
		// Every data source gets a length of 1000 ms and no preparation delay, so players start
		// and complete in virtual time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Stored before the activity is created, so BackTalk starts with first_run false.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_run", false).commit();
		// BackTalk is built straight from its own intent, without going through Startup.
		BackTalk talk = Robolectric.buildActivity(BackTalk.class, new Intent(context, BackTalk.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return talk;
	}

	/** Starts a recording whose microphone hears the tone, then silence; waits until it is written. */
	private BackTalk record(short[] tone) throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The read position lives in the anonymous source, so each record() call starts the
			// tone from its beginning.
			int position;

			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				// Each read copies up to size samples, then 0 from then on: for a 900-sample tone
				// and size 1024, the first read gives 900 and the next gives 0.
				int n = Math.min(size, tone.length - position);
				System.arraycopy(tone, position, audioData, offset, n);
				position += n;
				if (n == 0) {
					emptyReads.incrementAndGet();
				}
				return n;
			}
		});
		// Reset before each recording, because reversedVoiceHoldsTheSamplesInReverseOrder calls
		// record() twice on the same test instance.
		emptyReads.set(0);
		BackTalk talk = launch(true);
		Finger.tap(talk.findViewById(R.id.Rec));
		// One buffer waits in the queue at a time: after three empty reads the tone has been written
		waitFor(() -> emptyReads.get() > 2);
		return talk;
	}

	private static short[] tone(int length) {
		short[] samples = new short[length];
		for (int i = 0; i < length; i++) {
			// A 440 Hz sine at 44100 Hz with peak 8000: at i = 25 the angle is about 1.567 rad, so
			// the sample is about 8000.
			samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
		}
		return samples;
	}

	private void setting(int key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(key), value).commit();
	}

	private static void writeWav(File file, short[] samples) throws Exception {
		// The folder and name are split from file; the samples are written at 44100 Hz, the rate
		// samples() expects.
		WaveWriter writer = new WaveWriter(file.getParent(), file.getName(), 44100, 1, 16);
		writer.create();
		writer.writeSamples(samples, samples.length);
		writer.finish();
	}

	private static short[] samples(File file, int sampleRate) throws Exception {
		WaveReader reader = new WaveReader(file);
		reader.open();
		assertEquals(sampleRate, reader.getSampleRate());
		// The data size is in bytes and each 16-bit sample takes two, so 44100 bytes hold 22050
		// samples.
		short[] samples = new short[reader.getDataSize() / 2];
		reader.readSamples(samples, samples.length);
		reader.close();
		return samples;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1000 steps of 10 ms allow about 10 s.
		waitFor(condition, 1000);
	}

	private static void waitFor(BooleanSupplier condition, int steps) throws InterruptedException {
		for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
			// Idling before each sleep runs the work that background threads post to the main
			// looper; the final assert fails the test if the condition never held.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
