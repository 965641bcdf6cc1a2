/*
 * Shows the same scanned-code list as SaleLisAdapter, but each row has a checkbox instead of a
 * delete icon, and there is no confirmation dialog. Rows are tinted from an error list of
 * code-plus-colour entries and labelled box or trace code by their length. A checkbox shows as
 * checked when check holds a non-null value under the row's position written as a string. Clicking
 * it only forwards the view and position to the DiyProductDeleteOnClick from setClick. The adapter
 * only reads check, so marking rows is up to whoever holds the map.
 */
package com.example.panpass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.panpass.feiheapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售信息
 *
 */
public class SaleLisNewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> records;
    private List<String> errorCodes;
    /**
     * Keys are positions written as strings, for example "0" for the first row. The value itself
     * is ignored; only whether it is non-null matters.
     */
    Map<String, String> check;
    private Context context;

    public SaleLisNewAdapter(Context ctx, List<String> records) {
        this.inflater = LayoutInflater.from(ctx);
        this.records = records;
        this.context = ctx;
        this.errorCodes = new ArrayList<String>();
        // With an empty map, no checkbox starts checked.
        this.check = new HashMap<String, String>();
    }

    public SaleLisNewAdapter(Context ctx, List<String> records, List<String> list, Map<String, String> check) {
        this.inflater = LayoutInflater.from(ctx);
        this.records = records;
        this.context = ctx;
        // Same format as in SaleLisAdapter: a code followed by six hex colour digits, each entry
        // at least six characters long.
        this.errorCodes = list;
        this.check = check;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_salelist_new, null);
            holder = new Holder();
            holder.litcode = (TextView) convertView.findViewById(R.id.tv_item_salelist_code);
            holder.codename = (TextView) convertView.findViewById(R.id.tv_item_salelist_name);
            holder.dltbtn = (CheckBox) convertView.findViewById(R.id.cb_del);
            holder.item = (LinearLayout) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Without this reset, a recycled row would keep the previous row's tint.
        holder.item.setBackgroundColor(Color.parseColor("#ffffff"));
        setData(position, holder);
        // The checkbox is set in both directions on every bind; otherwise a recycled row would
        // show the checked state of whichever row it held before.
        if (check.get("" + position) == null) {
            holder.dltbtn.setChecked(false);
        } else {
            holder.dltbtn.setChecked(true);
        }
        holder.dltbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Fires straight on click, with no dialog. The CheckBox has already toggled itself
                // by then, and the next bind redraws it from check.
                click.onDiyClick(v, position);
            }
        });
        return convertView;
    }

    private void setData(int position, Holder holder) {
        String code = records.get(position);
        // Each matching entry repaints the row, so the last match's colour stays.
        for (int i = 0; i < errorCodes.size(); i++) {
            String errCode = errorCodes.get(i).substring(0, errorCodes.get(i).length() - 6);
            String errColor = errorCodes.get(i).substring(errorCodes.get(i).length() - 6, errorCodes.get(i).length());
            if (errCode.equals(code)) {
                holder.item.setBackgroundColor(Color.parseColor("#" + errColor));
            }
        }
        holder.litcode.setText(code);
        // A length of exactly 18 gets the box-code label; any other length gets the trace-code
        // label.
        if (code.length() == 18) {
            holder.codename.setText("箱码：");
        } else {
            holder.codename.setText("追溯码：");
        }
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

    private class Holder {
        TextView litcode;
        TextView codename;
        CheckBox dltbtn;
        LinearLayout item;
    }

    public DiyProductDeleteOnClick getClick() {
        return click;
    }

    public void setClick(DiyProductDeleteOnClick click) {
        this.click = click;
    }

    /**
     * Must be set before the first checkbox click, because onClick reads it directly.
     */
    private DiyProductDeleteOnClick click;

    public interface DiyProductDeleteOnClick {
        void onDiyClick(View v, int positon);
    }
}
