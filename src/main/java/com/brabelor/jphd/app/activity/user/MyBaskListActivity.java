/*
 * Shows the signed-in user's own posts in a paged, pull-to-refresh XListView backed by mData and
 * MyBaskAdapter. Every onResume rebuilds the views, listeners and adapter, then restarts at page
 * one via firstLoad. Pull-down resets to page one, pull-up requests the next page, and state
 * records which of the three loads is running. loadData fetches the page held in pgnm, and doRes
 * parses the reply: it replaces or appends rows according to state, advances pgnm, and keeps
 * further loads enabled only while fewer rows are held than the server's count. A badge for the
 * stored cart count and shortcuts to the cart and home screens complete the page.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.MyBaskAdapter;
import com.brabelor.jphd.app.activity.user.bean.MyBaskBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBaskListActivity extends BaseActivity {

    /**
     * Records which load is in flight: AppConfig.ON_FIRST_REFRESH, ON_REFRESH or ON_LOAD. doRes
     * keeps existing rows only for ON_LOAD, and onComplete receives this value to close out the
     * list.
     */
    private int state;
    /**
     * Next page to request, starting at 1. doRes increments it after each successful page, and
     * refreshes reset it.
     */
    private int pgnm = 1;
    private LoadingDialog mLoadingDialog;
    private List<MyBaskBean> mData;
    private MyBaskAdapter mAdapter;
    private String count;
    private XListView xlistview;
    private TextView view_empty_txt;
    /**
     * Whether the next nav "more" tap should show layout_more; it starts true so the first tap
     * opens it.
     */
    private boolean isMore = true;
    private LinearLayout layout_more;
    private RelativeLayout layout_car;
    private LinearLayout layout_home;
    private TextView tv_carNum;
    private TextView empty_txt1;
    private TextView empty_txt2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bask_list);
        initNav(0, "我的晒单");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initViews runs on every resume rather than in onCreate, so each return to the screen
        // gets a fresh dialog, list and adapter before loading.
        initViews();
        xlistview.NoMoreVisible(false);
        xlistview.setPullLoadEnable(true);
        initDatas();
        firstLoad();
        layout_more.setVisibility(View.GONE);

    }

    /**
     * 第一次加载数据
     */
    private void firstLoad() {
        // The order matters here: page and state are reset and the emptied list is pushed to the
        // adapter before the request, so the old rows disappear while the first page loads.
        pgnm = 1;
        state = AppConfig.ON_FIRST_REFRESH;

        mData.clear();

        mAdapter.notifyDataSetChanged();
        xlistview.fisrtRefresh();
        loadData();

    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        // The loading dialog is shown immediately and handed to each request's
        // DefaultAsyncCallback.
        mLoadingDialog.show();
        view_empty_txt = (TextView) findViewById(R.id.view_empty_txt_1);
        view_empty_txt.setText("还没有晒单记录哦");
        mData = new ArrayList<MyBaskBean>();
        xlistview = (XListView) findViewById(R.id.xlistview);
        layout_more = (LinearLayout) findViewById(R.id.layout_more);
        layout_car = (RelativeLayout) findViewById(R.id.layout_bask_list_car);
        layout_home = (LinearLayout) findViewById(R.id.layout_bask_list_home);
        tv_carNum = (TextView) findViewById(R.id.bask_list_car_num);
        // The badge shows the stored "CAR_NUM" value only when it is positive: 3 shows "3", while
        // 0 or a missing value hides the badge.
        if (SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) > 0) {
            tv_carNum.setVisibility(View.VISIBLE);
            tv_carNum.setText(SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) + "");
        } else {
            tv_carNum.setVisibility(View.GONE);
        }
        xlistview.setPullLoadEnable(true);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = AppIntent.getBaskDetailsActivity(mContext);
                // List positions run one ahead of mData indices, so position 1 opens the row at
                // index 0.
                intent.putExtra("BASK_ID", mData.get(position - 1).getSd_id());
                startActivity(intent);
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = AppConfig.ON_REFRESH; // 下拉刷新
                // A refresh starts over at page 1 and clears the rows; doRes clears them again on
                // success because state is not ON_LOAD.
                pgnm = 1;
                mData.clear();
                loadData();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD; // 上拉加载
                // Load-more leaves pgnm as doRes last advanced it, so the request fetches the page
                // after those already shown.
                loadData();

            }
        });
        layout_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavCar();
            }
        });
        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHome();
            }
        });
        mAdapter = new MyBaskAdapter(mContext, mData);
        xlistview.setAdapter(mAdapter);
    }

    @Override
    protected void initDatas() {
    }

    private void loadData() {
        AsyncHttpClientUtil.getInstance(mContext).MyBaskList(pgnm, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                doRes(s);
                System.out.println("我的晒单："+s);
                MyBaskListActivity.this.onComplete(xlistview, state);
                // The empty view follows mData after parsing. An empty list also disables pull-up
                // loading, since there is nothing to continue.
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
                if (mData.size() <= 0) {
                    xlistview.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(int code, String s) {
                super.onFail(code, s);
                // On failure the list is still closed out with the current state and the empty
                // view is updated, but the rows and pgnm stay as they were.
                MyBaskListActivity.this.onComplete(xlistview, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
            }
        });
    }

    private void doRes(String s) {
        try {
            JSONObject json = new JSONObject(s);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                String data = json.getString("data");
                Type type = new TypeToken<List<MyBaskBean>>() {
                }.getType();
                List<MyBaskBean> temp = new Gson().fromJson(data, type);
                // Only a load-more keeps the existing rows; a first load or a refresh replaces
                // them.
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                }
                mData.addAll(temp);
                mAdapter.updata(mData);
                xlistview.setxListViewItemNum(mData.size());
                // This is incremented only after a page has been added, so a failed or rejected
                // reply retries the same page next time.
                pgnm++;
                if (json.getString("count") != null && !json.getString("count").equals("")) {
                    count = json.getString("count");
                    // count is the server's total number of rows. Example with pages of 10 and a
                    // count of 25: after two pages, 20 < 25 keeps pull-up on. The third page
                    // brings the total to 25, which is not less, so the bottom marker shows and
                    // loading stops.
                    if (mData.size() < Integer.valueOf(count)) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.BottomVisible(true);
                        xlistview.setPullLoadEnable(false);
                    }
                }
            } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                // A re-login code starts loginAgain and closes this list.
                loginAgain();
                finish();
            } else {
                // Any other code keeps the rows already shown and marks the end. With no rows, the
                // empty texts are set, the empty view is forced on and goShopping is called.
                if (mData.size() > 0) {
                    xlistview.BottomVisible(true);
                } else {
                    xlistview.BottomVisible(false);
                    empty_txt1 = (TextView) findViewById(R.id.view_empty_txt_1);
                    empty_txt2 = (TextView) findViewById(R.id.view_empty_txt_2);
                    empty_txt1.setText("还没有晒单记录哦");
                    empty_txt2.setText("继续加油夺宝啊");
                    AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
                    goShopping();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void NavMoreBtn() {
        super.NavMoreBtn();
        if (isMore) {
            layout_more.setVisibility(View.VISIBLE);
        } else {
            layout_more.setVisibility(View.GONE);
        }
        // Flips isMore, so taps alternate between showing and hiding layout_more.
        isMore = !isMore ? true : false;

    }
}
