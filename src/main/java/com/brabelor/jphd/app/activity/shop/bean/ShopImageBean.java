/*
 * Serializable holder for one image address, so a list of these can be put into an Intent.
 */
package com.brabelor.jphd.app.activity.shop.bean;

import java.io.Serializable;

/**
 * @type 商品
 * @description 商品图片，从详情带到图片滑动界面
 */
public class ShopImageBean implements Serializable {

	/**
	 * A fixed id keeps the serialized form readable across builds that change the class.
	 */
	private static final long serialVersionUID = 1L;

	private String img;		// 图片地址

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
