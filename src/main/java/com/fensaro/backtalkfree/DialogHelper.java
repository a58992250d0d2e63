/*
 * Builds and shows an alert dialog whose title and message both come from string resource ids.
 */
package com.fensaro.backtalkfree;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper
{

	public static void showMessageDialog(Context context, int titleId, int messageId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Because it is not cancelable, back presses and outside touches leave it open until Ok
		// closes it.
		builder.setMessage(context.getString(messageId))
		.setTitle(context.getString(titleId))
		.setCancelable(false)
		.setPositiveButton("Ok", new OkDismissListener());

		AlertDialog alert = builder.create();
		
		alert.show();
	}
}
