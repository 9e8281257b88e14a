/*
 * Holds one home-page category with its image address and title, filled from JSON.
 */
package com.brabelor.jphd.app.bean;

/**
 * 首页分类
 */
public class CateBean {

	private String thumb;
	private String title;

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}
}
