/*
 * Holds one red packet's amount, name, end date and status, all as strings, with getters only.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 我的红包实体类
 */
public class MyRedPacketBean {

	private String type_money;
	private String type_name;
	private String use_end_date;
	/** "1" 可使用，"2" 已使用，"3" 已过期 */
	private String status;

	public String getType_money() {
		return type_money;
	}

	public String getType_name() {
		return type_name;
	}

	public String getUse_end_date() {
		return use_end_date;
	}

	public String getStatus() {
		return status;
	}
}
