package com.fensaro.backtalkfree;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

/**
 * OK button of the file name entry: a name that cannot be a file name shows the invalid name
 * dialog, any other is returned to the caller under "FILENAME".
 */
class FileNameClickListener implements View.OnClickListener {
	final FileNameEntry entry;

	FileNameClickListener(FileNameEntry entry) {
		this.entry = entry;
	}

	public void onClick(View view) {
		String name = ((EditText) entry.findViewById(R.id.filename_entry_field)).getText().toString().trim();
		if (name.length() == 0 || name.matches(".*[/\\\\:*?\"<>|].*")) {
			entry.invalidNameDialog.show();
		} else {
			Intent result = new Intent();
			result.putExtra("FILENAME", name);
			entry.setResult(Activity.RESULT_OK, result);
			entry.finish();
		}
	}
}
