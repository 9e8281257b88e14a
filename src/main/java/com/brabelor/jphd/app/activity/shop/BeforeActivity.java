/*
 * Lists the past draws of one item, identified by the SHOP_SID extra, with a cart badge, shortcuts
 * to the cart and home, and a field for jumping to a given issue. onCreate reads the extras,
 * initViews binds the views and listeners and attaches BeforeAdapter to the shared mData list, and
 * initDatas requests the list with loadBefore. The reply is appended to mData and the adapter is
 * refreshed. Pull-to-refresh clears mData and requests again, and every response, success or
 * failure, ends with onComplete for the list and the current state. Clicking an entry opens the
 * result page for status "1" and the details page otherwise.
 */
package com.brabelor.jphd.app.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.adapter.BeforeAdapter;
import com.brabelor.jphd.app.activity.shop.bean.BeforeBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeforeActivity extends BaseActivity {
	
	public static final String SHOP_ID = "SHOP_ID";
	public static final String SHOP_SID = "SHOP_SID";
	public static final String SHOP_TYPE= "SHOP_TYPE";
	
	private XListView xlistview;
	private BeforeAdapter mAdapter;
	private LinearLayout layout_home, layout_more;
	private RelativeLayout layout_car;
	private TextView tv_carNum,tv_look;
	private EditText et_qishu;
	
	private String sid,shopid;
	private String shop_type;
	
	private List<BeforeBean> mData;
	private LoadingDialog mLoadingDialog;
	/**
	 * Whether the next press of the nav more button shows layout_more; NavMoreBtn flips it after
	 * each press, so the first press shows it and the second hides it.
	 */
	private boolean isMore = true;
	private int pgnm;
	private int state; // 1：下拉刷新，2：上拉加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_before);
		
		sid = getIntent().getStringExtra(SHOP_SID);
		shopid = getIntent().getStringExtra(SHOP_ID);
		shop_type=getIntent().getStringExtra(SHOP_TYPE);
		initNav(0, "往期揭晓");
		
		initViews();
		initDatas();
	}
	
	@Override
	protected void initViews() {
		
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		
		mData = new ArrayList<BeforeBean>();
		
		xlistview = (XListView) findViewById(R.id.xlistview);
		layout_more = (LinearLayout)findViewById(R.id.layout_more);
		layout_car = (RelativeLayout)findViewById(R.id.layout_before_list_car);
		layout_home = (LinearLayout)findViewById(R.id.layout_before_list_home);
		tv_carNum = (TextView)findViewById(R.id.before_list_car_num);
		tv_look = (TextView)findViewById(R.id.tv_look);
		et_qishu = (EditText)findViewById(R.id.et_qishu);
		
		// The badge shows the stored cart count and is hidden at 0, so a CAR_NUM of 3 shows "3".
		if(SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) >0){
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum.setText(""+SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0));
		}else{
			tv_carNum.setVisibility(View.GONE);
		}
		
		// Pull-to-load stays off, so the whole list comes from one loadBefore request.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				
				state = AppConfig.ON_REFRESH;
				
				// Clearing first is needed because loadBeforeList appends; notifying at once
				// empties the list on screen until the reply arrives.
				mData.clear();
				
				initDatas();
				
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLoadMore() {

				state = AppConfig.ON_LOAD;
				
				// No request is made for loading more; this only records the state and turns
				// pull-to-load off again.
				xlistview.setPullLoadEnable(false);
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Item positions are one ahead of mData indexes, so position 1 maps to
				// mData.get(0).
				if (mData.get(position - 1).getStatus().equals("1")) {
					Intent intent = AppIntent.getShopResultActivity(mContext);
					intent.putExtra("SHOP_ID", mData.get(position - 1).getId());
					startActivity(intent);
				} else {
					Intent intent = AppIntent.getShopDetailsActivity(mContext);
					intent.putExtra("SHOP_ID", mData.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
		
		tv_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String qishu = et_qishu.getText().toString().trim();
				
				if(qishu.length()<=0){
					Toast.makeText(mContext, "请输入要查询的期数", Toast.LENGTH_SHORT).show();
				}else{
					
					// The issue number is checked against the number of loaded entries, and each
					// loaded entry is treated as one issue. The field takes at most nine digits, so
					// Integer.valueOf can parse it.
					if(Integer.valueOf(qishu)>mData.size()){
						Toast.makeText(mContext, "输入有误，最新一期是第"+mData.size()+"期", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = AppIntent.getShopDetailsActivity(mContext);
						intent.putExtra("SHOP_SID", sid);
						// This intent carries SHOP_SID and SHOP_QISHU to identify the issue, with
						// SHOP_ID set to "00" rather than an entry id.
						intent.putExtra("SHOP_ID", "00");
						intent.putExtra("SHOP_QISHU", qishu);
						startActivity(intent);
					}
				}
				
				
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
		
		mAdapter = new BeforeAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		
	}

	@Override
	protected void initDatas() {
		loadBeforeList();
	}
	
	@Override
	protected void NavMoreBtn() {
		super.NavMoreBtn();
		if(isMore){
			layout_more.setVisibility(View.VISIBLE);
		}else{
			layout_more.setVisibility(View.GONE);
		}
		isMore = !isMore;
	}
	
	/**
	 * state is 0 for the first load, since only the list listener sets it, and it is passed to
	 * onComplete together with the list in both outcomes.
	 */
	private void loadBeforeList() {

		AsyncHttpClientUtil.getInstance(mContext).loadBefore(sid,
				new DefaultAsyncCallback(mContext,mLoadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						JSONObject response;
						try {
							response = new JSONObject(s);
							int code = response.getInt("code");
							System.out.println("-----------往期 ："+s);
							// Any other code leaves mData unchanged and shows no message.
							if (code == AppCode.CODE_SUCCESS) {
								
								String data = response.getString("data");
								Type listType = new TypeToken<List<BeforeBean>>(){}.getType();
								List<BeforeBean> list = new Gson().fromJson(data, listType);
								mData.addAll(list);
								mAdapter.notifyDataSetChanged();
								
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						} finally{
							// In finally so that onComplete runs even when the reply is not valid
							// JSON or has no code.
							onComplete(xlistview, state);
						}
					}
					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
						onComplete(xlistview, state);
					}
				});
	}

}
