/*
 * Holds the three count strings that Gson parses from the "count" object of the record response.
 * The fragment reads all as an integer to decide whether more pages remain.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 夺宝纪录
 */

public class IndianaCountBean {
	private String all;		//总夺宝
	private String jinxing;	//本轮夺宝
	private String jiexiao;  //本轮揭晓
	public String getAll() {
		return all;
	}
	public void setAll(String all) {
		this.all = all;
	}
	public String getJinxing() {
		return jinxing;
	}
	public void setJinxing(String jinxing) {
		this.jinxing = jinxing;
	}
	public String getJiexiao() {
		return jiexiao;
	}
	public void setJiexiao(String jiexiao) {
		this.jiexiao = jiexiao;
	}
	
	
}
