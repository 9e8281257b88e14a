package com.brabelor.jphd.app.activity;

import com.brabelor.jphd.app.activity.shop.ScrollImgActivity;

/**
 * @Description 商品图片滑动界面：与 ScrollImgActivity 同一个界面，读取相同的
 *              KEY_IMG_POS、KEY_IMG_ITEMS
 */
public class SlideActivity extends ScrollImgActivity {

}
