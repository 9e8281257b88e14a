/*
 * Read-only holder for one entry of the latest-results list, with every field kept as a string. It
 * has no setters or constructor, so its fields stay null unless written by reflection, as Gson
 * does elsewhere in this code.
 */
package com.brabelor.jphd.app.activity.newest.Bean;

/**
 * 最新揭晓
 */
public class NewBean {

	private String id, uid, type, xiangou, qishu, title, canyurenshu, waittime, thumb;
	private String username, gonumber, jiexiao_time, img, tishi;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getType() {
		return type;
	}

	public String getXiangou() {
		return xiangou;
	}

	public String getQishu() {
		return qishu;
	}

	public String getTitle() {
		return title;
	}

	public String getCanyurenshu() {
		return canyurenshu;
	}

	public String getWaittime() {
		return waittime;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUsername() {
		return username;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getJiexiao_time() {
		return jiexiao_time;
	}

	public String getImg() {
		return img;
	}

	public String getTishi() {
		return tishi;
	}
}
