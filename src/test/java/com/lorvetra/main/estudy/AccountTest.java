/*
 * Drives the account screens under Robolectric against the stub server by typing into fields,
 * clicking views and following started intents by hand. Each screen is built from the intent its
 * caller started, and results are delivered with receiveResult, so the chain from user centre
 * through login, registration and password recovery runs as the app links it. Replies arrive
 * asynchronously, hence waitFor and advance, and checks read both the stub's state maps and the
 * app's own database.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.db.DBManager;
import com.util.CommUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Accounts (jobs E1 to E5): login, registration by phone and by e-mail, password recovery, the user centre. */
public class AccountTest extends AppTestBase {

	/**
	 * Runs before every test, with the stub server reset first, so state one test leaves on the
	 * stub does not carry into the next.
	 */
	@Before
	public void cleanServer() {
		server.reset();
		agreed();
	}

	/**
	 * Every input sits inside a border view; the EditText is looked up by view_text within the
	 * given border, so one inner id serves all fields.
	 */
	static void type(Activity a, int borderId, String text) {
		((EditText) a.findViewById(borderId).findViewById(R.id.view_text)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Checks that the intent targets the expected class before building it, so a wrong navigation
	 * fails here with both names; setup() takes the activity through create, start and resume.
	 */
	static <A extends Activity> A open(Class<A> type, Intent it) {
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	@SuppressWarnings("unchecked")
	static JSONObject account(String name) {
		// The stub keeps accounts under "accounts", keyed by user name; the cast is unchecked
		// because the state map holds them untyped. Null when no such account exists.
		return ((Map<String, JSONObject>) server.state.get("accounts")).get(name);
	}

	@SuppressWarnings("unchecked")
	static String codeSentTo(String name) {
		// Latest code the stub recorded for that name; a resend overwrites it, which findPassword
		// uses to detect the new code.
		return ((Map<String, String>) server.state.get("codes")).get(name);
	}

	/** The password column of the stored user, as the app's database holds it. */
	static String storedPassword() {
		// Opens the app's database file directly and read-only, so the raw column is seen whatever
		// DBManager does with it.
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("jddmApp.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor c = db.rawQuery("select password from user", null)) {
			// Null when the user table has no row; the cursor is closed by try-with-resources and
			// the database in finally.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/** The login screen as the user centre's login area opens it. */
	static LoginActivity loginScreen() {
		// Reaching login through the user centre's click gives LoginActivity the same intent the
		// app builds.
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		click(uc, R.id.userlogin_layout);
		return open(LoginActivity.class, shadowOf(uc).getNextStartedActivity());
	}

	static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** E1: the user centre's login area opens the login screen; it checks, logs in and returns its request code. */
	@Test
	public void loginFromUserCentre() {
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// While logged out, the logout button is hidden.
		assertEquals(View.GONE, uc.findViewById(R.id.loginoffuserbtn).getVisibility());
		click(uc, R.id.userlogin_layout);
		Intent toLogin = shadowOf(uc).getNextStartedActivity();
		LoginActivity login = open(LoginActivity.class, toLogin);

		// Checks run in order: empty name, then empty password, then the server's wrong-password
		// reply; a failed login stores no user.
		click(login, R.id.loginBtn);
		tip("请输入您的手机或邮箱地址");
		type(login, R.id.usernameborderview, "13800138000");
		click(login, R.id.loginBtn);
		tip("请输入您的密码");
		type(login, R.id.passwordborderview, "abc124");
		click(login, R.id.loginBtn);
		tip("密码错误");
		assertNull(DBManager.getInstance().listUsers());

		type(login, R.id.passwordborderview, "abc123");
		click(login, R.id.loginBtn);
		// Login answers asynchronously, so the test waits until the screen finishes itself.
		waitFor("login closes", login::isFinishing);
		// Result code 1 is what the user centre is handed below to refresh itself.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("1001", DBManager.getInstance().queryCurrUser().getUid());
		// After login the password column holds an empty string.
		assertEquals("", storedPassword()); // not kept on the device
		assertEquals("13800138000", JPushInterface.getAlias());

		// Coins are changed on the stub only after login, so showing 120 and 35 proves the user
		// centre fetches them anew when the login result arrives.
		stubserver.PayApi.account(server, "1001").fluentPut("gold", 120).put("silver", 35); // coins only a test gives
		shadowOf(uc).receiveResult(toLogin, 1, null);
		assertEquals("13800138000", label(uc, R.id.usercenter_user_name));
		// Coins load asynchronously; the label uses full-width colons and a full-width space
		// between the two amounts.
		waitFor("coins", () -> label(uc, R.id.usercenter_user_lb).equals("金币：120　银币：35"));
		assertEquals(View.VISIBLE, uc.findViewById(R.id.loginoffuserbtn).getVisibility());
	}

	/** E2: Login → regBtn: code by "SMS", countdown, checks, registration, back to the login screen and its caller. */
	@Test
	public void registerByPhone() {
		LoginActivity login = loginScreen();
		click(login, R.id.regBtn);
		Intent toReg = shadowOf(login).getNextStartedActivity();
		PhoneRegActivity reg = open(PhoneRegActivity.class, toReg);

		// The agreement link opens WebActivity with the user agreement address.
		click(reg, R.id.tyxyBtn);
		Intent web = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AppConfig.YHXY, web.getStringExtra("url"));

		TextView getCode = (TextView) reg.findViewById(R.id.getyzmtextview);
		// Code requests are checked in order: empty number, a number not accepted as mobile, a
		// number the stub already holds, then a new one that gets a code.
		getCode.performClick();
		tip("请输入注册手机号");
		type(reg, R.id.phoneregusernameborderview, "02087654321");
		getCode.performClick();
		tip("请输入正确的手机号码");
		type(reg, R.id.phoneregusernameborderview, "13800138000");
		getCode.performClick();
		tip("您的手机号已被使用");
		type(reg, R.id.phoneregusernameborderview, "13712345678");
		getCode.performClick();
		waitFor("countdown", () -> getCode.getText().toString().endsWith("秒后重新获取"));
		// During the countdown the button cannot be clicked.
		assertFalse(getCode.isClickable());
		// 61 seconds of clock later the countdown is over and the button reads 重新发送.
		advance(61000);
		assertEquals("重新发送", getCode.getText().toString());
		String code = codeSentTo("13712345678");

		// The agreement check comes first: while it is unticked, the agreement tip shows although
		// no code is typed.
		click(reg, R.id.nextBtn);
		tip("请先同意《用户协议》和《隐私协议》");
		click(reg, R.id.tyxx_imageview);
		// A code with an extra leading digit is refused, so the whole code must match.
		type(reg, R.id.phoneregyzmborderview, "0" + code);
		click(reg, R.id.nextBtn);
		tip("请输入正确的验证码");
		type(reg, R.id.phoneregyzmborderview, code);
		// Passwords need at least six characters: 12345 fails, 123456 passes.
		type(reg, R.id.phoneregpasswordborderview, "12345");
		click(reg, R.id.nextBtn);
		tip("请输入长度不小于6位字符的密码");
		type(reg, R.id.phoneregpasswordborderview, "123456");
		click(reg, R.id.nextBtn);
		waitFor("registration closes", reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// The newly registered uid becomes the current user.
		assertEquals(account("13712345678").getString("uid"), DBManager.getInstance().queryCurrUser().getUid());
		assertEquals("", storedPassword());

		// Registration's RESULT_OK makes the login screen finish with 1 for its own caller, the
		// same code a direct login returns.
		shadowOf(login).receiveResult(toReg, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("13712345678", JPushInterface.getAlias());
	}

	/** E3: the phone screen's e-mail button switches to e-mail registration (and back); its result goes to the login screen. */
	@Test
	public void registerByEmail() {
		LoginActivity login = loginScreen();
		click(login, R.id.regBtn);
		Intent toReg = shadowOf(login).getNextStartedActivity();
		PhoneRegActivity phone = open(PhoneRegActivity.class, toReg);
		// The e-mail button finishes the phone screen and starts the e-mail one with
		// FLAG_ACTIVITY_FORWARD_RESULT, so the e-mail screen's result reaches the login screen
		// under the phone screen's request.
		click(phone, R.id.syyxzcBtn);
		assertTrue(phone.isFinishing());
		Intent toEmail = shadowOf(phone).getNextStartedActivity();
		assertTrue((toEmail.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

		EmailRegActivity back = open(EmailRegActivity.class, toEmail);
		// The same button on the e-mail screen leads back to the phone screen.
		click(back, R.id.syyxzcBtn);
		assertTrue(back.isFinishing());
		assertEquals(PhoneRegActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());

		// The screen above has finished, so a fresh one is built from the same intent.
		EmailRegActivity email = open(EmailRegActivity.class, toEmail);
		// papa@example fails the format check, and an address the stub already holds is refused.
		type(email, R.id.phoneregusernameborderview, "papa@example");
		click(email, R.id.nextBtn);
		tip("请输入正确的邮箱");
		type(email, R.id.phoneregusernameborderview, "mama@example.com");
		type(email, R.id.phoneregpasswordborderview, "secret");
		click(email, R.id.nextBtn);
		tip("邮箱已被使用");
		type(email, R.id.phoneregusernameborderview, "papa@example.com");
		type(email, R.id.phoneregpasswordborderview, "12345");
		click(email, R.id.nextBtn);
		tip("请输入长度不小于6位字符的密码");
		type(email, R.id.phoneregpasswordborderview, "secret1");
		click(email, R.id.nextBtn);
		waitFor("registration closes", email::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
		// The stub holds the password as CommUtil.md5Transact gives it, not as typed.
		assertEquals(CommUtil.md5Transact("secret1"), account("papa@example.com").getString("pwd"));
		assertEquals("papa@example.com", DBManager.getInstance().queryCurrUser().getUsername());
		assertEquals("", storedPassword());

		// Because the result was forwarded, the login screen receives it on toReg and finishes.
		shadowOf(login).receiveResult(toReg, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}

	/** E4: Login → wjmmBtn: account and local code, the code sent (resend restarts one countdown), the new password. */
	@Test
	public void findPassword() {
		LoginActivity login = loginScreen();
		click(login, R.id.wjmmBtn);
		FindPwdStepActivity step1 = open(FindPwdStepActivity.class, shadowOf(login).getNextStartedActivity());
		// The local check code is shown between 【 and 】; stripping them gives the text to type
		// back.
		String shown = label(step1, R.id.view_yzm).replace("【", "").replace("】", "");

		// Checks in order: empty account, wrong local code (shown although the account is also
		// unknown), unknown account, disabled account, and then a known account moves on.
		click(step1, R.id.nextBtn);
		tip("请输入注册手机号或邮箱地址");
		type(step1, R.id.phoneregusernameborderview, "13711112222");
		type(step1, R.id.phoneregyzmborderview, "0" + shown);
		click(step1, R.id.nextBtn);
		tip("请输入正确的验证码");
		type(step1, R.id.phoneregyzmborderview, shown);
		click(step1, R.id.nextBtn);
		tip("未找到您的注册信息，请确认是否有误！");
		type(step1, R.id.phoneregusernameborderview, "13900000003");
		click(step1, R.id.nextBtn);
		tip("您的账号已被禁用，请联系客服协");
		type(step1, R.id.phoneregusernameborderview, "13800138000");
		click(step1, R.id.nextBtn);
		// peek rather than get, so the intent is left for open below.
		waitFor("code step", () -> shadowOf(step1).peekNextStartedActivity() != null);

		FindPwdStepInputCodeActivity step2 = open(FindPwdStepInputCodeActivity.class, shadowOf(step1).getNextStartedActivity());
		// Step two names the account the code went to.
		assertEquals("验证码已发送至13800138000，请注意查收", label(step2, R.id.send_yzm_tip_textview));
		TextView resend = (TextView) step2.findViewById(R.id.resend_yzm_textview);
		// Right after sending, resend is not clickable.
		assertFalse(resend.isClickable());
		String first = codeSentTo("13800138000");
		// Thirty seconds in, a resend makes the stub record a different code.
		advance(30000);
		resend.performClick();
		waitFor("a new code", () -> !first.equals(codeSentTo("13800138000")));
		// Forty seconds after the resend the label shows 10 to 59 seconds left and resend stays
		// disabled, so the countdown restarted at the resend.
		advance(40000);
		assertFalse(resend.isClickable());
		assertTrue(label(step2, R.id.resend_yzm_textview), label(step2, R.id.resend_yzm_textview).matches("重新发送（[1-5][0-9]）"));
		// The first code is refused once a newer one has been sent.
		type(step2, R.id.yzmborderview, first);
		click(step2, R.id.nextBtn);
		tip("验证码错误，请确认！");
		type(step2, R.id.yzmborderview, codeSentTo("13800138000"));
		click(step2, R.id.nextBtn);
		// Kept so step three can be opened again below.
		Intent toStep3 = shadowOf(step2).getNextStartedActivity();

		FindPwdStepInputPasswordActivity step3 = open(FindPwdStepInputPasswordActivity.class, toStep3);
		// An empty password is refused.
		click(step3, R.id.nextBtn);
		tip("请输入密码");
		type(step3, R.id.yzmborderview, "newpass9");
		click(step3, R.id.nextBtn);
		waitFor("result", step3::isFinishing);
		FindPwdStepResultActivity result = open(FindPwdStepResultActivity.class, shadowOf(step3).getNextStartedActivity());
		assertEquals("恭喜你，成功找回密码！", label(result, R.id.view_text));
		// getGlobalVisibleRect is true only if the button is actually visible on screen, not
		// merely in the layout.
		assertTrue("返回登录 is on the screen", result.findViewById(R.id.nextBtn).getGlobalVisibleRect(new android.graphics.Rect()));
		click(result, R.id.nextBtn);
		assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// On step three the view with the resend_yzm_textview id closes the screen.
		FindPwdStepInputPasswordActivity again = open(FindPwdStepInputPasswordActivity.class, toStep3);
		click(again, R.id.resend_yzm_textview);
		assertTrue(again.isFinishing());

		// The login screen is still alive from earlier: the old password is now refused and the
		// new one accepted, so the change reached the stub.
		type(login, R.id.usernameborderview, "13800138000");
		type(login, R.id.passwordborderview, "abc123");
		click(login, R.id.loginBtn);
		tip("密码错误");
		type(login, R.id.passwordborderview, "newpass9");
		click(login, R.id.loginBtn);
		waitFor("login closes", login::isFinishing);
	}

	/** E1, E4: a reply that breaks off halfway fails the login and the account check, and their waits end. */
	@Test
	public void replyBrokenOffEndsTheWait() {
		LoginActivity login = loginScreen();
		type(login, R.id.usernameborderview, "13800138000");
		type(login, R.id.passwordborderview, "abc123");
		// With "cut" set, the stub breaks its replies off halfway.
		server.state.put("cut", true);
		click(login, R.id.loginBtn);
		tip("登陆失败");
		// The progress dialog must be gone, not left waiting.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(login, R.id.wjmmBtn);
		FindPwdStepActivity step1 = open(FindPwdStepActivity.class, shadowOf(login).getNextStartedActivity());
		type(step1, R.id.phoneregusernameborderview, "13800138000");
		type(step1, R.id.phoneregyzmborderview, label(step1, R.id.view_yzm).replace("【", "").replace("】", ""));
		click(step1, R.id.nextBtn);
		tip("验证失败，请检查您的网络");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Neither failure stores a user.
		assertNull(DBManager.getInstance().listUsers());
	}

	/** E5: main screen → user centre; a row that needs a login opens it first and then its screen; coins; 注销. */
	@Test
	public void userCentre() {
		// The title bar's left button opens the user centre; while logged out, both coin counts
		// are 0.
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		main.findViewById(R.id.title_left_btn).performClick();
		UserCenterActivity uc = open(UserCenterActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("金币：0　银币：0", label(uc, R.id.usercenter_user_lb));

		ListView rows = (ListView) uc.findViewById(R.id.listview);
		// Row 0 needs a login, so it opens the login screen with reqCode 2.
		rows.performItemClick(null, 0, 0);
		Intent toLogin = shadowOf(uc).getNextStartedActivity();
		assertEquals(2, toLogin.getIntExtra("reqCode", 0));
		LoginActivity login = open(LoginActivity.class, toLogin);
		type(login, R.id.usernameborderview, "mama@example.com");
		type(login, R.id.passwordborderview, "qwerty1");
		click(login, R.id.loginBtn);
		waitFor("login closes", login::isFinishing);
		// The login screen's own result code is delivered; after it the user centre opens
		// MyBuysActivity, the row's target, and shows the new name.
		shadowOf(uc).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals(MyBuysActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		assertEquals("mama@example.com", label(uc, R.id.usercenter_user_name));

		// 注销 asks for confirmation; its positive button logs out, clears the user table and
		// finishes the user centre.
		click(uc, R.id.loginoffuserbtn);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("logged out", uc::isFinishing);
		assertNull(DBManager.getInstance().listUsers());
	}
}
