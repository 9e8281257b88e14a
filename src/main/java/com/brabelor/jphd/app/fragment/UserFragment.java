/*
 * Shows the signed-in user's account page and routes taps on its rows to other screens.
 * onCreateView sets mContext and the avatar image options, and onActivityCreated then binds the
 * views, which onResume needs. Each resume shows either the logged-out or the logged-in layout,
 * depending on MyApp.uid. When a user is logged in, loadUserInfo fetches the profile JSON, maps
 * its data field to a UserBean with Gson and fills the name, balance, score, avatar and level
 * views. loadInfor separately fetches a notice URL and opens it in an in-app web screen.
 */
package com.brabelor.jphd.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.UserBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;
import com.brabelor.jphd.app.widget.keyvaluerow.KeyValueRow;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {
	
	private RoundImageView head_img;
	private KeyValueRow Row_address_manager,Row_get_shop,Row_my_generalize,Row_indiana_record,Row_user_acount,Row_my_bask,Row_my_redpacket;
	private LinearLayout layout_goto_recharge,Nav_user_set;
	private LoadingDialog mLoadingDlg;
	/**
	 * Built once in onCreateView and reused for every avatar load in loadUserInfo.
	 */
	private DisplayImageOptions options;
	private TextView user_nickname,user_score,user_balance;
	private LinearLayout layout_no_login;
	private LinearLayout layout_had_login,ll_user_info_login,ll_to_user_info;
	private ImageView iv_levelIcon;
	private TextView tv_levelName,tv_levelNum;
	/**
	 * Holds the last notice URL returned to loadInfor.
	 */
	private String mobile, infoUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initViews, which passes mContext to LoadingDialog and ScreenUtil.
		mContext = getActivity();
		// While loading, the avatar shows icon_head. RGB_565 uses two bytes per pixel instead of
		// four, and bitmaps are cached in memory and on disk. The 300 ms fade runs only for images
		// fetched from the network, not for those read from the disk or memory cache.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_head)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		return inflater.inflate(R.layout.fragment_user,null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Binds views after the layout exists, so onResume can toggle them.
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A null uid means logged out. Checking on every resume refreshes the page when the user
		// returns from the login screen.
		if (MyApp.uid == null) {
			layout_no_login.setVisibility(View.VISIBLE);
			layout_had_login.setVisibility(View.GONE);
		} else {
			layout_no_login.setVisibility(View.GONE);
			layout_had_login.setVisibility(View.VISIBLE);
			// Fetches the profile again on each resume, so balance and score stay current.
			loadUserInfo();
		}
	}
	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);
		user_nickname = (TextView) findViewById(R.id.tv_user_info_nickname);
		user_score = (TextView) findViewById(R.id.tv_user_info_score);
		user_balance = (TextView) findViewById(R.id.tv_user_info_balance);
		head_img = (RoundImageView) findViewById(R.id.riv_user_head_image);
		
		Nav_user_set = (LinearLayout) findViewById(R.id.Nav_user_set);
		
		layout_goto_recharge = (LinearLayout) findViewById(R.id.ll_user_info_goto_recharge);

		layout_no_login = (LinearLayout) findViewById(R.id.ll_no_login);

		layout_had_login = (LinearLayout) findViewById(R.id.ll_had_login);

		ll_user_info_login = (LinearLayout) findViewById(R.id.ll_user_info_login);
		ll_to_user_info = (LinearLayout) findViewById(R.id.ll_to_user_info);
		
		tv_levelName = (TextView) findViewById(R.id.Level_name);
		tv_levelNum = (TextView) findViewById(R.id.Level_num);

		// square head image sized to a sixth of the usable screen width
		int w = (ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 30))*1/6;
		// Equal height makes the avatar area square.
		int h = w;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.setMargins(0, 0, 0, 0);
		head_img.setLayoutParams(lp);

		// Each row gets a label, an icon and this fragment as its listener; onClick dispatches on
		// the view id.
		Row_indiana_record = (KeyValueRow) findViewById(R.id.Row_indiana_record);
		Row_indiana_record.setKey("参与记录");
		Row_indiana_record.setImg(R.drawable.my_icon_01);
		Row_indiana_record.setOnClickListener(this);

		Row_my_redpacket = (KeyValueRow) findViewById(R.id.Row_my_packet);
		Row_my_redpacket.setKey("我的红包");
		Row_my_redpacket.setImg(R.drawable.icon_user_mypacket);
		Row_my_redpacket.setOnClickListener(this);
		
		Row_get_shop = (KeyValueRow) findViewById(R.id.Row_get_shop);
		Row_get_shop.setKey("中奖记录");
		Row_get_shop.setImg(R.drawable.my_icon_02);
		Row_get_shop.setOnClickListener(this);

		Row_my_bask = (KeyValueRow) findViewById(R.id.Row_my_bask);
		Row_my_bask.setKey("我的晒单");
		Row_my_bask.setImg(R.drawable.my_icon_03);
		Row_my_bask.setOnClickListener(this);

		Row_user_acount = (KeyValueRow) findViewById(R.id.Row_acount);
		Row_user_acount.setKey("充值记录");
		Row_user_acount.setImg(R.drawable.my_icon_04);
		Row_user_acount.setOnClickListener(this);

		Row_address_manager = (KeyValueRow) findViewById(R.id.Row_address_manager);
		Row_address_manager.setKey("收货地址管理");
		Row_address_manager.setImg(R.drawable.my_icon_05);
		Row_address_manager.setOnClickListener(this);

		Row_my_generalize = (KeyValueRow) findViewById(R.id.Row_my_generalize);
		Row_my_generalize.setKey("我的推广");
		Row_my_generalize.setImg(R.drawable.icaon_user_mygeneralize);
		Row_my_generalize.setOnClickListener(this);
		
		// The header containers share the same onClick dispatcher as the rows.
		ll_user_info_login.setOnClickListener(this);
		Nav_user_set.setOnClickListener(this);
		layout_goto_recharge.setOnClickListener(this);
		ll_user_info_login.setOnClickListener(this);
		ll_to_user_info.setOnClickListener(this);
		
	}

	@Override
	protected void initDatas() {
		loadUserInfo();
	}

	private void loadUserInfo() {
		// Sends no request when logged out. The dialog shown here is handed to the callback
		// together with the context.
		if (MyApp.uid != null) {
			mLoadingDlg.show();
			AsyncHttpClientUtil.getInstance(mContext).LoadInfo(new DefaultAsyncCallback(mContext, mLoadingDlg) {
				@Override
				public void onSuccess(String s) {
					// Runs the base callback's handling before this one parses the body.
					super.onSuccess(s);
					try {
						JSONObject json = new JSONObject(s);

						System.out.println("用户信息："+s);

						// Only the success and re-login codes are handled. Any other code leaves
						// the views as they were.
						int code = json.getInt("code");
						if (code == AppCode.CODE_SUCCESS) {
							
							String data = json.getString("data");
							
							Gson gson = new Gson();
							
							// UserBean is not generic, so this token is equivalent to passing
							// UserBean.class.
							Type type = new TypeToken<UserBean>(){}.getType();
							
							UserBean user = gson.fromJson(data, type);
							// There are three cases. A null mobile shows the username alone. A
							// non-empty mobile shows "name(mobile)", e.g. "a(123)". An empty
							// mobile opens the phone-binding screen and leaves the nickname
							// untouched.
							if(user.getMobile() != null){
								if(!user.getMobile().equals("")){
									user_nickname.setText(user.getUsername() + "(" + user.getMobile() + ")");
									
								}else{
									// no phone number bound yet
									Intent intent = AppIntent.getThirdBindPhoneActivity(mContext);
									startActivity(intent);
								}
							}else{
								user_nickname.setText(user.getUsername());
							}
							// The balance is shown as the money value followed by a currency
							// suffix.
							user_balance.setText(user.getMoney() + "夺宝币");
							user_score.setText(user.getScore());
							// Displays the placeholder first, then fades in the loaded image,
							// using the cached options.
							ImageLoader.getInstance().displayImage(user.getImg(), head_img, options);
							
							tv_levelName.setText(user.getGrade());
							tv_levelNum.setText("经验值："+user.getJingyan());
						} else if (code == AppCode.CODE_AGAIN_LOGIN) {
							loginAgain();
						} 
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFail(int code, String s) {
					// Any request failure switches to the logged-out layout, even though uid is
					// still set.
					super.onFail(code, s);
					layout_no_login.setVisibility(View.VISIBLE);
					layout_had_login.setVisibility(View.GONE);
				}
			});
	}
}

	@Override
	public void onClick(View v) {
		// Stays null for unmatched ids, so the final check starts nothing.
		Intent intent = null;

		switch (v.getId()) {
			case R.id.Nav_user_set: {
				intent = AppIntent.getSetItemActivity(mContext);
			}
				break;
			case R.id.ll_to_user_info:{
				intent = AppIntent.getPersonalInfoActivity(mContext);
			}
				break;
			case R.id.ll_user_info_goto_recharge:
				intent = AppIntent.getRechargeActivity(mContext);
				break;
			// The login entry opens the login screen without checking uid.
			case R.id.ll_user_info_login:
				intent = AppIntent.getLoginActivity(mContext);
				break;

			// Each gated row reads uid at tap time. Without a logged-in user, it sends the tap to
			// the login screen instead.
			case R.id.Row_indiana_record: {
				if (MyApp.uid != null) {
					intent = AppIntent.getIndianaRecordActivity(mContext);
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}
			}
				break;
				
			case R.id.Row_my_packet:
				if (MyApp.uid != null) {
					intent = AppIntent.getMyRedPacketActivity(mContext);
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}
				break;

			case R.id.Row_get_shop: { //中奖记录
				if (MyApp.uid != null) {
					intent = AppIntent.getWinningRecordActivity(mContext);
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}
			}
				break;

			case R.id.Row_my_bask: { // 我的晒单
				if (MyApp.uid != null) {
					intent = AppIntent.getMyBaskListActivity(mContext);
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}
			}
				break;
				
			case R.id.Row_my_generalize: {
				
				if (MyApp.uid != null) {
					intent = AppIntent.getGeneralizeActivity(mContext);
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}
			}
			break;

			case R.id.Row_acount: {
				if (MyApp.uid != null) {
					intent = AppIntent.getRechargeRecordActivity(mContext);
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}
			}
				break;

			case R.id.Row_address_manager: {
				if (MyApp.uid != null) {
					intent = AppIntent.getAddressManagerActivity(mContext);
				} else {
					intent = AppIntent.getLoginActivity(mContext);
				}
			}
				break;

			default:
				break;
		}

		// Only starts an activity when a case above chose one.
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Fetches a notice URL. On success it opens the in-app web activity with a title and that URL
	 * as extras; otherwise it shows the server's msg field as a toast.
	 */
	private void loadInfor(){
		// No loading dialog is passed here, unlike in loadUserInfo.
		AsyncHttpClientUtil.getInstance(mContext).loadInfo(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						// Stored in the field as well as passed to the intent.
						infoUrl = response.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "通知");
						intent.putExtra("KEY_URL", infoUrl);
						startActivity(intent);
					}else{
						Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}

}
