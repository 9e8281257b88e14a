/*
 * Lets a signed-in user replace their phone number in two steps: a send-code request for the new
 * number, then a save that submits the number and the verification code together. Tapping the code
 * button validates the input and calls ModifyPhone; on success, startAcodeAnim begins a 60-second
 * countdown in which acodeHandler keeps the button disabled. The nav bar's right action runs
 * RightFunction, which calls ModifyPhoneNum and, on success, returns the new number to the caller
 * through setResult. The number the screen was opened with, oldPhoneNumber, is compared with the
 * input so a code is not requested for the unchanged number.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.CameraAlbumDialog;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    private EditText Et_phonenumber, Et_securitycode;
    private String oldPhoneNumber;
    private LoadingDialog mDialog;
    private String phonenumber;
    private String securitycode;
    private CameraAlbumDialog phoneDialog;
    private int acodeIndex;
    private TextView tv_renew_login;
    private TextView tv_bind_info;
    private String bind_mobile;
    private TextView getsecuritycodeBtn;
    /**
     * Handler bound to the Looper of the thread that builds the activity. Each message shows the
     * current acodeIndex, decrements it and re-posts itself one second later until the index
     * reaches zero. Trace from startAcodeAnim: at 1 s the label shows 60 and the index becomes 59.
     * At 60 s it shows 1 and drops to 0, and in the same call the label is reset and the button
     * re-enabled, so the button stays locked for about 60 seconds.
     */
    private Handler acodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getsecuritycodeBtn.setText("正在获取（" + acodeIndex
                    + "）");
            acodeIndex--;
            if (acodeIndex > 0) {
                acodeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                getsecuritycodeBtn.setText("获取验证码");
                getsecuritycodeBtn.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        // This is null when the caller passes no "PHONE_NUMBER" extra; the send-code path checks
        // for null before comparing.
        oldPhoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
        // The third argument gives the nav bar a right-hand action, which is handled by
        // RightFunction below.
        initNav(true, "修改手机号码", "保存");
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
        deletephone.setOnClickListener(this);
        deletesecuritycode.setOnClickListener(this);
        getsecuritycodeBtn.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void RightFunction() {
        // Both fields are trimmed, so input of only spaces counts as empty. The code is checked
        // before the number, and only emptiness is tested here because the format check lives in
        // the send-code path.
        securitycode = Et_securitycode.getText().toString().trim();
        phonenumber = Et_phonenumber.getText().toString().trim();
        if (securitycode.equals("")) {
            Toast.makeText(mContext, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
        } else if (phonenumber.equals("")) {
            Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            ModifyPhoneNum(phonenumber, securitycode);
        }
    }

    /**
     * The phonenumber parameter is final so the anonymous callback can capture it for the result
     * intent; it shadows the field of the same name.
     */
    private void ModifyPhoneNum(final String phonenumber, String securitycode) {

        AsyncHttpClientUtil.getInstance(mContext).ModifyPhoneNum(phonenumber, securitycode, new DefaultAsyncCallback(
                mContext, mDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    System.out.println("++++++" + s);
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        Intent intent = AppIntent.getPersonalInfoActivity(mContext);
                        // The caller reads the new number from the "PHONE" extra when it receives
                        // RESULT_OK.
                        intent.putExtra("PHONE", phonenumber);
                        // The result must be set before finish(), otherwise the caller would not
                        // receive it.
                        setResult(RESULT_OK, intent);
                        finish();
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (code == AppCode.CODE_AGAIN_LOGIN) {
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
     * 开始获取验证码动画
     */
    private void startAcodeAnim() {
        // 60 is the countdown length in seconds. Disabling the button first blocks further
        // send-code taps until the handler re-enables it.
        acodeIndex = 60;
        getsecuritycodeBtn.setEnabled(false);
        acodeHandler.sendEmptyMessageDelayed(0, 1000);
    }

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
                // matches() requires the whole trimmed input to fit: a leading 1 followed by
                // exactly ten digits. An 11-digit number starting with 1 passes, while 10 digits,
                // 12 digits or a leading 2 fail.
                String telRegex = "[1]\\d{10}";
                // This runs before the format test, so re-entering the current number opens the
                // dialog and no code is requested, even when the number is well formed.
                if (oldPhoneNumber != null && oldPhoneNumber.equals(phonenumber)) {
                    phoneDialog.show();
                    phoneDialog.Phone();
                    // The dialog's cancel button only dismisses it.
                    phoneDialog.setOnCancleClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phoneDialog.dismiss();
                        }
                    });
                } else if (phonenumber.matches(telRegex)) {
                    ModifyPhone(phonenumber);
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Asks the server to send a code to phonenumber. The countdown starts only when the reply code
     * is CODE_SUCCESS, so a rejected request leaves the button usable; both outcomes show the
     * server's msg.
     */
    private void ModifyPhone(final String phonenumber) {
        AsyncHttpClientUtil.getInstance(mContext).ModifyPhoneNumSendCode(phonenumber, new DefaultAsyncCallback(
                mContext, mDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        startAcodeAnim();
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so the handler does not update the views of a
        // destroyed activity.
        acodeHandler.removeMessages(0);
    }
}
