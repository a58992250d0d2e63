/*
 * Runs a start-up check screen, or goes straight to BackTalk when the stored preference comes back
 * false. On the check path it builds a full-screen status view and posts status, blink and check
 * runnables on separate handlers, with results appended to statusText. onActivityResult, on a
 * passing text-to-speech data result, posts the voice runnable; otherwise it offers to install the
 * data. Helpers show the redownload and error dialogs, tell whether two marker files are present,
 * and extract a zip on a background thread behind a progress dialog when one can be shown.
 */
package com.fensaro.backtalkfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;

public class Startup extends Activity {
	// DEBUG MODE
	public static final Boolean DEBUG = false;

	protected TextView statusText;
	protected ImageView satelliteImage, linkImage;
	protected Button launchButton, abortButton;
	/**
	 * Boolean wrappers rather than primitives; ready starts true and onCreate overwrites it from
	 * preferences.
	 */
	protected Boolean dialogsAllowed = true, enabled = true, serverError = false, unzipError = false, connected = false,
			ready = true;
	protected Boolean blinkState = false, downloadFailed = false;
	protected int frequencyCount = 0, stage = 1;
	protected String baseDir, dataDir;
	ProgressDialog downloadDialog, progressDialog;
	Handler timerHandler = new Handler(), linkBlinkHandler = new Handler();
	private Handler networkCheckHandler = new Handler();
	Handler sdCheckHandler = new Handler(), addonCheckHandler = new Handler(), unzipHandler = new Handler(),
			ttsCheckHandler = new Handler(), voiceHandler = new Handler();
	public Boolean extracted = false;
	/**
	 * The file name equals the last path segment of the URL.
	 */
	public String addonFileName = "btfreefiles1.70", addonUrl = "http://www.appmaker.example/backtalkfree/addon/btfreefiles1.70";

	private Runnable networkCheckRunnable = new NetworkCheckTask(this);
	Runnable sdCheckRunnable = new SdCardCheck(this);
	Runnable addonCheckRunnable = new AddOnCheck(this);
	Runnable ttsCheckRunnable = new TtsDataCheckLauncher(this);
	Runnable voiceRunnable = new RecognizerCheck(this);
	Runnable statusRunnable = new AlphaBlinker(this);
	Runnable linkBlinkRunnable = new VisibilityBlinker(this);

