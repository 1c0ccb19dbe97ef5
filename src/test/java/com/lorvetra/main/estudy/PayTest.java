/*
 * Covers coin records, recharge, buying albums and the device-limit code against the test server's
 * pay API. Each test resets the server and initialises the app first, and removes the stored user
 * afterwards, so login state does not carry over between tests. Screens are reached by tapping
 * rows chosen by their icon through tapRow and followed with next(); their contents are read by
 * flattening row views into text joined by '|'. Orders and account balances are read back from the
 * server through PayApi to check what the app sent, and purchase() builds the extras a purchase
 * screen expects so BuyActivity and InputValidateCodeActivity can be started directly.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.db.DBManager;
import com.util.CommUtil;
import com.vo.ConfigBean;
import com.vo.MobileBuyUserCoin;
import com.vo.Price;
import com.quarevex.CardRechargeFragment;
import com.quarevex.OnlineRechargeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.PayApi;

/** Coins, recharge, buying and payment (jobs F1, F2, F4, F5, G3 and the device-limit code). */
public class PayTest extends AppTestBase {

	@Before
	public void cleanServer() {
		server.reset();
		agreed();
	}

	@After
	public void logOut() {
		// Removes the stored user so the next test starts logged out.
		DBManager.getInstance().clearUser();
	}

	/**
	 * Depth-first: each TextView, buttons and edit fields included, adds its text and a '|'; other
	 * leaf views add nothing. A row holding two TextViews "a" and "b" gives "a|b|".
	 */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static String row(ListView list, int i) {
		// Builds a fresh row view from the adapter, so it works whether or not the list has been
		// laid out.
		return text(list.getAdapter().getView(i, null, list));
	}

