package com.fensaro.backtalkfree;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

/**
 * Puts a new camera picture on screen once onPhotoTaken has scaled it and added the first overlay
 * (addIzarOverlay leaves it off screen then). The progress dialog shows while the picture is made
 * ready to draw.
 */
class PhotoProcessTask extends AsyncTask<String, Void, Bitmap> {

	final IzarAndMe activity;

	PhotoProcessTask(IzarAndMe izarAndMe) {
		activity = izarAndMe;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.photo_processing), true);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// izarBitmap is set only when the overlay file was found and drawn into workingBitmap.
		Bitmap picture = activity.izarBitmap != null ? activity.workingBitmap : activity.basePicture;
		picture.prepareToDraw();
		return picture;
	}

	@Override
	protected void onPostExecute(Bitmap picture) {
		activity.imageView.setImageBitmap(picture);
		activity.photoTaken = true;
		activity.fieldText.setVisibility(View.GONE);
		activity.progressDialog.dismiss();
	}
}
