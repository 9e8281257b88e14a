/*
 * Holds one recharge option as a payment class and display name, plus a boolean selection flag
 * that stays false until setChoose is called.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 我的充值选择内容实体类
 */

public class RechangeBean {

	private String pay_class;
	private String pay_name;
	private boolean isChoose;

	public String getPay_class() {
		return pay_class;
	}

	public void setPay_class(String pay_class) {
		this.pay_class = pay_class;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
