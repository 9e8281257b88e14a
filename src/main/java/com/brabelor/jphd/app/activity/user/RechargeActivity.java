/*
 * Runs the recharge screen: the user picks one of five fixed amounts or types an amount, picks a
 * payment method from a server-loaded list, and confirms in a dialog that calls doPay. doPay
 * submits the amount and the chosen method's pay_class, saves the returned order key, then starts
 * Alipay, WeChat or UnionPay depending on payType. Each channel reports back differently: Alipay
 * through mHandler (which reports to the server via loadPayCallBack), UnionPay through
 * onActivityResult, and WeChat through onWXPayResult on the next onResume. The click handlers set
 * the shared fields money, et_is_click and payType, which doPay reads at submit time.
 */
package com.brabelor.jphd.app.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.RechargeAdapter;
import com.brabelor.jphd.app.activity.user.bean.RechangeBean;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.dialog.MyDialog;
import com.brabelor.jphd.app.manager.ActivityManager;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.net.DefaultAsyncCallbackShare;
import com.brabelor.jphd.app.util.ClickUtil;
import com.brabelor.jphd.app.widget.autolistview.AutoListView;
import com.brabelor.jphd.app.widget.noscrollgridview.NoScrollGridView;
import com.brabelor.jphd.app.wxapi.WXPayEntryActivity;
import com.brabelor.jphd.pay.util.AliPayUtil;
import com.brabelor.jphd.pay.util.OrderPayBean;
import com.brabelor.jphd.pay.util.PayResult;
import com.brabelor.jphd.pay.util.UPPayUtil;
import com.brabelor.jphd.pay.util.WXPayUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:充值
 */
public class RechargeActivity extends BaseActivity {
    private NoScrollGridView gridview;
    private AutoListView listView;
    private RechargeAdapter mAdapter;

    /**
     * Order key from the submit response. It is set only in doPay's success callback and sent back
     * by loadPayCallBack, so it is meaningful only after a successful submit.
     */
    private String key;

    /**
     * Payment-method options. loadData replaces this reference with the parsed list, so the item
     * click handler and doPay always work on the latest server list.
     */
    private List<RechangeBean> mData;

    private LoadingDialog mLoadingDialog;
    private MyDialog TwoBtnDialog;

    private TextView recharge_now;
    private TextView tv_20,tv_50,tv_100,tv_200,tv_500,tv_tishi;
    private EditText et_other;
    private RechangeBean rechargeOption0;
    private RechangeBean rechargeOption1;
    private RechangeBean rechargeOption2;
    private RechangeBean rechargeOption3;
    private RechangeBean rechargeOption4;
    private RechangeBean rechargeOption5;

    /**
     * Starts as "alipay" and is overwritten in doPay by the chosen item's pay_class. onWXPayResult
     * tests it on every resume.
     */
    private String payType = "alipay";
    /**
     * Fixed amount as text. It is set to "0" when the input field is touched, and doPay replaces
     * it with the typed text when et_is_click is 1.
     */
    private String money = "20";
    /**
     * Read only for the confirmation toast; doPay reads the text field itself.
     */
    private String other_money = "0";

    /**
     * doPay uses this flag to choose between money and the text field.
     */
    private int et_is_click = 0;//不点击输入框为0 点击为1

    public static final int UNPAYRESULT = 10;

