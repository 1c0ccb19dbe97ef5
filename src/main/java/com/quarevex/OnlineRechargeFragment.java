/*
 * Lets the user top up coins. It fetches the app's recharge configuration, shows the chosen price
 * scale and how many coins an amount buys, and starts a payment when a payment-method row is
 * tapped. onCreateView binds the views and calls initView, which fills the payment list and starts
 * loadAppGloab. The response goes through refresh, which picks the first scale and sets the
 * amount, and through updateUI, which reveals the content or shows an error. config and
 * lastRechargeScale are shared by the amount watcher, setRechargeMoney and the scale popup, and
 * they stay null until a configuration arrives, so coin figures appear only after loading. Tapping
 * note_layout opens showSelectScale to switch scales.
 */
package com.quarevex;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.IconTextAdapter;
import com.adapter.ScaleSelectAdapter;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppCallback;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.db.DBManager;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.RechargeTabActivity;
import com.pay.PayUtil;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.vo.IconText;
import com.vo.RechargeConfig;
import com.vo.RechargeScale;
import com.vo.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线充值Fragment
 */
public class OnlineRechargeFragment extends BaseFragment {

	/**
	 * Created with the fragment, so updateUI posts its view changes to that thread's looper.
	 */
	Handler mainHandler = new Handler();
	ListView listview = null;
	// 验证后的集对对象
	RechargeConfig config = null;
	TextView load_tip_textview = null;
	TextView recharge_gloab_info_textview = null;
	TextView recharge_gloab_desc_textview = null;
	TextView recharge_username_textview = null;
	TextView recharge_gold_num_textview = null;
	EditText recharge_money_edittext = null;
	View content_layout = null;
	View note_layout = null;
	/**
	 * Scales from the last configuration; the first becomes the default and the popup lists all of
	 * them.
	 */
	List<RechargeScale> scales = null;
	/**
	 * Scale that drives the coin math and is passed to payment; it stays null until refresh or the
	 * popup sets it.
	 */
	RechargeScale lastRechargeScale = null;
	String selectScaleId = null;
	/**
	 * Fallback amount, used whenever setRechargeMoney gets a value of 0 or less.
	 */
	int rechargeMinMoney = 50;
	Activity context = null;
	/** Lets the framework recreate the fragment; the activity is then taken in onCreateView. */
	public OnlineRechargeFragment() {
	}

