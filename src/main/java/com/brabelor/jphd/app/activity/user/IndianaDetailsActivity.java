/*
 * Shows one round of a product for a user. A header shows the round number, product name and total
 * join count, and a list shows each purchase with its time, count and codes. The "SHOP_ID",
 * "USER_ID" and "TA" extras go straight into the request. The same "data" object is parsed twice:
 * once as a single bean for the header, and once for its "list" array, which refills mData in
 * place for the inline adapter. Tapping a purchase opens the number screen for that purchase.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.IndianaNumberBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：夺宝详情（某一期里每一次购买的时间、人次和号码）
 */
public class IndianaDetailsActivity extends BaseActivity {

	private TextView title;
	private TextView joinNum;
	private ListView listview;
	private String shopId;
	private String userId;
	private String ta;// "0" 自己，"1" 其他用户
	private LoadingDialog mLoadingDialog;
	/**
	 * Created along with the field and never reassigned, so the adapter below, which reads it
	 * directly, always sees the current rows.
	 */
	private List<IndianaNumberBean> mData = new ArrayList<IndianaNumberBean>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indiana_details);
		shopId = getIntent().getStringExtra("SHOP_ID");
		userId = getIntent().getStringExtra("USER_ID");
		ta = getIntent().getStringExtra("TA");
		initNav("夺宝详情");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		title = (TextView) findViewById(R.id.tv_title);
		joinNum = (TextView) findViewById(R.id.tv_joinNum);
		listview = (ListView) findViewById(R.id.listview);
		// Inline adapter over mData; getItemId simply returns the position.
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mData.size();
			}

			@Override
			public Object getItem(int position) {
				return mData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when one is given and inflates a new one only otherwise.
				// Every text is set again below on each call, so a recycled row never keeps old
				// values.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.view_indiana_details_number, null);
				}
				// Codes arrive comma-separated and are shown with two spaces between them, so
				// "10001,10002" becomes "10001  10002"; a count of 3 shows as "3人次".
				IndianaNumberBean bean = mData.get(position);
				((TextView) convertView.findViewById(R.id.tv_date)).setText(DateTimeUtil.getUnixLongDate(bean.getTime()));
				((TextView) convertView.findViewById(R.id.tv_num)).setText(bean.getGonumber() + "人次");
				((TextView) convertView.findViewById(R.id.tv_ta)).setText(bean.getGoucode().replace(",", "  "));
				return convertView;
			}
		};
		listview.setAdapter(mAdapter);
		// 点一次购买查看它的全部号码
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getIndianaNumberActivity(mContext);
				// Passes the purchase's own id under SHOP_ID, not the shopId this screen was
				// opened with, together with BIAOSHI "0".
				intent.putExtra(IndianaNumberActivity.SHOP_ID, mData.get(position).getId());
				intent.putExtra(IndianaNumberActivity.BIAOSHI, "0");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).LoadIndanaDetailData(shopId, userId, ta, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Only a success code changes the screen; any other code leaves it as it is
					// and shows no message here.
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						// The header fields come from the top level of "data"; round 12 with name
						// X gives "(第12期)X".
						IndianaNumberBean temp = new Gson().fromJson(data, IndianaNumberBean.class);
						title.setText("(第" + temp.getShopqishu() + "期)" + temp.getShopname());
						joinNum.setText(temp.getGonumber());
						Type type = new TypeToken<List<IndianaNumberBean>>() {
						}.getType();
						// data is parsed again as a JSONObject to pull out the nested "list"
						// array.
						List<IndianaNumberBean> list = new Gson().fromJson(new JSONObject(data).getString("list"), type);
						mData.clear();
						mData.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
