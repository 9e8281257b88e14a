/*
 * Prize claim detail: each time the screen resumes, it loads one winning record by its "ID" extra
 * and works out how far the five claim steps have got. It then shows the step image, each step's
 * time, the button for the current step, the receiver and shipping info, and the item summary. The
 * buttons lead to choosing an address, confirming receipt or posting a share; coming back from
 * those screens runs onResume, which reloads the record.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.WinningRecordBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.DateTimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：领奖详情。五步：获得商品、确认收货地址、商品派发、确认收货、晒单
 */
public class WinningDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One image per step, indexed by step - 1 in showDetail.
	 */
	private static final int[] STEP_IMGS = {R.drawable.win_detail_1, R.drawable.win_detail_2,
			R.drawable.win_detail_3, R.drawable.win_detail_4, R.drawable.win_detail_5};
	private String id;// 中奖记录id
	/**
	 * The last loaded record; it stays null until the first load succeeds and is read by
	 * showDetail and the share button.
	 */
	private WinningRecordBean mBean;
	private LoadingDialog mLoadingDialog;
	private DisplayImageOptions options;
	private ImageView img, shop_img;
	/**
	 * Time labels of the five steps, in the same order as STEP_IMGS and the times gathered in
	 * showDetail.
	 */
	private TextView[] times = new TextView[5];
	private View address_btn, querenshouhuo_btn, gotoTask_btn, layout_wuliu, layout_shouhuoInfo;
	private TextView wuliu_Company, wuliu_Num, receive_name, receive_phone, receive_address;
	private TextView shop_title, shop_pesNum, shop_qihao, shop_luckNum, shop_canyuNum, shop_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winning_detail);
		id = getIntent().getStringExtra("ID");
		initNav("领奖详情");
		// initDatas is not called here: onResume runs after onCreate, so the first load happens
		// there.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从选择地址、晒单回来时状态可能变了
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		img = (ImageView) findViewById(R.id.win_det_img);
		times[0] = (TextView) findViewById(R.id.win_det_time_1);
		times[1] = (TextView) findViewById(R.id.win_det_time_2);
		times[2] = (TextView) findViewById(R.id.win_det_time_3);
		times[3] = (TextView) findViewById(R.id.win_det_time_4);
		times[4] = (TextView) findViewById(R.id.win_det_time_5);
		address_btn = findViewById(R.id.win_det_address_btn);
		querenshouhuo_btn = findViewById(R.id.win_det_querenshouhuo_btn);
		gotoTask_btn = findViewById(R.id.win_det_gotoTask_btn);
		layout_wuliu = findViewById(R.id.layout_wuliu);
		wuliu_Company = (TextView) findViewById(R.id.win_det_wuliu_Company);
		wuliu_Num = (TextView) findViewById(R.id.win_det_wuliu_Num);
		layout_shouhuoInfo = findViewById(R.id.layout_shouhuoInfo);
		receive_name = (TextView) findViewById(R.id.win_det_receive_name);
		receive_phone = (TextView) findViewById(R.id.win_det_receive_phone);
		receive_address = (TextView) findViewById(R.id.win_det_receive_address);
		shop_img = (ImageView) findViewById(R.id.win_det_shop_img);
		shop_title = (TextView) findViewById(R.id.win_det_shop_title);
		shop_pesNum = (TextView) findViewById(R.id.win_det_shop_pesNum);
		shop_qihao = (TextView) findViewById(R.id.win_det_shop_qihao);
		shop_luckNum = (TextView) findViewById(R.id.win_det_shop_luckNum);
		shop_canyuNum = (TextView) findViewById(R.id.win_det_shop_canyuNum);
		shop_time = (TextView) findViewById(R.id.win_det_shop_time);
		address_btn.setOnClickListener(this);
		querenshouhuo_btn.setOnClickListener(this);
		gotoTask_btn.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadWinRecordDetails(id, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						mBean = new Gson().fromJson(json.getString("data"), WinningRecordBean.class);
						showDetail();
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
						finish();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showDetail() {
		// One time per step, in the order of the five steps in the class comment.
		String[] stepTimes = {mBean.getTime(), mBean.getDizhi_time(), mBean.getPaifa_time(),
				mBean.getWancheng_time(), mBean.getSdwc_time()};
		// 走到了第几步：每一步的时间有了就算完成
		int step = 1;
		// step ends as the number of the last step that has a time. For example, times [t, t, "",
		// "", ""] give step 2, and all empty times leave step 1. An empty time blanks its label,
		// and a later step's time still counts even when an earlier one is empty.
		for (int i = 0; i < 5; i++) {
			if (TextUtils.isEmpty(stepTimes[i])) {
				times[i].setText("");
			} else {
				times[i].setText(DateTimeUtil.getUnixLongDate(stepTimes[i]));
				step = i + 1;
			}
		}
		img.setImageResource(STEP_IMGS[step - 1]);
		// At most one action button is visible: choose address at step 1, confirm receipt at step
		// 3 and share at step 4. Steps 2 and 5 show none.
		address_btn.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		querenshouhuo_btn.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
		gotoTask_btn.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
		// Receiver details show from step 2 on and shipping details from step 3 on. Their text is
		// set on every load whether or not they are visible.
		layout_shouhuoInfo.setVisibility(step >= 2 ? View.VISIBLE : View.GONE);
		receive_name.setText(mBean.getShouhuoren());
		receive_phone.setText(mBean.getMobile());
		receive_address.setText(mBean.getDizhi());
		layout_wuliu.setVisibility(step >= 3 ? View.VISIBLE : View.GONE);
		wuliu_Company.setText("物流公司：" + mBean.getCompany());
		wuliu_Num.setText("运单号码：" + mBean.getCompany_code());
		ImageLoader.getInstance().displayImage(mBean.getUphoto(), shop_img, options);
		shop_title.setText(mBean.getShopname());
		shop_pesNum.setText("总需：" + mBean.getZongrenshu() + "人次");
		shop_qihao.setText("期号：" + mBean.getShopqishu());
		shop_luckNum.setText("幸运号码：" + mBean.getHuode());
		shop_canyuNum.setText("本期参与：" + mBean.getGonumber() + "人次");
		// Reuses the formatted step-1 time already placed in times[0], so this is empty when that
		// time is missing.
		shop_time.setText("揭晓时间：" + times[0].getText());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.win_det_address_btn:
				intent = AppIntent.getChooseAddressActivity(mContext);
				// The address screen gets the record id, and any change made there is picked up by
				// the reload in onResume.
				intent.putExtra("ID", id);
				startActivity(intent);
				break;
			case R.id.win_det_querenshouhuo_btn:
				accomplishOrder();
				break;
			case R.id.win_det_gotoTask_btn:
				intent = AppIntent.getSubmitBaskActivity(mContext);
				// The share screen gets both the item id from the loaded record and this record's
				// id.
				intent.putExtra(SubmitBaskActivity.SHOP_ID, mBean.getShopid());
				intent.putExtra(SubmitBaskActivity.ID, id);
				startActivity(intent);
				break;
		}
	}

	// 确认收货
	private void accomplishOrder() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadAccomplishOrder(id, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						// A success reloads the record. msg is toasted below for every code, even
						// after a login-expired finish.
						initDatas();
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
}