	public OnlineRechargeFragment(RechargeTabActivity context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With the no-argument constructor, the activity comes from the framework here.
		if (context == null) {
			context = getActivity();
		}
		rootView = inflater.inflate(R.layout.activity_recharge, container,false);
		listview = findView(R.id.listview);
		load_tip_textview = findView(R.id.load_tip_textview);
		content_layout = findView(R.id.content_layout);
		recharge_gloab_info_textview = findView(R.id.name_textview);
		recharge_gloab_desc_textview = findView(R.id.desc_textview);
		recharge_username_textview = findView(R.id.recharge_username_textview);
		recharge_gold_num_textview = findView(R.id.recharge_gold_num_textview);
		recharge_money_edittext = findView(R.id.recharge_money_edittext);
		note_layout = findView(R.id.note_layout);
		note_layout.setOnClickListener(clickListener);
		initView();
		recharge_money_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 按当前比例和系统币数计算可得的币数
				if (config != null && lastRechargeScale != null) {
					// matches() needs the whole text to be 1 to 9 digits, so empty, signed or
					// decimal input shows 0 coins. At most 999,999,999 keeps parseInt inside the
					// int range.
					if (recharge_money_edittext.getText().toString()
							.matches("^[0-9]{1,9}")) {
						int m = Integer.parseInt(recharge_money_edittext
								.getText().toString());
						// The amount times the scale's gold ratio times the system gold count goes
						// to CommUtil.floor; for example, 100 with ratio 2 and count 10 gives
						// 2000.
						int n = CommUtil.floor(m
								* (lastRechargeScale.getAppGoldScale())
								* config.getSystemGoldNum());
						recharge_gold_num_textview.setText(n + "币");
					} else
						recharge_gold_num_textview.setText("0" + "币");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 增加支付方式选择
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same digit check as the watcher; "0" or "000" pass it and are stopped by the
				// next test.
				String moneytext = recharge_money_edittext.getText().toString();
				if (!moneytext.matches("^[0-9]{1,9}")) {
					TipUtil.showBottomTip("请输入充值金额！");
					return;
				}
				int money = Integer.parseInt(moneytext);
				if (money <= 0) {
					TipUtil.showBottomTip("充值金额需大于1元！");
					return;
				}
				// 完成生成订单－－支付流程
				User user = DBManager.getInstance().listUsers().get(0);
				// The payer is the first user stored in DBManager. The row's item id is compared
				// with drawable ids to choose Alipay or WeChat, and an id matching neither does
				// nothing. Both paths get the raw amount text, the current scale and the callback
				// handler.
				int resId = Long
						.valueOf(parent.getAdapter().getItemId(position))
						.intValue();
				switch (resId) {
				case R.drawable.icon_alipay:
					PayUtil.rechargeByAlipay(context, user, moneytext,
							lastRechargeScale, callback);
					break;
				case R.drawable.icon_wx:
					PayUtil.rechargeByWX(context, user, moneytext,
							lastRechargeScale, callback);
					break;
				}
			}
		});
		return rootView;
	}

	/**
	 * The list holds only the WeChat row. setRechargeMoney here has no effect, because
	 * lastRechargeScale is still null until the configuration arrives; refresh sets the real
	 * amount.
	 */
	void initView() {
		List<IconText> list = new ArrayList<IconText>();
		list.add(new IconText(R.drawable.icon_wx,
				R.string.buy_way_wx));
		IconTextAdapter adapter = new IconTextAdapter(context, list,
				R.layout.view_buy_way_listview_item);
		listview.setAdapter(adapter);
		loadAppGloab();
		setRechargeMoney(rechargeMinMoney);
	}

	/**
	 * Stores the configuration and makes its first scale current, showing its name and description
	 * and using its minimum as the amount. With no scales it returns after setRechargeMoney, which
	 * changes nothing unless a scale was chosen earlier.
	 */
	void refresh(RechargeConfig config) {
		this.config = config;
		this.scales = config.getScales();
		if(scales==null||scales.size()==0){
			setRechargeMoney(rechargeMinMoney);
			return;
		}
		this.lastRechargeScale = scales.get(0);
		recharge_gloab_info_textview.setText(lastRechargeScale.getName());
		recharge_gloab_desc_textview.setText(lastRechargeScale.getDesc());
		setRechargeMoney(lastRechargeScale.getMinmoney());
		updateEditState();
	}
	
	/**
	 * 根据返回的对象的最小金额固定或可编辑
	 */
	void updateEditState(){
		// Any minimum other than 0, negative ones included, locks the field, and setRechargeMoney
		// then writes the fallback 50 for a non-positive minimum.
		if(lastRechargeScale!=null){
			if(lastRechargeScale.getMinmoney()!=0)
				recharge_money_edittext.setEnabled(false);
			else
				recharge_money_edittext.setEnabled(true);
		}
	}
	
	/**
	 * Does nothing without a scale. setText also fires the watcher, and the coins are recomputed
	 * here from the reparsed text by the same formula; a minimum of 0 shows 50.
	 */
	void setRechargeMoney(int money){
		if(lastRechargeScale!=null){
			if(money<=0)
				money = rechargeMinMoney;
			
			recharge_money_edittext.setText(money+"");
			int m = Integer.parseInt(recharge_money_edittext
					.getText().toString());
			int n = CommUtil.floor(m
					* (lastRechargeScale.getAppGoldScale())
					* config.getSystemGoldNum());
			recharge_gold_num_textview.setText(n + "币");
		}
	}

	/**
	 * A null msg means the configuration loaded, so the description and content are shown and the
	 * loading tip hidden. Any other text replaces the tip and leaves the content's visibility as
	 * it was.
	 */
	void updateUI(final String msg) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (msg == null) {
					recharge_gloab_desc_textview.setVisibility(View.VISIBLE);
					load_tip_textview.setVisibility(View.GONE);
					content_layout.setVisibility(View.VISIBLE);
				} else
					load_tip_textview.setText(msg);
			}
		});
	}

	/**
	 * 加载APP配置信息
	 */
	void loadAppGloab() {
		// The dialog is dismissed in onSuccess and again in onFinish.
		DefineApplication.getInstance().showLoadingDialog(context, "验证中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		object.put("appId", "YOUR_APP_ID");
		// The request carries the appId JSON, run through CommUtil.textEncryption, under the key
		// "data"; the reply is decoded with CommUtil.textUnEncode before parsing.
		params.put("data", CommUtil.textEncryption(object.toJSONString()));

		HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_GET_APP_RECHARGE_CONFIG, params,
				new ResponseListener() {
					public void onSuccess(NetEntity entity) {
						super.onSuccess(entity);
						try {
							org.json.JSONObject json = new org.json.JSONObject(
									CommUtil.textUnEncode(entity.content));
							Log.e("TAG", "CCCCC:::" + json.toString());
							String recode = json.getString("code");
							// Code "0" means the item field holds a RechargeConfig. Any other code
							// puts the version message in both the bottom tip and the load tip.
							if ("0".equals(recode)) {
								RechargeConfig config = com.alibaba.fastjson.JSONObject
										.parseObject(json.getString("item"),
												RechargeConfig.class);
								refresh(config);
								updateUI(null);
							} else {
								String t = "验证失败，请确认您的应用是最新版本。";
								TipUtil.showBottomTip(t);
								updateUI(t);
							}
						} catch (Exception e2) {
							// Decode or parse errors, such as a missing code or item field, end
							// here with the generic message.
							String t = "验证异常";
							TipUtil.showBottomTip(t);
							updateUI(t);
							e2.printStackTrace();
							LogUtil.w("验证异常 exception:" + e2.getMessage());
						}
						DefineApplication.getInstance().dismisLoadingDialog();
					};

					public void onFailure(Throwable exception, String content) {
						super.onFailure(exception, content);
						String t = "验证失败，请检查您的网络。";
						TipUtil.showBottomTip(t);
						updateUI(t);
						LogUtil.w("验证失败 exception:" + exception.getMessage()
								+ " content:" + content);
					};

					public void onFinish() {
						super.onFinish();
						DefineApplication.getInstance().dismisLoadingDialog();
					};
				});
	}

	/**
	 * 活动选择
	 * 
	 * @param location
	 * @param currEprName
	 */
	public void showSelectScale(final int[] location, String currEprName) {
		// Needs scales from refresh. Only scales whose name equals the shown name are marked, so
		// the adapter can highlight the current one.
		for (RechargeScale bean : scales) {
			if (currEprName.equals(bean.getName())) {
				bean.setSelect(true);
			} else
				bean.setSelect(false);
		}
		View dialogview = LayoutInflater.from(context).inflate(
				R.layout.view_scale_select_dialog, null);
		LinearLayout n_dialog_layout = (LinearLayout) dialogview
				.findViewById(R.id.n_dialog_layout);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup fills the screen from the top, so its content is pushed down to
		// content_layout's window y minus CommUtil.getBarHeight.
		param.topMargin = location[1] - CommUtil.getBarHeight(context);
		n_dialog_layout.setLayoutParams(param);
		ListView scale_listview = (ListView) dialogview
				.findViewById(R.id.scale_listview);
		final PopupWindow popupWindow = new PopupWindow(dialogview,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		// A zero colour is fully transparent; a background drawable is needed for outside touches
		// to dismiss the popup.
		ColorDrawable cd = new ColorDrawable(0x0000000);
		popupWindow.setBackgroundDrawable(cd);
		ScaleSelectAdapter adapter = new ScaleSelectAdapter(context,
				scales, new AppCallback() {

					// Applies the picked scale the way refresh applies the first one, and also
					// records its id in selectScaleId.
					@Override
					public void callback(Object... objects) {
						popupWindow.dismiss();
						RechargeScale bean = (RechargeScale) objects[0];
						lastRechargeScale = bean;
						selectScaleId = String.valueOf(bean.getScaleId());
						recharge_gloab_info_textview.setText(bean.getName());
						recharge_gloab_desc_textview.setText(lastRechargeScale
								.getDesc());
						updateEditState();
						setRechargeMoney(lastRechargeScale.getMinmoney());
					}
				});
		scale_listview.setAdapter(adapter);

		popupWindow.showAtLocation(note_layout, Gravity.TOP, 0, 0);
		popupWindow.setFocusable(true); // 获取焦点
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.update(); // 刷新状态
		// 实现点击PopuWindow外屏幕其它地方弹出框消失
		dialogview.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on the popup's root view closes it; returning false leaves the touch
			// unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int ivid = v.getId();
			switch (ivid) {
			case R.id.note_layout:
				int[] location = new int[2];
				// The content's window position places the popup, and the name currently shown
				// decides which scale is marked.
				content_layout.getLocationInWindow(location);
				showSelectScale(location, recharge_gloab_info_textview.getText()
						.toString());
				break;
			}

		}
	};

	@Override
	protected void fristLoad() {

	}

	/**
	 * 充值回调
	 */
	Handler callback = new Handler() {
	};
}
