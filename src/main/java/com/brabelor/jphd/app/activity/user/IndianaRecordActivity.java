/*
 * Shows three record lists in a swipeable pager with a matching row of tabs, plus a count beside
 * each tab. initViews builds the three fragments and the adapter, highlights the first tab, and
 * wires tab clicks to page changes. onPageSelected then clears every tab through resetTabBtn and
 * highlights the selected one. initDatas sends a single list request; its callback, doRes, writes
 * the three counts, or on a re-login code clears the stored user and opens the login screen. It
 * extends FragmentActivity rather than BaseActivity, so it keeps its own context field and
 * navigation setup.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.bean.IndianaCountBean;
import com.brabelor.jphd.app.activity.user.fragment.IndianaRecordAllFragment;
import com.brabelor.jphd.app.activity.user.fragment.IndianaRecordHadFragment;
import com.brabelor.jphd.app.activity.user.fragment.IndianaRecordIngFragment;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的夺购记录
 */
public class IndianaRecordActivity extends FragmentActivity {

    private ViewPager viewpager;
    /**
     * The order of this list is the page index: 0 all, 1 ing, 2 had. It matches the switch in
     * onPageSelected and the three click handlers.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    // 区域选择
    private LinearLayout ing, had,all;
    private TextView ing_number, had_number,all_number;
    private TextView ing_number_font, had_number_font,all_number_font;
    private View view_line_all, view_line_ing,view_line_had;
    private IndianaRecordAllFragment allFragment;
    private IndianaRecordIngFragment ingFragment;
    private IndianaRecordHadFragment hadFragment;
    private FragmentPagerAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Never assigned, so the request always sends the int default 0.
     */
    private int pgnm;
    /**
     * Sent as the list type with the single request in initDatas.
     */
    private String type = "1";
    /**
     * Assigned in onCreate before initViews, because LoadingDialog, doRes and the login intent all
     * use it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indiana_record);
        // Must come before initViews, which builds the LoadingDialog from mContext.
        mContext = this;
        initNav(true,"我的夺购记录");
        initViews();
        initDatas();
    }

    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.show();
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        all = (LinearLayout) findViewById(R.id.ll_indiana_record_all);
        ing = (LinearLayout) findViewById(R.id.ll_indiana_record_ing);
        had = (LinearLayout) findViewById(R.id.ll_indiana_record_had);
        all_number = (TextView) findViewById(R.id.tv_indiana_record_all_number);
        ing_number = (TextView) findViewById(R.id.tv_indiana_record_ing_number);
        had_number = (TextView) findViewById(R.id.tv_indiana_record_had_number);
        all_number_font = (TextView) findViewById(R.id.tv_indiana_record_all_number_font);
        ing_number_font = (TextView) findViewById(R.id.tv_indiana_record_ing_number_font);
        had_number_font = (TextView) findViewById(R.id.tv_indiana_record_had_number_font);
        view_line_all = findViewById(R.id.view_indiana_record_all_line);
        view_line_ing = findViewById(R.id.view_indiana_record_ing_line);
        view_line_had = findViewById(R.id.view_indiana_record_had_line);
        allFragment = new IndianaRecordAllFragment();
        ingFragment = new IndianaRecordIngFragment();
        hadFragment = new IndianaRecordHadFragment();
        mFragments.add(allFragment);
        mFragments.add(ingFragment);
        mFragments.add(hadFragment);
        // Serves the pages straight from mFragments, so the pager shows every fragment added
        // above, in order.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        // With three pages no page is ever more than two away from the current one, so a limit of
        // 3 keeps all fragments alive while swiping.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(mAdapter);
        // The page listener is attached only after this, so the first tab's highlight is set by
        // hand in the next lines.
        viewpager.setCurrentItem(0);
        view_line_all.setVisibility(View.VISIBLE);
        all_number_font.setTextColor(Color.parseColor("#FE9494"));
        all_number.setTextColor(Color.parseColor("#FE9494"));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears all three tabs first; without this the previously selected tab would stay
                // highlighted next to the new one.
                resetTabBtn();
                switch (position) {
                    case 0:
                        view_line_all.setVisibility(View.VISIBLE);
                        all_number_font.setTextColor(Color.parseColor("#FE9494"));
                        all_number.setTextColor(Color.parseColor("#FE9494"));
                        break;
                    case 1:
                        view_line_ing.setVisibility(View.VISIBLE);
                        ing_number_font.setTextColor(Color.parseColor("#FE9494"));
                        ing_number.setTextColor(Color.parseColor("#FE9494"));
                        break;
                    case 2:
                        view_line_had.setVisibility(View.VISIBLE);
                        had_number_font.setTextColor(Color.parseColor("#FE9494"));
                        had_number.setTextColor(Color.parseColor("#FE9494"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab clicks only move the pager, and the highlight change is left to
                // onPageSelected so taps and swipes look the same.
                viewpager.setCurrentItem(0);
            }
        });
        ing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setCurrentItem(1);
            }
        });
        had.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setCurrentItem(2);
            }
        });
    }

    protected void initDatas() {
        // Sends type "1" and page 0; the response is used only for the tab counts.
        AsyncHttpClientUtil.getInstance(this).IndianaList(type, pgnm, new DefaultAsyncCallback(IndianaRecordActivity.this,mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                doRes(content);
            }
        });
    }

    private void doRes(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                JSONObject jsonData = json.getJSONObject("data");
                // The count object is read as text and then parsed by Gson into IndianaCountBean.
                String count = jsonData.getString("count");
                Type type = new TypeToken<IndianaCountBean>() {}.getType();
                IndianaCountBean temp = new Gson().fromJson(count, type);
                // If getAll, getJinxing and getJiexiao return 5, 2 and 3, the tabs read (5), (2)
                // and (3).
                all_number.setText("("+temp.getAll()+")");
                ing_number.setText("("+temp.getJinxing()+")");
                had_number.setText("("+temp.getJiexiao()+")");
            } else if (code == AppCode.CODE_AGAIN_LOGIN) {
                // Clears the in-memory uid and calls SharedPreferencesUtil.clearUser before
                // opening login; this activity is not finished and stays on the back stack.
                MyApp.uid = null;
                SharedPreferencesUtil.clearUser(mContext);
                Intent intent = AppIntent.getLoginActivity(mContext);
                startActivity(intent);
            }
        } catch (JSONException e) {
            // JSON errors are only printed, so the counts keep their layout text.
            e.printStackTrace();
        }
    }

    // 重置按钮状态
    protected void resetTabBtn() {
        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift
        // when the selection moves.
        view_line_all.setVisibility(View.INVISIBLE);
        view_line_ing.setVisibility(View.INVISIBLE);
        view_line_had.setVisibility(View.INVISIBLE);
        // Sets every label and count to the unselected grey; onPageSelected then repaints one tab
        // in the highlight colour.
        all_number_font.setTextColor(Color.parseColor("#444444"));
        ing_number_font.setTextColor(Color.parseColor("#444444"));
        had_number_font.setTextColor(Color.parseColor("#444444"));
        all_number.setTextColor(Color.parseColor("#444444"));
        ing_number.setTextColor(Color.parseColor("#444444"));
        had_number.setTextColor(Color.parseColor("#444444"));
    }

    /**
     * The back handler is attached only when the left button is shown, but its visibility is set
     * in both cases.
     */
    protected void initNav(boolean leftBtnIsShow, String title) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
    	titleTxt.setText(title);
        if(leftBtnIsShow){
        	findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {	
    			@Override
    			public void onClick(View v) {
    				finish();
    			}
    		});
        }
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
    }
}
