/*
 * Lets the user take a camera picture or pick one from the gallery, lay one of five PNG overlays
 * from the app's files directory on it, move the overlay by touch, resize it with a vertical
 * slider, and save or share the result as a JPEG. Three bitmaps carry the state. basePicture holds
 * the loaded picture scaled to a width of 640 and is never drawn on, and izarBitmap holds the
 * overlay at its current size. workingBitmap is a fresh copy of basePicture with the overlay drawn
 * at overlayX/overlayY, and it is what is shown and saved. A picture must be loaded before an
 * overlay can be added, and an overlay must be added before touches move anything. Camera and
 * gallery results come back through onActivityResult with request codes 1 and 2.
 */
package com.fensaro.backtalkfree;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;
import com.google.ads.Ad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IzarAndMe extends Activity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		com.google.ads.AdListener {

	// attributes - data
	protected TextView fieldText;
	protected ImageView imageView;
	protected ImageView dockView;
	/**
	 * The loaded picture, scaled to a width of 640. Every redraw starts from a copy of it, so it
	 * stays free of overlays; only rotation replaces it.
	 */
	protected Bitmap basePicture = null;
	/**
	 * The bitmap that is shown and saved. After an overlay is placed, it is a copy of basePicture
	 * with that one overlay drawn on it.
	 */
	protected Bitmap workingBitmap = null;
	/**
	 * The overlay at its current size. addIzarOverlay and onStartTrackingTouch load it from a
	 * file, and onStopTrackingTouch replaces it with the slider's scaled copy.
	 */
	protected Bitmap izarBitmap = null;
	/**
	 * Scaled copy made on each slider step. The previous copy is recycled before a new one is
	 * made.
	 */
	protected Bitmap scaledIzarBitmap = null;
	protected Bitmap unusedBitmap = null;
	protected Button exitButton;
	protected Button takePhotoButton;
	protected Button pickGalleryButton;
	protected Button savePhotoButton;
	protected Button addIzarButton;
	VerticalSeekBar izarSeekBar;
	Canvas overlayCanvas;

	protected String photoFileName;
	protected String izarDir;
	/**
	 * Top-left corner of the overlay in workingBitmap's pixels. Each touch sets it, and
	 * onProgressChanged reuses it so resizing keeps the overlay in place.
	 */
	protected float overlayX;
	protected float overlayY;
	protected boolean isDragging = false;
	/**
	 * Cleared by onPhotoTaken while a camera picture is being processed. It is also put into the
	 * saved state, so a rotation reloads the picture.
	 */
	protected boolean photoTaken;
	/**
	 * Counts overlays added since the last upgrade dialog; addIzarOverlay keeps it between 1 and
	 * 5.
	 */
	protected int izarCycle = 1;
	protected String uploadUrl;
	protected String saveDir;
	private String rawUriPath, resolvedUriPath;
	protected String selectedPath;
	
	/**
	 * Which of the files izar0.png to izar4.png addIzarOverlay loads next.
	 */
	private int izarIndex=0;
	ProgressDialog progressDialog;
	boolean fileExists = false;
	protected AdView adView;

	/**
	 * Sampling limit for decoding: pictures are halved until both sides are below this many
	 * pixels.
	 */
	final int maxDimension = 1024;

	// Touch state
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	int touchState = 0, pointerId = 0;

	// This is the intitialization code
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Forces a pic setting to screen
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Window features must be requested before setContentView, so the title and fullscreen
		// setup come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photomain);

		// findViews
		imageView = (ImageView) findViewById(R.id.image);
		dockView = (ImageView) findViewById(R.id.dock);
		fieldText = (TextView) findViewById(R.id.field);

		// exit button setup
		exitButton = (Button) findViewById(R.id.exitpic);
		exitButton.setOnClickListener(new ExitPicClickListener(this));

		// takephoto button setup
		takePhotoButton = (Button) findViewById(R.id.takephoto);
		takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));

		// picgallery button setup
		pickGalleryButton = (Button) findViewById(R.id.picgallery);
		pickGalleryButton.setOnClickListener(new PickGalleryClickListener(this));

		// savephoto button setup
		savePhotoButton = (Button) findViewById(R.id.savephoto);
		savePhotoButton.setOnClickListener(new SavePhotoClickListener(this));

		// addIzar button setup
		addIzarButton = (Button) findViewById(R.id.addizar);
		addIzarButton.setOnClickListener(new AddIzarClickListener(this));

		// The slider starts at 50, which onProgressChanged treats as the overlay's own size. It
		// stays hidden until addIzarOverlay shows it.
		izarSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar);
		izarSeekBar.setOnSeekBarChangeListener(this);
		izarSeekBar.setProgress(50);
		izarSeekBar.clearAnimation();
		izarSeekBar.setVisibility(View.GONE);
		
		FlurryAgent.logEvent("IZARANDME LAUNCH");

		// Initialize touch listener
		imageView.setOnTouchListener(this);

		// izarDir is where the overlay PNGs are read and where the camera writes its picture.
		// Paths are built by plain concatenation, so the directory string must end in a separator
		// for these files to land inside it.
		izarDir = StoragePaths.getAppFilesDir();
		saveDir = StoragePaths.getPicsDir() + File.separator;

		photoFileName = "myPic.jpg";
		uploadUrl = "http://www.photo-upload.example/upload/upload.php";
		// photoTaken starts true, so addIzarOverlay shows its result at once for gallery pictures.
		photoTaken = true;
		
		
		//Ad Configuration
		adView = (AdView) this.findViewById(R.id.adView);
		adView.setAdListener(this);
		adView.loadAd(new com.google.ads.AdRequest());
		
		// Check that the storage directory is writable. Only on a fresh start: when the screen is
		// made again, this path holds the camera picture that onRestoreInstanceState shows again.
		if (savedInstanceState == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
          try
          {
                File f = new File(izarDir);
                fileExists = f.exists();
                if(fileExists==false)
                {
                	File dir = new File(izarDir);
                	dir.mkdirs();
                }
                // Probe write to check that the storage directory can be written. The camera later
                // writes its picture to this same path; the probe file is deleted, so no picture
                // is there until the camera writes one.
                FileOutputStream out = new FileOutputStream(izarDir+photoFileName);
                try {
                    String content = "Test";
                    out.write(content.getBytes());
                    out.flush();
                } finally {
                    out.close();
                }
                new File(izarDir+photoFileName).delete();
          }

          catch (IOException e)
          {
                Toast.makeText(getApplicationContext(),R.string.error_sdwrite,Toast.LENGTH_LONG).show();
                e.printStackTrace();
          }
        }

	}
	
	@Override
	 public void onStart() {
	     super.onStart();
	     // The analytics session opens here and closes in onStop, so events logged while the
	     // screen is visible fall inside a session.
	     FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	 }

	 @Override
	 public void onStop() {
	     super.onStop();
	     FlurryAgent.onEndSession(this);
	 }

	// Method for the SeekBar Slider
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Rebuilds workingBitmap from basePicture and draws izarBitmap scaled by progress/50 at
		// overlayX/overlayY. izarBitmap itself stays unchanged until onStopTrackingTouch. With no
		// picture loaded, each step only shows a toast.
		if (basePicture == null) {
			Toast.makeText(getApplicationContext(), R.string.error_picturemissing, Toast.LENGTH_LONG).show();
		} else if (izarBitmap != null) {
			// Load in the pictures to the canvas from the seekbar
			fileExists = (new File(izarDir + "izar" + izarIndex + ".png").exists());
			if (fileExists == true) {
				// Keep the scale at or above 2% (1/50)
				if (progress <= 1) {
					izarSeekBar.setProgress(1);
					progress = 1;
				}
				try {
					workingBitmap = basePicture.copy(Bitmap.Config.ARGB_8888, true);
				} catch (OutOfMemoryError e) {
					System.gc();
					return;
				} catch (Exception e2) {
					System.gc();
					return;
				}
				imageView.setImageBitmap(workingBitmap);

				double scaleScalar;
				scaleScalar = (progress);

				// Example: a 200x120 overlay gives 100x60 at progress 25 and 400x240 at progress
				// 100. The double results are truncated to int below.
				double scaledWidth = (scaleScalar / 50) * izarBitmap.getWidth();
				double scaledHeight = (scaleScalar / 50) * izarBitmap.getHeight();

				try {
					if (scaledIzarBitmap != null) {
						scaledIzarBitmap.recycle();
						scaledIzarBitmap = null;
					}

					scaledIzarBitmap = Bitmap.createScaledBitmap(izarBitmap, (int) scaledWidth, (int) scaledHeight, true);
				} catch (OutOfMemoryError e) {
					Log.e("BackTalk", "Device Out of Memory: onProgress Changed");
					System.gc();
					return;
				} catch (Exception e3) {
					Log.e("BackTalk", "Animation Exception Error");
					return;
				}

				// Drawing through a Canvas changes workingBitmap's pixels in place. Setting it on
				// the view again shows the drawn overlay.
				overlayCanvas = new Canvas(workingBitmap);
				overlayCanvas.drawBitmap(scaledIzarBitmap, overlayX, overlayY, null);
				imageView.setImageBitmap(workingBitmap);
			}

		}

	}

	// This is a requirement of an interface for the SeeKBar
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		try {
			// addIzarOverlay has already advanced izarIndex past the overlay it added (4 wraps to
			// 0), so the index before it names that file. Reloading it here means each drag scales
			// from the file's own size, not from the last scaled copy.
			izarBitmap = BitmapFactory.decodeFile(izarDir + "izar" + ((izarIndex + 4) % 5) + ".png").copy(
					Bitmap.Config.ARGB_8888, true);
			// Scales it to the slider's place now, so that a touch lifted without moving leaves
			// onStopTrackingTouch this overlay's copy, not the last overlay's.
			onProgressChanged(seekBar, seekBar.getProgress(), false);
		} catch (OutOfMemoryError e) {
			System.gc();
			return;
		} catch (Exception e2) {
			System.gc();
			return;
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Copy the morphed bitmap to the izarBitmap
		try {
			// Keeps the scaled copy as the overlay, so later touches draw it at the chosen size.
			// If no scaled copy exists yet, the null dereference lands in the second catch and
			// only a toast is shown.
			izarBitmap = scaledIzarBitmap.copy(Bitmap.Config.ARGB_8888, true);
		} catch (OutOfMemoryError e) {
			Log.e("BackTalk", "Device Out of Memory: onStopTrackingTouch");
			System.gc();
			Toast.makeText(getBaseContext(), R.string.error_memory_resize, Toast.LENGTH_LONG).show();
			return;
		} catch (Exception e2) {
			Log.e("BackTalk", "Device Out of Memory: onStopTrackingTouch");
			Toast.makeText(getBaseContext(), R.string.error_memory_resize, Toast.LENGTH_LONG).show();
			return;
		}
		izarSeekBar.clearAnimation();
		
	}

	// Everything after this point is to setup the movement of the image
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false here declines the gesture, so the view gets no more of its events until
		// a new touch starts.
		if (basePicture == null || izarBitmap == null) {
			return false;
		}
		// ACTION_MASK strips the pointer index, so a second finger lifting also matches
		// ACTION_POINTER_UP below.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// First finger down only
		case MotionEvent.ACTION_DOWN:

			start.set(event.getRawX(), event.getRawY());
			touchState = 1;

			// Get rid of the buttons on press
			takePhotoButton.setVisibility(View.GONE);
			pickGalleryButton.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			addIzarButton.setVisibility(View.GONE);
			savePhotoButton.setVisibility(View.GONE);
			dockView.setVisibility(View.GONE);
			izarSeekBar.setVisibility(View.GONE);
			isDragging = true;
			adView.setVisibility(View.GONE);

			try {
				// Every event redraws from a fresh copy of basePicture, so the overlay appears
				// only at the newest position.
				workingBitmap = basePicture.copy(Bitmap.Config.ARGB_8888, true);
			} catch (OutOfMemoryError err) {
				Log.e("BackTalk", "Device Out of Memory: Action Down");
				System.gc();
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
				return false;
			} catch (Exception e5) {
				Log.e("BackTalk", "Device Out of Memory: Load Gallery");
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
				return false;
			}

			try {
				imageView.setImageBitmap(workingBitmap);
			} catch (OutOfMemoryError er) {
			}

			// Touches arrive in screen pixels but the overlay is drawn in bitmap pixels, so each
			// axis is scaled by bitmap size over display size. Example: a 640x480 bitmap on an
			// 800x600 display gives 0.8. A touch at raw x 400 maps to 320, and a 100-pixel-wide
			// overlay then starts at 270, centred on the finger.
			float displayWidth = getResources().getDisplayMetrics().widthPixels;
			float displayHeight = getResources().getDisplayMetrics().heightPixels;

			// CALCULATE SCALING FACTOR FOR OVERLAY COMPENSATION
			float scalarX = (float) workingBitmap.getWidth()/displayWidth;
			float scalarY = (float) workingBitmap.getHeight()/displayHeight;
			int touchX = (int) (event.getRawX() * scalarX);
			int touchY = (int) (event.getRawY() * scalarY);

			// Integer division rounds odd sizes down; for example, an overlay 101 wide gives 50.
			float xpos = touchX - izarBitmap.getWidth() / 2;
			float ypos = touchY - izarBitmap.getHeight() / 2;

			overlayCanvas = new Canvas(workingBitmap);
			try {
				overlayCanvas.drawBitmap(izarBitmap, xpos, ypos, null);
			} catch (OutOfMemoryError e) {
			}
			// Saved so onProgressChanged can redraw the resized overlay at this spot.
			overlayX = xpos;
			overlayY = ypos;
			break;

		// Lifting a finger places the overlay at the lift point with the same mapping, then brings
		// the controls back with the slider in front.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Put the izarSeekbar over the other buttons & images
			izarSeekBar.bringToFront();

			try {
				workingBitmap = basePicture.copy(Bitmap.Config.ARGB_8888, true);
			} catch (OutOfMemoryError err) {
				Log.e("BackTalk", "Device Out of Memory: Load Gallery");
				System.gc();
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
				return false;
			} catch (Exception e5) {
				Log.e("BackTalk", "Device Out of Memory: Load Gallery");
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
				return false;
			}

			imageView.setImageBitmap(workingBitmap);
			float displayWidth2 = getResources().getDisplayMetrics().widthPixels;
			float displayHeight2 = getResources().getDisplayMetrics().heightPixels;

			// CALCULATE SCALING FACTOR FOR OVERLAY COMPENSATION
			float scalarX2 = (float) workingBitmap.getWidth()/displayWidth2;
			float scalarY2 = (float) workingBitmap.getHeight()/displayHeight2;
			
			int touchX2 = (int) (event.getRawX() * scalarX2);
			int touchY2 = (int) (event.getRawY() * scalarY2);
			float xpos2 = touchX2 - izarBitmap.getWidth() / 2;
			float ypos2 = touchY2 - izarBitmap.getHeight() / 2;

			overlayCanvas = new Canvas(workingBitmap);
			overlayCanvas.drawBitmap(izarBitmap, xpos2, ypos2, null);
			overlayX = xpos2;
			overlayY = ypos2;

			if (workingBitmap != null) {
				takePhotoButton.setVisibility(View.VISIBLE);
				pickGalleryButton.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
				addIzarButton.setVisibility(View.VISIBLE);
				savePhotoButton.setVisibility(View.VISIBLE);
				dockView.setVisibility(View.VISIBLE);
				izarSeekBar.setVisibility(View.VISIBLE);
				izarSeekBar.bringToFront();
				isDragging = false;
				adView.setVisibility(View.VISIBLE);
			}
			break;

		// Each move repeats the mapping from ACTION_DOWN. If the copy fails under memory pressure,
		// that event is dropped.
		case MotionEvent.ACTION_MOVE:

			try {
				workingBitmap = basePicture.copy(Bitmap.Config.ARGB_8888, true);
			} catch (OutOfMemoryError err) {
				Log.e("BackTalk", "Device Out of Memory: Moving Image");
				System.gc();
				return false;
			} catch (Exception e5) {
				Log.e("BackTalk", "Device Out of Memory: Moving Image");
				return false;
			}

			imageView.setImageBitmap(workingBitmap);
			float displayWidth3 = getResources().getDisplayMetrics().widthPixels;
			float displayHeight3 = getResources().getDisplayMetrics().heightPixels;

			// CALCULATE SCALING FACTOR FOR OVERLAY COMPENSATION
			float scalarX3 = (float) workingBitmap.getWidth()/displayWidth3;
			float scalarY3 = (float) workingBitmap.getHeight()/displayHeight3;
			int touchX3 = (int) (event.getRawX() * scalarX3);
			int touchY3 = (int) (event.getRawY() * scalarY3);
			float xpos3 = touchX3 - izarBitmap.getWidth() / 2;
			float ypos3 = touchY3 - izarBitmap.getHeight() / 2;

			overlayCanvas = new Canvas(workingBitmap);
            overlayCanvas.drawBitmap(izarBitmap, xpos3, ypos3, null);
            imageView.setImageBitmap(workingBitmap);
            overlayX = xpos3;
            overlayY = ypos3;
			break;

		default:
			break;
		}

		// True claims the gesture, so move and up events keep arriving.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.photomenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Turns basePicture by 90 degrees, which swaps its width and height, and shows it without
		// any overlay. The next touch or slider step rebuilds workingBitmap from the rotated
		// picture.
		case R.id.rotateimg:
			if (basePicture == null)
				return false;

			Matrix mat = new Matrix();
			mat.postRotate(90);
			try {
				basePicture = Bitmap.createBitmap(basePicture, 0, 0, basePicture.getWidth(), basePicture.getHeight(),
						mat, false).copy(Bitmap.Config.ARGB_8888, true);
			} catch (OutOfMemoryError e) {
				Log.e("BackTalk", "Device Out of Memory: Rotating Picture");
				System.gc();
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
				return false;
			} catch (Exception e2) {
				Log.e("BackTalk", "Device Out of Memory: Rotating Picture");
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
				return false;
			}

			imageView.setImageBitmap(basePicture);
			fieldText.setVisibility(View.GONE);
			result = true;
			break;
		default:
			// Other items go to the default handling.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void takePhoto() {
		// The camera writes its full picture to this path through EXTRA_OUTPUT. onPhotoTaken reads
		// it back from the same path when request 1 returns.
		String takePictureUrl = izarDir+photoFileName;
		Uri photoUri = Uri.fromFile(new File(takePictureUrl));
		Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		pictureIntent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult( pictureIntent, 1 );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from takePhoto and 2 from pickFromGallery.
		switch (requestCode) {
		case 1:
			// A cancelled camera or gallery request leaves the current
			// picture as it is.
			if (resultCode == RESULT_OK) {
				onPhotoTaken();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				loadGalleryImage(data);
			}
			break;
		}
	}

	protected void pickFromGallery() {
		Intent i = new Intent();
		i.setType("image/*");
		// ACTION_GET_CONTENT with an image type lets a picker return one image Uri, which
		// loadGalleryImage reads.
		i.setAction(Intent.ACTION_GET_CONTENT);
		
		startActivityForResult(Intent.createChooser(i,"Select Picture"),2);  
	}

	protected void savePhoto() {

		// Nothing is written until a picture has been loaded into workingBitmap.
		if (workingBitmap == null) {
			Toast.makeText(getApplicationContext(), R.string.nopic_error_text, Toast.LENGTH_LONG).show();
		} else {
			File f = new File(saveDir);
			fileExists = f.exists();
			if (fileExists == false) {
				File dir = new File(saveDir);
				dir.mkdirs();
			}

			// The JPEG is compressed at quality 100 into memory and then written in one call. The
			// file name is the current time in milliseconds.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			workingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			long currentTimeMillis = System.currentTimeMillis();
			File photoFile = new File(saveDir + currentTimeMillis + ".JPG");
			try {
				photoFile.createNewFile();
				// write the bytes in file
				FileOutputStream fo = new FileOutputStream(photoFile);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}
			} catch (IOException e2) {
				Toast.makeText(getApplicationContext(), R.string.error_sdwrite, Toast.LENGTH_LONG).show();
				e2.printStackTrace();
				// On a failed write the method stops before the media scan, the toast and the
				// share chooser.
				return;

			}
			
			String file = saveDir + currentTimeMillis + ".JPG";
			// The path is rebuilt from the same millisecond value, so it names the file just
			// written.
			new MediaScanNotifier(getApplicationContext(), file, "image/*");

			Toast.makeText(getApplicationContext(), R.string.photosaved, Toast.LENGTH_SHORT).show();
			
			Uri uri = Uri.fromFile(new File(file));
			
			// Offers the saved JPEG to any app that accepts ACTION_SEND with a stream.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(sendIntent, "Share Image"));
		}
	}

	protected void loadGalleryImage(Intent data) {
		// The view is cleared before recycling, so it never draws a recycled bitmap. All three
		// bitmaps are dropped even if the new image then fails to load.
		imageView.setImageBitmap(null);
		if (izarBitmap != null) {
			izarBitmap.recycle();
			izarBitmap = null;
		}
		if (workingBitmap != null) {
			workingBitmap.recycle();
			workingBitmap = null;
		}
		if (basePicture != null) {
			basePicture.recycle();
			basePicture = null;
		}
		
		Uri someUri = data.getData();
		rawUriPath = someUri.getPath();
		// The path from the media-store lookup is preferred. The Uri's own path is the fallback
		// when the lookup gives null.
		resolvedUriPath = getPathFromUri(someUri);
		
		if(rawUriPath == null && resolvedUriPath == null){
			Toast.makeText(getApplicationContext(), R.string.error_galleryloader, Toast.LENGTH_LONG).show();
		} else {
			
			if(resolvedUriPath != null){
				selectedPath = resolvedUriPath;
			} else {
				selectedPath = rawUriPath;
			}
			fileExists = (new File(selectedPath).exists());
			if (fileExists == true) {
				izarSeekBar.setVisibility(View.GONE);

				// This first decode reads only the size. Example: 3000x2000 halves to 1500x1000,
				// then 750x500, so scale is 4 and the decoder keeps one pixel in four along each
				// side. If the size can't be read, outWidth is -1, the loop is skipped and scale
				// stays 1.
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedPath, o);
				
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;

				// Halve until both dimensions are below the limit
				while (width_tmp >= maxDimension || height_tmp >= maxDimension) {
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				//Decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;

				try {
					// The copy makes workingBitmap a mutable ARGB_8888 bitmap.
					workingBitmap = BitmapFactory.decodeFile(selectedPath, o2).copy(Bitmap.Config.ARGB_8888, true);
				} catch (OutOfMemoryError e) {
					Log.e("BackTalk", "Device Out of Memory: Load Gallery");
					Toast.makeText(getBaseContext(), "Invalid Image", Toast.LENGTH_LONG).show();
					return;
				} catch (Exception e3) {
					// decodeFile gives null for a file that is no picture
					Toast.makeText(getBaseContext(), R.string.error_galleryload, Toast.LENGTH_LONG).show();
					return;
				}
				
				//Rescale to a width of 640
				double width = workingBitmap.getWidth();
				// width is a double, so 640 / width is a floating-point division. Example: 750x500
				// gives a factor of about 0.853 and a 640x426 picture after truncation.
				double factor = 640 / width;
				double scaledWidth = (workingBitmap.getWidth() * factor); 
				double scaledHeight = (workingBitmap.getHeight() * factor);
				
				try {
					basePicture = Bitmap.createScaledBitmap(workingBitmap, (int)scaledWidth, (int)scaledHeight, true);
				} catch (OutOfMemoryError e) {
					Log.e("BackTalk", "Device Out of Memory: Load Gallery");
					System.gc();
					Toast.makeText(getBaseContext(), R.string.error_memory_resize, Toast.LENGTH_LONG).show();
				} catch (Exception e2) {
					Log.e("BackTalk", "Device Out of Memory: Load Gallery");
					Toast.makeText(getBaseContext(), R.string.error_memory_resize, Toast.LENGTH_LONG).show();
				}
				
				// If scaling failed, basePicture stays null: the view is cleared and later
				// overlays show the missing-picture toast.
				imageView.setImageBitmap(basePicture);
				fieldText.setVisibility(View.GONE);

			} else {
				Toast.makeText(getApplicationContext(), R.string.error_galleryload, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Looks up the file path in the DATA column of the media store. Returns null when the query
	 * gives no cursor, no row or no such column.
	 */
	public String getPathFromUri(Uri contentUri) {
	     String res = null;
	     String[] proj = { MediaStore.Images.Media.DATA };
	     Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	     if(cursor != null){
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        if (column_index != -1 && cursor.moveToFirst()) {
	        	res = cursor.getString(column_index);
	        }
	     }
	     return res;
	}

	protected void onPhotoTaken() {
		FlurryAgent.logEvent("PHOTO TAKEN");
		imageView.setImageBitmap(null);
		// Everything below runs only when the camera actually wrote the file at
		// izarDir+photoFileName.
		fileExists = (new File(izarDir + photoFileName).exists());
		if (fileExists == true) {

			// While photoTaken is clear, addIzarOverlay leaves its result off screen;
			// PhotoProcessTask shows the picture and sets it again.
			photoTaken = false;

			if (izarBitmap != null) {
				izarBitmap.recycle();
				izarBitmap = null;
			}
			if (workingBitmap != null) {
				workingBitmap.recycle();
				workingBitmap = null;
			}
			if (basePicture != null) {
				basePicture.recycle();
				basePicture = null;
			}
			
			// Get rid of seekbar
			izarSeekBar.setVisibility(View.GONE);

			// Same sampling as loadGalleryImage: both sides are halved until both are below
			// maxDimension.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(izarDir+photoFileName, o);
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			
			int scale = 1;

			// Halve until both dimensions are below the limit
			while (width_tmp >= maxDimension || height_tmp >= maxDimension) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			
			try {
				workingBitmap = BitmapFactory.decodeFile(izarDir+photoFileName, o2).copy(Bitmap.Config.ARGB_8888, true);
			} catch (OutOfMemoryError e) {
				Log.e("BackTalk", "Device Out of Memory: Photo");
				System.gc();
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
			} catch (Exception e3) {
				Log.e("BackTalk", "Device Out of Memory: Photo");
				Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
			}
			// workingBitmap was recycled and nulled above, so a failed decode leaves it null and
			// the method stops here.
			if(workingBitmap != null){
				
				//Rescale to a width of 640
				double width = workingBitmap.getWidth();
				double factor = 640 / width;
				double scaledWidth = (workingBitmap.getWidth() * factor); 
				double scaledHeight = (workingBitmap.getHeight() * factor);
				
				try {
					basePicture = Bitmap.createScaledBitmap(workingBitmap, (int)scaledWidth, (int)scaledHeight, true);
				} catch (OutOfMemoryError e) {
					Log.e("BackTalk", "Device Out of Memory: Photo");
					System.gc();
					Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
					return;
				} catch (Exception e2) {
					Log.e("BackTalk", "Device Out of Memory: Photo");
					Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				return;
			}
			
			// Adds the next overlay straight away, then starts PhotoProcessTask with one
			// empty-string argument.
			addIzarOverlay();
			new PhotoProcessTask(this).execute("");

		} else {
			Toast.makeText(getApplicationContext(), R.string.error_camerasave, Toast.LENGTH_LONG).show();
		}
	}

	protected void addIzarOverlay() {

		// izarCycle starts at 1 and grows on each call up to 5, so four calls add overlays; the
		// fifth shows the upgrade dialog instead and resets the count. The count also grows when
		// the picture or overlay file is missing.
		if (izarCycle > 4) {
			izarCycle=1;
			showUpgradeDialog();

		} else {

			izarCycle++;

			if (basePicture == null) {
				Toast.makeText(getApplicationContext(), R.string.error_picturemissing, Toast.LENGTH_LONG).show();
			} else {

				// Overlay files are named izar0.png to izar4.png inside izarDir.
				fileExists = (new File(izarDir + "izar" + izarIndex + ".png").exists());
				if (fileExists == false) {
					Toast.makeText(getApplicationContext(), R.string.error_graphicsmissing, Toast.LENGTH_LONG).show();
				} else {

					// Put izar seek bar over other buttons
					izarSeekBar.setVisibility(View.VISIBLE);
					izarSeekBar.bringToFront();

					fieldText.setVisibility(View.GONE);

					try {
						// Starting from a fresh copy of basePicture drops any overlay placed
						// before, so only the new one is drawn.
						workingBitmap = basePicture.copy(Bitmap.Config.ARGB_8888, true);
					} catch (OutOfMemoryError err) {
						Log.e("BackTalk", "Device Out of Memory: AddIzar");
						System.gc();
						Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
						return;
					} catch (Exception e5) {
						Log.e("BackTalk", "Device Out of Memory: Photo");
						System.gc();
						Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						// izarBitmap keeps the file's own size for later touches and slider steps.
						// The drawing below decodes the file once more.
						izarBitmap = BitmapFactory.decodeFile(izarDir + "izar" + izarIndex + ".png").copy(
								Bitmap.Config.ARGB_8888, true);
					} catch (OutOfMemoryError err) {
						Log.e("BackTalk", "Device Out of Memory: AddIzar");
						System.gc();
						Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
						return;
					} catch (Exception e5) {
						Log.e("BackTalk", "Device Out of Memory: Photo");
						System.gc();
						Toast.makeText(getBaseContext(), R.string.error_memory_general, Toast.LENGTH_SHORT).show();
						return;
					}

					// The new overlay starts 10 pixels in from the top-left corner.
					overlayCanvas = new Canvas(workingBitmap);
					overlayCanvas.drawBitmap(BitmapFactory.decodeFile(izarDir + "izar" + izarIndex + ".png"), 10, 10,
							null);
					if (photoTaken == true) {
						imageView.setImageBitmap(workingBitmap);
					}

					// Steps through the five files in a loop: 0, 1, 2, 3, 4, then back to 0.
					if (izarIndex == 4) {
						izarIndex = 0;
					} else {
						izarIndex++;
					}
					// Puts the slider back at 50, the full-size position, for the new overlay.
					izarSeekBar.setProgress(50);
				}
			}

		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores by rerunning onPhotoTaken, which decodes the camera file again, if the camera
		// has written one.
		if (savedInstanceState.getBoolean("photo_taken") == true && new File(izarDir + photoFileName).exists()) {
			onPhotoTaken();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a rotation shows the camera picture again: when the app was ended behind the camera
		// or gallery, their result brings the picture, and a second onPhotoTaken would race it.
		outState.putBoolean("photo_taken", photoTaken && isChangingConfigurations());
	}

	public void showUpgradeDialog() {
		// A title-less, cancellable dialog. Both buttons' listeners are given this activity and
		// the dialog.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.upgrade_dialog);
		dialog.setCancelable(true);
		
		TextView textView = (TextView) dialog.findViewById(R.id.FullVersionTextView);
		textView.setText(R.string.full_version_text_2);
		
		ImageView logoView = (ImageView) dialog.findViewById(R.id.BacktalkLogo);
		logoView.setImageResource(R.drawable.backtalkfull_logo);
		
		// set up button
		Button okButton = (Button) dialog.findViewById(R.id.FullOkButton);
		okButton.setOnClickListener(new UpgradeOkListener(this , dialog));
		
		Button closeButton = (Button) dialog.findViewById(R.id.FullCloseButton);
		closeButton.setOnClickListener(new UpgradeCloseListener(this , dialog));
		
		// now that the dialog is set up, it's time to show it
		dialog.show();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode error) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		// Only ad screens opening and closing are logged; the other ad callbacks do nothing.
		FlurryAgent.logEvent("AD CLICKED");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onDismissScreen(Ad ad) {
		FlurryAgent.logEvent("AD DISMISSED");
	}
}