	static String str(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	@Test
	public void coinAndRechargeRecordsOnTwoPagesAndARechargeDetail() throws Exception {
		login("10001", "13800000000");
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The icon_lb row opens the coin records.
		tapRow(uc.listview, R.drawable.icon_lb);
		CoinActivity coin = next(uc, CoinActivity.class);
		// Both lists are filled from the server, so the wait is for both adapters.
		waitFor("both lists", () -> coin.rechargeListview.getAdapter() != null && coin.coinListview.getAdapter() != null);
		assertEquals(2, coin.rechargeListview.getAdapter().getCount());
		// A 30.0 yuan recharge that gave 300 coins.
		assertEquals("于2016-03-02 10:15:00充值30.0元|您获得金币数：300|", row(coin.rechargeListview, 0));
		// Switching tabs flips to the coin list and selects its tab label.
		coin.coin_textview.performClick();
		assertSame(coin.coinView, coin.flipper.getCurrentView());
		assertTrue(coin.coin_textview.isSelected());
		assertTrue(row(coin.coinListview, 1).startsWith("2016/03/05支付300币"));

		tap(coin.rechargeListview, 0);
		RechargeInformationActivity info = next(coin, RechargeInformationActivity.class);
		String detail = "";
		// Joins the flattened text of every detail row in order.
		for (int i = 0; i < info.listview.getAdapter().getCount(); i++) {
			detail += row(info.listview, i);
		}
		assertEquals("充值时间|2016-03-02 10:15:00|充值金额|30.0|所获金币|300|支付方式|WX|订单号    |R201603020001|回馈码    |8816|", detail);
	}

	@Test
	public void coinRecordsAskForLoginAndSayWhenEmpty() throws Exception {
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// Logged out, the row opens the login screen.
		tapRow(uc.listview, R.drawable.icon_lb);
		assertEquals(LoginActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());

		login("20002", "13800000000");
		// The same user centre, now with a user stored, opens the records.
		tapRow(uc.listview, R.drawable.icon_lb);
		CoinActivity coin = next(uc, CoinActivity.class);
		String none = str(R.string.not_text);
		// User 20002 has no records, so both tabs show the not_text string.
		waitFor("empty tips", () -> none.equals(coin.recharge_tip_textview.getText().toString())
				&& none.equals(coin.coin_tip_textview.getText().toString()));
		assertEquals(View.VISIBLE, coin.recharge_tip_textview.getVisibility());
	}

	@Test
	public void rechargeTabsAndOnlineRechargeOrdersByWeChatUnpaid() throws Exception {
		login("10001", "13800000000");
		CoinActivity coin = Robolectric.buildActivity(CoinActivity.class).setup().get();
		coin.recharge_top_btn.performClick();
		RechargeTabActivity tabs = next(coin, RechargeTabActivity.class);
		// The online tab is the one shown first.
		OnlineRechargeFragment online = (OnlineRechargeFragment) tabs.currFragment;
		// The content appears only once the recharge config has arrived.
		waitFor("recharge config", () -> online.getView().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		TextView coins = (TextView) online.getView().findViewById(R.id.recharge_gold_num_textview);
		EditText amount = (EditText) online.getView().findViewById(R.id.recharge_money_edittext);
		// The default scale offers 50 yuan for 500 coins, 10 per yuan, and leaves the amount
		// editable.
		assertEquals("50", amount.getText().toString());
		assertEquals("500币", coins.getText().toString());
		assertTrue(amount.isEnabled());

		// the second scale: a fixed 3 yuan at 1.25 gives floor(37.5) coins
		online.getView().findViewById(R.id.note_layout).performClick();
		// The scale list sits in a popup window; the row view's own click listener chooses the
		// scale.
		ListView scales = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.scale_listview);
		scales.getAdapter().getView(1, null, scales).performClick();
		assertEquals("3", amount.getText().toString());
		assertEquals("37币", coins.getText().toString());
		// A fixed amount can no longer be edited.
		assertFalse(amount.isEnabled());

		ListView ways = (ListView) online.getView().findViewById(R.id.listview);
		// An empty amount and then zero are each refused before any order is sent.
		amount.setText("");
		tapRow(ways, R.drawable.icon_wx);
		assertEquals("请输入充值金额！", toast());
		amount.setText("0");
		tapRow(ways, R.drawable.icon_wx);
		assertEquals("充值金额需大于1元！", toast());
		amount.setText("12");
		// Still on the second scale: 12 yuan at 12.5 coins per yuan, as 3 yuan gave 37.5, makes
		// 150.
		assertEquals("150币", coins.getText().toString());
		tapRow(ways, R.drawable.icon_wx);
		// The order is placed on the server before the app finds no WeChat client.
		tip("您未安装微信客户端");
		// The only order on the server.
		JSONObject order = (JSONObject) PayApi.orders(server).values().iterator().next();
		assertEquals("12", order.getString("defrayPrice"));
		assertEquals("WX", order.getString("accountType"));
		// The second scale chosen above.
		assertEquals(2, order.getIntValue("rechargeScaleId"));
		assertFalse(order.getBooleanValue("paid"));

		tabs.card_recharge_textview.performClick();
		assertTrue(tabs.currFragment instanceof CardRechargeFragment);
		assertTrue(tabs.card_recharge_textview.isSelected());
	}

	@Test
	public void rechargeTabsComeBackAfterTheSystemRecreatesThem() throws Exception {
		login("10001", "13800000000");
		org.robolectric.android.controller.ActivityController<RechargeTabActivity> c = Robolectric.buildActivity(RechargeTabActivity.class).setup();
		c.get().card_recharge_textview.performClick();
		// Runs the pending fragment transaction so the card tab exists before the recreate.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		c.recreate(); // as after a rotation: both tabs' fragments come back from the saved state
		// The recreated online fragment loads its config again; the wait lets that finish before
		// the check.
		for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof OnlineRechargeFragment) {
				waitFor("the recharge config", () -> f.getView().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
			}
		}
		// The card fragment comes back under its tag and still checks its fields.
		c.get().getSupportFragmentManager().findFragmentByTag("CardRechargeFragment").getView().findViewById(R.id.nextBtn).performClick();
		assertEquals("请输入充值卡卡号", toast());
	}

