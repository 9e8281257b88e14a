/*
 * Shows the shop home page and keeps it filled from seven separate HTTP requests: focus ads,
 * categories, the main shop list, popular, new, recommended and bask posts. initViews creates the
 * lists and the single HomeAdapter, so it must run before onResume, which resets the paging fields
 * and fires every request through initDatas. Each callback parses the response's "data" array with
 * Gson into its own list field, pushes that list to the adapter and ends the list's refresh or
 * load state with onComplete. The shop-list request also re-posts itself on a Handler every 10
 * seconds until stopReload cancels it. The adapter's click callbacks read those same list fields
 * by index to build the next Intent.
 */
package com.brabelor.jphd.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.HomeAdapter;
import com.brabelor.jphd.app.bean.CateBean;
import com.brabelor.jphd.app.bean.FocusAdBean;
import com.brabelor.jphd.app.bean.HomeBaskBean;
import com.brabelor.jphd.app.bean.HomeShopBean;
import com.brabelor.jphd.app.bean.HomeXiangouBean;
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
 * 首页
 */
public class HomeFragment extends BaseFragment implements Runnable {

	private HomeAdapter mAdapter;
	private XListView xlistview;
	private LoadingDialog mLoadingDlg;
	private View cartEndLoacition;
	/**
	 * Either AppConfig.ON_REFRESH or ON_LOAD; every callback passes it to onComplete, so it must
	 * be set before a load starts.
	 */
	private int state;
	/**
	 * Page counter: reset to 1 on resume, refresh and retry, and raised by one after each
	 * successful shop-list response.
	 */
	private int pgnm = 1;

