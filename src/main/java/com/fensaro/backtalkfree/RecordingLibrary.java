package com.fensaro.backtalkfree;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the WAV files of the recordings folder; a tap opens the recording in RecordingPlayer.
 */
public class RecordingLibrary extends ListActivity {
	private ArrayList<Recording> recordings = new ArrayList<Recording>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_library);
		setListAdapter(new RecordingLibraryAdapter(this, this, R.layout.recording_library_row, recordings));
		getListView().setOnItemClickListener(new LibraryItemClickListener(this));
		loadRecordings();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The player may have renamed the recording, or deleted it (result 12770).
		if (requestCode == 12769) {
			loadRecordings();
		}
	}

	void loadRecordings() {
		recordings.clear();
		File[] files = new File(StoragePaths.getRecordingsDir()).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (!file.getName().toLowerCase().endsWith(".wav")) {
					continue;
				}
				// The length in seconds comes from the WAV header; a file without one is left out.
				WaveReader reader = new WaveReader(file);
				try {
					reader.open();
					reader.close();
					recordings.add(new Recording(file.getParent(), file.getName(), reader.getFrameCount(), (int) file.length()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
	}
}
