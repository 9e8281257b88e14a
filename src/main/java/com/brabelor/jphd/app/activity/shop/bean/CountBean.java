/*
 * Holds the data for the draw-calculation view: value A, value B from a lottery with its period,
 * the resulting lucky code, the status, and the entries whose times make up value A. Content is a
 * static nested class, so each entry can be built on its own while a list is parsed.
 */
package com.brabelor.jphd.app.activity.shop.bean;

import java.util.List;

/**
 * @type 商品
 * @description 计算详情
 */
public class CountBean {

	private String q_counttime;		// 数值A
	private String status;			// "1" 已开奖
	private String q_user_code;		// 幸运号码
	private String caipiao_haoma;	// 数值B
	private String caipiao_qishu;	// 彩票期数
	private List<Content> q_content;	// 组成数值A的参与记录

	public String getQ_counttime() {
		return q_counttime;
	}

	public String getStatus() {
		return status;
	}

	public String getQ_user_code() {
		return q_user_code;
	}

	public String getCaipiao_haoma() {
		return caipiao_haoma;
	}

	public String getCaipiao_qishu() {
		return caipiao_qishu;
	}

	public List<Content> getQ_content() {
		return q_content;
	}

	/** 一条参与记录 */
	public static class Content {

		private String riqi;		// 日期
		private String shijian;		// 时间值
		private String username;	// 用户

		public String getRiqi() {
			return riqi;
		}

		public String getShijian() {
			return shijian;
		}

		public String getUsername() {
			return username;
		}
	}
}
