/*
 * Activity that asks for a file name, prefilled with the current local time as
 * yyyy-MM-dd-HH.mm.ss, a pattern with no slashes or colons. FileNameClickListener handles the OK
 * button. onCreate builds an invalid-name alert with a single ok button, ready to be shown.
 */
package com.fensaro.backtalkfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNameEntry extends Activity {
	
	private View.OnClickListener okClickListener;
	AlertDialog invalidNameDialog;
	
	public FileNameEntry()
	{
		// Created in the constructor, so it already exists when onCreate attaches it to the
		// button.
		okClickListener = new FileNameClickListener(this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filename_entry);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		String todayStr = sdf.format(new Date());
		
		EditText filenameText = (EditText) findViewById(R.id.filename_entry_field);
		filenameText.setText(todayStr);
		
		this.invalidNameDialog = (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.invalid_name_alert_title))
				.setMessage(this.getString(R.string.invalid_name_alert_message))
				.setNeutralButton("ok", new InvalidNameDialogListener(this)).create();
		
		final Button okButton = (Button) findViewById(R.id.filename_entry_btn_ok);
		okButton.setOnClickListener(okClickListener);
	}

	
}
