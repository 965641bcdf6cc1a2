package com.example.panpass.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's "loading" dialog: a spinner with an optional message.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
