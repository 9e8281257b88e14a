/*
 * Static factories, one per screen. Each returns a new explicit Intent built from the given
 * context and an activity class. No method sets flags, extras, data or actions, so callers must
 * add whatever the target needs before starting it. The class keeps no state, and the methods can
 * be called in any order.
 */
package com.brabelor.jphd.app.constants;

import android.content.Context;
import android.content.Intent;

import com.brabelor.jphd.app.MainActivity;
import com.brabelor.jphd.app.activity.InnerWebActivity;
import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.activity.SlideActivity;
import com.brabelor.jphd.app.activity.bask.BaskCommentActivity;
import com.brabelor.jphd.app.activity.bask.BaskDetailsActivity;
import com.brabelor.jphd.app.activity.bask.BaskListActivity;
import com.brabelor.jphd.app.activity.home.ClassifyActivity;
import com.brabelor.jphd.app.activity.home.ClassifyListActivity;
import com.brabelor.jphd.app.activity.home.QuestionActivity;
import com.brabelor.jphd.app.activity.home.SearchActivity;
import com.brabelor.jphd.app.activity.home.SearchResultListActivity;
import com.brabelor.jphd.app.activity.order.OrderActivity;
import com.brabelor.jphd.app.activity.order.OrderResultActivity;
import com.brabelor.jphd.app.activity.shop.BeforeActivity;
import com.brabelor.jphd.app.activity.shop.CountActivity;
import com.brabelor.jphd.app.activity.shop.ScrollImgActivity;
import com.brabelor.jphd.app.activity.shop.ShopAllRecordActivity;
import com.brabelor.jphd.app.activity.shop.ShopDetailsActivity;
import com.brabelor.jphd.app.activity.shop.ShopResultActivity;
import com.brabelor.jphd.app.activity.user.AddressManagerActivity;
import com.brabelor.jphd.app.activity.user.AddressManagerInfoActivity;
import com.brabelor.jphd.app.activity.user.ChooseAddressActivity;
import com.brabelor.jphd.app.activity.user.ExchangeRedPaketActivity;
import com.brabelor.jphd.app.activity.user.FindPwd1Activity;
import com.brabelor.jphd.app.activity.user.FindPwd2Activity;
import com.brabelor.jphd.app.activity.user.FindPwd3Activity;
import com.brabelor.jphd.app.activity.user.GeneralizeActivity;
import com.brabelor.jphd.app.activity.user.GeneralizeShareActivity;
import com.brabelor.jphd.app.activity.user.GiveSuggestionActivity;
import com.brabelor.jphd.app.activity.user.IndianaDetailsActivity;
import com.brabelor.jphd.app.activity.user.IndianaNumberActivity;
import com.brabelor.jphd.app.activity.user.IndianaRecordActivity;
import com.brabelor.jphd.app.activity.user.ModifyNickNameActivity;
import com.brabelor.jphd.app.activity.user.ModifyPhoneNumberActivity;
import com.brabelor.jphd.app.activity.user.MyBaskListActivity;
import com.brabelor.jphd.app.activity.user.MyExchaneActivity;
import com.brabelor.jphd.app.activity.user.MyIncomeActivity;
import com.brabelor.jphd.app.activity.user.MyRedPacketActivity;
import com.brabelor.jphd.app.activity.user.PersonalInfoActivity;
import com.brabelor.jphd.app.activity.user.RechargeActivity;
import com.brabelor.jphd.app.activity.user.RechargeRecordActivity;
import com.brabelor.jphd.app.activity.user.RegActivity;
import com.brabelor.jphd.app.activity.user.RegPhoneActivity;
import com.brabelor.jphd.app.activity.user.ScoreExchangActivity;
import com.brabelor.jphd.app.activity.user.SetItemActivity;
import com.brabelor.jphd.app.activity.user.SubmitBaskActivity;
import com.brabelor.jphd.app.activity.user.ThirdBindPhoneActivity;
import com.brabelor.jphd.app.activity.user.UserCenterActivity;
import com.brabelor.jphd.app.activity.user.WinningDetailActivity;
import com.brabelor.jphd.app.activity.user.WinningRecordActivity;

/**
 * Intent实例化类
 */
public class AppIntent {
	/**主界面**/
	public static Intent getMainActivity(Context mContext){
		// The context supplies the package name for this explicit component, so it has to be
		// non-null.
		return new Intent(mContext, MainActivity.class);
	}
	/**商品图片滑动界面**/
	public static Intent getSlideActivity(Context mContext){
		// A fresh Intent is built on every call, so extras put on one returned object never reach
		// another caller.
		return new Intent(mContext, SlideActivity.class);
	}

