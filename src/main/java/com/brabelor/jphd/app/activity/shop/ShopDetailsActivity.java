/*
 * Shows one shop item's details in a pull-to-refresh list and lets the user add the item to a cart
 * kept in SharedPreferences. onCreate reads the intent extras and builds the views, and onResume
 * fetches the item through loadData. Each fetch replaces shopData and the image list, then hands
 * both to ShopDetailsAdapter. Adapter callbacks, the buy buttons and the quantity dialog all read
 * whichever shopData the last successful fetch stored. The cart badges are recomputed from the
 * stored "CAR_NUM" count on resume and after each add.
 */
package com.brabelor.jphd.app.activity.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.shop.adapter.ShopDetailsAdapter;
import com.brabelor.jphd.app.activity.shop.bean.ShopDetailsBean;
import com.brabelor.jphd.app.activity.shop.bean.ShopImageBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppConfig;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.dialog.shopdetailsdialog.ShopDetailsDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;
import com.brabelor.jphd.app.util.AddCartAnimationUtil;
import com.brabelor.jphd.app.util.SharedPreferencesUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsActivity extends BaseActivity {
	
	/**
	 * Intent extra keys read in onCreate; other screens use them to open this one, and so does the
	 * layout_countNo click handler below.
	 */
	public static final String SHOP_ID = "SHOP_ID"; 
	public static final String PRIZE_ID = "PRIZE_ID";
	public static final String SHOP_QISHU = "SHOP_QISHU";
	public static final String SHOP_TYPE = "SHOP_TYPE";
	public static final String SHOP_SID = "SHOP_SID";
	public static final String SHOP_BIAOSHI = "SHOP_BIAOSHI";
	
	private String goucode;
	private String shopId;
	private String sid;
	private String prizeId;
	private String qishu;
	private String shop_type;
	private String biaoshi;
	private LoadingDialog mloadingDialog;
	private ShopDetailsBean shopData;
	private ShopDetailsAdapter mAdapter;
	private LinearLayout layout_countYse;
	private LinearLayout layout_countNo;
	private LinearLayout layout_countOut;
	private ShopDetailsDialog dialog;
	private TextView btn_yiyuanxunbao;
	private TextView btn_addLis;
	private RelativeLayout btn_car;
	private RelativeLayout btn_car2;
	private TextView tv_carNum;
	private TextView tv_carNum2; 
	private TextView tv_nextNum;
	private TextView tv_nextNum2; 
	private ImageView shop_mark;
	private TextView YunNumber;
	   
	private XListView xlistview;
	private int pgnm = 1;
	/**
	 * Refresh mode passed to onComplete once a request ends: first refresh, pull refresh or
	 * load-more.
	 */
	private int state;
	private String nextId;
	private List<ShopImageBean> list;
	
	/**
	 * The extras must be read before firstLoad, because loadData sends them unchanged as request
	 * parameters and a missing extra is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_details);
	     
		shopId = getIntent().getStringExtra(SHOP_ID); 
		prizeId = getIntent().getStringExtra(PRIZE_ID);
		qishu = getIntent().getStringExtra(SHOP_QISHU);
		sid = getIntent().getStringExtra(SHOP_SID);
		biaoshi = getIntent().getStringExtra(SHOP_BIAOSHI);
		 
		initNav(true, "商品详情");
		initViews();
		this.firstLoad();
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the details and cart badges are reloaded each
		// time, not only on first display.
		this.initDatas();
	}
	 
	 
	/** 首次从服务器拉取数据 */
	private void firstLoad() {
		state = AppConfig.ON_FIRST_REFRESH;
		mAdapter.notifyDataSetChanged();
		// This shows the list's refreshing state; onResume calls loadData.
		xlistview.fisrtRefresh();
	}

	@Override
	protected void initViews() { 
		
		// The dialog shown here is given to each DefaultAsyncCallback, so network calls can close
		// it.
		mloadingDialog = new LoadingDialog(mContext);
		mloadingDialog.show();
		
		dialog = new ShopDetailsDialog(mContext);
		list = new ArrayList<ShopImageBean>();
		
		RelativeLayout allClass = (RelativeLayout) findViewById(R.id.rightBtn);
		YunNumber = (TextView) findViewById(R.id.allClassfy);
		btn_yiyuanxunbao = (TextView) findViewById(R.id.shop_details_yiyuanxunbao_btn);
		btn_addLis = (TextView) findViewById(R.id.shop_details_addList_btn);
		btn_car = (RelativeLayout) findViewById(R.id.shop_details_car_btn);
		btn_car2 = (RelativeLayout) findViewById(R.id.shop_details_car_btn2);
		tv_carNum = (TextView) findViewById(R.id.shop_details_carNum);
		tv_carNum2 = (TextView) findViewById(R.id.shop_details_carNum2);
		
		layout_countYse = (LinearLayout) findViewById(R.id.layout_countYse);
		layout_countNo = (LinearLayout) findViewById(R.id.layout_countNo);
		layout_countOut = (LinearLayout) findViewById(R.id.layout_countOut);
		
		tv_nextNum = (TextView) findViewById(R.id.shop_details_yiyuanxunbao_btn);
		tv_nextNum2 = (TextView) findViewById(R.id.shop_details_yiyuanxunbao_btn2);
		shop_mark = (ImageView) findViewById(R.id.shop_mark);
		
		this.upCarnum();
		xlistview = (XListView) this.findViewById(R.id.xlistview);
		// Paging is off: the details fit one request, and onLoadMore only ends the load state.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				xlistview.setPullLoadEnable(false);
				state = AppConfig.ON_REFRESH;
				mAdapter.notifyDataSetChanged();
				loadData();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				onComplete(xlistview,state);
			}
		});
		
		// An empty bean is given to the adapter so it has data to bind before the first response;
		// loadData later replaces it through mAdapter.update.
		shopData = new ShopDetailsBean();
		mAdapter = new ShopDetailsAdapter(mContext, shopData, list);
		xlistview.setAdapter(mAdapter);
		mAdapter.setOnShopDetailsListener(new ShopDetailsAdapter.OnShopDetailsListener(){
		 	@Override
			public void onInfo(int id) {

				Intent intent = null;

				// Ids 1 to 4 come from the adapter: 1 requests the rich-text page URL, 2 opens all
				// records, 3 opens shared posts, 4 opens the user's center. Any other id starts
				// nothing.
				switch (id) {
				case 1:
					loadContentDet();
					break;
				case 2:
					intent = AppIntent.getShopAllRecordActivity(mContext);
					intent.putExtra("SHOP_ID", shopData.getId());
					break;
				case 3:
					// An sd_count of "0" shows a toast and returns early, so no activity starts.
					if (shopData.getSd_count().equals("0")) {
						Toast.makeText(mContext, "暂无晒单", Toast.LENGTH_SHORT).show();
						return;
					}else{
						intent = AppIntent.getBaskListActivity(mContext);
						intent.putExtra(ShopDetailsActivity.SHOP_SID, shopData.getSid() );
						break;
					}
					
				case 4:
					intent = AppIntent.getUserCenterActivity(mContext);
					intent.putExtra("USER_ID", shopData.getUid());
					break;

				default:
					break;
				}

				if (intent != null) {
					startActivity(intent);
				}
			}

			@Override
			public void onLookImage() {
				loadData();
				Intent intent = AppIntent.getScrollImgActivity(mContext);
				intent.putExtra("KEY_IMG_POS", 0);
				// The image list is passed as a Serializable extra, so the viewer gets the entries
				// from the last successful loadData.
				intent.putExtra("KEY_IMG_ITEMS", (Serializable)list);
				intent.putExtra("KEY_IMG_TITLE", "标题");
				startActivity(intent);
			}
		});
		
		allClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getBeforeActivity(mContext); 
				intent.putExtra(ShopDetailsActivity.SHOP_SID, shopData.getSid() );
				startActivity(intent);
			}
		});
		
		dialog.setOnShopDetailsDialogListListener(new ShopDetailsDialog.OnShopDetailsDialogListListener() {

			// Clamps the quantity typed in the dialog between yunjiage and the remaining count.
			// For example, with zongrenshu 100 and canyurenshu 60 the remaining count is 40, so
			// typing 50 resets the field to 40; with yunjiage 5, typing 3 resets it to 5. Empty
			// input is left as it is, and each value must parse as an int.
			@Override
			public void onMoney(String str) {

				int shengyurenci = Integer.parseInt(shopData.getZongrenshu()) - Integer.parseInt(shopData.getCanyurenshu());

				int Yunjiage = Integer.parseInt(shopData.getYunjiage());

				if (str.length() != 0) {

					if (shengyurenci < Integer.parseInt(str)) {

						dialog.setEdittextMoney(shengyurenci);

					} else if (Yunjiage > Integer.parseInt(str)) {

						dialog.setEdittextMoney(Yunjiage);

					}
				}

			}
		});
		
		btn_yiyuanxunbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	 	
				// A xiangou of "1" writes zongrenshu as both cart values. "2" and every other
				// value write minNumber and yunjiage, so those two branches behave the same.
				if(shopData.getXiangou().equals("1")){
					SharedPreferencesUtil.writeCar(mContext, shopData.getId(), shopData.getZongrenshu(), shopData.getZongrenshu());
				}else if(shopData.getXiangou().equals("2")){
					SharedPreferencesUtil.writeCar(mContext, shopData.getId(), shopData.getMinNumber(), shopData.getYunjiage());
				}else{
					SharedPreferencesUtil.writeCar(mContext, shopData.getId(), shopData.getMinNumber(), shopData.getYunjiage());
				} 
				
				NavCar();
			}
		});

		btn_addLis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The adapter supplies the item image and its on-screen start position; the
				// animation then runs from there toward tv_carNum.
				Drawable drawable = mAdapter.getImageDrawable();
				int[] start_location = mAdapter.getStartLocation();
						
				AddCartAnimationUtil.doAnim(mContext, drawable, start_location, tv_carNum, ShopDetailsActivity.this);
				
				if(shopData.getXiangou().equals("1")){
					SharedPreferencesUtil.writeCar(mContext, shopData.getId(), shopData.getZongrenshu(), shopData.getZongrenshu());
				}else if(shopData.getXiangou().equals("2")){
					SharedPreferencesUtil.writeCar(mContext, shopData.getId(), shopData.getMinNumber(), shopData.getYunjiage());
				}else{
					SharedPreferencesUtil.writeCar(mContext, shopData.getId(), shopData.getMinNumber(), shopData.getYunjiage());
				} 
				
				// The cart write happens before this call, so the badge already shows the new
				// count.
				upCarnum();
			}
		});

		btn_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NavCar();
			}
		});
		btn_car2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NavCar();
			}
		});
		
		// Opens a new instance of this screen for the same id and sid, with biaoshi set to "1".
		// The type extra is added only when shop_type is not null.
		layout_countNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getShopDetailsActivity( mContext );
				intent.putExtra( ShopDetailsActivity.SHOP_ID, shopData.getId() );
				intent.putExtra( ShopDetailsActivity.SHOP_SID, shopData.getSid() );
				intent.putExtra( ShopDetailsActivity.SHOP_BIAOSHI, "1" );
				if( shop_type != null ){
					intent.putExtra( ShopDetailsActivity.SHOP_TYPE, shop_type );
				}
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initDatas() {
		loadData();
		// upCarnum updates both badges.
		upCarnum();
	}

	private void updataCar() {
		if (SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) > 0) {
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum.setText(String.valueOf(SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0)));
		} else {
			tv_carNum.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		 
		// All five values from the intent are sent unchanged. The callback parses the response,
		// picks a view state from shopData.getType() and rebuilds the image list.
		AsyncHttpClientUtil.getInstance(mContext).loadShopDetails(shopId, prizeId, qishu, sid, biaoshi, new DefaultAsyncCallback(mContext, mloadingDialog) {

									@Override
									public void onSuccess(final String content) {
										super.onSuccess(content);
										System.out.println("商品详情：" + content);

										try {
											JSONObject obj = new JSONObject(content);
											// Only CODE_SUCCESS replaces shopData.
											// CODE_AGAIN_LOGIN asks for a new login, and any other
											// code just keeps pull-load disabled.
											int rel = obj.getInt("code");
											if (rel == AppCode.CODE_SUCCESS) {
												String data = obj.getString("data");
												
												Type dataType = new TypeToken<ShopDetailsBean>(){ }.getType();
						                        Gson gson = new Gson();
						                        // shopData is replaced, not updated in place, so
						                        // listeners that read the field see the new bean.
						                        // The adapter gets it through update below.
						                        shopData = gson.fromJson(data, dataType);
					                       
						                        // For "已揭晓" this screen closes and the result screen
						                        // opens. The code after the if chain still rebuilds
						                        // the list and updates the adapter.
						                        if(shopData.getType().equals("已揭晓")){
													finish();
													Intent intent = AppIntent.getShopResultActivity(mContext);
													intent.putExtra("SHOP_ID", shopData.getId());
													startActivity(intent);
												}else if(shopData.getType().equals("故障中")){ 
													// "故障中" and "倒计时" show the same text, built from the
													// next period number, and swap layout_countYse for
													// layout_countNo, which opens a fresh copy of this
													// screen.
													tv_nextNum2.setText("第" + shopData.getNextqishu() + "期正在进行中...");
													layout_countYse.setVisibility(View.GONE);
													layout_countNo.setVisibility(View.VISIBLE);
												}else if(shopData.getType().equals("倒计时")){ 
													tv_nextNum2.setText("第" + shopData.getNextqishu() + "期正在进行中...");
													layout_countYse.setVisibility(View.GONE);
													layout_countNo.setVisibility(View.VISIBLE);
												}
												
												// Clearing first keeps the list in step with the new
												// picarr: a refresh rebuilds it instead of adding to
												// the old entries.
												list.clear();	
												
												for(int i=0;i<shopData.getPicarr().size();i++){
													ShopImageBean  ShopImage = new ShopImageBean(); 					
													// Each picarr entry is trimmed before it becomes an
													// image, so stray whitespace around a URL is
													// removed.
													ShopImage.setImg(shopData.getPicarr().get(i).trim());	
													System.out.println("image:"+shopData.getPicarr().get(i).trim());
													list.add(ShopImage); 
												}
												
												
												// 更新数据
												YunNumber.setText("第" + shopData.getQishu() + "期");
												mAdapter.update(shopData,list);
												  
											} else if (rel == AppCode.CODE_AGAIN_LOGIN) {
												loginAgain();
											} else {
												xlistview.setPullLoadEnable(false);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// The finally block ends the refresh state whether
											// parsing succeeds, fails or returns a non-success
											// code; onFail does the same for network errors.
											onComplete(xlistview, state);
										}
									}

									@Override
									public void onFail(int errorNo, String strMsg) {
										super.onFail(errorNo, strMsg);
										onComplete(xlistview, state);
									}
								});
	}

	/**图文详情**/
	private void loadContentDet() {

		// Uses the id from the last successful loadData. On success, data is taken as the URL for
		// the in-app web page; otherwise the server's msg is shown as a toast.
		AsyncHttpClientUtil.getInstance(mContext).LoadContentDet(shopData.getId(), new DefaultAsyncCallback(mContext, mloadingDialog) {

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);

				try {
					JSONObject obj = new JSONObject(content);
					int rel = obj.getInt("code");
					if (rel == AppCode.CODE_SUCCESS) {
						String url = obj.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "图文详情");
						intent.putExtra("KEY_URL", url);
						startActivity(intent);
						
					}else{
						Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void upCarnum() {
		// The count comes from the shared "CAR_NUM" value, which defaults to 0. Above zero, both
		// badges show it; zero or less hides both.
		if (SharedPreferencesUtil.readInt(getApplicationContext(), "CAR_NUM", 0) > 0) {
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum2.setVisibility(View.VISIBLE);
			tv_carNum.setText(String.valueOf(SharedPreferencesUtil.readInt(getApplicationContext(), "CAR_NUM", 0)));
			tv_carNum2.setText(String.valueOf(SharedPreferencesUtil.readInt(getApplicationContext(), "CAR_NUM", 0)));
		} else {
			tv_carNum.setVisibility(View.GONE);
			tv_carNum2.setVisibility(View.GONE);
		}
	}
	
}
