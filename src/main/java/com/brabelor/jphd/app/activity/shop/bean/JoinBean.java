/*
 * One participation record: user id, avatar, name, ip, number of entries and time, all strings
 * with getters only.
 */
package com.brabelor.jphd.app.activity.shop.bean;

/**
 * @type 商品
 * @description 参与记录
 */
public class JoinBean {

	private String uid;
	private String uphoto;		// 头像
	private String username;
	private String ip;
	private String gonumber;	// 参与人次
	private String time;		// 参与时间

	public String getUid() {
		return uid;
	}

	public String getUphoto() {
		return uphoto;
	}

	public String getUsername() {
		return username;
	}

	public String getIp() {
		return ip;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getTime() {
		return time;
	}
}
