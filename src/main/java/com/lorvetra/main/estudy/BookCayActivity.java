/*
 * Shows the children of one category in a list and opens a new instance of itself for any child
 * that has children, so each level of the tree becomes one more screen. The category comes from
 * saved state when recreating, otherwise from the "currCay" intent extra, and it is saved again in
 * onSaveInstanceState. Pull to refresh ends at once without reloading.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.adapter.OnlineMediaCayAdapter;
import com.util.CommUtil;
import com.view.RefreshableView;
import com.view.TitleView;
import com.vo.NewsCay;

import java.util.List;

public class BookCayActivity extends BaseActivity {

	ListView listview;
	RefreshableView refreshableView;
	TitleView titleView = null;

	/**
	 * Supplies the title and the list rows.
	 */
	NewsCay  currCay = null;
	BaseAdapter adapter = null;

	int currpage = 1;

	Handler mainhandler = new Handler();
	
	/**
	 * Title buttons close the screen, open search or open the download center.
	 */
	View.OnClickListener onClickListerer = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
				int id = view.getId();
				switch (id) {
				case R.id.title_left_btn:
					BookCayActivity.this.finish();
					break;
				case R.id.title_center_btn:
					BookCayActivity.this.search();
					break;
				case R.id.title_right_btn:
					BookCayActivity.this.downloadCenter();
					break;
				default:
					break;
				}
		}
	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinemedia);
		titleView = findView(R.id.title_layout);
		listview = findView(R.id.listview);
		refreshableView = findView(R.id.refreshable_view);
		
		// Preferring saved state keeps the same category after the activity is recreated.
		if (savedInstanceState != null) {
			currCay = (NewsCay)savedInstanceState.getSerializable("currCay");
		}else{
			currCay = (NewsCay)getIntent().getSerializableExtra("currCay");
		}
		Log.e("tag", "currCay:::"+currCay);
		titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload, onClickListerer);
		titleView.setTitleText(currCay.getText());
 
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			public void onRefresh() {
				// Ends the refresh animation at once; nothing is reloaded.
				refreshableView.finishRefreshing();
			}
		}, 0);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsCay	vo =  (NewsCay) parent.getAdapter().getItem(position);
				// Leaf items, with null or empty children, ignore taps.
				if (vo.getChildren()!=null&&vo.getChildren().size()!=0) {
					Intent it = new Intent(BookCayActivity.this,BookCayActivity.class);
					it.putExtra("currCay", vo);
					CommUtil.startActivity(it, BookCayActivity.this);
				}
			}
		});

		load();
	}
	
	/**
	 * The adapter reads the category's own child list; without a category the screen closes.
	 */
	void load() {
					if (currCay!= null) {
						List<NewsCay> childs = currCay.getChildren();
						adapter = new OnlineMediaCayAdapter(BookCayActivity.this, childs);
						listview.setAdapter(adapter);
						
					} else {
						finish();
					}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving only a non-null category keeps the restore path from reading a missing key as a
		// real value.
		if(currCay!=null)
		outState.putSerializable("currCay", currCay);
	}
	
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("TAG", "onDestroy.....");
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

}
