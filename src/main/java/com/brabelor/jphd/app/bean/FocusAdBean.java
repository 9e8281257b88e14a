/*
 * Holds one home-page focus image: its picture, plus a type and a value that together say what a
 * tap on it leads to.
 */
package com.brabelor.jphd.app.bean;

/**
 * 首页焦点图
 */
public class FocusAdBean {

	private String type;
	private String val;
	private String img;

	public String getType() {
		return type;
	}

	public String getVal() {
		return val;
	}

	public String getImg() {
		return img;
	}
}
