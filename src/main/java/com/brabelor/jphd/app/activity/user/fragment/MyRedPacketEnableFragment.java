/*
 * Shows the user's red packets of category "1" in a pull-to-refresh XListView, one page at a time.
 * initViews builds the list, its adapter and the refresh and load-more listener once the activity
 * exists. Each onResume clears the rows and reloads from page 1. The fields pgnm, state and mData
 * carry paging between calls: a refresh resets them, a load-more reuses pgnm, and a successful
 * response appends its page to mData and advances pgnm. The success and failure callbacks both end
 * in onComplete(xlistview, state).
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
import com.brabelor.jphd.app.dialog.LoadingDialog;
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

public class MyRedPacketEnableFragment extends BaseFragment {
    /**
     * Category sent to LoadMyPacketInfo; the used and expired list sends "2" instead.
     */
    private String type="1";
    private XListView xlistview;
    private MyRedPacektEnableAdapter  mAdapter;
    /**
     * The adapter is built on this same list instance, so it is cleared and appended in place,
     * never reassigned, and notifyDataSetChanged is enough to redraw it.
     */
    private List<MyRedPacketBean> mData;
    /**
     * Last total row count reported by the server, kept as text and compared against mData.size().
     */
    private String count;
    /**
     * Which kind of load is in progress (ON_FIRST_REFRESH, ON_REFRESH or ON_LOAD); it is handed to
     * onComplete when the request finishes.
     */
    private int state;
    /**
     * Page number sent with the next request; reset to 1 by firstLoad and onRefresh.
     */
    private int pgnm;
    private LoadingDialog mDialog;
    private TextView empty_txt1, empty_txt2;
    private ImageView nodataimg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myredpacket_enable,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before onResume, which uses xlistview, mData and mAdapter;
        // onActivityCreated comes before onResume in the fragment lifecycle.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the footer and re-enabling load-more lets a list that reached its end earlier
        // page again after the reload.
        xlistview.NoMoreVisible(false);
        xlistview.setPullLoadEnable(true);
        // firstLoad clears the rows and sets pgnm to 1; only then does initDatas send the page-1
        // request.
        firstLoad();
        initDatas();
    }

    @Override
    protected void initViews() {
        mDialog=new LoadingDialog(mContext);
        xlistview= (XListView) findViewById(R.id.xlistview);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before the request so the new page 1 replaces the old rows
                // instead of being appended after them.
                state=AppConfig.ON_REFRESH;
                pgnm=1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                LoadInfo();
            }
            @Override
            public void onLoadMore() {
                // Load-more leaves mData and pgnm untouched, so it asks for the page after the
                // last one that loaded successfully.
                state=AppConfig.ON_LOAD;
                LoadInfo();
            }
        });
        mData=new ArrayList<>();
        mAdapter=new MyRedPacektEnableAdapter(mContext,mData);
        xlistview.setAdapter(mAdapter);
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
    protected void initDatas() {
       LoadInfo();
    }

    private void LoadInfo(){
        // Asks for red packets of this category at page pgnm; both callbacks run onComplete with
        // the state set by the caller.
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
                        // "data" holds a JSON array; the TypeToken gives Gson the generic
                        // List<MyRedPacketBean> type.
                        List<MyRedPacketBean> temp = new Gson().fromJson(data, typeOfT);
                        mData.addAll(temp);
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
                        if (json.getString("count") != null && !json.getString("count").equals("")) {
                            count = json.getString("count");
                            // Example: if count is "25" and mData now holds 20 rows, load-more
                            // stays on; once it holds 25, the footer is shown and load-more is
                            // turned off.
                            if (mData.size() < Integer.valueOf(count)){
                                xlistview.setPullLoadEnable(true);
                            }else{
                                xlistview.BottomVisible(true);
                                xlistview.setPullLoadEnable(false);
                            }
                        }
                        // pgnm grows on every success, so load-more asks for the next page.
                        pgnm++;
                        mAdapter.notifyDataSetChanged();
                        xlistview.setxListViewItemNum(mData.size());
                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                        loginAgain();
                    } else {
                        // The empty view is shown only when nothing has loaded yet; a failure code
                        // on a later page keeps the existing rows and only shows the footer.
                        if (mData.size() <= 0) {
                            empty_txt1 = (TextView) findViewById(R.id.view_empty_txt_1);
                            empty_txt2 = (TextView) findViewById(R.id.view_empty_txt_2);
                            nodataimg = (ImageView) findViewById(R.id.NoDataImg);
                            nodataimg.setBackgroundResource(R.drawable.noredbeg);
                            empty_txt1.setText("还没有可使用的红包哦");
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
                    // Runs after any JSONException as well, so the list's refresh or load state is
                    // always closed.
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
