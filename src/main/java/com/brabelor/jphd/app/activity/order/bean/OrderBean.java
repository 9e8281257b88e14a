/*
 * Holds the checkout confirmation: total price and account balance as strings, the cart goods as
 * ShopBean lines, and usable red packets as HongbaoBean. The nested classes are static, so they
 * can be created without an OrderBean instance, as reflection-based parsing needs.
 */
package com.brabelor.jphd.app.activity.order.bean;

import java.util.List;

/**
 * @type 结算
 * @description 确认订单：总金额、账户余额、清单商品、可用红包（cart/pay）
 */
public class OrderBean {

	private String jiage;	// 总金额
	private String money;	// 账户余额
	private List<ShopBean> shop;
	private List<HongbaoBean> hongbao;

	public String getJiage() {
		return jiage;
	}

	public String getMoney() {
		return money;
	}

	public List<ShopBean> getShop() {
		return shop;
	}

	public List<HongbaoBean> getHongbao() {
		return hongbao;
	}

	/**
	 * One cart line: period, title and count, all strings.
	 */
	public static class ShopBean {
		private String qishu;
		private String title;
		private String num;

		public String getQishu() {
			return qishu;
		}

		public String getTitle() {
			return title;
		}

		public String getNum() {
			return num;
		}
	}

	public static class HongbaoBean {
		private String type_id;
		private String type_money;	// 面值
		private String type_name;
		private String use_end_date;	// 有效期

		public String getType_id() {
			return type_id;
		}

		public String getType_money() {
			return type_money;
		}

		public String getType_name() {
			return type_name;
		}

		public String getUse_end_date() {
			return use_end_date;
		}
	}
}
