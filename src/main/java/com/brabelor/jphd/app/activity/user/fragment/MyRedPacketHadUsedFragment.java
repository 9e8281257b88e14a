/*
 * Shows the user's used or expired red packets (category "2") in a pull-to-refresh XListView, one
 * page at a time. initViews sets up the list and listener once the activity exists, and each
 * onResume clears the rows and reloads from page 1. The fields pgnm, state and mData hold the
 * paging state: a refresh resets them, a load-more reuses pgnm, and each successful page is
 * appended and advances pgnm. The success and failure callbacks both finish with
 * onComplete(xlistview, state).
 */
package com.brabelor.jphd.app.activity.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.MyRedPacektEnableAdapter;
import com.brabelor.jphd.app.activity.user.bean.MyRedPacketBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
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

public class MyRedPacketHadUsedFragment extends BaseFragment {
    /**
     * Category sent to LoadMyPacketInfo; the usable-packet list sends "1".
     */
    private String type="2";
    private XListView xlistview;
    private MyRedPacektEnableAdapter  mAdapter;
    /**
     * Shared with the adapter as the same instance, so it is only cleared and appended, never
     * reassigned.
     */
    private List<MyRedPacketBean> mData;
    private String count;
    /**
     * Kind of load in progress (first refresh, refresh or load-more); passed to onComplete when
     * the request ends.
     */
    private int state;
    /**
     * Page number for the next request; 1 after firstLoad or onRefresh.
     */
    private int pgnm;
    private TextView empty_txt1, empty_txt2;
    private ImageView nodataimg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myredpacket_hadused,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist before onResume runs, because it dereferences xlistview, mData and
        // mAdapter.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        xlistview.NoMoreVisible(false);
        // Re-enabling load-more on resume lets a list that reached its end earlier page again.
        xlistview.setPullLoadEnable(true);
        // firstLoad clears rows and sets pgnm to 1 before initDatas sends the page-1 request.
        firstLoad();
        initDatas();
    }

    private void firstLoad() {
        state=AppConfig.ON_FIRST_REFRESH;
        pgnm=1;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        xlistview.fisrtRefresh();
        onComplete(xlistview,state);
    }

    @Override
    protected void initViews() {
        xlistview= (XListView) findViewById(R.id.xlistview);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state=AppConfig.ON_REFRESH;
                // Clearing before the request keeps the reloaded page 1 from being appended after
                // the old rows.
                pgnm=1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                LoadInfo();
            }
            @Override
            public void onLoadMore() {
                // mData and pgnm are kept, so this fetches the page after the last one that
                // succeeded.
                state=AppConfig.ON_LOAD;
                LoadInfo();
            }
        });
        mData=new ArrayList<>();
        mAdapter=new MyRedPacektEnableAdapter(mContext,mData);
        xlistview.setAdapter(mAdapter);
    }

    @Override
    protected void initDatas() {
        LoadInfo();
    }

    private void LoadInfo(){
        // Fetches red packets of this category at page pgnm; onComplete closes the list state on
        // success and on failure.
        AsyncHttpClientUtil.getInstance(mContext).LoadMyPacketInfo(type, pgnm, new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("---------我的红包："+content);
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        String data = json.getString("data");
                        Type typeOfT = new TypeToken<List<MyRedPacketBean>>() {
                        }.getType();
                        // "data" is a JSON array; the TypeToken supplies the generic list type
                        // that Gson needs.
                        List<MyRedPacketBean> temp = new Gson().fromJson(data, typeOfT);
                        mData.addAll(temp);
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
                        if (json.getString("count") != null && !json.getString("count").equals("")) {
                            count = json.getString("count");
                            // Example: with count "12" and 12 rows now in mData, the footer shows
                            // and load-more is disabled; with 10 rows, load-more stays enabled.
                            if (mData.size() < Integer.valueOf(count)){
                                xlistview.setPullLoadEnable(true);
                            }else{
                                xlistview.BottomVisible(true);
                                xlistview.setPullLoadEnable(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        xlistview.setxListViewItemNum(mData.size());
                        // pgnm is sent with this request, so load-more gets the next page.
                        pgnm++;
                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                        loginAgain();
                    } else {
                        // The empty view with its image and text appears only when no rows have
                        // loaded; otherwise the rows stay and only the footer is shown.
                        if (mData.size() <= 0) {
                            empty_txt1 = (TextView) findViewById(R.id.view_empty_txt_1);
                            empty_txt2 = (TextView) findViewById(R.id.view_empty_txt_2);
                            nodataimg = (ImageView) findViewById(R.id.NoDataImg);
                            nodataimg.setBackgroundResource(R.drawable.noredbeg);
                            empty_txt1.setText("还没有已使用或过期的红包哦");
                            empty_txt2.setText("");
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
                    // Also runs after a JSONException, so the refresh or load state is closed on
                    // every success path.
                    onComplete(xlistview,state);
                }
            }
            @Override
            public void onFail(int code, String content) {
                super.onFail(code, content);
                onComplete(xlistview,state);
            }
        });
    }

}
