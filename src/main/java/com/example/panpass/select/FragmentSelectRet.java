/*
 * Lists return orders of two kinds, store returns and customer returns, in a pull-to-refresh list
 * switched by two header tabs and backed by one list of SelectGoods rows. For each tab the raw
 * JSON of the last successful answer loaded in replace mode is kept in the private preferences
 * file "localsp", and the list is filled from that text when present, otherwise by a POST to the
 * server. getData builds the request from the current tab and the page counter. Its callback
 * either replaces the list (pull-down or tab load) or appends to it (pull-up), then notifies the
 * adapter and ends the refresh animation. Tapping a row or the title's search button opens the
 * detail or search screen with the order type that matches the current tab.
 */
package com.example.panpass.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.panpass.base.BaseFragment;
import com.example.panpass.base.Config;
import com.example.panpass.base.FeiHeBaseAdapter;
import com.example.panpass.base.GVariables;
import com.example.panpass.base.JsonString;
import com.example.panpass.entity.FeiHe;
import com.example.panpass.entity.SelectGoods;
import com.example.panpass.feiheapp.R;
import com.example.panpass.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询门店退货单和消费者退货单
 */
public class FragmentSelectRet extends BaseFragment {
    /**
     * Static, so every instance of this fragment shares it; it counts the pages already asked for,
     * is raised by getData before the request goes out, lowered again on a failure for the visible
     * tab, and set back to 0 on destroy, on a tab switch or on pull-down.
     */
    private static int pageIndex = 0;// 翻页持久标记
    /**
     * Set by getData to the page number just requested, the same value pageIndex takes at that
     * moment.
     */
    private static int cachNum;// 暂时缓存标记
    /**
     * Rows for the visible tab, filled from saved JSON or from server answers and cleared on each
     * tab switch and each replace-mode answer, with the adapter notified afterwards.
     */
    ArrayList<FeiHe> list = new ArrayList<>();
    PullToRefreshListView lvGoods;
    /**
     * 1 is the store-return tab and 2 the customer-return tab; it chooses the URL, the preferences
     * key and the order type passed to the search and detail screens.
     */
    int returnTab = 1;
    FeiHeBaseAdapter adapter;
    Handler handler;
    /**
     * Set by the pull handlers and the tab clicks before getData, and read when the answer arrives
     * to choose between replacing the list and appending to it.
     */
    public int mRefreshMode = REFRESH_MODE_DOWN;
    public static final int REFRESH_MODE_DOWN = 0;
    public static final int REFRESH_MODE_UP = 1;
    public ImageView blueline1, blueline2;
    public LinearLayout storereturn, customerreturn;
    /**
     * Msg text of the last answer, shown in a toast when State is not 1.
     */
    String msgResult;
    /**
     * Saved text read from preferences once, when the view is built; an empty string means nothing
     * was saved. Later saves in getData go to preferences only and do not change these fields.
     */
    String jsonstorereturn;
    String jsoncustomerreturn;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    JSONObject postData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = FragmentSelectRet.class.getSimpleName();

    }

    @SuppressLint("InflateParams")
    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        LinearLayout layout = (LinearLayout) View.inflate(getActivity(),
                R.layout.fm_select_return, null);
        initTitle(null, "业务查询", "查询", layout);

        lvGoods = (PullToRefreshListView) layout.findViewById(R.id.lv_ExGoods);
        // Both tabs' saved answers are read here, but the store tab is shown first, so only its
        // text decides between a local parse and a network load.
        sp = getActivity().getSharedPreferences("localsp", Context.MODE_PRIVATE);
        jsonstorereturn = sp.getString("jsonstorereturn", "");
        jsoncustomerreturn = sp.getString("jsoncustomerreturn", "");
        // getLocalJson fills list synchronously and sets pageIndex to 1, so the first pull-up asks
        // for page 2; getData fills list only later, when its answer arrives.
        if ("".equals(jsonstorereturn)) {
            try {
                getData();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            getLocalJson();
        }
        blueline1 = (ImageView) layout.findViewById(R.id.blueline1);
        blueline2 = (ImageView) layout.findViewById(R.id.blueline2);
        storereturn = (LinearLayout) layout.findViewById(R.id.storereturn);
        customerreturn = (LinearLayout) layout.findViewById(R.id.customerreturn);
        // Built after list may already hold the rows parsed from saved text, so those rows show as
        // soon as the list view gets this adapter.
        adapter = new FeiHeBaseAdapter(getActivity(), R.layout.item_select_re, list,
                SelectGoods.filedName);
        initPullListView(layout);
        addListener(layout);
        return layout;
    }

    // 设置事件监听
    private void addListener(View root) {

        // 设置门店退货和消费者退货的切换栏
        storereturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to the store tab restarts paging at 0 in replace mode, so a network
                // answer clears the list instead of appending. The pressed tab is made unclickable
                // so a repeat tap cannot reload it, and the other tab becomes clickable again.
                returnTab = 1;
                pageIndex = 0;
                mRefreshMode = REFRESH_MODE_DOWN;
                list.clear();
                storereturn.setClickable(false);
                customerreturn.setClickable(true);
                blueline1.setVisibility(View.VISIBLE);
                blueline2.setVisibility(View.GONE);
                // Parses the saved text read when the view was built if there is any; otherwise
                // asks the server for page 1.
                if ("".equals(jsonstorereturn)) {
                    try {
                        getData();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    getLocalJson();
                }
                // Shows the cleared or locally parsed list at once; a network load updates it
                // again from its callback.
                adapter.notifyDataSetChanged();//更新数据
            }
        });
        customerreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the store tab, using the customer-return saved text and
                // getLocalJson1.
                returnTab = 2;
                list.clear();
                pageIndex = 0;
                mRefreshMode = REFRESH_MODE_DOWN;
                storereturn.setClickable(true);
                customerreturn.setClickable(false);
                blueline1.setVisibility(View.GONE);
                blueline2.setVisibility(View.VISIBLE);
                if ("".equals(jsoncustomerreturn)) {
                    try {
                        getData();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    getLocalJson1();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // 设置标题栏查询按钮
        root.findViewById(R.id.tv_right_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inte = new Intent(getActivity(), SearchActivity.class);
                // The search screen gets a title and an order type that match the visible tab.
                if (returnTab == 1) {
                    inte.putExtra("panpass.intent.params2", "门店退货单");
                    inte.putExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_INJECT);
                } else {
                    inte.putExtra("panpass.intent.params2", "消费者退货单");
                    inte.putExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_CTMINJECT);
                }
                startActivity(inte);

            }
        });


    }

    private void initPullListView(View layout) {
        lvGoods.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_load));
        lvGoods.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));
        lvGoods.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page; the (false, true) arguments make these labels apply to the bottom loading layout
        // only.
        lvGoods.setMode(PullToRefreshBase.Mode.BOTH);
        lvGoods.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_load));
        lvGoods.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));
        lvGoods.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));
        lvGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the counter, so getData asks for page 1 and its answer replaces
                // the list.
                mRefreshMode = REFRESH_MODE_DOWN;
                updateFreshTime(refreshView);
                pageIndex = 0;

                Toast.makeText(FragmentSelectRet.this.getActivity(), "下拉刷新成功",
                        Toast.LENGTH_SHORT).show();
                try {
                    getData();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the counter, so getData asks for the page after the last one
                // counted; with pageIndex 2 it sends PageIndex 3.
                mRefreshMode = REFRESH_MODE_UP;
                Toast.makeText(FragmentSelectRet.this.getActivity(), "上拉加载更多",
                        Toast.LENGTH_SHORT).show();
                updateFreshTime(refreshView);
                try {
                    getData();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        lvGoods.setAdapter(adapter);

        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(FragmentSelectRet.this.getActivity(),
                        SearchDetailActivity.class);
                if (returnTab == 1) {
                    it.putExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_INJECT);
                } else {
                    it.putExtra("TYPE_ID", SearchDetailActivity.ORDER_TYPE_CTMINJECT);
                }
                //传单号
                it.putExtra("STOCK_ID", ((SelectGoods) list.get(position - 1)).ExchangeId);
                //传选中的单据
                it.putExtra("panpass.intent.params1", list.get(position - 1));
                it.putExtra("panpass.intent.params2", "退货单");
                startActivity(it);
            }
        });

    }

    @SuppressWarnings("null")
    protected void getLocalJson() {
        try {
            JSONObject jsonObject = new JSONObject(jsonstorereturn);
            JSONArray jsonArray = jsonObject.getJSONArray("Data");
            List<SelectGoods> temp = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String s = "";
                if (obj.getBoolean("HasErrorCode")) {
                    s = "有异常码";
                }
                temp.add(new SelectGoods("" + obj.getString("StockId"), "" + s, "" + obj.getString("StockDate"), ""
                        + GVariables.getInstance().getAgencyId(), "" + obj.getString("Creator"), obj.getInt(
                        "ProductCount") + "个"));
            }
            list.addAll(temp);
            pageIndex = 1; // the saved list stands for page 1
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("null")
    protected void getLocalJson1() {
        try {
            JSONObject jsonObject = new JSONObject(jsoncustomerreturn);
            JSONArray jsonArray = jsonObject.getJSONArray("Data");
            List<SelectGoods> temp = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String s = "";
                if (obj.getBoolean("HasErrorCode")) {
                    s = "有异常码";
                }
                temp.add(new SelectGoods("" + obj.getString("StockId"), "" + s, "" + obj.getString("StockDate"), ""
                        + GVariables.getInstance().getAgencyId(), "" + obj.getString("Creator"), obj.getInt(
                        "ProductCount") + "个"));
            }
            list.addAll(temp);
            pageIndex = 1; // the saved list stands for page 1
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * URL of the latest request, chosen in getData from the tab and logged when the request
     * starts.
     */
    String path1 = null;

    /**
     * Posts one page request for the visible tab. The body is a JSON object whose parameters
     * member holds the string from js.jsonToString(), sent as UTF-8 with content type
     * application/json.
     */
    private void getData() throws UnsupportedEncodingException {
        try {
            final JsonString js = new JsonString() {
            };
            if (returnTab == 1) {
                path1 = Config.MAIN_URL + "ReturnGoodsList.do";
            } else {
                path1 = Config.MAIN_URL + "StockAddList.do";
                // Only the customer tab uses StockAddList with AddStockClass 2; the store tab uses
                // ReturnGoodsList without that element.
                js.addElement("AddStockClass", "2");
            }
            js.addElement("SessionId", GVariables.getInstance().getSessionId());
            js.addElement("StoreId", GVariables.getInstance().mStoreId);
            // PageIndex is sent as one past the counter: with pageIndex 0 the body asks for page
            // 1, and the next step raises pageIndex to 1 so a later pull-up sends 2.
            js.addElement("PageIndex", (pageIndex + 1) + "");
            cachNum = ++pageIndex;
            final int tab = returnTab; // the sub-tab this request is for
            postData = new JSONObject();
            postData.put("parameters", js.jsonToString());

            RequestParams params = new RequestParams();

            StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            params.setBodyEntity(entity);
            // The first argument is the timeout in milliseconds, here 60000.
            HttpUtils http = new HttpUtils(60000, null);
            http.send(HttpRequest.HttpMethod.POST, path1, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    Log.i("DD", "++++++++++++-=========>>" + path1);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (tab != returnTab) { // the other sub-tab is shown now: its list is not this answer's
                        lvGoods.onRefreshComplete();
                        return;
                    }
                    // Replace mode: the list is cleared before parsing, so a parse error or a
                    // State other than 1 leaves it empty.
                    if (mRefreshMode == REFRESH_MODE_DOWN) {
                        list.clear();
                        try {
                            String jn = responseInfo.result.toString();
                            JSONObject info = new JSONObject(jn);
                            int state = info.optInt("State");
                            msgResult = info.optString("Msg");
                            // On State 1 the raw answer is saved under the tab's key, so the next
                            // time the view is built this tab is filled from it without a request.
                            if (state == 1) {
                                //请求成功就保存相应的数据
                                editor = sp.edit();
                                if (returnTab == 1) {
                                    editor.putString("jsonstorereturn", responseInfo.result.toString()).commit();
                                } else {
                                    editor.putString("jsoncustomerreturn", responseInfo.result.toString()).commit();
                                }
                                JSONArray jsonArray = info.getJSONArray("Data");
                                List<SelectGoods> temp = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String s = "";
                                    if (obj.getBoolean("HasErrorCode")) {
                                        s = "有异常码";
                                    }
                                    temp.add(new SelectGoods("" + obj.getString("StockId"), "" + s, ""
                                            + obj.getString("StockDate"), ""
                                            + GVariables.getInstance().getAgencyId(), ""
                                            + obj.getString("Creator"), obj.getInt("ProductCount") + "个"));
                                }
                                list.addAll(temp);
                            } else {
                                // Any other State empties the tab's saved text, so the next time
                                // the view is built this tab is loaded from the server.
                                editor = sp.edit();
                                if (returnTab == 1) {
                                    editor.putString("jsonstorereturn", "").commit();
                                } else {
                                    editor.putString("jsoncustomerreturn", "").commit();
                                }
                                ToastUtil.showShort(getActivity(), msgResult);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached whether or not parsing threw a JSONException, so the spinner
                        // stops and the cleared or filled list is shown.
                        adapter.notifyDataSetChanged();
                        lvGoods.onRefreshComplete();
                    } else {
                        // Append mode: a successful answer's rows are added after the rows already
                        // shown.
                        try {
                            String jn = responseInfo.result.toString();
                            JSONObject info = new JSONObject(jn);
                            int state = info.optInt("State");
                            msgResult = info.optString("Msg");

                            if (state == 1) {

                                JSONArray jsonArray = info.getJSONArray("Data");
                                List<SelectGoods> temp = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String s = "";
                                    if (obj.getBoolean("HasErrorCode")) {
                                        s = "有异常码";
                                    }
                                    temp.add(new SelectGoods("" + obj.getString("StockId"), "" + s, ""
                                            + obj.getString("StockDate"), ""
                                            + GVariables.getInstance().getAgencyId(), ""
                                            + obj.getString("Creator"), "" + obj.getInt("ProductCount")));
                                }
                                // After the counter is raised, it is 1 only when page 1 was
                                // requested, and such an answer is not appended here; for example,
                                // a pull-up after a failed first load (counter back at 0) asks for
                                // page 1 and adds nothing.
                                if (pageIndex != 1) {
                                    list.addAll(temp);
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), msgResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        adapter.notifyDataSetChanged();
                        lvGoods.onRefreshComplete();
                    }
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                    // Stops the spinner whichever tab the request was for.
                    lvGoods.onRefreshComplete();
                    // Only a failure for the tab still shown undoes the raise, because a tab
                    // switch has already reset the counter for the new tab; for example, a pull-up
                    // that raised pageIndex from 2 to 3 and failed sets it back to 2.
                    if (tab == returnTab) {
                        pageIndex--; // the failed page is asked again
                    }
                    ToastUtil.showShort(lvGoods.getContext(), "网络异常，请稍候再试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static counter, so the next instance starts from page 0 unless it
        // parses saved text, which sets the counter to 1.
        pageIndex = 0;
    }

}
