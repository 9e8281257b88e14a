/*
 * Shows one bask post fetched by the "BASK_ID" extra: its text, prize details, photos, and like
 * and comment counts. onCreate only binds views, while onResume calls initDatas each time the page
 * comes back, so counts changed on the comment or login pages are reloaded. showBask copies the
 * fetched BaskListBean into the views and the image list. Likes go through BaskPariseCallback,
 * which updates that same bean and calls back here to redraw the heart and the count. Taps do
 * nothing until the first load has set mBask.
 */
package com.brabelor.jphd.app.activity.bask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.bask.bean.BaskListBean;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ImageOptionsUtil;
import com.brabelor.jphd.app.widget.autolistview.AutoListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单详情
 */
public class BaskDetailsActivity extends BaseActivity implements View.OnClickListener {

	private String sd_id;
	private BaskListBean mBask;
	private LoadingDialog mLoadingDialog;
	private TextView title, name, time, prize, pesNum, luckNum, openTime, info;
	private TextView tv_parise, tv_icon_parise, tv_pariseNum, tv_commentNum, tv_AllComment;
	private AutoListView imgListView;
	/**
	 * Backs ImgAdapter; showBask clears and refills this same list instead of replacing it,
	 * because the adapter holds this reference.
	 */
	private List<String> mImgs = new ArrayList<String>();
	private ImgAdapter mImgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bask_details);
		sd_id = getIntent().getStringExtra("BASK_ID");
		initNav("晒单详情");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// Shown once here, before the first load in onResume; later reloads pass the same dialog
		// to their callbacks.
		mLoadingDialog.show();
		title = (TextView) findViewById(R.id.bask_details_title);
		name = (TextView) findViewById(R.id.bask_details_name);
		time = (TextView) findViewById(R.id.bask_details_time);
		prize = (TextView) findViewById(R.id.bask_details_prize);
		pesNum = (TextView) findViewById(R.id.bask_details_PesNum);
		luckNum = (TextView) findViewById(R.id.bask_details_luckNum);
		openTime = (TextView) findViewById(R.id.bask_details_openTime);
		info = (TextView) findViewById(R.id.bask_details_info);
		tv_parise = (TextView) findViewById(R.id.tv_parise);
		tv_icon_parise = (TextView) findViewById(R.id.tv_icon_parise);
		tv_pariseNum = (TextView) findViewById(R.id.tv_pariseNum);
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
		tv_AllComment = (TextView) findViewById(R.id.tv_AllComment);
		imgListView = (AutoListView) findViewById(R.id.autoListview);
		mImgAdapter = new ImgAdapter(mContext, mImgs);
		imgListView.setAdapter(mImgAdapter);
		findViewById(R.id.layout_praise).setOnClickListener(this);
		findViewById(R.id.layout_comment).setOnClickListener(this);
		findViewById(R.id.layout_AllComment).setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadBaskDetails(sd_id, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						mBask = new Gson().fromJson(json.getString("data"), BaskListBean.class);
						showBask();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showBask() {
		title.setText(mBask.getSd_title());
		name.setText(mBask.getUsername());
		time.setText(TextUtils.isEmpty(mBask.getSd_time()) ? "" : DateTimeUtil.getUnixLongDate(mBask.getSd_time()));
		// For qishu "12" and shop title "X" this reads "获奖商品：(第12期)X".
		prize.setText("获奖商品：(第" + mBask.getQishu() + "期)" + mBask.getShop_title());
		pesNum.setText("本期参与：" + mBask.getGonumber() + "人次");
		luckNum.setText("幸运号码：" + mBask.getQ_user_code());
		openTime.setText("揭晓时间：" + (TextUtils.isEmpty(mBask.getQ_end_time()) ? "" : DateTimeUtil.getUnixLongDate(mBask.getQ_end_time())));
		info.setText(mBask.getSd_content());
		showParise();
		tv_commentNum.setText(mBask.getPinglun());
		tv_AllComment.setText("查看全部评论(" + mBask.getPinglun() + ")");
		mImgs.clear();
		// Addresses are split on ";", so "a.jpg;b.jpg" gives two rows, and String.split drops
		// trailing empty pieces, so "a.jpg;" gives one. A null or empty list leaves mImgs empty,
		// and the image section is hidden below.
		if (!TextUtils.isEmpty(mBask.getSd_photolist())) {
			mImgs.addAll(Arrays.asList(mBask.getSd_photolist().split(";")));
		}
		findViewById(R.id.layout_img_list).setVisibility(mImgs.isEmpty() ? View.GONE : View.VISIBLE);
		mImgAdapter.notifyDataSetChanged();
	}

	private void showParise() {
		tv_pariseNum.setText(mBask.getZan_number());
		// sd_type "1" means the current user has already liked the post and gets the pressed icon;
		// any other value, including null, gets the normal icon.
		tv_icon_parise.setBackgroundResource("1".equals(mBask.getSd_type()) ? R.drawable.icon_parise_press : R.drawable.icon_parise_normal);
	}

	@Override
	public void onClick(View v) {
		// mBask is null until the first successful load, and every branch below reads from it.
		if (mBask == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.layout_praise:
				if (MyApp.uid == null) {
					startActivity(AppIntent.getLoginActivity(mContext));
				} else {
					doParise();
				}
				break;
			case R.id.layout_comment:
			case R.id.layout_AllComment:
				// The comment button and the all-comments row both open the same comment page,
				// keyed by this post's id.
				Intent intent = AppIntent.getBaskCommentActivity(mContext);
				intent.putExtra("SD_ID", mBask.getSd_id());
				startActivity(intent);
				break;
		}
	}

	/**
	 * 点赞：之前未点赞时点赞数加1，小红心显示一秒
	 */
	private void doParise() {
		AsyncHttpClientUtil.getInstance(mContext).loadBaskParise(mBask.getSd_id(), new BaskPariseCallback(mContext) {
			@Override
			BaskListBean getBask() {
				// The callback changes the bean returned here, so the like count and sd_type
				// update on mBask itself and showParise then reads the new values.
				return mBask;
			}

			@Override
			void setPariseVisible(BaskListBean bean, boolean visible) {
				if (visible) {
					// The bean argument is not used because it is the same object as mBask.
					showParise();
					tv_parise.setVisibility(View.VISIBLE);
					tv_parise.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.parise));
				} else {
					// Called by the callback one second after the heart appeared, to remove it
					// again.
					tv_parise.clearAnimation();
					tv_parise.setVisibility(View.GONE);
				}
			}

			@Override
			void onLoginAgain() {
				loginAgain();
			}
		});
	}

	/**
	 * 晒单图片列表
	 */
	private static class ImgAdapter extends SimpleListAdapter<String> {
		private DisplayImageOptions options = ImageOptionsUtil.photo();

		ImgAdapter(Context mContext, List<String> mImgs) {
			super(mContext, mImgs, R.layout.view_bask_details_img);
		}

		@Override
		protected void bindView(View convertView, String img, int position) {
			ImageLoader.getInstance().displayImage(img, (ImageView) convertView.findViewById(R.id.iv_img), options);
		}
	}
}
