/*
 * Holds one recording's location, duration and size, and passes it between components as a
 * Parcelable. The Parcel constructor reads the four fields in the order writeToParcel writes them,
 * so the two must change together.
 */
package com.fensaro.backtalkfree;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Recording implements Parcelable {

	private String directory;
	private String fileName;
	private int durationSeconds;
	private int size;

	public Recording() {
	}

	Recording(Parcel in) {
		directory = in.readString();
		fileName = in.readString();
		durationSeconds = in.readInt();
		size = in.readInt();
	}

	public Recording(String directory, String fileName, int durationSeconds,
			int size) {
		this.directory = directory;
		this.fileName = fileName;
		this.durationSeconds = durationSeconds;
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(directory);
		dest.writeString(fileName);
		dest.writeInt(durationSeconds);
		dest.writeInt(size);
	}

	/**
	 * Android looks up this static field by name when rebuilding a Recording from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new RecordingCreator();

	public File getFile() {
		return new File(directory + File.separator + fileName);
	}

	public String getPath() {
		return directory + File.separator + fileName;
	}

	public String getName() {
		return fileName;
	}

	/**
	 * Whole seconds only; the product overflows int above 2,147,483 seconds.
	 */
	public int getDurationMillis() {
		return durationSeconds * 1000;
	}

	public String getFormattedDuration() {
		// For example, 125 seconds gives minutes 2, seconds 5 and the text 2:05.
		int minutes = durationSeconds / 60;
		int seconds = durationSeconds % 60;
		return String.format("%d:%02d", minutes, seconds);
	}

	public int getSize() {
		return size;
	}

	public void relocate(File newFile) {
		File file = new File(directory + File.separator + fileName);
		// The fields follow the file only when it moved; an existing file of the new name is kept.
		if (!newFile.exists() && file.renameTo(newFile)) {
			// getPath and getFile then rebuild the new location from these two fields.
			directory = newFile.getParent();
			fileName = newFile.getName();
		}
	}
}
