/*
 * Shows full profiles of new members, one row per NewMemberInformation: contact details, role,
 * baby details, first purchase, product and creator. getView reuses a recycled row when the list
 * view passes one. Otherwise it inflates the layout and stores thirteen TextView references in a
 * Holder kept as the row's tag. setData then writes all thirteen fields from the bean at the given
 * position, so no value from a previously shown member stays on a reused row. The list is the
 * caller's own, kept by reference, and drives getCount and getItem.
 */
package com.example.panpass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.panpass.entity.NewMemberInformation;
import com.example.panpass.feiheapp.R;

import java.util.List;

/**
 * 新会员资料
 */

public class NewMemerInformationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Positions passed to getItem, getView and setData must be below this list's size, or List.get
     * throws.
     */
    private List<NewMemberInformation> records;

    public NewMemerInformationAdapter(Context ctx, List<NewMemberInformation> records) {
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
        // Ids are plain positions, not member identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only a new row pays for the thirteen findViewById lookups; caching them in the Holder
        // avoids repeating them on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_newmember_information, null);
            holder = new Holder();
            holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
            holder.member_mobile = (TextView) convertView.findViewById(R.id.member_mobile);
            holder.member_secondphone = (TextView) convertView.findViewById(R.id.member_secondphone);
            holder.member_email = (TextView) convertView.findViewById(R.id.member_email);
            holder.member_address = (TextView) convertView.findViewById(R.id.member_address);
            holder.member_rolename = (TextView) convertView.findViewById(R.id.member_rolename);
            holder.member_babyname = (TextView) convertView.findViewById(R.id.member_babyname);
            holder.member_babysex = (TextView) convertView.findViewById(R.id.member_babysex);
            holder.member_babybirhtday = (TextView) convertView.findViewById(R.id.member_babybirhtday);
            holder.member_babyduedate = (TextView) convertView.findViewById(R.id.member_babyduedate);
            holder.member_firstbuytime = (TextView) convertView.findViewById(R.id.member_firstbuytime);
            holder.member_productname = (TextView) convertView.findViewById(R.id.member_productname);
            holder.member_creator = (TextView) convertView.findViewById(R.id.member_creator);
            convertView.setTag(holder);
        } else {
            // The Holder set when this row was first inflated brings back its cached views.
            holder = (Holder) convertView.getTag();
        }
        setData(position, holder);
        return convertView;
    }
    private void setData(int position, Holder holder) {
        NewMemberInformation bean = records.get(position);
        // Getter names are used as they stand, and each value goes to setText without conversion.
        holder.member_name.setText(bean.getMemeberName());
        holder.member_mobile.setText(bean.getMemeberMobile());
        holder.member_secondphone.setText(bean.getSecondPhone());
        holder.member_email.setText(bean.getMemberEmail());
        holder.member_address.setText(bean.getAddress());
        holder.member_rolename.setText(bean.getRoleName());
        holder.member_babyname.setText(bean.getBobyName());
        holder.member_babysex.setText(bean.getBobySex());
        holder.member_babybirhtday.setText(bean.getBabyBirthday());
        holder.member_babyduedate.setText(bean.getBabyDueDate());
        holder.member_firstbuytime.setText(bean.getFirstBuyTime());
        holder.member_productname.setText(bean.getPriductName());
        // Every field is written, even empty ones, because the row may be a recycled view still
        // showing another member's values.
        holder.member_creator.setText(bean.getCreator());
    }

    /**
     * Unlike the other adapters here, this holder is public. Its fields are package-private,
     * though, and only getView fills them.
     */
    public class Holder {
        TextView member_name;
        TextView member_mobile;
        TextView member_secondphone;
        TextView member_email;
        TextView member_address;
        TextView member_rolename;
        TextView member_babyname;
        TextView member_babysex;
        TextView member_babybirhtday;
        TextView member_babyduedate;
        TextView member_firstbuytime;
        TextView member_productname;
        TextView member_creator;
    }
}
