/*
 * Rebuilds Recording objects from a Parcel for Android's Parcelable machinery, with
 * createFromParcel and newArray delegating to readRecording and newRecordingArray.
 */
package com.fensaro.backtalkfree;

import android.os.Parcel;
import android.os.Parcelable;

class RecordingCreator implements Parcelable.Creator<Recording>
	{
	public Recording readRecording(Parcel source)
		{
		return new Recording(source);
		}
	
	public Recording[] newRecordingArray(int size)
		{
		return new Recording[size];
		}
	
	@Override
	public Recording createFromParcel(Parcel source)
		{
		return readRecording(source);
		}

	@Override
	public Recording[] newArray(int size)
		{
		return newRecordingArray(size);
		}
	}
