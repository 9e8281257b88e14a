/*
 * Lists the comments on one bask post, chosen by the "SD_ID" extra, and lets a signed-in user post
 * a new one. Paging, pull-to-refresh and the merging of each page come from BaskPageActivity:
 * firstLoad and the list listeners call initDatas, and its response goes to addPage together with
 * CommentAdapter. A successful post clears the input, hides the keyboard and reloads from page
 * one, so the new comment is fetched along with the rest.
 */
package com.brabelor.jphd.app.activity.bask;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.adapter.SimpleListAdapter;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.net.DefaultAsyncCallbackShare;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ImageOptionsUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单评论：评论列表与发表评论
 */
public class BaskCommentActivity extends BaskPageActivity<BaskCommentActivity.CommentBean> {

	private String sd_id;
	private LoadingDialog mLoadingDialog;
	private EditText comment_content;
	private CommentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bask_comment);
		sd_id = getIntent().getStringExtra("SD_ID");
		initNav("晒单评论");
		initViews();
		firstLoad();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// The dialog is shown here, before firstLoad runs in onCreate, and is then passed to the
		// list request's callback.
		mLoadingDialog.show();
		((TextView) findViewById(R.id.view_empty_txt_1)).setText("还没有评论哦");
		((TextView) findViewById(R.id.view_empty_txt_2)).setText("快来抢沙发吧");
		findViewById(R.id.view_empty_txt_goingShop).setVisibility(View.GONE);
		comment_content = (EditText) findViewById(R.id.comment_content);
		// xlistview and mData are inherited from BaskPageActivity, and xlistview must be set
		// before setPageListener and firstLoad, which both use it.
		xlistview = (XListView) findViewById(R.id.xlistview);
		mAdapter = new CommentAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		setPageListener();
		findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(mContext).loadBaskComment(sd_id, pgnm, new DefaultAsyncCallbackShare(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// false keeps the bottom marker hidden when there are no comments at all, so the
				// empty view with its "快来抢沙发吧" text shows alone.
				addPage(s, new TypeToken<List<CommentBean>>() {
				}.getType(), false, mAdapter);
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				// A failure never reaches addPage, so the pull header or footer is finished here
				// instead, and the empty view is left as it was.
				onComplete(xlistview, state);
			}
		});
	}

	/**
	 * 发表评论：未登录去登录，空内容不提交
	 */
	private void sendComment() {
		// A null uid means nobody is signed in, so the login page opens and nothing is sent.
		if (MyApp.uid == null) {
			startActivity(AppIntent.getLoginActivity(mContext));
			return;
		}
		String content = comment_content.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadBaskAddComment(sd_id, content, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						comment_content.setText("");
						collapseSoftInputMethod(comment_content);
						// firstLoad resets to page 1 and replaces mData, so the whole list is
						// fetched again rather than having the comment appended locally.
						firstLoad();
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						// Any code other than success or re-login only shows the server's msg and
						// keeps the typed text in the box.
						loginAgain();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 评论实体类
	 */
	static class CommentBean {
		/**
		 * Gson fills these fields by name from each element of the response's data array, so the
		 * names must match the server's keys.
		 */
		String img;
		String username;
		String time;
		String content;
	}

	private static class CommentAdapter extends SimpleListAdapter<CommentBean> {
		private DisplayImageOptions options = ImageOptionsUtil.head();

		CommentAdapter(Context mContext, List<CommentBean> mData) {
			super(mContext, mData, R.layout.adapter_bask_comment_item);
		}

		@Override
		protected void bindView(View convertView, CommentBean bean, int position) {
			// tv_time below gets the user name, two spaces, then the formatted time; with user
			// name "u1" and an empty time it reads "u1  ".
			ImageLoader.getInstance().displayImage(bean.img, (ImageView) convertView.findViewById(R.id.head_img), options);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.username + "  "
					+ (TextUtils.isEmpty(bean.time) ? "" : DateTimeUtil.getUnixLongDate(bean.time)));
			((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
		}
	}
}
