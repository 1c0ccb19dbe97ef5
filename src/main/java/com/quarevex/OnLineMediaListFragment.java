/*
 * Shows a paged, pull-to-refresh list of news items for one category, taken from the fragment
 * arguments under "currCay", and opens a tapped item in OnLineMediaActivity. onCreateView wires
 * the title bar, the refresh gestures and the item click, then calls load(true). load passes the
 * category id to loadnews, which either fills lists from the SPUtil cache or posts a paged
 * request, and notifyData pushes the grown lists into the adapter. currpage is shared state: a
 * gesture raises it before a request, and a failed request lowers it again. The cached first page
 * is cleared in onCreateView once its stored timestamp is too old.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.adapter.OnlineMediaAdapter;
import com.alibaba.fastjson.JSONArray;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvetra.main.estudy.OnLineMediaActivity;
import com.lorvetra.main.estudy.R;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.ADView;
import com.view.TitleView;
import com.vo.MobileNews;
import com.vo.NewsCay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OnLineMediaListFragment extends BaseFragment {

	ADView adview = null;
	Intent mpServiceIntent = null;
	TitleView titleView = null;
	PullToRefreshListView content_layout = null;
	NewsCay currCay = null;
	ListView listview;
	/**
	 * Every loaded item in load order; pages are appended to it, and the whole list is handed on
	 * when an item is tapped.
	 */
	ArrayList<MobileNews> lists = new ArrayList<MobileNews>();
	BaseAdapter adapter = null;
	/**
	 * Zero-based page index used as a row offset; page 2 becomes start 40 in loadnews.
	 */
	int currpage =0;
	/**
	 * Adapter count captured in notifyData before the refresh, then used as the scroll target.
	 */
	int topposition = 0;
	Handler mainhandler = new Handler();
	public OnLineMediaListFragment(FragmentActivity activity) {
		this.currActivity = activity;
	}
	public OnLineMediaListFragment() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layoutInflater = currActivity.getLayoutInflater();
		rootView = layoutInflater.inflate(R.layout.activity_onlinemedia,
				container, false);
		adview = findView(R.id.ad_view);
		titleView = findView(R.id.title_layout);
		content_layout = findView(R.id.content_layout);
		listview = content_layout.getRefreshableView();
		currCay = (NewsCay) getArguments().getSerializable("currCay");
		if(currCay!=null){
			// Timestamp that loadnews writes after a successful initial load; 259200000 ms below
			// is 3 × 24 × 3600 × 1000.
			long lastTime= SPUtil.getNumber("NEWS_BY_CAYID_"+currCay.getId()+"lastTime");
			//缓存3天后失效
			if((Calendar.getInstance().getTimeInMillis()-lastTime)>259200000L)
				SPUtil.clearSP("NEWS_BY_CAYID_"+currCay.getId());
		}
		titleView.setLeftTextClickLisntener(R.string.title_home,
				this.onClickListerer);
		titleView.setCenterBtn(R.drawable.icon_title_search,
				this.onClickListerer);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload,
				this.onClickListerer);
		titleView.setTitleText(currCay.getText());
		adview.setLayout(currActivity);
		// Both pull directions do the same thing: they advance currpage and request that page,
		// skipping the cache path. onFinish in loadnews ends the refresh state.
		content_layout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						currpage+=1;
						load(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currpage+=1;
						load(false);
					}
				});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(currActivity,OnLineMediaActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("medias", lists);
				it.putExtra("data", bd);
				it.putExtra("currCay", currCay);
				// position-1 turns the ListView position into an index in lists, which assumes one row
				// ahead of the items. The whole loaded list travels with that index.
				it.putExtra("currPos", position-1);
				CommUtil.startActivity(it, currActivity);
			}
		});
		// The initial load can be answered from the cache with no network call, and currpage then
		// stays 0.
		load(true);
		
		return rootView;
	}

	@Override
	protected void fristLoad() {

	}
	
	/**
	 * With no category there is nothing to query, so the fragment pops itself off the back stack.
	 */
	void load(boolean isinit){
		Log.e("TAG", "记载中。。。。"+currCay);
		if(currCay!=null)
			loadnews(currCay.getId(), isinit);
		else
			popBackStack(this, true);
		
	}

	/**
	 * The first call creates the adapter over the shared lists. Later calls only notify it and
	 * post the scroll, so setSelection runs after the ListView has laid out the new rows.
	 */
	void notifyData() {
		if (adapter == null) {
			adapter = new OnlineMediaAdapter(currActivity, lists);
			listview.setAdapter(adapter);
		} else {
			topposition = adapter.getCount();
			adapter.notifyDataSetChanged();
			listview.post(new Runnable() {
				
				@Override
				public void run() {
					// The +1 skips the same leading row that the click handler's position-1
					// accounts for.
					listview.setSelection(topposition+1);
				}
			});
			
		}
	}

	/**
	 * 加载当前分类下的文章
	 * 
	 * @param parentId
	 */
	void loadnews(int parentId, final boolean isinit) {
		// This is the same key that onCreateView clears on expiry. Only the item array of an
		// initial request is stored under it.
		final String cacheKey = "NEWS_BY_CAYID_"+parentId;
		// 新闻是可以缓存的！
		if (isinit) {
			//如果是初始化加载，且有缓存，则显示缓存的列表
			final String cache = SPUtil.getString(cacheKey);
			// A non-empty cache ends the initial load here, before any loading dialog is shown.
			if(!CommUtil.isEmpty(cache)){
				List<MobileNews> list = JSONArray.parseArray(cache, MobileNews.class);
				lists.addAll(list);
				notifyData();
				return;
			}
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cayId", parentId);
		// Paging works by offset, 20 items per page: currpage 3 gives start 60 and limit 20.
		params.put("start", currpage*20);
		params.put("limit",20);
		DefineApplication.getInstance().showLoadingDialog(getActivity(), null);
		Log.e("TAG  par:::", JSONArray.toJSONString(params));
		HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_NEWS_LIST_NEWS_BY_CAY_ID,
				params, new ResponseListener() {
			public void onSuccess(NetEntity entity) {
				super.onSuccess(entity);
				Log.e("TAG", "CONENT:"+entity.content);
				try {
					String item = entity.jsonObject.getString("item");
					List<MobileNews> list = JSONArray.parseArray(item, MobileNews.class);
					lists.addAll(list);
					// Only the initial load writes the cache and its timestamp, so later pages are
					// never cached.
					if(isinit){
						SPUtil.setString(cacheKey, item);
						SPUtil.setNumber("NEWS_BY_CAYID_"+currCay.getId()+"lastTime",  Calendar.getInstance().getTimeInMillis());
					}
					notifyData();
				} catch (Exception e2) {
					LogUtil.w("加载资讯异常：" + e2.getMessage());
					e2.printStackTrace();
					// Undoes the gesture's increment so the same page is asked for next time. A
					// failed initial request drops currpage to -1, so the next pull asks for page
					// 0 again.
					currpage-=1;
				}
			};

			public void onFailure(Throwable exception, String content) {
				super.onFailure(exception, content);
				LogUtil.w("加载资讯异常：" + exception.getMessage() + " content:"
						+ content);
				currpage-=1;
			};

			// Closes the loading dialog and ends the pull-to-refresh state once the request is
			// done.
			public void onFinish() {
				super.onFinish();
				DefineApplication.getInstance().dismisLoadingDialog();
				content_layout.onRefreshComplete();
			};
		});
	}

	/**
	 * Handles the three title-bar buttons registered in onCreateView, chosen by view id; any other
	 * id is ignored.
	 */
	View.OnClickListener onClickListerer = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_textview_layout:
				popBackStack(OnLineMediaListFragment.this, true);
				break;
			case R.id.title_right_btn:
				downloadCenter();
				break;
			case R.id.title_center_btn:
				search();
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
	}
}
