/*
 * Shows one user's records of the kind requested as type "1", paged from the server and rebuilt
 * from page one on every resume. The user id comes from the host activity's intent in onAttach,
 * the list and adapter are built in onActivityCreated, and onResume then clears and loads, so
 * Android's order of these lifecycle calls keeps the fields non-null when first used. loadData
 * sends the current page number pgnm, doRes appends the parsed rows to mData and advances pgnm,
 * and pull-to-refresh resets both while load-more only reuses pgnm. Row clicks and adapter button
 * callbacks read mData to open other screens or write the cart.
 */
package com.brabelor.jphd.app.activity.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.UserIndianaRecordAdapter;
import com.brabelor.jphd.app.activity.user.bean.UserIndianaRecordBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.fragment.BaseFragment;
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

/**
 * 个人中心-夺宝记录
 */
public class UserIndianaRecordFragment extends BaseFragment {
    private XListView xlistview;
    private UserIndianaRecordAdapter mAdapter;
    private List<UserIndianaRecordBean> mData;
    /**
     * Next page to request; starts at 1, goes back to 1 on resume and refresh, and is raised by
     * one only after a successful parse.
     */
    private int pgnm = 1;
    /**
     * Last pull action, AppConfig.ON_REFRESH or ON_LOAD, handed to onComplete when a request ends;
     * onResume does not set it, so a resume load reports whichever action ran last (0 before any).
     */
    private int state;
    private Intent intent;
    /**
     * Replaced in onAttach by the activity's USER_ID extra, which getStringExtra returns as null
     * when the extra is absent.
     */
    private String id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bask_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        id = activity.getIntent().getStringExtra("USER_ID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume discards loaded rows and restarts at page 1, re-enabling load-more and
        // hiding the no-more footer that doRes may have shown on the last page.
        xlistview.NoMoreVisible(false);
        xlistview.setPullLoadEnable(true);
        mData.clear();
        mAdapter.notifyDataSetChanged();
        pgnm = 1;
        initDatas();
    }

