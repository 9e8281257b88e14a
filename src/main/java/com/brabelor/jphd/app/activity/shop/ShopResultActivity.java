/*
 * Shows the server's result record for one product, whose id arrives in the SHOP_ID intent extra.
 * onCreate builds two image-loading configurations, then initViews binds the layout and its click
 * handlers, and initDatas requests the result through AsyncHttpClientUtil. On a success code, the
 * JSON data is parsed by Gson into shopData and copied into the views: image size, winner details,
 * times, a mark icon and a grid of codes split from goucode. shopData is the state shared between
 * the loader and the click handlers, which read it only when tapped, so they forward whatever the
 * last successful response held. The grid adapter writes to list_number, the same field the loader
 * fills.
 */
package com.brabelor.jphd.app.activity.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.bean.ShopResultBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.DateTimeUtil;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.util.TextUtil;
import com.brabelor.jphd.app.widget.circleimageview.RoundImageView;
import com.brabelor.jphd.app.widget.noscrollgridview.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:揭晓结果activity
 */
public class ShopResultActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the product id; onCreate reads it into
     * shopId, which is sent in the request and forwarded by the image, layout_countYse and
     * all-records click handlers.
     */
    public static final String SHOP_ID = "SHOP_ID";
    private String shopId, prizeId, qishu, sid, biaoshi, goucode;
    /**
     * Starts as an empty bean created in initViews and is replaced wholesale by each successful
     * response; every click handler reads this field at tap time, not when the handler was
     * registered.
     */
    private ShopResultBean shopData;
    private TextView tv_username;
    private RoundImageView head_image;
    private TextView tv_user_address;
    private TextView tv_jiexiao_time;
    private TextView tv_yungou_time;
    private TextView tv_yungou_code;
    private LoadingDialog mloadingDialog;  //加载dialog
    /**
     * Used for the winner's avatar in head_image, with the icon_head drawable shown while loading.
     */
    private DisplayImageOptions options;
    /**
     * Used for the product picture in shop_image, with the image_loading drawable shown while
     * loading.
     */
    private DisplayImageOptions options2;
    private RelativeLayout image_shape;
    private ImageView shop_image;
    private ImageView iv_shop_icon_result_mark; // 商品结果标示
    private TextView next_qishu;//下一期
    private TextView tv_count_detail; // 计算详情按钮
    private TextView tv_canyu_number;
    private TextView tv_canyu_time;
    private NoScrollGridView gridview;
    private List<String> list_number;
    private TextView tv_shop_detail_bask_num; // 商品晒单数目
    private RelativeLayout btn_car; // 去购物车的按钮
    private LinearLayout ll_to_user_center; // 跳转用户中心的布局
    private LinearLayout layout_countYse; //cell-1 布局
    private TextView item;// gridview item
    private LinearLayout ll_look_more_number; //查看全部号码按钮
    private TextView tv_carNum; // 在购物车中显示商品数量
    private TextView YunNumber; //往期查询
    private LinearLayout countDetail,shop_bask,all_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_result);
        // Read before initViews and initDatas run, since both the request in loadData and several
        // click handlers use shopId.
        shopId = getIntent().getStringExtra(SHOP_ID);
        initNav(true, "揭晓结果");
        // Both option sets decode with RGB_565, cache in memory and on disk, scale exactly to the
        // target view and fade in over 300 ms; they differ only in the placeholder drawable.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_head)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();
        // Order matters: setContentView must come before initViews so findViewById finds the
        // views, and initViews must come before initDatas because the request callback writes into
        // those views and is given mloadingDialog.
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        // The dialog is shown here, before any request is made, and is passed to the
        // DefaultAsyncCallback built in loadData.
        mloadingDialog = new LoadingDialog(mContext);
        mloadingDialog.show();
        // Gives the click handlers a bean to read before the response arrives; Gson replaces it on
        // success.
        shopData = new ShopResultBean();
        image_shape = (RelativeLayout) findViewById(R.id.ll_shop_result_image_shape);
        shop_image = (ImageView) findViewById(R.id.iv_shop_result_image);
        iv_shop_icon_result_mark = (ImageView) findViewById(R.id.iv_shop_icon_type_mark);
        head_image = (RoundImageView) findViewById(R.id.riv_shop_result_head);
        tv_username = (TextView) findViewById(R.id.tv_shop_result_username);
        tv_user_address = (TextView) findViewById(R.id.tv_shop_result_address);
        tv_jiexiao_time = (TextView) findViewById(R.id.tv_shop_result_jiexiao_time);
        tv_yungou_time = (TextView) findViewById(R.id.tv_shop_result_yungou_time);
        tv_yungou_code = (TextView) findViewById(R.id.tv_shop_result_yungou_code);
        next_qishu = (TextView) findViewById(R.id.shop_details_yiyuanxunbao_btn);
        tv_count_detail = (TextView) findViewById(R.id.tv_shop_result_count_detail);
        tv_canyu_number = (TextView) findViewById(R.id.tv_shop_result_canyu_number);
        tv_canyu_time = (TextView) findViewById(R.id.tv_shop_result_canyu_time);
        tv_shop_detail_bask_num = (TextView) findViewById(R.id.tv_shop_detail_bask_num);
        gridview = (NoScrollGridView) findViewById(R.id.gridview_shop_result);
        btn_car = (RelativeLayout) findViewById(R.id.shop_details_car_btn);
        ll_to_user_center = (LinearLayout) findViewById(R.id.ll_to_user_center);
        layout_countYse = (LinearLayout) findViewById(R.id.layout_countYse);
        ll_look_more_number = (LinearLayout) findViewById(R.id.ll_look_more_number);
        tv_carNum = (TextView)findViewById(R.id.shop_details_carNum);
        // Kept local because only its click handler uses it; its label, YunNumber, is filled after
        // loading with the period from getQishu.
        RelativeLayout allClass = (RelativeLayout)findViewById(R.id.rightBtn);
        YunNumber = (TextView)findViewById(R.id.allClassfy);
        countDetail = (LinearLayout) findViewById(R.id.ll_shop_detail_imageTxt_deatil);
        shop_bask = (LinearLayout) findViewById(R.id.ll_shop_detail_bask);
        all_record = (LinearLayout) findViewById(R.id.ll_shop_detail_all_jion_record);
        // Sets the cart badge from the stored count once, when the views are bound.
        upCarnum();
        ll_to_user_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getUserCenterActivity(mContext);
                // The uid comes from the last parsed response, so the user center opens for the
                // winner shown on screen.
                intent.putExtra("USER_ID", shopData.getUid());
                startActivity(intent);
            }
        });

        shop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getShopDetailsActivity(mContext);
                // shop_image and layout_countYse send the same three extras, pairing the incoming
                // shopId with the sid and newqishu from the response.
                intent.putExtra("SHOP_ID", shopId);
                intent.putExtra("SHOP_SID", shopData.getSid());
                intent.putExtra("SHOP_QISHU", shopData.getNewqishu());
                startActivity(intent);
            }
        });

        allClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getBeforeActivity(mContext);
                // Only the response's sid is forwarded, so before a successful load this carries
                // whatever the placeholder bean holds.
                intent.putExtra("SHOP_SID", shopData.getSid());
                startActivity(intent);
            }
        });

        tv_count_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getCountActivity(mContext);
                // tv_count_detail and countDetail both open the count screen with the response's
                // id, unlike all_record, which forwards the incoming shopId.
                intent.putExtra("SHOP_ID", shopData.getId());
                startActivity(intent);
            }
        });

        countDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getCountActivity(mContext);
                intent.putExtra("SHOP_ID", shopData.getId());
                startActivity(intent);
            }
        });
        all_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent
                        .getShopAllRecordActivity(mContext);
                intent.putExtra("SHOP_ID", shopId);
                startActivity(intent);
            }
        });

        shop_bask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of exactly "0" shows a toast instead of opening the list; any other
                // string, including an empty one, opens the list with the response's sid.
                if (shopData.getSd_count().equals("0")) {
                    Toast.makeText(mContext, "暂无晒单", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = AppIntent.getBaskListActivity(mContext);
                    intent.putExtra("SHOP_SID", shopData.getSid());
                    startActivity(intent);
                }
            }
        });

        btn_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //导航购物车跳转
                NavCar();
            }
        });
        layout_countYse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppIntent.getShopDetailsActivity(mContext);
                intent.putExtra("SHOP_ID", shopId);
                intent.putExtra("SHOP_SID", shopData.getSid());
                intent.putExtra("SHOP_QISHU", shopData.getNewqishu());
                startActivity(intent);
            }
        });
        ll_look_more_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppIntent.getIndianaNumberActivity(mContext);
                intent.putExtra("SHOP_ID", shopData.getId());
                intent.putExtra("UID", shopData.getUid());
                // BIAOSHI is fixed to "1" here, while the id and UID come from the response.
                intent.putExtra("BIAOSHI","1");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {
        loadData();
    }

    /**
     * Sends one request per call; the reply arrives in onSuccess, where only a code equal to
     * AppCode.CODE_SUCCESS updates the screen.
     */
    private void loadData() {
        AsyncHttpClientUtil
                .getInstance(mContext)
                .loadShopDetailsResult(shopId, prizeId, qishu, sid, biaoshi,
                        new DefaultAsyncCallback(mContext, mloadingDialog) {
                            @Override
                            public void onSuccess(String result) {
                                // Runs the base callback's handling before this body is parsed.
                                super.onSuccess(result);
                                System.out.println("商品详情揭晓结果：" + result);
                                JSONObject response;
                                try {
                                    response = new JSONObject(result);
                                    int code = response.getInt("code");
                                    // Codes other than success and CODE_AGAIN_LOGIN leave the
                                    // views as they were.
                                    if (code == AppCode.CODE_SUCCESS) {
                                        String data = response.getString("data");
                                        Type t = new TypeToken<ShopResultBean>() {
                                        }.getType();
                                        // The data field is read as a string and parsed separately
                                        // by Gson into a new ShopResultBean, replacing the one the
                                        // click handlers see.
                                        shopData = new Gson().fromJson(data, t);
                                        // A count of "0" shows a placeholder label; otherwise the
                                        // count is wrapped in brackets, so "3" becomes "(3)".
                                        if (shopData.getSd_count().equals("0")){
                                            tv_shop_detail_bask_num.setText("(暂无晒单)");
                                        }else{
                                            tv_shop_detail_bask_num.setText("("+ shopData.getSd_count()+")");
                                        }
                                        // newqishu labels the period in progress and qishu the
                                        // period of this result, each wrapped in the same prefix
                                        // and suffix characters.
                                        next_qishu.setText("第"+ shopData.getNewqishu()+"期(正在进行中...)");
                                        YunNumber.setText("第"+shopData.getQishu()+"期");
                                        /****处理商品图片大小*******/
                                        int shopWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) * 5 / 16;
                                        // The frame is square: its side is five sixteenths of the
                                        // screen width less ScreenUtil.getPixel(mContext, 30),
                                        // with integer division; for a 1080 px screen and a 90 px
                                        // margin, (1080 - 90) * 5 / 16 = 4950 / 16 = 309.
                                        int shopHeight = shopWidth;
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(shopWidth, shopHeight);
                                        image_shape.setLayoutParams(lp);
                                        /******图片赋值*****/
                                        if (!shopData.getThumb().equals("") && !shopData.getImg().equals("")) {
                                            // Both URLs must be non-empty for either to be used;
                                            // if either one is empty, both views are given the
                                            // literal "0" as their URI.
                                            ImageLoader.getInstance().displayImage(shopData.getThumb(), shop_image, options2);
                                            ImageLoader.getInstance().displayImage(shopData.getImg(), head_image, options);
                                        } else {
                                            ImageLoader.getInstance().displayImage("0", shop_image, options2);
                                            ImageLoader.getInstance().displayImage("0", head_image, options);
                                        }
                                        //获奖中心信息赋值
                                        tv_username.setText(shopData.getUsername());
                                        // The ip field is what fills the address line.
                                        tv_user_address.setText(shopData.getIp());
                                        // Both timestamps are required; if either is empty, all
                                        // three time views keep their layout text. Each value is
                                        // parsed as a double, passed through TextUtil.fomat and
                                        // then DateTimeUtil.getUnixLongDate, and the yungou time
                                        // fills two views.
                                        if (!shopData.getJiexiao_time().equals("") && !shopData.getYungou_time().equals("")){
                                            tv_jiexiao_time.setText("揭晓时间：" + DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(shopData.getJiexiao_time()))));
                                            tv_yungou_time.setText("夺购时间：" + DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(shopData.getYungou_time()))));
                                            tv_canyu_time.setText(DateTimeUtil.getUnixLongDate(TextUtil.fomat(Double.parseDouble(shopData.getYungou_time()))));
                                        }
                                        tv_yungou_code.setText(shopData.getQ_user_code());
                                        tv_canyu_number.setText(shopData.getGonumber());
                                        //商品标识赋值
                                        if (!shopData.getXiangou().equals("0")){
                                            // Shown whenever xiangou is any string other than "0",
                                            // and hidden otherwise.
                                            iv_shop_icon_result_mark.setVisibility(View.VISIBLE);
                                            iv_shop_icon_result_mark.setBackgroundResource(R.drawable.icon_mark2);
                                        }else{
                                            iv_shop_icon_result_mark.setVisibility(View.GONE);
                                        }

                                        // Kept in a field; the code grid and the look-more button
                                        // below are built from it.
                                        goucode=shopData.getGoucode();

                                        /************************购买号码段*************************************/
                                        list_number = new ArrayList<>();
                                        // A null or empty goucode leaves the list empty, giving an
                                        // empty grid and a hidden look-more button. Otherwise
                                        // codes are split on commas, so "1001,1002,1003" yields
                                        // three cells; String.split drops trailing empty entries
                                        // but keeps inner ones.
                                        if (!TextUtils.isEmpty(goucode)) {
                                            String[] codes = goucode.split(",");
                                            for (int i = 0; i < codes.length; i++) {
                                                list_number.add(codes[i]);
                                            }
                                        }

                                        // The look-more button appears only above eight codes:
                                        // nine codes show it, exactly eight hide it. The grid
                                        // still receives every code.
                                        if(list_number.size()>8){
                                            ll_look_more_number.setVisibility(View.VISIBLE);
                                        }else{
                                            ll_look_more_number.setVisibility(View.GONE);
                                        }

                                        // A new adapter per response; its constructor points
                                        // list_number at the list it receives, which here is the
                                        // same list.
                                        gridview.setAdapter(new MyGridViewAdapter(list_number));
                                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                                        // loginAgain is inherited; nothing else on screen is
                                        // updated in this case.
                                        loginAgain();
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON, or lacks the code or data key, ends
                                    // here and leaves the screen as it was.
                                    e.printStackTrace();
                                }
                            }
                        });
    }
    //gridView
    public class MyGridViewAdapter extends BaseAdapter {

        /**
         * Assigns the activity's list_number rather than keeping its own copy, so every adapter
         * method reads whatever list that field holds at the time of the call.
         */
        public MyGridViewAdapter(List<String> list){
            list_number = list;
        }

        @Override
        public int getCount() {
            return list_number.size();
        }

        @Override
        public Object getItem(int position) {
            return list_number.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids change if the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item field is looked up again from the row being bound, fresh or recycled.
            if (convertView == null) {
                // Inflated without a parent, so layout params from the row layout's root are not
                // applied against the grid.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_adapter_gridview_yun_number, null);
            }
            item = (TextView) convertView.findViewById(R.id.giedview_item);
            item.setText(list_number.get(position));
            return convertView;
        }
    }

    /**
     * Reads CAR_NUM from shared preferences (default 0) once for the test and again for the text;
     * a positive count shows the badge with that number, while zero or a negative value hides it.
     */
    public void upCarnum(){
        if (SharedPreferencesUtil
                .readInt(getApplicationContext(), "CAR_NUM", 0) > 0) {
            tv_carNum.setVisibility(View.VISIBLE);
            tv_carNum.setText(SharedPreferencesUtil.readInt(
                    getApplicationContext(), "CAR_NUM", 0) + "");
        } else {
            tv_carNum.setVisibility(View.GONE);
        }
    }


}
