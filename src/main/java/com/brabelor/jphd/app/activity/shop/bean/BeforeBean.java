/*
 * Holds one past draw of a product: the period id and number, end and draw times, and the winner's
 * name, avatar, ip, user id, lucky code and entry count, all as strings. status "1" marks a drawn
 * period. Only getters are exposed.
 */
package com.brabelor.jphd.app.activity.shop.bean;

/**
 * @type 商品
 * @description 往期揭晓
 */
public class BeforeBean {

	private String status;			// "1" 已揭晓
	private String id;				// 期id
	private String q_end_time;		// 揭晓时间
	private String jiexiao_time;
	private String img;				// 获得者头像
	private String qishu;
	private String username;
	private String ip;
	private String q_uid;
	private String q_user_code;		// 幸运号码
	private String gonumber;		// 参与人次

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public String getQ_end_time() {
		return q_end_time;
	}

	public String getJiexiao_time() {
		return jiexiao_time;
	}

	public String getImg() {
		return img;
	}

	public String getQishu() {
		return qishu;
	}

	public String getUsername() {
		return username;
	}

	public String getIp() {
		return ip;
	}

	public String getQ_uid() {
		return q_uid;
	}

	public String getQ_user_code() {
		return q_user_code;
	}

	public String getGonumber() {
		return gonumber;
	}
}
