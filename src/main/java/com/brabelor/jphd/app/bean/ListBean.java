/*
 * Holds one cart line returned by the server, plus two local flags. ListFragment sets those flags
 * right after parsing: isBianji follows the fragment's edit mode and isDel starts at "0".
 */
package com.brabelor.jphd.app.bean;

/**
 * @type 清单
 * @description 清单中的一件商品（cart/cartlist），加上编辑状态的两个本地标志
 */
public class ListBean {

	private String id;
	private String thumb;
	private String qishu;
	private String title;
	private String zongrenshu;		// 总需人次
	private String shengyurenshu;	// 剩余人次
	/**
	 * ListFragment reads xg_number as the upper bound when this is "2", and treats "1" with
	 * xg_number "0" as nothing left to buy.
	 */
	private String xiangou;			// 0 不限购 1 限购期数 2 限购人次
	private String xg_number;		// 还能购买的期数或人次
	/**
	 * Compared with equals("1") and equals("0"), so it must not be null once the list is shown.
	 */
	private String isBianji;		// "0" 非编辑状态
	private String isDel;			// "1" 选中删除

	public String getId() {
		return id;
	}

	public String getThumb() {
		return thumb;
	}

	public String getQishu() {
		return qishu;
	}

	public String getTitle() {
		return title;
	}

	public String getZongrenshu() {
		return zongrenshu;
	}

	public String getShengyurenshu() {
		return shengyurenshu;
	}

	public String getXiangou() {
		return xiangou;
	}

	public String getXg_number() {
		return xg_number;
	}

	public String getIsBianji() {
		return isBianji;
	}

	public void setIsBianji(String isBianji) {
		this.isBianji = isBianji;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}
}
