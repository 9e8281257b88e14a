/*
 * Holds one delivery address as strings: the recipient, a phone number, the province, city and
 * county, and the street. moren marks the default address with "1". There are only getters, so
 * values must be filled from outside the class.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 收货地址
 */
public class AddressManagerBean {
	private String id;
	private String shouhuoren;	//收货人
	private String mobile;		//手机号
	private String sheng;		//省
	private String shi;			//市
	private String xian;		//县
	private String jiedao;		//街道
	private String moren;		//"1" 默认地址

	public String getId() {
		return id;
	}

	public String getShouhuoren() {
		return shouhuoren;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSheng() {
		return sheng;
	}

	public String getShi() {
		return shi;
	}

	public String getXian() {
		return xian;
	}

	public String getJiedao() {
		return jiedao;
	}

	public String getMoren() {
		return moren;
	}
}
