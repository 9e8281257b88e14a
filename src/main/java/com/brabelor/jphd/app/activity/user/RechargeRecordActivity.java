/*
 * Shows the user's recharge history in a paged pull-to-refresh list. Every onResume, including the
 * first, clears the list, resets to page 1 and reloads. Pull-to-refresh also restarts at page 1,
 * while load-more requests pageNum. LoadRechargeRecord's callback appends each page, compares the
 * loaded size with the server's count to decide whether more can load, shows an empty view when
 * nothing was loaded, and ends the list animation through onComplete with the current state.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.RechargeRecordAdapter;
import com.brabelor.jphd.app.activity.user.bean.RechargeRecordBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseActivity {
    private XListView xlistview;
    private RechargeRecordAdapter mAdapter;

    private List<RechargeRecordBean> mData;

    private LinearLayout ll_listIsNull;
    private LinearLayout ll_listview;
    private LoadingDialog mLoadingDialog;

    /**
     * Which list gesture started the request. It decides between clearing and appending, and is
     * passed to onComplete.
     */
    private int state;

    /**
     * Next page to request; it advances only after a successful response.
     */
    private int pageNum = 1;
    /**
     * Total record count reported by the server, kept as text.
     */
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initNav(true, "充值记录", "充值");
        initViews();
    }

    @Override
    protected void onResume() {
        // onCreate only builds views, so the first load happens here, and every return to the
        // screen reloads from page 1.
        super.onResume();
        xlistview.NoMoreVisible(false);
        xlistview.setPullLoadEnable(true);
        mData.clear();
        mAdapter.notifyDataSetChanged();
        pageNum = 1;
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        // Shown during setup and handed to each request's callback.
        mLoadingDialog.show();
        mData = new ArrayList<>();

        xlistview = (XListView) findViewById(R.id.xlistview);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list and restarts at page 1.
                state = AppConfig.ON_REFRESH;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                LoadRechargeRecord();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the current list and pageNum, so the response is appended.
                state = AppConfig.ON_LOAD;
                LoadRechargeRecord();
            }
        });

        mAdapter = new RechargeRecordAdapter(mContext, mData);
        xlistview.setAdapter(mAdapter);
    }

    @Override
    protected void initDatas() {
        LoadRechargeRecord();
    }

    /**
     * 充值记录
     */
    private void LoadRechargeRecord() {
        AsyncHttpClientUtil
                .getInstance(mContext)
                .LoadRechargeRecord(pageNum, new DefaultAsyncCallback(mContext, mLoadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        System.out.println("---------充值记录：" + s);
                        JSONObject json;
                        try {
                            json = new JSONObject(s);
                            int code = json.getInt("code");
                            if (code == AppCode.CODE_SUCCESS) {
                                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
                                String data = json.getString("data");
                                Type typeOfT = new TypeToken<List<RechargeRecordBean>>() {
                                }.getType();
                                List<RechargeRecordBean> temp = new Gson().fromJson(data, typeOfT);
                                // Only load-more appends; every other state replaces the list with
                                // this page.
                                if (state != AppConfig.ON_LOAD) {
                                    mData.clear();
                                }
                                mData.addAll(temp);
                                // Example: count "25" with 20 rows loaded leaves load-more on;
                                // with 25 loaded, the bottom marker is shown and loading is turned
                                // off.
                                if (json.getString("count") != null && !json.getString("count").equals("")) {
                                    count = json.getString("count");
                                    if (mData.size() < Integer.valueOf(count)) {
                                        xlistview.setPullLoadEnable(true);
                                    } else {
                                        xlistview.BottomVisible(true);
                                        xlistview.setPullLoadEnable(false);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                xlistview.setxListViewItemNum(mData.size());
                                // Advanced after the list is updated, so the next load-more asks
                                // for the following page.
                                pageNum++;
                            } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                                loginAgain();
                                finish();
                            } else {
                                // For any other code, an empty list shows the empty view with its
                                // text and calls goShopping; otherwise the existing rows stay and
                                // the bottom marker is shown.
                                if (mData.size() <= 0) {
                                    ((TextView) findViewById(R.id.view_empty_txt_1)).setText("还没有充值记录哦");
                                    AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
                                    goShopping();
                                    xlistview.BottomVisible(false);
                                } else {
                                    xlistview.BottomVisible(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Placed in finally so the refresh or load animation ends even when
                            // parsing fails.
                            onComplete(xlistview, state);
                        }
                    }

                    @Override
                    public void onFail(int code, String s) {
                        super.onFail(code, s);
                        // Network failures also end the list animation, so the view does not stay
                        // stuck in loading.
                        onComplete(xlistview, state);
                    }

                    @Override
                    public void sendStartMessage() {
                        super.sendStartMessage();
                        // Delays the start by one second, but only in the ON_FIRST_REFRESH state.
                        if (state == AppConfig.ON_FIRST_REFRESH) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void RightFunction() {
        //跳转充值页面
        Intent intent = AppIntent.getRechargeActivity(mContext);
        startActivity(intent);
    }
}
