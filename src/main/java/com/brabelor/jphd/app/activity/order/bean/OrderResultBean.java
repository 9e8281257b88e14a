/*
 * Read-only result for one purchased item after payment: its name, period, number of entries and
 * its codes. All values are strings with getters only.
 */
package com.brabelor.jphd.app.activity.order.bean;

/**
 * @type 结算
 * @description 支付结果：一件商品的期数、参与人次和夺宝号码（cart/qiantai）
 */
public class OrderResultBean {

	private String shopname;
	private String shopqishu;
	private String gonumber;	// 参与人次
	private String goucode;		// 夺宝号码，逗号分隔

	public String getShopname() {
		return shopname;
	}

	public String getShopqishu() {
		return shopqishu;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getGoucode() {
		return goucode;
	}
}
