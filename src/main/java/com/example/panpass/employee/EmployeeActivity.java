/*
 * Shows one employee's details: the Employee passed in the intent is read field by field into a
 * key-to-text map, and labelled rows are built from that map. The first two rows go into the base
 * layout and the rest into the performance layout. initView fills the map with placeholder text
 * before getData overwrites it, so a value that cannot be read still shows something.
 */
package com.example.panpass.employee;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.panpass.base.BaseActivity;
import com.example.panpass.entity.Employee;
import com.example.panpass.feiheapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.ac_employee)
public class EmployeeActivity extends BaseActivity
{
	/**
	 * Tags and Keys are parallel arrays: index i pairs a label with the map key whose value is
	 * shown beside it.
	 */
	private final String[] Tags = { "姓名", "电话", "本月销售数量：", "本月退货数量" };

	private final String[] Keys = { "RealName", "MobliePhone", "Count", "SumCount" };
	private final Map<String, String> map = new HashMap<String, String>();
	private String s = null;

	@ViewInject(R.id.member_base)
	LinearLayout base;
	
	@ViewInject(R.id.member_performance)
	LinearLayout performance;

	@ViewInject(R.id.tv_membercash)
	TextView tvCash;
	
	@ViewInject(R.id.tv_memberlv)
	TextView tvLv;
	
	Employee e;
	

	@Override
	public void onClick(View v)
	{
		// Any click closes the screen.
		this.finish();
	}

	@Override
	protected void initView()
	{
		ViewUtils.inject(this);
		initTitle(null, "店员信息", "");
		for (int i = 0; i < Tags.length; i++)
		{
			map.put(Keys[i], "会员信息");
		}
		e = (Employee) getIntent().getSerializableExtra("panpass.intent.params1");
		getData();
	}

	/**
	 * 根据filedName里面的字段，从Employee对象提取对应字段的值
	 */
	
	private void getData()
	{
		// A field whose lookup throws keeps its placeholder text. With no Employee in the intent,
		// every field keeps it.
		for (int i = 0; i < Employee.filedName.length; i++)
		{
			try
			{
				map.put(Employee.filedName[i], e.getFieldValue(Employee.filedName[i]));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		for ( int i =0 ;i < 2;i++){
			base.addView(initChild(Tags[i], map.get(Keys[i]), false));
		}
		for (int i = 2 ; i < Tags.length;i++){
			performance.addView(initChild(Tags[i], map.get(Keys[i]), false));
		}
	}

}
