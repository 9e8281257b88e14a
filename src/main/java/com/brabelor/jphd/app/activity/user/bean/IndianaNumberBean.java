/*
 * Holds one purchase of a round: its record id, time, round number, product name, participation
 * count, and its numbers as one comma-separated string. There are only getters.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 夺宝号码；夺宝详情里每一次购买也是一条
 */
public class IndianaNumberBean {
	private String id;			//购买记录id
	private String time;		//购买时间
	private String shopqishu;	//期号
	private String shopname;	//商品名
	private String gonumber;	//参与人次
	private String goucode;		//号码，逗号分隔

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getShopqishu() {
		return shopqishu;
	}

	public String getShopname() {
		return shopname;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getGoucode() {
		return goucode;
	}
}
