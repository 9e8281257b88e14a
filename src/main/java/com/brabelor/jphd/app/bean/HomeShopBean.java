/*
 * Holds one product shown in the home-page lists, parsed from JSON with every field kept as a
 * string. It carries identity and display data (id, type, title, thumb), the winner name, a hint
 * and waiting time for revealed items, and the purchase-limit flag with total, joined and
 * per-purchase counts. Callers convert the count strings themselves.
 */
package com.brabelor.jphd.app.bean;

/**
 * 首页商品（最新揭晓、人气推荐、最新上架）
 */
public class HomeShopBean {

	private String id;
	private String type;
	private String title;
	private String thumb;
	private String username;
	private String tishi;
	private String waittime;
	private String xiangou;
	private String canyurenshu;
	private String zongrenshu;
	private String yunjiage;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUsername() {
		return username;
	}

	public String getTishi() {
		return tishi;
	}

	public String getWaittime() {
		return waittime;
	}

	public String getXiangou() {
		return xiangou;
	}

	public String getCanyurenshu() {
		return canyurenshu;
	}

	public String getZongrenshu() {
		return zongrenshu;
	}

	public String getYunjiage() {
		return yunjiage;
	}
}
