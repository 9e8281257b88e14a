/*
 * Holds a user's profile and account values, all as strings with getters only. Nothing in the
 * class converts or checks them, so callers receive exactly what was filled in.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 用户信息（登录结果、个人中心）
 */
public class UserBean {

	private String uid;
	private String code;
	private String username;
	private String img;
	private String mobile;
	private String money;
	private String score;
	private String grade;
	private String jingyan;

	public String getUid() {
		return uid;
	}

	public String getCode() {
		return code;
	}

	public String getUsername() {
		return username;
	}

	public String getImg() {
		return img;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMoney() {
		return money;
	}

	public String getScore() {
		return score;
	}

	public String getGrade() {
		return grade;
	}

	public String getJingyan() {
		return jingyan;
	}
}
