/*
 * Holds one points-exchange record (time, points spent and money gained) as strings with getters
 * only.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 我的积分兑换记录实体类
 */
public class MyExchaneBean {

	private String time;
	/** 兑换所用积分 */
	private String num;
	/** 兑换得到的余额（元） */
	private String money;

	public String getTime() {
		return time;
	}

	public String getNum() {
		return num;
	}

	public String getMoney() {
		return money;
	}
}
