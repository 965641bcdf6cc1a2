/*
 * A bottom bar of five radio buttons that reports the checked one as a position index rather than
 * a view id. onCreateView injects the views with xUtils ViewUtils and orders them in buttons. It
 * then turns each RadioGroup change into that index for the registered
 * OnCheckedChangetrueListener; checkTo goes the other way, checking the button at a given index.
 */
package com.example.panpass.upload;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.panpass.feiheapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UploadBottomFragment extends Fragment {
	@ViewInject(R.id.upload_manager_radio_group)
	private RadioGroup rg;
	@ViewInject(R.id.upload_manager_radio_btn_storin)
	private RadioButton upload_manager_radio_btn_storin;
	@ViewInject(R.id.upload_manager_radio_btn_storRet)
	private RadioButton upload_manager_radio_btn_storRet;
	@ViewInject(R.id.upload_manager_radio_btn_sale)
	private RadioButton upload_manager_radio_btn_sale;
	@ViewInject(R.id.upload_manager_radio_btn_stock)
	private RadioButton upload_manager_radio_btn_stock;
	@ViewInject(R.id.upload_manager_radio_btn_saleRe)
	private RadioButton upload_manager_radio_btn_saleRe;
	/**
	 * The array order defines the positions: storin 0, storRet 1, sale 2, stock 3, saleRe 4.
	 */
	private RadioButton[] buttons;
	private OnCheckedChangetrueListener changeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.upload_main_bottom, container, false);
		ViewUtils.inject(this,view);
		
		buttons = new RadioButton[] { upload_manager_radio_btn_storin, upload_manager_radio_btn_storRet,
				upload_manager_radio_btn_sale, upload_manager_radio_btn_stock,upload_manager_radio_btn_saleRe};
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getId() == checkedId) {
						// Changes made before a listener is registered are dropped rather than
						// queued.
						if(changeListener != null){
							changeListener.onCheckedChanged(group, i);
						}
					}
				}
			}
		});

		return view;

	}

	/**
	 * Valid only after onCreateView has filled buttons, and only for positions 0 to 4. setChecked
	 * fires the group listener when the checked state actually changes, so the listener also sees
	 * these programmatic switches.
	 */
	public void checkTo(int position) {
		buttons[position].setChecked(true);
	}

	public interface OnCheckedChangetrueListener {
		public void onCheckedChanged(RadioGroup group, int position);
	}
	
	public void setOnCheckedChangetrueListener(OnCheckedChangetrueListener listener){
		this.changeListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
