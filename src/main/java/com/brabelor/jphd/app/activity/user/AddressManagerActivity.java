/*
 * Lists the user's saved addresses and opens the address editor to change or add one. onCreate
 * builds the list, adapter and loading dialog once. Each onResume empties the list and reloads it
 * through LoadAddress, whose callback parses the data array with Gson, appends it, and then shows
 * either the list or the add row. Tapping a row sends NEW_ADDRESS 1 with that row's id; the add
 * row and the right nav button send NEW_ADDRESS 2.
 */
package com.brabelor.jphd.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabelor.jphd.app.BaseActivity;
import com.brabelor.jphd.app.R;
import com.brabelor.jphd.app.activity.user.adapter.AddressManagerAdapter;
import com.brabelor.jphd.app.activity.user.bean.AddressManagerBean;
import com.brabelor.jphd.app.constants.AppCode;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.dialog.LoadingDialog;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.net.DefaultAsyncCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 
 *         地址管理
 * 
 */
public class AddressManagerActivity extends BaseActivity {

	
	
	 private Intent intent;
	 private String id;
	 private ListView mlistview;
	 private AddressManagerAdapter  mAdapter;
	 private  List<AddressManagerBean> mData;
	 private LoadingDialog mLoadingDialog;
	 private LinearLayout add_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		initNav(true, "地址管理", "添加");
		initViews();
	}
	
	/**
	 * Emptying mData before each reload keeps rows from piling up on return from the editor; mData
	 * exists because onCreate ran initViews first.
	 */
	protected void onResume(){
		super.onResume();
		mData.clear();
		mAdapter.notifyDataSetChanged();
		initDatas();
	}
	

	@Override
	protected void initViews() {
		mLoadingDialog=new LoadingDialog(mContext);
		mLoadingDialog.show();
		mData=new ArrayList<AddressManagerBean>();
		mlistview=(ListView) findViewById(R.id.listview);
		// The adapter is given mData itself, so changing mData and then calling
		// notifyDataSetChanged is how the list refreshes.
		mAdapter=new AddressManagerAdapter(mContext, mData);
		mlistview.setAdapter(mAdapter);
		add_address=(LinearLayout) findViewById(R.id.ll_add_address);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				intent = AppIntent.getAddressManagerInfoActivity(mContext);
              intent.putExtra("NEW_ADDRESS", "1");
               // position indexes mData, the list the adapter shows, so the id belongs to the
               // tapped row.
               intent.putExtra("ADDRESS_ID",mData.get(position).getId());
               startActivity(intent);
				
			}
		});
		
        add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = AppIntent.getAddressManagerInfoActivity(mContext);
	              intent.putExtra("NEW_ADDRESS", "2"); 
	              startActivity(intent);
		     }
		   });
	}

	@Override
	protected void initDatas() {
		LoadAddress(id);
	}
	
	private void LoadAddress(String id){
	AsyncHttpClientUtil.getInstance(mContext).LoadAddress(id, new DefaultAsyncCallback(mContext, mLoadingDialog) {
		@Override
		public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject mJsonObject = new JSONObject(response);
							// Only a success code appends rows; the TypeToken supplies the generic
							// list type Gson needs to build AddressManagerBean items.
							if (mJsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
								String address_data=mJsonObject.getString("data");
								System.out.println("---------addessss"+response);
								Type listType = new TypeToken<List<AddressManagerBean>>() {}.getType();  
				    			Gson gson = new Gson();
				    			List<AddressManagerBean> temp=gson.fromJson(address_data, listType);
				                mData.addAll(temp);
				                mAdapter.notifyDataSetChanged();
							}
							// Checked separately from success, so a re-login code calls loginAgain
							// with nothing appended.
							if (mJsonObject.getInt("code") == AppCode.CODE_AGAIN_LOGIN) {
								loginAgain();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						
						}finally{
							// Also runs after other codes or a JSONException, such as a missing
							// code key. With one or more addresses the list shows and the add row
							// hides; with none, only the add row shows.
							if(mData.size()>0){
								mlistview.setVisibility(View.VISIBLE);
								add_address.setVisibility(View.GONE);
							}else{
								add_address.setVisibility(View.VISIBLE);
								mlistview.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	
	@Override
	protected void RightFunction() {
		// Same as tapping the add row; this button remains the way to add an address while a
		// non-empty list hides that row.
		intent = AppIntent.getAddressManagerInfoActivity(mContext);
		intent.putExtra("NEW_ADDRESS", "2"); 
		startActivity(intent);
	}
    
}
