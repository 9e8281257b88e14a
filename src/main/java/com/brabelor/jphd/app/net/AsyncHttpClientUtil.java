/*
 * Wraps one process-wide loopj AsyncHttpClient in a singleton and offers one method per server
 * endpoint. Each method builds a RequestParams from its arguments, often adding the static
 * MyApp.uid and MyApp.code, and fires an asynchronous GET or POST whose result arrives in the
 * caller's callback. getInstance must run before any request method. It creates the client once,
 * with a persistent cookie store and a 15000 ms timeout, and records the caller's Context, which
 * the client stamps onto every later request. cancelRequests cancels the requests stamped with the
 * Context from the most recent getInstance call.
 */
package com.brabelor.jphd.app.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.brabelor.jphd.app.MyApp;
import com.brabelor.jphd.app.dialog.LoadingDialog;

import java.io.InputStream;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Request methods hold no state of their own: each call builds fresh params and hands them to the
 * shared static client, so calls can be issued back to back from any screen.
 */
public class AsyncHttpClientUtil {
	private static AsyncHttpClientUtil instance;
	/**
	 * Static and separate from instance, so a rebuilt wrapper reuses an existing client, and with
	 * it the cookie store and timeout set on it.
	 */
	private static AsyncHttpClient client;
	/**
	 * Tag for outgoing requests and the key cancelRequests cancels by; getInstance overwrites it,
	 * so it always names the last caller's Context.
	 */
	private Context mContext;
	private LoadingDialog mLoadingDialog;

	/**
	 * Returns the shared wrapper and points it at ctx. A request sent afterwards by anyone is
	 * tagged with ctx until the next getInstance call replaces it.
	 */
	public static AsyncHttpClientUtil getInstance(Context ctx) {
		// A new wrapper is built only when either static is still null; the constructor then
		// leaves an already existing client untouched.
		if (instance == null || client == null) {
			instance = new AsyncHttpClientUtil(ctx);
		}
		// 之后发出的请求挂在这个界面上，cancelRequests取消的就是它的请求
		instance.mContext = ctx;
		return instance;
	}

