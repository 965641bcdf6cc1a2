/*
 * Drives the login, activation, password-reset, store-choice, employee-list and personal-centre
 * screens through Robolectric, with the app talking over HTTP to a local StoreServer on the port
 * named by the build property store.port. The AppDriver.Server rule starts a fresh server before
 * each test and stops it after. Tests that need another seed, or no network, stop app.server and
 * store a new one in its place, so the rule's after() stops whichever server is current. setUp
 * clears session, agency, store, user and mobile in the GVariables singleton. Assertions read
 * screen text, toasts, dialogs, started intents and the "preferences" file.
 */
package com.example.panpass;

import static com.example.panpass.AppDriver.confirm;
import static com.example.panpass.AppDriver.idle;
import static com.example.panpass.AppDriver.logIn;
import static com.example.panpass.AppDriver.prefs;
import static com.example.panpass.AppDriver.pull;
import static com.example.panpass.AppDriver.text;
import static com.example.panpass.AppDriver.type;
import static com.example.panpass.AppDriver.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.Order;
import com.example.panpass.employee.EmployeeActivity;
import com.example.panpass.feiheapp.ActivateActivity;
import com.example.panpass.feiheapp.Login;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.feiheapp.SetPwdActivity;
import com.example.panpass.feiheapp.StoreActivity;
import com.example.panpass.owner.AboutWeActivity;
import com.example.panpass.owner.ChangePassActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.Permission;

import stubserver.StoreServer;

