/*
 * List adapter that shows each recording in the library as a two-line row with its name and
 * formatted duration. A row is inflated from the row layout only when the list offers no view to
 * recycle. Recycled rows are refilled in place.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class RecordingLibraryAdapter extends ArrayAdapter {
	final RecordingLibrary library;

	public RecordingLibraryAdapter(RecordingLibrary library, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.library = library;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater =
				(LayoutInflater)library.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.recording_library_row, parent, false);
		}

		Recording recording = (Recording)getItem(position);
		// A null item leaves the row's text untouched, so a recycled row keeps its earlier
		// contents.
		if (recording != null) {
			TextView name = (TextView) convertView.findViewById(R.id.recording_row_first_line);
			name.setText("Name: " + recording.getName());
			
			TextView length = (TextView) convertView.findViewById(R.id.recording_row_second_line);
			length.setText("Length: " + recording.getFormattedDuration());
		}
			
		return convertView;
	}
}
