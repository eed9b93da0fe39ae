/*
 * Drives the Welcome_main home screen under Robolectric against a ReplacementBackend, covering the
 * first-run guide, the shortcut grid, search, the promotion flow and drawer, the ad banner, the
 * logcat child processes, back-to-exit, the left menu, and how HttpEntrust reports errors. The
 * screens share two pieces of state that persist between builds: the static UserController.isColse
 * flag and the guide flag in shared preferences. The second is written either by home() or by the
 * guide itself. Network results arrive later than the call that asks for them, so tests poll with
 * waitFor instead of asserting at once. adsFor swaps the backend for one with chosen ads and
 * repoints the "easyqueue.backend" system property at it.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpCallBack;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.service.NoticeService;
import cc.belnotia.easyqueue.ui.Cate;
import cc.belnotia.easyqueue.ui.Login;
import cc.belnotia.easyqueue.ui.Merchant;
import cc.belnotia.easyqueue.ui.MyCollect;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.ui.Recently;
import cc.belnotia.easyqueue.ui.SearchResult;
import cc.belnotia.easyqueue.ui.SearchUi;
import cc.belnotia.easyqueue.view.MultiDirectionSlidingDrawer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementBackend;

public class WelcomeMainTest extends BackendTestCase {

	@Before
	@After
	public void openAds() {
		// static: a banner closed in one test would stay closed in the next
		UserController.isColse = false;
	}

	/** The home screen as on a later start: the guide was seen (saved as the app saves it). */
	static Welcome_main home(Context app) {
		// Saving the flag before the build lets onCreate see the guide as already seen. The guide
		// layout then starts hidden, and the grid and search respond at once, unlike in
		// guideBlocksGridAndSearchUntilClosed.
		new UserController().saveIsGuideInSharedPreference(app, true);
		return Robolectric.buildActivity(Welcome_main.class).setup().get();
	}

	/**
	 * Swipes the guide and gives the picture it put up, 0 if none. (Robolectric's ViewAnimator keeps
	 * its own index, so the picture is found as the one that changed, not by getCurrentView.)
	 */
	private static int swipeGuide(Welcome_main main, float dx) {
		ImageSwitcher switcher = (ImageSwitcher) main.findViewById(R.id.guide_switcher);
		// Snapshot of what both children show before the fling, so a changed child can be detected
		// afterwards.
		Drawable[] before = { ((ImageView) switcher.getChildAt(0)).getDrawable(), ((ImageView) switcher.getChildAt(1)).getDrawable() };
		fling(main, dx);
		// The first child whose drawable changed to a non-null one holds the new picture. A swipe
		// that moves nothing, such as a right swipe on the first picture, changes neither child
		// and falls through to 0.
		for (int i = 0; i < 2; i++) {
			Drawable now = ((ImageView) switcher.getChildAt(i)).getDrawable();
			if (now != before[i] && now != null)
				return shadowOf(now).getCreatedFromResId();
		}
		return 0;
	}

	private static String started(Welcome_main main) {
		// getNextStartedActivity removes the intent it returns, so each call sees only activities
		// started since the last call, and null means none was started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void startShowsTitleSearchAndGrid() {
		Welcome_main main = Robolectric.buildActivity(Welcome_main.class).setup().get();
		// The service start is queued during onCreate, so only a freshly built activity shows it.
		assertEquals(NoticeService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals("易排队", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
		assertNotNull(main.findViewById(R.id.search_edit));
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		assertEquals(7, grid.getAdapter().getCount());
		// The joined labels are also the failure message, so a mismatch prints every label.
		assertTrue(texts(grid), texts(grid).startsWith("排队|订座|搜索|我的收藏|最近浏览|我的票号|优惠劵|"));
		// The seventh cell (index 6) shows the coupon picture; gridCellsOpenTheirScreens expects
		// it to start nothing.
		ImageView img = (ImageView) grid.getChildAt(6).findViewById(R.id.main_grid_img);
		assertEquals(R.drawable.button_main_coupon, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void guideSwipesThroughItsPicturesAndIsSavedWhenPassed() {
		// Built without saving the guide flag, so the guide is showing.
		Welcome_main main = Robolectric.buildActivity(Welcome_main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.guide_layout).getVisibility());
		// Trace from guide1: left gives guide2, left gives guide3, right goes back to guide2, then
		// left gives guide3 and guide4. A further left past the last picture hides the guide and
		// saves the flag.
		assertEquals(0, swipeGuide(main, 200)); // right at the first: nothing, no menu
		// A right swipe while the guide shows must not open Welcome_left, unlike
		// rightSwipeOpensTheLeftMenu.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(R.drawable.guide2_800_1280, swipeGuide(main, -200));
		assertEquals(R.drawable.guide3_800_1280, swipeGuide(main, -200));
		assertEquals(R.drawable.guide2_800_1280, swipeGuide(main, 200));
		assertEquals(R.drawable.guide3_800_1280, swipeGuide(main, -200));
		assertEquals(R.drawable.guide4_800_1280, swipeGuide(main, -200));
		swipeGuide(main, -200);
		assertEquals(View.GONE, main.findViewById(R.id.guide_layout).getVisibility());
		assertTrue(new UserController().getIsGuideInSharedPreference(app));
		// A fresh build reads the saved flag, so the guide stays hidden.
		Welcome_main again = Robolectric.buildActivity(Welcome_main.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.guide_layout).getVisibility());
	}

	@Test
	public void guideBlocksGridAndSearchUntilClosed() {
		Welcome_main main = Robolectric.buildActivity(Welcome_main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		grid.performItemClick(null, 0, 0);
		main.findViewById(R.id.search_img).performClick();
		// Both clicks would have queued intents, so null shows neither one started anything while
		// the guide covered the screen.
		assertNull(started(main));
		// The close button has the same effect as swiping past the last picture: it hides the
		// guide and saves the flag.
		main.findViewById(R.id.guide_close).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.guide_layout).getVisibility());
		assertTrue(new UserController().getIsGuideInSharedPreference(app));
		grid.performItemClick(null, 0, 0);
		assertEquals(Cate.class.getName(), started(main));
		Welcome_main again = Robolectric.buildActivity(Welcome_main.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.guide_layout).getVisibility());
	}

	@Test
	public void promotionsFillTheFlowAndOpenTheDrawer() {
		Welcome_main main = home(app);
		// Promotions come from the backend, so the test waits until the up_adView shows. By then
		// the search bar has been hidden in its place.
		waitFor(() -> main.findViewById(R.id.up_adView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.main_search).getVisibility());
		org.taptwo.android.widget.ViewFlow flow = (org.taptwo.android.widget.ViewFlow) main.findViewById(R.id.viewflow);
		// Three promotions come from the backend's data file; the first one shown is checked by
		// its name.
		assertEquals(3, flow.getAdapter().getCount());
		TextView name = (TextView) flow.getSelectedView().findViewById(R.id.ad_text);
		assertEquals("杭帮小馆 西湖醋鱼半价", name.getText().toString());
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) main.findViewById(R.id.sliding_drawer);
		// Clicking the selected promotion's name opens the drawer, whose gallery holds three
		// pictures; clicking the handle closes it again.
		name.performClick();
		assertTrue(drawer.isOpened());
		assertEquals(3, ((Gallery) main.findViewById(R.id.img_gallery)).getAdapter().getCount());
		main.findViewById(R.id.handle).performClick();
		assertFalse(drawer.isOpened());
	}

	/** Restarts the backend on the seeded data with ads (business 10) for these merchants. */
	private void adsFor(int... merchants) throws Exception {
		// Reads the same data file the backend was started on (the system property or the
		// default), so every other record is kept.
		String path = System.getProperty(ReplacementBackend.DATA_PROPERTY, ReplacementBackend.DEFAULT_DATA);
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
		JSONArray ads = new JSONArray();
		for (int m : merchants)
			ads.put(new JSONObject().put("business_id", 10).put("merchant_id", m).put("image", "/images/ad" + m + ".png")
					.put("url", "/merchants/detail/" + m));
		File file = File.createTempFile("ads", ".json");
		file.deleteOnExit();
		// put replaces any "ads" the data already had, so only the given merchants carry ads.
		Files.write(file.toPath(), data.put("ads", ads).toString().getBytes("UTF-8"));
		// The old backend is stopped before the new one starts. The property is then rewritten
		// because the new backend's url() need not match the old one.
		backend.stop();
		backend = ReplacementBackend.start(0, file.getPath());
		System.setProperty("easyqueue.backend", backend.url());
	}

	@Test
	public void adBannerAdvancesEvery5sClosesAndOpensTheMerchant() throws Exception {
		// Five ads in this order: page 0 is merchant 3, page 1 is merchant 6, and so on.
		adsFor(3, 6, 2, 5, 7);
		Welcome_main main = home(app);
		LinearLayout layout = (LinearLayout) main.findViewById(R.id.ad_layout);
		waitFor(() -> layout.getChildCount() > 0);
		ViewPager pager = (ViewPager) layout.findViewById(R.id.ad_pager);
		assertEquals(5, pager.getAdapter().getCount());
		// Each page's ImageView is tagged with its image path, which is how a page is found here.
		ImageView first = (ImageView) pager.findViewWithTag("/images/ad3.png");
		waitFor(() -> first.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); // the picture came
		// Each 5 s of idle main looper moves one page. After page 4, the last of five, the banner
		// wraps to 0 and then to 1.
		for (int page : new int[] { 1, 2, 3, 4, 0, 1 }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(page, pager.getCurrentItem());
		}
		pager.findViewWithTag("/images/ad6.png").performClick();
		// peek does not consume the intent, so it is still there for the getNextStartedActivity
		// call that follows. The start comes some time after the click, so it must be awaited.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Merchant.class.getName(), intent.getComponent().getClassName());
		// The Merchant screen receives the clicked ad's merchant as the first merchantInfo entry
		// of the "select" extra.
		assertEquals("6", ((DataSerializable) intent.getSerializableExtra("select")).merchantInfo.get(0).get("id"));

		layout.findViewById(R.id.close_btn).performClick();
		// Once closed, the banner stays closed for later screens too: a Login built afterwards
		// shows its ad_layout gone. This carried state is why openAds resets the flag.
		assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.ad_layout).getVisibility());
	}

	/** The logcat stand-ins (stubs/bin) this JVM runs to read the log. */
	private static List<Long> logcats() {
		// Child processes of this JVM whose arguments include the filter "ActivityManager:I *:S",
		// listed by pid.
		return ProcessHandle.current().children().filter(p -> Arrays.asList(p.info().arguments().orElse(new String[0]))
				.contains("ActivityManager:I *:S")).map(ProcessHandle::pid).collect(Collectors.toList());
	}

	@Test
	public void aHomeLineRestartsLogcatAndClosingTheScreenEndsItAndTheBanner() throws Exception {
		// Baseline count, so every later check is relative to whatever was already running.
		int before = logcats().size();
		new UserController().saveIsGuideInSharedPreference(app, true);
		ActivityController<Welcome_main> home = Robolectric.buildActivity(Welcome_main.class).setup();
		LinearLayout layout = (LinearLayout) home.get().findViewById(R.id.ad_layout);
		// The home screen must both fill its banner and start exactly one more logcat before the
		// test goes on.
		waitFor(() -> layout.getChildCount() > 0 && logcats().size() == before + 1);
		List<Long> reading = logcats();
		// a home-category line in the log: the logcat that read it ends and a new one reads on
		Files.write(Paths.get("target", "logcat.txt"), "I/ActivityManager: START {cat=[android.intent.category.HOME]}\n".getBytes("UTF-8"));
		// The pid list must change while its size stays at before + 1, meaning the reading process
		// was replaced rather than a second one added.
		waitFor(() -> !logcats().equals(reading) && logcats().size() == before + 1);
		home.pause().stop().destroy();
		// Destroying the screen must end its logcat, bringing the count back to the baseline.
		waitFor(() -> logcats().size() == before);
		// the banner's timer ends with the screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Had the timer survived, 5 s would have moved the pager to page 1, as in the banner test.
		assertEquals(0, ((ViewPager) layout.findViewById(R.id.ad_pager)).getCurrentItem());
	}

	@Test
	public void gridCellsOpenTheirScreens() {
		Welcome_main main = home(app);
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		// Indices 0 and 1 both open Cate and differ only by cate_state; null marks the coupon
		// cell, which starts nothing.
		Class<?>[] targets = { Cate.class, Cate.class, SearchUi.class, MyCollect.class, Recently.class, MyTicket.class, null };
		for (int i = 0; i < targets.length; i++) {
			grid.performItemClick(null, i, 0);
			Intent intent = shadowOf(main).getNextStartedActivity();
			if (targets[i] == null) {
				assertNull(intent);
				continue;
			}
			assertEquals(targets[i].getName(), intent.getComponent().getClassName());
			if (i < 2)
				assertEquals(i, intent.getIntExtra("cate_state", -1));
		}
	}

	@Test
	public void homeSearchOpensSearchResultWithTheKey() {
		Welcome_main main = home(app);
		((EditText) main.findViewById(R.id.search_edit)).setText(" 饺子 ");
		main.findViewById(R.id.search_img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResult.class.getName(), intent.getComponent().getClassName());
		assertEquals("饺子", intent.getStringExtra("key"));
	}

	@Test
	public void backTwiceWithin800msExits() {
		Welcome_main main = home(app);
		// other keys, such as volume, are left to the system
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the toast. The second follows at once, well inside the 800 ms
		// window, and finishes the screen.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void rightSwipeOpensTheLeftMenu() {
		Welcome_main main = home(app);
		// A fling with positive dx is a right swipe; it starts Welcome_left for a result with
		// request code 0.
		fling(main, 200);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Welcome_left.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		assertTrue(started.intent.getBooleanExtra("WelcomeMainIsOncreate", false));
	}

	@Test
	public void httpErrorsReachTheCallerAsText() {
		// A thread-safe list, so callbacks can add answers while the test thread polls its size.
		final List<String> answers = new CopyOnWriteArrayList<String>();
		HttpCallBack callback = new HttpCallBack() {
			public void success(JSONArray complete) {
				answers.add("array");
			}

			public void success(JSONObject complete) {
				answers.add("object");
			}

			public void fail(String fail) {
				answers.add(fail);
			}
		};
		HttpEntrust http = new HttpEntrust(app);
		// Each call's answer is awaited before the next call, so the list order matches the call
		// order.
		http.doGetToObject("/merchants/detail/999", callback); // error envelope, HTTP 200
		waitFor(() -> answers.size() == 1);
		http.doGetToObject("/no/such", callback); // HTTP 404
		waitFor(() -> answers.size() == 2);
		// A host under .invalid never resolves, so this call fails at the network and yields the
		// fixed network message.
		System.setProperty("easyqueue.backend", "http://no-such-host.invalid");
		http.doGetToObject("/merchants/detail/1", callback);
		waitFor(() -> answers.size() == 3);
		// An error envelope and an HTTP error both arrive as "code:message"; a network failure
		// arrives as the fixed text.
		assertEquals(Arrays.asList("1004:商家不存在", "404:接口不存在: /no/such", "请检查您的网络环境，重启您的网络数据"), answers);
	}
}
