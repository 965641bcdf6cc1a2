/*
 * Bottom bar of four radio buttons that reports the checked one by its index rather than its view
 * id. onCreateView injects the views, fixes their order in buttons, and translates each RadioGroup
 * check into an index from 0 to 3 for the registered listener. checkTo selects by the same index
 * and needs onCreateView to have run first, since buttons is null until then.
 */
package com.example.panpass.select;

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

public class SelectBottomFragment extends Fragment {

	@ViewInject(R.id.exgoods_manager_radio_group)
	private RadioGroup rg;
	@ViewInject(R.id.exgoods_manager_radio_btn_exgoods)
	private RadioButton exgoods_manager_radio_btn_exgoods;
	@ViewInject(R.id.exgoods_manager_radio_btn_Retgoods)
	private RadioButton exgoods_manager_radio_btn_Retgoods;
	@ViewInject(R.id.exgoods_manager_radio_btn_notice)
	private RadioButton exgoods_manager_radio_btn_notice;
	@ViewInject(R.id.exgoods_manager_radio_btn_newmember)
	private RadioButton exgoods_manager_radio_btn_newmember;

	/**
	 * This order defines the indexes reported to the listener and accepted by checkTo.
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
		// 设置fragment中的UI内容
		View view = inflater.inflate(R.layout.select_main_bottom, container,
				false);
		// Fills the @ViewInject fields from the inflated view; rg and the buttons are null before
		// this call.
		ViewUtils.inject(this, view);
		buttons = new RadioButton[] { exgoods_manager_radio_btn_exgoods,
				exgoods_manager_radio_btn_Retgoods,
				exgoods_manager_radio_btn_notice,
				exgoods_manager_radio_btn_newmember };

		// Checks are ignored while no listener is registered.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getId() == checkedId) {
						if (changeListener != null)
							changeListener.onCheckedChanged(group, i);
					}
				}
			}
		});
		return view;
	}

	/**
	 * Receives the index of the checked button, for example 1 for the second entry of buttons.
	 */
	public interface OnCheckedChangetrueListener { // 点击RadioGroup插件的监听器
		public void onCheckedChanged(RadioGroup group, int whichIndex); // 按钮点击的事件
	}

	public void checkTo(int position) { // 选中的第几个按钮
		// Checking a button makes the RadioGroup report the change, so the listener also fires
		// unless that button was already checked; a position outside 0 to 3 throws.
		buttons[position].setChecked(true);
	}

	public void setOnCheckedChangetrueListener( // 加载监听器
			OnCheckedChangetrueListener listener) {
		// Replaces any earlier listener, and passing null stops notifications.
		changeListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
