/*
 * Exercises the slide-out menu and the login and register screen against the replacement backend.
 * Menus are built straight from intents carrying the flag of the screen that opened them, so each
 * row's choice between opening a screen and just closing can be checked. Login tests type into the
 * form, tap the button and wait for the toast the answer leads to, then read the saved login
 * state. The last tests go below the screens, to the anonymous-user request and to how HttpEntrust
 * reports an answer that is not JSON.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.service.NoticeServiceManage;
import cc.belnotia.easyqueue.ui.Login;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.utils.EasyQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LeftMenuLoginTest extends BackendTestCase {

	@Before
	public void openAds() {
		// A static flag, so it is reset before each test to keep a value set by another test from
		// carrying over.
		UserController.isColse = false;
	}

	private static Welcome_left menu(String extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Welcome_left.class);
		// The extra, set to true, names the screen the menu was opened from; the row tests show it
		// decides whether a row opens a screen or only closes the menu.
		if (extra != null)
			intent.putExtra(extra, true);
		return Robolectric.buildActivity(Welcome_left.class, intent).setup().get();
	}

	private static String rows(Welcome_left left) {
		return texts(left.findViewById(R.id.welcome_left_listview));
	}

	private static void tapRow(Welcome_left left, int row) {
		ListView list = (ListView) left.findViewById(R.id.welcome_left_listview);
		// Needs the list laid out by setup so the child exists; the row is passed as both the view
		// index and the position.
		list.performItemClick(list.getChildAt(row), row, 0);
	}

	private static Login login(boolean tag) {
		// tag true shows the login form and false the register form.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("tag", tag);
		return Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The device's anonymous user, resumed as the screens do it (EasyQueue.resumeUserId). */
	private String anonymousUser() throws Exception {
		final Message[] answer = new Message[1];
		EasyQueue.getInstance().resumeUserId(app, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message once handleMessage returns.
				answer[0] = Message.obtain(msg);
			}
		}, new HttpEntrust(app));
		waitFor(() -> answer[0] != null);
		// A success answer carries the user object, whose id is returned.
		assertEquals(HttpEntrust.SUCCESS_TO_JSONOBJECT, answer[0].what);
		return ((JSONObject) answer[0].obj).getString("id");
	}

	@Test
	public void menuOpensBesideTheSnapshotAndClosesWithoutResult() {
		EasyQueue.getInstance().sCoverBitmap = null; // static: left by an earlier test
		Welcome_main main = WelcomeMainTest.home(app);
		// A 200 px right swipe on home starts the menu for a result and leaves a snapshot of the
		// screen in the static cover bitmap.
		fling(main, 200);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertNotNull(EasyQueue.getInstance().sCoverBitmap);
		// Three ways of closing, each tried on a new menu built from the same intent.
		Consumer<Welcome_left>[] closers = new Consumer[] {
				(Consumer<Welcome_left>) l -> l.findViewById(R.id.slidedout_cover).performClick(),
				(Consumer<Welcome_left>) l -> back(l),
				(Consumer<Welcome_left>) l -> fling(l, -200) };
		for (Consumer<Welcome_left> close : closers) {
			Welcome_left left = Robolectric.buildActivity(Welcome_left.class, intent).setup().get();
			// Lets the opening slide finish so the cover's position is final.
			settle();
			ImageView cover = (ImageView) left.findViewById(R.id.slidedout_cover);
			assertSame(EasyQueue.getInstance().sCoverBitmap, ((BitmapDrawable) cover.getDrawable()).getBitmap());
			assertTrue(cover.getLeft() > 0); // moved aside: the menu shows beside it
			assertEquals("首页|我的票号|设置|登陆|", rows(left));
			assertFalse(left.isFinishing());
			close.accept(left);
			settle();
			assertTrue(left.isFinishing());
			// Every way of closing gives a cancelled result with no data.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
			assertNull(shadowOf(left).getResultIntent());
		}
	}

	@Test
	public void menuRowsOpenTheirScreensOrJustClose() {
		// home page: from another screen back to the home screen, from the home screen just closes
		Login login = login(true);
		Welcome_left left = menu("LoginisOncreate");
		// From the login screen, the home row finishes both the login screen and the menu.
		tapRow(left, 0);
		assertTrue(login.isFinishing());
		assertTrue(left.isFinishing());
		left = menu("WelcomeMainIsOncreate");
		tapRow(left, 0);
		settle();
		assertTrue(left.isFinishing());
		// When the menu was started from home, the row opens nothing.
		assertNull(shadowOf(left).getNextStartedActivity());
		// my tickets and login: open their screens, or just close when the menu came from them
		int[] rows = { 1, 3 };
		String[] flags = { "MyTicketisOncreate", "LoginisOncreate" };
		Class<?>[] screens = { MyTicket.class, Login.class };
		// i 0 pairs row 1 with the ticket screen, and i 1 pairs row 3 with the login screen.
		for (int i = 0; i < 2; i++) {
			left = menu(null);
			tapRow(left, rows[i]);
			started(left, screens[i]);
			assertTrue(left.isFinishing());
			left = menu(flags[i]);
			tapRow(left, rows[i]);
			settle();
			assertTrue(left.isFinishing());
			assertNull(shadowOf(left).getNextStartedActivity());
		}
	}

	@Test
	public void settingsRowSwitchesTheTicketLayout() {
		Welcome_left left = menu(null);
		UserController users = new UserController();
		// getIsHd starts true; each tap flips it and toasts the new choice, and the menu stays
		// open.
		assertTrue(users.getIsHd(app));
		tapRow(left, 2);
		assertFalse(users.getIsHd(app));
		assertEquals("已选择普通票号", ShadowToast.getTextOfLatestToast());
		tapRow(left, 2);
		assertTrue(users.getIsHd(app));
		assertEquals("已选择高清票号", ShadowToast.getTextOfLatestToast());
		assertFalse(left.isFinishing());
	}

	@Test
	public void loggedInMenuOffersLogoutThenLoginAgain() {
		// A saved login turns row 3 into logout; tapping it logs out in place and relabels the row
		// without opening anything.
		new UserController().saveLogin(true, app);
		Welcome_left left = menu(null);
		assertEquals("首页|我的票号|设置|退出|", rows(left));
		tapRow(left, 3);
		idle();
		assertFalse(new UserController().getLogin(app));
		assertEquals("首页|我的票号|设置|登陆|", rows(left));
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void loginSavesTheUserAndReturnsHome() {
		Login login = login(true);
		type(login, R.id.login_name_et, "lili@example.com");
		type(login, R.id.login_pwd_et, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("登陆成功");
		// The id comes from the backend's answer for this account and is kept both in preferences
		// and in the static field.
		assertEquals("1002", new UserController().getUserIdInSharedPreference(app));
		assertEquals("1002", EasyQueueActivity.easy_queue_user_id);
		assertTrue(new UserController().getLogin(app));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginWithWrongPasswordShowsTheBackendMessage() {
		Login login = login(true);
		type(login, R.id.login_name_et, "小王");
		type(login, R.id.login_pwd_et, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		// The toast joins the backend's error code and message with a colon.
		waitForToast("1001:用户名或密码错误");
		assertFalse(new UserController().getLogin(app));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginAndRegisterCheckTheirFields() {
		Login login = login(true);
		String[][] cases = { { "xiao wang", "123456", "不能含有空格" }, { "xiaowang", "", "输入框不能为空" },
				{ "xiaowang", "12 34", "不能含有空格" } };
		// Each case is refused with a toast before any request is made, so no wait is needed.
		for (String[] c : cases) {
			type(login, R.id.login_name_et, c[0]);
			type(login, R.id.login_pwd_et, c[1]);
			login.findViewById(R.id.login_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		Login register = login(false);
		// An email without @ is refused first; with a valid email, the empty nickname is refused
		// next.
		type(register, R.id.register_email_et, "new.example.com");
		type(register, R.id.register_pwd_et, "pw");
		type(register, R.id.register_nickname_et, "新人");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("邮箱格式错误！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_email_et, "new@example.com");
		type(register, R.id.register_nickname_et, "");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerAfterTheFirstStartSignsUpTheServicesUser() throws Exception {
		WelcomeMainTest.home(app); // a new user: no saved id yet
		NoticeTest.poll(new NoticeServiceManage(app), true); // the service registers the device
		// Waits until the background registration has saved an anonymous user id.
		waitFor(() -> !"".equals(new UserController().getUserIdInSharedPreference(app)));
		String anonymous = new UserController().getUserIdInSharedPreference(app);
		Login register = login(false);
		type(register, R.id.register_email_et, "new@example.com");
		type(register, R.id.register_pwd_et, "pw2013");
		type(register, R.id.register_nickname_et, "新人");
		register.findViewById(R.id.register_btn).performClick();
		waitForToast("注册成功");
		assertTrue(new UserController().getLogin(app));
		assertTrue(register.isFinishing());
		// the account now signs in with the nickname as the anonymous user
		Login login = login(true);
		type(login, R.id.login_name_et, "新人");
		type(login, R.id.login_pwd_et, "pw2013");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("登陆成功");
		// Signing in with the new nickname brings back the anonymous id, so registering attached
		// the account to that user.
		assertEquals(anonymous, new UserController().getUserIdInSharedPreference(app));
	}

	@Test
	public void formsSwitchByTheirLinks() {
		Login login = Robolectric.buildActivity(Login.class).setup().get(); // no tag: login form
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_view_layout).getVisibility());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.register_view_layout).getVisibility());
		assertEquals("登录", text(login, R.id.title_tv));
		// The register link finishes this screen and starts a new Login, which is built from that
		// intent to check the register form.
		login.findViewById(R.id.register_tv).performClick();
		assertTrue(login.isFinishing());
		Intent intent = shadowOf(login).getNextStartedActivity();
		Login register = Robolectric.buildActivity(Login.class, intent).setup().get();
		assertEquals(View.INVISIBLE, register.findViewById(R.id.login_view_layout).getVisibility());
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_view_layout).getVisibility());
		assertEquals("注册", text(register, R.id.title_tv));
		register.findViewById(R.id.login_tv).performClick();
		assertTrue(register.isFinishing());
		// The login link carries tag true, which selects the login form.
		assertTrue(shadowOf(register).getNextStartedActivity().getBooleanExtra("tag", false));
	}

	@Test
	public void weiboSignInCountsAsSignedIn() {
		Login login = login(true);
		// The alternative sign-in button also leads to the success toast, a saved login and a
		// finished screen.
		login.findViewById(R.id.weibo_login_btn).performClick();
		waitForToast("登陆成功");
		assertTrue(new UserController().getLogin(app));
		assertTrue(login.isFinishing());
	}

	@Test
	public void anonymousUserIsOnePerDevice() throws Exception {
		String first = anonymousUser();
		// The backend records the same id for the device, and asking again gives it back.
		assertEquals(first, backend.userIdForDevice(DEVICE_ID));
		assertEquals(first, anonymousUser());
		// A second device id gets a user of its own.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
		String other = anonymousUser();
		assertNotEquals(first, other);
		assertEquals(other, backend.userIdForDevice("860000000000002"));
	}

	@Test
	public void aSignInPageInsteadOfTheServiceReachesFail() {
		// From here on, every request gets an HTML page instead of JSON.
		backend.answerWithPage("<html><body>请先登录本网络</body></html>");
		List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		HttpEntrust http = new HttpEntrust(app);
		http.doGetToObject("/business/list", handler);
		http.doGetToArray("/food/type/list/1", handler);
		// Each of the three parsing calls (object, array and the special array) sends one message,
		// so three answers mean all have reported.
		http.doGetToArraySpecial("/queue/refresh/1", handler);
		waitFor(() -> answers.size() == 3);
		for (Message m : answers)
			assertEquals(HttpEntrust.FAIL + " org.json.JSONException: 返回的不是JSON数据", m.what + " " + m.obj);
	}

	@Test
	public void titleHomeButtonReturnsHomeAndRightSwipeOpensTheMenu() {
		Login login = login(true);
		fling(login, 200);
		// The menu is started for a result with request code 0 and carries the login screen's
		// flag.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(Welcome_left.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		assertTrue(started.intent.getBooleanExtra("LoginisOncreate", false));
		// The title's left button finishes the login screen.
		login.findViewById(R.id.title_left_btn).performClick();
		assertTrue(login.isFinishing());
	}
}
