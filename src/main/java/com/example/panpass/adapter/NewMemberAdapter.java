/*
 * Lists newly added members, one row per NewMember: id, name, mobile, first purchase time, product
 * name and an effective flag. getView reuses a recycled row when one is passed in; otherwise it
 * inflates the layout and keeps the six TextViews in a Holder set as the row's tag. setData then
 * copies the bean's getter values into those views. Count and items come straight from the
 * caller's list, which is held by reference.
 */
package com.example.panpass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.panpass.entity.NewMember;
import com.example.panpass.feiheapp.R;

import java.util.List;

/**
 * 新增会员
 */
public class NewMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Read on every call, so positions index directly into the caller's current list.
     */
    private List<NewMember> records;

    public NewMemberAdapter(Context ctx, List<NewMember> records) {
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
        // The row id is just its position, so it changes when items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views are looked up only for a freshly inflated row. A recycled row reuses the Holder
        // from its tag, which is why setData must write every field again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_newmber, null);
            holder = new Holder();
            holder.newmember_id = (TextView) convertView.findViewById(R.id.newmember_id);
            holder.newmember_name = (TextView) convertView.findViewById(R.id.newmember_name);
            holder.newmember_tel = (TextView) convertView.findViewById(R.id.newmember_tel);
            holder.newmember_firsttime = (TextView) convertView.findViewById(R.id.newmember_firsttime);
            holder.newmember_productname = (TextView) convertView.findViewById(R.id.newmember_productname);
            holder.newmember_is_effective = (TextView) convertView.findViewById(R.id.newmember_is_effective);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(position, holder);
        return convertView;
    }

    private void setData(int position, Holder holder) {
        NewMember bean = records.get(position);
        // Getter values go to setText as they are, with no conversion. CheckGoodsAdapter, by
        // contrast, prefixes them with an empty string.
        holder.newmember_id.setText(bean.getMemberId());
        holder.newmember_name.setText(bean.getMemberName());
        holder.newmember_tel.setText(bean.getMemberMobile());
        holder.newmember_firsttime.setText(bean.getFristBuyTime());
        holder.newmember_productname.setText(bean.getProductName());
        // All six views are written on each bind, so a recycled row keeps nothing from the member
        // it showed before.
        holder.newmember_is_effective.setText(bean.getIsEffective());
    }

    private class Holder {
        TextView newmember_id;
        TextView newmember_name;
        TextView newmember_tel;
        TextView newmember_firsttime;
        TextView newmember_productname;
        TextView newmember_is_effective;
    }
}
