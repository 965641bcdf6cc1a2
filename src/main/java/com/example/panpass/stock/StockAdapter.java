/*
 * Binds stock rows into the codlist layout: the item name, the remaining amount as text, and a red
 * marker shown only when the item has its stock alarm set. Rows are recycled through a ViewHolder
 * stored in each view's tag. Every list item is cast to StockBean, so the list must hold only
 * StockBean objects.
 */
package com.example.panpass.stock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.panpass.base.FeiHeBaseAdapter;
import com.example.panpass.entity.FeiHe;
import com.example.panpass.feiheapp.R;

import java.util.ArrayList;

public class StockAdapter extends FeiHeBaseAdapter{
	
	public StockAdapter(Context ctx, int layoutId, ArrayList<FeiHe> list) {
		super(ctx, layoutId, list);
	}
	//最后一个是String[]类型，里面可以放null值
	public StockAdapter(Context ctx, int layoutId, ArrayList<FeiHe> list,
			String[] filedNames) {
		super(ctx, layoutId, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView  = View.inflate(context, R.layout.codlist, null);
			viewHolder.text_stock_name = (TextView) convertView
					.findViewById(R.id.codlist_item_name);
			viewHolder.text_stock_num = (TextView) convertView
					.findViewById(R.id.codlist_item_numb);
			viewHolder.redsign = (ImageView) convertView
					.findViewById(R.id.redsign);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text_stock_name.setText(((StockBean)list.get(position)).getName());
		String snum = ((StockBean)list.get(position)).getNumb();
		viewHolder.text_stock_num.setText(snum);
		float Floatnum = snum.isEmpty() ? 0 : Float.parseFloat(snum);
		// Both branches set the visibility because a recycled row may still show the marker left
		// by the item it displayed before.
		if (((StockBean)list.get(position)).getIsStockAlarm()) {
			viewHolder.redsign.setVisibility(View.VISIBLE);
		}else {
			viewHolder.redsign.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so binding skips findViewById.
	 */
	static class ViewHolder {

		TextView text_stock_name;// 商品名称
		TextView text_stock_num;//剩余份数
		ImageView redsign;
	}
	
}