	/**
	 * Builds the client only when none exists yet, so the cookie store and timeout are configured
	 * a single time per process.
	 */
	private AsyncHttpClientUtil(Context ctx) {
		if (client == null) {
			// 每个请求用自己的HttpContext（cookie从共享的context读取）：loopj把同一个context交给所有并发请求，
			// 一个请求会读到另一个请求刚释放的连接（InterruptedIOException: Connection has been shut down）
			client = new AsyncHttpClient() {
				// Runs for every request. A BasicHttpContext built with a parent reads missing
				// attributes from that parent, while attributes it sets stay local. Cookies
				// therefore come from the shared context, but connection state written during one
				// request stays in its own child and is dropped with it.
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext shared, HttpUriRequest request,
						String contentType, ResponseHandlerInterface handler, Context context) {
					return super.newAsyncHttpRequest(c, new BasicHttpContext(shared), request, contentType, handler, context);
				}

				// The get and post overloads called in this class pass no Context, so this is
				// where each request gets its tag. Without it, cancelRequests(mContext, true)
				// would find nothing to cancel.
				@Override
				protected RequestHandle sendRequest(DefaultHttpClient c, HttpContext httpContext, HttpUriRequest request,
						String contentType, ResponseHandlerInterface handler, Context context) {
					// Reads instance.mContext at send time, not when the client was built.
					// instance is assigned only after the constructor returns, which is harmless
					// because no request is sent until getInstance has finished.
					return super.sendRequest(c, httpContext, request, contentType, handler, context != null ? context : instance.mContext);
				}
			};
			// loopj's PersistentCookieStore saves cookies to SharedPreferences under ctx. Cookies
			// set by the server therefore survive an app restart and go out with every later
			// request on this client.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx);
			client.setCookieStore(myCookieStore);
			// Value is in milliseconds; loopj applies it to both connecting and waiting for a
			// response, so a stalled request fails after 15 seconds and reaches the callback's
			// failure path.
			client.setTimeout(15000);
			// Only set on the first build; getInstance assigns mContext again right after
			// construction anyway.
			mContext = ctx;
		}
	}

	// 中断请求
	public void cancelRequests() {
		// Cancels only the requests tagged with the current mContext, passing true so running ones
		// are interrupted. Requests tagged with an earlier screen's Context survive this call.
		client.cancelRequests(mContext, true);
	}

	// 读取广告
	public void loadAds(final DefaultAsyncCallback callback) {
		// Plain GET without parameters; the response handler is the only argument besides the
		// address.
		client.get("http://www.shop.example/?/app/mobile/slides", callback);
	}

	public void loadCates(DefaultAsyncCallback callback) {
		client.get("http://www.shop.example/?/app/mobile/yydg_column", callback);
	}

	// 首页新品尝鲜
	public void loadHomeNewShopList(DefaultAsyncCallback callback) {
		// POST with an empty body; the endpoint takes no parameters.
		client.post("http://www.shop.example/?/app/mobile/sylottery", callback);
	}

	// 首页人气推荐
	public void loadHomePopList(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/mobile/popularity", callback);
	}

	// 首页最新揭晓
	public void loadHomeNewList(DefaultAsyncCallback callback) {
		// Same endpoint as loadShopList, loadSearchList and loadClassifyList; only the fixed order
		// "20" and page "1" set this list apart.
		RequestParams par = new RequestParams();
		par.put("order", "20");
		par.put("p", "1");
		client.post("http://www.shop.example/?/app/mobile/glist", par, callback);
	}

	// 首页一元/十元享购
	public void loadHomeXiangou(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/mobile/syfenlei", callback);
	}

	// 首页热点晒单
	public void loadHomeBask(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/mobile/syshaidan", callback);
	}

	// 消息列表
	public void loadMsg(DefaultAsyncCallback callback) {
		client.get("http://www.shop.example/?/app/mobile/notice", callback);
	}

	// 商品列表
	public void loadShopList(String class_tid,String Order,String p, DefaultAsyncCallback callback) {
		// All three values are put as given; the page number arrives already as a string.
		RequestParams par = new RequestParams();
		par.put("cateid", class_tid);
		par.put("order", Order);
		par.put("p", p);
		System.out.println("-------商品列表par ："+par);
		client.post("http://www.shop.example/?/app/mobile/glist",par, callback);
	}

	// 常见问题
	public void loadQuestion(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/mobile/article",callback);
	}

	// 商品详情
	public void loadShopDetails(String shopId, String prize_id, String qishu, String site_id, String biaoshi,
			DefaultAsyncCallback callback) {
		// Only id is mandatory. Each optional argument is sent only when non-null, so passing null
		// for prize_id drops the yhid key entirely rather than sending an empty value.
		RequestParams par = new RequestParams();
		par.put("id",shopId);
		if (prize_id!=null) {
			par.put("yhid", prize_id);
		}
		if (biaoshi!=null) {
			par.put("biaoshi", biaoshi);
		}
		if (site_id!=null) {
			par.put("sid", site_id);
		}
		if (qishu!=null) {
			par.put("qishu", qishu);
		}
		// Read from the static MyApp.uid at call time, so the same call sends logonuid or not
		// depending on whether uid has been set by then.
		if (MyApp.uid!=null) {
			par.put("logonuid", MyApp.uid);
		}
		System.out.println("----------商品详情par："+par);
		client.post("http://www.shop.example/?/app/mobile/detail", par, callback);
	}

	// 商品详情揭晓结果
	public void loadShopDetailsResult(String shopId, String prize_id, String qishu, String site_id, String biaoshi,
			DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// Only shopId goes into the request, under the key id.
		par.put("id",shopId);
		System.out.println("----------商品详情揭晓结果par："+par);
		client.post("http://www.shop.example/?/app/mobile/jxjieguo", par, callback);
	}

	// 所有参与记录
	public void loadAllRecord(String shopid,int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("shopid",shopid);
		// Page is an int here and turned into a string before being put.
		par.put("p", String.valueOf(p));
		System.out.println("-----------所有参与记录par："+par);
		client.post("http://www.shop.example/?/app/mobile/buyrecords", par, callback);
	}

	// 往期揭晓
	public void loadBefore(String id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// The argument travels under the key sid, not id.
		par.put("sid",id);
		System.out.println("-----------往期揭晓par："+par);
		client.post("http://www.shop.example/?/app/mobile/agoshop", par, callback);
	}

	// 热门搜索
	public void loadHotSearch(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/mobile/search", callback);
	}
	// 发现
	public void loadFind(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/mobile/find", callback);
	}

	// 晒单分享：传了sd_id时取特定某个晒单，否则取晒单列表
	 public void loadBaskList(int pgnm, String sd_id,
	 DefaultAsyncCallback callback) {
	 // Both branches share the same p and optional yhid; sd_id alone picks the endpoint. For
	 // example, with sd_id "7", sid=7 is added and the single-item endpoint is called; with null,
	 // the list endpoint is called.
	 RequestParams par = new RequestParams();
	 par.put("p", String.valueOf(pgnm));
	 if (MyApp.uid != null) {
	 par.put("yhid", MyApp.uid);
	 }
	 if (sd_id != null) {
	 par.put("sid", sd_id);
	 client.post("http://www.shop.example/?/app/shaidan/sp_shaidan", par, callback);
	 } else {
	 client.post("http://www.shop.example/?/app/shaidan/shaidan", par, callback);
	 }
	 // Logged after the post has been queued; the params object is the same one handed to the
	 // client.
	 System.out.println("-----------晒单分享par ："+par);
	 }

	// 晒单详情
	public void loadBaskDetails(String sd_id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// yhid is added only when MyApp.uid is set, so the call works with or without it.
		par.put("sd_id",sd_id);
		if (MyApp.uid!=null) {
			par.put("yhid", MyApp.uid);
		}
		System.out.println("-----------晒单详情par ："+par);
		client.post("http://www.shop.example/?/app/shaidan/detail", par, callback);
	}

	// 晒单评论
	public void loadBaskComment(String sd_id,int p, DefaultAsyncCallbackShare callback) {
		RequestParams par = new RequestParams();
		par.put("sd_id", sd_id);
		par.put("p",String.valueOf(p));
		System.out.println("-----------晒单评论列表par ："+par);
		client.post("http://www.shop.example/?/app/shaidan/comment", par, callback);
	}

	// 晒单添加评论
	public void loadBaskAddComment(String sd_id,String content, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("sd_id", sd_id);
		// MyApp.uid and MyApp.code are put without a null check and read at call time, so they
		// must be set before this runs. The same holds for every method below that puts them
		// unconditionally.
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("content", content);
		System.out.println("-----------晒单添加评论par ："+par);
		client.post("http://www.shop.example/?/app/shaidan/addcomment", par, callback);
	}

	// 晒单点赞
	public void loadBaskParise(String sd_id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("sd_id",sd_id);
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("-----------晒单点赞par ："+par);
		client.post("http://www.shop.example/?/app/shaidan/dian_zan", par, callback);
	}

	// 发送短信
	public void SendSMS(String mobile, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// The number is sent as given; no format check is done here.
		par.put("mobile", mobile);
		System.out.println("------------发送验证par："+par);
		client.post("http://www.shop.example/?/app/user/sendCode", par, callback);
	}

	// 注册
	public void reg(String mobile, String code, String nickname, String psd, String tid, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// nickname and tid are optional: an empty string leaves the key out. A null for either
		// throws NullPointerException from equals before anything is sent, so callers pass "" when
		// there is no value.
		if (!nickname.equals("")) {
			par.put("nickname", nickname);
		}
		par.put("mobile", mobile);
		par.put("password", psd);
		par.put("code", code);
		if (!tid.equals("")) {
			par.put("tid",tid);
		}
		// Only the mobile number is logged, unlike the other methods that print the whole params
		// object.
		System.out.println("-----------注册par ：mobile="+mobile);
		client.post("https://www.shop.example/?/app/user/addUser", par, callback);
	}

	// 登陆
	public void login(String phone, String psd, DefaultAsyncCallback callback) {
		// Credentials go as form fields; any cookie the response sets is kept by the persistent
		// cookie store.
		RequestParams par = new RequestParams();
		par.put("mobile", phone);
		par.put("password", psd);
		System.out.println("---------登陆par：mobile="+phone);
		client.post("https://www.shop.example/?/app/user/userLogin", par, callback);
	}
	//注销
	public void logout(String id ,String code ,DefaultAsyncCallback callback ){
		RequestParams par =new RequestParams();
		// Unlike most methods here, yhid and code come from the arguments rather than from MyApp.
		par.put("yhid", id);
		par.put("code", code);
		client.post("http://www.shop.example/?/app/user/cook_end", par,callback );
	}
