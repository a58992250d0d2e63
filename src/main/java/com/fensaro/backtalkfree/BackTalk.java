package com.fensaro.backtalkfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.fensaro.backtalk.pitch.AutoTalent;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The main screen: Izar, his animations, the two control panels, voice talk and recording.
 */
public class BackTalk extends Activity {

	static final int VOICE_RECOGNITION_REQUEST = 12772;
	static final int PREFERENCES_REQUEST = 12771;
	static final long IDLE_DELAY = 12000;

	// Chat history as question and answer pairs after the help line
	static String[] chatMessages = { "Touch Me to Learn Amazing Things!" };
	static int questionCount = 0;
	static int shakeCount = 0;
	static String customerId = UUID.randomUUID().toString();
	static int timeout;
	static String[] errorMessages = new String[0];
	// The number of the last effect EffectPlayer.play was asked for
	static int lastSound;
	static boolean recognizerAvailable;
	static TextToSpeech textToSpeech;
	// Idles passed since the user last touched or shook Izar
	static int quietIdles = 0;

	String animationDir;
	String soundPath;
	String animationName;
	int animationFrame;
	int animationRepeatCount;
	long frameDelay;
	long totalAnimationTime;
	// The drawable of simple_anim's background
	AnimationDrawable animationDrawable;
	// Steps the frames
	AnimationTimer animationTimer;
	Handler animationHandler;
	Runnable startupRunnable;
	boolean startupPending;
	boolean speakPending;
	boolean animationStarted;
	boolean animationSkipped;

	boolean idleAllowed;
	boolean idleAnimationEnabled;
	boolean idlePaused;
	// The pending idle reaction
	IdleAnimTimer idleTimer;
	IdleAnimScheduler idleSchedulerTimer;
	IdleCallback idleCallback;
	// Started after quiet idles; its finish asks for attention
	CountDownTimer talkTimer;
	CountDownTimer skipTimer;

	SlidingDrawer controlPanel;
	SlidingDrawer controlPanel2;
	View controlPanelHandle;
	View controlPanel2Handle;

	// Animation sounds
	MediaPlayer soundPlayer;
	boolean soundPlaying;
	MediaPlayer backgroundPlayer;
	MediaPlayer voicePlayer;
	// Plays while Izar waits for the chatbot's reply
	MediaPlayer listenPlayer;
	MediaPlayer reverseEffect;

	boolean gesturesEnabled;
	boolean awaitingTouch;
	boolean awaitingShake;
	boolean flungDown;
	// Touches, flings and shakes counted
	int gestureCount;

	boolean firstRun;
	boolean speakInitialized;
	boolean talking;
	boolean speaking;
	boolean isListening;
	String replyText;
	String statusMessage;
	boolean toastEnabled;
	boolean toastSuppressed;
	String toastMessage;
	String mode = "Talk";

	boolean recording;
	boolean recordSelected;
	CountDownTimer recordingTimer;
	AudioEngine audioEngine;
	TalkHandler messageHandler;
	private ShakeDetector shakeDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		FlurryAgent.logEvent("BACKTALK LAUNCH");

		String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.fensaro.backtalkfree/";
		animationDir = dataDir + "anim/";
		soundPath = dataDir + "snds/";
		animationHandler = new Handler();
		messageHandler = new TalkHandler(this);
		startupRunnable = new LaunchSpeakInit(this);
		idleCallback = new IdleCallback() {
			public void onIdle() {
				// A touch or a shake since the last idle starts the count again
				if (!awaitingTouch || !awaitingShake) {
					quietIdles = 0;
				}
				awaitingTouch = true;
				awaitingShake = true;
				quietIdles++;
				if (quietIdles == 3) {
					talkTimer = new TalkDelayTimer(BackTalk.this, 2000, 1000);
					talkTimer.start();
				}
			}
		};
		firstRun = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_run", true);
		readSettings();
		recognizerAvailable = getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0;

