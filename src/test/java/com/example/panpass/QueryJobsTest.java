/*
 * Exercises the query hub and its four list tabs, the order and new-member search forms, and their
 * result and detail screens. Data is made through the app's own screens: upload, sell and giveBack
 * build the scan screens directly with the intent extras they need, scan codes through the
 * scanner, submit, and return the order number the server assigned. setUp resets static page
 * counters and then logs into the first store. Besides screen text, tests read the first pages
 * kept in the localsp file and the screens' pageIndex fields by reflection.
 */
package com.example.panpass;

import static com.example.panpass.AppDriver.idle;
import static com.example.panpass.AppDriver.page;
import static com.example.panpass.AppDriver.pull;
import static com.example.panpass.AppDriver.scan;
import static com.example.panpass.AppDriver.text;
import static com.example.panpass.AppDriver.texts;
import static com.example.panpass.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.fragmain.ReSalesListActivity;
import com.example.panpass.fragmain.SalesListCreActivity;
import com.example.panpass.fragmain.StoreSaleRetActivity;
import com.example.panpass.select.FragmentSelectRet;
import com.example.panpass.select.FragmentSelectSales;
import com.example.panpass.select.NewMemberRecordActivity;
import com.example.panpass.select.NewMemberSearchActivity;
import com.example.panpass.select.NewMemberSearchDetailActivity;
import com.example.panpass.select.SearchActivity;
import com.example.panpass.select.SearchDetailActivity;
import com.example.panpass.select.SearchRecordActivity;
import com.example.panpass.select.SelectMainActivity;
import com.example.panpass.util.RegexesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** 业务查询: the four list tabs, order search and new-member search, over orders the app itself uploaded. */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {

	/**
	 * LocalDate.toString gives yyyy-MM-dd, which is compared with the first ten characters of a
	 * detail's time.
	 */
	private static final String TODAY = LocalDate.now().toString();

	/**
	 * A fresh server for each test; tests that swap servers store the new one here so the rule
	 * stops it.
	 */
	@Rule
	public final AppDriver.Server app = new AppDriver.Server();
	/**
	 * The screen the hub is opened from; tests reassign it after logging in as another user or
	 * against a new server.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// page counters the list tabs keep in static fields outlive an activity
		ReflectionHelpers.setStaticField(FragmentSelectSales.class, "pageIndex", 0);
		ReflectionHelpers.setStaticField(FragmentSelectRet.class, "pageIndex", 0);
		// home() clears preferences first, so each test logs in anew rather than resuming a saved
		// session.
		main = AppDriver.home();
	}

	@Test
	public void hubSwitchesItsFourTabsByButtonAndBySwipe() throws Exception {
		SelectMainActivity hub = openHub();
		ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(((RadioButton) hub.findViewById(R.id.exgoods_manager_radio_btn_exgoods)).isChecked());
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_newmember);
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(2);
		idle();
		assertTrue(((RadioButton) hub.findViewById(R.id.exgoods_manager_radio_btn_notice)).isChecked());
		assertTrue(texts(page(hub, 2)).contains("消费者退货单"));
	}

	@Test
	public void eachListTabEndsAFailedPullWithAMessageAndAsksTheFailedPageAgain() throws Exception {
		SelectMainActivity hub = openHub();
		// There is one localsp key per tab, and the wait passes only when none of the four is
		// empty.
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_newmember);
		AppDriver.waitFor(() -> Arrays.asList("jsonSelectIn", "jsonSelectSales", "jsonstorereturn", "jsonNewMember")
				.stream().noneMatch(key -> localsp().getString(key, "").isEmpty())); // each tab has its page 1
		// With the server stopped, a pull up on every tab must fail with the same toast and leave
		// pageIndex at 1: page 1 was counted, the failed page 2 was not.
		app.server.stop();
		ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpager);
		for (int tab = 0; tab < 4; tab++) {
			pager.setCurrentItem(tab);
			pull(list(page(hub, tab)), true); // waits for the pull to end
			assertEquals("网络异常，请稍候再试", ShadowToast.getTextOfLatestToast());
			Object fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
			assertEquals(1, (int) ReflectionHelpers.getField(fragment, "pageIndex")); // the next pull asks page 2 again
		}
	}

	@Test
	public void stockInTabPagesThroughUploadsShowsItsKeptFirstPageAndOpensDetail() throws Exception {
		// Eleven stock-in uploads are one more than the first page holds. Lists show the newest
		// first, so page 1 starts with the last upload and a pull up adds the eleventh row.
		List<String> ids = new ArrayList<>();
		for (String code : new String[] {"TC01005", "TC01006", "TC01007", "TC01008", "TC01010", "TC02007", "TC02008",
				"TC03001", "TC03002", "TC03003", "TC03006"}) {
			ids.add(upload("1", code));
		}
		ListView list = list(page(openHub(), 0));
		AppDriver.waitFor(() -> rows(list) == 10);
		assertTrue(texts(list).containsAll(Arrays.asList(ids.get(10), "1个", "东街门店", "张伟")));
		pull(list, true);
		assertEquals(11, rows(list));

		// A twelfth upload is made after the first hub has loaded. A reopened hub first shows the
		// page kept in localsp, still headed by the eleventh upload. Only a pull down brings the
		// new order to the top and rewrites the kept page.
		String newest = upload("1", "TC04003");
		SelectMainActivity hub = openHub();
		ListView kept = list(page(hub, 0));
		assertEquals(ids.get(10), texts(kept).get(0));
		pull(kept, true);
		assertEquals(12, rows(kept));
		pull(kept, false);
		assertEquals(newest, texts(kept).get(0));
		assertTrue(localsp().getString("jsonSelectIn", "").contains(newest));

		// The detail loads by order number, so the wait is on that field before the title, seller
		// and goods are checked.
		tapFirstRow(kept);
		SearchDetailActivity detail = AppDriver.next(hub, SearchDetailActivity.class);
		AppDriver.waitFor(() -> text(detail, R.id.tv_detail_lscode).equals(newest));
		assertEquals("进货单", text(detail, R.id.tv_title));
		assertEquals("张伟", text(detail, R.id.tv_detail_salename));
		assertTrue(texts(detail.findViewById(R.id.right_proudct)).contains("儿童成长奶粉 400g"));
	}

	@Test
	public void salesTabListsTheSaleAndItsDetailShowsTheGoods() throws Exception {
		// One sale of two codes gives a single row with a quantity of two; its detail lists both
		// products.
		String id = sell(null, null, "TC01009", "TC03004");
		SelectMainActivity hub = openHub();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_Retgoods);
		ListView list = list(page(hub, 1));
		AppDriver.waitFor(() -> rows(list) == 1);
		assertTrue(texts(list).contains(id) && texts(list).contains("2个"));
		assertTrue(localsp().getString("jsonSelectSales", "").contains(id));

		tapFirstRow(list);
		SearchDetailActivity detail = AppDriver.next(hub, SearchDetailActivity.class);
		AppDriver.waitFor(() -> text(detail, R.id.tv_detail_lscode).equals(id));
		assertEquals("销售单", text(detail, R.id.tv_title));
		List<String> goods = texts(detail.findViewById(R.id.right_proudct));
		assertTrue(goods.containsAll(Arrays.asList("婴儿配方奶粉1段 800g", "幼儿配方奶粉3段 800g", "1")));
	}

	@Test
	public void returnTabShowsStoreAndConsumerReturnsAfterAPullUp() throws Exception {
		// One store return and one consumer return. The returns tab shows store returns first, and
		// its customerreturn button switches to consumer returns, where only the consumer return
		// is listed.
		String storeReturn = upload("2", "TC02005");
		String consumerReturn = giveBack("TC03005");
		SelectMainActivity hub = openHub();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_notice);
		View page = page(hub, 2);
		ListView list = list(page);
		AppDriver.waitFor(() -> texts(list).contains(storeReturn));
		pull(list, true);

		page.findViewById(R.id.customerreturn).performClick();
		AppDriver.waitFor(() -> texts(list).contains(consumerReturn));
		assertEquals(1, rows(list));
		assertTrue(localsp().getString("jsoncustomerreturn", "").contains(consumerReturn));
		tapFirstRow(list);
		SearchDetailActivity detail = AppDriver.next(hub, SearchDetailActivity.class);
		AppDriver.waitFor(() -> text(detail, R.id.tv_detail_lscode).equals(consumerReturn));
		assertTrue(texts(detail.findViewById(R.id.right_proudct)).contains("幼儿配方奶粉3段 800g"));

		// The page's title-bar button opens the search for the list shown, here consumer returns;
		// searching today's dates finds the one return.
		page.findViewById(R.id.tv_right_text).performClick();
		SearchActivity search = AppDriver.next(hub, SearchActivity.class);
		assertEquals("消费者退货单查询", text(search, R.id.tv_title));
		SearchRecordActivity records = searchToday(search, SearchRecordActivity.class);
		AppDriver.waitFor(() -> text(records, R.id.tv_search_count).equals("总计：1条"));
		assertTrue(texts(records.getWindow().getDecorView()).contains(consumerReturn));
	}

	@Test
	public void returnTabKeepsTheConsumerListWhenTheStoreReturnsAnswerAfterTheSwitch() throws Exception {
		// The first hub asks for store returns while the server is down, so it keeps none. A new
		// server and a new login then allow the consumer return to be made.
		SelectMainActivity first = openHub();
		app.server.stop();
		AppDriver.click(first, R.id.exgoods_manager_radio_btn_notice); // the store returns fail: none kept
		app.server = AppDriver.startServer();
		main = AppDriver.home();
		String consumerReturn = giveBack("TC03005");
		// The first hub's returns page still switches and loads after the new login.
		View kept = page(first, 2);
		kept.findViewById(R.id.customerreturn).performClick();
		AppDriver.waitFor(() -> texts(list(kept)).contains(consumerReturn));

		SelectMainActivity hub = openHub();
		// The second hub's store-return request is still running when the switch to consumer
		// returns happens. The test checks that the late answer does not replace the consumer
		// list.
		hub.findViewById(R.id.exgoods_manager_radio_btn_notice).performClick(); // asks for the store returns
		View page = page(hub, 2);
		page.findViewById(R.id.customerreturn).performClick(); // before the answer: the kept consumer list
		// the answer comes through the main looper once the request's thread has ended
		AppDriver.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")));
		// Running the looper once the thread has ended delivers the late store-return answer, so
		// the assertions see its effect.
		idle();
		assertTrue(texts(list(page)).contains(consumerReturn));
		assertEquals(1, rows(list(page)));
		assertTrue(localsp().getString("jsoncustomerreturn", "").contains(consumerReturn));
	}

	@Test
	public void newMemberTabListsTheConsumerOfASaleAndOpensTheMember() throws Exception {
		// A sale with a consumer name and mobile makes a new member. The tab lists the name,
		// mobile, status and product, and the detail hides the invalid-reason line for a valid
		// member.
		sell("刘洋", "13512345678", "TC02006");
		SelectMainActivity hub = openHub();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_newmember);
		ListView list = list(page(hub, 3));
		AppDriver.waitFor(() -> texts(list).contains("13512345678"));
		assertTrue(texts(list).containsAll(Arrays.asList("刘洋", "有效", "较大婴儿配方奶粉2段 800g")));
		assertTrue(localsp().getString("jsonNewMember", "").contains("13512345678"));

		tapFirstRow(list);
		NewMemberSearchDetailActivity detail = AppDriver.next(hub, NewMemberSearchDetailActivity.class);
		AppDriver.waitFor(() -> text(detail, R.id.member_name).equals("刘洋"));
		assertEquals("13512345678", text(detail, R.id.member_mobile));
		assertEquals("张伟", text(detail, R.id.member_creator));
		assertEquals("较大婴儿配方奶粉2段 800g", text(detail, R.id.member_productname));
		assertEquals(View.GONE, detail.findViewById(R.id.member_InvalidReason).getVisibility());
	}

	@Test
	public void memberAndOrderDetailsSayWhenTheirLoadFails() throws Exception {
		sell("刘洋", "13512345678", "TC02006");
		SelectMainActivity hub = openHub();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_newmember);
		ListView members = list(page(hub, 3));
		// Waits until both the member tab and the sales tab show a row, so each detail can be
		// opened after the server stops.
		AppDriver.waitFor(() -> rows(members) == 1 && rows(list(page(hub, 1))) == 1);
		app.server.stop();
		tapFirstRow(members);
		AppDriver.next(hub, NewMemberSearchDetailActivity.class);
		AppDriver.waitFor(() -> "获取单据详情失败".equals(ShadowToast.getTextOfLatestToast()));

		// Both failures show the same text, so the toasts are reset to keep the first one from
		// satisfying the second wait.
		ShadowToast.reset();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_Retgoods);
		tapFirstRow(list(page(hub, 1)));
		AppDriver.next(hub, SearchDetailActivity.class);
		AppDriver.waitFor(() -> "获取单据详情失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void orderSearchByMobileOrDatesListsTheSalesWithTheirMakersAndANewSearchFromTheDetailStaysOnSales()
			throws Exception {
		// The search data is a consumer sale by the first user, a stock-in upload that must not
		// appear among sales, and, after logging in as a second user, a sale to another consumer.
		String id = sell("刘洋", "13512345678", "TC03004");
		upload("1", "TC01010");
		main = AppDriver.home("zhaoqiang", "abc54321");
		String other = sell("陈静", "13687654321", "TC02006");
		SelectMainActivity hub = openHub();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_Retgoods);
		page(hub, 1).findViewById(R.id.tv_right_text).performClick();
		SearchActivity search = AppDriver.next(hub, SearchActivity.class);
		assertEquals("销售单查询", text(search, R.id.tv_title));
		// The form opens with the time box checked and the keyword box not, as searchFormRefuses
		// shows. These two clicks therefore switch to searching by mobile alone.
		AppDriver.click(search, R.id.cb_keyword);
		AppDriver.click(search, R.id.cb_time);
		type(search, R.id.et_search_keyword, "13512345678");
		AppDriver.click(search, R.id.tv_search_btn_confirm);
		SearchRecordActivity records = AppDriver.next(search, SearchRecordActivity.class);
		AppDriver.waitFor(() -> text(records, R.id.tv_search_count).equals("总计：1条"));
		ListView list = list(records.getWindow().getDecorView());
		assertTrue(texts(list).containsAll(Arrays.asList(id, "张伟")));

		tapFirstRow(list);
		SearchDetailActivity detail = AppDriver.next(records, SearchDetailActivity.class);
		AppDriver.waitFor(() -> text(detail, R.id.tv_detail_lscode).equals(id));
		// The detail's time begins with the sale's date in ISO form.
		assertEquals(TODAY, text(detail, R.id.tv_detail_time).substring(0, 10));
		assertEquals("张伟", text(detail, R.id.tv_detail_salename));
		assertTrue(texts(detail.findViewById(R.id.right_proudct)).contains("幼儿配方奶粉3段 800g"));

		// A new search from the detail stays on sales. Today's search finds both sales, each with
		// its seller, and the count of 2 leaves out the stock-in upload.
		AppDriver.click(detail, R.id.tv_right_text);
		SearchRecordActivity again = searchToday(AppDriver.next(detail, SearchActivity.class), SearchRecordActivity.class);
		AppDriver.waitFor(() -> text(again, R.id.tv_search_count).equals("总计：2条"));
		assertTrue(texts(again.getWindow().getDecorView()).containsAll(Arrays.asList(id, "张伟", other, "赵强")));
	}

	@Test
	public void newMemberSearchByMobileFindsTheMemberAndOpensTheDetail() throws Exception {
		sell("刘洋", "13512345678", "TC02006");
		sell("陈静", "13687654321", "TC03004");
		SelectMainActivity hub = openHub();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_newmember);
		page(hub, 3).findViewById(R.id.tv_right_text).performClick();
		NewMemberSearchActivity search = AppDriver.next(hub, NewMemberSearchActivity.class);
		// The same switch as in the order search: time off, keyword on, searching by the second
		// consumer's mobile.
		AppDriver.click(search, R.id.cb_time);
		AppDriver.click(search, R.id.cb_keyword);
		((EditText) search.findViewById(R.id.et_search_keyword)).setText("13687654321");
		AppDriver.click(search, R.id.tv_search_btn_confirm);
		NewMemberRecordActivity records = AppDriver.next(search, NewMemberRecordActivity.class);
		AppDriver.waitFor(() -> text(records, R.id.tv_search_count).equals("总计：1条"));
		ListView list = list(records.getWindow().getDecorView());
		assertTrue(texts(list).contains("陈静"));

		tapFirstRow(list);
		NewMemberSearchDetailActivity detail = AppDriver.next(records, NewMemberSearchDetailActivity.class);
		AppDriver.waitFor(() -> text(detail, R.id.member_name).equals("陈静"));
		assertEquals("幼儿配方奶粉3段 800g", text(detail, R.id.member_productname));
	}

	@Test
	public void searchResultsReportAFailedOrRefusedLoadAndKeepTheirList() throws Exception {
		// One stock-in order gives a one-row result. The search is opened from tab 0's title
		// button even though the hub shows tab 3.
		String id = upload("1", "TC01010");
		SelectMainActivity hub = openHub();
		AppDriver.click(hub, R.id.exgoods_manager_radio_btn_newmember);
		page(hub, 0).findViewById(R.id.tv_right_text).performClick();
		SearchRecordActivity orders = searchToday(AppDriver.next(hub, SearchActivity.class), SearchRecordActivity.class);
		AppDriver.waitFor(() -> text(orders, R.id.tv_search_count).equals("总计：1条"));
		// With the server stopped, a pull up fails with the search screens' own toast, which
		// differs from the list tabs' network message.
		app.server.stop();
		pull(list(orders.getWindow().getDecorView()), true);
		assertEquals("读取业绩数据过程中出错，请检查后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(orders.getWindow().getDecorView()).contains(id)); // the list stays, to be pulled again
		assertEquals(0, (int) ReflectionHelpers.getField(orders, "pageIndex")); // the failed page is asked again

		page(hub, 3).findViewById(R.id.tv_right_text).performClick();
		NewMemberSearchActivity search = AppDriver.next(hub, NewMemberSearchActivity.class);
		app.server = AppDriver.startServer(); // a new server knows no session of the old one
		// The new server refuses the old session, which this screen reports with the logged-out
		// toast. Once that server is stopped, a pull down shows the load-error toast instead.
		NewMemberRecordActivity members = searchToday(search, NewMemberRecordActivity.class);
		AppDriver.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		app.server.stop();
		pull(list(members.getWindow().getDecorView()), false);
		assertEquals("读取业绩数据过程中出错，请检查后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFormRefusesIncompleteOrWrongInput() throws Exception {
		// Refusals are checked in this order: no criterion, keyword checked but empty, a ten-digit
		// mobile, only a start date, and a start date after the end date. Each leaves the form
		// open.
		SelectMainActivity hub = openHub();
		page(hub, 0).findViewById(R.id.tv_right_text).performClick();
		SearchActivity search = AppDriver.next(hub, SearchActivity.class);
		AppDriver.click(search, R.id.cb_time);
		assertRefused(search, "至少选择一种查询方式");
		AppDriver.click(search, R.id.cb_keyword);
		assertRefused(search, "手机号不能为空");
		((EditText) search.findViewById(R.id.et_search_keyword)).setText("1351234567");
		assertRefused(search, "请输入正确的手机号");
		AppDriver.click(search, R.id.cb_keyword);
		AppDriver.click(search, R.id.cb_time);
		pickDate(search, R.id.tv_search_start_time, LocalDate.now());
		assertRefused(search, "开始和结束的时间都需要选择");
		pickDate(search, R.id.tv_search_end_time, LocalDate.now().minusDays(1));
		assertRefused(search, "开始时间不能晚于结束时间");
	}

	/** RegexesUtil's e-mail check, which no screen calls yet: an address without its top-level domain is refused at once,
	 *  however long its name (the nested repeats of the old pattern took half a minute over 20000 letters). */
	@Test
	public void emailCheckRefusesALongAddressWithoutItsDomainAtOnce() throws Exception {
		// The check runs on another thread, so a slow match fails the test after five seconds
		// instead of hanging it. The address has 20000 letters and no dot after the @.
		assertFalse(CompletableFuture.supplyAsync(() -> RegexesUtil.checkEmail("a".repeat(20000) + "@example"))
				.get(5, TimeUnit.SECONDS));
	}

	// ---- setup: upload through the app's own screens ----

	/** Uploads the codes from the scan screen with the work state the home tab gives it ("1" 进货, "2" 退货). */
	private static String upload(String workState, String... codes) throws Exception {
		// The screen is built directly with the extra, skipping the navigation from the home tab.
		Intent intent = new Intent().putExtra("panpass.intent.params4", workState);
		return scanAndUpload(Robolectric.buildActivity(StoreSaleRetActivity.class, intent).setup(), null, null, codes);
	}

	/** Sells the codes from the sale screen (门店销售), to the consumer if one is given. */
	private static String sell(String consumer, String mobile, String... codes) throws Exception {
		// Sales and consumer returns both use work state 5; they differ in the params2 label and
		// in the activity class.
		Intent intent = new Intent().putExtra("panpass.intent.params4", "5").putExtra("panpass.intent.params2", "门店销售");
		return scanAndUpload(Robolectric.buildActivity(SalesListCreActivity.class, intent).setup(), consumer, mobile,
				codes);
	}

	/** Takes the codes back from the consumer-return screen (消费者退货). */
	private static String giveBack(String... codes) throws Exception {
		Intent intent = new Intent().putExtra("panpass.intent.params4", "5").putExtra("panpass.intent.params2", "消费者退货");
		return scanAndUpload(Robolectric.buildActivity(ReSalesListActivity.class, intent).setup(), null, null, codes);
	}

	/** Types the consumer, scans the codes through the scanner, uploads; returns the order number the server gave. */
	private static String scanAndUpload(ActivityController<? extends Activity> controller, String consumer,
			String mobile, String... codes) throws Exception {
		Activity screen = controller.get();
		// Only sales take a consumer; upload and giveBack pass null.
		if (consumer != null) {
			type(screen, R.id.et_consumer_name, consumer);
			type(screen, R.id.et_consumer_phone, mobile);
		}
		scan(controller, codes);
		AppDriver.click(screen, R.id.tv_nc_add_submit);
		// The submit answers on a worker thread. The result screen's intent carries the server's
		// order number as stockid.
		Intent[] done = new Intent[1];
		AppDriver.waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null);
		// A screen that finished itself is also stopped and destroyed through its controller, so
		// its lifecycle ends as it would on a device.
		if (screen.isFinishing()) {
			controller.pause().stop().destroy();
		}
		return done[0].getStringExtra("stockid");
	}

	// ---- what the user does and sees ----

	private SelectMainActivity openHub() throws Exception {
		// Opens the query hub from main and returns it once it has started.
		AppDriver.click(main, R.id.yewuchaxun);
		return AppDriver.next(main, SelectMainActivity.class);
	}

	private static ListView list(View root) {
		// Tab pages use lv_ExGoods; search result screens use lv_nc_record_activity, which is
		// tried when the first is absent.
		View pull = root.findViewById(R.id.lv_ExGoods);
		if (pull == null) {
			pull = root.findViewById(R.id.lv_nc_record_activity);
		}
		return ((PullToRefreshListView) pull).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts data rows only. getCount includes the pull list's header and footer views, so a
		// count of 12 with one of each is 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the first row of a list shown from its top (position 0 is the pull header). */
	private static void tapFirstRow(ListView list) {
		list.performItemClick(list.getChildAt(1), 1, 1);
	}

	private static <T extends Activity> T searchToday(Activity search, Class<T> next) throws Exception {
		// Relies on the time criterion being checked, as it is when the form opens.
		pickDate(search, R.id.tv_search_start_time, LocalDate.now());
		pickDate(search, R.id.tv_search_end_time, LocalDate.now());
		AppDriver.click(search, R.id.tv_search_btn_confirm);
		return AppDriver.next(search, next);
	}

	private static void pickDate(Activity search, int field, LocalDate date) {
		AppDriver.click(search, field);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence getMonthValue() - 1: March (3) is passed
		// as 2. The field must then show the ISO date.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(date.toString(), text(search, field));
	}

	private static void assertRefused(Activity search, String message) {
		// A refusal shows a toast and starts no activity.
		AppDriver.click(search, R.id.tv_search_btn_confirm);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	private static android.content.SharedPreferences localsp() {
		// The localsp file, where the list screens keep their first page of results.
		return RuntimeEnvironment.getApplication().getSharedPreferences("localsp", Context.MODE_PRIVATE);
	}
}
