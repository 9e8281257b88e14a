/*
 * Shows a paged product list filtered by a category id (class_tid) and a sort code (order), with
 * category and sort drop-down panels opened by two buttons. initViews wires the panels, adapters
 * and list listeners. onResume then clears the list, sets pgnm to 1 and calls initDatas, which
 * fetches the category list and the first product page. Each successful page is appended to mData
 * and advances pgnm, and the server's "count" decides whether load-more stays enabled. state
 * records whether a request came from first load, refresh or load-more, so onComplete stops the
 * matching list indicator.
 */
package com.brabelor.jphd.app.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.MainActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.CateAdapter;
import com.brabelor.jphd.app.adapter.IProductListAdapter;
import com.brabelor.jphd.app.adapter.SortAdapter;
import com.brabelor.jphd.app.bean.AllShopCateBean;
import com.brabelor.jphd.app.bean.IProductListBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AddCartAnimationUtil;
import com.brabelor.jphd.app.util.AnimationUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllShopFragment extends BaseFragment
{

	private XListView xlistview;
	private int state;// 标志位 0是初始第一次加载 1是刷新 2是加载更多
	/**
	 * Holds the next page to request: every reload path sets it to 1, and only a successful
	 * loadDataInfo page increments it.
	 */
	private int pgnm;// 页码
	// 活动弹窗
	private boolean isShowCate=false ,isShowSort=false;
	private LoadingDialog mLoadingDlg;
	View sortView;
	View cateView;
	// 外部参数
	private String sort="0";
	private String order;
	/**
	 * mSortNum indexes rows of AppConfig.SORTDATA, and mCateNum indexes mCateData.
	 */
	private int mSortNum=0, mCateNum=0;
	/**
	 * Set once a loaded category matches class_tid, which keeps loadClassifyData from falling back
	 * to the first category.
	 */
	private boolean isCateChange=false;

	// adapter
	private IProductListAdapter mAdapter;
	private SortAdapter mSortAdapter;
	private CateAdapter mCateAdapter;
	// 传入参数
	private String class_tid;
	private String class_name;
	// ListView Bean数据
	private List<AllShopCateBean> mCateData;
	private List<IProductListBean> mData; // 列表数据
	// 商品添加动画
	private int w;
	/**
	 * Target view where the add-to-cart animation ends.
	 */
	private View cartEndLoacition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_allshop, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initNav("全部商品");
		initViews();
		// initViews must run first, because firstLoad uses mData, mAdapter and xlistview, which it
		// creates.
		firstLoad();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reapplies mSortNum, which setCateID may have changed while the fragment was hidden, then
		// reloads from page 1 with the current class_tid and order.
		closeAllView(cateView, sortView);
		mSortAdapter.setSelectPosition(mSortNum);
		setSortTxt(AppConfig.SORTDATA[mSortNum][1]);
		xlistview.NoMoreVisible(false);
		xlistview.setPullLoadEnable(true);
		mData.clear();
		mAdapter.notifyDataSetChanged();
		pgnm=1;
		initDatas();
	}
	/**
	 * 外部调用接口设置分类
	 * @param cateid
	 */
	public void setCateID(String cateid,String newOrder,int type) 
    {
		// Type 1 changes nothing. Type 2 resets the sort to row 0, then maps order codes to
		// SORTDATA rows: "10"→1, "20"→4, "30"→0, "40"→2, "50"→3. Any other code keeps row 0. No
		// request is made here; the new values take effect at the next onResume.
		if(type==1)
		{
			
		}
		else if(type==2)
		{
			mSortNum=0;
			if(cateid!=null)
			{
				class_tid=cateid;
			}
			if(newOrder!=null)
			{
				order=newOrder;
				if(newOrder.equals("10"))
				{
					mSortNum=1;
				}
				else if(newOrder.equals("20"))
				{
					mSortNum=4;
				}
				else if(newOrder.equals("30"))
				{
					mSortNum=0;
				}
				else if(newOrder.equals("40"))
				{
					mSortNum=2;
				}
				else if(newOrder.equals("50"))
				{
					mSortNum=3;
				}
			}
		}
		
		closeAllView(cateView, sortView);
    }

	private void firstLoad()
	{
		// Marks the next completion as a first refresh, so onComplete calls updateBack instead of
		// stopping load-more.
		state=AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
	}
	
	@Override
	protected void initViews()
	{
		mLoadingDlg = new LoadingDialog(mContext);
		// Shown before any request and handed to every request callback.
		mLoadingDlg.show();
		cateView = findViewById(R.id.contanierCate);
		sortView = findViewById(R.id.contanierSort);
		final View cateBtn = findViewById(R.id.Btn_cate);
		final View sortBtn = findViewById(R.id.Btn_sort);
		cartEndLoacition = findViewById(R.id.cartEndLoacition);
		// Tapping the panel's own container area closes it.
		cateView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				isShowCate=false;
				AnimationUtil.toggleView(cateView, isShowCate);
			}
		});
		sortView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				isShowSort=false;
				AnimationUtil.toggleView(sortView, isShowSort);
			}
		});
		// Opening one panel first deselects the other button and closes the other panel through
		// closeAllView. Closing only clears this panel's flag before the toggle.
		cateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(isShowCate)
				{
					cateBtn.setSelected(false);
					isShowCate=false;
				}
				else
				{
					sortBtn.setSelected(false);
					cateBtn.setSelected(true);
					closeAllView(cateView, sortView);
					isShowCate=true;
				}
				AnimationUtil.toggleView(cateView, isShowCate);
			}
		});
		sortBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(isShowSort)
				{
					sortBtn.setSelected(false);
					isShowSort=false;
				}
				else
				{
					cateBtn.setSelected(false);
					sortBtn.setSelected(true);
					closeAllView(cateView, sortView);
					isShowSort=true;
				}
				AnimationUtil.toggleView(sortView, isShowSort);
			}
		});
		
		// 初始化分类列表
		mCateData = new ArrayList<AllShopCateBean>();
		ListView CateListView = (ListView) findViewById(R.id.ListView_cate);
		mCateAdapter = new CateAdapter(mContext,mCateData);
		CateListView.setAdapter(mCateAdapter);
		CateListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A category tap records the selection, updates the label and nav title, and
				// reloads from page 1. state is left as it was, so onComplete uses the last value.
				mCateNum=position;
				class_tid=mCateData.get(position).getCateid();
				mCateAdapter.setSelectPosition(position);
				setCateTxt(mCateData.get(position).getName());
				initNav(mCateData.get(position).getName());
				closeAllView(cateView, sortView);
				mData.clear();
				mAdapter.notifyDataSetChanged();
				pgnm=1;
				loadDataInfo();
			}
		});
		
		// 初始化排序列表
		mSortAdapter = new SortAdapter(mContext, AppConfig.SORTDATA);
		ListView sortListView = (ListView) findViewById(R.id.ListView_sort);
		sortListView.setAdapter(mSortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A sort tap resets paging and reloads through loadDataInfo, like a category tap.
				mSortNum=position;
				mSortAdapter.setSelectPosition(position);
				setSortTxt(AppConfig.SORTDATA[position][1]);
				// Column 0 of a SORTDATA row is the order code sent to the server, and column 1 is
				// the label shown.
				order=AppConfig.SORTDATA[position][0];
				isShowSort=false;
				sortBtn.setSelected(false);
				AnimationUtil.toggleView(sortView, isShowSort);
				mData.clear();
				mAdapter.notifyDataSetChanged();
				pgnm=1;
				loadDataInfo();
			}
		});
		
		xlistview = (XListView) findViewById(R.id.xlistview);
		mData = new ArrayList<IProductListBean>();
		mAdapter = new IProductListAdapter(mData, mContext);
		xlistview.setAdapter(mAdapter);
		mAdapter.setOnAllShopListener(new IProductListAdapter.OnAllShopListener()
		{
			
			@Override
			public void onAddCar(Drawable drawable, int position, int[] start_location)
			{
				AddCartAnimationUtil.doAnim(mContext, drawable, start_location, cartEndLoacition, getActivity());
				// Only xiangou "1" is written with zongrenshu for both quantity arguments. Every
				// other value writes minNumber and yunjiage.
				if(mData.get(position).getXiangou().equals("1"))
				{
					SharedPreferencesUtil.writeCar(mContext, mData.get(position).getId(), 
							mData.get(position).getZongrenshu(), mData.get(position).getZongrenshu());
				}
				else if(mData.get(position).getXiangou().equals("2"))
				{
					SharedPreferencesUtil.writeCar(mContext, mData.get(position).getId(), 
							mData.get(position).getMinNumber(),mData.get(position).getYunjiage());
				}
				else 
				{
					SharedPreferencesUtil.writeCar(mContext, mData.get(position).getId(), 
							mData.get(position).getMinNumber(),mData.get(position).getYunjiage());
				}
				((MainActivity) getActivity()).upCarnum();
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				state = AppConfig.ON_REFRESH;
				pgnm=1;
				// mData is emptied before the request, so the returned page 1 is appended to an
				// empty list.
				mData.clear();
				loadDataInfo();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLoadMore()
			{
				// mData and pgnm are kept, so the response appends the next page after the items
				// already shown.
				state = AppConfig.ON_LOAD;
				loadDataInfo();
			}

		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = AppIntent.getShopDetailsActivity(mContext);
				// List positions are one ahead of mData, so position 1 opens mData[0].
				intent.putExtra("SHOP_ID",mData.get(--position).getId());
				startActivity(intent);
			}
		});
		View rightBtn = findViewById(R.id.Nav_Allshop_search);
		rightBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = AppIntent.getSearchActivity(mContext);
				startActivity(intent);
			}
		});
		findViewById(R.id.view_NoInternet_txt_goingSeting).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The retry button on the no-network view reruns both the category and product
				// requests.
				initDatas();
			}
		});
	}

	@Override
	protected void initDatas()
	{
		// Both requests start together and complete independently in their own callbacks.
		loadClassifyData();
		loadDataInfo();
	}

	private void loadClassifyData()
	{
		AsyncHttpClientUtil.getInstance(mContext).loadClassify(new DefaultAsyncCallback(mContext, mLoadingDlg)
		{
			@Override
			public void onSuccess(String json)
			{
				super.onSuccess(json);
				// If the code is not success, data stays empty, and mCateData ends up cleared.
				List<AllShopCateBean> data = new ArrayList<AllShopCateBean>();
				List<AllShopCateBean> firstCates = new ArrayList<AllShopCateBean>();
				List<AllShopCateBean> otherCates = new ArrayList<AllShopCateBean>();
				try
				{
					JSONObject response = new JSONObject(json);
					int code = response.getInt("code");
					if (code == AppCode.CODE_SUCCESS)
					{
						Type type = new TypeToken<List<AllShopCateBean>>() {}.getType();
						data = new Gson().fromJson(response.getString("data"), type);
					}
					// Stable partition: entries of type "2" go first, then the rest, each keeping
					// server order. For example, types [1,2,3,2] at a,b,c,d become b,d,a,c.
					for(int i=0;i<data.size();i++)
					{
						if(data.get(i).getType().equals("2"))
						{
							firstCates.add(data.get(i));
						}
						else
						{
							otherCates.add(data.get(i));
						}
					}
					mCateData.clear();
					mCateData.addAll(firstCates);
					mCateData.addAll(otherCates);
					for(int i=0;i<mCateData.size();i++)
					{
						// No break, so if several entries match class_tid, the last match is
						// selected.
						if(mCateData.get(i).getCateid().equals(class_tid))
						{
							mCateNum=i;
							setCateTxt(mCateData.get(mCateNum).getName());
							mCateAdapter.setSelectPosition(mCateNum);
							isCateChange=true;
						}
					}
					// 未匹配到分类时默认选中第一项
					if(!isCateChange && !mCateData.isEmpty())
					{
						mCateNum=0;
						setCateTxt(mCateData.get(mCateNum).getName());
						mCateAdapter.setSelectPosition(mCateNum);
						isCateChange=false;
					}
					mCateAdapter.updata(mCateData);
				}catch (JSONException e){}
			}

			@Override
			public void onFail(int code, String msg)
			{
				super.onFail(code, msg);
			}

		});
	}
	private void loadDataInfo()
	{
		// Requests page pgnm for the current class_tid and order. Results are appended, so callers
		// that restart the list must clear mData first.
		AsyncHttpClientUtil.getInstance(mContext).loadClassifyList(class_tid,order,pgnm, new DefaultAsyncCallback(mContext, mLoadingDlg)
		{
			@Override
			public void onSuccess(String json)
			{
				super.onSuccess(json);
				JSONObject response;
				try
				{
					response = new JSONObject(json);
					int code = response.getInt("code");
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierNoInternet), false);
					if (code == AppCode.CODE_SUCCESS)
					{
						String data = response.getString("data");
						Type type = new TypeToken<List<IProductListBean>>() {}.getType();
						List<IProductListBean> page = new Gson().fromJson(data, type);
						
						mData.addAll(page);
						if (response.getString("count") != null && !response.getString("count").equals(""))
						{
							String count = response.getString("count");
							// Example with count "25" and pages of 10: after page 2, 20<25 keeps
							// load-more on. After page 3 adds 5, 25 is not less than 25, so the
							// bottom marker shows and load-more is disabled.
							if (mData.size() < Integer.valueOf(count))
							{
								xlistview.NoMoreVisible(false);
								xlistview.setPullLoadEnable(true);
							}
							else
							{
								xlistview.BottomVisible(true);
								xlistview.setPullLoadEnable(false);
							}
						}
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
						mAdapter.updata(mData);
						xlistview.setxListViewItemNum(mData.size());
						// Advancing only on success means a failed page is requested again on the
						// next load-more.
						++pgnm;
					}
					else
					{
						// A non-success code with items already shown is treated as the end of the
						// list. With nothing shown, the empty view appears with its shopping
						// button.
						if(mData.size()>0)
						{
							xlistview.BottomVisible(true);
							xlistview.setPullLoadEnable(false);
						}
						else
						{
							((TextView) findViewById(R.id.view_empty_txt_1)).setText("暂时没有该类商品");
							AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
							goShopping();
							xlistview.BottomVisible(false);
							xlistview.setPullLoadEnable(false);
						}
					}
				}catch (JSONException e){e.printStackTrace(); onFail(0, json);}
				finally
				{
					onComplete(xlistview, state);
				}
			}

			@Override
			public void onFail(int code, String msg)
			{
				super.onFail(code, msg);
				onComplete(xlistview, state);
				// When items are already shown they stay visible; the no-network view appears only
				// for an empty list.
				if (mData != null && mData.size()>0)
				{}
				else
				{
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierNoInternet), true);
				}
			}
		});
	}
	private void loadShopList()
	{
		// Sends pgnm as a string and handles the code like loadDataInfo. It does not advance pgnm
		// or set the list's item count. A JSON error shows the no-network view only when the list
		// is empty.
		AsyncHttpClientUtil.getInstance(mContext).loadShopList(class_tid,order,String.valueOf(pgnm),
		new DefaultAsyncCallback(mContext, mLoadingDlg)
				{
					@Override
					public void onSuccess(String json)
					{
						super.onSuccess(json);
						List<IProductListBean> data = new ArrayList<IProductListBean>();
						JSONObject response;
						try
						{
							response = new JSONObject(json);
							int code = response.getInt("code");
							if (code == AppCode.CODE_SUCCESS)
							{
								Type type = new TypeToken<List<IProductListBean>>() {}.getType();
								data = new Gson().fromJson(response.getString("data"), type);
								mData.addAll(data);
								if (response.getString("count") != null && !response.getString("count").equals(""))
								{
									String count = response.getString("count");
									if (mData.size() < Integer.valueOf(count))
									{
										xlistview.NoMoreVisible(false);
										xlistview.setPullLoadEnable(true);
									}
									else
									{
										xlistview.BottomVisible(true);
										xlistview.setPullLoadEnable(false);
									}
								}
								AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
								mAdapter.updata(mData);
							}
							else
							{
								if(mData.size()>0)
								{
									xlistview.BottomVisible(true);
									xlistview.setPullLoadEnable(false);
								}
								else
								{
									((TextView) findViewById(R.id.view_empty_txt_1)).setText("暂时没有该类商品");
									AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), true);
									goShopping();
									xlistview.BottomVisible(false);
									xlistview.setPullLoadEnable(false);
								}
							}
						}catch (JSONException e){
							if(mData.size()<=0) AnimationUtil.toggleEmptyView(findViewById(R.id.contanierNoInternet), true);
						}
						finally
						{
							onComplete(xlistview, state);
						}
					}
				});
	}
	/**
	 * Closes only the panels whose flags are set and clears those flags. The buttons' selected
	 * state is left unchanged.
	 */
	private void closeAllView(View cateView, View sortView)
	{
		if(isShowCate)
		{
			isShowCate=false;
			AnimationUtil.toggleView(cateView, false);
		}
		if(isShowSort)
		{
			isShowSort=false;
			AnimationUtil.toggleView(sortView, false);
		}
	}
	private void setCateTxt(String msg)
	{
		TextView cateTxt=(TextView) findViewById(R.id.TextView_cate);
		cateTxt.setText(msg);
	}
	private void setSortTxt(String msg)
	{
		TextView sortTxt=(TextView) findViewById(R.id.TextView_sort);
		sortTxt.setText(msg);
	}
}