/** The account and people jobs, run through the app's screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Tests reassign this public field when they swap servers; after() stops only what it holds at
	 * the end, so a newly started server must be stored back here.
	 */
	@Rule
	public final AppDriver.Server app = new AppDriver.Server();

	@Before
	public void setUp() {
		// GVariables is a process-wide singleton, so a session or store chosen in an earlier test
		// would otherwise survive into this one and let screens skip the login or use the wrong
		// store.
		GVariables g = GVariables.getInstance();
		g.setSessionId("");
		g.setAgencyId("");
		g.mStoreId = "";
		g.setUserSN("");
		g.setCustomerMobile("");
	}

	@Test
	public void versionCheckOpensLoginOrOffersTheUpdate() throws Exception {
		// With the default seed the launcher moves on to Login without a dialog. The server is
		// then replaced by one whose seed carries Version "2", which makes the same launch offer
		// an update.
		Activity logo = AppDriver.launch();
		AppDriver.next(logo, Login.class);
		app.server.stop();
		app.server = seeded("2", 0);
		final Activity logo2 = AppDriver.launch();
		// The version answer comes back through the main looper from a worker thread, so the
		// dialog is polled for rather than expected right after launch.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("新版本提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Accepting the update starts an ACTION_VIEW intent for the server's download URL and
		// finishes the launcher screen.
		confirm();
		Intent view = shadowOf(logo2).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/download/app.apk", view.getDataString());
		assertTrue(logo2.isFinishing());
	}

	@Test
	public void loginOpensTheStoreChoiceWithTheUsersStores() throws Exception {
		// logIn returns only once Login has started StoreActivity; the adapter items are the store
		// names, in the order the server lists them.
		StoreActivity store = logIn("zhangwei", "abc12345");
		ListView list = (ListView) store.findViewById(R.id.store_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("东街门店", list.getAdapter().getItem(0));
		assertEquals("西街门店", list.getAdapter().getItem(1));
		// A successful login persists the session id in the preferences file; the saved-session
		// test depends on this.
		assertFalse(prefs().getString("SessionId", "").isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndMustResetStartsTheReset() throws Exception {
		app.server.stop(); // no network: the failure shows and the button takes another try
		Login offline = typeLogin("zhangwei", "abc12345");
		AppDriver.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(offline.findViewById(R.id.login_btn_log).isClickable());
		// The restarted server is stored back into app.server so the rule stops it after the test.
		app.server = AppDriver.startServer();
		Login login = typeLogin("zhangwei", "wrong1234");
		AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.findViewById(R.id.login_btn_log).isClickable());
		// A refused password must not navigate: no activity is queued on the Login shadow.
		assertNull(shadowOf(login).getNextStartedActivity());

		// The server answers this account with a must-reset reply, so login forwards to
		// ActivateActivity in its reset form and stores CurrentType 2 in preferences.
		login = typeLogin("wangfang", "abc67890");
		ActivateActivity reset = AppDriver.next(login, ActivateActivity.class);
		assertEquals("密码需要重置，请通过短信验证码设置新密码", ShadowToast.getTextOfLatestToast());
		assertEquals("找回密码", text(reset, R.id.tv_title));
		assertEquals(2, prefs().getInt("CurrentType", 0));
	}

	@Test
	public void savedSessionOpensTheStoreChoiceWithoutTheLoginForm() throws Exception {
		// The first login stores a SessionId in preferences. Clearing only the in-memory copy then
		// shows that Login restores the session from preferences and skips the form.
		logIn("zhangwei", "abc12345");
		GVariables.getInstance().setSessionId("");
		Login again = AppDriver.start(Login.class, null);
		StoreActivity store = AppDriver.next(again, StoreActivity.class);
		// Login finishes itself when it forwards a saved session, so Back from the store choice
		// cannot return to the form.
		assertTrue(again.isFinishing());
		assertEquals(2, ((ListView) store.findViewById(R.id.store_list)).getAdapter().getCount());
		assertEquals(prefs().getString("SessionId", ""), GVariables.getInstance().getSessionId());
	}

	@Test
	public void activationSetsTheFirstPasswordAfterTheSmsCode() throws Exception {
		Login login = AppDriver.start(Login.class, null);
		AppDriver.click(login, R.id.active);
		ActivateActivity activate = AppDriver.next(login, ActivateActivity.class);
		assertEquals("激活账号", text(activate, R.id.tv_title));
		// An unknown account is refused before any code is sent; the message appears in the tip
		// view, not in a toast.
		type(activate, R.id.et_activate_identify, "nobody");
		AppDriver.click(activate, R.id.tv_btn_get_captcha_activate);
		AppDriver.waitFor(() -> "账号不存在".equals(text(activate, R.id.tv_activate_captcha_tips)));
		SetPwdActivity setPwd = passSmsCheck(activate, "lina", "139****0002");

		// Passwords are checked on the phone in this order: the format rule first ("abc" fails
		// it), then that both fields match ("lina2024" and "lina2025" pass the format but differ).
		// Each refusal keeps the screen, so the next try types over the same fields.
		type(setPwd, R.id.et_set_pwd, "abc");
		type(setPwd, R.id.et_set_pwd_two, "abc");
		AppDriver.click(setPwd, R.id.btn_set_pwd);
		assertEquals("密码与要求不符，请重新设置", ShadowToast.getTextOfLatestToast());
		type(setPwd, R.id.et_set_pwd, "lina2024");
		type(setPwd, R.id.et_set_pwd_two, "lina2025");
		AppDriver.click(setPwd, R.id.btn_set_pwd);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(setPwd, R.id.et_set_pwd_two, "lina2024");
		AppDriver.click(setPwd, R.id.btn_set_pwd);
		// Only a valid, matching pair returns to Login; the login that follows with the new
		// password proves the server stored it.
		AppDriver.next(setPwd, Login.class);
		assertEquals("设置密码成功，请登录", ShadowToast.getTextOfLatestToast());

		StoreActivity store = logIn("lina", "lina2024");
		assertEquals(1, ((ListView) store.findViewById(R.id.store_list)).getAdapter().getCount());
	}

	@Test
	public void forgottenPasswordIsSetAnewAfterTheSmsCode() throws Exception {
		Login login = AppDriver.start(Login.class, null);
		AppDriver.click(login, R.id.forgetpass);
		ActivateActivity activate = AppDriver.next(login, ActivateActivity.class);
		assertEquals("找回密码", text(activate, R.id.tv_title));
		app.server.stop(); // no network: each step says it failed and can be taken again
		type(activate, R.id.et_activate_identify, "zhangwei");
		AppDriver.click(activate, R.id.tv_btn_get_captcha_activate);
		// The send failure is reported in the tip view; once a new server is started, the same
		// screen can request the code again.
		AppDriver.waitFor(() -> "发送验证码失败，请稍后重试".equals(text(activate, R.id.tv_activate_captcha_tips)));
		app.server = AppDriver.startServer();
		SetPwdActivity setPwd = passSmsCheck(activate, "zhangwei", "138****0001");
		type(setPwd, R.id.et_set_pwd, "new12345");
		type(setPwd, R.id.et_set_pwd_two, "new12345");
		// Stopping the server between typing and submitting makes the set-password request fail.
		// The error toast must show and the loading dialog must be dismissed, or the screen would
		// stay blocked.
		app.server.stop();
		AppDriver.click(setPwd, R.id.btn_set_pwd);
		AppDriver.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		app.server = AppDriver.startServer();
		AppDriver.click(setPwd, R.id.btn_set_pwd);
		AppDriver.next(setPwd, Login.class);

		// The old password must now be refused and the new one accepted, which shows the reset
		// reached the server.
		typeLogin("zhangwei", "abc12345");
		AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn("zhangwei", "new12345");
	}

	@Test
	public void storeChoiceOpensTheMainTabsAndBackTwiceExits() throws Exception {
		// Row 1 is the second store. Entering it sets mStoreId to that store's code and the agency
		// id to its name, as the next two assertions check.
		MainActivity main = AppDriver.enterStore(logIn("zhangwei", "abc12345"), 1);
		assertEquals("S02", GVariables.getInstance().mStoreId);
		assertEquals("西街门店", GVariables.getInstance().getAgencyId());

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The tab buttons and the pager are linked both ways: the radio button moves the pager,
		// and moving the pager to page 2 checks the matching button once the looper runs.
		AppDriver.click(main, R.id.clerk_manager_radio_btn);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.my_center_radio_btn)).isChecked());

		// A value is planted under jsonSelectIn in localsp so that the exit path can be seen to
		// remove it.
		main.getSharedPreferences("localsp", Context.MODE_PRIVATE).edit().putString("jsonSelectIn", "{}").commit();
		// The first Back only warns with a toast and leaves the activity alive; the next Back
		// exits.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second Back calls System.exit. A SecurityManager that throws on checkExit turns that
		// call into an exception here instead of ending the test JVM. The previous manager is
		// restored in finally so that later tests run unchanged.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			back(main);
			throw new AssertionError("the second back did not exit");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Before the exit call the app finished the activity and removed the planted localsp
		// entry.
		assertTrue(main.isFinishing());
		assertFalse(main.getSharedPreferences("localsp", Context.MODE_PRIVATE).contains("jsonSelectIn"));
	}

	@Test
	public void employeeListPagesAndOpensTheDetail() throws Exception {
		// The seed's 3 employees of the first store plus 12 added make 15, enough for a second
		// page.
		app.server.stop();
		app.server = seeded("1", 12);
		MainActivity main = AppDriver.enterStore(logIn("zhangwei", "abc12345"), 0);
		AppDriver.click(main, R.id.clerk_manager_radio_btn);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_ExGoods)).getRefreshableView();
		// Adapter counts include the pull list's header and footer, hence the +2. Page 1 shows 10
		// of the 15 employees, a pull up adds the remaining 5, and a pull down reloads page 1,
		// back to 10.
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		assertTrue(text(main, R.id.start_time).endsWith("-01"));

		pull(list, true);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 15 + 2);
		pull(list, false);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 10 + 2);

		// Position 1 is the first employee, because position 0 is the pull-to-refresh header.
		list.performItemClick(list.getChildAt(1), 1, 0);
		EmployeeActivity detail = AppDriver.next(main, EmployeeActivity.class);
		// Detail fields are found by tag, each tag being the field's label text. An employee with
		// no sales this month shows a count of 0.
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.member_base).findViewWithTag("姓名")).getText().toString());
		assertEquals("13800000001", ((TextView) detail.findViewById(R.id.member_base).findViewWithTag("电话")).getText().toString());
		assertEquals("0个", ((TextView) detail.findViewById(R.id.member_performance).findViewWithTag("本月销售数量：")).getText().toString());
	}

	@Test
	public void employeeListEndsAFailedLoadAndLoadsItsPageLater() throws Exception {
		// Logging in before stopping the server gives a valid store choice, while the list's first
		// load still fails.
		StoreActivity store = logIn("zhangwei", "abc12345");
		app.server.stop(); // no network when the list first loads
		MainActivity main = AppDriver.enterStore(store, 0);
		AppDriver.click(main, R.id.clerk_manager_radio_btn);
		final PullToRefreshListView view = (PullToRefreshListView) main.findViewById(R.id.lv_ExGoods);
		// The list must leave its refreshing state even when the load failed.
		AppDriver.waitFor(() -> !view.isRefreshing());
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		app.server = AppDriver.startServer(); // knows no session: refuses the next page
		// The toast tells a refused session apart from a network failure.
		pull(view.getRefreshableView(), true);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Clearing preferences forces a real login against the new server, giving it a session it
		// accepts; the same list is then pulled again.
		prefs().edit().clear().commit();
		logIn("zhangwei", "abc12345");
		// Neither earlier load succeeded, so the page counter did not advance and this pull asks
		// for the first page.
		pull(view.getRefreshableView(), true);
		assertEquals(3 + 2, view.getRefreshableView().getAdapter().getCount()); // page 1's three, not page 2
	}

	@Test
	public void aboutUsAndUpdateCheck() throws Exception {
		// trim() lets the shown name line carry surrounding whitespace.
		MainActivity main = mine();
		assertEquals("姓名：张伟", text(main, R.id.saler_name).trim());
		assertEquals("手机号码：13800000001", text(main, R.id.saler_phone));
		AppDriver.click(main, R.id.mine_item_wo_men);
		AboutWeActivity about = AppDriver.next(main, AboutWeActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title));
		assertTrue(text(about, R.id.baoutwe_textView).startsWith("门店管理"));

		// The store-entry dialog is still the latest AlertDialog. Remembering it lets the wait
		// detect the new dialog that the update check opens.
		final AlertDialog storeDialog = ShadowAlertDialog.getLatestAlertDialog();
		AppDriver.click(main, R.id.mine_item_jiancegengxin);
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != storeDialog);
		// With the default seed the version check reports that no newer version exists.
		assertEquals("已经是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void changePasswordRefusesOnThePhoneAndAtTheServerThenChanges() throws Exception {
		MainActivity main = mine();
		AppDriver.click(main, R.id.mine_item_xiugaimiama);
		ChangePassActivity change = AppDriver.next(main, ChangePassActivity.class);
		// Each refused case is stopped on the phone with its own toast before any request: an
		// empty field, a new password that fails the format rule, and a confirmation that differs
		// from the new password.
		String[][] refused = { { "abc12345", "", "" }, { "abc12345", "12345678", "12345678" },
				{ "abc12345", "new12345", "new54321" } };
		String[] toasts = { "三个密码框需填写完整", "密码与要求不符，请重新设置", "新密码和确认密码需保持一致" };
		for (int i = 0; i < refused.length; i++) {
			fillChange(change, refused[i][0], refused[i][1], refused[i][2]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		app.server.stop(); // no network: the dialog closes and the failure shows
		fillChange(change, "abc12345", "new12345", "new12345");
		AppDriver.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		app.server = AppDriver.startServer();
		// The new server has no sessions. Clearing preferences and logging in again replaces the
		// shared session, so the change screen that is still open now sends one the server
		// accepts.
		prefs().edit().clear().commit();
		logIn("zhangwei", "abc12345"); // a session of the new server
		// A wrong old password is refused by the server, and the screen stays open for another
		// try.
		fillChange(change, "wrong1234", "new12345", "new12345");
		AppDriver.waitFor(() -> "旧密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		// The accepted change finishes the screen; logging in with the new password then confirms
		// it reached the server.
		fillChange(change, "abc12345", "new12345", "new12345");
		AppDriver.waitFor(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		logIn("zhangwei", "new12345");
	}

	@Test
	public void clearCacheRemovesTheDraftsAndLogoutForgetsTheSession() throws Exception {
		// An order draft, an image in the loader's disk cache and a draft time in preferences are
		// planted, so clearing the cache can be checked against all three.
		MainActivity main = mine();
		new Order("D1", "客户", "13500000000", "妈妈", "", "", "", "2024-01-01").save();
		File image = ImageLoader.getInstance().getDiskCache().get("http://127.0.0.1/a.png");
		// The cache directory is created first so that the save can write the file.
		image.getParentFile().mkdirs();
		ImageLoader.getInstance().getDiskCache().save("http://127.0.0.1/a.png", new ByteArrayInputStream(new byte[4]), null);
		assertTrue(image.exists());
		prefs().edit().putString("creat_time1", "2024-01-01").commit();
		AppDriver.click(main, R.id.mine_item_xitongshezhi);
		confirm();
		assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(new Select().from(Order.class).execute().isEmpty());
		assertFalse(image.exists());
		// Clearing writes a single space over creat_time1 rather than removing the key.
		assertEquals(" ", prefs().getString("creat_time1", ""));

		// Logout asks for confirmation, finishes the main screen, removes SessionId from
		// preferences and returns to Login with an empty account field.
		AppDriver.click(main, R.id.logout);
		confirm();
		Login login = AppDriver.next(main, Login.class);
		assertTrue(main.isFinishing());
		assertFalse(prefs().contains("SessionId"));
		assertEquals("", text(login, R.id.login_et_user));
	}

	// ---- helpers ----

	/** A server whose seed serves this version and gives store S01 this many more employees. */
	private static StoreServer seeded(String version, int moreEmployees) throws Exception {
		// Copies the bundled seed, sets its version, appends the employees to the first store and
		// starts a server on store.port with the changed seed.
		JSONObject seed = AppDriver.seed();
		seed.put("Version", version);
		JSONArray staff = seed.getJSONArray("Stores").getJSONObject(0).getJSONArray("Employees");
		// Added employees get ids X0, X1 and so on, so 12 gives X0 to X11. Phones repeat every ten
		// because of i % 10: i = 11 ends in 1, the same as i = 1.
		for (int i = 0; i < moreEmployees; i++) {
			staff.put(new JSONObject().put("EmployeeId", "X" + i).put("RealName", "店员" + i)
					.put("MobilePhone", "1310000000" + (i % 10)));
		}
		return StoreServer.start(Integer.getInteger("store.port"), seed.toString());
	}

	/**
	 * Enters the first store as the main test account and switches to the personal-centre tab.
	 */
	private MainActivity mine() throws Exception {
		MainActivity main = AppDriver.enterStore(logIn("zhangwei", "abc12345"), 0);
		AppDriver.click(main, R.id.my_center_radio_btn);
		return main;
	}

	/** Gets the SMS code for the account, checks the tips and a wrong code, and goes on with the right one. */
	private SetPwdActivity passSmsCheck(final ActivateActivity activate, String account, String masked)
			throws Exception {
		// Requests the code and waits for the tip that names the masked phone. The server's last
		// code for the account is then read back, so the test can enter a wrong code first and
		// then the right one.
		type(activate, R.id.et_activate_identify, account);
		AppDriver.click(activate, R.id.tv_btn_get_captcha_activate);
		AppDriver.waitFor(() -> text(activate, R.id.tv_activate_captcha_tips).contains("发送验证码"));
		assertEquals("系统已向您的手机" + masked + "发送验证码，请注意查看短信。", text(activate, R.id.tv_activate_captcha_tips));
		assertTrue(activate.findViewById(R.id.tv_btn_next_step_activate).isClickable());
		String code = app.server.lastCode(account);
		// The wrong code is whichever of 0000 and 1111 differs from the real one, so the refusal
		// is certain whatever code the server chose.
		type(activate, R.id.et_activate_captcha, code.equals("0000") ? "1111" : "0000");
		AppDriver.click(activate, R.id.tv_btn_next_step_activate);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(activate, R.id.et_activate_captcha, code);
		AppDriver.click(activate, R.id.tv_btn_next_step_activate);
		return AppDriver.next(activate, SetPwdActivity.class);
	}

	/**
	 * Fills the three fields and submits. A refusing screen stays open, so the call can be
	 * repeated on the same activity.
	 */
	private static void fillChange(ChangePassActivity change, String old, String pwd, String again) {
		type(change, R.id.oldpass, old);
		type(change, R.id.newpass, pwd);
		type(change, R.id.confnewpass, again);
		AppDriver.click(change, R.id.confrm);
	}

	/**
	 * Dispatches a Back key-down to the activity and runs the looper so that its toast or exit
	 * takes effect.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Turns the app's System.exit into an exception the test can see. */
	private static class NoExit extends SecurityManager {
		/**
		 * Permits every check except exit, so installing this manager changes nothing else the
		 * test does.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// The status goes into the message, which lets the test assert "exit 0".
			throw new SecurityException("exit " + status);
		}
	}
}