		voicePlayer = new MediaPlayer();
		soundPlayer = new MediaPlayer();
		EffectPlayer.init(this);
		EffectPlayer.loadSounds();

		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					textToSpeech.setLanguage(Locale.US);
				}
			}
		});
		textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			public void onStart(String utteranceId) {
			}

			public void onDone(final String utteranceId) {
				animationHandler.post(new Runnable() {
					public void run() {
						replyDone(utteranceId);
					}
				});
			}

			public void onError(String utteranceId) {
				Log.e("BackTalk", "Text-to-Speech failed: " + utteranceId);
				talking = false;
			}
		});

		controlPanel = (SlidingDrawer) findViewById(R.id.controlPanel);
		controlPanel2 = (SlidingDrawer) findViewById(R.id.controlPanel2);
		controlPanelHandle = findViewById(R.id.controlPanelHandle);
		controlPanel2Handle = findViewById(R.id.controlPanel2Handle);
		controlPanel.setOnDrawerOpenListener(new PanelDownOpenListener(this));
		controlPanel.setOnDrawerCloseListener(new PanelUpCloseListener(this));
		controlPanel2.setOnDrawerOpenListener(new SideDrawerOpenListener(this));
		controlPanel2.setOnDrawerCloseListener(new NoopDrawerCloseListener(this));
		controlPanelHandle.setOnClickListener(new SlideHandleClickListener(this));
		controlPanel2Handle.setOnClickListener(new SlideHandle2ClickListener(this));

		findViewById(R.id.ChatHistoryButton).setOnClickListener(new ChatHistoryClickListener(this));
		findViewById(R.id.RecordingsButton).setOnClickListener(new RecordingLibraryClickListener(this));
		findViewById(R.id.SettingsButton).setOnClickListener(new PreferencesClickListener(this));
		findViewById(R.id.PhotosButton).setOnClickListener(new IzarPicMenuClickListener(this));
		findViewById(R.id.RateButton).setOnClickListener(new RateAppClickListener(this));
		findViewById(R.id.MarketButton).setOnClickListener(new MarketClickListener(this));
		findViewById(R.id.ChannelButton).setOnClickListener(new ChannelClickListener(this));
		findViewById(R.id.ActionButton).setOnClickListener(new ActionClickListener(this));
		findViewById(R.id.FlingDownButton).setOnClickListener(new FlingDownClickListener(this));
		findViewById(R.id.ScreenKickButton).setOnClickListener(new ScreenKickClickListener(this));
		findViewById(R.id.SkipAnim).setOnClickListener(new SkipAnimClickListener(this));
		findViewById(R.id.Rec).setOnClickListener(new RecordToggleClickListener(this));
		findViewById(R.id.dock).setOnClickListener(new VoiceClickListener(this));
		findViewById(R.id.simple_anim).setOnTouchListener(new GestureHandler(this, this));

		animationHandler.post(new StartupAnimRunnable(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (backgroundPlayer != null && AppPrefs.getBackgroundSound(this)) {
			backgroundPlayer.start();
		}
		// Back from another screen, Izar idles at once
		idleSchedulerTimer = new IdleAnimScheduler();
		idleSchedulerTimer.backTalk = this;
		idleSchedulerTimer.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		idlePaused = false;
		try {
			shakeDetector = new ShakeDetector(this);
			shakeDetector.setOnShakeListener(new FlingAnimationLauncher(this));
		} catch (UnsupportedOperationException e) {
			Log.e("BackTalk", "Shake Detection Unavailable: " + e.getMessage());
			shakeDetector = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		idlePaused = true;
		if (shakeDetector != null) {
			shakeDetector.stopListening();
		}
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
			backgroundPlayer.pause();
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("first_run", firstRun);
		editor.commit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (animationTimer != null) {
			animationTimer.cancel();
		}
		if (talkTimer != null) {
			talkTimer.cancel();
		}
		if (audioEngine != null) {
			audioEngine.release();
			audioEngine = null;
		}
		MediaPlayer[] players = { soundPlayer, backgroundPlayer, voicePlayer, listenPlayer, reverseEffect };
		for (MediaPlayer player : players) {
			if (player != null) {
				player.release();
			}
		}
		stopSounds();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PREFERENCES_REQUEST) {
			readSettings();
			if (backgroundPlayer != null) {
				if (AppPrefs.getBackgroundSound(this)) {
					backgroundPlayer.start();
				} else if (backgroundPlayer.isPlaying()) {
					backgroundPlayer.pause();
				}
			}
		} else if (requestCode == VOICE_RECOGNITION_REQUEST && resultCode == RESULT_OK && data != null) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && !matches.isEmpty()) {
				askCharacter(matches.get(0));
			}
		}
	}

	/**
	 * Settings the main screen keeps; read at start and when the settings screen returns.
	 */
	void readSettings() {
		timeout = AppPrefs.getCharacterTimeout(this);
		idleAnimationEnabled = AppPrefs.getIdleAnimation(this);
		frameDelay = AppPrefs.getAnimationSmoothness(this) ? 70 : 140;
		if (textToSpeech != null) {
			textToSpeech.setSpeechRate(AppPrefs.getSpeechRate(this));
		}
	}

	/**
	 * Stops Izar's text-to-speech voice.
	 */
	static void stopSounds() {
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
	}

	/**
	 * The user has just touched Izar: the quiet idles are counted from zero again.
	 */
	static void resetInteraction() {
		quietIdles = 0;
	}

	/**
	 * A buzz of the given length for a touch, and the attention timer is no longer needed.
	 */
	void handleInteraction(int duration) {
		vibrate(duration);
		if (talkTimer != null) {
			talkTimer.cancel();
		}
	}

	void vibrate(int duration) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(duration);
		}
	}

	/**
	 * Plays animationName from its first frame, animationRepeatCount times, with the skip button
	 * shown.
	 */
	void startAnimation() {
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		animationSkipped = false;
		startupPending = false;
		speakPending = false;
		animationFrame = 1;
		((Button) findViewById(R.id.SkipAnim)).setVisibility(View.VISIBLE);
		runAnimation();
	}

	/**
	 * Shows frame animationFrame of animationName and times the next one. After the last frame the
	 * speak animation waits for the talk to go on, a repeat starts over, and otherwise Izar goes
	 * back to his motionless frames.
	 */
	void runAnimation() {
		if (animationTimer != null) {
			animationTimer.cancel();
		}
		if (animationFrame == 1) {
			animationSkipped = false;
			totalAnimationTime = 0;
		}
		// The add-on keeps each animation's frames as anim/<name>/<name>N.png, name in lower case
		// without "Animation" (Startup checks anim/screenkick/screenkick27.png).
		String folder = animationName.replace("Animation", "").toLowerCase();
		File frame = new File(animationDir + folder + File.separator + folder + animationFrame + ".png");
		if (frame.exists()) {
			try {
				((ImageView) findViewById(R.id.simple_anim)).setBackgroundDrawable(Drawable.createFromPath(frame.getAbsolutePath()));
			} catch (OutOfMemoryError e) {
				Log.e("BackTalk", "Device Out of Memory - " + animationName);
			}
			totalAnimationTime += frameDelay;
			animationTimer = new AnimationTimer(this, frameDelay, frameDelay);
			animationTimer.start();
		} else if (animationFrame > 1 && animationName == "SpeakAnimation" && talking && !animationSkipped) {
			speakPending = true;
			animationTimer = new AnimationTimer(this, frameDelay, frameDelay);
			animationTimer.start();
		} else if (animationFrame > 1 && animationRepeatCount > 1) {
			animationRepeatCount--;
			animationFrame = 1;
			runAnimation();
		} else {
			Log.i("BackTalk", animationName + " Finished");
			try {
				ImageView idleAnimView = (ImageView) findViewById(R.id.simple_anim);
				idleAnimView.setBackgroundResource(R.anim.motionless_anim);
				animationDrawable = (AnimationDrawable) idleAnimView.getBackground();
				for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
					totalAnimationTime += animationDrawable.getDuration(i);
				}
				animationDrawable.setOneShot(false);
				animationDrawable.start();
			} catch (OutOfMemoryError e) {
				Log.e("BackTalk", "Device Out of Memory setting motionless");
			}
			continueAfterAnimation();
		}
	}

	/**
	 * After an animation ends or is skipped: the panel handles come back, the skip button goes and
	 * the next idle reaction is timed; the greeting follows the startup animation.
	 */
	void continueAfterAnimation() {
		animationStarted = false;
		gesturesEnabled = true;
		((Button) findViewById(R.id.SkipAnim)).setVisibility(View.GONE);
		controlPanelHandle.setBackgroundResource(R.drawable.controlpanelup);
		controlPanel2Handle.setBackgroundResource(R.drawable.control2btn);
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		if (animationName == "SpeakAnimation") {
			showErrorMessages();
		}
		if (idleAllowed && !idlePaused && !talking) {
			idleTimer = new IdleAnimTimer(this, IDLE_DELAY + totalAnimationTime, 1000);
			idleTimer.start();
		}
		if (animationName == "StartupAnimation" && !startupPending) {
			startupPending = true;
			animationTimer = new AnimationTimer(this, frameDelay, frameDelay);
			animationTimer.start();
		}
	}

	/**
	 * Shows, once each, the trouble met while Izar's voice was made.
	 */
	void showErrorMessages() {
		for (String message : errorMessages) {
			if (message != null) {
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		}
		errorMessages = new String[0];
	}

	/**
	 * The channel button switches Izar's voice between the translator (his words in English) and
	 * his own language.
	 */
	void toggleChannel() {
		boolean translator = !AppPrefs.getTranslator(this);
		AppPrefs.setTranslator(this, translator);
		Toast.makeText(getBaseContext(), translator ? R.string.channel_translator_text : R.string.channel_alien_text, Toast.LENGTH_SHORT).show();
		try {
			EffectPlayer.play(305, 1.0F);
		} catch (Throwable t) {
		}
	}

	/**
	 * Izar's actions come with the full version: the free one offers it.
	 */
	void performAction() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.upgrade_dialog);
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(R.id.FullVersionTextView)).setText(R.string.full_version_text);
		((ImageView) dialog.findViewById(R.id.BacktalkLogo)).setImageResource(R.drawable.backtalkfull_logo);
		((Button) dialog.findViewById(R.id.FullOkButton)).setOnClickListener(new RateAppDialogListener(this, dialog));
		((Button) dialog.findViewById(R.id.FullCloseButton)).setOnClickListener(new FullVersionCloseListener(this, dialog));
		dialog.show();
	}

	/**
	 * Opens the speech recognizer; its result comes back to onActivityResult.
	 */
	void startVoiceRecognition() {
		mode = "Talk";
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_prompt_text));
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST);
	}

	/**
	 * Sends what the user said to the chatbot while the listen sound plays; the reply is spoken.
	 */
	private void askCharacter(final String question) {
		isListening = true;
		try {
			listenPlayer = new MediaPlayer();
			listenPlayer.setDataSource(soundPath + "listening.ogg");
			listenPlayer.prepare();
			listenPlayer.setLooping(true);
			listenPlayer.start();
		} catch (Exception e) {
			Log.e("BackTalk", "Listen Sound Unavailable");
		}
		new Thread() {
			public void run() {
				String reply;
				try {
					reply = AnswerSearch.askPandorabots(question);
				} catch (IOException e) {
					reply = getString(R.string.char_communication_timeout);
				}
				final String answer = reply;
				animationHandler.post(new Runnable() {
					public void run() {
						// A shake or a skip meanwhile has ended the listening
						if (!isListening) {
							return;
						}
						String[] messages = new String[chatMessages.length + 2];
						System.arraycopy(chatMessages, 0, messages, 0, chatMessages.length);
						messages[chatMessages.length] = question;
						messages[chatMessages.length + 1] = answer;
						chatMessages = messages;
						replyText = answer;
						speakReply();
					}
				});
			}
		}.start();
	}

	/**
	 * Speaks replyText. With the translator on, the words are synthesized to the recording file
	 * and come out through AutoTalent as Izar's voice; otherwise Izar answers in his own tongue,
	 * with his sounds and the speech bubble alone.
	 */
	void speakReply() {
		if (statusMessage != null) {
			Toast.makeText(getBaseContext(), statusMessage, Toast.LENGTH_SHORT).show();
			statusMessage = null;
		}
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		toastMessage = replyText;
		toastEnabled = AppPrefs.getSpeechBubble(this);
		toastSuppressed = false;
		talking = true;
		speaking = true;
		textToSpeech.setSpeechRate(AppPrefs.getSpeechRate(this));
		if (AppPrefs.getTranslator(this)) {
			new File(StoragePaths.getTempDir()).mkdirs();
			File wave = new File(StoragePaths.getTempDir(), getString(R.string.default_recording_name));
			textToSpeech.synthesizeToFile(replyText, null, wave, "reply_file");
		} else {
			if (listenPlayer != null && listenPlayer.isPlaying()) {
				listenPlayer.stop();
			}
			new SpeakAnimationTask(this).execute();
		}
	}

	/**
	 * Text-to-speech has synthesized the reply: it goes on to the waveform task.
	 */
	private void replyDone(String utteranceId) {
		// A fling while the words were synthesized has silenced Izar
		if (utteranceId.equals("reply_file") && speaking) {
			animationHandler.post(new WaveformRunnable(this));
		}
	}

	/**
	 * Ends a recording and plays it back as Izar's voice, or reversed with the audio-reverse
	 * setting.
	 */
	void stopRecording() {
		recording = false;
		if (audioEngine != null) {
			audioEngine.release();
			audioEngine = null;
		}
		Log.i("BackTalk", "Recording Stopped");
		mode = "Record";
		toastSuppressed = true;
		talking = true;
		if (AppPrefs.getAudioReverse(this)) {
			try {
				reverseEffect = new MediaPlayer();
				reverseEffect.setDataSource(soundPath + "reverse.ogg");
				reverseEffect.prepare();
			} catch (Exception e) {
				Log.e("BackTalk", "Reverse Sound Unavailable");
			}
			new ReverseWaveformTask(this).execute("theVoice.wav");
		} else {
			new WaveformTask(this).execute("theVoice.wav");
		}
	}

	/**
	 * Sets up AutoTalent from the pitch settings before a waveform is processed.
	 */
	void prepareProcessing() {
		AutoTalent.instantiateAutoTalent(AppPrefs.getSampleRate(this));
		AutoTalent.initializeAutoTalent(440.0F, AppPrefs.getKey(this), AppPrefs.getFixedPitch(this),
				AppPrefs.getPitchPull(this), AppPrefs.getCorrStr(this), AppPrefs.getCorrSmooth(this),
				AppPrefs.getPitchShift(this), 0, 0.0F, 1.0F, 0.0F, 0.0F, 0,
				AppPrefs.getFormantCorr(this) ? 1 : 0, AppPrefs.getFormantWarp(this), AppPrefs.getCorrMix(this));
	}
}
