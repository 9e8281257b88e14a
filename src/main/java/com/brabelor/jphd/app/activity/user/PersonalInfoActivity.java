/*
 * Shows and edits the user's profile: avatar, id, nickname and phone come from one profile
 * request, and each editable item opens another screen or a picker for a result. onActivityResult
 * matches results by their RQ_ request codes. Nickname and phone results update the labels
 * directly, while a camera shot or album image is resized, compressed and uploaded as the new
 * avatar. The camera path relies on mUri, which loadRealImgFromCamera sets before launching the
 * camera and onActivityResult reads back. phone is kept so the phone editor always receives the
 * current number.
 */
package com.brabelor.jphd.app.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.UserBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.CameraAlbumDialog;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.ImagePhotoUtil;
import com.brabelor.jphd.app.util.ImageUtil;
import com.brabelor.jphd.app.util.Utils;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像（拍照或相册，压缩后上传）、ID、昵称、手机号、收货地址
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes keep the four result sources apart in onActivityResult, so each value must
	 * differ from the others within this activity.
	 */
	public static final int RQ_CAMERA = 3;
	public static final int RQ_ALBUM = 4;
	public static final int RQ_NICKNAME = 5;
	public static final int RQ_PHONE = 6;
	private RoundImageView riv_user_head;
	private TextView tv_user_id, tv_Nickname, tv_phoneNum;
	private CameraAlbumDialog mCameraAlbumDialog;
	private LoadingDialog mLoadingDlg;
	private DisplayImageOptions options;
	/**
	 * The file the camera writes to; set just before each capture and read when its result comes
	 * back.
	 */
	private Uri mUri;
	/**
	 * The last known phone, from either the profile load or the phone editor's result.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initNav("个人信息");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		// icon_head is shown while the avatar loads and when loading fails. RGB_565 uses two bytes
		// per pixel instead of the four that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_head)
				.showImageOnFail(R.drawable.icon_head).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
		mLoadingDlg = new LoadingDialog(mContext);
		riv_user_head = (RoundImageView) findViewById(R.id.riv_user_head);
		tv_user_id = (TextView) findViewById(R.id.tv_user_id);
		tv_Nickname = (TextView) findViewById(R.id.tv_Nickname);
		tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		findViewById(R.id.iv_head).setOnClickListener(this);
		riv_user_head.setOnClickListener(this);
		tv_Nickname.setOnClickListener(this);
		tv_phoneNum.setOnClickListener(this);
		findViewById(R.id.tv_address).setOnClickListener(this);

		// One dialog, built once, offers camera, album and cancel, and each handler dismisses it
		// after acting.
		mCameraAlbumDialog = new CameraAlbumDialog(this);
		mCameraAlbumDialog.Camera();
		mCameraAlbumDialog.getWindow().setGravity(Gravity.CENTER);
		mCameraAlbumDialog.setMyTitle("修改头像");
		mCameraAlbumDialog.setOnCameraClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadRealImgFromCamera();
				mCameraAlbumDialog.dismiss();
			}
		});
		mCameraAlbumDialog.setOnAlbumClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, RQ_ALBUM);
				mCameraAlbumDialog.dismiss();
			}
		});
		mCameraAlbumDialog.setOnCancleClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCameraAlbumDialog.dismiss();
			}
		});
	}

	@Override
	protected void initDatas() {
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadInfo(new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						Type type = new TypeToken<UserBean>(){}.getType();
						UserBean user = new Gson().fromJson(json.getString("data"), type);
						// Cached so the phone editor can be opened with the current number.
						phone = user.getMobile();
						ImageLoader.getInstance().displayImage(user.getImg(), riv_user_head, options);
						tv_user_id.setText(user.getUid());
						tv_Nickname.setText(user.getUsername());
						tv_phoneNum.setText(phone);
					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// iv_head and the round avatar trigger the same action.
			case R.id.iv_head:
			case R.id.riv_user_head:
				mCameraAlbumDialog.show();
				break;
			case R.id.tv_Nickname:
				startActivityForResult(AppIntent.getModifyNickNameActivity(mContext), RQ_NICKNAME);
				break;
			case R.id.tv_phoneNum:
				Intent intent = AppIntent.getModifyPhoneNumberActivity(mContext);
				intent.putExtra("PHONE_NUMBER", phone);
				startActivityForResult(intent, RQ_PHONE);
				break;
			case R.id.tv_address:
				startActivity(AppIntent.getAddressManagerActivity(mContext));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results stop here, before data is read.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == RQ_NICKNAME) {
			// Reads the new name from the NICKNAME extra and updates only the label, without
			// reloading the profile.
			tv_Nickname.setText(data.getStringExtra("NICKNAME"));
		} else if (requestCode == RQ_PHONE) {
			// phone is updated as well, so opening the editor again passes the new number.
			phone = data.getStringExtra("PHONE");
			tv_phoneNum.setText(phone);
		} else if (requestCode == RQ_CAMERA) {
			try {
				// 拍照写入 mUri，结果 intent 不带数据
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mUri));
				upLoadHead(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (requestCode == RQ_ALBUM) {
			// The picked content Uri is turned into a file path, which ImagePhotoUtil then
			// compresses into a Bitmap.
			String img_path = Utils.getInstance().getPath(this, data.getData());
			upLoadHead(ImagePhotoUtil.compressImageFromFile(img_path));
		}
	}

	/**
	 * 缩到 300x300 以内、压缩后上传；成功后显示服务器返回的新头像
	 */
	private void upLoadHead(Bitmap bitmap) {
		Bitmap canva = ImageUtil.compressBmpFromBmp(ImageUtil.resizeImage(bitmap, 300, 300));
		InputStream is = ImageUtil.bitmapToInputStream(canva);
		// The stream must be built before canva is recycled, because a recycled Bitmap can no
		// longer be read.
		canva.recycle();
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).FixHeadImg(is, new DefaultAsyncCallback(mContext, mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						// A success response carries the new avatar URL at data.imgurl, which is
						// displayed with the same options as the profile load.
						String imgurl = json.getJSONObject("data").getString("imgurl");
						ImageLoader.getInstance().displayImage(imgurl, riv_user_head, options);
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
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

	private void loadRealImgFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Directory that StorageUtils returns for the given relative path.
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/brabelor/jpdb/img/cache");
		// The file name is fixed, so each capture overwrites the previous one.
		mUri = Uri.fromFile(new File(file, "headImg.jpg"));
		// The full image is written to this file, which the RQ_CAMERA branch then decodes.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(cameraIntent, RQ_CAMERA);
	}
}