	private TextToSpeech tts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A false value starts BackTalk and finishes this activity; any error while starting it is
		// swallowed, leaving this activity open with no content set.
		ready = AppPrefs.getSkipStartup(this);
		if (ready == false) {
			try {
				// Launch BackTalk directly
				startActivity(new Intent(getBaseContext(), BackTalk.class));

				finish();
			} catch (java.lang.OutOfMemoryError e) {
			} catch (Exception e) {
			}

		} else {

			// Set up UI
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			// requestWindowFeature must come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.btstartup);

			satelliteImage = (ImageView) findViewById(R.id.sat);
			linkImage = (ImageView) findViewById(R.id.ilink);

			abortButton = (Button) findViewById(R.id.abort);
			launchButton = (Button) findViewById(R.id.launch);
			statusText = (TextView) findViewById(R.id.status);

			abortButton.setOnClickListener(new FinishClickListener(this));
			launchButton.setOnClickListener(new StartBackTalkClickListener(this));

			// baseDir and dataDir are set only on this path; for storage at /sdcard and package
			// name p, dataDir is /sdcard/Android/data/p/files/.
			baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
					+ getString(R.string.package_name);
			dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
					+ getString(R.string.package_name) + "/files/";

			// Staggered starts: the status runnable at once, the link blink after 300 ms and the
			// network check after one second.
			timerHandler.postDelayed(statusRunnable, 0);
			linkBlinkHandler.postDelayed(linkBlinkRunnable, 300);
			networkCheckHandler.postDelayed(networkCheckRunnable, 1000);
			// The line ends in an ellipsis; a result is appended after such a line, as
			// onActivityResult does with Ok.
			statusText.append("\n\nData/WiFi: ... ");
			launchButton.setVisibility(View.GONE);
			abortButton.setVisibility(View.GONE);
			FlurryAgent.logEvent("STARTUP LAUNCH");

			satelliteImage.setOnLongClickListener(new StartupLongClickListener(this));
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Relies on baseDir from onCreate's setup path. Outside DEBUG the answer is true when either
	 * marker is missing: the kicker frame is checked first, and izar4.png under files only if the
	 * frame exists.
	 */
	final Boolean needsDownload() {
		Boolean needsDownload = false;

		if (DEBUG) {
			needsDownload = true;
		} else {
			// Kicker directory files
			File kickerFile = new File(baseDir + "/anim/screenkick/screenkick27" + ".png");
			if (!kickerFile.exists()) {

				needsDownload = true;
			} else {
				File svFile = new File(baseDir + "/files/" + "izar4" + ".png");
				if (!svFile.exists()) {

					needsDownload = true;
				}
			}

		}
		return needsDownload;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 9887 is handled; results for other codes are ignored.
		if (requestCode == 9887) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				statusText.append("Ok");
				statusText.append("\nVoice Recognition: ... ");
				// The voice check follows one second after the data check passes, and any engine
				// held in tts is stopped and released.
				voiceHandler.postDelayed(voiceRunnable, 1000);
				if (tts != null) {
					tts.stop();
					tts.shutdown();
				}

			} else {
				FlurryAgent.logEvent("NO TTS");
				// Without voice data the user must choose between installing it and going on
				// without; the dialog cannot be dismissed otherwise.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.tts_error_text).setCancelable(false)
						.setPositiveButton("Install TTS", new InstallTtsDataClickListener(this))
						.setNegativeButton("No TTS", new NotInstalledListener(this));

				AlertDialog gfxNaAlert = builder.create();
				gfxNaAlert.setTitle(R.string.tts_error_title);
				gfxNaAlert.setIcon(R.drawable.download);
				gfxNaAlert.show();

			}
		}
	}

	public void showRedownloadDialog() {
		String dialogMessage = getString(R.string.gfxna_redownload_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(dialogMessage).setCancelable(false).setPositiveButton("Yes", new RedownloadListener(this))
				.setNegativeButton("No", new CancelListener(this));
		AlertDialog gfxNaAlert = builder.create();
		gfxNaAlert.setTitle(R.string.gfxna_redownload_title);
		gfxNaAlert.setIcon(R.drawable.download);
		// A failure to show is swallowed, so no choice is offered.
		try {
			gfxNaAlert.show();
		} catch (Exception e) {
		}
	}

	public void showErrorDialog() {

		String dialogMessage = getString(R.string.gfxna_error_text);
		// An unzip failure puts its own message before the usual download question.
		if (unzipError) {
			dialogMessage = getString(R.string.unzip_error_text) + "\n\n" + getString(R.string.gfxna_error_text);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(dialogMessage).setCancelable(false)
				.setPositiveButton("Yes", new AddOnDownloadListener(this))
				.setNegativeButton("No", new NotDownloadedListener(this));

		AlertDialog gfxNaAlert = builder.create();

		gfxNaAlert.setTitle(R.string.gfxna_error_title);
		gfxNaAlert.setIcon(R.drawable.download);
		try {
			gfxNaAlert.show();
		} catch (Exception e) {
			// When the dialog cannot be shown, the screen reports failure, removes the pending
			// status and link-blink runnables, leaves only the abort button and finishes.
			statusText.append("Failed!");
			statusText.append(getString(R.string.serverdown_error_text));
			linkBlinkHandler.removeCallbacks(linkBlinkRunnable);
			timerHandler.removeCallbacks(statusRunnable);
			abortButton.setVisibility(View.VISIBLE);
			launchButton.setVisibility(View.GONE);
			linkImage.setVisibility(View.GONE);
			satelliteImage.setVisibility(View.GONE);
			finish();
		}
	}

	/**
	 * Extracts the given file into its parent directory on a background
	 * thread, showing a progress dialog when possible.
	 * 
	 * @param zipFile
	 *            The file to extract.
	 */
	public void unzipFile(File zipFile) {
		Context context = getDialogContext();
		// No context to show dialogs on
		if (context == null) {
			dialogsAllowed = false;
		}
		// No dialog once the activity is finishing or dialogs were disabled; a failing show is
		// ignored and extraction still goes ahead.
		if (!isFinishing() && dialogsAllowed) {
			try {
				progressDialog = ProgressDialog.show(context, getString(R.string.zip_title),
						getString(R.string.zip_message), true, true);
			} catch (Exception e) {
			}
		}
		// Extracts beside the archive: /sdcard/x/a.zip gives /sdcard/x/.
		String destination = (zipFile.getParent()) + "/";

		// Assigned before the thread starts, so it is already in place when ZipExtractor, which
		// gets this activity, runs.
		unzipHandler = new StartupMessageHandler(this);
		Thread t = new Thread(new ZipExtractor(this, zipFile, destination));
		t.start();
	}

	/**
	 * Returns the parent activity if there is one, otherwise this activity.
	 */
	private Context getDialogContext() {
		Context context = null;
		if (getParent() != null) {
			context = getParent();
		} else {
			context = this;
		}
		return context;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 0 gives a cancelable horizontal bar from 0 to 100, shown as it is built; any other id
		// gets null.
		case 0: // download progress dialog
			downloadDialog = new ProgressDialog(this);
			downloadDialog.setMessage(getString(R.string.download_progress_title));
			downloadDialog.setIndeterminate(false);
			downloadDialog.setMax(100);
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadDialog.setIcon(R.drawable.download);
			downloadDialog.setCancelable(true);
			downloadDialog.show();

			dialog = downloadDialog;

			break;

		default:
			dialog = null;
		}
		return dialog;
	}

}
