/*
 * Binds a list of ProcuctDet lines to item_detal rows, one row per list element, writing each
 * line's name and count into the row's two text views.
 */
package com.example.panpass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.panpass.entity.ProcuctDet;
import com.example.panpass.feiheapp.R;

import java.util.List;

/**
 * The goods lines of an order's detail: name and count.
 */
public class DetalAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so changes to the caller's list appear once the adapter is
	 * told its data changed.
	 */
	private List<ProcuctDet> list;

	public DetalAdapter(Context context, List<ProcuctDet> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and both texts are set on every call, so no old
		// values stay behind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_detal, null);
		}
		((TextView) convertView.findViewById(R.id.tv_detal_name)).setText(list.get(position).getName());
		((TextView) convertView.findViewById(R.id.tv_detal_count)).setText(list.get(position).getCount());
		return convertView;
	}
}
