/*
 * Exercises album collections, user feedback and the share sheet end to end under Robolectric,
 * against the stub server and helpers such as login, toast, tip, waitFor, next and tapRow
 * inherited from AppTestBase. Each test begins with the server reset, consent given and nobody
 * logged in, and noClients clears the fake QQ and WeChat install flags afterwards. The helpers
 * page and bridge open a WebActivity on a stub URL and call its "mywebview" JavaScript interface
 * directly, as the page's script would; shareSheet opens the share sheet through that interface.
 * Outcomes are read from toasts, started intents and the stub server's stored state.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.comm.LoadData;
import com.db.DBManager;
import com.lorvetra.main.estudy.wxapi.WXEntryActivity;
import com.services.MediaPlayService;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.view.HTML5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubserver.PayApi;
import stubserver.SocialApi;

/** Collections, feedback and the share sheet (jobs G1, G2, G4, G5). */
public class SocialTest extends AppTestBase {

	@Before
	public void clean() {
		// Reset first so collections, feedback and coin balances written by an earlier test are
		// not seen here.
		server.reset();
		// agreed() is what lets start-up skip the consent screen, so the activities built below
		// open normally.
		agreed();
		// Start logged out: the login-prompt branches below depend on no current user being
		// stored.
		DBManager.getInstance().clearUser();
	}

	static HTML5WebView.JavaScriptInterface bridge(WebActivity page) {
		// The cast assumes the object registered under "mywebview" is an
		// HTML5WebView.JavaScriptInterface; any other type fails here with ClassCastException.
		return (HTML5WebView.JavaScriptInterface) shadowOf(page.webview).getJavascriptInterface("mywebview");
	}

	static WebActivity page(String url) {
		// The relative path is appended directly to server.host(), so "viewNews.action?id=355"
		// becomes the full page URL; setup() runs the activity through create, start and resume.
		return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", server.host() + url)).setup().get();
	}

