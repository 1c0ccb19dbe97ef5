/*
 * Shows the payment methods for one album and starts the payment the user picks. The album config
 * and the coin settings come from the intent on first launch and from saved state after
 * recreation, and onSaveInstanceState writes them back under the same keys. load builds the list
 * rows, each keyed by a drawable id. A row click checks the coinConf permission flags first, then
 * hands the purchase to PayUtil along with the callback Handler. The callback shows a tip on the
 * two MM error codes; for any other message it stores an AccountRecord in the local DB and closes
 * the screen.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.BuyWayAdapter;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.db.DBManager;
import com.pay.PayUtil;
import com.pay.mm.MMPayUtil;
import com.util.CommUtil;
import com.util.TipUtil;
import com.view.TitleView;
import com.vo.AccountRecord;
import com.vo.BuyWay;
import com.vo.ConfigBean;
import com.vo.MobileBuyUserCoin;
import com.vo.Price;
import com.vo.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 购买
 */
public class BuyActivity extends BaseActivity
{

	TitleView titleView = null;
	boolean isloginbuy = false;
	ListView listview = null;
	TextView buy_moneytextview = null;
	TextView buy_albumnametextview = null;
	TextView buy_sourcedesctextview;
	Handler mainHandler = new Handler();
	BaseAdapter adapter = null;
	ConfigBean currConfig = null;
	MobileBuyUserCoin coinConf = null;
	User user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		if (savedInstanceState != null)
		{
			// Saved state wins over the intent, so the values survive recreation; currConfig and
			// coinConf must come from one of the two sources, since they are used below with no
			// null check.
			currConfig = (ConfigBean) savedInstanceState.getSerializable("currConfig");
			coinConf = (MobileBuyUserCoin) savedInstanceState.getSerializable("coinConf");
		}
		else
		{
			currConfig = (ConfigBean) getIntent().getSerializableExtra("currConfig");
			coinConf = (MobileBuyUserCoin) getIntent().getSerializableExtra("coinConf");
		}
		// The user may be null; the purchase record then gets a null user id.
		user = DBManager.getInstance().queryCurrUser();
		titleView = findView(R.id.title_layout);
		listview = findView(R.id.listview);
		buy_moneytextview = findView(R.id.buy_moneytextview);
		buy_albumnametextview = findView(R.id.buy_albumnametextview);
		buy_sourcedesctextview = findView(R.id.buy_sourcedesctextview);
		titleView.setTitleText(R.string.buy_main_title);
		titleView.hideCenterImageBtn();
		titleView.hideRightImageBtn();
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		buy_albumnametextview.setText(LoadData.parseAlbumNameDelJS(currConfig.getName()));
		// The description row is shown only for a non-empty package description; otherwise it
		// keeps its layout visibility.
		if (!CommUtil.isEmpty(currConfig.getPakagedesc()))
		{
			buy_sourcedesctextview.setText(currConfig.getPakagedesc());
			buy_sourcedesctextview.setVisibility(View.VISIBLE);
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 处理各种购买事件
				Long ids = parent.getAdapter().getItemId(position);
				// The switches below match this id against the drawable ids that load gives each
				// BuyWay row.
				int resId = ids.intValue();
				String price = String.valueOf(currConfig.getCurrPrice());
				// The validity value comes from the last Price in the list, so an empty price list
				// fails here before any payment starts.
				String yxq = ((Price) currConfig.getPrices().get(currConfig.getPrices().size() - 1)).getYxqnum();
				// This first switch only gates the payment. WeChat, Alipay, MM and gold need
				// getUsePay, and silver needs getUseSilverChange; when a flag is off, a tip is
				// shown and the method returns.
				switch (resId)
				{
					case R.drawable.icon_wx:
					case R.drawable.icon_alipay:
					case R.drawable.icon_yd:
					case R.drawable.icon_ljb:
						if (!coinConf.getUsePay())
						{
							TipUtil.showBottomTip(R.string.cant_paysource_tip);
							return;
						}
						break;
					case R.drawable.icon_lyb:
						if (!coinConf.getUseSilverChange())
						{
							TipUtil.showBottomTip(R.string.cant_silverchangesource_tip);
							return;
						}
						break;
					default:
						break;
				}
				// Gold and silver both go to payByCoin and differ only in the "GOLD" / "SILVER"
				// argument; every path reports back through callback.
				switch (resId)
				{
					case R.drawable.icon_wx:
						// 微信
						PayUtil.payByWX(BuyActivity.this, user, currConfig, currConfig.getName(), price, yxq, callback);
						break;
					case R.drawable.icon_alipay:
						// 支付宝
						PayUtil.payByAlipay(BuyActivity.this, user, currConfig, currConfig.getName(), price, yxq, callback);
						break;
					case R.drawable.icon_ljb:
						// 金币
						PayUtil.payByCoin(BuyActivity.this, user, currConfig, currConfig.getName(), price, yxq, "GOLD", callback);
						break;
					case R.drawable.icon_lyb:
						// 银币
						PayUtil.payByCoin(BuyActivity.this, user, currConfig, currConfig.getName(), price, yxq, "SILVER", callback);
						break;
					case R.drawable.icon_yd:
						PayUtil.payByMM(BuyActivity.this, user, currConfig, currConfig.getName(), price, yxq, callback);
						break;
					default:
						break;
				}
			}
		});
		load();
	}

	/**
	 * 列出可用的购买方式，有用户时加上金币和银币
	 */
	void load()
	{
		List<BuyWay> list = new ArrayList<BuyWay>();
		list.add(new BuyWay(R.drawable.icon_wx, getResString(R.string.buy_way_wx)));
		// When listUsers returns non-null, gold and silver rows with the user's balances are added
		// after WeChat, and the price label lists all three currencies. Otherwise only the cash
		// price is shown.
		if (DBManager.getInstance().listUsers() != null)
		{
			// For example, defray price 6, gold 60 and silver 600 give the label "本专辑需6
			// 元/60金币/600银币".
			buy_moneytextview.setText("本专辑需" + coinConf.getDefrayPrice() + " 元/" + coinConf.getGoldCoinNum() + "金币/" + coinConf.getSilverCoinNum()
					+ "银币");
			BuyWay ljbicon = new BuyWay(R.drawable.icon_ljb, getResString(R.string.buy_way_ljb) + " 可用金币："
					+ (coinConf.getUserGoldCoinNum()));
			ljbicon.setItemDesc(getResources().getString(R.string.buy_way_ljb_desc));
			BuyWay lybicon = new BuyWay(R.drawable.icon_lyb, getResString(R.string.buy_way_lyb) + " 可用银币："
					+ (coinConf.getUserSilverCoinNum()));
			lybicon.setItemDesc(getResources().getString(R.string.buy_way_lyb_desc));
			list.add(ljbicon);
			list.add(lybicon);
		}
		else
		{
			buy_moneytextview.setText("本专辑需" + coinConf.getDefrayPrice() + " 元");
		}
		// A new adapter replaces any earlier one each time load runs.
		adapter = new BuyWayAdapter(this, list, R.layout.view_buy_way_listview_item);
		listview.setAdapter(adapter);
	}

	/**
	 * setResult runs before the branch, so the caller gets REQUEST_CODE as the result on failure
	 * as well as on success. Only the two MM error codes count as failure; every other what value
	 * is treated as a completed purchase.
	 */
	Handler callback = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			setResult(DefineApplication.REQUEST_CODE);
			if (msg.what == MMPayUtil.MM_SIM_TYPE_ERROR)
			{
				TipUtil.showBottomTip("购买失败，请确认您的卡为移动卡并已将移动卡设为主卡！");
				DefineApplication.getInstance().dismisLoadingDialog();
			}
			else if (msg.what == MMPayUtil.MM_BUY_ERROR)
			{
				TipUtil.showBottomTip("购买失败");
				DefineApplication.getInstance().dismisLoadingDialog();
			}
			else
			{
				AccountRecord vo = new AccountRecord();
				// The record id is the current time in milliseconds as a string, so two records
				// made in the same millisecond would share an id.
				vo.setId("" + Calendar.getInstance().getTimeInMillis());
				vo.setFuselageCode(CommUtil.getIMEI(true));
				vo.setMovieName(currConfig.getName());
				vo.setSourceCode(currConfig.getSourceCode());
				vo.setUserId(user != null ? user.getUid() : null);
				DBManager.getInstance().insertMediaBuy(vo);
				finish();
			}
		}
	};
	/**
	 * Records the purchase and closes the screen just like the success branch of callback, without
	 * checking msg.
	 */
	Handler errorCallback = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			setResult(DefineApplication.REQUEST_CODE);
			AccountRecord vo = new AccountRecord();
			vo.setId("" + Calendar.getInstance().getTimeInMillis());
			vo.setFuselageCode(CommUtil.getIMEI(true));
			vo.setMovieName(currConfig.getName());
			vo.setSourceCode(currConfig.getSourceCode());
			vo.setUserId(user != null ? user.getUid() : null);
			DBManager.getInstance().insertMediaBuy(vo);
			finish();
		}
	};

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
		// Only non-null values are stored, matching the keys onCreate reads back.
		if (currConfig != null)
			outState.putSerializable("currConfig", currConfig);
		if (coinConf != null)
			outState.putSerializable("coinConf", coinConf);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen; false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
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
