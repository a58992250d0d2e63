/*
 * Drives the photo menu and its two screens, the slideshow and the photo fun screen, under
 * Robolectric with native graphics, so pictures written to disk and decoded back hold real pixels
 * that isRed can check. Every test reaches its screen through openFromMenu, which taps a picture
 * on the menu, checks the intent that tap starts and builds the screen from that intent.
 * openFromMenu also keeps the controller in screen, so a test can recreate the activity. Camera
 * and gallery answers are faked by writing a picture with writePicture and passing a result to
 * receiveResult. waitFor then sleeps and drains the main looper until the background loading has
 * shown its picture.
 */
package com.fensaro.backtalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Photo menu, slideshow (IzarTravels) and photo fun (IzarAndMe), opened as the main screen's
 * photo-menu button opens them. Native graphics, so that pictures hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

	/**
	 * Folder the tests fill with the overlay pictures izar0.png to izar4.png before the photo fun
	 * screen needs them.
	 */
	private final String overlayDir = StoragePaths.getAppFilesDir();
	/** The screen openFromMenu opened last. */
	private ActivityController<? extends Activity> screen;

	@Before
	public void setUp() {
		// Started before every test; the slideshow test without a photo list stops it and starts
		// it again in its finally block.
		StandInServer.start();
		// External storage is reported as mounted for every test, since saving and loading
		// pictures here go through storage paths.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void slideshowLoadsNextAndPreviousPhotosAndTapTogglesControls() throws Exception {
		IzarTravels travels = openFromMenu(R.id.travels, IzarTravels.class);
		assertFalse(travels.photoNames.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Next picks a photo of the list at random; Previous goes back to the one before.
		LoaderImageView viewer = travels.findViewById(R.id.loaderImageView);
		// Each call taps the button, waits for the viewer to finish loading and returns the bitmap
		// it shows.
		Bitmap first = showPhoto(travels, viewer, R.id.button_next);
		Bitmap second = showPhoto(travels, viewer, R.id.button_next);
		// Next is random, so it may repeat the first photo; up to 30 more tries are made before
		// the assertion below demands a different one.
		for (int i = 0; i < 30 && second.sameAs(first); i++) {
			second = showPhoto(travels, viewer, R.id.button_next);
		}
		assertFalse(second.sameAs(first));
		// A retry happens only while the latest photo equals the first, so the photo before the
		// last one shown always matches first, whatever the number of retries.
		assertTrue(showPhoto(travels, viewer, R.id.button_previous).sameAs(first));

		View[] controls = { travels.findViewById(R.id.button_next), travels.findViewById(R.id.button_previous),
				travels.findViewById(R.id.button_exit), travels.findViewById(R.id.dock) };
		// The first tap on the photo hides all four controls and the second tap brings them back.
		Finger.tap(viewer);
		for (View control : controls) {
			assertEquals(View.GONE, control.getVisibility());
		}
		Finger.tap(viewer);
		for (View control : controls) {
			assertEquals(View.VISIBLE, control.getVisibility());
		}
		Finger.tap(travels.findViewById(R.id.button_exit));
		assertTrue(travels.isFinishing());
	}

	@Test
	public void cameraPhotoGetsOverlayMovedResizedSavedSharedAndRotated() throws Exception {
		// Five red 40 px square overlays; the camera photo from takePhoto is a blue 800 x 600
		// picture, so red pixels can only come from an overlay.
		for (int n = 0; n < 5; n++) {
			writePicture(overlayDir + "izar" + n + ".png", 40, Color.RED, Bitmap.CompressFormat.PNG);
		}
		IzarAndMe photo = openFromMenu(R.id.photos, IzarAndMe.class);

		// 800 px wide is scaled to 640.
		takePhoto(photo);
		// 800 x 600 scaled to 640 wide keeps 4:3, giving 600 * 640 / 800 = 480 high.
		assertEquals(640, photo.basePicture.getWidth());
		assertEquals(480, photo.basePicture.getHeight());
		Bitmap shown = ((BitmapDrawable) photo.imageView.getDrawable()).getBitmap();
		// The first overlay sits at the top-left corner: (30, 30) falls inside its 40 px, while
		// (100, 100) is blue photo.
		assertTrue(isRed(shown.getPixel(30, 30)));
		assertFalse(isRed(shown.getPixel(100, 100)));

		// A touch moves the overlay's centre to the touch point (screen mapped onto the picture).
		int width = photo.getResources().getDisplayMetrics().widthPixels;
		int height = photo.getResources().getDisplayMetrics().heightPixels;
		// While the finger is down the save button is hidden, and it comes back on release.
		touch(photo.imageView, MotionEvent.ACTION_DOWN, width / 2, height / 2);
		assertEquals(View.GONE, photo.savePhotoButton.getVisibility());
		touch(photo.imageView, MotionEvent.ACTION_UP, width / 2, height / 2);
		assertEquals(View.VISIBLE, photo.savePhotoButton.getVisibility());
		shown = ((BitmapDrawable) photo.imageView.getDrawable()).getBitmap();
		// The screen centre maps onto the picture centre (320, 240), and the old corner is blue
		// again.
		assertTrue(isRed(shown.getPixel(320, 240)));
		assertFalse(isRed(shown.getPixel(30, 30)));

		// The slider at its top doubles the overlay.
		VerticalSeekBar slider = photo.findViewById(R.id.seekbar);
		assertEquals(View.VISIBLE, slider.getVisibility());
		// A vertical slider has its maximum at the top, so a press, move and release at (0, 0) set
		// it to full, which the test expects to double the 40 px overlay to 80.
		touch(slider, MotionEvent.ACTION_DOWN, 0, 0);
		touch(slider, MotionEvent.ACTION_MOVE, 0, 0);
		touch(slider, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(80, photo.izarBitmap.getWidth());
		// Dragged on past its top, it stays at its top.
		int[] at = new int[2];
		slider.getLocationInWindow(at);
		float x = at[0] + slider.getWidth() / 2F;
		// Swipes from the slider's middle to half its height above its top edge, in 50 steps, in
		// window coordinates taken from getLocationInWindow.
		Finger.swipe(slider.getRootView(), x, at[1] + slider.getHeight() / 2F, x, at[1] - slider.getHeight() / 2F, 50);
		assertEquals(100, slider.getProgress());
		assertEquals(80, photo.izarBitmap.getWidth());

		Finger.tap(photo.savePhotoButton);
		// The pictures folder is expected to hold exactly the one saved file.
		File[] saved = new File(StoragePaths.getPicsDir()).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".JPG"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(640, picture.getWidth());
		// A 40 px overlay centred at (320, 240) spans 300 to 340, so red at (370, 270) shows that
		// the saved picture carries the overlay at its doubled 80 px size.
		assertTrue(isRed(picture.getPixel(370, 270)));
		assertFalse(isRed(picture.getPixel(100, 100)));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals(photo.getString(R.string.photosaved), ShadowToast.getTextOfLatestToast());
		// The started activity is a chooser whose EXTRA_INTENT is the ACTION_SEND intent that
		// carries the saved file's Uri.
		Intent share = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Add Izar shows the next overlay at its first place.
		Finger.tap(photo.addIzarButton);
		shown = ((BitmapDrawable) photo.imageView.getDrawable()).getBitmap();
		assertTrue(isRed(shown.getPixel(30, 30)));

		// The options menu (photomenu) rotates the picture a quarter turn.
		Menu menu = new PopupMenu(photo, photo.imageView).getMenu();
		assertTrue(photo.onCreateOptionsMenu(menu));
		assertTrue(photo.onOptionsItemSelected(menu.findItem(R.id.rotateimg)));
		// A quarter turn swaps the sides: 640 x 480 becomes 480 x 640.
		assertEquals(480, photo.basePicture.getWidth());
		assertEquals(640, photo.basePicture.getHeight());
	}

	@Test
	public void rotationShowsTheCameraPhotoAgainAndBeforeOneNoPicture() throws Exception {
		writePicture(overlayDir + "izar0.png", 40, Color.RED, Bitmap.CompressFormat.PNG);
		openFromMenu(R.id.photos, IzarAndMe.class);
		// Recreating before any photo is taken gives no picture and shows no toast.
		IzarAndMe before = (IzarAndMe) screen.recreate().get();
		assertNull(before.basePicture);
		assertNull(ShadowToast.getTextOfLatestToast());
		takePhoto(before);
		// Recreating after a photo loads it again in the background, so the test waits for the
		// progress dialog to close before it checks the picture.
		IzarAndMe after = (IzarAndMe) screen.recreate().get();
		waitFor(() -> !after.progressDialog.isShowing());
		assertEquals(640, after.basePicture.getWidth());
		Bitmap shown = ((BitmapDrawable) after.imageView.getDrawable()).getBitmap();
		assertTrue(isRed(shown.getPixel(30, 30)));
		assertFalse(isRed(shown.getPixel(100, 100)));
	}

	@Test
	public void missingPictureOrOverlayToastsAndEveryFifthPressPromptsUpgrade() throws Exception {
		IzarAndMe photo = openFromMenu(R.id.photos, IzarAndMe.class);
		// Save with no picture toasts; Add Izar with no picture toasts too, but it still counts as
		// the first press toward the upgrade prompt.
		Finger.tap(photo.savePhotoButton);
		assertToast(photo, R.string.nopic_error_text);
		Finger.tap(photo.addIzarButton); // press 1
		assertToast(photo, R.string.error_picturemissing);

		// The gallery answers with a file that is gone, then with a real one (1600 px: halved, then 640).
		Finger.tap(photo.findViewById(R.id.picgallery));
		// The gallery request is a chooser started for a result; the same intent is handed back to
		// receiveResult below.
		Intent gallery = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		// A provider's picture without a file path column, or without a row, is not found either.
		Uri media = Uri.parse("content://com.example.photos/7");
		RoboCursor cursor = new RoboCursor();
		// The shadow content resolver answers queries on this Uri with the cursor, so each change
		// to the cursor's columns and rows sets up the next answer.
		shadowOf(photo.getContentResolver()).setCursor(media, cursor);
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME));
		cursor.setResults(new Object[][] { { "7.jpg" } });
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(media));
		assertToast(photo, R.string.error_galleryload);
		// Now the file path column is there but there are no rows.
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[0][]);
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(media));
		// Nopic, picture missing and two gallery-load errors make four toasts; the count proves
		// the second gallery error showed a new toast whose text is the same as the first.
		assertEquals(4, ShadowToast.shownToastCount());
		String picture = RuntimeEnvironment.getApplication().getCacheDir() + "/gallery.jpg";
		// A file Uri for a picture that is not written yet fails to load as well.
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
		assertToast(photo, R.string.error_galleryload);
		// A blue 1600 x 1200 JPEG; the screen is expected to end up with it 640 px wide.
		writePicture(picture, 1600, Color.BLUE, Bitmap.CompressFormat.JPEG);
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
		assertEquals(640, photo.basePicture.getWidth());

		// With the overlay files absent, the press toasts a different error but still counts.
		Finger.tap(photo.addIzarButton); // press 2: the add-on's overlays are missing
		assertToast(photo, R.string.error_graphicsmissing);
		// Overlays of distinct sizes, izarN is 20 + 10N px.
		for (int n = 0; n < 5; n++) {
			// Sizes 20, 30, 40, 50 and 60 px for izar0 to izar4, so an overlay's width shows which
			// one is loaded.
			writePicture(overlayDir + "izar" + n + ".png", 20 + 10 * n, Color.RED, Bitmap.CompressFormat.PNG);
		}
		Finger.tap(photo.addIzarButton); // izar0
		// Sets the slider to its top while izar0 is shown, before izar1 is added.
		touch(photo.izarSeekBar, MotionEvent.ACTION_DOWN, 0, 0);
		touch(photo.izarSeekBar, MotionEvent.ACTION_MOVE, 0, 0);
		touch(photo.izarSeekBar, MotionEvent.ACTION_UP, 0, 0);
		Finger.tap(photo.addIzarButton); // izar1
		// A tap on the slider keeps the new overlay, at its own size.
		Finger.tap(photo.izarSeekBar);
		// izar1 stays at its own 30 px; the tap did not carry over the earlier full-slider
		// setting.
		assertEquals(30, photo.izarBitmap.getWidth());
		// Four presses so far, with no upgrade dialog yet.
		assertNull(ShadowDialog.getLatestDialog());
		Finger.tap(photo.addIzarButton); // press 5
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertEquals(photo.getString(R.string.full_version_text_2),
				((TextView) upgrade.findViewById(R.id.FullVersionTextView)).getText().toString());
		// OK closes the dialog and starts an ACTION_VIEW intent to the store page that is checked
		// next.
		Finger.tap(upgrade.findViewById(R.id.FullOkButton));
		assertFalse(upgrade.isShowing());
		Intent market = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.fensaro.backtalk2", market.getDataString());

		// Presses 6 to 8 add izar2, izar3 and izar4, after which the next index wraps round to
		// izar0.
		for (int press = 6; press <= 8; press++) {
			Finger.tap(photo.addIzarButton); // izar2, izar3, izar4
		}
		// Grabbing the slider reloads the overlay just added, izar4, although the index wrapped.
		touch(photo.izarSeekBar, MotionEvent.ACTION_DOWN, 0, 0);
		// 60 px is 20 + 10 * 4, the size of izar4.
		assertEquals(60, photo.izarBitmap.getWidth());
		Finger.tap(photo.addIzarButton); // izar0
		Finger.tap(photo.addIzarButton); // press 10
		Dialog second = ShadowDialog.getLatestDialog();
		// The tenth press shows a new dialog instance, not the first one shown again.
		assertTrue(second != upgrade && second.isShowing());
		Finger.tap(second.findViewById(R.id.FullCloseButton));
		assertFalse(second.isShowing());
		// Close starts nothing: the latest started activity is still the gallery request.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(photo).getNextStartedActivity().getAction());
	}

	@Test
	public void slideshowWithoutPhotoListSaysUnableToAccessAndOkCloses() throws Exception {
		// With the server down the slideshow gets no photo names.
		StandInServer.stop();
		try {
			IzarTravels travels = openFromMenu(R.id.travels, IzarTravels.class);
			assertTrue(travels.photoNames.isEmpty());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Unable to access Izar's Photo Collection."));
			Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
			// Lets the dismissal and the finish posted by the button run.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertTrue(travels.isFinishing());
		} finally {
			// Restarted even when an assertion fails, so the server is left running after this
			// test.
			StandInServer.start();
		}
	}

	/** Opens the photo menu by the intent of the main screen's photo-menu button, then taps a picture. */
	private <T extends Activity> T openFromMenu(int pictureId, Class<T> screen) {
		// Built with an explicit intent, as the main screen's button sends it.
		IzarPicMenu menu = Robolectric
				.buildActivity(IzarPicMenu.class, new Intent(RuntimeEnvironment.getApplication(), IzarPicMenu.class))
				.setup().get();
		Finger.tap(menu.findViewById(pictureId));
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Finger.tap(menu.findViewById(R.id.button_exit));
		assertTrue(menu.isFinishing());
		// The screen is built from the intent the menu started, so whatever extras the menu put in
		// reach it.
		ActivityController<T> opened = Robolectric.buildActivity(screen, started).setup();
		this.screen = opened;
		return opened.get();
	}

	/** Takes a picture with the camera, written where its request asks, and waits until it shows. */
	private static void takePhoto(IzarAndMe photo) throws Exception {
		Finger.tap(photo.findViewById(R.id.takephoto));
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's part: a blue 800 x 600 JPEG at the path named by EXTRA_OUTPUT, then
		// RESULT_OK with no data, as camera apps answer when given an output Uri.
		writePicture(output.getPath(), 800, Color.BLUE, Bitmap.CompressFormat.JPEG);
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> !photo.progressDialog.isShowing());
	}

	/** Clicks a slideshow button and returns the photo the viewer shows once it has loaded. */
	private static Bitmap showPhoto(IzarTravels travels, LoaderImageView viewer, int button) throws InterruptedException {
		Finger.tap(travels.findViewById(button));
		// The progress bar showing right after the tap shows that loading runs in the background.
		assertEquals(View.VISIBLE, viewer.progressBar.getVisibility());
		waitFor(() -> viewer.progressBar.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, viewer.imageView.getVisibility());
		return ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and the meta state is 0; the event is sent
		// straight to the view and recycled after use.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s in all; each round drains the main looper so
		// results posted from background threads are delivered.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the condition is still false after the last round.
		assertTrue(done.getAsBoolean());
	}

	private static void assertToast(Activity activity, int text) {
		assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
	}

	private static boolean isRed(int color) {
		// Loose bounds, so that colours shifted by JPEG compression still count as red and blue
		// pixels never do.
		return Color.red(color) > 200 && Color.blue(color) < 60;
	}

	/** A solid square (overlays) or 4:3 picture (photos) of the given width. */
	private static void writePicture(String path, int width, int color, Bitmap.CompressFormat format)
			throws IOException {
		// PNG gives a square, and JPEG gives 4:3: 800 wide is 600 high and 1600 wide is 1200 high.
		int height = format == Bitmap.CompressFormat.PNG ? width : width * 3 / 4;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Creates the parent folders first, since the cache, overlay and camera output folders may
		// not exist yet.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(format, 100, out);
		}
	}
}