    /****
     * 支付宝手机支付
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            /**
             * 这里处理交易支付结果
             */
            PayResult payResult = new PayResult((String) msg.obj);
            String resultInfo = payResult.getResultStatus();
            int status = 0;
            // Only status "9000" maps to 1; any other value, including null (TextUtils.equals is
            // null-safe), maps to 0.
            if (TextUtils.equals(resultInfo, "9000")) {
                status = 1;
            } else {
                status = 0;
            }
            System.out.println("------------mHandler ："+resultInfo);
            // Reports the outcome to the server together with key, which doPay stored before
            // starting Alipay.
            loadPayCallBack(status);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initNav("充值");
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        // Returning from the WeChat app resumes this activity, so the WeChat result is checked
        // here rather than in a callback.
        super.onResume();
        //微信支付返回结果
        onWXPayResult();
    }

    @Override
    protected void initViews() {
        // Dialogs and the list are created before initDatas runs, because loadData and loadTishi
        // pass mLoadingDialog to their callbacks and write into mAdapter and tv_tishi.
        mLoadingDialog = new LoadingDialog(mContext);
        TwoBtnDialog = new MyDialog(mContext);
        mData = new ArrayList<>();

        gridview=(NoScrollGridView)findViewById(R.id.gridview);
        listView=(AutoListView)findViewById(R.id.recharge_listview);
        mAdapter=new RechargeAdapter(mContext,mData);
        listView.setAdapter(mAdapter);

        recharge_now=(TextView)findViewById(R.id.tv_recharge_now);
        tv_20=(TextView)findViewById(R.id.tv_20);
        tv_50=(TextView)findViewById(R.id.tv_50);
        tv_100=(TextView)findViewById(R.id.tv_100);
        tv_200=(TextView)findViewById(R.id.tv_200);
        tv_500=(TextView)findViewById(R.id.tv_500);
        et_other=(EditText)findViewById(R.id.et_other);
        tv_tishi=(TextView)findViewById(R.id.tv_tishi);

        // Each fixed-amount button follows the same steps: set money, clear every highlight,
        // highlight itself, empty the text field and reset et_is_click to 0, so that doPay sends
        // the fixed amount.
        tv_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = "20";
                goneMoneyChoose();
                tv_20.setBackgroundResource(R.drawable.semicircle_left_center_translate);
                et_other.setText("");

                et_is_click = 0;
            }
        });

        tv_50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = "50";
                goneMoneyChoose();
                tv_50.setBackgroundResource(R.drawable.semicircle_left_center_translate);
                et_other.setText("");

                et_is_click = 0;
            }
        });

        tv_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = "100";
                goneMoneyChoose();
                tv_100.setBackgroundResource(R.drawable.semicircle_left_center_translate);
                et_other.setText("");

                et_is_click = 0;
            }
        });

        tv_200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = "200";
                goneMoneyChoose();
                tv_200.setBackgroundResource(R.drawable.semicircle_left_center_translate);
                et_other.setText("");

                et_is_click = 0;
            }
        });

        tv_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = "500";
                goneMoneyChoose();
                tv_500.setBackgroundResource(R.drawable.semicircle_left_center_translate);
                et_other.setText("");

                et_is_click = 0;
            }
        });

        // Returns false so the EditText still receives the touch and gets focus and the keyboard;
        // the "0" put into money is replaced in doPay by the typed text.
        et_other.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                money = "0";
                goneMoneyChoose();
                et_other.setBackgroundResource(R.drawable.semicircle_left_center_translate);

                et_is_click = 1;

                return false;
            }
        });

        // Single selection: every choose flag is cleared before the tapped row is set, so doPay
        // normally finds exactly one chosen method.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mData.size()>0){
                    for(int i=0;i<mData.size();i++){
                        mData.get(i).setChoose(false);
                    }
                    mData.get(position).setChoose(true);
                    mAdapter.updata(mData);
                }
            }
        });

        recharge_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so the confirmation dialog is not opened twice.
                if(ClickUtil.isFastDoubleClick()){
                    return;
                }
                TwoBtnDialog.show();
                TwoBtnDialog.setMsg("确定要充值吗？");
                TwoBtnDialog.setTwoBtnOut();
                TwoBtnDialog.setLeftOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With the field active and empty, a toast is shown and the method
                        // returns, so the dialog stays open and nothing is paid.
                        other_money = et_other.getText().toString().trim();
                        if (et_is_click == 1) {
                            if (TextUtils.isEmpty(et_other.getText().toString())) {
                                Toast.makeText(mContext, "请输入金额", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                Toast.makeText(mContext, "充值金额为：" + other_money, Toast.LENGTH_SHORT).show();
                            }
                        } else if (et_is_click == 0) {
                            Toast.makeText(mContext, "充值金额为：" + money, Toast.LENGTH_SHORT).show();
                        }

                        // The loading dialog is shown before doPay because doPay's callback is
                        // built with mLoadingDialog.
                        mLoadingDialog.show();
                        doPay();
                        TwoBtnDialog.dismiss();
                    }
                });
                TwoBtnDialog.setRightOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TwoBtnDialog.dismiss();
                    }
                });
            }

        });
    }

    @Override
    protected void initDatas() {
        // Both requests are started together and do not depend on each other.
        loadData();
        loadTishi();
    }

    /**
     * Puts all six amount controls back to the unselected background so the caller can highlight
     * just one.
     */
    private void goneMoneyChoose(){
        tv_20.setBackgroundResource(R.drawable.background_btn);
        tv_50.setBackgroundResource(R.drawable.background_btn);
        tv_100.setBackgroundResource(R.drawable.background_btn);
        tv_200.setBackgroundResource(R.drawable.background_btn);
        tv_500.setBackgroundResource(R.drawable.background_btn);
        et_other.setBackgroundResource(R.drawable.background_btn);
    }


    /**
     * On code 200, parses data into the method list and preselects the first entry, so doPay has a
     * payType even if the user never taps a row. Code 302 calls loginAgain and closes the screen.
     * Parse errors are ignored.
     */
    private void loadData() {
        AsyncHttpClientUtil
                .getInstance(mContext)
                .loadRechargePayList(
                        new DefaultAsyncCallback(mContext, mLoadingDialog) {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                try {
                                    JSONObject response = new JSONObject(t);
                                    int code = response.getInt("code");
                                    if (code == 200) {

                                        Type typeOfCateBean = new TypeToken<List<RechangeBean>>() {
                                        }.getType();
                                        mData = new Gson().fromJson(response.getString("data"),
                                                typeOfCateBean);

                                        if(mData.size()>0){
                                            mData.get(0).setChoose(true);
                                        }

                                        mAdapter.updata(mData);

                                    } else if (code == 302) {
                                        loginAgain();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
    }


    /**
     * Shows data.value from the response as the hint text; any code other than 200 leaves the hint
     * unchanged.
     */
    private void loadTishi() {
        AsyncHttpClientUtil
                .getInstance(mContext)
                .loadRechargePayListTishi(
                        new DefaultAsyncCallbackShare(mContext, mLoadingDialog) {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                try {
                                    JSONObject response = new JSONObject(t);
                                    int code = response.getInt("code");
                                    if (code == 200) {
                                        JSONObject object=new JSONObject(response.getString("data"));
                                        tv_tishi.setText(object.getString("value"));
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
    }

    /**
     * 充值提交
     */
    private void doPay() {
        // Example: the user tapped 50, then touched the field and typed 35; et_is_click is 1, so
        // money becomes "35" and that is what gets submitted.
        money = (et_is_click == 0 ? money : et_other.getText().toString().trim());

        // The last chosen entry wins. If none is flagged, payType keeps its previous value, which
        // is "alipay" on first use.
        for(int i=0;i<mData.size();i++){
            if(mData.get(i).isChoose()){
                payType = mData.get(i).getPay_class();
            }
        }

        AsyncHttpClientUtil
                .getInstance(mContext)
                .loadRechargeSubmit(money
                        , payType
                        , new DefaultAsyncCallback(mContext, mLoadingDialog) {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                System.out.println("----------------支付返回:" + s);
                                JSONObject object;
                                try {
                                    object = new JSONObject(s);
                                    int code = object.getInt("code");
                                    if (code == 200) {
                                        // The data object is read twice: Gson builds the bean, and
                                        // the raw JSONObject is kept for the WeChat "package"
                                        // field.
                                        JSONObject items = object.getJSONObject("data");
                                        OrderPayBean bean = new Gson().fromJson(object.getString("data"), OrderPayBean.class);
                                        // Saved for loadPayCallBack, which the Alipay handler
                                        // calls after payment.
                                        key = bean.getObj().getKey();
                                        // The three channel checks are independent; a pay_class
                                        // matching none of them starts no payment.
                                        if (payType.equals("alipay")) {
                                            OrderPayBean.AliPayObjBean aliBean = bean.getAlipayObj();
                                            AliPayUtil.pay(
                                                    aliBean.getPartner(),
                                                    aliBean.getSeller_id(),
                                                    aliBean.getSubject(),
                                                    aliBean.getBody(),
                                                    aliBean.getTotal_fee(),
                                                    aliBean.getNotify_url(),
                                                    aliBean.getOut_trade_no(),
                                                    aliBean.getSign(),
                                                    mHandler,
                                                    (Activity)mContext);
                                        }

                                        if (payType.equals("app_wxpay")) {
                                            System.out.println("------------go微信---------");
                                            OrderPayBean.weChatObjBean chatBean = bean.getWeChatObj();
                                            // The package value is copied from the raw JSON into
                                            // the bean before WXPayUtil reads it.
                                            chatBean.setPackageWeChat(items.getJSONObject("weChatObj").getString("package"));
                                            WXPayUtil.pay(mContext,
                                                    chatBean.getAppid(),
                                                    chatBean.getPartnerid(),
                                                    chatBean.getPrepayid(),
                                                    chatBean.getPackageWeChat(),
                                                    chatBean.getNoncestr(),
                                                    chatBean.getTimestamp(),
                                                    chatBean.getSign());
                                        }

                                        if (payType.equals("unionpay")) {
                                            System.out.println("------------go银联---------");
                                            OrderPayBean.UnionpayObjBean unionpayObjBean = bean.getUnionpayObj();
                                            // The UnionPay control returns its result to
                                            // onActivityResult, not to mHandler.
                                            UPPayUtil.pay((Activity)mContext,unionpayObjBean.getTn());
                                        }

                                    } else if(code == 302){
                                        // 302 means the session must be renewed, as in loadData;
                                        // other non-200 codes show the server's msg.
                                        loginAgain();
                                        finish();
                                    }
                                    else {
                                        Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
    }


    /**
     * 支付回调
     *
     * @param status
     */
    private void loadPayCallBack(final int status) {
        // Sends the stored key and the 0/1 status. The server's msg is then shown in a one-button
        // dialog whose OK both dismisses it and finishes the screen.
        AsyncHttpClientUtil.getInstance(mContext).loadRechargeCallBack(key,
                status+0,
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        System.out.println("----------充值回调后的数据：" + s);
                        JSONObject object;
                        try {
                            object = new JSONObject(s);

                            // A new dialog replaces the field, so the confirmation dialog built in
                            // initViews is no longer referenced.
                            TwoBtnDialog = new MyDialog(mContext);
                            TwoBtnDialog.setMsg(object.getString("msg"));
                            TwoBtnDialog.setBtns("确定");
                            TwoBtnDialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TwoBtnDialog.dismiss();
                                    finish();
                                }
                            });
                            TwoBtnDialog.show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * 银联支付返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any requestCode is accepted. Null data returns early; with RESULT_OK, pay_result is
        // mapped to a message. A value other than success, fail or cancel shows an empty toast.
        // The screen closes whatever the outcome, and nothing is reported to the server on this
        // path.
        super.onActivityResult(requestCode, resultCode, data);
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            return;
        }
        String msg = "";
        /***********************
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         ***********************/
        if (resultCode == RESULT_OK) {
            System.out.println("----------银联的onAcResult : "+requestCode);
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "取消支付";
            }
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    /**
     * 微信支付返回结果，成功为0
     */
    private void onWXPayResult() {

        // Runs only after a WeChat payment was chosen. If ActivityManager holds no
        // WXPayEntryActivity, nothing happens. Deleting the entry first keeps a later resume from
        // reporting the same result again. Success closes the screen; failure keeps it open.
        if (payType.equals("app_wxpay")) {
            WXPayEntryActivity ac = (WXPayEntryActivity) ActivityManager.getInstance().getActivity(WXPayEntryActivity.class);
            if (ac != null) {
                ActivityManager.getInstance().deleteActivity(WXPayEntryActivity.class);
                if (ac.getErrCode() == 0) {
                    //充值成功
                    Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    //充值失败
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


}
