/*
 * Holds one entry of the locally stored cart, with string fields for product id, quantity and a
 * per-item value kept in state, set by callers before it is serialized.
 */
package com.brabelor.jphd.app.bean;

/**
 * 本地购物车中的一条（商品id、数量、单价/限购人数）
 */
public class CarBean {

	private String id;
	/**
	 * A decimal string; ListFragment parses it with Integer.parseInt, so it must hold digits only.
	 */
	private String num;
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
