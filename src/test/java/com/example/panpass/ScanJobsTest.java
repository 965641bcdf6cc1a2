/*
 * Robolectric tests that drive the home tab's scan screens through the AppDriver helpers and check
 * what each one shows, saves or sends to the server held by the app rule. A typical path opens a
 * screen from a home tile, scans codes, taps submit, then reads the UpLoadSucActivity that opens
 * next and, from there, the SearchDetailActivity for the same order number. Toast checks read only
 * the newest toast, so each one must follow the tap that raised it. State outside the screens also
 * matters: the GVariables code lists, the database read through Select and StoreInfoUtil, the
 * preferences, and a static countdown field on SaleActivity that one test rewrites by reflection.
 */
package com.example.panpass;

import static com.example.panpass.AppDriver.confirm;
import static com.example.panpass.AppDriver.open;
import static com.example.panpass.AppDriver.prefs;
import static com.example.panpass.AppDriver.row;
import static com.example.panpass.AppDriver.scan;
import static com.example.panpass.AppDriver.text;
import static com.example.panpass.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.example.panpass.base.GVariables;
import com.example.panpass.db.model.Order;
import com.example.panpass.db.model.StoreInfo;
import com.example.panpass.entity.ProcuctDet;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.fragmain.NewCu2Activity;
import com.example.panpass.fragmain.ReSalesListActivity;
import com.example.panpass.fragmain.SaleActivity;
import com.example.panpass.fragmain.SalesListCreActivity;
import com.example.panpass.fragmain.StoreSaleRetActivity;
import com.example.panpass.fragmain.StoreSaleRetnActivity;
import com.example.panpass.fragmain.UpLoadSucActivity;
import com.example.panpass.select.SearchDetailActivity;
import com.example.panpass.util.StoreInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The home tab's scan jobs: stock-in, return, store sale, new customer, the upload result and its detail. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

	/**
	 * Toast expected after every tap on submit or save while the list holds no codes; the
	 * empty-list test compares against it after each of its five taps.
	 */
	private static final String NO_CODES = "您尚未添加任何箱码或追溯码";
	/**
	 * JUnit builds a new test object for each method, so each test gets its own rule; its server
	 * supplies the last code sent to a mobile (lastCode) and can stop answering (stop).
	 */
	@Rule
	public final AppDriver.Server app = new AppDriver.Server();

	@Test
	public void stockInUploadsScannedCodesAndShowsTheResult() throws Exception {
		// The home tile returns the main screen, and open picks up the activity that main started
		// and hands back its controller so scan can feed it codes.
		ActivityController<StoreSaleRetActivity> c = open(home(R.id.mendianjinhuo), StoreSaleRetActivity.class);
		StoreSaleRetActivity in = c.get();
		assertEquals("门店进货", text(in, R.id.tv_title));
		// One box code and two trace codes, so the counters read one box and two pieces.
		scan(c, "BOX010000000000002", "TC01010", "TC02007");
		// Box count and piece count are joined as "boxes/pieces" so one assertion checks both
		// counters.
		assertEquals("1/2", text(in, R.id.goodsbox) + "/" + text(in, R.id.goodspice));
		row(codes(in), 2).findViewById(R.id.tv_item_salelist_dlt).performClick();
		// The delete takes effect only once its dialog is confirmed; the counters then drop from
		// 1/2 to 1/1.
		confirm();
		assertEquals("1/1", text(in, R.id.goodsbox) + "/" + text(in, R.id.goodspice));
		AppDriver.click(in, R.id.tv_nc_add_submit);
		UpLoadSucActivity done = AppDriver.next(in, UpLoadSucActivity.class);
		assertEquals("进货成功！", text(done, R.id.up_goods_msg));
		assertEquals("无异常码", text(done, R.id.up_goods_errmsg));
		assertEquals("1箱1个", text(done, R.id.up_goods_num));
		assertTrue(text(done, R.id.up_numb).startsWith("RK"));
		// Only the length is checked, so the clock's value at run time cannot fail the test.
		assertEquals(19, text(done, R.id.up_creat_time).length());
		assertEquals("东街门店", text(done, R.id.up_store));
		// Trimmed so whitespace around the label's text does not break the match.
		assertEquals("张伟", text(done, R.id.up_opname).trim());
	}

	@Test
	public void returnUploadsAndItsDetailShowsTheGoods() throws Exception {
		ActivityController<StoreSaleRetActivity> c = open(home(R.id.mendiantuihuo), StoreSaleRetActivity.class);
		// Two codes; the server accepts one and refuses TC01010, which the message counts as one
		// success and one error code.
		scan(c, "TC02005", "TC01010");
		AppDriver.click(c.get(), R.id.tv_nc_add_submit);
		UpLoadSucActivity done = AppDriver.next(c.get(), UpLoadSucActivity.class);
		assertEquals("退货完成：1个商品成功，1个异常码", text(done, R.id.up_goods_msg));
		AppDriver.assertRefused(done, "TC01010 不在本店库存");
		AppDriver.click(done, R.id.up_dtl);
		SearchDetailActivity detail = AppDriver.next(done, SearchDetailActivity.class);
		ListView goods = (ListView) detail.findViewById(R.id.right_proudct);
		// The detail list fills in later, so the test polls for its single row before reading it.
		AppDriver.waitFor(() -> goods.getCount() == 1);
		// The detail screen shows the same order number as the result screen, which ties the two
		// together.
		assertEquals(text(done, R.id.up_numb), text(detail, R.id.tv_detail_lscode));
		assertEquals("较大婴儿配方奶粉2段 800g", ((ProcuctDet) goods.getItemAtPosition(0)).getName());
	}

	@Test
	public void storeSaleUploadsTheConsumerAndCodes() throws Exception {
		ActivityController<SalesListCreActivity> c = open(saleScreen(), SalesListCreActivity.class);
		SalesListCreActivity sale = fillConsumer(c);
		// These two codes join the two scanned in fillConsumer, giving four rows.
		scan(c, "TC03005", "TC01010");
		// Removing the row at index 3 leaves three codes to submit.
		row((ListView) sale.findViewById(R.id.salescode_listView), 3).findViewById(R.id.tv_item_salelist_dlt).performClick();
		confirm();
		AppDriver.click(sale, R.id.tv_nc_add_submit);
		UpLoadSucActivity done = AppDriver.next(sale, UpLoadSucActivity.class);
		assertEquals("销售完成：2个商品成功，1个异常码", text(done, R.id.up_goods_msg));
		AppDriver.assertRefused(done, "TC03005 已售出");
		// The count shows three pieces, the refused code included, while the message above counts
		// two successes.
		assertEquals("0箱3个", text(done, R.id.up_goods_num));
		AppDriver.click(done, R.id.up_dtl);
		SearchDetailActivity detail = AppDriver.next(done, SearchDetailActivity.class);
		ListView goods = (ListView) detail.findViewById(R.id.right_proudct);
		// Only the two accepted goods appear in the detail list.
		AppDriver.waitFor(() -> goods.getCount() == 2);
	}

	@Test
	public void storeSaleDraftKeepsTheOrderAndItsCodes() throws Exception {
		ActivityController<SalesListCreActivity> c = open(saleScreen(), SalesListCreActivity.class);
		// Saves a draft instead of uploading it.
		AppDriver.click(fillConsumer(c), R.id.savatodb);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		List<Order> orders = new Select().from(Order.class).execute();
		assertEquals(1, orders.size());
		assertEquals("王丽", orders.get(0).getName());
		// Relationship "1" matches the spinner position chosen in fillConsumer, and gender "2"
		// follows the rb_baby_woman tap.
		assertEquals("1", orders.get(0).getRelationship());
		assertEquals("2", orders.get(0).getBbgender());
		List<StoreInfo> rows = StoreInfoUtil.selectStoreInfo("3");
		// Both codes scanned in fillConsumer are stored as rows under the same type "3".
		assertEquals(2, rows.size());
		// The code rows carry the order's creation time, which is what links them to the order.
		assertEquals(orders.get(0).getCreatetime(), rows.get(0).getCreate_time());
		// The preference key ends with the same type "3" used for the stored rows.
		assertTrue(prefs().contains("creat_time3"));
	}

	@Test
	public void consumerReturnFromTheSalesTypeUploadsAndItsDetailShowsTheGoods() throws Exception {
		ActivityController<ReSalesListActivity> c = AppDriver.consumerReturn();
		ReSalesListActivity back = c.get();
		assertEquals("消费者退货", text(back, R.id.tv_title));
		type(back, R.id.et_consumer_name, "赵敏");
		// TC01009 is refused; TC03005 is accepted.
		scan(c, "TC03005", "TC01009");
		AppDriver.click(back, R.id.tv_nc_add_submit);
		UpLoadSucActivity done = AppDriver.next(back, UpLoadSucActivity.class);
		assertEquals("销售退货完成：1个商品成功，1个异常码", text(done, R.id.up_goods_msg));
		AppDriver.assertRefused(done, "TC01009 未售出");
		AppDriver.click(done, R.id.up_dtl);
		SearchDetailActivity detail = AppDriver.next(done, SearchDetailActivity.class);
		// Waits until the detail has loaded the order shown on the result screen before reading
		// its goods.
		AppDriver.waitFor(() -> text(detail, R.id.tv_detail_lscode).equals(text(done, R.id.up_numb)));
		assertTrue(AppDriver.texts(detail.findViewById(R.id.right_proudct)).contains("幼儿配方奶粉3段 800g"));
	}

	@Test
	public void newCustomerGetsACodeScansGiftsAndTakesOnlyTheRightCode() throws Exception {
		SaleActivity check = AppDriver.next(home(R.id.mendianxiaoshou), SaleActivity.class);
		// A request for an 11-digit mobile waits until the server has answered, so lastCode below
		// already has a code.
		askCode(check, "13912345678");
		type(check, R.id.et_sale_captcha, app.server.lastCode("13912345678"));
		AppDriver.click(check, R.id.newC_img_btn);
		ActivityController<NewCu2Activity> c = open(check, NewCu2Activity.class);
		NewCu2Activity nc = c.get();
		// Tapping submit before any activation code has been asked for must be refused.
		type(nc, R.id.et_nc2_captcha, "1231"); // the screen's old built-in code, no code asked for
		AppDriver.click(nc, R.id.nc2_submit);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		AppDriver.click(nc, R.id.tv_btn_get_captcha_activate);
		// The tip shows the mobile with only its first three and last four digits visible.
		AppDriver.waitFor(() -> text(nc, R.id.tv_activate_captcha_tips).startsWith("激活码已发送至：139****5678"));
		scan(c, "TC01010");
		// The scanned gift code makes one row in the gift list.
		assertEquals(1, ((ListView) nc.findViewById(R.id.nc_giftcode_listView)).getCount());
		String code = app.server.lastCode("13912345678");
		// A code that differs from the sent one is refused even after a request.
		type(nc, R.id.et_nc2_captcha, wrong(code));
		AppDriver.click(nc, R.id.nc2_submit);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(nc, R.id.et_nc2_captcha, code);
		AppDriver.click(nc, R.id.nc2_submit);
		assertEquals("开新客成功", ShadowToast.getTextOfLatestToast());
		// Success also closes the screen.
		assertTrue(nc.isFinishing());
	}

	@Test
	public void customerMobileIsRefusedWithWrongDigitsOrWrongCodeAndMayAskAgainAfterALostRequest() throws Exception {
		SaleActivity check = AppDriver.next(home(R.id.mendianxiaoshou), SaleActivity.class);
		// Ten digits: askCode does not wait, and the screen answers with a toast.
		askCode(check, "1391234567");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(check, R.id.et_sale_captcha, "aaaa"); // the screen's old built-in code, no code asked for
		AppDriver.click(check, R.id.newC_img_btn);
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		askCode(check, "13912345678");
		type(check, R.id.et_sale_captcha, wrong(app.server.lastCode("13912345678")));
		AppDriver.click(check, R.id.newC_img_btn);
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts started another screen.
		assertNull(shadowOf(check).getNextStartedActivity());
		// a code came once; a later request gets no answer: once its countdown has run out (run down here, not
		// waited a minute for), 获取验证码 can be tapped again. First the first code's countdown ends (within a second),
		// so that it neither counts the shared time down too nor answers into the next test
		Thread.sleep(1100);
		// From here the server stops answering, so the request below is left pending.
		app.server.stop();
		AppDriver.click(check, R.id.tv_btn_sale_getcaptcha);
		// setInt with a null target only works on a static field, so time is shared by every
		// SaleActivity; setting it to 1 makes the countdown end within about a second.
		Field time = SaleActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(null, 1);
		// The button becomes clickable again, and its label returns, once the countdown ends.
		AppDriver.waitFor(() -> check.findViewById(R.id.tv_btn_sale_getcaptcha).isClickable());
		assertEquals("获取验证码", text(check, R.id.tv_btn_sale_getcaptcha));
	}

	@Test
	public void emptyListIsNeitherUploadedNorSaved() throws Exception {
		StoreSaleRetActivity in = AppDriver.next(home(R.id.mendianjinhuo), StoreSaleRetActivity.class);
		AppDriver.click(in, R.id.tv_nc_add_submit);
		assertEquals(NO_CODES, ShadowToast.getTextOfLatestToast());
		AppDriver.click(in, R.id.savatodb);
		assertEquals(NO_CODES, ShadowToast.getTextOfLatestToast());
		SalesListCreActivity sale = AppDriver.next(saleScreen(), SalesListCreActivity.class);
		AppDriver.click(sale, R.id.tv_nc_add_submit);
		assertEquals(NO_CODES, ShadowToast.getTextOfLatestToast());
		ReSalesListActivity back = AppDriver.consumerReturn().get();
		AppDriver.click(back, R.id.tv_nc_add_submit);
		assertEquals(NO_CODES, ShadowToast.getTextOfLatestToast());
		AppDriver.click(back, R.id.savatodb);
		assertEquals(NO_CODES, ShadowToast.getTextOfLatestToast());
		// Neither the type "1" rows nor the type "5" rows were written by the save taps.
		assertEquals(0, StoreInfoUtil.selectStoreInfo("1").size() + StoreInfoUtil.selectStoreInfo("5").size());
	}

	@Test
	public void codesTheServerRefusesAreColouredInTheList() throws Exception {
		ActivityController<StoreSaleRetActivity> c = open(home(R.id.mendianjinhuo), StoreSaleRetActivity.class);
		StoreSaleRetActivity in = c.get();
		// A code the server refuses and a code it does not know.
		scan(c, "TC01009", "NOSUCHCODE");
		AppDriver.click(in, R.id.tv_nc_add_submit);
		// ProgressDialog extends AlertDialog, so the waiting spinner is excluded to wait for the
		// result dialog itself.
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("进货失败：没有可处理的码",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Each refused row gets a solid background colour; the two reasons give two different
		// colours.
		assertEquals(0xffffd633, colour(row(codes(in), 0).findViewById(R.id.item)));
		assertEquals(0xffff4d4d, colour(row(codes(in), 1).findViewById(R.id.item)));
		assertEquals(View.VISIBLE, in.findViewById(R.id.error_layout_mdback).getVisibility());
		assertEquals("未知码", text(in, R.id.error_mdback_text1));
		// Both codes stay in the shared list after the failed upload.
		assertEquals(2, GVariables.getInstance().getCodelist1().size());
	}

	@Test
	public void saleReturnStockInTellsOfANetworkFailureAndFreesItsSubmit() throws Exception {
		// The screen reads its codes from this shared list, so it is filled before the screen
		// starts.
		GVariables.getInstance().setCodelist5(new ArrayList<>(Arrays.asList("TC03005")));
		StoreSaleRetnActivity in = AppDriver.start(StoreSaleRetnActivity.class, new Intent()
				.putExtra("panpass.intent.params4", "5").putExtra("panpass.intent.params2", "销售退货入库"));
		// With the server stopped, the upload fails with a network error.
		app.server.stop();
		AppDriver.click(in, R.id.tv_nc_add_submit);
		AppDriver.waitFor(() -> "网络异常，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(in.findViewById(R.id.tv_nc_add_submit).isClickable());
		// After the failure the submit button is usable again and the progress dialog is gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs in as zhangwei, enters 东街门店 and clicks the home tab's tile; returns the main screen. */
	private MainActivity home(int tile) throws Exception {
		MainActivity main = AppDriver.home();
		// Callers pass this main screen to next or open, which pick up the activity that the tile
		// started.
		AppDriver.click(main, tile);
		return main;
	}

	/** The sale screen's way in: 门店销售 on the home tab, then 门店销售 on the sales-type screen. */
	private SaleActivity saleScreen() throws Exception {
		SaleActivity type = AppDriver.next(home(R.id.mendianxiaoshou), SaleActivity.class);
		// The sale screen is started from this sales-type screen, which is why it is returned
		// rather than the main screen.
		AppDriver.click(type, R.id.storsale_img_btn);
		return type;
	}

	/** Types the mobile on the sales-type screen and asks for its code. */
	private static void askCode(SaleActivity check, String mobile) throws Exception {
		type(check, R.id.tv_acsale_phoneNum, mobile);
		AppDriver.click(check, R.id.tv_btn_sale_getcaptcha);
		// Shorter mobiles are refused with a toast and get no answer, so waiting is only done for
		// 11 digits.
		if (mobile.length() == 11) {
			// the button is clickable again once the code has come back
			AppDriver.waitFor(() -> check.findViewById(R.id.tv_btn_sale_getcaptcha).isClickable());
		}
	}

	private static String wrong(String code) {
		// Always returns a four-digit code unlike the given one: "0000" for any code except
		// "0000", which gets "1111".
		return code.equals("0000") ? "1111" : "0000";
	}

	/** Types a consumer (father of a girl born last year) and scans two items in two scanner sessions. */
	private SalesListCreActivity fillConsumer(ActivityController<SalesListCreActivity> c) throws Exception {
		SalesListCreActivity sale = c.get();
		type(sale, R.id.et_consumer_name, "王丽");
		type(sale, R.id.et_consumer_phone, "13912345678");
		((Spinner) sale.findViewById(R.id.sp_relationship)).setSelection(1);
		// rb_baby_birth is chosen before tv_baby_birth is tapped to open the date picker.
		AppDriver.click(sale, R.id.rb_baby_birth);
		AppDriver.click(sale, R.id.rb_baby_woman);
		AppDriver.click(sale, R.id.tv_baby_birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Last year's date keeps the birth date in the past whatever day the test runs.
		picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.MAY, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> true);
		// Two separate scan calls, so each code comes from its own scanner session.
		scan(c, "TC02006");
		scan(c, "TC03004");
		// Trace codes only: zero boxes, two pieces.
		assertEquals("0/2", text(sale, R.id.goodsbox) + "/" + text(sale, R.id.goodspice));
		return sale;
	}

	private static ListView codes(Activity screen) {
		// The code list used by the stock-in screen, where both the delete and colour checks read
		// their rows.
		return (ListView) screen.findViewById(R.id.storecode_listView);
	}

	private static int colour(View v) {
		// Fails with ClassCastException if the row's background is not a plain colour drawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}
}
