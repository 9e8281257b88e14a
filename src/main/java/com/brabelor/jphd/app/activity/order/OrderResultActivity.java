/*
 * Shows the outcome of a payment. It reads the order key, status and ids from the launching
 * intent, shows a loading dialog and asks the server, through loadCallBack, for the purchased
 * entries. A 200 reply is parsed into OrderResultBean objects, a success or failure toast is
 * chosen from the passed status, doAction fills the summary counts and one inflated row per entry,
 * and the stored cart is cleared. A 302 reply sends the user to log in again and closes the page;
 * any other code goes to the cart and shows the server message. Each row's "more" view opens a
 * grid dialog of that entry's codes.
 */
package com.brabelor.jphd.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.order.bean.OrderResultBean;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.GridViewDialog;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能摘要：支付结果页面
 */
public class OrderResultActivity extends BaseActivity {

	private TextView btn_home, btn_IndianaRecord, tv_shopNum, tv_PesNum;
	private TextView[] tv_title, tv_pesNum, tv_num, tv_more;

	public static final String ORDER_KEY = "ORDER_KEY";
	public static final String ORDER_STATUS = "ORDER_STATUS";
	public static final String ORDER_SHOPID = "ORDER_SHOPID";
	public static final String ORDER_HONGBAOID = "ORDER_HONGBAOID";
	public static final String ORDER_PAYID = "ORDER_PAYID";
	public static final String ORDER_MONEYID = "ORDER_MONEYID";

	private String key;
	/**
	 * Payment status passed by the caller. Status 1 shows the success toast and any other value
	 * shows the failure toast; loadCallBack takes it but does not send it to the server.
	 */
	private int status = 0;
	/**
	 * Like key, these come from the intent in onCreate and are passed unchanged to loadCallBack;
	 * getStringExtra returns null for an absent extra, which replaces the empty-string defaults.
	 */
	private String shopidArray;
	private String hongbaoID ="";
	private String payID ="";
	private String moneyID="";

	private LoadingDialog mLoadingDialog;

	private LinearLayout layout_list;

	/**
	 * Replaced wholesale by the parsed server list on a 200 reply; doAction and doMore read it
	 * afterwards.
	 */
	private List<OrderResultBean> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_result);
		
		key = getIntent().getStringExtra(ORDER_KEY);
		status = getIntent().getIntExtra(ORDER_STATUS, 0);
		shopidArray = getIntent().getStringExtra(ORDER_SHOPID);
		hongbaoID = getIntent().getStringExtra(ORDER_HONGBAOID);
		payID = getIntent().getStringExtra(ORDER_PAYID);
		moneyID = getIntent().getStringExtra(ORDER_MONEYID);

		initNav("支付结果");

		initViews();

		initDatas();
	}

	@Override
	protected void initViews() {
		
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setMessage("loading...");
		mLoadingDialog.show();
		
		mData = new ArrayList<OrderResultBean>();
		
		btn_home = (TextView) findViewById(R.id.order_result_home);
		btn_IndianaRecord = (TextView) findViewById(R.id.order_result_IndianaRecord);
		tv_shopNum = (TextView) findViewById(R.id.order_result_shopNum);
		tv_PesNum = (TextView) findViewById(R.id.order_result_PesNum);

		layout_list = (LinearLayout)findViewById(R.id.layout_order_result_list);
		
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NavHome();
			}
		});
		
		btn_IndianaRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = AppIntent.getIndianaRecordActivity(mContext);
				startActivity(intent);
				// Finishing keeps this result page off the back stack once the record page is
				// open.
				finish();
			}
		});

	}
	
	@Override
	protected void leftNavBack() {
		NavCar();
	}

	@Override
	protected void initDatas() {
		loadPayCallBack(1,status);
	}
	
	private void doAction() {
		
		// The first figure is the number of entries; the second adds up each entry's gonumber, so
		// entries with "3" and "5" show 2 and 8.
		tv_shopNum.setText(""+mData.size());
		
		int num = 0;
		for (int i = 0; i < mData.size(); i++) {
			num += Integer.parseInt(mData.get(i).getGonumber());
		}
		
		tv_PesNum.setText(String.valueOf(num));

		num = mData.size();

		tv_title = new TextView[num];
		tv_pesNum = new TextView[num];
		tv_num = new TextView[num];
		tv_more = new TextView[num];
		
		for (int i = 0; i < num; i++) {
			// A per-iteration copy gives each click listener its own index, because the anonymous
			// class cannot capture the changing loop variable i.
			int n = i;
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_order_result_list_item, null);
			view.setPadding(0, 0, 0, 0);
			tv_title[i] = (TextView) view
					.findViewById(R.id.order_result_list_item_title);
			tv_pesNum[i] = (TextView) view
					.findViewById(R.id.order_result_list_item_pesNum);
			tv_num[i] = (TextView) view
					.findViewById(R.id.order_result_list_item_num);
			tv_more[i] = (TextView) view
					.findViewById(R.id.order_result_list_item_more);

			tv_title[i].setText("(第" + mData.get(i).getShopqishu() + "期)"
					+ mData.get(i).getShopname());
			tv_pesNum[i].setText(mData.get(i).getGonumber());
			tv_num[i].setText(mData.get(i).getGoucode());
			tv_more[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doMore(n);
				}
			});
			
			layout_list.addView(view);
		}

	}
	
	/**
	 * Turns one entry's comma-separated goucode into the list-of-maps shape GridViewDialog takes,
	 * one map per code under "list_value", so "1001,1002" gives two maps.
	 */
	private void doMore(int n) {
		
		List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
		
		// An empty goucode is skipped because splitting "" yields one empty element, which would
		// show as a blank cell; the dialog then gets an empty list.
		if(!mData.get(n).getGoucode().equals("")){
			String [] code = mData.get(n).getGoucode().split(",");
			for (int i = 0; i < code.length; i++) {
				HashMap<String, Object> a = new HashMap<String, Object>();
				a.put("list_value", code[i]);
				priorityList.add(a);
			}
		}
		
		final GridViewDialog gridDialog = new GridViewDialog(
				mContext,priorityList);
		gridDialog.show();
		
		gridDialog.setOnDismissOkClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						gridDialog.dismiss();
					}
				});

	}
	
	/**
	 * 支付状态查询回到接口
	 * @param payTypeOf
	 * @param status
	 */
	private void loadPayCallBack(int payTypeOf,final int status) {

		AsyncHttpClientUtil.getInstance(mContext).loadCallBack(key, status, shopidArray, hongbaoID, payID, moneyID,
				new DefaultAsyncCallback(mContext,mLoadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("----------回调数据："+s);
						JSONObject response;
						try {
							response = new JSONObject(s);
							int code = response.getInt("code");
							if (code == 200) {
								
								String data = response.getString("data");
								// A TypeToken keeps the List<OrderResultBean> element type, which
								// Gson needs in order to build beans instead of generic maps.
								Type typeOfOrderResultList = new TypeToken<List<OrderResultBean>>(){}.getType();
								mData = new Gson().fromJson(data, typeOfOrderResultList);

								Toast.makeText(mContext, (status==1)?"支付成功 ！":"支付失败", Toast.LENGTH_SHORT).show();
								// Rows are built only after mData holds the reply, since doAction
								// reads it.
								doAction();
								// 清空购物车
								SharedPreferencesUtil.write(mContext, "CAR_LIST", null);
								SharedPreferencesUtil.writeInt(mContext, "CAR_NUM", 0);
								
							} else if (code == 302) {
								loginAgain();
								finish();
							} else {
								NavCar();
								Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							
						}
					}

				});
	}

}
