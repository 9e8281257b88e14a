/*
 * Holds one joined round as strings, including counts, image, title, winner details and the reveal
 * time. isIng() and getEndTime() are the only hooks the adapter uses to choose and fill a row's
 * block. UserIndianaRecordBean overrides both to read its own field. The fragment's click handlers
 * instead read getJiexiao_time(), getXiangou() and getYunjiage() directly and compare them with
 * literal strings.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 夺宝记录（个人中心的 UserIndianaRecordBean 在此基础上只换了揭晓时间的字段）
 */
public class IndianaRecordBean {
	private String shopid;			//期id
	private String q_uid;			//获得者id
	private String jiexiao_time;	//揭晓时间，"0" 表示未揭晓
	private String xiangou;			//是否限购
	private String yunjiage;
	/**
	 * Numeric strings. The adapter and fragment parse these two with Integer.valueOf to get the
	 * remaining count.
	 */
	private String zongrenshu;		//总需
	private String canyurenshu;		//已参与
	private String thumb;			//图片
	private String title;			//商品名
	private String qishu;			//期号
	private String gonumber;		//本期参与人次
	private String username;		//获得者
	private String zjgonumber;		//获得者参与人次
	private String q_user_code;		//幸运号码

	public String getShopid() {
		return shopid;
	}

	public String getQ_uid() {
		return q_uid;
	}

	public String getJiexiao_time() {
		return jiexiao_time;
	}

	/** 揭晓时间，adapter 用它显示 */
	public String getEndTime() {
		// Returns the same value as getJiexiao_time(). It exists so a subclass can redirect it.
		return jiexiao_time;
	}

	/** 是否未揭晓 */
	public boolean isIng() {
		// True only for the exact string "0".
		return jiexiao_time.equals("0");
	}

	public String getXiangou() {
		return xiangou;
	}

	public String getYunjiage() {
		return yunjiage;
	}

	public String getZongrenshu() {
		return zongrenshu;
	}

	public String getCanyurenshu() {
		return canyurenshu;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getQishu() {
		return qishu;
	}

	public String getGonumber() {
		return gonumber;
	}

	public String getUsername() {
		return username;
	}

	public String getZjgonumber() {
		return zjgonumber;
	}

	public String getQ_user_code() {
		return q_user_code;
	}
}
