/*
 * Entry screen of the buying flow. It shows the album name and its price in cash, gold and silver,
 * and offers three ways on: phone registration, member login, or buying as a non-member. The
 * config objects are read from the intent or saved state, and only the non-member path forwards
 * them to BuyActivity. Every button starts its target for a result and then finishes this screen
 * at once.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.comm.DefineApplication;
import com.comm.LoadData;
import com.view.TitleView;
import com.vo.ConfigBean;
import com.vo.MobileBuyUserCoin;

/**
 * 购买
 */
public class BuyMainActivity extends BaseActivity
{

	TitleView titleView = null;
	View regBtn = null;
	View huiyuanlogin_buy_imageview = null;
	View feihuiyuanlogin_buy_imageview = null;
	TextView buy_moneytextview = null;
	TextView buy_albumnametextview = null;
	Handler mainHandler = new Handler();
	ConfigBean currConfig = null;
	MobileBuyUserCoin coinConf = null;

	/**
	 * The registration and login branches start their screens with no extras; only the non-member
	 * branch passes currConfig and coinConf on to BuyActivity.
	 */
	View.OnClickListener onClickListerer = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.regBtn:
					Intent it0 = new Intent(BuyMainActivity.this, PhoneRegActivity.class);
					startActivityForResult(it0, DefineApplication.REQUEST_CODE);
					finish();
					break;
				case R.id.huiyuanlogin_buy_imageview:
					Intent it1 = new Intent(BuyMainActivity.this, LoginActivity.class);
					startActivityForResult(it1, DefineApplication.REQUEST_CODE);
					finish();
					break;
				case R.id.feihuiyuanlogin_buy_imageview:
					Intent it2 = new Intent(BuyMainActivity.this, BuyActivity.class);
					it2.putExtra("currConfig", currConfig);
					it2.putExtra("coinConf", coinConf);
					startActivityForResult(it2, DefineApplication.REQUEST_CODE);
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buymain);
		// Same restore order as BuyActivity: saved state first, then the intent.
		if (savedInstanceState != null)
		{
			currConfig = (ConfigBean) savedInstanceState.getSerializable("currConfig");
			coinConf = (MobileBuyUserCoin) savedInstanceState.getSerializable("coinConf");
		}
		else
		{
			currConfig = (ConfigBean) getIntent().getSerializableExtra("currConfig");
			coinConf = (MobileBuyUserCoin) getIntent().getSerializableExtra("coinConf");
		}
		titleView = findView(R.id.title_layout);
		regBtn = findView(R.id.regBtn);
		huiyuanlogin_buy_imageview = findView(R.id.huiyuanlogin_buy_imageview);
		feihuiyuanlogin_buy_imageview = findView(R.id.feihuiyuanlogin_buy_imageview);
		buy_moneytextview = findView(R.id.buy_moneytextview);
		buy_albumnametextview = findView(R.id.buy_albumnametextview);
		titleView.setTitleText(R.string.buy_main_title);
		titleView.hideCenterImageBtn();
		titleView.hideRightImageBtn();
		regBtn.setOnClickListener(onClickListerer);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		huiyuanlogin_buy_imageview.setOnClickListener(onClickListerer);
		feihuiyuanlogin_buy_imageview.setOnClickListener(onClickListerer);
		// Uses parseAlbumName here, where BuyActivity uses parseAlbumNameDelJS for the same field.
		buy_albumnametextview.setText(LoadData.parseAlbumName(currConfig.getName()));
		// coinConf must be present here; the label always lists the cash, gold and silver prices.
		buy_moneytextview.setText("本专辑需" + coinConf.getDefrayPrice() + " 元/" + coinConf.getGoldCoinNum() + "金币/" + coinConf.getSilverCoinNum()
				+ "银币");
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only non-null values are saved, so onCreate reads back whatever was present.
		if (currConfig != null)
			outState.putSerializable("currConfig", currConfig);
		if (coinConf != null)
			outState.putSerializable("coinConf", coinConf);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back closes the screen; false is returned for every key.
			finish();
		}
		return false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
