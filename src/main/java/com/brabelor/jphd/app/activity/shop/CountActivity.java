/*
 * Shows the calculation details for one product, identified by the SHOP_ID extra. Every onResume
 * fetches the data through LoadCount and parses it into a CountBean. That fills number A, the
 * lucky code and number B (or waiting text), the issue number, and a list of participant rows. A
 * header tap shows or hides that list. The check-prize button fetches a URL and opens it in the
 * inner web screen. NavRefresh goes through onResume, so refreshing and resuming share one load
 * path.
 */
package com.brabelor.jphd.app.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.bean.CountBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CountActivity extends BaseActivity {

	public static final String SHOP_ID 	="SHOP_ID";   	// --- 商品id

	private TextView count_numA;  
	private TextView count_numB;
	private TextView count_numLuck;
	private TextView count_open_btn;
	private TextView count_checkPrize;
	private LinearLayout count_open_list;
	private TextView count_list_item_time;
	private TextView count_list_item_num;
	private TextView count_list_item_name;
	private ImageView arraw;					// 展开图标
	/**
	 * Starts false, so the first tap shows the list; each tap updates the label and arrow for the
	 * new state, then flips this flag.
	 */
	private boolean isOpen = false;				// 表示当前是展开还是关闭状态
	private LoadingDialog mLoadingDialog;
	private CountBean mData;
	private TextView prizeQishu;
	private LinearLayout layout_open_btn;
	/**
	 * Replaced in onCreate by the SHOP_ID extra, which is null when the starting intent did not
	 * set it.
	 */
	private String shopID="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count);

		// Read before initViews and before onResume, because onResume starts loadData with this
		// id.
		shopID = getIntent().getStringExtra(SHOP_ID);

		initNavWithRefresh("计算详情");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	@Override
	protected void initViews() {
		// The dialog is shown once here and handed to the load callback in loadData.
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();

		// Placeholder until the first successful response; loadData replaces it with the parsed
		// bean.
		mData = new CountBean();
		count_numA = (TextView) findViewById(R.id.count_numA);
		count_numB = (TextView) findViewById(R.id.count_numB);
		count_numLuck = (TextView) findViewById(R.id.count_numLuck);
		count_open_btn = (TextView) findViewById(R.id.count_open_btn);
		count_checkPrize = (TextView) findViewById(R.id.count_checkPrize);
		count_open_list = (LinearLayout) findViewById(R.id.count_open_list);
		arraw = (ImageView) findViewById(R.id.iv_arraw);
		prizeQishu = (TextView) findViewById(R.id.prize_qishu);
		layout_open_btn = (LinearLayout) findViewById(R.id.layout_open_btn);
		layout_open_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isOpen) {
					count_open_btn.setText("展开");
					arraw.setBackgroundResource(R.drawable.arrow_2);
					count_open_list.setVisibility(View.GONE);
				} else {
					count_open_btn.setText("收起");
					arraw.setBackgroundResource(R.drawable.arrow_1);
					count_open_list.setVisibility(View.VISIBLE);
				}
				isOpen = !isOpen;
			}
		});
		count_checkPrize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "查询开奖", Toast.LENGTH_SHORT).show();
				loadOpenPrize();
			}
		});
	}

	@Override
	protected void initDatas() {
		loadData();
	}

	@Override
	protected void NavRefresh() {
		super.NavRefresh();
		// Calling onResume reruns initDatas and so loadData, so a nav refresh reloads exactly as
		// returning to the screen does.
		onResume();
	}

	private void loadData(){
		AsyncHttpClientUtil.getInstance(mContext).LoadCount(shopID, new DefaultAsyncCallback(mContext,mLoadingDialog){
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				System.out.println("---------计算详情返回json ："+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						mData = null;
						// Rows are rebuilt on every load, and loads happen on every resume, so the
						// old rows are removed first to avoid duplicates.
						count_open_list.removeAllViews();
						String data = jsonObject.getString("data");
						Type listType = new TypeToken<CountBean>() {}.getType();
						Gson gson = new Gson();
						// The data field is parsed as a single CountBean object, not as a list.
						mData = gson.fromJson(data, listType);
						// Needs the new mData, so it runs only after parsing.
						doPerson();
						count_numA.setText(mData.getQ_counttime());
						// Only status "1" shows the real lucky code and lottery number; any other
						// status shows the waiting texts.
						if(mData.getStatus().equals("1")){
							count_numLuck.setText(mData.getQ_user_code());
							count_numB.setText(mData.getCaipiao_haoma());
						} else {
							count_numLuck.setText("正在揭晓...");
							count_numB.setText("正在等待开奖...");
						}
						// For an issue number of 123 the label reads "(第123期)".
						prizeQishu.setText("(第"+mData.getCaipiao_qishu()+"期)");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void doPerson() {
		// Adds one inflated row per q_content entry; an empty list leaves count_open_list with no
		// rows.
		for (int i = 0; i < mData.getQ_content().size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_count_list_item, null);
			view.setPadding(0, 0, 0, 0);
			// These fields are reassigned on each pass, so afterwards they refer only to the last
			// row's views.
			count_list_item_time = (TextView) view.findViewById(R.id.count_list_item_time);
			count_list_item_num = (TextView) view.findViewById(R.id.count_list_item_num);
			count_list_item_name = (TextView) view.findViewById(R.id.count_list_item_name);
			count_list_item_time.setText(mData.getQ_content().get(i).getRiqi());
			count_list_item_num.setText(mData.getQ_content().get(i).getShijian());
			count_list_item_name.setText(mData.getQ_content().get(i).getUsername());
			count_open_list.addView(view);
		}
	}
	private void loadOpenPrize(){
		// Unlike loadData, this callback gets no loading dialog.
		AsyncHttpClientUtil.getInstance(mContext).loadOpenPirze(new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					// On success the data string is the URL to open, passed with a title as
					// KEY_TITLE and KEY_URL; otherwise the server's msg is shown as a toast.
					if (code == AppCode.CODE_SUCCESS) {
						String url = jsonObject.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "查询开奖");
						intent.putExtra("KEY_URL", url);
						startActivity(intent);
					}else{
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
}
