/*
 * Lists scanned codes as plain strings, labels each as a box code or a trace code, and can tint
 * rows whose code appears in a separate error list. Each error entry is a code followed by six hex
 * colour digits. setData splits each entry and paints the row background in that colour when the
 * code matches. Each row's delete icon opens a confirmation dialog, and only its positive button
 * forwards the view and position to the DiyProductDeleteOnClick set through setClick. The adapter
 * itself never removes anything from records.
 */
package com.example.panpass.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.panpass.feiheapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售信息
 *
 */
public class SaleLisAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> records;
    /**
     * Each entry is a code followed by RRGGBB; for example, "ABC123ff0000" means code "ABC123"
     * shown in red. Every entry must be at least six characters long, or substring throws.
     */
    private List<String> errorCodes;
    private Context context;

    public SaleLisAdapter(Context ctx, List<String> records) {
        this.inflater = LayoutInflater.from(ctx);
        this.records = records;
        this.context = ctx;
        // An empty error list means no row is ever tinted.
        this.errorCodes = new ArrayList<String>();
    }

    public SaleLisAdapter(Context ctx, List<String> records, List<String> list) {
        this.inflater = LayoutInflater.from(ctx);
        this.records = records;
        this.context = ctx;
        this.errorCodes = list;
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
            convertView = inflater.inflate(R.layout.item_salelist, null);
            holder = new Holder();
            holder.litcode = (TextView) convertView.findViewById(R.id.tv_item_salelist_code);
            holder.codename = (TextView) convertView.findViewById(R.id.tv_item_salelist_name);
            holder.dltbtn = (ImageView) convertView.findViewById(R.id.tv_item_salelist_dlt);
            holder.item = (LinearLayout) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rows are recycled, so the background is reset to white first; otherwise a reused view
        // would keep the error colour of the code it last showed.
        holder.item.setBackgroundColor(Color.parseColor("#ffffff"));
        setData(position, holder);
        // The listener is replaced on each bind so that it captures this row's current position,
        // not the one the recycled view held before.
        holder.dltbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(context).setTitle("提示信息").setMessage("确定要删除" + records.get(position) + "吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only confirming the dialog reaches the callback. setClick must
                                // have been called before any row is confirmed, since click is
                                // read here directly.
                                click.onDiyClick(v, position);
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    // The negative button only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
        return convertView;
    }

    private void setData(int position, Holder holder) {
        String code = records.get(position);
        // Every entry is checked, so if several entries match the same code, the last one's colour
        // wins.
        for (int i = 0; i < errorCodes.size(); i++) {
            String errCode = errorCodes.get(i).substring(0, errorCodes.get(i).length() - 6);
            // The colour is the final six characters; for a 12-character entry that is
            // substring(6, 12). Color.parseColor throws for text that is not hex.
            String errColor = errorCodes.get(i).substring(errorCodes.get(i).length() - 6, errorCodes.get(i).length());
            if (errCode.equals(code)) {
                holder.item.setBackgroundColor(Color.parseColor("#" + errColor));
            }
        }
        holder.litcode.setText(code);
        // Exactly 18 characters marks a box code. Every other length, shorter or longer, gets the
        // trace-code label.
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
        ImageView dltbtn;
        LinearLayout item;
    }

    public DiyProductDeleteOnClick getClick() {
        return click;
    }

    public void setClick(DiyProductDeleteOnClick click) {
        this.click = click;
    }

    /**
     * Set through setClick; the dialog's positive button calls it with the row's view and
     * position.
     */
    private DiyProductDeleteOnClick click;

    public interface DiyProductDeleteOnClick {
        void onDiyClick(View v, int positon);
    }
}
