/*
 * Pages through all participation records for one product, using the shop id and the page number
 * pgnm. Page 1 replaces the shared mData list and later pages append to it. pgnm advances only
 * after a successful page, and the server's count decides whether load-more stays on. Pull-refresh
 * and onResume reset to page 1. The state field holds which kind of load is running and goes to
 * onComplete. When the server reports no data and nothing is shown, an empty view appears and
 * goShopping is called.
 */
package com.brabelor.jphd.app.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.adapter.ShopAllRecordAdapter;
import com.brabelor.jphd.app.activity.shop.bean.JoinBean;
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

/**
 * 
 * @Description 商品详情所有参与记录
 */
public class ShopAllRecordActivity extends BaseActivity {
	public static final String SHOP_ID  = "SHOP_ID";    		// --- 商品shopId

    private LoadingDialog 			mloadingDialog;
    private XListView   			xlistview;
    private ShopAllRecordAdapter 	mAdapter;
    private List<JoinBean> 			mData;
    private TextView      upBtn			;
    private TextView      downBtn		;
    private String shopId;
    /**
     * Total record count as reported by the server, kept as a string.
     */
    private String count;
    /**
     * One-based number of the next page to request.
     */
    private int pgnm=1;
    /**
     * Passed to onComplete so the list can finish the right kind of load: first, pull-refresh or
     * load-more.
     */
    private int state=AppConfig.ON_FIRST_REFRESH;
	private static boolean isUp=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_allrecord);

        shopId = getIntent().getStringExtra(SHOP_ID);

        initNav(true, "所有参与记录");
        initViews();
        // Runs after initViews, because it uses mAdapter and xlistview created there.
        firstLoad();
    }
    
    private void firstLoad() {
		state=AppConfig.ON_FIRST_REFRESH;
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
	}

    @Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts paging from page 1 with an empty list before loading.
		pgnm=1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		initDatas();
	}

    @Override
    protected void initViews() {
    	mloadingDialog = new LoadingDialog(mContext);
    	mloadingDialog.show();
    	
    	// Created before the adapter so that the adapter, click handler and loader all share this
    	// one list.
    	mData 	= new ArrayList<JoinBean>();
    	xlistview = (XListView) findViewById(R.id.xlistview);
    	xlistview.setPullLoadEnable(true);
    	xlistview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				state=AppConfig.ON_REFRESH;
				xlistview.setPullLoadEnable(true);
				// Refresh resets to page 1 and re-enables load-more, which may have been turned
				// off after the last page.
				pgnm=1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				initDatas();
			}
			
			@Override
			public void onLoadMore() {
				state=AppConfig.ON_LOAD;
				// pgnm already points at the next page, since each successful load increments it.
				initDatas();
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = AppIntent.getUserCenterActivity(mContext);
				// pos - 1 maps the clicked list position to an mData index, so the first record is
				// expected at position 1.
				intent.putExtra("USER_ID", mData.get(pos-1).getUid());
				startActivity(intent);
			}
		});
    	mAdapter = new ShopAllRecordAdapter(mContext, mData);
    	xlistview.setAdapter(mAdapter);

    }

    @Override
    protected void initDatas() {
        loadData();
    }
    
    private void loadData() {
	        AsyncHttpClientUtil.getInstance(mContext).loadAllRecord(shopId, pgnm, new DefaultAsyncCallback(mContext,mloadingDialog){
	            @Override
	            public void onSuccess(String json) {
	                super.onSuccess(json);
	                System.out.println("商品详情所有参与记录"+json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						int code = jsonObject.getInt("code");
						if (code == AppCode.CODE_SUCCESS) {
							AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
							String data = jsonObject.getString("data");
							Type listType = new TypeToken<List<JoinBean>>() {}.getType();
							Gson gson = new Gson();
							List<JoinBean> list = gson.fromJson(data, listType);
							// The first page replaces the list; load-more appends the next page.
							if (pgnm == 1) {
								mData.clear();
							}
							mData.addAll(list);
							// Paging is checked only when count is non-empty; with count 25, 20
							// loaded rows keep load-more on, while 25 rows show the bottom marker
							// and turn it off.
							if ((jsonObject.getString("count")!=null)&&(!jsonObject.getString("count").equals(""))) {
								count = jsonObject.getString("count");
								if (mData.size() < Integer.valueOf(count)) {
									xlistview.setPullLoadEnable(true);
								}else {
									xlistview.BottomVisible(true);
									xlistview.setPullLoadEnable(false);
								}
							}
							mAdapter.updata(mData);
							xlistview.setxListViewItemNum(mData.size());
							// Incremented only on success, so a failed or rejected request is
							// retried with the same page.
							pgnm++;
						}else {
							// A non-success code with rows already shown just shows the bottom
							// marker; with no rows it shows the empty message and calls
							// goShopping.
							if (mData.size() > 0) {
								xlistview.BottomVisible(true);
							}else {
								xlistview.BottomVisible(false);
								TextView emptyTxt =(TextView) findViewById(R.id.view_empty_txt_1);
								emptyTxt.setText("还没有参与记录哦");
								AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
								
								goShopping();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						// Runs whether parsing succeeded or threw, so the list always leaves its
						// refreshing or loading state.
						onComplete(xlistview, state);
					}
	            }
	            @Override
	            public void onFail(int taskId, String msg) {
	                super.onFail(taskId, msg);
	                // Failures end the current load with the same state as successes.
	                onComplete(xlistview, state);
	            }

	        });
    }
}
