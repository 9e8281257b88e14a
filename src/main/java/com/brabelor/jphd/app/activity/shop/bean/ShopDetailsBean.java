/*
 * Holds the values for one item's details as plain mutable properties; every field except picarr
 * is a String. Each getter and setter only reads or writes its own field, with no validation,
 * defaults or conversion. A property that was never set stays null, and callers must parse any
 * number held as text themselves. No accessor depends on another, so setters may be called in any
 * order.
 */
package com.brabelor.jphd.app.activity.shop.bean;

import java.util.List;

/**
 * @type 商品
 * @description 详情类
 */
public class ShopDetailsBean{

	/**
	 * time is kept apart from jx_time, xsjx_time and jiexiao_time; each has its own accessors, and
	 * setting one leaves the others unchanged.
	 */
	private String time;
	
	/**
	 * One declaration creates ten String fields, and each still has its own getter and setter
	 * further down, so a name added here cannot be read or written from outside until accessors
	 * are written for it.
	 */
	private String jx_time,ip,gonumber,huode,xiangou,sale,yunjiage,goucode,zongrenshu,zjgonumber;
	private String xsjx_time;
	
			private String canyurenshu;

			private String img;

			private String id;

			private String q_user_code;

			private String username;

			private String type;

			private String title;

			private String sid;

			/**
			 * nextid and nextqishu are separate from id and qishu; the class never derives one
			 * pair from the other.
			 */
			private String nextid;

			private String qishu;

			private String uid;

			private String tishi;

			private String nextqishu;

			private String waittime;

			/**
			 * The only field that is not a String; it holds whatever List reference setPicarr was
			 * given, or null if it was never set.
			 */
			private List<String> picarr;

			private String jiexiao_time;
			
			/**
			 * title2 is independent of title; nothing copies from one to the other or falls back
			 * between them.
			 */
			private String title2;
			
			private String sd_count;
			
			/**
			 * xg_number and xiangou are two separate fields, each with its own accessor pair.
			 */
			private String xg_number;
			
			
			public String getJx_time() {
				return jx_time;
			}

			public void setJx_time(String jx_time) {
				this.jx_time = jx_time;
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

			public String getTitle2() {
				return title2;
			}

			public void setTitle2(String title2) {
				this.title2 = title2;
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

			/**
			 * Returns the stored list itself, so changes made through the returned list are seen
			 * by everyone holding this bean.
			 */
			public List<String> getPicarr() {
				return picarr;
			}

			/**
			 * Stores the caller's list reference as given, so later changes the caller makes to
			 * that list show up here too.
			 */
			public void setPicarr(List<String> picarr) {
				this.picarr = picarr;
			}

			public String getTishi() {
				return tishi;
			}

			public void setTishi(String tishi) {
				this.tishi = tishi;
			}

			public String getWaittime() {
				return waittime;
			}

			public void setWaittime(String waittime) {
				this.waittime = waittime;
			}

			public String getYunjiage() {
				return yunjiage;
			}

			public void setYunjiage(String yunjiage) {
				this.yunjiage = yunjiage;
			}

			public String getZjgonumber() {
				return zjgonumber;
			}

			public void setZjgonumber(String zjgonumber) {
				this.zjgonumber = zjgonumber;
			}

			public String getSale() {
				return sale;
			}

			public void setSale(String sale) {
				this.sale = sale;
			}

			public String getGoucode() {
				return goucode;
			}

			public void setGoucode(String goucode) {
				this.goucode = goucode;
			}

			public String getNextid() {
				return nextid;
			}

			public void setNextid(String nextid) {
				this.nextid = nextid;
			}

			public String getNextqishu() {
				return nextqishu;
			}

			public void setNextqishu(String nextqishu) {
				this.nextqishu = nextqishu;
			}

			public String getCanyurenshu() {
				return canyurenshu;
			}

			public void setCanyurenshu(String canyurenshu) {
				this.canyurenshu = canyurenshu;
			}


			public String getGonumber() {
				return gonumber;
			}

			public void setGonumber(String gonumber) {
				this.gonumber = gonumber;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getIp() {
				return ip;
			}

			public void setIp(String ip) {
				this.ip = ip;
			}

			public String getQ_user_code() {
				return q_user_code;
			}

			public void setQ_user_code(String q_user_code) {
				this.q_user_code = q_user_code;
			}



			public String getQishu() {
				return qishu;
			}

			public void setQishu(String qishu) {
				this.qishu = qishu;
			}

			public String getSid() {
				return sid;
			}

			public void setSid(String sid) {
				this.sid = sid;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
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

			public String getXsjx_time() {
				return xsjx_time;
			}

			public void setXsjx_time(String xsjx_time) {
				this.xsjx_time = xsjx_time;
			}

			public String getZongrenshu() {
				return zongrenshu;
			}

			public void setZongrenshu(String zongrenshu) {
				this.zongrenshu = zongrenshu;
			}

		/**
		 * Declared after the accessors, but field order inside a Java class has no effect, so this
		 * is an ordinary instance field like the rest.
		 */
		private String minNumber ;

		public String getMinNumber() {
			return minNumber;
		}

		public void setMinNumber(String minNumber) {
			this.minNumber = minNumber;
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


}
