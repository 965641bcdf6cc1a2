/*
 * Lists the results of a sales-record query, one row per SelectGoods: date, exchange id, count,
 * names, store and error text. getView inflates a row only when no recycled view is offered, and
 * caches six TextViews in a Holder on the row's tag. setData then writes all six from the record
 * at that position. The records list is the caller's, held by reference.
 */
package com.example.panpass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.panpass.entity.SelectGoods;
import com.example.panpass.feiheapp.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 销售记录查询
 *
 */
public class SelectRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Must hold an entry for every position the list view asks for.
     */
    private List<SelectGoods> records;

    public SelectRecordAdapter(Context ctx, List<SelectGoods> records) {
        this.inflater = LayoutInflater.from(ctx);
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated only when nothing can be recycled, so the six lookups below run once per
            // row view.
            convertView = inflater.inflate(R.layout.item_select_dtl, null);
            holder = new Holder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_item_date);
            holder.count = (TextView) convertView.findViewById(R.id.tv_item_count);
            holder.litcode = (TextView) convertView.findViewById(R.id.tv_item_lstcode);
            holder.opName = (TextView) convertView.findViewById(R.id.tv_item_opname);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_item_storename);
            holder.err = (TextView) convertView.findViewById(R.id.tv_item_err);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(position, holder);
        return convertView;
    }

    private void setData(int position, Holder holder) {
        SelectGoods info = records.get(position);
        holder.date.setText(info.getDate());
        // The exchange id fills the view named litcode.
        holder.litcode.setText(info.getExchangeId());
        holder.count.setText(info.getCount());
        holder.opName.setText(info.getExchangeName());
        holder.storeName.setText(info.getStoreName());
        // Every field is rewritten on each bind, so a recycled row keeps nothing from the record
        // it showed before.
        holder.err.setText(info.getErrList());
    }

    private String strToDate(String strDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String date = "";
        try {
            date = format.format(format.parse(strDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The field order here differs from the lookup order in getView; only the names tie each field
     * to its view id.
     */
    private class Holder {
        TextView date;
        TextView litcode;
        TextView storeName;
        TextView opName;
        TextView count;
        TextView err;
    }
}
