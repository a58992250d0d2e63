// The start command's runner (README: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false),
// not a test: starts the stand-in server, launches the app from its launcher intent as a user would,
// does the host's parts (SD card, TTS data check, speech recognizer), answers Yes to the add-on
// download, presses Launch and opens the main screen. Each screen's visible text is printed and a
// screenshot of it is saved as target/startapp-N-NAME.png.
package com.fensaro.backtalkfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int screen = 0;

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.recognizer";
		recognizer.activityInfo.name = "com.example.recognizer.Main";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);

		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Startup startup = Robolectric.buildActivity(Startup.class, launcher).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		show("startup-addon-question", startup, question);
		Finger.tap(question.getButton(DialogInterface.BUTTON_POSITIVE));

		for (int i = 0; i < 400 && !startup.statusText.getText().toString().endsWith("Text-to-Speech: ... "); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		show("startup-addon-installed", startup, null);

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		IntentForResult ttsCheck = shadowOf(startup).getNextStartedActivityForResult();
		System.out.println("(TTS engine answers " + ttsCheck.intent.getAction() + ", request " + ttsCheck.requestCode + ": voice data present)");
		shadowOf(startup).receiveResult(ttsCheck.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		show("startup-system-ready", startup, null);

		Finger.tap(startup.launchButton);
		Intent main = shadowOf(startup).getNextStartedActivity();
		System.out.println("(Launch pressed: starting " + main.getComponent().getShortClassName() + ")");
		BackTalk backTalk = Robolectric.buildActivity(BackTalk.class, main).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		show("backtalk-main", backTalk, null);
	}

	/** Prints the visible text of the screen (and of its dialog) and saves both drawn into one PNG. */
	private void show(String name, Activity activity, Dialog dialog) throws Exception {
		screen++;
		System.out.println("=== Screen " + screen + ": " + name + " (" + activity.getClass().getSimpleName() + ") ===");
		View decor = activity.getWindow().getDecorView();
		printText(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog != null) {
			System.out.println("--- dialog ---");
			View dialogView = dialog.getWindow().getDecorView();
			if (dialogView.getWidth() == 0) {
				dialogView.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
				dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
			}
			printText(dialogView);
			canvas.save();
			canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			canvas.restore();
		}
		File png = new File("target", "startapp-" + screen + "-" + name + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(screenshot " + png.getPath() + ")");
	}

	private static void printText(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