//修改密码
	public void sendSMSfind(String phone,DefaultAsyncCallback callback){
		RequestParams par = new RequestParams();
		// First of the password-change steps in this group: sendSMSfind, then sendSMScode,
		// CheckCode and fixPwd, each with its own endpoint.
		par.put("mobile", phone);
		System.out.println("-----------修改，检查号码par："+par);
		client.post("http://www.shop.example/?/app/user/findpass", par,callback);

	}
	public void sendSMScode(String phone,DefaultAsyncCallback callback){
		RequestParams par = new RequestParams();
		par.put("mobile", phone);
		System.out.println("-----------修改，发验证码par："+par);
		client.post("http://www.shop.example/?/app/user/send_code", par,callback);
	}
	public void CheckCode(String mobile,String code,DefaultAsyncCallback callback){
		RequestParams par = new RequestParams();
		par.put("mobile", mobile);
		// The code argument is sent under yzm; the key code is not used in this request.
		par.put("yzm", code);
		System.out.println("---------------检测验证码par："+par);
		client.post("http://www.shop.example/?/app/user/_checkcode", par,callback);
	}
	public void  fixPwd(String phone,String code,DefaultAsyncCallback callback ){
		RequestParams  par = new RequestParams();
		par.put("mobile", phone);
		// The value named code is sent as the pass field.
		par.put("pass", code) ;
		System.out.println("-----------修改，修改密码par：mobile="+phone);
		client.post("https://www.shop.example/?/app/user/editpass", par, callback);
	}
