/*
 * Lets the user edit a nickname and save it. RightFunction trims the field text and sends it with
 * modifyNickName. On success the server message is toasted, and the new name goes back to the
 * caller as the NICKNAME extra with RESULT_OK before the screen closes. A re-login code goes to
 * loginAgain, and any other code toasts the server message.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改昵称
 */
public class ModifyNickNameActivity extends BaseActivity {

    private EditText et_nickname;
    private String nickname;
    private LoadingDialog mLoadingDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        initNav(true,"修改昵称","保存");
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
         // Created here but not shown; it is only handed to the request callback.
         mLoadingDlg = new LoadingDialog(mContext);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        LinearLayout delete = (LinearLayout) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button only clears the field; nothing is sent until RightFunction
                // runs.
                et_nickname.setText("");
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void RightFunction() {
        // The text is trimmed but not checked, so an empty string is still sent.
        nickname = et_nickname.getText().toString().trim();
        ModifyNickName(nickname);
    }

    /**
     * The parameter is final so the anonymous callback can put the sent name in the result.
     */
    private void ModifyNickName(final String nickname) {
        AsyncHttpClientUtil.getInstance(mContext).modifyNickName(nickname, new DefaultAsyncCallback(this,mLoadingDlg) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                        // This intent serves only as the result data for setResult; it is never
                        // started.
                        Intent intent = AppIntent.getPersonalInfoActivity(mContext);
                        intent.putExtra("NICKNAME",nickname);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else if(code==AppCode.CODE_AGAIN_LOGIN){
                        loginAgain();
                    } else{
                        Toast.makeText(mContext,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed, so no toast appears and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }
}
