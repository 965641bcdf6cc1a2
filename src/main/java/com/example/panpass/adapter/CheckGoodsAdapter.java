/*
 * Shows stock-check results in a list, one row per CheckBean: goods name, checked quantity, stock
 * quantity and a difference line. getView inflates a row only when the list view offers none to
 * recycle. It caches the row's four TextViews in a Holder stored as the row's tag, and setData
 * then fills them from the bean at that position. The adapter keeps the caller's list by
 * reference, so count and rows always follow that list's current contents.
 */
package com.example.panpass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.panpass.entity.CheckBean;
import com.example.panpass.feiheapp.R;

import java.util.List;

public class CheckGoodsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference; every position passed to getItem, getView or setData
     * must be below its size.
     */
    private List<CheckBean> records;

    public CheckGoodsAdapter(Context ctx, List<CheckBean> records) {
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
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once. A recycled row gets its Holder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stockcheck_sure_item, null);
            holder = new Holder();
            holder.checksure_goodname = (TextView) convertView.findViewById(R.id.checksure_goodname);
            holder.checksure_change = (TextView) convertView.findViewById(R.id.checksure_change);
            holder.checksure_checknum = (TextView) convertView.findViewById(R.id.checksure_checknum);
            holder.checksure_stocknum = (TextView) convertView.findViewById(R.id.checksure_stocknum);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(position, holder);
        return convertView;
    }

    private void setData(int position, Holder holder) {
        CheckBean bean = records.get(position);
        // Concatenating with an empty string turns any value into text, including a number or
        // null, so a null shows as "null". If a getter returns an int, this also stops setText
        // from treating it as a resource id.
        holder.checksure_goodname.setText("" + bean.getGoodsName());
        holder.checksure_checknum.setText("" + bean.getCheckedQty());
        holder.checksure_stocknum.setText("" + bean.getStockQty());
        // The difference count is shown after a fixed label prefix in the same view.
        holder.checksure_change.setText("差异数：" + bean.getDiffCount());
    }

    private class Holder {
        TextView checksure_goodname;
        TextView checksure_checknum;
        TextView checksure_stocknum;
        TextView checksure_change;

    }
}