	/**登录界面**/
	public static Intent getLoginActivity(Context mContext){
		// No flags are set. A caller starting this from a non-Activity context has to add
		// FLAG_ACTIVITY_NEW_TASK itself.
		return new Intent(mContext, LoginActivity.class);
	}

	/**搜索界面**/
	public static Intent getSearchActivity(Context mContext){
		return new Intent(mContext, SearchActivity.class);
	}
	
	/**搜索结果列表界面**/
	public static Intent getSearchResultListActivity(Context mContext){
		// This targets a different class from getSearchActivity; the caller must pass any search
		// input along as extras.
		return new Intent(mContext, SearchResultListActivity.class);
	}
	
	/**商品分类界面**/
	public static Intent getClassifyActivity(Context mContext){
		return new Intent(mContext, ClassifyActivity.class);
	}

	/**商品分类列表界面**/
	public static Intent getClassifyListActivity(Context mContext){
		// This targets a class separate from getClassifyActivity. Which category to show is not
		// chosen here.
		return new Intent(mContext, ClassifyListActivity.class);
	}
	
	/**晒单列表界面**/
	public static Intent getBaskListActivity(Context mContext){
		return new Intent(mContext, BaskListActivity.class);
	}
	
	/**晒单详情界面**/
	public static Intent getBaskDetailsActivity(Context mContext){
		// Unlike the list screen above, a details screen needs the caller to say which entry to
		// open; nothing is attached here.
		return new Intent(mContext, BaskDetailsActivity.class);
	}

	/**设置列表界面**/
	public static Intent getSetItemActivity(Context mContext){
		return new Intent(mContext, SetItemActivity.class);
	}
		
	/**个人信息界面**/
	public static Intent getPersonalInfoActivity(Context mContext){
		return new Intent(mContext, PersonalInfoActivity.class);
	}
	
	/**我会出题界面**/
	public static Intent getQuestionActivity(Context mContext){
		return new Intent(mContext, QuestionActivity.class);
	}
	
	/**商品详情界面**/
	public static Intent getShopDetailsActivity(Context mContext){
		// The returned Intent names only the class. Identifying the product is left to whatever
		// the caller puts on it.
		return new Intent(mContext, ShopDetailsActivity.class);
	}
	
	/**内链**/
	public static Intent getInnerWebActivity(Context mContext){
		// Nothing here chooses what this screen loads.
		return new Intent(mContext, InnerWebActivity.class);
	}
	
	/**修改昵称界面**/
	public static Intent getModifyNickNameActivity(Context mContext){
		return new Intent(mContext, ModifyNickNameActivity.class);
	}
	
	/**修改手机号码界面**/
	public static Intent getModifyPhoneNumberActivity(Context mContext){
		return new Intent(mContext, ModifyPhoneNumberActivity.class);
	}
	
	/**收货地址界面**/
	public static Intent getAddressManagerActivity(Context mContext){
		return new Intent(mContext, AddressManagerActivity.class);
	}
	
	/**收货地址信息界面**/
	public static Intent getAddressManagerInfoActivity(Context mContext){
		return new Intent(mContext, AddressManagerInfoActivity.class);
	}
	
	/**注册手机号码界面**/
	public static Intent getRegPhoneActivity(Context mContext){
		return new Intent(mContext, RegPhoneActivity.class);
	}
	
	/**注册密码界面**/
	public static Intent getRegActivity(Context mContext){
		return new Intent(mContext, RegActivity.class);
	}
	
	/**找回密码界面**/
	public static Intent getFindPwd1Activity(Context mContext){
		// The three password-recovery getters share one label but open three separate classes.
		// Nothing here chains them, so each step's caller picks the next.
		return new Intent(mContext, FindPwd1Activity.class);
	}
	/**找回密码界面**/
	public static Intent getFindPwd2Activity(Context mContext){
		return new Intent(mContext, FindPwd2Activity.class);
	}
	/**找回密码界面**/
	public static Intent getFindPwd3Activity(Context mContext){
		return new Intent(mContext, FindPwd3Activity.class);
	}
	/**计算详情**/
	public static Intent getCountActivity(Context mContext){
		return new Intent(mContext, CountActivity.class);
	}
	/**夺宝记录**/
	public static Intent getIndianaRecordActivity(Context mContext){
		return new Intent(mContext, IndianaRecordActivity.class);
	}
	/**我的晒单列表**/
	public static Intent getMyBaskListActivity(Context mContext){
		return new Intent(mContext, MyBaskListActivity.class);
	}
	/**往期揭晓列表**/
	public static Intent getBeforeActivity(Context mContext){
		// This opens BeforeActivity; its target class shares a package with getCountActivity and
		// getShopDetailsActivity.
		return new Intent(mContext, BeforeActivity.class);
	}
	/**我的红包列表**/
	public static Intent getMyRedPacketActivity(Context mContext){
		return new Intent(mContext, MyRedPacketActivity.class);
	}
	
