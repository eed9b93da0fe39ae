/*
 * Tests search, search results, favourites, recently viewed and the frame shared by these screens,
 * under Robolectric against the backend. A fixed position saved through UserController is the
 * precondition for the results and favourites lists, whose rows show distances from it. Each
 * screen is started with a null or explicit intent, and the next screen is found through the
 * intent it started, then built from that intent where its behaviour matters. Stored state carries
 * between screens within a test: the search history, favourites added through the backend, and the
 * recently viewed list.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.ui.Merchant;
import cc.belnotia.easyqueue.ui.MyCollect;
import cc.belnotia.easyqueue.ui.Recently;
import cc.belnotia.easyqueue.ui.SearchResult;
import cc.belnotia.easyqueue.ui.SearchUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchCollectTest extends BackendTestCase {

	/**
	 * Without a saved position, SearchResult toasts 定位失败 and shows no dialog, as
	 * resultsWithoutPositionOrMatchSayWhy checks.
	 */
	private void savePosition() {
		UserController uc = new UserController();
		uc.saveLongitude("116.4105", app);
		uc.saveLatitude("39.9145", app);
		uc.saveAddress("北京市 王府井大街", app);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of a list's rows, or for merchant rows their names. */
	@SuppressWarnings("unchecked")
	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Merchant rows are HashMaps read by "merchant_name", and word rows are plain Strings.
			// Any other item type fails the cast.
			r.add(o instanceof HashMap ? ((HashMap<String, String>) o).get("merchant_name") : (String) o);
		}
		return r;
	}

	private static SearchUi search(SearchUi ui, String word) {
		((EditText) ui.findViewById(R.id.search_edit)).setText(word);
		// The search runs only on the icon's click, after the word is set.
		ui.findViewById(R.id.search_img).performClick();
		return ui;
	}

	private static ListView words(SearchUi ui) {
		return (ListView) ui.findViewById(R.id.seach_listview);
	}

	private static int colour(View v) {
		// Only works while the tab's background is a ColorDrawable, which the tab switching must
		// keep.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	// ---- Job 1: search page

	@Test
	public void searchStoresTheWordAndOpensResults() {
		SearchUi ui = start(SearchUi.class, null);
		search(ui, " 朝阳 ");
		// The word is trimmed before it is stored and passed on as "key".
		assertEquals("朝阳", started(ui, SearchResult.class).getStringExtra("key"));
		SearchUi again = start(SearchUi.class, null);
		// A new search page reads the history stored by the first.
		assertEquals(l("朝阳"), rows(words(again)));
		words(again).performItemClick(null, 0, 0);
		assertEquals("朝阳", started(again, SearchResult.class).getStringExtra("key"));
	}

	@Test
	public void historyKeepsEachWordOnceNewestFirstAndIgnoresEmpty() {
		SearchUi ui = start(SearchUi.class, null);
		// search returns the page so calls chain. A repeated 饺子 is kept once and moves to the
		// front, giving 川菜 then 饺子 after reversal of insertion order.
		search(search(search(ui, "饺子"), "川菜"), "饺子");
		// Cleared first, so the null below is proof that the blank word started nothing.
		shadowOf(ui).clearNextStartedActivities();
		search(ui, "   ");
		assertNull(shadowOf(ui).getNextStartedActivity());
		assertEquals(l("川菜", "饺子"), rows(words(start(SearchUi.class, null))));
	}

	@Test
	public void hotTabListsHotWordsAndSwitchesColours() {
		SearchUi ui = start(SearchUi.class, null);
		int gray = ui.getResources().getColor(R.color.gray), lead = ui.getResources().getColor(R.color.lead);
		View history = ui.findViewById(R.id.history_search), hot = ui.findViewById(R.id.hot_search);
		hot.performClick();
		waitFor(() -> words(ui).getAdapter().getCount() > 0);
		assertEquals(l("烤鸭", "水煮鱼", "虾饺", "饺子", "日本料理", "西餐", "王府井", "三里屯"), rows(words(ui)));
		// The selected tab turns gray and the other lead. Picking a hot word leaves the history
		// list empty here.
		assertEquals(gray, colour(hot));
		assertEquals(lead, colour(history));
		words(ui).performItemClick(null, 1, 0);
		assertEquals("水煮鱼", started(ui, SearchResult.class).getStringExtra("key"));
		history.performClick();
		assertEquals(l(), rows(words(ui)));
		assertEquals(gray, colour(history));
		assertEquals(lead, colour(hot));
	}

	// ---- Job 2: results

	@Test
	public void resultsListMatchesWithDistanceAndOpenMerchant() {
		savePosition();
		SearchResult r = start(SearchResult.class, new Intent().putExtra("key", "朝阳"));
		ListView list = (ListView) r.findViewById(R.id.collect_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(l("粤港茶餐厅", "湘味人家", "樱花日本料理", "北京西餐厅"), rows(list));
		// A row shows the name, the cuisine and 人均 split by a tab, then the distance from the
		// saved position.
		assertEquals("粤港茶餐厅|粤菜\t人均:88|5.2km|", texts(list.getAdapter().getView(0, null, list)));
		list.performItemClick(null, 2, 0);
		Intent next = started(r, Merchant.class);
		// The clicked position goes as "option", and the whole result list goes as "select", so
		// merchantInfo.get(2) is the clicked merchant, id 6.
		assertEquals(2, next.getIntExtra("option", -1));
		assertEquals("6", ((DataSerializable) next.getSerializableExtra("select")).merchantInfo.get(2).get("id"));
	}

	@Test
	public void resultsWithoutPositionOrMatchSayWhy() {
		start(SearchResult.class, new Intent().putExtra("key", "朝阳"));
		assertEquals("定位失败,请检查网络环境或者重启应用", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		savePosition();
		start(SearchResult.class, new Intent().putExtra("key", "火锅"));
		waitForToast("没有搜索到商户信息！");
	}

	// ---- Job 3: favourites

	@Test
	public void favouritesListMarkedMerchantsAndReloadOnReturn() throws Exception {
		savePosition();
		ActivityController<MyCollect> c = Robolectric.buildActivity(MyCollect.class).setup();
		// the first list (empty) has come back
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		String user = backend.userIdForDevice(DEVICE_ID);
		call("/favorite/add", "user_id", user, "merchant_id", "1");
		call("/favorite/add", "user_id", user, "merchant_id", "3");
		ListView list = (ListView) c.get().findViewById(R.id.collect_list);
		// Pausing and resuming reloads the list, which picks up the favourites added through the
		// backend.
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(l("杭帮小馆", "粤港茶餐厅"), rows(list));
		assertEquals("杭帮小馆|浙江菜\t人均:68|662m|", texts(list.getAdapter().getView(0, null, list)));

		list.performItemClick(null, 0, 0);
		Merchant m = start(Merchant.class, started(c.get(), Merchant.class));
		// The collect button shows collection1 once the merchant page knows it is a favourite.
		// Tapping it then removes the favourite.
		waitFor(() -> shadowOf(m.findViewById(R.id.store_collect_btn).getBackground()).getCreatedFromResId() == R.drawable.collection1);
		m.findViewById(R.id.store_collect_btn).performClick();
		waitForToast("取消成功");
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(l("粤港茶餐厅"), rows(list));
	}

	@Test
	public void favouritesWithoutAUserIdSayWhyAndLeaveNoSpinner() {
		// An empty device id leaves the request without a user id. The server's complaint is
		// toasted, and the loading dialog must not stay.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");
		Robolectric.buildActivity(MyCollect.class).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("缺少参数: device_id"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- Job 4: recently viewed

	@Test
	public void recentlyListsOpenedMerchantsNewestFirst() {
		savePosition();
		SearchResult r = start(SearchResult.class, new Intent().putExtra("key", "朝阳"));
		ListView results = (ListView) r.findViewById(R.id.collect_list);
		waitFor(() -> results.getAdapter().getCount() > 0);
		// Opening results 0, 2 and 0 leaves two entries. The repeat of 0 moves it to the front
		// instead of adding a copy.
		for (int i : new int[] { 0, 2, 0 }) {
			results.performItemClick(null, i, 0);
			start(Merchant.class, started(r, Merchant.class));
		}
		Recently recent = start(Recently.class, null);
		ListView list = (ListView) recent.findViewById(R.id.recently_list);
		assertEquals(l("粤港茶餐厅", "樱花日本料理"), rows(list));
		list.performItemClick(null, 1, 0);
		Intent next = started(recent, Merchant.class);
		// Index 1 is 樱花日本料理, whose id is 6.
		assertEquals("6", ((DataSerializable) next.getSerializableExtra("select")).merchantInfo.get(1).get("id"));
	}

	// ---- Job 5: title, swipe, ads

	@Test
	public void eachScreenShowsAdsSwipesToMenuAndClosesByTitle() {
		savePosition();
		// Marks the guide as seen, and empties the shared ad list so the wait below sees a fresh
		// fetch of 3 ads.
		new UserController().saveIsGuideInSharedPreference(app, true);
		UserController.adViewInfo = new ArrayList<HashMap<String, String>>();
		Welcome_main main = start(Welcome_main.class, null);
		waitFor(() -> UserController.adViewInfo.size() == 3);
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		List<Activity> screens = new ArrayList<Activity>();
		for (Class<?> cls : new Class<?>[] { SearchUi.class, MyCollect.class, Recently.class }) {
			// Grid items 2, 3 and 4 open SearchUi, MyCollect and Recently in turn.
			grid.performItemClick(null, screens.size() + 2, 0);
			screens.add(start(cls.asSubclass(Activity.class), started(main, cls)));
		}
		screens.add(start(SearchResult.class, started(search((SearchUi) screens.get(0), "川菜"), SearchResult.class)));
		for (Activity a : screens) {
			assertEquals(a.toString(), 3, ((ViewPager) a.findViewById(R.id.ad_pager)).getAdapter().getCount());
			// A right fling of 240 opens the left menu on each screen, and the title's left button
			// finishes it.
			fling((EasyQueueActivity) a, 240);
			started(a, Welcome_left.class);
			a.findViewById(R.id.title_left_btn).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
