/*
 * Shows the user's exchange records in an XListView backed by mData and MyExchaneAdapter. onCreate
 * wires up the list once. Every onResume and every pull-down clears the rows and calls initDatas,
 * which fetches the records in a single request without a page number. The reply replaces the rows
 * unless state is ON_LOAD, and pull-up stays enabled only while fewer rows are held than the
 * server's count.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.MyExchaneAdapter;
import com.brabelor.jphd.app.activity.user.bean.MyExchaneBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExchaneActivity extends BaseActivity {

    private String count;
    private List<MyExchaneBean> mData;
    private MyExchaneAdapter mAdapter;
    /**
     * Set to ON_REFRESH or ON_LOAD by the list listener and passed to onComplete; before any pull
     * it keeps Java's default of 0.
     */
    private int state;
    private int pgnm = 1;
    private XListView xlistview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchane);
        initNav("兑换记录");
        initViews();
    }

    @Override
    protected void initViews() {
        mData = new ArrayList<MyExchaneBean>();
        xlistview = (XListView) findViewById(R.id.xlistview);
        xlistview.setPullLoadEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh clears the rows and notifies the adapter before reloading, so stale
                // rows are gone while the request runs.
                state = AppConfig.ON_REFRESH; // 下拉刷新
                mData.clear();
                mAdapter.notifyDataSetChanged();
                initDatas();
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD; // 上拉加载

                xlistview.setPullLoadEnable(false);
            }
        });
        mAdapter = new MyExchaneAdapter(mContext, mData);
        xlistview.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        xlistview.NoMoreVisible(false);
        xlistview.setPullLoadEnable(true);
        // Each resume drops the rows on screen and reloads all records, so returning to the screen
        // always shows a fresh copy from the server.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        initDatas();
    }

    @Override
    protected void initDatas() {
        loadData();
    }

    private void loadData() {
        // The callback is built with only the context, so no loading dialog is tied to this
        // request.
        AsyncHttpClientUtil.getInstance(mContext).LoadMyExchangRecord(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String t) {
                System.out.println("++++++我的兑换" + t);
                try {
                    JSONObject response = new JSONObject(t);
                    int code = response.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        String data = response.getString("data");
                        Type type = new TypeToken<List<MyExchaneBean>>() {
                        }.getType();
                        List<MyExchaneBean> temp = new Gson().fromJson(data, type);
                        // Rows are replaced unless a load-more is running.
                        if (state != AppConfig.ON_LOAD) {
                            mData.clear();
                        }
                        mData.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                        if (response.getString("count") != null && !response.getString("count").equals("")) {
                            count = response.getString("count");
                            // Example: a count of "8" with 8 rows received is not less than 8, so
                            // the bottom marker shows and pull-up is turned off; 5 rows would keep
                            // it on.
                            if (mData.size() < Integer.valueOf(count)) {
                                xlistview.setPullLoadEnable(true);
                            } else {
                                xlistview.BottomVisible(true);
                                xlistview.setPullLoadEnable(false);
                            }
                        }
                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                        loginAgain();
                        finish();
                    } else {
                        // Any other reply code keeps the rows and shows the bottom marker only
                        // when there are rows.
                        if (mData.size() > 0) {
                            xlistview.BottomVisible(true);
                        } else {
                            xlistview.BottomVisible(false);
                        }
                    }
                } catch (JSONException e) {
                } finally {
                    // This sits in finally so onComplete runs for every outcome, including a body
                    // that fails to parse, whose JSONException is swallowed.
                    MyExchaneActivity.this.onComplete(xlistview, state);
                }
            }

            @Override
            public void onFail(int code, String s) {
                super.onFail(code, s);
                // On a failed request the rows stay as they were and only onComplete runs.
                MyExchaneActivity.this.onComplete(xlistview, state);
            }
        });
    }
}
