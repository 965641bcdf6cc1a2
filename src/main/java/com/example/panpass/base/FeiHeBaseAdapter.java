package com.example.panpass.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.panpass.entity.FeiHe;

import java.util.ArrayList;

/**
 * List adapter over the caller's own list of FeiHe items: each row inflates layoutId and shows, for each of
 * filedNames, the item's field of that name in the row's TextView tagged with that name.
 */
public class FeiHeBaseAdapter extends BaseAdapter {

	protected Context context;
	protected ArrayList<FeiHe> list;
	private int layoutId;
	private String[] filedNames;

	public FeiHeBaseAdapter(Context context, int layoutId, ArrayList<FeiHe> list) {
		this(context, layoutId, list, null);
	}

	public FeiHeBaseAdapter(Context context, int layoutId, ArrayList<FeiHe> list, String[] filedNames) {
		this.context = context;
		this.layoutId = layoutId;
		this.list = list;
		this.filedNames = filedNames;
	}

	/** the last argument is not used by any row; callers pass null */
	public FeiHeBaseAdapter(Context context, int layoutId, ArrayList<FeiHe> list, String[] filedNames, Object extra) {
		this(context, layoutId, list, filedNames);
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
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		FeiHe item = list.get(position);
		for (int i = 0; filedNames != null && i < filedNames.length; i++) {
			View view = convertView.findViewWithTag(filedNames[i]);
			if (view instanceof TextView) {
				try {
					((TextView) view).setText(item.getFieldValue(filedNames[i]));
				} catch (Exception e) {
					((TextView) view).setText("");
				}
			}
		}
		return convertView;
	}
}
