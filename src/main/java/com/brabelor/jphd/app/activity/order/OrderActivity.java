/*
 * Checkout screen. It reads an order payload and a shop id list from its Intent, loads settlement
 * data from the server, and shows the order rows and the red-packet tiles. As the user toggles a
 * red packet or the account balance, it recomputes how much is left to pay. Submitting sends
 * orderInfo with hongbaoID, payID and moneyID, then hands the reply to AliPayUtil, WXPayUtil or
 * UPPayUtil, or for a balance-only order goes straight to the result screen. Each payment outcome
 * arrives its own way (mHandler, onActivityResult, or onResume via ActivityManager), and any
 * success ends in toOrderResult.
 */
package com.brabelor.jphd.app.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.order.bean.OrderBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.manager.ActivityManager;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.ScreenUtil;
import com.brabelor.jphd.app.wxapi.WXPayEntryActivity;
import com.brabelor.jphd.pay.util.AliPayUtil;
import com.brabelor.jphd.pay.util.OrderPayBean;
import com.brabelor.jphd.pay.util.PayResult;
import com.brabelor.jphd.pay.util.UPPayUtil;
import com.brabelor.jphd.pay.util.WXPayUtil;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单界面
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. Callers put the order payload under ORDER_INFO and the shop id list under
     * SHOP_ID_ARRAY; onCreate reads both once.
     */
    public static final String ORDER_INFO="ORDER_INFO";
    public static final String SHOP_ID_ARRAY="SHOP_ID_ARRAY";
    private LinearLayout layout_order_List;//车辆订单列表
    private LinearLayout order_list_open,order_other_open,order_redBag_open,layout_order_list_details,
    layout_haveRedbag,layout_redbag_list,layout_redbag,layout_other,layout_aliPay, layout_weixinPay,
            layout_yinlianPay, layout_YuEPay;
    private TextView order_open_icon, alipay, weixinpay, yinlianpay, yuepay,btn_otherChoose,btn_redbagChoose;
    private TextView tv_SumMoney,tv_balanceMoney,tv_balanceMoney2,tv_otherMoney,tv_redbagMoney;//总金额，账户余额，账户余额，还需支付，红包金额
    private OrderBean mData;
    private RelativeLayout[] layout_choose_redbag;
    /**
     * Parallel view arrays, one slot per entry of mData.getShop() or mData.getHongbao(), in the
     * same order, so index i of redBag_choose belongs to red packet i.
     */
    private TextView[] tv_title,tv_num,redBag_num,redBag_choose,redBag_money,redBag_name,redBag_time; //车辆订单：名称，数量；红包:面值，选中标志，金额，名称，有效期
    /**
     * isOther is true while the balance is not in use, so the next click on the balance row
     * selects it; doRefreshPrice flips it to false whenever balanceMoney is positive.
     */
    private boolean isList = false,isOther=true,isRedBag=false;//true：打开
    private LoadingDialog mloadingDialog;
    private String orderInfo,shopidArray;
    private TextView btn_submit;
    private String key;
    /**
     * Whole amounts parsed with Integer.parseInt from the server's strings. otherMoney is SumMoney
     * minus redbagMoney minus balanceMoney and goes negative when the balance exceeds what is
     * left.
     */
    private int redbagMoney,balanceMoney,otherMoney;//使用的红包金额,使用余额，还需支付
    private int SumMoney;//总金额：只是车辆总金额
    /**
     * The three ids sent to loadOrderSubmit and loadCallBack. An empty hongbaoID means no red
     * packet. payID "4", "10" or "11" selects the AliPayUtil, WXPayUtil or UPPayUtil branch, and
     * empty means none. moneyID "100" means the balance is used.
     */
    private String hongbaoID="",payID="10",moneyID="";//红包ID,支付方式id，是否使用余额
    private boolean isDoPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Read before initDatas, because loadData sends orderInfo in its request.
        orderInfo=getIntent().getStringExtra(ORDER_INFO);
        shopidArray=getIntent().getStringExtra(SHOP_ID_ARRAY);
        initNav("结算");
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WXPayUtil flow reports back through WXPayEntryActivity, not through a callback here.
        // So its outcome is checked each time this screen returns to the front.
        onWXPayResult();
    }

    @Override
    protected void initViews() {
        // Shown before the load request starts; DefaultAsyncCallback receives it, and onClick
        // ignores submit while it is still showing.
        mloadingDialog=new LoadingDialog(mContext);
        mloadingDialog.show();
        // Empty bean so mData is not null until loadData replaces it with the server's reply.
        mData=new OrderBean();
        order_list_open = (LinearLayout) findViewById(R.id.order_list_open);
        order_other_open= (LinearLayout) findViewById(R.id.order_other_open);
        order_redBag_open= (LinearLayout) findViewById(R.id.order_redBag_open);
        layout_order_List = (LinearLayout) findViewById(R.id.layout_order_List);
        layout_order_list_details = (LinearLayout) findViewById(R.id.layout_order_list_details);
        layout_haveRedbag= (LinearLayout) findViewById(R.id.layout_haveRedbag);
        layout_redbag= (LinearLayout) findViewById(R.id.layout_redbag);
        layout_other= (LinearLayout) findViewById(R.id.layout_other);
        layout_aliPay = (LinearLayout) findViewById(R.id.order_aliPay);
        layout_weixinPay = (LinearLayout) findViewById(R.id.order_weixinPay);
        layout_yinlianPay = (LinearLayout) findViewById(R.id.order_yinlianPay);
        layout_YuEPay = (LinearLayout) findViewById(R.id.order_YuEPay);
        tv_SumMoney= (TextView) findViewById(R.id.order_SumMoney);
        tv_balanceMoney= (TextView) findViewById(R.id.order_balanceMoney);
        tv_balanceMoney2= (TextView) findViewById(R.id.order_balanceMoney2);
        tv_otherMoney= (TextView) findViewById(R.id.order_otherMoney);
        tv_redbagMoney= (TextView) findViewById(R.id.order_redBag_money);
        alipay = (TextView) findViewById(R.id.alipay);
        weixinpay = (TextView) findViewById(R.id.weixinpay);
        yinlianpay = (TextView) findViewById(R.id.yinlianpay);
        yuepay = (TextView) findViewById(R.id.yuepay);
        btn_otherChoose= (TextView) findViewById(R.id.otherChoose_btn);
        btn_redbagChoose= (TextView) findViewById(R.id.redbagChoose_btn);
        btn_submit= (TextView) findViewById(R.id.order_submit);
        order_open_icon = (TextView) findViewById(R.id.order_open_icon);
        layout_redbag_list= (LinearLayout) findViewById(R.id.layout_redbag_list);

        order_list_open.setOnClickListener(this);
        order_other_open.setOnClickListener(this);
        order_redBag_open.setOnClickListener(this);
        layout_aliPay.setOnClickListener(this);
        layout_weixinPay.setOnClickListener(this);
        layout_yinlianPay.setOnClickListener(this);
        layout_YuEPay.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_list_open:
                if (!isList) {
                    order_open_icon.setBackgroundResource(R.drawable.icon_up_normal);
                    layout_order_List.setVisibility(View.VISIBLE);
                } else {
                    order_open_icon.setBackgroundResource(R.drawable.icon_down_normal);
                    layout_order_List.setVisibility(View.GONE);
                }
                isList = isList ? false : true;
                break;
            case R.id.order_redBag_open:
                // Turning red packets off hides every tick mark, zeroes redbagMoney and clears
                // hongbaoID before the price is recomputed. Turning them on only reveals the
                // tiles; no packet counts until a tile is tapped.
                if(isRedBag){
                    //不选择红包
                    btn_redbagChoose.setBackgroundResource(R.drawable.icon_choose_normal);
                    layout_redbag.setVisibility(View.GONE);
                    tv_redbagMoney.setText("0夺宝币");
                    for(int j=0;j<mData.getHongbao().size();j++){
                        redBag_choose[j].setVisibility(View.GONE);
                    }
                    redbagMoney=0;
                    hongbaoID="";
                }else{
                    //选择红包
                    btn_redbagChoose.setBackgroundResource(R.drawable.icon_choose_press);
                    layout_redbag.setVisibility(View.VISIBLE);
                }
                isRedBag=isRedBag?false:true;
                doRefreshPrice();
                break;
            case R.id.order_other_open:
                // isOther true means the balance is not in use yet, so the whole balance is
                // applied. For example, with a total of 100 and a balance of 30, doRefreshPrice
                // leaves 70 and sets isOther to false, so the next click takes the else branch,
                // sets balanceMoney to 0 and flips isOther back.
                if(isOther) {
                    //选中
                    System.out.println("---------------选中余额");
                    btn_otherChoose.setBackgroundResource(R.drawable.icon_choose_press);
                    balanceMoney=Integer.parseInt(mData.getMoney());
                    moneyID="100";
                }else {
                    //不选中
                    System.out.println("---------------不选余额");
                    btn_otherChoose.setBackgroundResource(R.drawable.icon_choose_normal);
                    balanceMoney=0;
                    moneyID="";
                }
                doRefreshPrice();
                break;
            case R.id.order_aliPay:
                // Only payID and the highlighted tile change here; the amounts stay as they are.
                payID="4";
                gonePayChoose(alipay);
                break;
            case R.id.order_weixinPay:
                payID="10";
                gonePayChoose(weixinpay);
                break;
            case R.id.order_yinlianPay:
                payID="11";
                gonePayChoose(yinlianpay);
                break;
            // Balance-only clears payID and, if the balance is not selected yet, clicks the
            // balance row to set moneyID to "100". If the balance still falls short (total 100,
            // balance 30), doRefreshPrice sees 70 left with an empty payID and switches back to
            // "10" with weixinpay highlighted.
            case R.id.order_YuEPay:
                gonePayChoose(yuepay);
                payID="";
                if(isOther) order_other_open.performClick();//余额支付：使用余额
                break;
            case R.id.order_submit://确定支付
                // The loading dialog doubles as the in-flight guard, so a second tap during a
                // request does nothing.
                if(mloadingDialog.isShowing()) break;//请求未结束
                isDoPay=true;
                doPay();
                break;
            default:
                break;
        }
    }
    /**
     * Resets all four payment tiles to unselected, then highlights only the one passed in, so
     * exactly one shows as chosen.
     */
    private void gonePayChoose(TextView tv_pay){
        alipay.setBackgroundResource(R.drawable.recharge_no_choose);
        weixinpay.setBackgroundResource(R.drawable.recharge_no_choose);
        yinlianpay.setBackgroundResource(R.drawable.recharge_no_choose);
        yuepay.setBackgroundResource(R.drawable.recharge_no_choose);
        tv_pay.setBackgroundResource(R.drawable.recharge_choose);
    }
    //显示订单列表
    private void doCarlist(){
        // Builds one row per shop entry, showing "(qishu期)title" and its count, in the hidden list
        // that order_list_open expands.
        int num=mData.getShop().size();
        tv_title=new TextView[num];
        tv_num=new TextView[num];
        for(int i=0;i<num;i++){
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_list_item,null);
            view.setPadding(0,0,0,0);
            tv_title[i]= (TextView) view.findViewById(R.id.order_list_item_title);
            tv_num[i]= (TextView) view.findViewById(R.id.order_list_item_num);
            tv_title[i].setText("("+mData.getShop().get(i).getQishu()+"期)"+mData.getShop().get(i).getTitle());
            tv_num[i].setText(mData.getShop().get(i).getNum());
            layout_order_list_details.addView(view);
        }
    }
    //显示红包列表
    private void doReabag() {
        // With at least one red packet it builds a tile per packet; otherwise it hides the
        // selector and shows a grey notice, leaving redbagMoney at 0.
        if(mData.getHongbao().size()>0){
            btn_redbagChoose.setVisibility(View.VISIBLE);
            redBag_num=new TextView[mData.getHongbao().size()];
            redBag_choose=new TextView[mData.getHongbao().size()];
            redBag_money=new TextView[mData.getHongbao().size()];
            redBag_name=new TextView[mData.getHongbao().size()];
            redBag_time=new TextView[mData.getHongbao().size()];
            layout_choose_redbag = new RelativeLayout[mData.getHongbao().size()];
            for(int i=0;i<mData.getHongbao().size();i++) {
                // Final copy of the index so the click listener below can use it after the loop
                // has moved on.
                final int n=i;
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_redbag_item, null);
                view.setPadding(0, 5, 0, 5);
                // Square tiles half the screen width minus ScreenUtil.getPixel(mContext, 10). On a
                // 1080-pixel-wide screen where getPixel returns 30, each tile is 510 by 510
                // pixels.
                int wh = (ScreenUtil.getScreenWidth(mContext)) / 2 - ScreenUtil.getPixel(mContext, 10);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wh, wh);
                view.setLayoutParams(lp);
                layout_redbag_list.addView(view);
                redBag_num[i] = (TextView) view.findViewById(R.id.redBag_num);
                redBag_choose[i] = (TextView) view.findViewById(R.id.redBag_choose);
                redBag_money[i] = (TextView) view.findViewById(R.id.redBag_money);
                redBag_name[i] = (TextView) view.findViewById(R.id.redBag_name);
                redBag_time[i] = (TextView) view.findViewById(R.id.redBag_time);
                layout_choose_redbag[i] = (RelativeLayout) view.findViewById(R.id.layout_choose_redbag);
                layout_choose_redbag[n].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: every tick is hidden, then only the tapped tile's tick
                        // is shown, and its value and type id replace any earlier choice.
                        for(int j=0;j<mData.getHongbao().size();j++){
                            redBag_choose[j].setVisibility(View.GONE);
                        }
                        redBag_choose[n].setVisibility(View.VISIBLE);
                        tv_redbagMoney.setText(mData.getHongbao().get(n).getType_money()+"夺宝币");
                        // The tile's face value becomes redbagMoney as an integer, so a
                        // non-numeric type_money throws NumberFormatException here.
                        redbagMoney=Integer.parseInt(mData.getHongbao().get(n).getType_money());
                        hongbaoID=mData.getHongbao().get(n).getType_id();
                        doRefreshPrice();
                    }
                });
                redBag_num[i].setText(mData.getHongbao().get(n).getType_money());
                redBag_money[i].setText(mData.getHongbao().get(n).getType_money()+"夺宝币");
                redBag_name[i].setText(mData.getHongbao().get(n).getType_name());
                redBag_time[i].setText(mData.getHongbao().get(n).getUse_end_date());
            }
        }else{
            btn_redbagChoose.setVisibility(View.GONE);
            tv_redbagMoney.setText("无可用红包");
            tv_redbagMoney.setTextColor(Color.parseColor("#555555"));
        }
    }
    //获取订单信息
    private void loadData(){
        // DefaultAsyncCallback gets the loading dialog, so the dialog is tied to this request's
        // lifetime.
        AsyncHttpClientUtil.getInstance(mContext).LoadCarJiesuan(orderInfo, new DefaultAsyncCallback(mContext,mloadingDialog) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("---------------------结算的数据："+result);
                try {
                    JSONObject response=new JSONObject(result);
                    int code=response.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        String data=response.getString("data");
                        Type typeOfOrderBean=new TypeToken<OrderBean>() {}.getType();
                        // This order is required: doCarlist and doReabag read mData's lists, and
                        // doRefreshPrice needs SumMoney and balanceMoney set first. Because
                        // isOther starts true and balanceMoney is the full balance, the first
                        // doRefreshPrice preselects the balance with moneyID "100" whenever it is
                        // positive.
                        mData=new Gson().fromJson(data,typeOfOrderBean);
                        SumMoney=Integer.parseInt(mData.getJiage());
                        balanceMoney=Integer.parseInt(mData.getMoney());
                        tv_SumMoney.setText(mData.getJiage()+"夺宝币");
                        tv_balanceMoney.setText("(账户余额："+mData.getMoney()+"夺宝币)");
                        tv_balanceMoney2.setText("(账户余额："+mData.getMoney()+"夺宝币)");
                        //显示购物车列表
                        doCarlist();
                        //显示红包列表
                        doReabag();
                        doRefreshPrice();
                    }else if(code==AppCode.CODE_AGAIN_LOGIN){//需要重新登录
                        loginAgain();
                        finish();
                    }else{
                        Toast.makeText(mContext,response.getString("msg"),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }
    //根据红包、余额等条件刷新数据
    private void doRefreshPrice(){
        // For example, total 100 with a red packet of 10 and a balance of 30 leaves 60, so another
        // method is shown. Total 100 with a balance of 150 gives -50, so the other-method block is
        // hidden and payID is cleared.
        otherMoney=SumMoney-redbagMoney-balanceMoney;
        System.out.println("---------计算公式： "+otherMoney+"="+SumMoney+"-"+redbagMoney+"-"+balanceMoney);
        if(otherMoney>0){//代表显示其他支付方式
            layout_other.setVisibility(View.VISIBLE);
            tv_otherMoney.setText("￥"+otherMoney);
            // Whenever money is still owed, a method must be chosen, so an empty payID defaults to
            // "10".
            if(payID.equals("")){
                payID="10";
                gonePayChoose(weixinpay);
            }
            // isOther is synced with balanceMoney in both branches, so the balance row's next
            // click and its icon match the amounts.
            if(balanceMoney>0){//用户使用了余额可支付的情况
                if(isOther){
                    System.out.println("-------------刷新选中");
                    isOther=false;
                    moneyID="100";
                    btn_otherChoose.setBackgroundResource(R.drawable.icon_choose_press);
                }
            }else{//用户没有使用了余额可支付的情况
                isOther=true;
                btn_otherChoose.setBackgroundResource(R.drawable.icon_choose_normal);
            }
        }else{
            // The red packet and the balance cover the whole total. payID is cleared so submit
            // takes the balance-only path.
            layout_other.setVisibility(View.GONE);
            tv_otherMoney.setText("￥0");
            payID="";
            if(balanceMoney>0){//用户使用了余额可支付的情况
                if(isOther){
                    isOther=false;
                    moneyID="100";
                    btn_otherChoose.setBackgroundResource(R.drawable.icon_choose_press);
                }
            }else{//用户没有使用了余额可支付的情况
                isOther=true;
                btn_otherChoose.setBackgroundResource(R.drawable.icon_choose_normal);
                // With no balance applied and nothing owed, balanceMoney is forced to 0 and
                // moneyID stays as the balance row last set it.
                balanceMoney=0;
            }
        }
        System.out.println("-----------"+moneyID+"--"+payID+"--"+hongbaoID);
    }
    //调用接口确定支付
    private void doPay() {
        // When the red packet's value equals the whole total, nothing else is being paid, so
        // submit is refused with a message and no request is sent.
        if(Integer.parseInt(mData.getJiage())==redbagMoney){
            Toast.makeText(mContext,"不能只用红包支付，请选择其他支付方式",Toast.LENGTH_LONG).show();
        }else{
            mloadingDialog.show();
            AsyncHttpClientUtil.getInstance(mContext).loadOrderSubmit(orderInfo, hongbaoID, payID, moneyID,
                    new DefaultAsyncCallback(mContext,mloadingDialog) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // isDoPay is cleared three seconds after a reply arrives, whatever the
                            // reply says.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isDoPay=false;
                                }
                            },3000);
                            System.out.println("----------------确认支付数据:"+result);
                            try {
                                JSONObject object=new JSONObject(result);
                                if(object.getInt("code")==AppCode.CODE_SUCCESS){
                                    // An empty data string with a success code is treated like an
                                    // error: the message is shown and the screen closes.
                                    if(!object.getString("data").equals("")){
                                        JSONObject items = object.getJSONObject("data");
                                        OrderPayBean bean=new Gson().fromJson(object.getString("data"),OrderPayBean.class);
                                        // The order key is kept in a field, because toOrderResult
                                        // and loadPayCallBack send it later, after the outside
                                        // payment flow returns.
                                        key=bean.getObj().getKey();
                                        // The payID checks are separate ifs, but payID holds one
                                        // value, so at most one outside flow starts. Each only
                                        // launches the flow; the result comes back later through
                                        // mHandler, onWXPayResult or onActivityResult.
                                        if(payID.equals("4")){//支付宝
                                            System.out.println("------------go支付宝---------");
                                            OrderPayBean.AliPayObjBean aliBean=bean.getAlipayObj();
                                            AliPayUtil.pay(aliBean.getPartner(),aliBean.getSeller_id(),aliBean.getSubject(),aliBean.getBody(),
                                                    aliBean.getTotal_fee(),aliBean.getNotify_url(),aliBean.getOut_trade_no(),
                                                    aliBean.getSign(),mHandler,(Activity)mContext);
                                        }
                                        if(payID.equals("10")){//微信
                                            System.out.println("------------go微信---------");
                                            OrderPayBean.weChatObjBean chatBean=bean.getWeChatObj();
                                            //使用GSON库解析不到package字段
                                            chatBean.setPackageWeChat(items.getJSONObject("weChatObj").getString("package"));
                                            WXPayUtil.pay(mContext,chatBean.getAppid(),chatBean.getPartnerid(),chatBean.getPrepayid(),
                                                    chatBean.getPackageWeChat(),chatBean.getNoncestr(),chatBean.getTimestamp(),chatBean.getSign());
                                        }
                                        if(payID.equals("11")){//银联
                                            System.out.println("------------go银联---------");
                                            OrderPayBean.UnionpayObjBean unionpayObjBean=bean.getUnionpayObj();
                                            UPPayUtil.pay((Activity) mContext,unionpayObjBean.getTn());
                                        }
                                        // Balance-only: no outside flow runs, so the result screen
                                        // opens at once with status 1 and this screen closes.
                                        if(moneyID.equals("100")&&payID.equals("")){
                                            System.out.println("------------go余额---------");
                                            Intent intent= AppIntent.getOrderResultActivity(mContext);
                                            intent.putExtra("ORDER_KEY",key);
                                            intent.putExtra("ORDER_SHOPID",shopidArray);
                                            intent.putExtra("ORDER_STATUS",1);
                                            intent.putExtra("ORDER_HONGBAOID",hongbaoID);
                                            intent.putExtra("ORDER_PAYID",payID);
                                            intent.putExtra("ORDER_MONEYID",moneyID);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }else{
                                        Toast.makeText(mContext,object.getString("msg"),Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }else if(object.getInt("code")==AppCode.CODE_AGAIN_LOGIN){//需要重新登录
                                    loginAgain();
                                    finish();
                                }else{
                                    Toast.makeText(mContext,object.getString("msg"),Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
    //跳转支付结果界面
    private void toOrderResult(int paystatus){
        // Forwards the key, shop ids, status and all three ids, so the result screen sees the
        // exact choices that were submitted, then closes checkout.
        Intent intent= AppIntent.getOrderResultActivity(mContext);
        intent.putExtra("ORDER_KEY",key);
        intent.putExtra("ORDER_SHOPID",shopidArray);
        intent.putExtra("ORDER_STATUS",paystatus);
        intent.putExtra("ORDER_HONGBAOID",hongbaoID);
        intent.putExtra("ORDER_PAYID",payID);
        intent.putExtra("ORDER_MONEYID",moneyID);
        startActivity(intent);
        finish();
    }
    //支付支付结果回调接口
    private void loadPayCallBack(int payTypeOf,final int status){
        // Reports the key, status, shop ids and the three ids to the server, then shows a success
        // toast only when status is 1 and a failure toast otherwise.
        AsyncHttpClientUtil.getInstance(mContext).loadCallBack(key,status,shopidArray,hongbaoID,
                payID,moneyID,new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        System.out.println("----------回调后的数据："+result);
                        Toast.makeText(mContext,status==1?"支付成功 ！":"支付失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //银联支付结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity result, or one with no data, is ignored.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        System.out.println("----------银联的onAcResult : " + requestCode);
        String payResult = data.getExtras().getString("pay_result");
        System.out.println("-----------------银联sdk回调接受str ："+payResult);
        String unpayMsg;
        // Only "success" moves on to the result screen. "fail" and "cancel" just show a toast and
        // keep the screen open, so the user can submit again.
        if (payResult.equalsIgnoreCase("success")) {//支付成功 pay_result=success
            int status=1;
            //跳转支付结果界面
            toOrderResult(status);
        } else if (payResult.equalsIgnoreCase("fail")) {
            unpayMsg = "支付失败";
            Toast.makeText(mContext, unpayMsg, Toast.LENGTH_SHORT).show();
        } else if (payResult.equalsIgnoreCase("cancel")) {
            unpayMsg = "取消支付";
            Toast.makeText(mContext, unpayMsg, Toast.LENGTH_SHORT).show();
        }
    }
    //支付宝支付结果回调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the raw result string that AliPayUtil posts to this handler. Only a
            // resultStatus of "9000" counts as success; every other status shows the failure
            // toast.
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                int payStatus=1;
                //跳转支付结果界面
                toOrderResult(payStatus);
            } else {//支付失败
                Toast.makeText(mContext,"支付失败",Toast.LENGTH_SHORT).show();
            }
            System.out.println("------------mHandler ："+resultStatus);
        }
    };
    //微信支付结果回调
    private void onWXPayResult() {
        // Runs only while payID is "10". WXPayEntryActivity is fetched from ActivityManager and
        // removed there before its errCode is read; if no instance is registered, nothing happens.
        if(payID.equals("10")){//微信
            WXPayEntryActivity ac= (WXPayEntryActivity) ActivityManager.getInstance().getActivity(WXPayEntryActivity.class);
            if(ac!=null){
                ActivityManager.getInstance().deleteActivity(WXPayEntryActivity.class);
                // An errCode of 0 opens the result screen with status 1; any other code only shows
                // a failure toast.
                if(ac.getErrCode()==0){
                    int payStatus = 1;//支付成功
                    //跳转支付结果界面
                    toOrderResult(payStatus);
                }else{
                    Toast.makeText(mContext,"支付失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
