/*
 * Holds one bask post as Gson parses it from the server's JSON, shared by the list, the detail
 * page and the like callback.
 */
package com.brabelor.jphd.app.activity.bask.bean;

/**
 * 晒单实体类：一条晒单（列表与详情共用）
 */
public class BaskListBean {

	private String sd_id;
	/** "0" 当前用户未点赞，"1" 已点赞 */
	private String sd_type;
	/**
	 * A count kept as a string: the like callback parses it as an int and writes it back one
	 * higher, and at the same time sets sd_type to "1" locally, without fetching the post again.
	 */
	private String zan_number;
	private String sd_title;
	private String sd_content;
	/**
	 * Like q_end_time, this is formatted by DateTimeUtil.getUnixLongDate only when it is
	 * non-empty, and is shown blank otherwise.
	 */
	private String sd_time;
	/** 图片地址，以 ";" 分隔 */
	private String sd_photolist;
	private String username;
	private String img;
	private String shop_title;
	private String qishu;
	private String gonumber;
	private String q_user_code;
	private String q_end_time;
	/**
	 * The comment count, displayed as received.
	 */
	private String pinglun;
	/** 只在客户端使用：显示点赞的小红心 */
	private boolean parise;

	public String getSd_id() {
		return sd_id;
	}

	public String getSd_type() {
		return sd_type;
	}

	public void setSd_type(String sd_type) {
		this.sd_type = sd_type;
	}

	public String getZan_number() {
		return zan_number;
	}

	public void setZan_number(String zan_number) {
		this.zan_number = zan_number;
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

	public String getUsername() {
		return username;
	}

	public String getImg() {
		return img;
	}

	public String getShop_title() {
		return shop_title;
	}

	public String getQishu() {
		return qishu;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getQ_user_code() {
		return q_user_code;
	}

	public String getQ_end_time() {
		return q_end_time;
	}

	public String getPinglun() {
		return pinglun;
	}

	public boolean isParise() {
		return parise;
	}

	public void setParise(boolean parise) {
		this.parise = parise;
	}
}
