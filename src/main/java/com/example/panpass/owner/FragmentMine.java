/*
 * Builds the personal-centre tab. onCreateView inflates the layout, injects the views, opens two
 * preference files, and shows the app version together with the user name and mobile number from
 * GVariables. One click handler, bound by the OnClick annotation, opens the about screen or the
 * change-password screen, asks before clearing the caches, runs a version check on a worker
 * thread, or asks before logging out. The version check passes its result to mHandler, which
 * compares the server and local version codes on the main thread and either reports that the app
 * is current or offers the download link.
 */
package com.example.panpass.owner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.Config;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.Order;
import com.example.panpass.db.model.ReturnOrder;
import com.example.panpass.db.model.StoreInfo;
import com.example.panpass.feiheapp.Login;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.VersionUtil;
import com.example.panpass.util.WcfNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 我的
 */
public class FragmentMine extends BaseFragment {
	/**
	 * sp and editor wrap the "preferences" file, and sp1 and editor1 wrap "localsp"; both are
	 * opened in onCreateView and both are cleared on logout.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	SharedPreferences sp1;
	SharedPreferences.Editor editor1;

	@ViewInject(R.id.tv_version_name)
	private TextView textview_version_name;// 版本名称
	private String versionName;// 本地版本名称
	@ViewInject(R.id.mine_item_wo_men)
	private RelativeLayout mine_item_wo_men;
	@ViewInject(R.id.mine_item_xiugaimiama)
	private RelativeLayout mine_item_xiugaimiama;
	@ViewInject(R.id.mine_item_xitongshezhi)
	private RelativeLayout mine_item_xitongshezhi ;
	@ViewInject(R.id.mine_item_jiancegengxin)
	private RelativeLayout mine_item_jiancegengxin;
	@ViewInject(R.id.logout)
	private Button logout;
	// 包含本地版本号的整数
	private int versionCodeLocal; // 本地版本号
	/**
	 * versionCodeServer and downloadPath are written by the check thread before it sends message
	 * 0, so the handler reads them only after they are set.
	 */
	private int versionCodeServer; // 服务器版本号
	private String downloadPath;
	@ViewInject(R.id.saler_name)
	private TextView saler_name;
	@ViewInject(R.id.saler_phone)
	private TextView saler_phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = View.inflate(getActivity(), R.layout.fm_mine, null);
		initTitle("", "个人中心", "", rootView);
		// Injection is given the inflated rootView so that the annotated fields and the click
		// handler bind to this fragment's views.
		ViewUtils.inject(this, rootView);
		sp = getActivity().getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		sp1 = getActivity().getSharedPreferences("localsp",
				Context.MODE_PRIVATE);
		editor1 = sp1.edit();
		versionCodeLocal = VersionUtil.getVersionCode(getActivity());
		versionName = VersionUtil.getAppVersionName(getActivity());
		textview_version_name.setText(versionName);
		saler_name.setText("姓名："+GVariables.getInstance().getUserSN());
		saler_phone.setText("手机号码："+GVariables.getInstance().getCustomerMobile());
		return rootView;
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return null;
	}
	// 监听UI事件
	@OnClick({R.id.mine_item_wo_men, R.id.mine_item_xiugaimiama, R.id.mine_item_xitongshezhi, R.id.mine_item_jiancegengxin, R.id.logout})
	private void onclick(View view) {
		switch (view.getId()) {
			// 跳转到关于我们的界面
			case R.id.mine_item_wo_men:
				startActivity(new Intent(getActivity(), AboutWeActivity.class));

				break;
			// 跳转到修改密码的界面
			case R.id.mine_item_xiugaimiama:
				startActivity(new Intent(getActivity(), ChangePassActivity.class));
				break;
			// 清理图片缓存和本地数据缓存
			case R.id.mine_item_xitongshezhi:
				String titleString="清理缓存";
				String messageString="是否清理缓存？";
				String confirmString="确定";
				String concealString="取消";
				new AlertDialog.Builder(getActivity()).setTitle(titleString).setMessage(messageString)
						.setCancelable(true)
						.setPositiveButton(confirmString,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming clears both image caches, deletes every row of the
								// three tables, and overwrites the date keys with a single space,
								// so the keys stay present rather than removed.
								ImageLoader.getInstance().clearDiscCache();
								ImageLoader.getInstance().clearMemoryCache();
								new Delete().from(ReturnOrder.class).execute();
								new Delete().from(Order.class).execute();
								// 删除门店、仓库缓存
								new Delete().from(StoreInfo.class).execute();
								editor.putString("creat_time1"," " );
								editor.putString("creat_time2"," " );
								//新会员销售的缓存日期
								editor.putString("creat_time4"," " );
								// commit writes the keys synchronously before the toast appears.
								editor.commit();
								showToast("缓存清理完毕");

							}
						}).setNegativeButton(concealString, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
						.create().show();
				break;
			case R.id.mine_item_jiancegengxin:
				// The request runs off the main thread, and the results go through mHandler
				// because the dialogs must be shown on the main thread.
				new Thread() {
					@Override
					public void run() {
						try {
							String path = Config.MAIN_URL + "CheckVersion.do";
							JSONObject jsonObject = new JSONObject();
							// The body is an empty JSON object, "{}".
							String str = WcfNetUtil.mpost(path,
									jsonObject.toString());
							if (str != null) {
								JSONObject json = new JSONObject(str);
								// optInt gives 0 when State is absent, which is sent as code 1.
								int state = json.optInt("State");
								if (state == 1) {
									// Version arrives as a string; a non-numeric value throws and
									// is caught as code 1.
									versionCodeServer =Integer.parseInt(json.getString("Version"));
									downloadPath =json.getString("DownloadPath");
									mHandler.sendEmptyMessage(0);
									// 升级到新版本 发dwonloadpath路径url
								} else {
									mHandler.sendEmptyMessage(1);
								}
							} else {
								// 获取服务器异常
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							// 请求异常
							mHandler.sendEmptyMessage(1);
						}
					}
				}.start();
				break;
			case R.id.logout:
				String titleString1="退出确认";
				String messageString1="您确定要退出吗？";
				String confirmString1="确定";
				String concealString1="取消";
				new AlertDialog.Builder(getActivity()).setTitle(titleString1).setMessage(messageString1)
						.setCancelable(true)
						.setPositiveButton(confirmString1,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
						// Clears both preference files, then opens Login and finishes the host
						// activity so that back does not return to this tab.
						editor.clear();
						editor.commit();
						editor1.clear().commit();
						startActivity(new Intent(getActivity(), Login.class));
						getActivity().finish();
					}
				}).setNegativeButton(concealString1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
						.create().show();


				break;

		}

	}

	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// A server code of 0, or one not above the local code, counts as current:
					// local 12 with server 12 shows the up-to-date dialog, while server 13 offers
					// the update.
					if (versionCodeServer == 0
							|| versionCodeLocal >= versionCodeServer) {
						String titleString="新版本提醒";
						String messageString="已经是最新版本";
						String confirmString="确认";
						new AlertDialog.Builder(getActivity()).setTitle(titleString).setMessage(messageString)
								.setCancelable(true)
								.setPositiveButton(confirmString,new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create().show();
					} else {
						String titleString="新版本提醒";
						String messageString=getString(R.string.app_name)+"发现新版本，请更新。为了节省您的流量，建议连上WiFi进行进行下载。";
						String confirmString="更新";
						String concealString="取消";
						new AlertDialog.Builder(getActivity()).setTitle(titleString).setMessage(messageString)
								.setCancelable(true)
								.setPositiveButton(confirmString,new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 在这里去下载最新安装包
										Uri uri = Uri.parse(downloadPath);
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										intent.setData(uri);
										getActivity().startActivity(intent);
									}

								}).setNegativeButton(concealString, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
								.create().show();

					}
					break;
				// Code 1, for any failed check, shows nothing.
				case 1:
					break;
			}};};
}