	@Test
	public void pageCollectsAlbumAndAsksForLoginWhenLoggedOut() throws Exception {
		WebActivity page = page("viewNews.action?id=355");
		// The same bridge call is made twice: logged out it only prompts and opens LoginActivity,
		// logged in it stores a record.
		bridge(page).collection("355", "《三字经》");
		assertEquals("您还未登陆，请登陆后再次点击收藏", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login("1001", "xiaoming");
		bridge(page).collection("355", "《三字经》");
		tip("收藏成功");
		// Index 0 is the only record, because the reset in clean left the user's list empty; a
		// page collection keeps the bare id "355" as albumId.
		JSONObject saved = SocialApi.collections(server, "1001").getJSONObject(0);
		assertEquals("355", saved.getString("albumId"));
		assertEquals("《三字经》", saved.getString("albumname"));
	}

	@Test
	public void playerPopupCollectsPlayingAlbum() throws Exception {
		login("1001", "xiaoming");
		MediaPlayService player = hostService(MediaPlayService.class, "com.tpyyy.media.play.action");
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		// Wait for the player service to finish loading its local album before replacing it, so
		// the later setAlbum is not overwritten.
		waitFor("the local album", () -> player.getCurrAlbum() != null);
		// The temp folder's source.conf names page 356, and that full URL (not a bare id) is what
		// the collection stores as albumId.
		File album = Files.createTempDirectory("《弟子规》-01").toFile();
		Files.write(new File(album, "source.conf").toPath(),
				("{\"newssourceurl\":\"" + server.host() + "viewNews.action?id=356\"}").getBytes("UTF-8"));
		main.rootView.setAlbum(LoadData.getAlbum(album.getPath(), main), 0, false);

		main.rootView.findViewById(R.id.audioplay_main_layout).findViewById(R.id.title_right_btn).performClick();
		ListView popup = (ListView) main.rootView.findViewById(R.id.audio_main_right_album_exec_infolistview);
		// Robolectric does not lay out ListView rows on its own; populateItems creates them so row
		// 0, the collect entry, can be clicked.
		shadowOf(popup).populateItems();
		popup.getChildAt(0).performClick();
		tip("收藏成功");
		assertEquals(server.host() + "viewNews.action?id=356", SocialApi.collections(server, "1001").getJSONObject(0).getString("albumId"));
	}

	@Test
	public void myCollectionsOpenAlbumsAndCancelOne() throws Exception {
		login("1001", "xiaoming");
		JSONArray saved = SocialApi.collections(server, "1001");
		// Three records cover the three open cases: id 7 holds a full URL, id 8 a bare id, id 9 an
		// empty albumId.
		saved.add(new JSONObject().fluentPut("id", 7).fluentPut("albumId", server.host() + "viewNews.action?id=1").fluentPut("albumname", "《一》"));
		saved.add(new JSONObject().fluentPut("id", 8).fluentPut("albumId", "355").fluentPut("albumname", "《二》"));
		saved.add(new JSONObject().fluentPut("id", 9).fluentPut("albumId", "").fluentPut("albumname", "《三》"));
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		tapRow((ListView) uc.findViewById(R.id.listview), R.drawable.icon_red_shouchang);
		MyCollectionActivity mine = next(uc, MyCollectionActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		waitFor("three collections", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		// The third argument is the row id; rows 0 and 1 must both open a page, the bare id "355"
		// being expanded to server.host() + "viewNews.action?id=355".
		list.performItemClick(null, 0, 7);
		assertEquals(server.host() + "viewNews.action?id=1", shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
		list.performItemClick(null, 1, 8);
		assertEquals(server.host() + "viewNews.action?id=355", shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
		// An empty albumId counts as withdrawn: a toast appears and no activity is started.
		list.performItemClick(null, 2, 9);
		assertEquals("您所收藏的资源已被下架！", toast());
		assertNull(shadowOf(mine).getNextStartedActivity());

		// A long press on record 8 passes its id to the cancel window as the string "8" in extra
		// "connId".
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 8);
		Intent it = shadowOf(mine).getNextStartedActivity();
		assertEquals("8", it.getStringExtra("connId"));
		// Robolectric does not launch started activities, so the cancel window is built from the
		// captured intent by hand.
		CancelCollectionWindowActivity window = Robolectric.buildActivity(CancelCollectionWindowActivity.class, it).setup().get();
		window.findViewById(R.id.pop_select_menu_cancel_conn).performClick();
		waitFor("the window to close", window::isFinishing);
		// The window finishes with result code 6 after a successful cancel; that code is what
		// MyCollectionActivity receives next.
		assertEquals(6, shadowOf(window).getResultCode());
		assertEquals("取消成功", toast());
		// The result is handed back by hand; the list then reloads to two rows.
		shadowOf(mine).receiveResult(it, shadowOf(window).getResultCode(), null);
		waitFor("the row to go", () -> list.getAdapter().getCount() == 2);
		assertEquals(2, SocialApi.collections(server, "1001").size());
		// After record 8 is removed the remaining order is 7 then 9, so index 1 is the record with
		// the empty albumId.
		assertEquals("《三》", SocialApi.collections(server, "1001").getJSONObject(1).getString("albumname"));
	}

	@Test
	public void myCollectionsNeedLoginAndTellWhenEmpty() throws Exception {
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		ListView rows = (ListView) uc.findViewById(R.id.listview);
		// Logged out, the collections row leads to LoginActivity rather than the list.
		tapRow(rows, R.drawable.icon_red_shouchang);
		assertEquals(LoginActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());

		login("1002", "xiaohong");
		tapRow(rows, R.drawable.icon_red_shouchang);
		MyCollectionActivity mine = next(uc, MyCollectionActivity.class);
		View tip = mine.findViewById(R.id.tiptextview);
		// User 1002 has no collections, so the empty tip appears and the list never gets an
		// adapter.
		waitFor("the empty tip", () -> tip.getVisibility() == View.VISIBLE);
		assertNull(((ListView) mine.findViewById(R.id.listview)).getAdapter());
	}

	@Test
	public void feedbackCountsAndSends() {
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		tapRow((ListView) uc.findViewById(R.id.listview), R.drawable.icon_hdfk);
		FeedBackActivity feedback = next(uc, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("故事很好听");
		// The counter starts at 300: the five-character text leaves 300 - 5 = 295.
		assertEquals("还可输入295字", ((android.widget.TextView) feedback.findViewById(R.id.feak_hksr)).getText().toString());
		feedback.findViewById(R.id.submitBtn).performClick();
		tip("非常感谢您的宝贵意见！");
		assertTrue(feedback.isFinishing());
		assertEquals("故事很好听", ((JSONArray) server.state.get("feedback")).getJSONObject(0).getString("content"));
	}

	@Test
	public void feedbackRefusesEmptyAndBlankText() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.submitBtn).performClick();
		// Empty text is refused with a toast before anything is sent.
		assertEquals("请输入您的宝贵意见", toast());

		((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("   ");
		// Spaces count toward the limit (300 - 3 = 297), yet blank text is still refused: the
		// failure tip shows, the screen stays open and no feedback is stored.
		assertEquals("还可输入297字", ((android.widget.TextView) feedback.findViewById(R.id.feak_hksr)).getText().toString());
		feedback.findViewById(R.id.submitBtn).performClick();
		tip("反馈失败");
		assertFalse(feedback.isFinishing());
		assertNull(server.state.get("feedback"));
	}

	@After
	public void noClients() {
		// The install flags are static, so they would carry over into later tests if not cleared
		// here.
		Tencent.installed = false;
		WXAPIFactory.installed = false;
	}

	static SharePopWindowActivity shareSheet(WebActivity page) {
		// The third argument is the literal string "null", not a null reference; next then returns
		// the SharePopWindowActivity this call started.
		bridge(page).webFxNew(server.host() + "viewNews.action?id=355", "《三字经》", "null");
		return next(page, SharePopWindowActivity.class);
	}

	static void tapWay(SharePopWindowActivity sheet, int icon) {
		// The share ways fill the grid asynchronously; tapping before an adapter exists would find
		// no cell to click.
		waitFor("the share ways", () -> ((GridView) sheet.findViewById(R.id.share_gridview)).getAdapter() != null);
		tapRow((GridView) sheet.findViewById(R.id.share_gridview), icon);
	}

	@Test
	public void qqZoneShareFromPageEarnsSilverOncePerDay() throws Exception {
		login("1001", "xiaoming");
		Tencent.installed = true;
		WebActivity page = page("viewNews.action?id=355");
		// Two shares in a row from one page: the first reply grants silver, the second reports
		// that today's maximum has been reached.
		for (String reply : new String[] { "分享成功，已成功为为您赠送了银币", "您获得银币已达当天赠送最大值" }) {
			SharePopWindowActivity sheet = shareSheet(page);
			assertEquals(View.VISIBLE, sheet.findViewById(R.id.loginoffuserbtn).getVisibility());
			tapWay(sheet, R.drawable.icon_qq_zone);
			// QQ is started for a result with package com.tencent.mobileqq; the OK result is
			// delivered by hand, and the sheet finishes and shows the reply.
			ShadowActivity.IntentForResult qq = shadowOf(sheet).getNextStartedActivityForResult();
			assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
			shadowOf(sheet).receiveResult(qq.intent, Activity.RESULT_OK, new Intent());
			assertTrue(sheet.isFinishing());
			tip(reply);
		}
		// The balance after both shares is 5, consistent with the second reply granting nothing.
		assertEquals(5, PayApi.account(server, "1001").getIntValue("silver"));
	}

	@Test
	public void shareSheetWithoutClientsAndItsAccountButtons() throws Exception {
		WebActivity page = page("viewNews.action?id=355");
		SharePopWindowActivity sheet = shareSheet(page);
		// Logged out, the sheet shows its login buttons instead of the logout button.
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.login_btn_layout).getVisibility());
		sheet.findViewById(R.id.loginBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
		tapWay(sheet, R.drawable.icon_wx_pyq);
		// With no WeChat client a toast is shown; QQ zone fails with its own toast and closes the
		// sheet.
		assertEquals("您未安装微信客户端", toast());
		tapWay(sheet, R.drawable.icon_qq_zone);
		assertEquals("分享异常", toast());
		assertTrue(sheet.isFinishing());

		login("1001", "xiaoming");
		sheet = shareSheet(page);
		// The logout button on the sheet clears the current user and brings the login layout back.
		sheet.findViewById(R.id.loginoffuserbtn).performClick();
		assertNull(DBManager.getInstance().queryCurrUser());
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.login_btn_layout).getVisibility());
	}

	@Test
	public void weChatResultsRewardMomentsOnly() throws Exception {
		login("1001", "xiaoming");
		WXAPIFactory.installed = true;
		// The transaction prefix selects the share kind: the cancel only toasts, a "webpage"
		// success shows no reward tip, and a "timeline" success shows the reward tip.
		wxResult(BaseResp.ErrCode.ERR_USER_CANCEL, "timeline1");
		assertEquals("分享已取消", toast());
		wxResult(BaseResp.ErrCode.ERR_OK, "webpage1");
		wxResult(BaseResp.ErrCode.ERR_OK, "timeline2");
		tip("分享成功，已成功为为您赠送了银币");
		// A balance of 5 after one webpage and one timeline success means only the timeline share
		// was rewarded.
		assertEquals(5, PayApi.account(server, "1001").getIntValue("silver"));
	}

	static void wxResult(int errCode, String transaction) {
		Intent it = new Intent().putExtra("errCode", errCode).putExtra("transaction", transaction);
		// WXEntryActivity must handle the result during setup and close itself at once.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, it).setup().get().isFinishing());
	}
}
