/*
 * Holds one discover-page entry with an image, a title and a second-level title, filled from JSON.
 */
package com.brabelor.jphd.app.bean;

/**
 * 发现
 */
public class FindBean {

	private String thumb, title, erji_title;

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getErji_title() {
		return erji_title;
	}
}
