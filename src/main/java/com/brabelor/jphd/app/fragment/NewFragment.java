/*
 * Shows a paged list of items fetched from the server, filtered by a category chosen from a
 * slide-in panel, and opens a user or item screen on taps. onActivityCreated builds the views,
 * marks the first load, then requests both the first page and the category list. Refresh,
 * load-more, category taps, the retry button and a timed reload all adjust the shared pgnm,
 * cateID, state and isTimedReload fields and then call loadData. Each loadData call re-arms a
 * 20-second reload of page 1, which onPause cancels through stopReload.
 */
package com.brabelor.jphd.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.newest.Bean.NewBean;
import com.brabelor.jphd.app.activity.newest.adapter.NewListAdapter;
import com.brabelor.jphd.app.adapter.CateAdapter;
import com.brabelor.jphd.app.bean.AllShopCateBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.net.DefaultAsyncCallbackShare;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends BaseFragment {

	
	private List<AllShopCateBean> mCateData;
	private CateAdapter mCateAdapter;
	/**
	 * True while the category panel is open; the rightBtn listener toggles it and closeAllView
	 * clears it.
	 */
	private boolean isShowCate;
	
	private List<NewBean>mData;
	private XListView xlistview;
	private NewListAdapter mAdapter;
	private LoadingDialog mLoadingDlg;
	/**
	 * Next page to request. It is reset to 1 for a refresh, category change, timed reload or
	 * retry, and it advances only after a successful response.
	 */
	private int pgnm=1;
	/**
	 * One of the AppConfig load kinds, handed to onComplete so the list knows which kind of load
	 * just ended.
	 */
	private int state;
	View cateView;
	
	/**
	 * Category id sent with every page request; it starts as "0" until the user picks a category.
	 */
	private String cateID="0";
	
	/**
	 * Index into mCateData of the selected category, applied again whenever either list finishes
	 * loading.
	 */
	private int catePosition = 0;
	
	Handler handler = new Handler();
	
	/**
	 * True only while the pending request came from the timed reload; any user-started load sets
	 * it back to false.
	 */
	private boolean isTimedReload = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is set before initViews, which is called later from onActivityCreated and
		// builds the dialog and adapters with it.
		this.mContext = getActivity();
		return inflater.inflate(R.layout.fragment_new, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false,"最新揭晓");
		// initViews must run first because firstLoad and loadData use mData, mAdapter and
		// xlistview, which it creates.
		initViews();
		firstLoad();
		initDatas();
	}
	public void stopReload(){
		handler.removeCallbacks(thread);
	}

	public void closeView(){
		if (cateView!=null) {
			closeAllView(cateView);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopReload();
	}
	
	private void firstLoad(){
		// Marks the first load, so the onComplete call after the first response is told it ended a
		// first refresh.
		this.state=AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
	}
	
	@Override
	protected void initViews() {
		this.mLoadingDlg = new LoadingDialog(mContext);
		// The same dialog is passed to both request callbacks below.
		this.mLoadingDlg.show();
		
		cateView=findViewById(R.id.contanierCate);
		
		final RelativeLayout allClass = (RelativeLayout) findViewById(R.id.rightBtn);
		allClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the panel and the button's selected look together, so the button stays
				// highlighted while the panel is open.
				if (isShowCate) {
					allClass.setSelected(false);
					isShowCate = false;
				} else {
					allClass.setSelected(true);
					isShowCate = true;
				}
				AnimationUtil.toggleView(cateView,isShowCate);
			}
		});
		
		
		mCateData = new ArrayList<>();
		ListView CateListView=(ListView) findViewById(R.id.ListView_cate);
		mCateAdapter=new CateAdapter(mContext, this.mCateData);
		CateListView.setAdapter(mCateAdapter);
		CateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Remembered so the selection can be re-applied after either list reloads. The new
				// category is fetched from its first page.
				catePosition = position;
				pgnm = 1;
				// The tapped category's id is sent with the next request.
				cateID=mCateData.get(position).getCateid();
				mCateAdapter.setSelectPosition(position);
				setCateTxt(mCateData.get(position).getName());
				closeAllView(cateView);
				// Clears the old category's rows at once instead of leaving them visible until the
				// response arrives.
				mData.clear();
				mAdapter.notifyDataSetChanged();
				loadData();
			}
		});

		mData = new ArrayList<>();
		xlistview=(XListView) findViewById(R.id.xlistview);
		mAdapter=new NewListAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		xlistview.setPullLoadEnable(true);
		mAdapter.setOnNewListListener(new NewListAdapter.OnNewListListener() {
			@Override
			public void OnToUserCenter(int i) {
				Intent it= AppIntent.getUserCenterActivity(mContext);
				// i is the row index the adapter reports, used directly as an index into mData.
				it.putExtra("USER_ID",mData.get(i).getUid());
				startActivity(it);
			}
		});
		
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

				// Resetting isTimedReload lets this user-started load report completion to the list.
				state = AppConfig.ON_REFRESH;
				pgnm = 1;
				isTimedReload = false;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				loadData();
			}

			@Override
			public void onLoadMore() {

				state = AppConfig.ON_LOAD;
				isTimedReload = false;
				// pgnm is not reset here. For example, after pages 1 and 2 have loaded it is 3, so
				// page 3 is requested and appended.
				loadData();
			}

		});
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the XListView header, so data index is position-1. The header is
				// added as not selectable, so a tap on it does not reach here.
				if(mData.get(position-1).getType().equals("1")){
					Intent it=AppIntent.getShopResultActivity(mContext);
					it.putExtra("SHOP_ID", mData.get(position-1).getId());
					startActivity(it);
				}else{
					Intent it=AppIntent.getShopDetailsActivity(mContext);
					it.putExtra("SHOP_ID", mData.get(position-1).getId());
					startActivity(it);
				}
			}

		});
		findViewById(R.id.view_NoInternet_txt_goingSeting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The retry button reloads both the items and the categories from page 1, and
				// state keeps its last value.
				mData.clear();
				pgnm=1;
				initDatas();
			}
		});
	}

	@Override
	protected void initDatas() {

		loadData();
		loadClassData();
	}
	
	/**
	 * Used only as a Runnable for the handler and never started as a thread, so run() executes on
	 * the main looper. It sets isTimedReload so the timed reload skips onComplete and does not disturb
	 * the list header or footer.
	 */
	final Thread thread = new Thread(new Runnable() {
		public void run() {
			System.out.println("-------------最新跑 ："); 
			  
			isTimedReload = true;
			pgnm = 1;
			 loadData(); 
			
		}
    });

	/**
	 * Each call moves the one pending reload to 20 s ahead; removeCallbacks in stopReload clears it.
	 */
	private void loadData(){
		handler.removeCallbacks(thread);
		// run() calls loadData, which posts again, so the reload repeats every 20 s until
		// stopReload removes it.
		handler.postDelayed(thread, 20000);
	
		AsyncHttpClientUtil.getInstance(mContext).LoadNew(String.valueOf(pgnm),cateID,new DefaultAsyncCallbackShare(mContext, mLoadingDlg) {
			
			@Override
			public void onSuccess(String result) {

				
				super.onSuccess(result);
				
				try{
					// 隐藏其它视图
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierNoInternet), false);
					JSONObject obj = new JSONObject(result);
					System.out.println("最新揭晓的数据："+ result);
					// Any code other than success falls to the else branch, which treats the
					// response as no more data.
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data=obj.getString("data");
						
						// Page 1 (first load, refresh, category, timed reload) replaces the list;
						// load-more appends the next page.
						if (pgnm == 1) mData.clear();
						Type type=new TypeToken<List<NewBean>>(){}.getType();
						Gson gson=new Gson();
						List<NewBean>	NewList= gson.fromJson(data, type);

						mData.addAll(NewList);
						
						mAdapter.updata(mData);
						
						// A missing count key makes getString throw, which the JSONException catch
						// handles. For example, with count "25" and 20 rows, more pages can load;
						// at 25 rows pull-to-load is turned off and the bottom marker is shown.
						if(obj.getString("count")!=null&&!obj.getString("count").equals("")){
							String count=obj.getString("count");
							if(mData.size()<Integer.valueOf(count)){
								xlistview.setPullLoadEnable(true);
								xlistview.NoMoreVisible(false);
							}else{
								
								xlistview.BottomVisible(true);
								xlistview.setPullLoadEnable(false);
							}
							
						}
						
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);

						// Only a successful response advances the page, so after a failed
						// load-more the same page is requested again.
						pgnm++;
						xlistview.setxListViewItemNum(mData.size());
						
					}else{
						// If rows are already shown, the end of the list is shown; with no rows,
						// the empty view appears instead.
						if(mData.size()>0){
							xlistview.BottomVisible(true);
							xlistview.setPullLoadEnable(false);
						}else{
							 ((TextView)findViewById(R.id.view_empty_txt_1)).setText("暂时没有该类商品");
							AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
							goShopping();
							xlistview.BottomVisible(false);
							xlistview.setPullLoadEnable(false);
						}
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				} finally {

					if(!isTimedReload){
						onComplete(xlistview, state);
					}
					
				// Restores the highlighted category and its title after each load.
				// catePosition must still be a valid index into mCateData.
				if (mCateData.size()>0) {
					mCateAdapter.setSelectPosition(catePosition);
					setCateTxt(mCateData.get(catePosition).getName());
				}
				}}
			
			
			@Override
			public void onFail(int status, String msg) {
				super.onFail(status, msg);
				// Unlike onSuccess, this calls onComplete even when the failed request was a timed
				// reload.
				onComplete(xlistview, state);
				
				// The no-internet view replaces the list only when nothing has been loaded, so
				// rows already shown stay put after a failure.
				if(	mData ==null||	mData.size()<=0)
				{
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierNoInternet), true);
				}
					
			}
		});
	}

	private void loadClassData() {
		AsyncHttpClientUtil.getInstance(mContext).loadClassify(new DefaultAsyncCallback(mContext, mLoadingDlg) {

			@Override
			public void onSuccess(String result) {
				
				super.onSuccess(result);
				
				System.out.println("所有商品分类："+result);
				
				try {
					// list stays empty for a non-success code, so the steps below then leave
					// mCateData empty.
					List<AllShopCateBean> list=new ArrayList<>();
					List<AllShopCateBean> firstCates=new ArrayList<>();
					List<AllShopCateBean> otherCates=new ArrayList<>();
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS){
						Type type = new TypeToken<List<AllShopCateBean>>(){}.getType();
						Gson gson = new Gson();
						list = gson.fromJson(obj.getString("data"), type);
					}
					
					for (int i = 0; i < list.size(); i++) {
						// Type "2" categories go first and all others follow, each group keeping
						// the server's order. For example, types 1,2,1,2 become the second,
						// fourth, first and third items.
						if(list.get(i).getType().equals("2")){
							firstCates.add(list.get(i));
						}else{
							otherCates.add(list.get(i));
						}
						
					}
					mCateData.clear();
					mCateData.addAll(firstCates);
					mCateData.addAll(otherCates);
					mCateAdapter.updata(mCateData);
					
				} catch (JSONException e) {
					// malformed response: keep the current categories
				} finally {
					
					// catePosition may come from an earlier list. If the new list is shorter,
					// get(catePosition) throws.
					if (mCateData.size()>0) {
						mCateAdapter.setSelectPosition(catePosition);
						setCateTxt(mCateData.get(catePosition).getName());
					}
				}
			}});	
	}
	private void closeAllView(View v) {
		// Does nothing when the panel is already closed, so callers need not check isShowCate.
		if (isShowCate) {
			isShowCate = false;
			AnimationUtil.toggleView(v, false);
		}
	}
		private void setCateTxt(String str) {
		// The allClassfy text shows the name of the selected category.
		TextView text = (TextView) findViewById(R.id.allClassfy);
		text.setText(str);
	}
}
