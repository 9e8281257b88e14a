/*
 * Holds one product in a product list, parsed from JSON: id, title, round, image, the
 * purchase-limit flag and counts for total, joined, minimum purchase and unit price, all as
 * strings that callers parse when they need numbers.
 */
package com.brabelor.jphd.app.bean;

/**
 * 商品列表
 */
public class IProductListBean {

	private String id, title, qishu, thumb, xiangou, zongrenshu, canyurenshu, minNumber, yunjiage;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getQishu() {
		return qishu;
	}

	public String getThumb() {
		return thumb;
	}

	public String getXiangou() {
		return xiangou;
	}

	public String getZongrenshu() {
		return zongrenshu;
	}

	public String getCanyurenshu() {
		return canyurenshu;
	}

	public String getMinNumber() {
		return minNumber;
	}

	public String getYunjiage() {
		return yunjiage;
	}
}
