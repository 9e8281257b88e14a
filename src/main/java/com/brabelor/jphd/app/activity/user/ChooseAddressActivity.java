/*
 * Lets the user pick one of their saved addresses and submit it to the win record whose id arrives
 * in the "ID" extra. The address list is fetched on every onResume into mData, which backs the
 * list adapter. Tapping a row posts that row's address id together with the record id, and the
 * screen closes once the server accepts it. When there are no addresses, the list is hidden and
 * only the add-address row shows; that row opens the address editor through RightFunction.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.AddressManagerAdapter;
import com.brabelor.jphd.app.activity.user.bean.AddressManagerBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：选择收货地址（领奖详情里点地址进来，选中的地址提交给这条中奖记录）
 */
public class ChooseAddressActivity extends BaseActivity {
	private String id;// 中奖记录id
	private ListView mlistview;
	private AddressManagerAdapter mAdapter;
	/**
	 * Refilled in place by initDatas, so a row position from the list view indexes straight into
	 * it.
	 */
	private List<AddressManagerBean> mData;
	private LoadingDialog mLoadingDialog;
	private LinearLayout add_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		id = getIntent().getStringExtra("ID");
		initNav(true, "选择收货地址", "添加");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means an address added in the editor opened by
		// RightFunction appears when the user comes back.
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mData = new ArrayList<AddressManagerBean>();
		mlistview = (ListView) findViewById(R.id.listview);
		mAdapter = new AddressManagerAdapter(mContext, mData);
		mlistview.setAdapter(mAdapter);
		add_address = (LinearLayout) findViewById(R.id.ll_add_address);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// No header views are added to this list, so position needs no offset before it is
				// used as an index into mData.
				upLoadShouHuoInfo(mData.get(position).getId());
			}
		});
		add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RightFunction();
			}
		});
	}

	@Override
	protected void initDatas() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadAddress(null, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						Type listType = new TypeToken<List<AddressManagerBean>>() {
						}.getType();
						List<AddressManagerBean> temp = new Gson().fromJson(json.getString("data"), listType);
						// The list is cleared and refilled instead of being replaced, so mData
						// stays the same object that was passed to the adapter.
						mData.clear();
						mData.addAll(temp);
						mAdapter.notifyDataSetChanged();
					} else if (json.getInt("code") == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This runs even after a JSONException, so visibility follows whatever mData
					// holds at that point. With 0 addresses the list hides and the add row shows;
					// with 3 addresses it is the other way round.
					mlistview.setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
					add_address.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

	private void upLoadShouHuoInfo(String siteID) {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).UpLoadShouHuoInfo(siteID, id, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						// finish() does not return from this method, so the toast below still
						// shows after a success or a re-login.
						finish();
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
						finish();
					}
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void RightFunction() {
		Intent intent = AppIntent.getAddressManagerInfoActivity(mContext);
		intent.putExtra("NEW_ADDRESS", "2");
		startActivity(intent);
	}
}