	@Test
	public void webRechargeAsksForLoginWhenLoggedOutAndOrdersByAlipay() throws Exception {
		// A page served by the test server, opened in the app's web screen.
		Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", server.host() + "pay.html");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		Object bridge = shadowOf(web.webview).getJavascriptInterface("mywebview");
		// Invoked by method name, so this works for whatever object is registered under
		// "mywebview".
		bridge.getClass().getMethod("webRecharge").invoke(bridge);
		RechargeActivity recharge = next(web, RechargeActivity.class);
		// The last recharge scale is set once the config has arrived.
		waitFor("recharge config", () -> recharge.lastRechargeScale != null);
		tapRow(recharge.listview, R.drawable.icon_alipay);
		// Logged out, choosing a way to pay opens the login screen and sends no order.
		assertEquals(LoginActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
		assertTrue(PayApi.orders(server).isEmpty());

		login("10001", "13800000000");
		tapRow(recharge.listview, R.drawable.icon_alipay);
		// The order is placed with accountType ALIPAY, then the app says this way is not supported
		// yet.
		tip("暂不支持支付宝支付");
		JSONObject order = (JSONObject) PayApi.orders(server).values().iterator().next();
		assertEquals("ALIPAY", order.getString("accountType"));
		// The default amount of 50.
		assertEquals("50", order.getString("defrayPrice"));
	}

	@Test
	public void cardRechargeChecksTheCardAndShowsTheRefusal() throws Exception {
		login("10001", "13800000000");
		RechargeTabActivity tabs = Robolectric.buildActivity(RechargeTabActivity.class).setup().get();
		tabs.card_recharge_textview.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View card = tabs.currFragment.getView();
		EditText number = (EditText) card.findViewById(R.id.cardnumberborderview).findViewById(R.id.view_text);
		EditText pass = (EditText) card.findViewById(R.id.cardpwdborderview).findViewById(R.id.view_text);
		View submit = card.findViewById(R.id.nextBtn);
		submit.performClick();
		assertEquals("请输入充值卡卡号", toast());
		// Nine digits are refused and ten pass; then a three-character password is refused and
		// four pass.
		number.setText("123456789");
		submit.performClick();
		assertEquals("请输入正确的充值卡号", toast());
		number.setText("1234567890");
		pass.setText("123");
		submit.performClick();
		assertEquals("请输入正确的充值卡密码", toast());
		pass.setText("1234");
		submit.performClick();
		// The form is valid, and the server's refusal is shown.
		tip("您的充值卡输入有误，请确认后重新输入");

		// With the app id in the server's withdrawn list, the server answers with a different
		// refusal.
		server.state.put("pay.withdrawnApps", java.util.Collections.singleton("YOUR_APP_ID"));
		submit.performClick();
		tip("您的应用是未知来源，请下载合法的应用");
	}

	/** An album's config and the server's price figures, as the purchase check hands them on. */
	static Intent purchase(Class<?> screen, String sourceCode, boolean usePay, boolean useSilverChange) {
		// One price of 30 with a validity of 365; the coin figures are 30 yuan, 300 gold and 3000
		// silver. usePay and useSilverChange choose which ways to pay are offered, and the same
		// config goes under both extra names.
		ConfigBean conf = new ConfigBean();
		conf.setName("国学启蒙《三字经-全集》");
		conf.setSourceCode(sourceCode);
		Price price = new Price();
		price.setPrice("30");
		price.setYxqnum("365");
		conf.setPrices(new ArrayList<Price>(Arrays.asList(price)));
		conf.setCurrPrice("30.0");
		MobileBuyUserCoin coin = new MobileBuyUserCoin();
		coin.setDefrayPrice(30);
		coin.setGoldCoinNum(300);
		coin.setSilverCoinNum(3000);
		coin.setUsePay(usePay);
		coin.setUseSilverChange(useSilverChange);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("currConfig", conf)
				.putExtra("currAlbumConfig", conf).putExtra("coinConf", coin);
	}

	@Test
	public void buyAnAlbumRecordsItOnlyWhenPaid() throws Exception {
		login("10003", "13800000000");
		Intent it = purchase(BuyActivity.class, "SZJ001", true, false);
		ConfigBean conf = (ConfigBean) it.getSerializableExtra("currConfig");
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, it).setup().get();
		// The name is cut from the config's name, 国学启蒙《三字经-全集》 giving 三字经.
		assertEquals("三字经", buy.buy_albumnametextview.getText().toString());
		assertEquals("本专辑需30.0 元/300.0金币/3000.0银币", buy.buy_moneytextview.getText().toString());
		// With usePay true all three ways are listed.
		assertEquals(3, buy.listview.getAdapter().getCount());
		tapRow(buy.listview, R.drawable.icon_lyb);
		// useSilverChange is false, so silver change is refused.
		assertEquals(str(R.string.cant_silverchangesource_tip), toast());

		tapRow(buy.listview, R.drawable.icon_ljb);
		// The account has too few gold coins.
		tip("您的币不足");
		// A failed WeChat purchase leaves an order on the server but records nothing locally and
		// keeps the screen open.
		tapRow(buy.listview, R.drawable.icon_wx);
		tip("购买失败");
		JSONObject order = (JSONObject) PayApi.orders(server).values().iterator().next();
		assertEquals("WX", order.getString("accountType"));
		assertEquals("SZJ001", order.getString("sourceCode"));
		assertFalse(buy.isFinishing());
		assertFalse(DBManager.getInstance().queryCurrMediaBuy(conf));

		// 500 gold is enough: after paying 300 the account holds 200.
		PayApi.account(server, "10003").put("gold", 500);
		tapRow(buy.listview, R.drawable.icon_ljb);
		// The screen closes once the gold payment succeeds.
		waitFor("paid with gold", buy::isFinishing);
		assertTrue(DBManager.getInstance().queryCurrMediaBuy(conf));
		assertEquals(200, PayApi.account(server, "10003").getIntValue("gold"));
		assertEquals("三字经", PayApi.account(server, "10003").getJSONArray("buys").getJSONObject(0).getString("movieName"));
	}