    @Override
    protected void initViews() {
        mData = new ArrayList<UserIndianaRecordBean>();
        xlistview = (XListView) findViewById(R.id.xlistview);
        mAdapter = new UserIndianaRecordAdapter(mContext, mData);
        xlistview.setAdapter(mAdapter);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of mData, so position 1 is mData.get(0); this
                // listener subtracts one, while the adapter callbacks below use their positions as
                // given.
                if (mData.get(position - 1).getType().equals("1")) {
                    intent = AppIntent.getShopResultActivity(mContext);
                    intent.putExtra("SHOP_ID", mData.get(position - 1).getShopid());
                    startActivity(intent);
                } else {
                    intent = AppIntent.getShopDetailsActivity(mContext);
                    intent.putExtra("SHOP_ID", mData.get(position - 1).getShopid());
                    intent.putExtra("PRIZE_ID", mData.get(position - 1).getQ_uid());
                    // When both checks match, the second put wins: xiangou "1" with yunjiage "10"
                    // sends SHOP_TYPE "1"; when neither matches, no SHOP_TYPE extra is sent.
                    if (mData.get(position - 1).getXiangou().equals("1")) {
                        intent.putExtra("SHOP_TYPE", "2");
                    }
                    if (mData.get(position - 1).getYunjiage().equals("10")) {
                        intent.putExtra("SHOP_TYPE", "1");
                    }
                    startActivity(intent);
                }
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {   //刷新
                state = AppConfig.ON_REFRESH;
                // Refresh starts over with page 1 and an empty list, so the response replaces the
                // rows rather than extending them.
                pgnm = 1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                loadData();
            }
            @Override
            public void onLoadMore() {  //加载更多
                // Load-more keeps pgnm, which doRes already advanced past the last page received.
                state = AppConfig.ON_LOAD;
                loadData();
            }
        });

        mAdapter.setOnUserIndianaRecordListener(new UserIndianaRecordAdapter.onUserIndianaRecordListener() {
            @Override
            public void onLookMyNum(int position) {
                Intent intent = AppIntent.getIndianaDetailsActivity(mContext);
                intent.putExtra("SHOP_ID", mData.get(position).getShopid());
                // Forwards this screen's user id together with the chosen row's shop id.
                intent.putExtra("USER_ID", id);
                intent.putExtra("TA", "1");
                startActivity(intent);
            }
            @Override
            public void onGetterInfo(int position) {
                Intent intent = AppIntent.getUserCenterActivity(mContext);
                intent.putExtra("USER_ID", mData.get(position).getQ_uid());
                startActivity(intent);
            }
            @Override
            public void onAddTo(int position) {
                //跳转到加入购物车
                if (!mData.get(position).getQ_end_time().equals("")
                        || (Integer.valueOf(mData.get(position).getZongrenshu()) - Integer.valueOf(mData.get(position).getCanyurenshu()) != 0)) {
                    // Xiangou "1" writes zongrenshu as both amounts; any other value, including
                    // "2", writes yunjiage as both.
                    if (mData.get(position).getXiangou().equals("1")) {
                        SharedPreferencesUtil.writeCar(mContext, mData.get(position).getShopid(), mData.get(position).getZongrenshu(), mData.get(position).getZongrenshu());
                    }else if (mData.get(position).getXiangou().equals("2")) {
                        SharedPreferencesUtil.writeCar(mContext, mData.get(position).getShopid(),mData.get(position).getYunjiage(),mData.get(position).getYunjiage());
                    }else {
                        SharedPreferencesUtil.writeCar(mContext, mData.get(position).getShopid(),mData.get(position).getYunjiage(),mData.get(position).getYunjiage());
                    }

                    Intent intent = AppIntent.getMainActivity(mContext);
                    intent.putExtra("KEY_ACTION", 3);// 3进入购物车
                    // CLEAR_TOP with SINGLE_TOP reuses a main activity already on the back stack,
                    // closing the activities above it and delivering this intent to it instead of
                    // creating a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        loadData();
    }

    private void loadData() {
        // Requests page pgnm of type "1" records for id; both callbacks end the pull state through
        // onComplete with the current state.
        AsyncHttpClientUtil.getInstance(mContext).LoadUserCenter(id, "1", pgnm, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("--------个人-夺宝" + content);
                doRes(content);
                onComplete(xlistview, state);
                // Runs after doRes, so the empty view finally follows whether mData is empty,
                // overriding the toggles doRes made.
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
            }
            @Override
            public void onFail(int errorNo, String strMsg) {
                super.onFail(errorNo, strMsg);
                onComplete(xlistview, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
            }
        });
    }
    private void doRes(String content) {
        JSONObject json;
        try {
            json = new JSONObject(content);
            int code = json.getInt("code");
            // On success the page is appended, so mData holds every page received since the last
            // reset.
            if (code == AppCode.CODE_SUCCESS) {
                System.out.println("用户夺宝记录" + content);
                // 需要解析的数据
                String data = json.getString("data");
                // 使用GSON解析
                Type listType = new TypeToken<List<UserIndianaRecordBean>>() {
                }.getType();
                List<UserIndianaRecordBean> temp = new Gson().fromJson(data, listType);
                mData.addAll(temp);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
                String result = json.getString("count");
                // An empty count skips the check and leaves load-more as it was. With count 25 and
                // pages of 10, the first two pages keep load-more on; the third brings mData to
                // 25, turning it off and showing the bottom footer.
                if (null != result && !result.equals("")) {
                    int count = Integer.valueOf(result);
                    if (mData.size() < count) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.BottomVisible(true);
                        xlistview.setPullLoadEnable(false);
                    }
                }
                // 通知UI，数据更新
                mAdapter.updata(mData);
                xlistview.setxListViewItemNum(mData.size());
                // Advanced only here, so a failed or rejected request retries the same page on the
                // next load-more.
                pgnm++;
            }else if(code == AppCode.CODE_AGAIN_LOGIN) {
                loginAgain();
            }else {
                // Any other code ends paging: with nothing loaded it shows the empty view with its
                // tip text, otherwise it shows the bottom footer under the rows already listed.
                if (mData.size()<=0){
                    TextView tips1 = (TextView) findViewById(R.id.view_empty_txt_1);
                    tips1.setText("还没有夺购记录哦");
                    AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
                    goShopping();
                    xlistview.BottomVisible(false);
                }else {
                    xlistview.BottomVisible(true);
                }
            }
        } catch (JSONException e) {
            // pgnm is not advanced on a malformed response, but rows added before a missing
            // "count" key stay in mData.
            e.printStackTrace();
        }
    }
}
