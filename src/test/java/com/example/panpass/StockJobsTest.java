/*
 * Drives the stock list, stocktake, stock-in, return, sale and consumer-return screens end to end
 * under Robolectric, against the replacement server held by the AppDriver.Server rule. Scans saved
 * for later go through StoreInfoUtil under a work-state string: "1" stock-in, "2" return, "3"
 * sale, "4" stocktake and "5" consumer return, as the drafts() checks use them. The offline-upload
 * hub shows these drafts on pager pages 0 to 4. Tests read rows as joined visible texts, check
 * toasts and dialogs through Robolectric shadows, and check which drafts remain after each upload.
 */
package com.example.panpass;

import static com.example.panpass.AppDriver.home;
import static com.example.panpass.AppDriver.row;
import static com.example.panpass.AppDriver.scan;
import static com.example.panpass.AppDriver.text;
import static com.example.panpass.AppDriver.texts;
import static com.example.panpass.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.panpass.db.model.Order;
import com.example.panpass.db.model.StoreInfo;
import com.example.panpass.feiheapp.MainActivity;
import com.example.panpass.feiheapp.R;
import com.example.panpass.fragmain.ReSalesListActivity;
import com.example.panpass.fragmain.StoreSaleRetActivity;
import com.example.panpass.fragmain.UpLoadSalSucActivity;
import com.example.panpass.fragmain.UpLoadSucActivity;
import com.example.panpass.stock.ShowStockActivity;
import com.example.panpass.stock.StockSureActivity;
import com.example.panpass.upload.UploadMainActivity;
import com.example.panpass.util.StoreInfoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stock list, stocktake, and the offline-upload pages, as a store clerk (zhangwei at 东街门店) runs them. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

	/**
	 * Tests stop this server to make requests fail and may assign a fresh one, so later code must
	 * read app.server rather than keep a copy of it.
	 */
	@Rule
	public final AppDriver.Server app = new AppDriver.Server();

	@Test
	public void stockListShowsStockFlagsLowStockAndSearchesByName() throws Exception {
		ShowStockActivity stock = openStock(home());
		// The starting stock is 5, 2, 1 and 0 units of four products, in server order. Later tests
		// measure their changes against these figures.
		assertEquals(Arrays.asList("婴儿配方奶粉1段 800g 5", "较大婴儿配方奶粉2段 800g 2",
				"幼儿配方奶粉3段 800g 1", "儿童成长奶粉 400g 0"), stockRows(stock));
		ListView list = stockList(stock);
		// Row 0 (5 units) hides the red sign while row 1 (2 units) shows it.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.redsign).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.redsign).getVisibility());
		// the screen loads the list twice as it opens (onCreate and onResume): let the second answer come first
		Thread.sleep(300);
		AppDriver.waitFor(() -> true);
		((EditText) stock.findViewById(R.id.et_showstock)).setText("2段");
		AppDriver.click(stock, R.id.showstock_btn_select);
		waitRows(stock, Arrays.asList("较大婴儿配方奶粉2段 800g 2"));
	}

	@Test
	public void stockListPullThatFailsEndsTheRefreshAndSaysSo() throws Exception {
		ShowStockActivity stock = openStock(home());
		stockRows(stock);
		Thread.sleep(300);
		AppDriver.waitFor(() -> true);
		// With the server down, the pull fails at the network and gives the network-error toast
		// instead of a server answer.
		app.server.stop();
		AppDriver.pull(stockList(stock), true);
		assertEquals("网络异常，请稍候再试", ShadowToast.getTextOfLatestToast());
		app.server = AppDriver.startServer(); // a fresh server knows no session: it refuses the list
		AppDriver.pull(stockList(stock), false);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Neither failed pull clears the list; the four rows loaded at the start stay.
		assertEquals(4, rows(stockList(stock)).size());
	}

	@Test
	public void stocktakeConfirmAppliesTheCountAndKeepsOtherSavedDrafts() throws Exception {
		ShowStockActivity stock = openStock(home());
		ActivityController<StoreSaleRetActivity> c = scanScreen(stock, R.id.tv_right_text);
		StoreSaleRetActivity scan = c.get();
		scan(c, "TC03004");
		// Saving keeps TC03004 as a stocktake draft (work state "4"). The scans that follow are
		// submitted directly, and the last assertion checks that this draft survives the confirm.
		AppDriver.click(scan, R.id.savatodb);
		scan(c, "BOX010000000000001", "TC02005");
		AppDriver.click(scan, R.id.tv_nc_add_submit);
		StockSureActivity sure = AppDriver.next(scan, StockSureActivity.class);
		// Each row reads name, size, counted, in stock and difference, where difference is counted
		// minus stock: for example 4 - 5 = -1.
		assertEquals(Arrays.asList("婴儿配方奶粉1段 800g 4 5 差异数：-1",
				"较大婴儿配方奶粉2段 800g 1 2 差异数：-1",
				"幼儿配方奶粉3段 800g 0 1 差异数：-1"), rows((ListView) sure.findViewById(R.id.lv_checkgoods)));
		AppDriver.click(sure, R.id.stock_sure);
		ShowStockActivity after = AppDriver.next(sure, ShowStockActivity.class);
		assertEquals("盘点确认成功，库存已更新", ShadowToast.getTextOfLatestToast());
		// After confirming, each counted product takes its counted figure; the fourth product, not
		// in the count, stays at 0.
		assertEquals(Arrays.asList("婴儿配方奶粉1段 800g 4", "较大婴儿配方奶粉2段 800g 1",
				"幼儿配方奶粉3段 800g 0", "儿童成长奶粉 400g 0"), stockRows(after));
		assertEquals(Arrays.asList("TC03004"), drafts("4"));
	}

	@Test
	public void stocktakeCancelLeavesTheStock() throws Exception {
		ShowStockActivity stock = openStock(home());
		ActivityController<StoreSaleRetActivity> c = scanScreen(stock, R.id.tv_right_text);
		StoreSaleRetActivity scan = c.get();
		scan(c, "TC01009");
		AppDriver.click(scan, R.id.tv_nc_add_submit);
		StockSureActivity sure = AppDriver.next(scan, StockSureActivity.class);
		AppDriver.click(sure, R.id.stock_quit);
		ShowStockActivity after = AppDriver.next(sure, ShowStockActivity.class);
		assertEquals("盘点单已取消", ShadowToast.getTextOfLatestToast());
		// Cancelling the stocktake leaves the first product at its starting 5.
		assertEquals("婴儿配方奶粉1段 800g 5", stockRows(after).get(0));
	}

	@Test
	public void offlineStockInDeletesAfterConfirmAndUploadsTheCheckedWithTheServersAnswer() throws Exception {
		MainActivity main = home();
		ActivityController<StoreSaleRetActivity> c = scanScreen(main, R.id.mendianjinhuo);
		StoreSaleRetActivity scan = c.get();
		// Four codes are saved together as one stock-in draft (work state "1"), so the hub's
		// stock-in page lists them as four rows.
		scan(c, "TC01010", "TC04003", "TC01009", "TC02007");
		AppDriver.click(scan, R.id.savatodb);
		UploadMainActivity hub = openUpload();
		View page = turn(hub, R.id.upload_manager_radio_btn_storin, 0);
		assertEquals(Arrays.asList("追溯码： TC01010", "追溯码： TC04003", "追溯码： TC01009", "追溯码： TC02007"),
				rows(list(page)));
		assertEquals("4", ((TextView) page.findViewById(R.id.up_in_pice)).getText().toString());
		// Ticks row 1 (TC04003), the only row the delete should remove.
		check(page, 1);
		page.findViewById(R.id.in_delete_all).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除吗?", shadowOf(dialog).getTitle().toString());
		// In this dialog the negative button is the one that deletes. Afterwards the hub reopens,
		// and the page is fetched again because the old view belongs to the replaced activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		hub = AppDriver.next(hub, UploadMainActivity.class);
		page = turn(hub, R.id.upload_manager_radio_btn_storin, 0);
		assertEquals(Arrays.asList("追溯码： TC01010", "追溯码： TC01009", "追溯码： TC02007"), rows(list(page)));
		// Ticks TC01010 and TC01009 and leaves TC02007 unticked, so the upload sends two codes.
		check(page, 0);
		check(page, 1);
		page.findViewById(R.id.in_upload_all).performClick();
		UpLoadSucActivity done = AppDriver.next(hub, UpLoadSucActivity.class);
		assertEquals("进货完成：1个商品成功，1个异常码", text(done, R.id.up_goods_msg));
		// The server accepts one code and refuses TC01009 as already in the store's stock, which
		// matches the "1 success, 1 refused" summary.
		AppDriver.assertRefused(done, "TC01009 已在本店库存");
		assertEquals("0箱2个", text(done, R.id.up_goods_num));
		assertTrue(text(done, R.id.up_numb).startsWith("RK"));
		// Both sent codes leave the drafts, the refused one included; only the unticked TC02007
		// remains.
		assertEquals(Arrays.asList("TC02007"), drafts("1"));
		// The first product rises from 5 to 6, one unit for the single accepted code.
		assertEquals("婴儿配方奶粉1段 800g 6", stockRows(openStock(AppDriver.start(MainActivity.class, null))).get(0));
	}

	@Test
	public void offlineReturnUploadsTheCheckedDraft() throws Exception {
		ActivityController<StoreSaleRetActivity> c = scanScreen(home(), R.id.mendiantuihuo);
		StoreSaleRetActivity scan = c.get();
		scan(c, "TC02005", "TC02006");
		AppDriver.click(scan, R.id.savatodb);
		UploadMainActivity hub = openUpload();
		// Returns are page 1 of the hub. Ticking only row 0 uploads TC02005 and keeps TC02006.
		View page = turn(hub, R.id.upload_manager_radio_btn_storRet, 1);
		assertEquals(Arrays.asList("追溯码： TC02005", "追溯码： TC02006"), rows(list(page)));
		check(page, 0);
		page.findViewById(R.id.in_upload_all).performClick();
		UpLoadSucActivity done = AppDriver.next(hub, UpLoadSucActivity.class);
		assertEquals("退货成功！", text(done, R.id.up_goods_msg));
		assertEquals("0箱1个", text(done, R.id.up_goods_num));
		// The order number of a return starts with "TH"; a stock-in order starts with "RK".
		assertTrue(text(done, R.id.up_numb).startsWith("TH"));
		assertEquals(Arrays.asList("TC02006"), drafts("2"));
	}

	@Test
	public void offlineStocktakeUploadsTheCheckedDraftAndConfirmDeletesOnlyIt() throws Exception {
		// Two separate saves make two stocktake drafts, one code each.
		ActivityController<StoreSaleRetActivity> c = scanScreen(openStock(home()), R.id.tv_right_text);
		StoreSaleRetActivity scan = c.get();
		scan(c, "TC01009");
		AppDriver.click(scan, R.id.savatodb);
		scan(c, "TC02005");
		AppDriver.click(scan, R.id.savatodb);
		UploadMainActivity hub = openUpload();
		ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpager);
		// Turning the pager by hand must also check the matching radio button; the link between
		// the two runs both ways.
		pager.setCurrentItem(3);
		assertTrue(((RadioButton) hub.findViewById(R.id.upload_manager_radio_btn_stock)).isChecked());
		View page = turn(hub, R.id.upload_manager_radio_btn_stock, 3);
		assertEquals(Arrays.asList("追溯码： TC01009", "追溯码： TC02005"), rows(list(page)));
		check(page, 0);
		page.findViewById(R.id.in_upload_all).performClick();
		StockSureActivity sure = AppDriver.next(hub, StockSureActivity.class);
		// The single counted unit against a stock of 5 gives 1 - 5 = -4.
		assertEquals("婴儿配方奶粉1段 800g 1 5 差异数：-4",
				rows((ListView) sure.findViewById(R.id.lv_checkgoods)).get(0));
		AppDriver.click(sure, R.id.stock_sure);
		AppDriver.next(sure, UploadMainActivity.class);
		// Confirming deletes only the uploaded draft; the unticked TC02005 draft stays.
		assertEquals(Arrays.asList("TC02005"), drafts("4"));
	}

	@Test
	public void stocktakeConfirmThatFailsKeepsTheDraftAndTheUnsentScans() throws Exception {
		ActivityController<StoreSaleRetActivity> c = scanScreen(openStock(home()), R.id.tv_right_text);
		StoreSaleRetActivity scan = c.get();
		scan(c, "TC01009");
		AppDriver.click(scan, R.id.savatodb);
		// TC02005 is scanned but not saved, so it stays on the scan screen and does not become a
		// draft.
		scan(c, "TC02005");
		UploadMainActivity hub = openUpload();
		View page = turn(hub, R.id.upload_manager_radio_btn_stock, 3);
		check(page, 0);
		page.findViewById(R.id.in_upload_all).performClick();
		StockSureActivity sure = AppDriver.next(hub, StockSureActivity.class);
		// The server is stopped after the confirm screen has loaded, so only the confirm request
		// fails.
		app.server.stop();
		AppDriver.click(sure, R.id.stock_sure);
		AppDriver.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("TC01009"), drafts("4"));
		StoreSaleRetActivity again = scanScreen(AppDriver.start(ShowStockActivity.class, null), R.id.tv_right_text).get();
		// The reopened scan screen still counts 0 boxes and 1 piece, the unsaved TC02005 scan.
		assertEquals("0/1", text(again, R.id.goodsbox) + "/" + text(again, R.id.goodspice));
	}

	@Test
	public void offlineSalesUploadEachDraftAndShowEachAnswer() throws Exception {
		home();
		// Each sale draft is an Order plus its codes saved under the same time string, so each
		// draft forms its own row.
		saveSaleDraft("2026-01-05 10:00:00", "王丽", "TC01009");
		saveSaleDraft("2026-01-05 11:00:00", "陈静", "TC02006");
		UploadMainActivity hub = openUpload();
		View page = turn(hub, R.id.upload_manager_radio_btn_sale, 2);
		assertEquals(Arrays.asList("追溯码： TC01009", "追溯码： TC02006"), rows(list(page)));
		// all_check ticks every row at once, so both sale drafts are uploaded.
		page.findViewById(R.id.all_check).performClick();
		page.findViewById(R.id.in_upload_all).performClick();
		UpLoadSalSucActivity done = AppDriver.next(hub, UpLoadSalSucActivity.class);
		List<String> answers = rows((ListView) done.findViewById(R.id.upload_result));
		assertEquals(2, answers.size());
		for (String answer : answers) {
			// Each draft is sent as its own sale and gets its own result line with an "XS" order
			// number.
			assertTrue(answer, answer.matches("XS\\d+ .*销售成功！.*"));
		}
		assertEquals(0, drafts("3").size());
	}

	@Test
	public void offlineConsumerReturnUploadsTheCheckedDraftAndPutsTheGoodsBackInStock() throws Exception {
		ActivityController<ReSalesListActivity> c = AppDriver.consumerReturn();
		type(c.get(), R.id.et_consumer_name, "赵敏");
		// The consumer-return screen keeps its own controller so scan() can feed codes to it after
		// the customer name is typed.
		scan(c, "TC03005");
		AppDriver.click(c.get(), R.id.savatodb);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		UploadMainActivity hub = openUpload();
		View page = turn(hub, R.id.upload_manager_radio_btn_saleRe, 4);
		assertEquals(Arrays.asList("追溯码： TC03005"), rows(list(page)));
		check(page, 0);
		page.findViewById(R.id.in_upload_all).performClick();
		UpLoadSalSucActivity done = AppDriver.next(hub, UpLoadSalSucActivity.class);
		String answer = rows((ListView) done.findViewById(R.id.upload_result)).get(0);
		assertTrue(answer, answer.matches("XT\\d+ .*销售退货成功！.*"));
		assertEquals(0, drafts("5").size());
		// Row 2, the third product, rises from 1 to 2, because the returned unit goes back into
		// stock.
		assertEquals("幼儿配方奶粉3段 800g 2", stockRows(openStock(AppDriver.start(MainActivity.class, null))).get(2));
	}

	@Test
	public void nothingCheckedSendsNothing() throws Exception {
		home();
		UploadMainActivity hub = openUpload();
		int toasts = ShadowToast.shownToastCount();
		// The stock-in page starts empty, so nothing is ticked and uploading shows the warning
		// without sending anything.
		turn(hub, R.id.upload_manager_radio_btn_storin, 0).findViewById(R.id.in_upload_all).performClick();
		assertEquals("您尚未添加任何箱码或追溯码", ShadowToast.getTextOfLatestToast());
		turn(hub, R.id.upload_manager_radio_btn_sale, 2).findViewById(R.id.in_delete_all).performClick();
		// Both the upload and the delete buttons give the same warning, so exactly two toasts are
		// added. The delete confirmation dialog never shows.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("您尚未添加任何箱码或追溯码", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(null, shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void returnsWaitForStockInAndStocktakeDrafts() throws Exception {
		home();
		// A return draft and a stocktake draft are saved straight into the draft table, skipping
		// the scan screens.
		StoreInfoUtil.saveStoreInfo(Arrays.asList("TC02005"), "2", "2026-01-05 10:00:00");
		StoreInfoUtil.saveStoreInfo(Arrays.asList("TC01009"), "4", "2026-01-05 10:00:00");
		UploadMainActivity hub = openUpload();
		View page = turn(hub, R.id.upload_manager_radio_btn_storRet, 1);
		check(page, 0);
		page.findViewById(R.id.in_upload_all).performClick();
		// While a stocktake draft is pending, the return upload stops at this dialog.
		assertEquals("您可能还有没上传的盘点单，因此导致无法上传退货记录。", message(ShadowAlertDialog.getLatestAlertDialog()));
		StoreInfoUtil.saveStoreInfo(Arrays.asList("TC01010"), "1", "2026-01-05 10:00:00");
		page.findViewById(R.id.in_upload_all).performClick();
		// With both a stock-in and a stocktake draft pending, the stock-in message is the one
		// shown, so that check comes first.
		assertEquals("您可能还有没上传的进货单，因此导致无法上传退货记录。", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Waiting a moment lets any request sent by mistake finish before the checks that nothing
		// started and the return draft is kept.
		Thread.sleep(300);
		AppDriver.waitFor(() -> true);
		assertEquals(null, shadowOf(hub).getNextStartedActivity());
		assertEquals(Arrays.asList("TC02005"), drafts("2"));
	}

	@Test
	public void aRefusedCodeIsColouredWithTheLegendAndKept() throws Exception {
		home();
		// TC01009 is already in the store's stock on the server, so a stock-in of it alone is
		// refused outright.
		StoreInfoUtil.saveStoreInfo(Arrays.asList("TC01009"), "1", "2026-01-05 10:00:00");
		UploadMainActivity hub = openUpload();
		View page = turn(hub, R.id.upload_manager_radio_btn_storin, 0);
		check(page, 0);
		page.findViewById(R.id.in_upload_all).performClick();
		// The progress dialog is shown first and is then replaced by the result dialog; the wait
		// is for that replacement.
		AppDriver.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("进货失败：没有可处理的码", message(dialog));
		assertEquals("进货失败：没有可处理的码", ShadowToast.getTextOfLatestToast());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> !dialog.isShowing());
		// After the dialog is closed, the page shows the error legend, and the refused row takes
		// that legend's background colour.
		assertEquals(View.VISIBLE, page.findViewById(R.id.error_layout).getVisibility());
		assertEquals("已在本店库存", ((TextView) page.findViewById(R.id.error_text2)).getText().toString());
		View row = row(list(page), 0);
		assertEquals(0xffffd633, ((ColorDrawable) row.findViewById(R.id.item).getBackground()).getColor());
		// A refused code stays as a draft, and no result screen opens.
		assertEquals(Arrays.asList("TC01009"), drafts("1"));
		assertEquals(null, shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void aStocktakeUploadThatFailsLeavesTheButtonForAnotherTry() throws Exception {
		home();
		// The server knows no product with this code, so the stocktake upload finds nothing it can
		// process.
		StoreInfoUtil.saveStoreInfo(Arrays.asList("TC99999"), "4", "2026-01-05 10:00:00");
		UploadMainActivity hub = openUpload();
		View page = turn(hub, R.id.upload_manager_radio_btn_stock, 3);
		check(page, 0);
		View upload = page.findViewById(R.id.in_upload_all);
		upload.performClick();
		AppDriver.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("盘点失败：没有可处理的码", message(dialog));
		dialog.cancel(); // back, not 确定
		// Cancelling the dialog, not only pressing its button, must re-enable the upload button.
		assertTrue(upload.isClickable());
		app.server.stop();
		// A second try with the server down fails at the network, and the button is again left
		// clickable.
		upload.performClick();
		AppDriver.waitFor(() -> "网络异常，上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(upload.isClickable());
	}

	// ---- helpers ----

	private ShowStockActivity openStock(MainActivity main) throws Exception {
		// The stock-management tile on the home screen opens the stock list.
		AppDriver.click(main, R.id.kucunguanli);
		return AppDriver.next(main, ShowStockActivity.class);
	}

	/** Clicks the button that opens the scan screen; returns its controller, for scan(). */
	private ActivityController<StoreSaleRetActivity> scanScreen(Activity from, int id) throws Exception {
		AppDriver.click(from, id);
		// The screen is taken as a controller, not as a plain activity, because scan() needs the
		// controller to deliver codes.
		return AppDriver.open(from, StoreSaleRetActivity.class);
	}

	/** The home tab's 离线上传 tile. */
	private UploadMainActivity openUpload() throws Exception {
		// A fresh MainActivity each time means the hub reads the drafts saved up to this point.
		MainActivity main = AppDriver.start(MainActivity.class, null);
		AppDriver.click(main, R.id.lixianshangchuan);
		return AppDriver.next(main, UploadMainActivity.class);
	}

	/** Clicks a page's radio button; the pager turns to that page, whose view is returned. */
	private static View turn(UploadMainActivity hub, int radio, int index) {
		AppDriver.click(hub, radio);
		// Fails at once if the radio button did not move the pager to the expected page.
		assertEquals(index, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
		return AppDriver.page(hub, index);
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.lv_upload_in_activity);
	}

	/** Ticks the check box of a row of an upload page. */
	private static void check(View page, int row) {
		// Clicking cb_del, not setting its state, runs the page's own listener, which records the
		// tick.
		row(list(page), row).findViewById(R.id.cb_del).performClick();
	}

	/** A draft as the sale screen saves one: its Order and its codes under the same time. */
	private static void saveSaleDraft(String time, String name, String... codes) {
		Order order = new Order();
		order.setName(name);
		order.setPhone("13855550000");
		order.setCreatetime(time);
		order.save();
		// Work state "3" files these codes with the sale drafts.
		StoreInfoUtil.saveStoreInfo(Arrays.asList(codes), "3", time);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Returns the codes of the saved drafts for one work state, in the order StoreInfoUtil returns
	 * them; an empty list means none remain.
	 */
	private static List<String> drafts(String workstate) {
		List<String> codes = new ArrayList<>();
		for (StoreInfo info : StoreInfoUtil.selectStoreInfo(workstate)) {
			codes.add(info.getCode());
		}
		return codes;
	}

	private static ListView stockList(ShowStockActivity stock) {
		// The pull-to-refresh widget wraps a ListView, and the rows live in that inner list.
		return ((PullToRefreshListView) stock.findViewById(R.id.showStock_pullToRefreshListView1)).getRefreshableView();
	}

	private static List<String> stockRows(ShowStockActivity stock) throws Exception {
		// The list loads asynchronously, so this waits until all four products are shown. A
		// filtered list never reaches four rows, which is why search results use waitRows instead.
		AppDriver.waitFor(() -> rows(stockList(stock)).size() == 4);
		return rows(stockList(stock));
	}

	private static void waitRows(ShowStockActivity stock, List<String> expected) throws Exception {
		AppDriver.waitFor(() -> rows(stockList(stock)).equals(expected));
	}

	/** The shown texts of each row of a list. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Header and footer views are subtracted so that only data rows count.
		int count = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		// With no adapter set yet, the loop does not run and the result is empty.
		for (int i = 0; list.getAdapter() != null && i < count; i++) {
			List<String> shown = texts(row(list, i));
			// Empty texts are dropped before joining, so a row with "婴儿配方奶粉1段", "", "800g" and "5"
			// reads "婴儿配方奶粉1段 800g 5" with single spaces.
			shown.removeIf(String::isEmpty);
			out.add(String.join(" ", shown).trim());
		}
		return out;
	}
}
