/*
 * Lets a user write a share post with a title, text and up to six photos, then submit it. Each
 * photo comes from the camera or the gallery through CameraAlbumDialog. It is scaled to fit 700
 * pixels, compressed and uploaded on its own as soon as it is picked. The URL the server returns
 * is added to mImgData, which backs a one-row image grid. isUpLoadImage is set while an upload is
 * pending, and it blocks new picks. Submit joins the uploaded URLs with semicolons and sends them
 * with the post and the ID and SHOP_ID extras.
 */
package com.brabelor.jphd.app.activity.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.AgentImgsAdapter;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.CameraAlbumDialog;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.ImagePhotoUtil;
import com.brabelor.jphd.app.util.ImageUtil;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitBaskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read as strings in onCreate; if an extra is missing, id or shopID stays
     * null and is sent that way with the post.
     */
    public static final String ID = "ID";
    public static final String SHOP_ID = "SHOP_ID";
    private GridView gridView;
    private AgentImgsAdapter mAdapter;
    private LinearLayout upphoto;
    private CameraAlbumDialog mCameraAlbumDialog;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int RQ_CAMERA = 3;
    public static final int RQ_ALBUM = 4;
    /**
     * File URI in the app's cache that the camera writes its photo into. It is created on the
     * first pick and then reused, so each new shot replaces the last one.
     */
    private Uri mUri;
    private List<String> mImgData;
    private EditText et_title,et_content;
    private Button btn_submit;
    private String shopID,id;
    private ImageView cameraBtn;
    /**
     * True from the start of uploadImg until its reply or failure; the upload row and the camera
     * button both refuse to open the dialog while it is set.
     */
    private Boolean isUpLoadImage=false;
    private String img_path,points;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_share_upload);
        shopID=getIntent().getStringExtra(SHOP_ID);
        id=getIntent().getStringExtra(ID);
        initNav("提交晒单");
        initView();
    }

    /**
     * Left empty; this screen does its setup in initView, which onCreate calls directly.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {

    }

    private void initView() {
        mDialog=new LoadingDialog(this);
        et_title=(EditText)findViewById(R.id.et_title);
        et_content=(EditText)findViewById(R.id.et_content);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        cameraBtn=(ImageView)findViewById(R.id.Btn_camera);
        gridView=(GridView)findViewById(R.id.gridview);
        upphoto=(LinearLayout)findViewById(R.id.ll_upphoto);
        mImgData = new ArrayList<>();
        // The adapter holds this same list object, so adding to or removing from mImgData shows up
        // once notifyDataSetChanged runs in changeImgsContaners.
        mAdapter = new AgentImgsAdapter(this, mImgData);
        // mCameraAlbumDialog is still null at this point; it is read only when the row is clicked,
        // after initView has built it further down.
        upphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of 6 counts only uploaded URLs, so no pick is taken while an upload is
                // still in flight, as with the camera button.
                if(!isUpLoadImage && mImgData.size()<6){
                    mCameraAlbumDialog.show();

                }else{
                    Toast.makeText(mContext, "最多只能上传6张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Drops the tapped photo from the list and rebuilds the grid, so its column count and
        // width shrink by one slot.
        mAdapter.setOnDelImgClickListener(new AgentImgsAdapter.OnDelImgClickListener() {
            @Override
            public void del(int index) {
                String path = mImgData.get(index);
                File file = new File(path);
                file.delete();
                mImgData.remove(index);
                changeImgsContaners();
            }
        });
        gridView.setAdapter(mAdapter);
        cameraBtn.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        mCameraAlbumDialog = new CameraAlbumDialog(this);
        // Configures the dialog once. Each listener below closes it after acting, so the dialog is
        // dismissed when the camera or gallery screen opens.
        mCameraAlbumDialog.Camera();
        mCameraAlbumDialog.getWindow().setGravity(Gravity.CENTER);
        mCameraAlbumDialog.setMyTitle("上传图片");
        mCameraAlbumDialog.setOnCameraClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadRealImgFromCamera();
                mCameraAlbumDialog.dismiss();
            }
        });

        mCameraAlbumDialog.setOnAlbumClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadImgFromAlbum();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_camera:

                if(!isUpLoadImage) {
                    if (mImgData.size() < 6) {
                        mCameraAlbumDialog.show();
                    } else {
                        isUpLoadImage=false;
                        Toast.makeText(mContext, "最多只能上传6张图片", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext, "最多只能上传6张图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }

    }

    private void submit(){
        if(et_title.getText().toString().trim().length()==0){
            Toast.makeText(this,"抱歉，请输入标题",Toast.LENGTH_SHORT).show();
        }else
        if (et_content.getText().toString().trim().length()==0){
            Toast.makeText(this,"抱歉，请输入详细分享内容",Toast.LENGTH_SHORT).show();
        }else {
        String title=et_title.getText().toString().trim();
        // The content is checked trimmed above but sent untrimmed, keeping the user's own spacing;
        // the title is sent trimmed.
        String content=et_content.getText().toString();
            String paths="" ;
            // Builds a semicolon list: for URLs a and b the loop gives ";a;b" and the leading
            // separator is cut to give "a;b". With no photos the string stays empty and is sent as
            // is.
            for (String path : mImgData) {

                paths += ";" + path;

            }
            if(paths.length()>1){
                paths=paths.substring(1);
            }
            if (mImgData.size()>6){
                Toast.makeText(mContext, "最多只能上传6张图片", Toast.LENGTH_SHORT).show();
                return;
            }

            mDialog.show();
            // On the success code it opens the winning record screen and closes this one. On the
            // re-login code it asks for login and closes. Any other code shows the server message
            // and keeps the form filled for another try. A reply that isn't valid JSON is only
            // logged.
            AsyncHttpClientUtil.getInstance(mContext).SubmitShareBask(id, paths, shopID, title, content, new DefaultAsyncCallback(this,mDialog) {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject js=new JSONObject(s);
                        if(js.getInt("code")==AppCode.CODE_SUCCESS){
                            Intent intent = AppIntent.getWinningRecordActivity(mContext);
                            startActivity(intent);
                            finish();
                        }else
                            if (js.getInt("code")==AppCode.CODE_AGAIN_LOGIN){
                            loginAgain();
                            finish();
                        }else{
                            Toast.makeText(SubmitBaskActivity.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Sizes the grid as one row: one column per photo and one slot of width each. A slot is a
     * third of the screen width less ScreenUtil.getPixel(this, 10). On a 1080-pixel screen where
     * that call gives 30, a slot is 330, so four photos make the grid 1320 wide.
     */
    private void changeImgsContaners() {
        gridView.setNumColumns(mImgData.size());
        mAdapter.notifyDataSetChanged();
        int wh = ScreenUtil.getScreenWidth(this) / 3 - ScreenUtil.getPixel(this, 10);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        lp.width = mImgData.size() * wh;
        gridView.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo is read back from mUri, the file named in EXTRA_OUTPUT, not
        // from the returned intent.
        if(requestCode==RQ_CAMERA && resultCode==Activity.RESULT_OK) {

            ContentResolver cr = getContentResolver();
            try {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // The first pass reads only the size. That stream is then spent, so it is opened
                // again for the real decode.
                op.inJustDecodeBounds = true;
                InputStream in = cr.openInputStream(mUri);
                BitmapFactory.decodeStream(in,null,op);
                in.close();

                // Halves the decode while the long side stays at least the 700 it is resized to.
                op.inSampleSize = 1;
                // For a 4000 by 3000 photo: 4000/2=2000 and 4000/4=1000 pass, 4000/8=500 fails, so
                // inSampleSize ends at 4 and the bitmap decodes at about 1000 by 750 before the
                // resize.
                while (Math.max(op.outWidth, op.outHeight) / (op.inSampleSize * 2) >= 700) {
                    op.inSampleSize *= 2;
                }

                op.inJustDecodeBounds = false;
                in = cr.openInputStream(mUri);
                Bitmap bitmap     = BitmapFactory.decodeStream(in,null,op);
                in.close();
                Bitmap pic        = ImageUtil.resizeImage(bitmap, 700, 700);
                Bitmap canva      = ImageUtil.compressBmpFromBmp(pic);
                InputStream is    = ImageUtil.bitmapToInputStream(canva);
                uploadImg(is);

                canva.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == RQ_ALBUM && resultCode == Activity.RESULT_OK) {   //相册

                // Gallery result: the chosen content URI is turned into a file path, since
                // ImagePhotoUtil decodes from a path. Before KitKat the path is read from the
                // media store's DATA column; from KitKat on, Utils.getPath works it out.
                Uri uri = data.getData();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    img_path = actualimagecursor.getString(actual_image_column_index);
                    actualimagecursor.close();
                } else {

                    img_path = Utils.getInstance().getPath(this, uri);

                }
            System.out.println("------图片真实路径："+img_path);
            Bitmap yasuobmp   = ImagePhotoUtil.compressImageFromFile(img_path);

            Bitmap pic        = ImageUtil.resizeImage(yasuobmp, 700, 700);
            Bitmap canva      = ImageUtil.compressBmpFromBmp(pic);
            InputStream is    = ImageUtil.bitmapToInputStream(canva);
            uploadImg(is);

            canva.recycle();



        } else if (resultCode == RQ_CAMERA) {
            if (mUri != null) {
                try {
                    InputStream in = getContentResolver().openInputStream(mUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    InputStream is = ImageUtil.bitmapToInputStream(bitmap);
                    uploadImg(is);
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == RQ_ALBUM && resultCode == Activity.RESULT_OK && mUri != null){
            try {
                InputStream in = getContentResolver().openInputStream(mUri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                InputStream is = ImageUtil.bitmapToInputStream(bitmap);
                uploadImg(is);
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Starts one upload and marks it pending. In the reply, a success code appends the returned
     * imgurl and redraws the grid, and any other code shows the server message. Uploads don't
     * overlap, because both pick handlers check the flag set here.
     */
    private void uploadImg(InputStream is){
        isUpLoadImage =true;
        AsyncHttpClientUtil.getInstance(mContext).UpLoadImg(is, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The flag is cleared for any reply, parsed or not, and on a failed request in
                // onFail.
                isUpLoadImage =false;
                try {
                    JSONObject json = new JSONObject(s);
                    int code=json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        JSONObject data=json.getJSONObject("data");
                        mImgData.add(data.getString("imgurl"));
                        System.out.println("---------获得图片："+data.getString("imgurl"));
                        changeImgsContaners();
                    }else{
                        Toast.makeText(SubmitBaskActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int code, String s) {
                super.onFail(code, s);
                isUpLoadImage =false;
            }
        });

    }

    /**
     * Opens the system picker for images, using GET_CONTENT before KitKat and PICK from KitKat on.
     * The result arrives in onActivityResult as RQ_ALBUM, with the chosen URI in the intent data.
     */
    private void loadImgFromAlbum() {
        Intent openAlbumIntent = new Intent();
        //通过调用系统图库来挑选图片

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }else{
            openAlbumIntent = new Intent(Intent.ACTION_PICK);
        }
        openAlbumIntent.setType("image/*");
        File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/bxs/yyxy/img/cache");
        if (mUri == null){
            mUri = Uri.fromFile(new File(file, "cameraImg.jpg"));
        }
        startActivityForResult(openAlbumIntent, RQ_ALBUM);
    }


    /**
     * Starts the camera app with mUri as EXTRA_OUTPUT, so the full-size photo is written to that
     * cache file and onActivityResult reads it from there.
     */
    private void loadRealImgFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/bxs/yyxy/img/cache");
        if (mUri == null){
            mUri = Uri.fromFile(new File(file, "cameraImg.jpg"));
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(cameraIntent, RQ_CAMERA);
    }



}
