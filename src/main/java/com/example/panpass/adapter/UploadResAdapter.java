/*
 * Shows upload results, one row per UpLoadGoods: time, count, exchange id, names, store, goods
 * text and an error line. getView reuses or inflates a row and caches seven TextViews in a Holder
 * on its tag. setData fills them and switches colours on getHasErrorCode. Rows without error codes
 * get a fixed message and default colours. Rows with errors show getErrMsg, and both the message
 * and the goods text turn red.
 */
package com.example.panpass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.panpass.entity.UpLoadGoods;
import com.example.panpass.feiheapp.R;

import java.util.List;

/**
 * 上传结果Adaper
 */

public class UploadResAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UpLoadGoods> records;
    /**
     * Kept only so setData can read colour resources.
     */
    private Context context;

    public UploadResAdapter(Context ctx, List<UpLoadGoods> records) {
        this.inflater = LayoutInflater.from(ctx);
        this.records = records;
        this.context = ctx;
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
            // Inflation and the seven lookups happen once per row view; recycled rows come back
            // with their Holder.
            convertView = inflater.inflate(R.layout.item_upload_result, null);
            holder = new Holder();
            holder.up_creat_time = (TextView) convertView.findViewById(R.id.up_creat_time);
            holder.up_goods_num = (TextView) convertView.findViewById(R.id.up_goods_num);
            holder.up_numb = (TextView) convertView.findViewById(R.id.up_numb);
            holder.up_goods_msg = (TextView) convertView.findViewById(R.id.up_goods_msg);
            holder.up_opname = (TextView) convertView.findViewById(R.id.up_opname);
            holder.up_store = (TextView) convertView.findViewById(R.id.up_store);
            holder.up_goods_errmsg = (TextView) convertView.findViewById(R.id.up_goods_errmsg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(position, holder);
        return convertView;
    }

    private void setData(int position, Holder holder) {
        holder.up_creat_time.setText(records.get(position).getDate());
        holder.up_goods_num.setText(records.get(position).getCount());
        holder.up_numb.setText(records.get(position).getExchangeId());
        holder.up_opname.setText(records.get(position).getExchangeName());
        holder.up_store.setText(records.get(position).getStoreName());
        // Both branches set both text colours, because a recycled row may come from the other
        // branch. A red error row reused for a clean record would otherwise stay red.
        if (!records.get(position).getHasErrorCode()) {
            // This fixed message is drawn in white, while the goods text is drawn in black.
            holder.up_goods_errmsg.setText("无异常码");
            holder.up_goods_errmsg.setTextColor(context.getResources().getColor(R.color.white));
            holder.up_goods_msg.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            // Prefixing with an empty string turns a null error message into the text "null"
            // instead of passing null.
            holder.up_goods_errmsg.setText("" + records.get(position).getErrMsg());
            holder.up_goods_msg.setTextColor(context.getResources().getColor(R.color.red));
            holder.up_goods_errmsg.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The goods name is written last; its colour was already chosen by the branch above.
        String str = records.get(position).getGoodsName();
        holder.up_goods_msg.setText(str);
    }

    private class Holder {
        TextView up_creat_time;
        TextView up_numb;
        TextView up_opname;
        TextView up_store;
        TextView up_goods_errmsg;
        TextView up_goods_num;
        TextView up_goods_msg;
    }
}