	private List<CateBean> mCateData;
	private List<HomeShopBean> mData;
	private List<HomeShopBean> mPopShopData;
	private List<HomeShopBean> mNewShopData;
	/**
	 * Stays null until the first successful ad response; the ad failure handler relies on that to
	 * tell "never loaded" apart from "loaded".
	 */
	private List<FocusAdBean> mFocusAdData;
	private List<HomeBaskBean> mBaskData;
	private List<HomeXiangouBean> mXiangouData;
	/**
	 * Reset to "10" in the same places that reset pgnm.
	 */
	private String order = "10";
	private String questionUrl = "";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(true, "");
		// onActivityCreated runs after onCreateView, so getView() inside initViews already returns
		// the inflated layout.
		initViews();
	}

	/**
	 * 左上角“分类”打开商品分类
	 */
	@Override
	protected void leftNavBack() {
		startActivity(AppIntent.getClassifyActivity(mContext));
	}

	@Override
	public void onResume() {
		super.onResume();
		state = AppConfig.ON_REFRESH;
		order = "10";
		pgnm = 1;
		// mAdapter is created in initViews during onActivityCreated, which precedes onResume, so
		// it is non-null here.
		mAdapter.notifyDataSetChanged();
		initDatas();
	}

	/**
	 * Removes any pending run of the reload runnable; callers invoke it before loadShopList posts
	 * a new one, so at most one 10-second reload stays queued.
	 */
	public void stopReload(){
		handler.removeCallbacks(thread);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the reload timer while the page is hidden; the next onResume starts it again
		// through initDatas.
		stopReload();
	}

	/**
	 * The lists are created here, before onResume first loads them. The loading dialog shown
	 * here is handed to the shop-list callback.
	 */
	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		mLoadingDlg.show();
		cartEndLoacition = findViewById(R.id.cartEndLoacition);
		mData = new ArrayList<HomeShopBean>();
		mPopShopData = new ArrayList<HomeShopBean>();
		mNewShopData = new ArrayList<HomeShopBean>();
		mBaskData = new ArrayList<HomeBaskBean>();
		mXiangouData = new ArrayList<HomeXiangouBean>();
		//搜索
		findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到搜索
				Intent intent = AppIntent.getSearchActivity(mContext);
				startActivity(intent);

			}
		});
		xlistview = (XListView) getView().findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable( false); //false时上拉不加载更多数据
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Without stopReload the pending run and the new loadShopList call would each
				// re-post themselves, giving two overlapping reload chains.
				stopReload();
				state = AppConfig.ON_REFRESH;
				order = "10";
				pgnm = 1;
				initDatas();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLoadMore() {
				stopReload();
				// Only the shop list is reloaded on load-more; the other sections keep their
				// current data.
				state = AppConfig.ON_LOAD;
				loadShopList();
			}
		});

		// mData is later replaced rather than filled in place, so new data reaches the adapter
		// through its update methods, not through this reference.
		mAdapter = new HomeAdapter(getActivity(), mData);

		xlistview.setAdapter(mAdapter);

		// Item点击属性
		mAdapter.setOnHomeListener(new HomeAdapter.OnHomeListener() {

			// 焦点图点击
			@Override
			public void onAd(int i) {
				// type = 3 跳转商品 4=跳转到搜索结果界面 否则跳转链接
				// val = 商品ID
				if (mFocusAdData.get(i).getType().equals("3")) {

					// Ad type "3" treats val as a shop id, "4" as search text, and any other type
					// as a URL for the in-app web page.
					Intent intent = AppIntent.getShopDetailsActivity(mContext);
					intent.putExtra("SHOP_ID", mFocusAdData.get(i).getVal());
					startActivity(intent);
				} else if (mFocusAdData.get(i).getType().equals("4")) {

					Intent intent = AppIntent.getSearchResultListActivity(mContext);
					intent.putExtra("SEARCH_INFO", mFocusAdData.get(i).getVal());
					startActivity(intent);
				} else {
					// 跳转到H5
					Intent intent = AppIntent.getInnerWebActivity(mContext);
					intent.putExtra("KEY_URL", mFocusAdData.get(i).getVal());
					startActivity(intent);
				}
			}

			/**
			 * 分类点击
			 */
			@Override
			public void onCate(int which, int i) {
				// The switch uses the item index i; which is not read here. For example, index 0
				// opens all goods with category "0" and order "30".
				switch (i) {

				case 0:
					// 全部商品
					toAllShopFragment("0", "30");
					break;
				case 1:
					// 晒哄买单
					Intent intent = AppIntent.getBaskListActivity(getActivity());
					startActivity(intent);
					break;
				case 2:
					// 夺宝记录
					Intent recordIntent = null;
					// The record and recharge entries need a logged-in user; a null MyApp.uid
					// sends the user to the login screen instead.
					if(MyApp.uid != null) {
						recordIntent = 	AppIntent.getIndianaRecordActivity(getActivity());
					}else {
						recordIntent = 	AppIntent.getLoginActivity(getActivity());
					}
					startActivity(recordIntent);
					break;
				case 3:
					// 充值中心
					Intent rechargeIntent=null;
					if(MyApp.uid != null) {
						rechargeIntent= 	AppIntent.getRechargeActivity(getActivity());
					}else {
						rechargeIntent= 	AppIntent.getLoginActivity(getActivity());
					}
					startActivity(rechargeIntent);
					break;
				default:
					break;
				}
			}

			// 最新揭晓点击
			@Override
			public void onNewJiexiaoShop(int which, int i) {
				// which 1 is the section header and which 2 is an item at index i of mData.
				switch (which) {

				case 1:
					Intent intent = AppIntent.getMainActivity(mContext);
					intent.putExtra("KEY_ACTION", 2);

					// CLEAR_TOP together with SINGLE_TOP returns to an existing main activity and
					// hands it this Intent instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					startActivity(intent);
					break;

				case 2:

					// 第二项为商品
					if (mData.get(i).getType() != null) {

						// Types "0" and "2" both open shop details and "1" opens the draw result;
						// any other type, or a null type, does nothing.
						if (mData.get(i).getType().equals("0")) {

							// 进入商品详情 传递商品ID
							Intent detailIntent = AppIntent.getShopDetailsActivity(mContext);
							detailIntent.putExtra("SHOP_ID", mData.get(i).getId());
							startActivity(detailIntent);

						} else if (mData.get(i).getType().equals("1")) {

							// 进入揭晓结果 传递商品ID
							Intent resultIntent = AppIntent.getShopResultActivity(mContext);
							resultIntent.putExtra("SHOP_ID", mData.get(i).getId());
							startActivity(resultIntent);
						} else if (mData.get(i).getType().equals("2")) {

							// 即将揭晓 进入商品详情
							Intent detailIntent = AppIntent.getShopDetailsActivity(mContext);
							detailIntent.putExtra("SHOP_ID", mData.get(i).getId());
							startActivity(detailIntent);
						}
					}
					break;

				default:
					break;
				}
			}

			// 热门点击
			@Override
			public void onPopShop(int which, int i) {
				switch (which) {

				case 1:
					// 跳转到所有商品 order = 10
					toAllShopFragment("0", "10");
					break;

				case 2:
					// 热气商品 进入详情
					Intent intent = AppIntent.getShopDetailsActivity(mContext);
					intent.putExtra("SHOP_ID", mPopShopData.get(i).getId());
					startActivity(intent);
					break;

				default:
					break;
				}
			}

			// 新品点击
			@Override
			public void onNewShop(int which, int i) {
				switch (which) {

				case 1:
					// 跳转到所有商品 order = 20
					toAllShopFragment("0", "20");
					break;

				case 2:
					// 新品商品 进入详情
					Intent intent = AppIntent.getShopDetailsActivity(mContext);
					intent.putExtra("SHOP_ID", mNewShopData.get(i).getId());
					startActivity(intent);
					break;

				default:
					break;
				}
			}

			// 哄哄推荐点击
			@Override
			public void onXiangou(int which, int i) {
				switch (which) {

				case 1:
					// 跳转到所有商品 order = 30 传递的是小分类id
					toAllShopFragment(mXiangouData.get(i).getCateid(), "30");
					break;

				case 2:
					// 点击 跳转到所有商品 order = 30 传递的是小分类id
					toAllShopFragment(mXiangouData.get(i).getCateid(), "30");
					break;

				default:
					break;
				}
			}

			// 晒哄买单点击
			@Override
			public void onBaskShop(int which, int i) {

				// Stays null for any unknown which, so the null check below skips startActivity.
				Intent intent = null;
				switch (which) {

				case 1:
					// 晒哄买单列表
					intent = AppIntent.getBaskListActivity(mContext);
					break;

				case 2:
					// 点击评论图片
					intent = AppIntent.getBaskDetailsActivity(mContext);
					intent.putExtra("BASK_ID", mBaskData.get(i).getSd_id());
					break;

				case 3:
					// 首图 前往详情页
					intent = AppIntent.getBaskDetailsActivity(mContext);
					intent.putExtra("BASK_ID", mBaskData.get(i).getSd_id());
					break;

				default:
					break;
				}

				if (intent != null) {

					startActivity(intent);
				}
			}
		});

		findViewById(R.id.view_NoInternet_txt_goingSeting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry button on the no-internet view shows the list again and repeats the
				// full seven-request load.
				stopReload();
				xlistview.setVisibility(View.VISIBLE);
				order = "10";
				pgnm = 1;
				initDatas();
			}
		});
	}

	@Override
	protected void initDatas() {
		// initDatas always runs as a refresh, even when called from the retry button.
		state = AppConfig.ON_REFRESH;
		firstLoad();
	}

	private void firstLoad() {

		// The seven requests run concurrently and can finish in any order; each callback updates
		// only its own adapter section.
		loadListFocusAd();
		loadCate();
		loadShopList();
		loadPopShopList();
		loadNewShopList();
		loadXiangouList();
		loadBaskList();
	}

	private void loadListFocusAd() {

		AsyncHttpClientUtil.getInstance(mContext).loadAds(new DefaultAsyncCallback(getActivity()) {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {

					// Any successful response hides the no-internet view, even before its code is
					// checked.
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierNoInternet), false);
					JSONObject obj = new JSONObject(s);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = obj.getString("data");
						Type listType = new TypeToken<List<FocusAdBean>>() {
						}.getType();
						Gson gson = new Gson();
						mFocusAdData = gson.fromJson(data, listType);
						mAdapter.updateFocusAds(mFocusAdData);
						// Unlike the other loaders, onComplete runs only when the code matches
						// CODE_SUCCESS.
						onComplete(xlistview, state);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				// The no-internet view replaces the list only if no ads were ever loaded; after an
				// earlier success, a failed request keeps the old content.
				if (mFocusAdData == null || mFocusAdData.size() <= 0) {

					xlistview.setVisibility(View.GONE);
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierNoInternet), true);
				}
			}

		});
	}

	private void loadCate() {

		AsyncHttpClientUtil.getInstance(mContext).loadCates(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = obj.getString("data");
						Type listType = new TypeToken<List<CateBean>>() {
						}.getType();
						Gson gson = new Gson();
						// A JSONException is ignored, so mCateData and the adapter keep their
						// earlier contents.
						mCateData = gson.fromJson(data, listType);
						mAdapter.updateCate(mCateData);
					}
				} catch (JSONException e) {

				} finally {

					// In finally so the pull indicator ends whether parsing succeeds or fails.
					onComplete(xlistview, state);
				}
			}

		});
	}

	// 1.加载商品列表
	private void loadShopList() {

		// Queues this same method to run again in 10 s on the handler's thread. Each run re-queues
		// itself, which gives a steady 10-second reload until stopReload removes it.
		handler.postDelayed(thread, 10000);
		AsyncHttpClientUtil.getInstance(mContext).loadHomeNewShopList(new DefaultAsyncCallback(mContext,mLoadingDlg) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {

					JSONObject obj = new JSONObject(t);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = obj.getString("data");
						Type listType = new TypeToken<List<HomeShopBean>>() {
						}.getType();
						Gson gson = new Gson();
						// mData is replaced by the parsed list rather than appended to, so each
						// response shows only the latest page.
						mData = gson.fromJson(data, listType);
						// updataNewshopCate is given the new list reference, since the adapter's
						// original mData list is no longer the one in use.
						mAdapter.updataNewshopCate(mData);
						// Tells the list view the current item count, for example 8 after a
						// response with eight shops.
						xlistview.setxListViewItemNum(mData.size());
						// Example: after onResume pgnm is 1; the first success makes it 2 and each
						// later 10-second reload adds one more.
						pgnm++;
						
					}

				} catch (JSONException e) {

				} finally {

					onComplete(xlistview, state);
				}
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				// Failures also call onComplete so the refresh or load indicator does not spin
				// forever.
				onComplete(xlistview, state);
			}

		});
	}

	// 2.加载热门商品
	private void loadPopShopList() {

		AsyncHttpClientUtil.getInstance(mContext).loadHomePopList(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = obj.getString("data");
						Type listType = new TypeToken<List<HomeShopBean>>() {
						}.getType();
						Gson gson = new Gson();
						// Same pattern as the other section loaders: replace the field, push it to
						// the adapter, and finish the state in finally.
						mPopShopData = gson.fromJson(data, listType);
						mAdapter.updataPopShopCate(mPopShopData);
					}

				} catch (JSONException e) {

				} finally {
					onComplete(xlistview, state);
				}
			}

		});
	}

	// 3. 加载新品商品
	private void loadNewShopList() {

		AsyncHttpClientUtil.getInstance(mContext).loadHomeNewList(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = obj.getString("data");
						Type listType = new TypeToken<List<HomeShopBean>>() {
						}.getType();
						Gson gson = new Gson();
						mNewShopData = gson.fromJson(data, listType);
						mAdapter.updataNewShopCate(mNewShopData);
					}

				} catch (JSONException e) {

				} finally {
					onComplete(xlistview, state);
				}
			}

		});
	}

	// 4. 加载哄哄推荐
	private void loadXiangouList() {

		AsyncHttpClientUtil.getInstance(mContext).loadHomeXiangou(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = obj.getString("data");
						Type listType = new TypeToken<List<HomeXiangouBean>>() {
						}.getType();
						Gson gson = new Gson();
						mXiangouData = gson.fromJson(data, listType);
						mAdapter.updataXiangouCate(mXiangouData);
					}

				} catch (JSONException e) {

				} finally {
					onComplete(xlistview, state);
				}
			}

		});
	}

	// 5. 加载晒哄买单
	private void loadBaskList() {

		AsyncHttpClientUtil.getInstance(mContext).loadHomeBask(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = obj.getString("data");
						Type listType = new TypeToken<List<HomeBaskBean>>() {
						}.getType();
						Gson gson = new Gson();
						mBaskData = gson.fromJson(data, listType);
						mAdapter.updataBaskShopCate(mBaskData);
					}

				} catch (JSONException e) {

				} finally {
					onComplete(xlistview, state);
				}
			}

		});
	}

	//--------定时执行------------
	int num = 0;
	/**
	 * This Thread object is only posted to the handler as a Runnable, so its run() executes on the
	 * handler's thread and calls loadShopList, which queues the next run.
	 */
	final Thread thread = new Thread(new Runnable() {			
		@Override
		public void run() {
			System.out.println("-------------首页跑 ："  );
			loadShopList(); 
		}
	});
	/**
	 * Created with no arguments at construction, so it uses the Looper of the thread that built
	 * the fragment; stopReload removes from this same handler.
	 */
	Handler handler = new Handler(); 
	@Override
	public void run() {
		// Sends a message with what = 1 to the same handler used by the reload timer.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * 进入商品列表界面(传值)
	 * @param cateId 分类id
	 * @param order 排序 10 热气  20 新品 30 哄哄
	 */
	private void toAllShopFragment(String cateId,String order) {

		// KEY_ACTION 1 makes the main activity show the goods list with the given category and
		// order; for example, the new-goods header sends ("0", "20").
		Intent intent = AppIntent.getMainActivity(mContext);
		intent.putExtra("KEY_ACTION", 1);
		intent.putExtra("KEY_CATEID",cateId);
		intent.putExtra("KEY_ORDER",order);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

}
