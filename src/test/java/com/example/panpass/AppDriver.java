package com.example.panpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.panpass.base.GVariables;
import com.example.panpass.feiheapp.Login;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.feiheapp.StoreActivity;
import com.example.panpass.fragmain.NewCu2Activity;
import com.example.panpass.fragmain.ReSalesListActivity;
import com.example.panpass.fragmain.SaleActivity;
import com.example.panpass.fragmain.UpLoadSucActivity;
import com.google.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StoreServer;

/** Drives the app as a person would, against the replacement server on the port the build sets. */
public class AppDriver {

	/** Per test: the replacement server on the port the build sets, and no scan state from an earlier test. */
	public static class Server extends ExternalResource {
		public StoreServer server;

		@Override
		protected void before() throws Exception {
			// GVariables outlives a test: no scanned codes, legend or coloured codes from an earlier test
			GVariables g = GVariables.getInstance();
			g.setCodelist1(new ArrayList<String>());
			g.setCodelist2(new ArrayList<String>());
			g.setCodelist3(new ArrayList<String>());
			g.setCodelist4(new ArrayList<String>());
			g.setCodelist5(new ArrayList<String>());
			g.setColor0("");
			g.setErrorlist2(new ArrayList<String>());
			server = startServer();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	public static StoreServer startServer() throws Exception {
		return StoreServer.start(Integer.getInteger("store.port"));
	}

	/** The replacement server's seed.json, to start one with a changed seed. */
	public static JSONObject seed() throws Exception {
		try (InputStream in = StoreServer.class.getResourceAsStream("seed.json")) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The manifest's launcher activity, started as Android starts it. */
	public static Activity launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (the app's worker threads answer through it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until `from` starts an activity of class cls, then starts it with that intent. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		return open(from, cls).get();
	}

	/** Like next, keeping the screen's controller so that scan() can stop and resume it. */
	public static <T extends Activity> ActivityController<T> open(final Activity from, Class<T> cls) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		idle();
	}

	/** Replaces the text of the field. */
	public static void type(Activity activity, int id, String s) {
		((EditText) activity.findViewById(id)).setText(s);
	}

	/** The text the view shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a person sees under the view, in order (an empty field's hint in brackets; none of a view laid out
	 *  with no size). */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE && !(view.isLaidOut() && view.getWidth() * view.getHeight() == 0)) {
			if (view instanceof TextView) {
				TextView t = (TextView) view;
				out.add(t.getText().length() > 0 || t.getHint() == null ? t.getText().toString() : "(" + t.getHint() + ")");
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	/** The app's "preferences" file (session, user, saved-draft times). */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	/** Clicks the positive button of the latest AlertDialog. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the login screen, types the account and password and taps 登录; returns the login screen. */
	public static Login typeLogin(String user, String pwd) {
		Login login = start(Login.class, null);
		type(login, R.id.login_et_user, user);
		type(login, R.id.login_et_pwd, pwd);
		// the field typed into last keeps the focus (Robolectric reports focus only where a test sets it)
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.login_et_pwd));
		click(login, R.id.login_btn_log);
		return login;
	}

	/** Logs in; returns the store choice that opens. */
	public static StoreActivity logIn(String user, String pwd) throws Exception {
		return next(typeLogin(user, pwd), StoreActivity.class);
	}

	/** Logs zhangwei in without a saved session and enters 东街门店; returns the main screen on its home tab. */
	public static MainActivity home() throws Exception {
		return home("zhangwei", "abc12345");
	}

	/** Logs the user in without a saved session and enters the first store; returns the main screen on its home tab. */
	public static MainActivity home(String user, String pwd) throws Exception {
		prefs().edit().clear().commit(); // no auto-login from an earlier login of the same test
		return enterStore(logIn(user, pwd), 0);
	}

	/** Taps a store of the store choice and confirms the question; returns the main screen. */
	public static MainActivity enterStore(StoreActivity store, int row) throws Exception {
		ListView list = (ListView) store.findViewById(R.id.store_list);
		list.performItemClick(list.getChildAt(row), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否进入" + list.getAdapter().getItem(row), shadowOf(dialog).getMessage().toString());
		confirm();
		return next(store, MainActivity.class);
	}

	/** The result screen's 异常码 line shows the server's message of the refused code, in red. */
	public static void assertRefused(UpLoadSucActivity done, String message) {
		TextView line = (TextView) done.findViewById(R.id.up_goods_errmsg);
		assertEquals(message, line.getText().toString());
		assertEquals(done.getResources().getColor(R.color.red), line.getCurrentTextColor());
	}

	/** The consumer-return screen's way in: 门店销售 on the home tab, then 消费者退货 on the sales-type screen. */
	public static ActivityController<ReSalesListActivity> consumerReturn() throws Exception {
		MainActivity main = home();
		click(main, R.id.mendianxiaoshou);
		SaleActivity type = next(main, SaleActivity.class);
		click(type, R.id.resale_img_btn);
		return open(type, ReSalesListActivity.class);
	}

	/** Opens the scanner from the screen's scan button, scans each code and comes back (the screen is stopped meanwhile). */
	public static void scan(ActivityController<? extends Activity> c, String... codes) throws Exception {
		Activity screen = c.get();
		click(screen, screen instanceof NewCu2Activity ? R.id.nc_saomatianjia : R.id.scancode);
		c.pause().stop();
		CaptureActivity capture = next(screen, CaptureActivity.class);
		for (String code : codes) {
			type(capture, android.R.id.edit, code);
			click(capture, android.R.id.button1);
		}
		capture.finish();
		c.restart().resume();
		idle();
	}

	/** The view of page index of the screen's ViewPager. */
	public static View page(Activity screen, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** Row i of a list, drawn by its adapter as the list draws it. */
	public static View row(ListView list, int i) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(i, null, list);
	}

	/** Drags a pull-to-refresh list by a finger (up at its end to load the next page, down at its top to refresh) and waits for the answer. */
	public static void pull(ListView list, boolean up) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) list.getParent().getParent();
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(up ? 200 : -200);
			idle();
		}
		long t = SystemClock.uptimeMillis();
		float from = up ? view.getHeight() - 10 : 10, to = up ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, to, 0));
		waitFor(() -> !view.isRefreshing());
	}
}
