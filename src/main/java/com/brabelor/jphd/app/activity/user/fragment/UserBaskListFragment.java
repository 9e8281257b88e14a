/*
 * Lists the bask posts of the user whose id comes from the hosting activity's USER_ID extra,
 * loaded page by page from LoadUserCenter with category "3". onResume and pull-to-refresh clear
 * the rows and reload from page 1, and load-more fetches the page after the last one that
 * succeeded. Tapping a row opens the detail screen. The adapter's callbacks open the comment
 * screen, open login, or send a praise request through doParise. A successful praise raises the
 * row's count, marks it as praised, and shows a praise mark that a delayed task hides one second
 * later.
 */
package com.brabelor.jphd.app.activity.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.bask.adapter.BaskListAdapter;
import com.brabelor.jphd.app.activity.bask.bean.BaskListBean;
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

public class UserBaskListFragment extends BaseFragment {
    private BaskListAdapter mAdapter;
    private List<BaskListBean> mData;
    private XListView xlistview;
    private int state;
    /**
     * Empty until onAttach copies the USER_ID extra; onAttach runs before onActivityCreated and
     * onResume, so the first request already uses it.
     */
    private String id="";
    /**
     * Page number for the next request; reset to 1 on resume and refresh and advanced after each
     * successful page.
     */
    private int pgnm=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bask_list,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        xlistview.NoMoreVisible(false);
        xlistview.setPullLoadEnable(true);
        // state is not set here, so the onComplete at the end of this load receives the value left
        // by the last refresh or load-more, or 0 on first use.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        pgnm=1;
        initDatas();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getStringExtra returns null when the extra is absent, and id is then null.
        id=activity.getIntent().getStringExtra("USER_ID");
    }

    @Override
    protected void initViews() {
        mData = new ArrayList<>();
        xlistview= (XListView) findViewById(R.id.xlistview);
        mAdapter = new BaskListAdapter(mContext,mData);
        xlistview.setAdapter(mAdapter);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = AppIntent.getBaskDetailsActivity(mContext);
                if (mData.size()>0){
                    // The row position is reduced by one before indexing mData; when mData is
                    // empty the detail screen still opens, with no BASK_ID extra.
                    intent.putExtra("BASK_ID", mData.get(position - 1).getSd_id());
                }
                startActivity(intent);
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state=AppConfig.ON_REFRESH;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                pgnm=1;
                initDatas();
            }
            @Override
            public void onLoadMore() {
                state=AppConfig.ON_LOAD;
                initDatas();
            }
        });
        mAdapter.setOnBaskListListener(new BaskListAdapter.OnBaskListListener() {
            @Override
            public void onPraise(int i) {
                // A null MyApp.uid sends the user to the login screen instead of sending a praise.
                if (MyApp.uid==null){
                    Intent intent = AppIntent.getLoginActivity(mContext);
                    startActivity(intent);
                }else {
                    // Here i indexes mData directly, with no offset of one as in the row click
                    // handler.
                    doParise(mData.get(i).getSd_id(), i);
                }
            }

            @Override
            public void onComment(int i) {
                Intent intent = AppIntent.getBaskCommentActivity(mContext);
                intent.putExtra("SD_ID", mData.get(i).getSd_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {
        loadBask();
    }

    private void loadBask() {
        // Requests category "3" for this user at page pgnm; the success and failure callbacks both
        // end in onComplete.
        AsyncHttpClientUtil.getInstance(mContext).LoadUserCenter(id, "3", pgnm,
                new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String t) {
                System.out.println("------------个人-晒单"+t);
                try {
                    JSONObject response = new JSONObject(t);
                    int code = response.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        Type typeOfCateBean = new TypeToken<List<BaskListBean>>() {
                        }.getType();
                        String list = response.getString("data");
                        List<BaskListBean> data = new Gson().fromJson(list, typeOfCateBean);
                        mData.addAll(data);
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
                        if (response.getString("count") != null && !response.getString("count").equals("")) {
                            String count = response.getString("count");
                            // Example: count "8" with 8 rows loaded shows the footer and disables
                            // load-more; with 5 rows, load-more stays on.
                            if (mData.size() < Integer.valueOf(count)){
                                xlistview.setPullLoadEnable(true);
                            }else{
                                xlistview.BottomVisible(true);
                                xlistview.setPullLoadEnable(false);
                            }
                        }
                        pgnm++;
                    } else {
                        // Every code other than success reaches this branch; the empty view is
                        // used only when no rows are loaded.
                        if (mData.size() <= 0)
                        {
                            TextView empty_txt = (TextView) findViewById(R.id.view_empty_txt_1);
                            empty_txt.setText("还没有晒单记录哦");
                            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
                            goShopping();
                            xlistview.BottomVisible(false);
                        }else {
                            xlistview.BottomVisible(true);
                        }
                    }
                    // Runs for success and non-success codes alike, so the adapter and the item
                    // count always reflect mData.
                    mAdapter.updata(mData);
                    xlistview.setxListViewItemNum(mData.size());
                }catch (JSONException e){
                } finally {
                    // A JSONException is swallowed, and this still closes the list's refresh or
                    // load state.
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

    /**
     * i is captured by the callbacks and by the delayed hide task, which read and update mData at
     * that index.
     */
    private void doParise(final String sd_id, final int i){
        AsyncHttpClientUtil.getInstance(mContext).loadBaskParise(sd_id, new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String t) {
                try {
                    System.out.println("----------点赞数据：" + t);
                    JSONObject response = new JSONObject(t);
                    int code = response.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        //只有未点赞（状态为0）时才处理，防止多次点赞
                        if (mData.get(i).getSd_type().equals("0"))
                        {
                            //显示小红心，点赞数加1
                            mData.get(i).setParise(true);
                            String zanNumber = mData.get(i).getZan_number();
                            // The count is stored as text: "12" becomes "13". Integer.parseInt
                            // throws NumberFormatException for a non-numeric value.
                            mData.get(i).setZan_number(String.valueOf(Integer.parseInt(zanNumber)+1));
                            //标记为已点赞
                            mData.get(i).setSd_type("1");
                            mAdapter.doPariseVisible(mData);
                            //一秒后隐藏小红心
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mData.get(i).setParise(false);
                                    mAdapter.doPariseVisible(mData);
                                }
                            }, 1000);
                        }
                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                        loginAgain();
                    } else {
                        // Other failure codes show the server's msg text as a short toast.
                        Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

}
