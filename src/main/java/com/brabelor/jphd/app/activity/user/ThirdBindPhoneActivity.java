/*
 * Binds a phone number to the signed-in account. The user requests an SMS code for an 11-digit
 * number, which starts a 60-second countdown on the code button, driven by acodeHandler. The user
 * then taps save to send the number and code; success returns to the main screen with the
 * activities above it cleared. The back key is held here, so the way out without binding is the
 * nav-left button, which logs out and opens the login screen.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.CameraAlbumDialog;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog mDialog;
    private TextView getsecuritycodeBtn,tv_bind_info,tv_save;
    private EditText Et_phonenumber, Et_securitycode;
    /**
     * oldPhoneNumber is never assigned in this class, so the "same number" dialog check below stays
     * false unless it is set elsewhere.
     */
    private String phonenumber, securitycode,bind_mobile,oldPhoneNumber;
    /**
     * Seconds left on the code countdown; set to 60 by startAcodeAnim and lowered by acodeHandler
     * once per tick.
     */
    private int acodeIndex;
    private CameraAlbumDialog phoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initNav(true, "绑定手机号码");
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        phoneDialog = new CameraAlbumDialog(mContext);
        mDialog = new LoadingDialog(mContext);
        Et_phonenumber = (EditText) findViewById(R.id.et_phone_number);
        Et_securitycode = (EditText) findViewById(R.id.et_security_code);
        LinearLayout deletephone = (LinearLayout) findViewById(R.id.delete_phone_number);
        LinearLayout deletesecuritycode = (LinearLayout) findViewById(R.id.delete_security_code);
        getsecuritycodeBtn = (TextView) findViewById(R.id.tv_get_security_code);
        tv_bind_info = (TextView) findViewById(R.id.tv_bind_info);
        tv_save = (TextView) findViewById(R.id.tv_save);

        deletephone.setOnClickListener(this);
        deletesecuritycode.setOnClickListener(this);
        getsecuritycodeBtn.setOnClickListener(this);
        // Opens the login screen right away, without waiting for the logout reply; this screen is
        // finished only when that reply succeeds.
        findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
                Intent intent = AppIntent.getLoginActivity(mContext);
                startActivity(intent);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightFunction();
            }
        });

    }

    @Override
    protected void initDatas() {

    }

    /**
     * 右边按钮点击后回调的方法
     */
    @Override
    public void RightFunction() {
        // Only emptiness is checked here, the code first and then the number; the number's format
        // is checked only when a code is requested.
        securitycode = Et_securitycode.getText().toString().trim();
        phonenumber = Et_phonenumber.getText().toString().trim();
        if (securitycode.equals("")) {
            Toast.makeText(mContext,"请输入正确的验证码",Toast.LENGTH_SHORT).show();
        } else if (phonenumber.equals("")) {
            Toast.makeText(mContext,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        } else {
            ModifyPhoneNum(phonenumber, securitycode);
        }
    }

    //修改手机号码
    private void ModifyPhoneNum(String phonenumber, String securitycode) {
        AsyncHttpClientUtil.getInstance(mContext).ModifyPhoneNum(phonenumber, securitycode, new DefaultAsyncCallback(mContext, mDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    System.out.println("++++++"+s);
                    JSONObject json = new JSONObject(s);
                    int code=json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        // With CLEAR_TOP, a main activity already in the stack is brought forward
                        // and the screens above it are closed. The intent also carries KEY_ACTION
                        // 4.
                        Intent intent = AppIntent.getMainActivity(mContext);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭栈中其他的activity
                        intent.putExtra("KEY_ACTION", 4);
                        startActivity(intent);
                        finish();
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }else if(code==AppCode.CODE_AGAIN_LOGIN){
                        loginAgain();
                    }else{
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //开始获取验证码
    private void startAcodeAnim() {
        // Disables the button and schedules the first tick one second later; the button text
        // changes only from that tick on.
        acodeIndex = 60;
        getsecuritycodeBtn.setEnabled(false);
        acodeHandler.sendEmptyMessageDelayed(0, 1000);

    }

    //获取验证码的操作
    private Handler acodeHandler = new Handler(){
        // Created while the activity is built on the main thread, so ticks run there and may touch
        // views. Each tick shows the count, lowers it and reschedules itself until it reaches
        // zero. From 60, the tick at one second shows 60. The tick at 60 seconds shows 1, drops
        // the count to 0, and at once restores the label and enables the button.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getsecuritycodeBtn.setText("正在获取（" + acodeIndex + "）");
            acodeIndex--;
            if(acodeIndex > 0){
                acodeHandler.sendEmptyMessageDelayed(0, 1000);
            }else{
                getsecuritycodeBtn.setText("获取验证码");
                getsecuritycodeBtn.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_phone_number:
                Et_phonenumber.setText("");
                break;

            case R.id.delete_security_code:
                Et_securitycode.setText("");
                break;

            case R.id.tv_get_security_code:
                phonenumber = Et_phonenumber.getText().toString().trim();
                // matches needs the whole string to fit: a 1 followed by exactly ten digits,
                // eleven in all. So "12345678901" passes, while ten digits or a leading 2 don't.
                String telRegex = "[1]\\d{10}";

                if(oldPhoneNumber!=null && oldPhoneNumber.equals(phonenumber)){
                    phoneDialog.show();
                    phoneDialog.Phone();
                    phoneDialog.setOnCancleClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            phoneDialog.dismiss();
                        }
                    });
                }else {
                    if (phonenumber.matches(telRegex)){
                        ModifyPhone(phonenumber);
                    }else{
                        Toast.makeText(mContext,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back it returns false without calling the base class, so the default back handling
        // doesn't run and this screen stays. Other keys go to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取手机验证码
    private void ModifyPhone(String Phone) {
        AsyncHttpClientUtil.getInstance(mContext).ModifyPhoneNumSendCode(Phone, new DefaultAsyncCallback(mContext, mDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code=json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        startAcodeAnim();
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //退出登录
    private void logout() {
        // Sends the stored UID and CODE to the server. Only on a success reply are the in-memory
        // uid, the saved user data and the saved cart list and count cleared, and the screen
        // finished.
        String uid=SharedPreferencesUtil.read(mContext, "UID");
        String code=SharedPreferencesUtil.read(mContext,"CODE");
        AsyncHttpClientUtil.getInstance(mContext).logout(uid, code, new DefaultAsyncCallback(mContext, mDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                MyApp.uid = null;
                SharedPreferencesUtil.clearUser(mContext);
                finish();
                SharedPreferencesUtil.write(mContext, "CAR_LIST", null);
                SharedPreferencesUtil.writeInt(mContext, "CAR_NUM", 0);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so it doesn't run against this screen's views after it is
        // destroyed.
        acodeHandler.removeMessages(0);
    }
}
