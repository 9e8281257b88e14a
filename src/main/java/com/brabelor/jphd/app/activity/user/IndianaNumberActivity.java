/*
 * Shows the numbers one item holds. onCreate reads the item id, a user id and a mode flag from the
 * launching intent. initViews shows a loading dialog and binds the views, then initDatas sends one
 * of two requests, chosen by the mode flag. Both responses are parsed the same way: the title gets
 * the period and name, the count text is filled in, and a grid gets one cell per comma-separated
 * number. The dialog must exist before initDatas runs, because each request's DefaultAsyncCallback
 * receives it.
 */
package com.brabelor.jphd.app.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.IndianaNumberBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：夺宝号码
 */
public class IndianaNumberActivity extends BaseActivity {

    private TextView title;
    private TextView joinNum;
    private GridView numbers;
    /**
     * Item id taken from the SHOP_ID extra and sent with both requests.
     */
    private String id;
    /**
     * Mode flag from the BIAOSHI extra; initDatas calls equals on it, so the extra must be present
     * or onCreate throws.
     */
    private String biaoshi;
    /**
     * User id from the UID extra; only loadDataJiexiao sends it.
     */
    private String uid;
    private LoadingDialog mLoadingDialog;
    public static final String SHOP_ID = "SHOP_ID";
    public static final String UID = "UID";
    public static final String BIAOSHI = "BIAOSHI";
    /**
     * Rebuilt on each successful response, with one map per number; its key list_value matches the
     * adapter's from-array.
     */
    private List<HashMap<String, Object>> priorityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indiana_number);
        id = getIntent().getStringExtra(SHOP_ID);
        uid = getIntent().getStringExtra(UID);
        biaoshi =  getIntent().getStringExtra(BIAOSHI);
        initNav("夺宝号码");
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        // Created and shown before any request starts, so both callbacks can take the same
        // instance.
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.show();
        numbers = (GridView) findViewById(R.id.tv_number);
        title = (TextView) findViewById(R.id.tv_title);
        joinNum = (TextView) findViewById(R.id.tv_joinNum);
    }

    @Override
    protected void initDatas() {
        // Only the exact string "1" selects loadDataJiexiao; any other value falls to loadData.
        if(biaoshi.equals("1")){
            loadDataJiexiao();
        } else {
            loadData();
        }

    }

    private void loadData() {
        // Sends only the item id, unlike loadDataJiexiao, which also sends uid.
        AsyncHttpClientUtil.getInstance(mContext).LoadIndanaNumberData(id, new DefaultAsyncCallback(mContext,mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("-------夺宝号码"+content);
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    // Any other code is ignored, so the views keep their layout text.
                    if(code==AppCode.CODE_SUCCESS){
                        String data = json.getString("data");
                        Type type = new TypeToken<IndianaNumberBean>(){}.getType();
                        IndianaNumberBean temp = new Gson().fromJson(data,type);
                        // With shopqishu 12 and shopname "X", the title reads "(第12期)X".
                        title.setText("(第"+temp.getShopqishu()+"期)"+temp.getShopname());
                        joinNum.setText(temp.getGonumber());
                        priorityList = new ArrayList<HashMap<String, Object>>() ;
                        // This local shadows the GridView field, which is why the adapter is set
                        // through IndianaNumberActivity.this.numbers.
                        String numbers = temp.getGoucode();
                        // A null or empty code string leaves the list empty, so the grid gets an
                        // adapter with no cells. "101,102,103" gives three cells, and String.split
                        // drops a trailing empty piece such as the one in "101,".
                        if(!TextUtils.isEmpty(numbers)){
                            String[] list = numbers.split(",");
                            for (int i = 0;i < list.length;i++){
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("list_value",list[i]);
                                priorityList.add(map);
                            }
                        }
                        // Binds each map's list_value to R.id.itemText inside one
                        // dialog_gridview_item cell.
                        SimpleAdapter adapter = new SimpleAdapter(
                                mContext,
                                priorityList,
                                R.layout.dialog_gridview_item,
                                new String[]{"list_value"},
                                new int[]{R.id.itemText});
                        IndianaNumberActivity.this.numbers.setAdapter(adapter);

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the screen keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadDataJiexiao(){
        // Same handling as loadData; only the request differs, adding uid to the item id.
        AsyncHttpClientUtil.getInstance(mContext).LoadIndanaNumberDataJiexiao(id, uid, new DefaultAsyncCallback(mContext,mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                System.out.println("-------夺宝号码"+content);
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if(code==AppCode.CODE_SUCCESS){
                        String data = json.getString("data");
                        Type type = new TypeToken<IndianaNumberBean>(){}.getType();
                        IndianaNumberBean temp = new Gson().fromJson(data,type);
                        title.setText("(第"+temp.getShopqishu()+"期)"+temp.getShopname());
                        joinNum.setText(temp.getGonumber());
                        priorityList = new ArrayList<HashMap<String, Object>>() ;
                        String numbers = temp.getGoucode();
                        if(!TextUtils.isEmpty(numbers)){
                            String[] list = numbers.split(",");
                            for (int i = 0;i < list.length;i++){
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("list_value",list[i]);
                                priorityList.add(map);
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(
                                mContext,
                                priorityList,
                                R.layout.dialog_gridview_item,
                                new String[]{"list_value"},
                                new int[]{R.id.itemText});
                        IndianaNumberActivity.this.numbers.setAdapter(adapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