	@Test
	public void buyLoggedOutOffersWeChatOnlyWhenTheAlbumMayBePaid() {
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, purchase(BuyActivity.class, "SZJ001", false, false)).setup().get();
		// With usePay false only the yuan price is shown and WeChat is the only way.
		assertEquals("本专辑需30.0 元", buy.buy_moneytextview.getText().toString());
		assertEquals(1, buy.listview.getAdapter().getCount());
		tapRow(buy.listview, R.drawable.icon_wx);
		assertEquals(str(R.string.cant_paysource_tip), toast());
		// A second later there is still no order, so the refusal happened before any request.
		advance(1000);
		assertTrue(PayApi.orders(server).isEmpty());
	}

	@Test
	public void myPurchasesListAndOpenTheAlbumPage() throws Exception {
		login("10001", "13800000000");
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The icon_wgmdzj row opens the purchase list.
		tapRow(uc.listview, R.drawable.icon_wgmdzj);
		MyBuysActivity buys = next(uc, MyBuysActivity.class);
		waitFor("purchases", () -> buys.listview.getExpandableListAdapter() != null);
		assertEquals(1, buys.listview.getExpandableListAdapter().getGroupCount());
		String child = text(buys.listview.getExpandableListAdapter().getChildView(0, 0, true, null, buys.listview));
		// The hint text may appear in the child row, so it is removed before comparing.
		assertTrue(child, child.replace("点击查看专辑详情|", "")
				.startsWith("影片名称|三字经|购买时间|2016-03-05 08:00:00|购买金额|30.0|支付方式|GOLD|订单号    |B201603050001|"));
		buys.listview.expandGroup(0);
		// After expanding, position 0 is the group and 1 its child, which opens the album page by
		// name.
		buys.listview.performItemClick(null, 1, 0);
		Intent page = shadowOf(buys).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").contains("viewNewsByName.action?name=三字经&"));

		login("20002", "13800000000");
		// User 20002 has bought nothing: the tip shows and no adapter is set.
		MyBuysActivity none = Robolectric.buildActivity(MyBuysActivity.class).setup().get();
		waitFor("empty tip", () -> none.tiptextview.getVisibility() == View.VISIBLE);
		assertEquals(null, none.listview.getExpandableListAdapter());
	}

	@Test
	public void deviceLimitCodeAdmitsABoughtAlbumOnly() throws Exception {
		// The server keeps the valid code under the device's IMEI.
		server.state.put("pay.vcode." + CommUtil.getIMEI(true), "5678");
		login("20002", "13800000000");
		Intent it = purchase(InputValidateCodeActivity.class, "SZJ001", true, true);
		InputValidateCodeActivity input = Robolectric.buildActivity(InputValidateCodeActivity.class, it).setup().get();
		// An empty code is refused before any request; then a wrong code, and a right code for a
		// user who has not bought the album, are refused by the server.
		input.submitBtn.performClick();
		assertEquals("请输入验证码", toast());
		input.vcodeEdittext.setText("1234");
		input.submitBtn.performClick();
		tip("验证码错误");
		input.vcodeEdittext.setText("5678");
		input.submitBtn.performClick();
		tip("您还未购买该专辑");
		assertFalse(input.isFinishing());

		// The same screen with user 10001, who has bought the album: the code is accepted, the
		// screen closes and the purchase is stored locally.
		login("10001", "13800000000");
		input.submitBtn.performClick();
		tip("验证成功");
		assertTrue(input.isFinishing());
		assertTrue(DBManager.getInstance().queryCurrMediaBuy((ConfigBean) it.getSerializableExtra("currAlbumConfig")));
	}
}
