/*
 * Form for one delivery address, working in two modes chosen by NEW_ADDRESS. In mode "1" it loads
 * ADDRESS_ID from the server into the fields and shows a delete row; any other value starts with
 * blank fields. Save checks the fields locally, then sends them with moren, the mode and the id in
 * one call. Delete asks for confirmation first. Both go through doRes, which closes the screen on
 * success or on a re-login code and toasts the server message.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.AddressManagerBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.dialog.MyDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：收货地址信息（NEW_ADDRESS "1" 编辑 ADDRESS_ID 的地址，"2" 新增）
 */
public class AddressManagerInfoActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name, et_phone, et_province, et_city, et_county, et_address;
	private TextView isDefalt;
	private String newAddress;
	private String addressId;
	/**
	 * Starts at "0", so a new address is not the default unless the switch is toggled.
	 */
	private String moren = "0";// "1" 默认地址
	private LoadingDialog mLoadingDialog;
	private MyDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager_info);
		newAddress = getIntent().getStringExtra("NEW_ADDRESS");
		addressId = getIntent().getStringExtra("ADDRESS_ID");
		initNav(true, newAddress.equals("1") ? "编辑收货地址" : "新增收货地址", "保存");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mDialog = new MyDialog(mContext);
		et_name = (EditText) findViewById(R.id.tv_name);
		et_phone = (EditText) findViewById(R.id.tv_number);
		et_province = (EditText) findViewById(R.id.tv_choose_province);
		et_city = (EditText) findViewById(R.id.tv_choose_city);
		et_county = (EditText) findViewById(R.id.tv_choose_area);
		et_address = (EditText) findViewById(R.id.tv_detail_address);
		isDefalt = (TextView) findViewById(R.id.isDefaltAddress);
		findViewById(R.id.tv_delete_name).setOnClickListener(this);
		findViewById(R.id.tv_delete_number).setOnClickListener(this);
		findViewById(R.id.tv_delete_detail_address).setOnClickListener(this);
		isDefalt.setOnClickListener(this);
		findViewById(R.id.layout_delete_address).setOnClickListener(this);
		// 只有编辑已有的地址才能删除
		findViewById(R.id.layout_delete_address).setVisibility(newAddress.equals("1") ? View.VISIBLE : View.GONE);
		// Draws the switch from moren's starting value. The load callback calls this again after
		// replacing moren.
		showDefalt();
	}

	@Override
	protected void initDatas() {
		// Only edit mode loads anything; new mode keeps the blank fields and moren "0".
		if (!newAddress.equals("1")) {
			return;
		}
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadAddress(addressId, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						Type listType = new TypeToken<List<AddressManagerBean>>() {
						}.getType();
						List<AddressManagerBean> temp = new Gson().fromJson(json.getString("data"), listType);
						// The server answers with a list; only its first address is used.
						AddressManagerBean bean = temp.get(0);
						et_name.setText(bean.getShouhuoren());
						et_phone.setText(bean.getMobile());
						et_province.setText(bean.getSheng());
						et_city.setText(bean.getShi());
						et_county.setText(bean.getXian());
						et_address.setText(bean.getJiedao());
						// moren is replaced with the server value before showDefalt redraws the
						// switch.
						moren = bean.getMoren();
						showDefalt();
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						// A re-login code sends the user to log in and closes this form.
						loginAgain();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showDefalt() {
		isDefalt.setBackgroundResource(moren.equals("1") ? R.drawable.defalton : R.drawable.defaltoff);
		isDefalt.setText(moren.equals("1") ? "是" : "否");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_delete_name:
				et_name.setText("");
				break;
			case R.id.tv_delete_number:
				et_phone.setText("");
				break;
			case R.id.tv_delete_detail_address:
				et_address.setText("");
				break;
			case R.id.isDefaltAddress:
				// "1" becomes "0", and any other value becomes "1".
				moren = moren.equals("1") ? "0" : "1";
				showDefalt();
				break;
			case R.id.layout_delete_address:
				mDialog.show();
				mDialog.setMsg("确定要删除该地址吗？");
				mDialog.setTwoBtnOut();
				// The left button deletes after closing the dialog; the right button only closes
				// it.
				mDialog.setLeftOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						deleteAddress();
					}
				});
				mDialog.setRightOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				break;
		}
	}

	// 保存
	@Override
	protected void RightFunction() {
		// Checks run in a fixed order, and only the first failure is shown: with an empty name and
		// a bad phone, only the name message appears.
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String province = et_province.getText().toString().trim();
		String city = et_city.getText().toString().trim();
		String county = et_county.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String msg = null;
		if (name.equals("")) {
			msg = "请输入收货人姓名";
		} else if (!phone.matches("[1]\\d{10}")) {
			msg = "请输入正确的手机号码";
		} else if (province.equals("") || city.equals("") || county.equals("")) {
			msg = "请输入所在省、市、区县";
		} else if (address.equals("")) {
			msg = "请输入详细地址";
		}
		if (msg != null) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		mLoadingDialog.show();
		// addressId is sent in both modes; in new mode the intent may carry no ADDRESS_ID, so it
		// can be null here.
		AsyncHttpClientUtil.getInstance(mContext).SaveAddress(name, phone, address, province, city, county, moren, newAddress, addressId, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				doRes(response);
			}
		});
	}

	private void deleteAddress() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).DeleteAddress(addressId, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				doRes(response);
			}
		});
	}

	// 保存和删除：200 返回地址列表（它在 onResume 里重新加载），302 重新登录
	private void doRes(String response) {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				// Closing returns to the previous screen.
				finish();
			} else if (code == AppCode.CODE_AGAIN_LOGIN) {
				loginAgain();
				finish();
			}
			// msg is toasted for every parsed code, including after finish on success or re-login.
			Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