//用户中心

	/** 修改昵称 */
	public void modifyNickName(String nickname, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The new nickname travels under the key username.
		par.put("username", nickname);
		client.post("http://www.shop.example/?/app/home/nickname", par, callback);
	}

	/** 修改手机号，发送验证码 */
	public void ModifyPhoneNumSendCode(String mobile, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// mobile here is the number being switched to; the matching ModifyPhoneNum sends it again
		// together with the code received, as yzm.
		par.put("mobile", mobile);
		client.post("http://www.shop.example/?/app/home/phone", par, callback);
	}

	/** 修改手机号 */
	public void ModifyPhoneNum(String mobile, String code, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("mobile", mobile);
		par.put("yzm", code);
		System.out.println("-----修改手机号："+par);
		client.post("http://www.shop.example/?/app/home/editPhone", par, callback);
	}

	/** 我的晒单 */
	public void MyBaskList(int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("p", String.valueOf(p));
		System.out.println("-----------------我的晒单par："+par);
		client.post("http://www.shop.example/?/app/home/myShaidan", par, callback);
	}

	/** 修改头像 */
	public void FixHeadImg(InputStream is, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// loopj sends an InputStream param as a multipart file part. The stream is read when the
		// request body is written on the background thread, so it must stay open until then.
		par.put("img", is);
		System.out.println("----------修改头像："+par);
		client.post("http://www.shop.example/?/app/home/editPhoto", par, callback);
	}
	/**上传图片*/
	public void UpLoadImg(InputStream is, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// Same upload as FixHeadImg but without the yhid and code fields.
		par.put("img", is);
		System.out.println("----------上传图片："+par);
		client.post("http://www.shop.example/?/app/home/uploadimg", par, callback);
	}

	/** 保存添加的地址 */
	public void SaveAddress(String name, String mobile,String jiedao, String sheng, String shi, String xian,
			String moren, String type, String id, DefaultAsyncCallback callback) {
		// Every field is put as given, including type and id, so all nine values must be supplied.
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("sheng", sheng);
		par.put("shi", shi);
		par.put("xian", xian);
		par.put("shouhuoren", name);
		par.put("mobile", mobile);
		par.put("jiedao", jiedao);
		par.put("moren", moren);
		par.put("type", type);
		par.put("id", id);
		System.out.println("----------保存/修改 par:"+par);
		client.post("http://www.shop.example/?/app/home/modification", par, callback);
	}

	/** 夺宝记录 */
	public void IndianaList(String type, int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("type", type);
		// p is converted to a string; type is passed through unchanged.
		par.put("p", String.valueOf(p));
		System.out.println("----------夺宝记录"+par);
		client.post("http://www.shop.example/?/app/home/myBuyList", par, callback);
	}

	/** 搜索内容 */
	public void loadSearchList(String search, int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("search", search);
		// Unlike its siblings, p is put through the Object overload as an Integer rather than
		// converted with String.valueOf.
		par.put("p", Integer.valueOf(p));
		client.post("http://www.shop.example/?/app/mobile/glist", par, callback);
	}

	/** 分类搜索 */
	public void loadClassifyList(String cateid, String order, int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// Same fields as loadShopList, but the page is an int converted here.
		par.put("cateid", cateid);
		par.put("order", order);
		par.put("p", String.valueOf(p));
		System.out.println("----------分类列表par："+par);
		client.post("http://www.shop.example/?/app/mobile/glist", par, callback);
	}

	/** 个人资料 */
	public void LoadInfo(DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// Only the two session values; the server identifies the user by them alone.
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("----------个人资料par:"+par);
		client.post("http://www.shop.example/?/app/home/myhome", par, callback);
	}

	/** 分类 */
	public void loadClassify(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/mobile/category", callback);
	}

	/** 夺宝详情数据 */
	public void LoadIndanaDetailData(String shopid, String yhid, String seal, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("shopid", shopid);
		// seal "1" sends the yhid argument; any other value sends MyApp.uid instead. A null seal
		// throws NullPointerException before the request is built.
		if (seal.equals("1")) {
			par.put("yhid", yhid);
		} else {
			par.put("yhid", MyApp.uid);
		}
		System.out.println("-----------夺宝详情par"+par);
		client.post("http://www.shop.example/?/app/mobile/buyDetail", par, callback);
	}

	/** 夺宝号码 */
	public void LoadIndanaNumberData(String id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// The buyer is not sent here; LoadIndanaNumberDataJiexiao adds an explicit uid as yhid and
		// uses a different endpoint.
		par.put("id", id);
		System.out.println("-------夺宝号码par:"+par);
		client.post("http://www.shop.example/?/app/mobile/buynumber", par, callback);
	}

	/** 夺宝号码 */
	public void LoadIndanaNumberDataJiexiao(String id, String uid, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("id", id);
		par.put("yhid", uid);
		System.out.println("-------夺宝号码par:"+par);
		client.post("http://www.shop.example/?/app/mobile/jx_number", par, callback);
	}

	/** 中奖纪录 */
	public void LoadWinRecord(int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("p", String.valueOf(p));
		System.out.println("-------中奖纪录par"+par);
		// Same endpoint as LoadWinRecordDetails; this one sends a page number where that one sends
		// an id.
		client.post("http://www.shop.example/?/app/home/orderlist", par, callback);
	}

	/** 中奖纪录详情 */
	public void LoadWinRecordDetails(String id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("id", id);
		System.out.println("----++++中奖纪录详情par"+par);
		// Reuses the list endpoint and passes the record id instead of p.
		client.post("http://www.shop.example/?/app/home/orderlist", par, callback);
	}

	/** 版本号 */
	public void LoadVersion(String version, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("version", version);
		// type is fixed at "1"; only version varies between calls.
		par.put("type", "1");
		System.out.println("----------升级par："+par);
		client.post("http://www.shop.example/?/app/home/version", par, callback);
	}

	/** 个人中心 */
	public void LoadUserCenter(String yhid, String type, int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// Two user ids travel together: now_yhid is the current MyApp.uid, yhid is the user whose
		// centre is shown.
		par.put("now_yhid", MyApp.uid);
		par.put("yhid", yhid);
		par.put("type", type);
		par.put("p", String.valueOf(p));
		System.out.println("----------个人中心par："+par);
		client.post("http://www.shop.example/?/app/mobile/getUserBuyList", par, callback);
	}

	/** 最新揭晓 */
	public void LoadNew(String page, String cateid, DefaultAsyncCallbackShare callback) {
		RequestParams par = new RequestParams();
		// cateid is sent only when non-null; page is always sent, as a string.
		if (cateid != null) {
			par.put("cateid", cateid);
		}
		par.put("p", page);
		System.out.println("----------最新揭晓par："+par);
		client.post("http://www.shop.example/?/app/mobile/lottery", par, callback);
	}

	/** 购物车列表 */
	public void LoadCarList(String ShopId, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("shopid", ShopId);
		// yhid is added only when MyApp.uid is set, so the cart list can be fetched without it.
		if (MyApp.uid != null) {
			par.put("yhid", MyApp.uid);
		}
		System.out.println("----------购物车清单页par："+par);
		client.post("http://www.shop.example/?/app/cart/cartlist", par, callback);
	}

	/** 消息 */
	public void loadInfo(DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Sends only the session pair; no page or filter is passed.
		client.post("http://www.shop.example/?/app/home/tongzhi", par, callback);
	}

	/** 地址列表 */
	public void LoadAddress(String id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// id is sent alongside the session pair.
		par.put("id", id);
		System.out.println("----------地址列表"+par);
		client.post("http://www.shop.example/?/app/home/site", par, callback);
	}

	/** 删除地址 */
	public void DeleteAddress(String id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The address to remove is named by id.
		par.put("id", id);
		System.out.println("----------删除地址"+par);
		client.post("http://www.shop.example/?/app/home/remove", par, callback);
	}

	/** 充值记录 */
	public void LoadRechargeRecord(int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Paging starts from whatever p the caller passes.
		par.put("p", String.valueOf(p));
		System.out.println("----------充值记录par："+par);
		client.post("http://www.shop.example/?/app/home/getUserRecharge", par, callback);
	}

	/** 我的红包 */
	public void LoadMyPacketInfo(String type, int p, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The type argument is sent as status, not type.
		par.put("status", type);
		par.put("p", String.valueOf(p));
		System.out.println("-----我的红包"+par);
		client.post("http://www.shop.example/?/app/home/hongbao", par, callback);
	}

	/** 图文详情 */
	public void LoadContentDet(String id, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// The id argument travels as shopid.
		par.put("shopid", id);
		System.out.println("--------图文详情par:"+par);
		client.post("http://www.shop.example/?/app/mobile/content", par, callback);
	}

	/** 个人中心数据 */
	public void LoadUserCenterInfo(String yhid, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// yhid comes from the argument, so any user's data can be requested, not only MyApp.uid's.
		par.put("yhid", yhid);
		client.post("http://www.shop.example/?/app/mobile/userindex", par, callback);
	}

	/** 兑换积分 */
	public void LoadExchangScore(String number, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The amount goes out as jifen, as the caller's string.
		par.put("jifen", number);
		System.out.println("------------兑换积分par："+par);
		client.post("http://www.shop.example/?/app/home/getjifen", par, callback);
	}

	/** 兑换红包 */
	public void LoadExchangeRedBeg(String number, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Here the amount is sent under number.
		par.put("number", number);
		System.out.println("------------兑换红包par："+par);
		client.post("http://www.shop.example/?/app/home/gethongbao", par, callback);
	}

	/** 我的兑换记录 */
	public void LoadMyExchangRecord(DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// No paging; the server returns the records for the session pair.
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("++++++我的兑换par"+par);
		client.post("http://www.shop.example/?/app/home/record", par, callback);
	}

	/** 意见反馈 */
	public void loadFeedBack(String type, String mobile, String content, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// No session fields are sent; type, mobile and content are all the server receives.
		par.put("type", type);
		par.put("mobile", mobile);
		par.put("content", content);
		System.out.println("---------意见反馈par："+par);
		client.post("http://www.shop.example/?/app/home/feedback", par, callback);
	}

	/** 关于 */
	public void loadAbout(DefaultAsyncCallback callback) {
		// Body-less POST, like loadServiceContract below.
		client.post("http://www.shop.example/?/app/home/we", callback);
	}

	/** 服务与版权 */
	public void loadServiceContract(DefaultAsyncCallback callback) {
		client.post("http://www.shop.example/?/app/home/service", callback);
	}

	/** 计算详情 */
	public void LoadCount(String shopId, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		// shopId is the only field.
		par.put("shopid", shopId);
		System.out.println("---------计算详情par："+par);
		client.post("http://www.shop.example/?/app/mobile/calResult", par, callback);
	}

	/**
	 * 获取链接地址
	 * */
	public void loadOpenPirze(DefaultAsyncCallback callback) {
		// Body-less POST; the callback receives whatever the endpoint returns.
		client.post("http://www.shop.example/?/app/mobile/getURL", callback);
	}

	/** 推广分享 */
	public void loadGeneralizeShare(DefaultAsyncCallbackShare callback) {
		RequestParams par = new RequestParams();
		// Only yhid is sent, without code; it is read from MyApp.uid at call time.
		par.put("yhid", MyApp.uid);
		client.post("http://www.shop.example/?/app/home/share", par, callback);
	}

	/** 上传收货信息 */
	public void UpLoadShouHuoInfo(String siteID, String recordID, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// recordID goes out as id and siteID as siteid.
		par.put("id", recordID);
		par.put("siteid", siteID);
		System.out.println("++++++确定地址par"+par);
		client.post("http://www.shop.example/?/app/home/peisong", par, callback);
	}

	/** 完成订单 */
	public void LoadAccomplishOrder(String recordID, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Marks the record named by recordID; the session pair comes from MyApp.
		par.put("id", recordID);
		client.post("http://www.shop.example/?/app/home/accomplish", par, callback);
	}

	/** 上传晒单 */
	public void SubmitShareBask(String id, String path, String shopid, String title, String content, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// path is sent as a plain string field named fileurl_tmp, not as a file; UpLoadImg is the
		// method that sends image bytes.
		par.put("fileurl_tmp", path);
		par.put("shopid", shopid);
		par.put("title", title);
		par.put("content", content);
		par.put("id", id);
		System.out.println("++++++添加晒单par"+par);
		client.post("http://www.shop.example/?/app/home/singleinsert", par, callback);
	}

	/** 结算 */
	public void LoadCarJiesuan(String cart, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// cart is passed through as one string field.
		par.put("cart", cart);
		System.out.println("----------购物清单结算par："+par);
		client.post("http://www.shop.example/?/app/cart/pay", par, callback);
	}

	/** 结算支付提交 */
	public void loadOrderSubmit(String cart, String hongbaoId, String payId, String moneyId, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("cart", cart);
		// Each choice is sent as the string the caller passes; this method does not check them.
		par.put("hid", hongbaoId);// 红包id
		par.put("pid", payId);
		par.put("mid", moneyId);// 余额
		System.out.println("----------结算支付提交par："+par);
		client.post("http://www.shop.example/?/app/cart/paysubmit", par, callback);
	}

	/** 订单回调 */
	public void loadCallBack(String order, int status, String shopId, String score, String packet, String money, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Only order and shopId are put, as ordernumber and id, next to the session pair.
		par.put("ordernumber", order);// 订单号
		par.put("id", shopId);
		System.out.println("----------订单提交回调par："+par);
		client.post("http://www.shop.example/?/app/cart/qiantai", par, callback);
	}

	/** 充值支付列表 */
	public void loadRechargePayList(DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("-----------充值支付列表par ："+par);
		client.post("http://www.shop.example/?/app/home/userrecharge", par, callback);
	}
	/**提示列表*/
	public void loadRechargePayListTishi(DefaultAsyncCallbackShare callback) {
		RequestParams par = new RequestParams();
		// Sends an empty params object; the log line reuses the wording of loadRechargePayList.
		System.out.println("-----------充值支付列表par ："+par);
		client.post("http://www.shop.example/?/app/mobile/recharge", par, callback);
	}
	/** 充值支付提交 */
	public void loadRechargeSubmit(String amount, String type, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// amount goes as money and type as zhifu.
		par.put("money", amount);
		par.put("zhifu", type);
		System.out.println("----------充值提交par："+par);
		client.post("http://www.shop.example/?/app/home/addmoney", par, callback);
	}

	/** 充值提交回调 */
	public void loadRechargeCallBack(String order, int status, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("order", order);// 订单号
		// status is an int converted to a string before being put.
		par.put("status",String.valueOf(status));
		System.out.println("----------充值提交回调par："+par);
		client.post("http://www.shop.example/?/app/home/appcalback", par, callback);
	}

	/** 积分兑换 */
	public void LoadScoreValue(DefaultAsyncCallback callback) {
		// Body-less POST.
		client.post("http://www.shop.example/?/app/home/duihuan", callback);
	}

	/** loadMyIncome 我的收益 */
	public void loadMyIncome(DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Only the session pair is sent.
		client.post("http://www.shop.example/?/app/home/shareList", par, callback);
	}

	/** thirdlogin 第三方登陆 */
	public void ThirdLogin(String openid,String unionid,String nickname,String headimgurl,int type, DefaultAsyncCallback callback) {
		RequestParams par = new RequestParams();
		par.put("openid", openid);
		// unionid travels under the key uid and headimgurl under profileImage; type is converted
		// to a string as loginType.
		par.put("uid", unionid);
		par.put("nickname", nickname);
		par.put("profileImage", headimgurl);
		par.put("loginType", String.valueOf(type));
		System.out.println("---------第三方登录par："+par);
		client.post("http://www.shop.example/?/app/user/callback", par, callback);
	}
	//加载所有记录
		public void LoadAllRecord(String shop_id,DefaultAsyncCallback callback)
		{
			RequestParams par =new  RequestParams();
			// Hits the same endpoint as loadAllRecord, but sends no page number.
			par.put("shopid", shop_id);
			System.out.println("---------所有参与记录par："+par);
			client.post("http://www.shop.example/?/app/mobile/buyrecords",par,callback);
		}


}
