/*
 * Integer status codes for success, a newer app version, and a login that has expired.
 */
package com.brabelor.jphd.app.constants;

public class AppCode {

	/**请求成功**/
	public static final int CODE_SUCCESS = 200;
	
	/**检测到新版本**/
	public static final int CODE_NEW_VERSION = 129;
	
	/**账号过期需要重新登录**/
	public static final int CODE_AGAIN_LOGIN = 302;
	
}