	/**兑换红包**/
	public static Intent getExchangeRedPaketActivity(Context mContext){
		return new Intent(mContext, ExchangeRedPaketActivity.class);
	}
	
	/**充值记录**/
	public static Intent getRechargeRecordActivity(Context mContext){
		return new Intent(mContext, RechargeRecordActivity.class);
	}
	
	/**充值**/
	public static Intent getRechargeActivity(Context mContext){
		return new Intent(mContext, RechargeActivity.class);
	}
	
	/**消费记录**/
	public static Intent getOrderActivity(Context mContext){
		// The label reads as a spending record while the target class is OrderActivity; the code
		// is what counts.
		return new Intent(mContext, OrderActivity.class);
	}
	/**客户推广**/
	public static Intent getGeneralizeActivity(Context mContext){
		return new Intent(mContext, GeneralizeActivity.class);
	}
	
	/**中奖记录**/
	public static Intent getWinningRecordActivity(Context mContext){
		return new Intent(mContext, WinningRecordActivity.class);
	}
	
	/**夺宝详情**/
	public static Intent getIndianaDetailsActivity(Context mContext){
		// This is separate from getIndianaNumberActivity, which targets IndianaNumberActivity.
		return new Intent(mContext, IndianaDetailsActivity.class);
	}
	
	/**夺宝号码**/
	public static Intent getIndianaNumberActivity(Context mContext){
		return new Intent(mContext, IndianaNumberActivity.class);
	}
	
	/**订单结果**/
	public static Intent getOrderResultActivity(Context mContext){
		// This opens a class from the order package, like getOrderActivity.
		return new Intent(mContext, OrderResultActivity.class);
	}
	
	/**领奖详情**/
	public static Intent getWinningDetailActivity(Context mContext){
		return new Intent(mContext, WinningDetailActivity.class);
	}
	
	/**用户信息**/
	public static Intent getUserCenterActivity(Context mContext){
		// A plain explicit Intent; showing any particular user depends on extras the caller adds.
		return new Intent(mContext, UserCenterActivity.class);
	}
	
	/**客户推广分享**/
	public static Intent getGeneralizeShareActivity(Context mContext){
		return new Intent(mContext, GeneralizeShareActivity.class);
	}
	
	/**我的收益**/
	public static Intent getMyIncomeActivity(Context mContext){
		return new Intent(mContext, MyIncomeActivity.class);
	}
	
	/**积分兑换**/
	public static Intent getScoreExchangActivity(Context mContext){
		return new Intent(mContext, ScoreExchangActivity.class);
	}

	/**我的积分兑换**/
	public static Intent getMyExchaneActivity(Context mContext){
		return new Intent(mContext, MyExchaneActivity.class);
	}
	/**提交晒单**/
	public static Intent getSubmitBaskActivity(Context mContext){
		// This returns an Intent for SubmitBaskActivity, which is distinct from
		// getBaskCommentActivity and the bask list screens.
		return new Intent(mContext, SubmitBaskActivity.class);
	}
	
	/**选择收货地址**/
	public static Intent getChooseAddressActivity(Context mContext){
		// This is a different class from getAddressManagerActivity even though both deal with
		// addresses.
		return new Intent(mContext, ChooseAddressActivity.class);
	}
	
	/**晒单评论**/
	public static Intent getBaskCommentActivity(Context mContext){
		return new Intent(mContext, BaskCommentActivity.class);
	}
	
	/**给我们建议**/
	public static Intent getGiveSuggestionActivity(Context mContext){
		return new Intent(mContext, GiveSuggestionActivity.class);
	}
	
	/**商品分类和搜索**/
	public static Intent getShopResultActivity(Context mContext){
		// Although its label covers both classification and search, this targets
		// ShopResultActivity, not the classes behind getSearchResultListActivity or
		// getClassifyListActivity.
		return new Intent(mContext, ShopResultActivity.class);
	}
	
	/**全站夺宝记录**/
	public static Intent getShopAllRecordActivity(Context mContext){
		return new Intent(mContext, ShopAllRecordActivity.class);
	}
	
	/**图片滚动浏览**/
	public static Intent getScrollImgActivity(Context mContext){
		// This is separate from getSlideActivity, which targets SlideActivity.
		return new Intent(mContext, ScrollImgActivity.class);
	}
	
	/**绑定手机界面**/
	public static Intent getThirdBindPhoneActivity(Context mContext){
		// The last factory follows the same pattern: a new explicit Intent per call, with no flags
		// or extras.
		return new Intent(mContext, ThirdBindPhoneActivity.class);
	}
}
