/*
 * Shows one recharge record as label and value rows. When the activity is recreated the record
 * comes from the saved state, otherwise from the launching intent's currRecord extra. It is
 * written back to the state on save, so the same record survives recreation.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.adapter.UserRechargeInfomationAdapterAdapter;
import com.util.CommUtil;
import com.view.TitleView;
import com.vo.KeyValue;
import com.vo.UserRechargeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值详细信息
 */
public class RechargeInformationActivity extends BaseActivity {
	TitleView titleView = null;
	ListView listview = null;
	/**
	 * The record being shown; if it is null, the list stays empty.
	 */
	UserRechargeRecord currRecord;
	Handler mainHandler = new Handler();
	BaseAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_information);
		titleView = findView(R.id.title_layout);
		listview = findView(R.id.listview);

		titleView.setTitleText(R.string.recharge_infomation_title);
		titleView.hideCenterImageBtn();
		titleView.hideRightImageBtn();
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

		if (savedInstanceState != null) {
			currRecord = (UserRechargeRecord) savedInstanceState
					.getSerializable("currRecord");
		} else {
			currRecord = (UserRechargeRecord) getIntent().getSerializableExtra(
					"currRecord");
		}
		load();
	}


	/**
	 * Builds six rows in a fixed order: time, price, coins, pay type, serial number and callback
	 * code. An empty callback code shows 未获得. With no record, no adapter is set.
	 */
	void load() {
		if (currRecord != null) {
			List<KeyValue> list = new ArrayList<KeyValue>();
			list.add(new KeyValue("充值时间", currRecord.getDefrayTime()));
			list.add(new KeyValue("充值金额", currRecord.getDefrayPrice()));
			list.add(new KeyValue("所获金币", currRecord.getGoldNumber()));
			list.add(new KeyValue("支付方式", currRecord.getAccountType()));
			list.add(new KeyValue("订单号    ", currRecord.getSerialNumber()));
			list.add(new KeyValue("回馈码    ", !CommUtil.isEmpty(currRecord.getCallbackCode()) ? currRecord.getCallbackCode() : "未获得"));
			adapter = new UserRechargeInfomationAdapterAdapter(
					RechargeInformationActivity.this, list);
			listview.setAdapter(adapter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("currRecord", currRecord);
	}

	public void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back finishes the activity; false is returned for every key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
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
