/*
 * Holds one item's result values as nineteen String properties, each with a getter and setter that
 * only read or write it, so an unset property reads as null. Many property names match
 * ShopDetailsBean, but neither class extends or refers to the other, so an instance of one cannot
 * be passed where the other is expected.
 */
package com.brabelor.jphd.app.activity.shop.bean;

/**
 * 揭晓中商品
 */

public class ShopResultBean{

	/**
	 * Together with the next declaration, this makes nineteen fields, each with its own accessor
	 * pair and no checks on the value.
	 */
	private String q_user_code,newid, newqishu,username,id,jiexiao_time,sd_count,xg_number,xiangou,ip;
	
	
	/**
	 * thumb and img are separate fields; setting one leaves the other unchanged.
	 */
	private String sid,thumb,yungou_time,img,yunjiage,uid,goucode,gonumber,qishu;

	public String getQ_user_code() {
		return q_user_code;
	}

	public void setQ_user_code(String q_user_code) {
		this.q_user_code = q_user_code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}


	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}


	public String getYungou_time() {
		return yungou_time;
	}


	public void setYungou_time(String yungou_time) {
		this.yungou_time = yungou_time;
	}


	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getYunjiage() {
		return yunjiage;
	}

	public void setYunjiage(String yunjiage) {
		this.yunjiage = yunjiage;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getGoucode() {
		return goucode;
	}

	public void setGoucode(String goucode) {
		this.goucode = goucode;
	}

	public String getGonumber() {
		return gonumber;
	}

	public void setGonumber(String gonumber) {
		this.gonumber = gonumber;
	}

	public String getQishu() {
		return qishu;
	}

	public void setQishu(String qishu) {
		this.qishu = qishu;
	}

	/**
	 * newqishu and newid are stored apart from qishu and id, and nothing here keeps the pairs in
	 * step.
	 */
	public String getNewqishu() {
		return newqishu;
	}

	public void setNewqishu(String newqishu) {
		this.newqishu = newqishu;
	}

	public String getNewid() {
		return newid;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public String getJiexiao_time() {
		return jiexiao_time;
	}

	public void setJiexiao_time(String jiexiao_time) {
		this.jiexiao_time = jiexiao_time;
	}

	public String getXiangou() {
		return xiangou;
	}

	public void setXiangou(String xiangou) {
		this.xiangou = xiangou;
	}

	public String getSd_count() {
		return sd_count;
	}

	public void setSd_count(String sd_count) {
		this.sd_count = sd_count;
	}

	public String getXg_number() {
		return xg_number;
	}

	public void setXg_number(String xg_number) {
		this.xg_number = xg_number;
	}

	

}
