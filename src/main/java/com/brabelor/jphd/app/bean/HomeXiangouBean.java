/*
 * Holds one home-page purchase-limit recommendation: a category id, two title lines and content
 * text, all filled from JSON.
 */
package com.brabelor.jphd.app.bean;

/**
 * 首页限购推荐
 */
public class HomeXiangouBean {

	private String cateid;
	private String title1;
	private String title2;
	private String content;

	public String getCateid() {
		return cateid;
	}

	public String getTitle1() {
		return title1;
	}

	public String getTitle2() {
		return title2;
	}

	public String getContent() {
		return content;
	}
}
