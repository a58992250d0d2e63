/*
 * Downloads the add-on archive in the background and judges the result only by whether the archive
 * file exists afterwards. Any exception during the transfer sets parent.downloadFailed and deletes
 * the partial file, so onPostExecute finds no file and shows the network failure state instead of
 * unzipping. On success the file is handed to Startup.unzipFile, whose completion is reported back
 * through Startup's unzip handler.
 */
package com.fensaro.backtalkfree;

import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the add-on archive from addonUrl to baseDir/addonFileName and then hands it to
 * unzipFile. Dialog id 0 shows the progress.
 */
class AddOnDownloadTask extends AsyncTask<String, String, String> {

    final Startup parent;

    AddOnDownloadTask(Startup startup) {
        parent = startup;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Exceptions from showing the dialog are ignored, so the download still starts when
            // the dialog cannot be shown.
            this.parent.showDialog(0);
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(String... aurl) {
        HttpURLConnection ucon = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            ucon = (HttpURLConnection) new URL(this.parent.addonUrl).openConnection();
            ucon.setRequestMethod("GET");
            // The read timeout limits each wait for more bytes to 5 seconds; opening the
            // connection may take up to 60 seconds.
            ucon.setReadTimeout(5000);
            ucon.setConnectTimeout(60000);
            ucon.connect();
            // getContentLength gives -1 when the server sends no length, which is why progress is
            // only published for a positive length.
            int lengthOfFile = ucon.getContentLength();
            input = new BufferedInputStream(ucon.getInputStream(), 5120);
            // The archive is written straight to its final path, so a partly written file exists
            // until the catch block removes it.
            output = new FileOutputStream(new File(this.parent.baseDir, this.parent.addonFileName));
            byte[] data = new byte[5120];
            long total = 0;
            while (true) {
                int count = input.read(data);
                if (count == -1) {
                    break;
                }
                total += count;
                // Progress is the percentage of Content-Length received, for example 2,560 of
                // 10,240 bytes gives "25"; without a Content-Length none is shown. It travels as a
                // String because that is the task's progress type.
                if (lengthOfFile > 0) {
                    publishProgress(new String[]{"" + ((int) ((100 * total) / lengthOfFile))});
                }
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            // The partial archive is deleted here so that a failed transfer cannot be mistaken for
            // a finished one when onPostExecute checks the file.
            this.parent.downloadFailed = true;
            File addonFile = new File(this.parent.baseDir + "/" + this.parent.addonFileName);
            if (addonFile.exists()) {
                addonFile.delete();
            }
        } finally {
            // The streams close and the connection ends on the failure path too.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
            if (ucon != null) {
                ucon.disconnect();
            }
        }
        // No result is returned; onPostExecute decides success from the file on disk.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // The progress string is parsed back to the percentage, e.g. "25" sets the bar to 25.
        this.parent.downloadDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String unused) {
        try {
            this.parent.dismissDialog(0);
        } catch (Exception e) {
        }
        // File presence is the success test: a completed download goes to unzipFile, and a failed
        // one was already deleted.
        File aFile = new File(this.parent.baseDir + "/" + this.parent.addonFileName);
        if (aFile.exists()) {
            this.parent.unzipFile(aFile);
            return;
        }
        // Failure stops both blink runnables, leaves only the abort button visible and hides the
        // satellite, link and launch views.
        this.parent.statusText.append("Failed!");
        this.parent.statusText.append(this.parent.getString(R.string.networkdown_error_text));
        this.parent.linkBlinkHandler.removeCallbacks(this.parent.linkBlinkRunnable);
        this.parent.timerHandler.removeCallbacks(this.parent.statusRunnable);
        this.parent.abortButton.setVisibility(View.VISIBLE);
        this.parent.satelliteImage.setVisibility(View.GONE);
        this.parent.linkImage.setVisibility(View.GONE);
        this.parent.launchButton.setVisibility(View.GONE);
    }
}
