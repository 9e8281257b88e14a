/*
 * Full-screen pager over a product's images, started with the image list and a start index as
 * intent extras. initViews wires the close text and the page listener. initDatas then builds the
 * adapter and jumps to the start page. The count field, set from the list size, is shared with the
 * page listener for the "current/total" counter.
 */
package com.brabelor.jphd.app.activity.shop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.adapter.ScrollImgsAdapter;
import com.brabelor.jphd.app.activity.shop.bean.ShopImageBean;

import java.util.List;

/**
 * 
 * @Description 图片滑动界面
 */
public class ScrollImgActivity extends BaseActivity {
	public static final String KEY_IMG_TITLE = "KEY_IMG_TITLE";
	public static final String KEY_IMG_POS	 = "KEY_IMG_POS";	// 图片所在位置，int
	public static final String KEY_IMG_ITEMS = "KEY_IMG_ITEMS";	// cast声明为(List<ShopImageBean>)
	

	private TextView tv_turn_off;
	private TextView countTxt;
	private ViewPager imgsVp;
	/**
	 * Total number of images, set in initDatas and read by onPageSelected.
	 */
	private int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_img);

        initViews();
        initDatas();
    }

    @Override
	protected void initViews() {
    	tv_turn_off = (TextView) findViewById(R.id.tv_turn_off);
    	countTxt = (TextView) findViewById(R.id.tv_count);
    	imgsVp = (ViewPager) findViewById(R.id.vp_imgs);
    	
    	tv_turn_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	imgsVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// pos is zero-based, so page index 2 of 5 images shows "3/5".
				countTxt.setText((pos+1)+"/"+count);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
    }

    @Override
    protected void initDatas() {
    	// Falls back to the first image when no position extra was given.
    	int pos = getIntent().getIntExtra(KEY_IMG_POS, 0);
    	@SuppressWarnings("unchecked")
    	List<ShopImageBean> items = (List<ShopImageBean>) getIntent().getSerializableExtra(KEY_IMG_ITEMS);
    	// The image list extra must be present, since its size is read at once.
    	count = items.size();

    	// The counter is set here for the start page; later changes come from onPageSelected.
    	countTxt.setText((pos+1)+"/"+count);
    	
    	ScrollImgsAdapter adapter = new ScrollImgsAdapter(this, items);
    	imgsVp.setAdapter(adapter);
    	// Called after setAdapter, because the pager has no pages to select before an adapter is
    	// attached.
    	imgsVp.setCurrentItem(pos);
    }
}
