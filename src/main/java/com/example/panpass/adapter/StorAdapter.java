package com.example.panpass.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The store choice: one row per store name.
 */
public class StorAdapter extends ArrayAdapter<String> {

	public StorAdapter(Context context, List<String> records) {
		super(context, android.R.layout.simple_list_item_1, records);
	}
}
