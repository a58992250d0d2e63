/*
 * Opens RecordingPlayer when a library row is tapped, passing the tapped Recording as a Parcelable
 * under "PLAYER_RECORDING" and starting it for a result with request code 12769.
 */
package com.fensaro.backtalkfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class LibraryItemClickListener implements AdapterView.OnItemClickListener
	{
	final RecordingLibrary activity;
	
	LibraryItemClickListener(RecordingLibrary activity)
		{
		this.activity = activity;
		}
	
  @SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long rowID)
		{
		// The cast requires every adapter item to be a Recording; any other item type throws
		// ClassCastException here.
		Recording recording = (Recording)parent.getItemAtPosition(position);
  	Intent intent = new Intent(activity.getBaseContext(), RecordingPlayer.class);
  	Bundle recordingBundle = new Bundle();
  	recordingBundle.putParcelable("PLAYER_RECORDING", recording);
  	intent.putExtras(recordingBundle);
  	activity.startActivityForResult(intent, 12769);
		}
	}
