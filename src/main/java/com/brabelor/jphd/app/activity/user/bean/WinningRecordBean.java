/*
 * Holds one winning record as plain string fields with matching getters and setters. Implementing
 * Serializable lets an instance be put into an Intent extra or a Bundle. The adapter reads only
 * some fields: shop name, totals, codes, time, photo, sign state and purchase limit. The delivery,
 * logistics and completion fields are only carried here.
 */
package com.brabelor.jphd.app.activity.user.bean;

import java.io.Serializable;

/**
 * 中奖纪录
 */

public class WinningRecordBean implements Serializable{
	private String id;  		//中奖记录id 
	private String shopid;		//商品id
	/**
	 * The adapter hides the sign area when this is null, treats "1" as signed, and treats any
	 * other value as unsigned.
	 */
	private String isget;		//是否签收
	private String qianshou;	//剩余签收时间 
	
	/**
	 * Shown in the list after the participation-period label.
	 */
	private String shopqishu;	//期号
	private String shopname;	//商品名
	/**
	 * Shown as this period's participation count followed by the unit suffix.
	 */
	private String gonumber;	//参与人次
	private String huode;		//中奖码
	/**
	 * Holds numeric text, because the adapter parses it with Double.parseDouble before formatting.
	 * An empty string shows a blank time.
	 */
	private String time;		//中奖时间
	/**
	 * Passed unchanged to ImageLoader as the image URI.
	 */
	private String uphoto;		//图片
	
	/**
	 * Shown after the total-needed prefix with the unit suffix.
	 */
	private String zongrenshu;			//总需
	
	private String shouhuoren;			//收货人
	private String mobile;				//手机号
	private String dizhi;				//收货地址
	
	private String dizhi_time;	//签收时间	
	private String company;		//物流名称
	private String company_code;	//物流单号
	
	private String wancheng_time; 	//完成时间
	private String paifa_time;		//派发时间
	
	private String sdwc_time;		//商品完成时间
	
	private String count;			//期数
	
	/**
	 * The adapter shows the limit mark for any value other than "0".
	 */
	private String xiangou;			//是否限购
	
	private String yunjiage;

	public String getYunjiage() {
		return yunjiage;
	}

	public void setYunjiage(String yunjiage) {
		this.yunjiage = yunjiage;
	}

	public String getXiangou() {
		return xiangou;
	}

	public void setXiangou(String xiangou) {
		this.xiangou = xiangou;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSdwc_time() {
		return sdwc_time;
	}

	public void setSdwc_time(String sdwc_time) {
		this.sdwc_time = sdwc_time;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public String getDizhi_time() {
		return dizhi_time;
	}

	public void setDizhi_time(String dizhi_time) {
		this.dizhi_time = dizhi_time;
	}

	public String getPaifa_time() {
		return paifa_time;
	}

	public void setPaifa_time(String paifa_time) {
		this.paifa_time = paifa_time;
	}

	public String getWancheng_time() {
		return wancheng_time;
	}

	public void setWancheng_time(String wancheng_time) {
		this.wancheng_time = wancheng_time;
	}

	public String getShouhuoren() {
		return shouhuoren;
	}

	public void setShouhuoren(String shouhuoren) {
		this.shouhuoren = shouhuoren;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsget() {
		return isget;
	}

	public void setIsget(String isget) {
		this.isget = isget;
	}

	public String getQianshou() {
		return qianshou;
	}

	public void setQianshou(String qianshou) {
		this.qianshou = qianshou;
	}

	public String getZongrenshu() {
		return zongrenshu;
	}

	public void setZongrenshu(String zongrenshu) {
		this.zongrenshu = zongrenshu;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopqishu() {
		return shopqishu;
	}

	public void setShopqishu(String shopqishu) {
		this.shopqishu = shopqishu;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getGonumber() {
		return gonumber;
	}

	public void setGonumber(String gonumber) {
		this.gonumber = gonumber;
	}

	public String getHuode() {
		return huode;
	}

	public void setHuode(String huode) {
		this.huode = huode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUphoto() {
		return uphoto;
	}

	public void setUphoto(String uphoto) {
		this.uphoto = uphoto;
	}


}
