package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response (the SDK cannot be had here): only the result code.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
