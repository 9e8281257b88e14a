/*
 * Shows one user's records of the kind requested as type "2", paged from the server and rebuilt
 * from page one on every resume. onAttach reads USER_ID from the host activity's intent,
 * onActivityCreated builds the list, and each onResume clears mData and requests page 1. The
 * success callback parses each page into mData, advances pgnm and turns load-more off once mData
 * reaches the server's count. Refresh resets the page and list, load-more reuses pgnm, and a row
 * click opens the shop result screen for that row.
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
import com.brabelor.jphd.app.activity.user.adapter.WinningRecordAdapter;
import com.brabelor.jphd.app.activity.user.bean.WinningRecordBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.fragment.BaseFragment;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-中奖记录
 */
public class UserWinningRecordFragment extends BaseFragment {
    private XListView xlistview;
    private WinningRecordAdapter mAdapter;
    private List<WinningRecordBean> mData;
    /**
     * Last pull action, ON_REFRESH or ON_LOAD, passed to onComplete; resume loads leave it
     * unchanged (0 before any pull).
     */
    private int state;
    /**
     * Next page to request; reset to 1 on resume and refresh, raised only after a successful
     * parse.
     */
    private int pgnm = 1;
    /**
     * Replaced in onAttach by the USER_ID extra, or by null when the activity's intent lacks it.
     */
    private String id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_winning_record, null);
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
        // Every resume drops loaded rows and reloads from page 1 with load-more re-enabled and the
        // no-more footer hidden.
        xlistview.NoMoreVisible(false);
        xlistview.setPullLoadEnable(true);
        mData.clear();
        mAdapter.notifyDataSetChanged();
        pgnm = 1;
        initDatas();
    }

    @Override
    protected void initViews() {
        mData = new ArrayList<WinningRecordBean>();
        xlistview = (XListView) findViewById(R.id.xlistview);
        xlistview.setPullLoadEnable(true);
        mAdapter = new WinningRecordAdapter(mData, mContext);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //刷新
                state = AppConfig.ON_REFRESH;
                pgnm = 1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                loadData();
            }
            @Override
            //加载更多
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                loadData();
            }
        });
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = AppIntent.getShopResultActivity(mContext);
                // List click positions are one ahead of mData, so position 1 reads mData.get(0).
                intent.putExtra("SHOP_ID", mData.get(position - 1).getShopid());
                startActivity(intent);
            }
        });
    }
    @Override
    protected void initDatas() {
        loadData();
    }
    private void loadData() {
        // Requests page pgnm of type "2" records for id.
        AsyncHttpClientUtil.getInstance(mContext).LoadUserCenter(id, "2", pgnm, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("---------个人-中奖："+ content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        // 需要解析的数据
                        String data = json.getString("data");
                        // 使用GSON解析
                        Type listType = new TypeToken<List<WinningRecordBean>>() {
                        }.getType();
                        List<WinningRecordBean> temp = new Gson().fromJson(data, listType);
                        // Pages are appended, so mData holds every page received since the last
                        // reset.
                        mData.addAll(temp);
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);

                        String result = json.getString("count");
                        // An empty count leaves load-more unchanged. With count 12 and pages of
                        // 10, the first page keeps load-more on and the second reaches 12, turning
                        // it off and showing the bottom footer.
                        if (null != result && !result.equals("")) {
                            int count = Integer.valueOf(result);
                            if (mData.size() < count) {
                                xlistview.setPullLoadEnable(true);
                            } else {
                                xlistview.BottomVisible(true);
                                xlistview.setPullLoadEnable(false);
                            }
                        }
                        mAdapter.updata(mData);
                        xlistview.setxListViewItemNum(mData.size());
                        // Advanced only after a parsed page, so a failed request is retried at the
                        // same page.
                        pgnm++;
                    }else {
                        // Every non-success code lands here: with no rows it shows the empty view
                        // and tip, otherwise the bottom footer.
                        if (mData.size()<=0){
                            TextView tips1 = (TextView) findViewById(R.id.view_empty_txt_1);
                            tips1.setText("还没有中奖记录哦");
                            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
                            goShopping();
                            xlistview.BottomVisible(false);
                        }else {
                            xlistview.BottomVisible(true);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs in finally, so the pull state ends even when the response is not valid
                    // JSON.
                    onComplete(xlistview, state);
                }
            }
            @Override
            public void onFail(int errorNo, String strMsg) {
                // A failed request leaves mData, pgnm and the empty view as they were.
                super.onFail(errorNo, strMsg);
                onComplete(xlistview, state);
            }
        });
    }
}
