/*
 * Fetches the current user's purchase records from the server and shows them in an expandable
 * list. Tapping a child row opens album info by the movie name of its group. load builds a JSON
 * payload with the user id, device code and app id, encrypts it into a single "data" parameter and
 * posts it. The reply's code is read with org.json, and the item array is mapped to
 * MobileUserBuyRecord objects with fastjson. Error codes become messages shown both as a bottom
 * tip and in the tip text view. The title bar buttons open the download center and search.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.adapter.UserBuyListAdapter;
import com.adapter.UserCenterListAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.OperationUtil;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.TitleView;
import com.vo.MobileUserBuyRecord;
import com.vo.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBuysActivity extends BaseActivity {
	TitleView titleView = null;
	UserCenterListAdapter adapter = null;
	ExpandableListView listview = null;
	TextView tiptextview = null;
	/**
	 * Holds the most recent records. The child-click listener reads from it, so it must be set
	 * before any row can be tapped.
	 */
	List<MobileUserBuyRecord> list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expandablelistview_nottip);
		
		listview = findView(R.id.listview);
		titleView = findView(R.id.title_layout);
		tiptextview = findView(R.id.tiptextview);
		
		titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload, onClickListerer);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		titleView.setTitleText(R.string.mybuy_title);
		
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Only groupPosition picks the record, so every child of a group opens the same
				// album. Returning false leaves the click unconsumed.
				OperationUtil.viewAlbumInfoByName(getActivity(), list.get(groupPosition).getMovieName(), false, null);
				return false;
			}
		});
		
		load();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	 View.OnClickListener onClickListerer= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.title_right_btn:
				downloadCenter();
				break;
			case R.id.title_center_btn:
				search();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	void setTipText(String msg){
		tiptextview.setVisibility(View.VISIBLE);
		tiptextview.setText(msg);
	}
	
	public void load(){
		// When the device code is null, load does nothing and shows no message, and the list stays
		// empty.
		String imei = CommUtil.getIMEI(true);
		if(imei!=null){
			List<User> users = DBManager.getInstance().listUsers();
			// The first stored user is treated as the current user.
			User user = users.get(0);
			Map<String, String> params = new HashMap<String, String>();
			JSONObject dataobj = new JSONObject();
			dataobj.put("userId", user.getUid());
			dataobj.put("fuselageCode", CommUtil.getIMEI(true));
			dataobj.put("appId", "YOUR_APP_ID");
			// The whole payload is serialized to a JSON string and passed through textEncryption;
			// "data" is the only parameter sent.
			params.put("data", CommUtil.textEncryption(dataobj.toJSONString()));
			
			DefineApplication.getInstance().showLoadingDialog(getActivity(), null);
			HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_LIST_MYBUY, params, new ResponseListener() {
				@Override
				public void onSuccess(NetEntity entity) {
					super.onSuccess(entity);
					try {
						Log.e("TAG", "content:"+entity.content);
						// The raw response text is parsed here, so malformed content throws into
						// the catch block below.
						org.json.JSONObject dataObj = new org.json.JSONObject(entity.content);
						
			    		String recode = dataObj.getString("code");
			    		String msg = null;
		    			if(SUCCESS.equals(recode)){
						
		    				list =  JSONArray.parseArray(dataObj.getString("item"),MobileUserBuyRecord.class);
			    			// A local adapter is used, so the adapter field stays null. An empty
			    			// or missing list only shows the tip view without setting any text.
			    			if(list!=null&&list.size()!=0){
			    				UserBuyListAdapter adapter = new UserBuyListAdapter(MyBuysActivity.this, list);
			    				listview.setAdapter(adapter);
			    			}else{
			    				tiptextview.setVisibility(View.VISIBLE);
			    			}
			    		}else if(USER_NOT_FIND.equals(recode)){
			    			msg = "未找到您的用户信息，请确认是否有误！";
			    		}else if(PARAM_IS_NULL.equals(recode)){
			    			msg = "请求有误";
			    		}
		    			// A code other than the three handled leaves msg null, so nothing is
		    			// shown.
		    			if(!CommUtil.isEmpty(msg)){
		    				TipUtil.showBottomTip(msg);
		    				setTipText(msg);
		    			}
					
					} catch (Exception e) {
						TipUtil.showBottomTip("加载异常");
						setTipText("加载异常");
						e.printStackTrace();
						LogUtil.w("我的购买异常 exception:"+e.getMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable exception, String content) {
					super.onFailure(exception, content);
					TipUtil.showBottomTip("加载失败,请检查网络并重试,谢谢");
					setTipText("加载失败,请检查网络并重试,谢谢");
					LogUtil.w("我的购买 exception:"+exception.getMessage()+" content:"+content);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					DefineApplication.getInstance().dismisLoadingDialog();
				}
			});
			
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is still passed on to the superclass.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			finish();
		}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
}
