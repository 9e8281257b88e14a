/*
 * Holds one home-page shared-order entry: its id, the photo list as a single string and its title,
 * read-only after parsing.
 */
package com.brabelor.jphd.app.bean;

/**
 * 首页晒单
 */
public class HomeBaskBean {

	private String sd_id;
	private String sd_photolist;
	private String sd_title;

	public String getSd_id() {
		return sd_id;
	}

	public String getSd_photolist() {
		return sd_photolist;
	}

	public String getSd_title() {
		return sd_title;
	}
}
