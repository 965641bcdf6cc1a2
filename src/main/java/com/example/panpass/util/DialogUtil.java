package com.example.panpass.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DialogUtil {

	/** lets the user pick a date and writes it into the clicked TextView as yyyy-MM-dd */
	public static void showDatePickerDialog(Activity activity, final View view) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				((TextView) view).setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** sets up the given progress dialog and returns it for the caller to show */
	public static Dialog buidDialog(ProgressDialog dialog, String title, String message) {
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

	public static void showProDialog(ProgressDialog dialog, String title, String message) {
		buidDialog(dialog, title, message).show();
	}
}
