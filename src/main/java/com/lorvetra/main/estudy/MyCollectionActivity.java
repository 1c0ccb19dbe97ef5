/*
 * Lists the current user's collected items, using the same encrypted request pattern as the
 * purchases screen but with getIMEI(false) and a guard for an empty user table. Tapping a row
 * opens its albumId in a web view when it looks like an http or https URL, and opens album info by
 * id otherwise. A long press records the row position in index and opens
 * CancelCollectionWindowActivity for a result. When that result arrives, onActivityResult removes
 * the recorded entry from list and refreshes adapter, so list, adapter and index are shared
 * between the loader, the long-press handler and the result handler.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.UserCollectionListAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.TitleView;
import com.vo.User;
import com.vo.UserCollecation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseActivity{
	TitleView titleView = null;
	ListView listview = null;
	TextView tiptextview = null;
	List<UserCollecation> list = null;
	UserCollectionListAdapter adapter = null;
	/**
	 * Position of the last long-pressed row. onActivityResult removes the entry at this position,
	 * so it must still match list when the result comes back.
	 */
	int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_nottip);
		
		listview = findView(R.id.listview);
		titleView = findView(R.id.title_layout);
		tiptextview = findView(R.id.tiptextview);
		
		titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload, onClickListerer);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		titleView.setTitleText(R.string.colleation_title);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserCollecation u = (UserCollecation) parent.getAdapter().getItem(position);
				String url = u.getAlbumId();
				if(!CommUtil.isEmpty(url)){
					if( url.startsWith("https://")||url.startsWith("http://")){
						toWeb(url, null);
					}else{
						viewAlbumInfoById(url);
					}
				}else{
					TipUtil.showBottomTip("您所收藏的资源已被下架！");
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				Intent it = new Intent(MyCollectionActivity.this, CancelCollectionWindowActivity.class);
				// The item's numeric id is converted to a String and sent as the connId extra.
				it.putExtra("connId", String.valueOf(((UserCollecation)listview.getAdapter().getItem(position)).getId()));
				startActivityForResult(it, REQUEST_CANCEL_COLLECATION);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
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
		String imei = CommUtil.getIMEI(false);
		if(imei!=null){
			User user = null;
			List<User> users = DBManager.getInstance().listUsers();
			// With no stored user, no request is sent and no message appears.
			if(users!=null&&users.size()!=0){
				user = users.get(0);
			}
			if(user!=null){
				Map<String, String> params = new HashMap<String, String>();
				JSONObject dataobj = new JSONObject();
				dataobj.put("userId", user.getUid());
				dataobj.put("fuselageCode", CommUtil.getIMEI(false));
				dataobj.put("appId", "YOUR_APP_ID");
				params.put("data", CommUtil.textEncryption(dataobj.toJSONString()));
				
				DefineApplication.getInstance().showLoadingDialog(getActivity(), null);
				HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_LIST_COLLEACTION, params, new ResponseListener() {
					@Override
					public void onSuccess(NetEntity entity) {
						super.onSuccess(entity);
						try {
							Log.e("TAG", "content:"+entity.content);
							// The response parsed by the network layer is used here, and any error
							// while reading it falls into the catch block.
							org.json.JSONObject dataObj = entity.jsonObject;
							
				    		String recode = dataObj.getString("code");
				    		String msg = null;
				    		if(SUCCESS.equals(recode)){
				    			// Both list and adapter fields are replaced, because
				    			// onActivityResult later removes items through them.
				    			list = JSONArray.parseArray(dataObj.getString("item"),UserCollecation.class);
				    			if(list!=null&&list.size()!=0){
				    				adapter = new UserCollectionListAdapter(MyCollectionActivity.this, list);
				    				listview.setAdapter(adapter);
				    			}else{
				    				tiptextview.setVisibility(View.VISIBLE);
				    			}
				    		}else if(USER_NOT_FIND.equals(recode)){
				    			msg = "未找到您的用户信息，请确认是否有误！";
				    		}else if(PARAM_IS_NULL.equals(recode)){
				    			msg = "请求有误";
				    		}else if(USER_COLLECATION_EXITS.equals(recode)){
				    			msg = "您已收藏该专辑";
				    		}
				    		if( !CommUtil.isEmpty(msg)){
			    				TipUtil.showBottomTip(msg);
			    				setTipText(msg);
			    			}
						
						} catch (Exception e) {
							TipUtil.showBottomTip("加载异常");
							setTipText("加载异常");
							e.printStackTrace();
							LogUtil.w("收藏异常 exception:"+e.getMessage());
						}
					}
					
					@Override
					public void onFailure(Throwable exception, String content) {
						super.onFailure(exception, content);
						TipUtil.showBottomTip("加载失败,请检查网络并重试,谢谢");
						setTipText("加载失败,请检查网络并重试,谢谢");
						LogUtil.w("收藏 exception:"+exception.getMessage()+" content:"+content);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						DefineApplication.getInstance().dismisLoadingDialog();
					}
				});
				
			}
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Branches on the result code returned by the finished activity, not on the request code.
    	switch( resultCode ){
    		// the cancel-collection window reports a removed item with result 6
    		case REQUEST_CANCEL_COLLECATION:
    			// A null adapter means no list was loaded, so nothing is removed.
    			if( adapter!=null ){
    				list.remove(index);
    				// The redraw is posted to the main thread's queue, so it runs after
    				// onActivityResult returns and sees the list with the entry already removed.
    				new Handler().post( new Runnable() {
    						public void run() {
    							adapter.notifyDataSetChanged();
    						}
    				});
    			}
    			break;
    		default:
    			break;
    	}
    }
    
}
