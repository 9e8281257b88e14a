/*
 * Changes only how the end of a round is read. The reveal time comes from q_end_time, and an empty
 * string, not "0", marks a round still in progress. The adapter picks this up through the
 * overridden methods.
 */
package com.brabelor.jphd.app.activity.user.bean;

/**
 * 个人中心-夺宝记录（其余字段同 IndianaRecordBean）
 */
public class UserIndianaRecordBean extends IndianaRecordBean {
	private String type;			//"1" 已揭晓
	private String q_end_time;		//揭晓时间，"" 表示未揭晓

	public String getType() {
		return type;
	}

	public String getQ_end_time() {
		return q_end_time;
	}

	@Override
	public String getEndTime() {
		return q_end_time;
	}

	@Override
	public boolean isIng() {
		// True only for an exactly empty string.
		return q_end_time.equals("");
	}
}
