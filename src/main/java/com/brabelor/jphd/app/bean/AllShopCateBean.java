/*
 * Holds one product category as parsed from JSON: its id, name and type, all as strings.
 */
package com.brabelor.jphd.app.bean;

/**
 * 商品分类
 */
public class AllShopCateBean {

	private String cateid, name, type;

	public String getCateid() {
		return cateid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
