/*
 * Holds one recharge record's amount, payment method name and time as strings.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 充值记录实体类
 */
public class RechargeRecordBean {

	private String money;
	private String pay_name;
	private String time;

	public String getMoney() {
		return money;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getTime() {
		return time;
	}
}
