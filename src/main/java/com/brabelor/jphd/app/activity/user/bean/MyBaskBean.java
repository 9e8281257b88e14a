/*
 * Holds one of the user's show-off posts, with title, content, time, photo list, prize product
 * title, likes and comment count, all as strings with getters only.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 我的晒单实体类
 */
public class MyBaskBean {

	private String sd_id;
	private String sd_title;
	private String sd_content;
	/**
	 * MyBaskAdapter formats this with DateTimeUtil only when it is non-empty.
	 */
	private String sd_time;
	/** 图片地址，以 ";" 分隔 */
	private String sd_photolist;
	private String shop_title;
	private String zan_number;
	private String pinglun;

	public String getSd_id() {
		return sd_id;
	}

	public String getSd_title() {
		return sd_title;
	}

	public String getSd_content() {
		return sd_content;
	}

	public String getSd_time() {
		return sd_time;
	}

	public String getSd_photolist() {
		return sd_photolist;
	}

	public String getShop_title() {
		return shop_title;
	}

	public String getZan_number() {
		return zan_number;
	}

	public String getPinglun() {
		return pinglun;
	}
}
