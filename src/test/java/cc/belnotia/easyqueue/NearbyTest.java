/*
 * Drives the nearby-merchant screens under Robolectric against the backend that BackendTestCase
 * provides: the location fix NoticeService stores, the Cate list with its paging footer and filter
 * popups, the booking-area filter, the title buttons, the MapMode overlays and bubble, and the ad
 * banner and swipe reached from Welcome_main. Most tests start with openCate, which stores a fixed
 * position through UserController and then waits for the first page. The helpers read rows through
 * the list adapter, whose last item is always the footer button. reload blanks that footer before
 * an action so the following wait can only end on the new load.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.service.NoticeService;
import cc.belnotia.easyqueue.ui.Cate;
import cc.belnotia.easyqueue.ui.MapMode;
import cc.belnotia.easyqueue.ui.Merchant;

import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import replacement.ReplacementBackend;

public class NearbyTest extends BackendTestCase {
	/**
	 * The fixed position savePosition stores; nearbyListShowsRowsPagesAndOpensMerchant expects it
	 * back unchanged as the my_location extra handed to Merchant.
	 */
	private static final double LON = 116.4105, LAT = 39.9145;

	@After
	public void clearLocation() {
		// System properties are shared by the whole JVM, so a fix set by one test would otherwise
		// reach the service in the next one.
		System.clearProperty("easyqueue.location");
	}

	/** Saves a position as NoticeServiceManage does (raw and converted alike here). */
	private void savePosition() {
		UserController uc = new UserController();
		uc.saveRawLongitude(String.valueOf(LON), app);
		uc.saveRawLatitude(String.valueOf(LAT), app);
		uc.saveLongitude(String.valueOf(LON), app);
		uc.saveLatitude(String.valueOf(LAT), app);
		uc.saveAddress("北京市 王府井大街", app);
	}

	/**
	 * state becomes the cate_state extra: the tests use 0 for the nearby list and 1 for the
	 * booking list. The method returns only once at least one merchant row is shown, so callers
	 * always start from a loaded first page.
	 */
	private Cate openCate(int state) {
		savePosition();
		Intent intent = new Intent(app, Cate.class).putExtra("cate_state", state);
		Cate cate = Robolectric.buildActivity(Cate.class, intent).setup().get();
		waitFor(() -> names(cate).size() > 0);
		return cate;
	}

	private static ListView list(Cate cate) {
		return (ListView) cate.findViewById(R.id.nearby_cate_listview);
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(Cate cate) {
		ListView list = list(cate);
		List<String> r = new ArrayList<String>();
		// Stops one short of the count because the last adapter item is the footer button, not a
		// merchant row; each real row is a HashMap read by its merchant_name key.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			r.add(((HashMap<String, String>) list.getAdapter().getItem(i)).get("merchant_name"));
		return r;
	}

	private static Button more(Cate cate) {
		ListView list = list(cate);
		// reload writes the text through one call and reads it back through later calls, so it
		// relies on every call reaching the same footer Button.
		return (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Opens the popup of a tab button and returns what it shows. */
	private static View popup(Cate cate, int button) {
		cate.findViewById(button).performClick();
		// Takes the latest popup window the application recorded, so it must run straight after
		// the click and before any other popup opens.
		return shadowOf((android.app.Application) cate.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks a row of the popup list of a tab button and waits for the reloaded list. */
	private static List<String> pick(Cate cate, int button, int position) {
		// The content is cast to ListView, so this suits only the cuisine and sort popups and the
		// booking-area popup; the nearby range popup holds scope buttons instead and goes through
		// popup and reload directly.
		ListView pop = (ListView) popup(cate, button);
		return reload(cate, () -> pop.performItemClick(null, position, 0));
	}

	private static List<String> reload(Cate cate, Runnable action) {
		// Without blanking, the footer text left by the previous load would end the wait at once
		// and the old rows would be read.
		more(cate).setText("");
		action.run();
		// Done means the footer shows text again and that text is not the in-progress caption,
		// which covers both the more label and the no-merchants label.
		waitFor(() -> more(cate).getText().length() > 0 && !"加载中...".contentEquals(more(cate).getText()));
		return names(cate);
	}

	private static void tap(MapView map, Point p) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at one point 50 ms apart, with no movement in between, so the map receives a
		// plain tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static Point markerPixel(MapView map, int index) {
		// Assumes the merchant ItemizedOverlay is the last overlay: in the list map it follows the
		// MyLocationOverlay at index 0. The item's geo point is turned into screen pixels, and the
		// tap lands 10 px above that point.
		ItemizedOverlay<?> items = (ItemizedOverlay<?>) map.getOverlays().get(map.getOverlays().size() - 1);
		Point p = map.toPixels(items.getItem(index).getPoint(), null);
		p.offset(0, -10);
		return p;
	}

	// ---- Job 1: location

	@Test
	public void serviceSavesAddressAndConvertedPosition() {
		// the service's queue and booking polls are not this job's: their ticks do nothing
		UserController.saveIsStopQueueNotice(true, app);
		UserController.saveIsStopBookNotice(true, app);
		// Fields in order: longitude, latitude, city, district, street. The expected address is
		// the city and street joined by one space.
		System.setProperty("easyqueue.location", "116.404,39.915,北京市,东城区,王府井大街");
		Robolectric.buildService(NoticeService.class, new Intent(app, NoticeService.class)).create().startCommand(0, 1);
		// The stored latitude reads "0.0" until the first fix is saved, so this waits for the
		// service's first fix.
		waitFor(() -> !"0.0".equals(UserController.getLatitude(app)));
		UserController uc = new UserController();
		assertEquals("北京市 王府井大街", uc.getAddress(app));
		assertEquals("116.404", uc.getRawLongitude(app));
		// The raw longitude is kept as given; the stored pair must equal what bd09ToGcj02 returns
		// for the fix, with element 0 the longitude and element 1 the latitude.
		double[] g = ReplacementBackend.bd09ToGcj02(116.404, 39.915);
		assertEquals(String.valueOf(g[0]), UserController.getLongitude(app));
		assertEquals(String.valueOf(g[1]), UserController.getLatitude(app));
	}

	/**
	 * The address falls back step by step: with an empty street it becomes city plus district, and
	 * with district and street both empty it becomes the city alone. A fix with no city or a zero
	 * coordinate leaves the last stored position untouched.
	 */
	@Test
	public void addressFallsBackToDistrictThenCityAndBadFixesAreDropped() {
		UserController.saveIsStopQueueNotice(true, app);
		UserController.saveIsStopBookNotice(true, app);
		UserController uc = new UserController();
		System.setProperty("easyqueue.location", "116.404,39.915,北京市,东城区,");
		Robolectric.buildService(NoticeService.class, new Intent(app, NoticeService.class)).create().startCommand(0, 1);
		idle();
		assertEquals("北京市 东城区", uc.getAddress(app));
		System.setProperty("easyqueue.location", "116.41,39.92,北京市,,");
		// Moving the main looper on 3 seconds lets the service take the next fix, here the one
		// with only a city.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("北京市", uc.getAddress(app));
		// The raw longitude changed from 116.404 to 116.41 as well, so the whole second fix was
		// accepted and not just its address.
		assertEquals("116.41", uc.getRawLongitude(app));
		// no city, or a zero coordinate: the last position stays
		System.setProperty("easyqueue.location", "116.5,39.95,,,");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Longitude 0 with a city present is still dropped: the checks below find the previous
		// fix's values.
		System.setProperty("easyqueue.location", "0,39.95,上海市,,");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("北京市", uc.getAddress(app));
		assertEquals("116.41", uc.getRawLongitude(app));
	}

	// ---- Job 2: nearby list

	@Test
	public void nearbyListShowsRowsPagesAndOpensMerchant() {
		Cate cate = openCate(0);
		// The location label is a fixed prefix followed by the address savePosition stored.
		assertEquals("您现在的位置：北京市 王府井大街", text(cate, R.id.my_location_tv));
		assertEquals(l("杭帮小馆", "蜀香川菜馆", "粤港茶餐厅", "湘味人家", "老东北饺子馆"), names(cate));
		ListView list = list(cate);
		View row = list.getAdapter().getView(0, null, list);
		// The row's texts are joined with "|": name, cuisine with the per-person price after a
		// tab, then the distance.
		assertEquals("杭帮小馆|浙江菜\t人均:68|662m|", texts(row));
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating2)).getRating(), 0.01);
		ImageView img = (ImageView) row.findViewById(R.id.nearby_img);
		// The picture arrives asynchronously; the wait ends once the shown bitmap is 150 px wide.
		waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 150);

		more(cate).performClick();
		// The second page adds three rows, 5 + 3 = 8, and the footer goes back to its more label.
		waitFor(() -> names(cate).size() == 8);
		assertEquals("更多", more(cate).getText().toString());
		// no next page: the footer says so, and the list stays
		more(cate).performClick();
		waitFor(() -> "附近没有商家".contentEquals(more(cate).getText()));
		assertEquals(8, names(cate).size());

		// Clicking position 1 sends the cate_state, option = 1, the whole loaded list as select
		// (so the row is found at index option), and the saved position as longitude then
		// latitude.
		list.performItemClick(null, 1, 0);
		Intent next = started(cate, Merchant.class);
		assertEquals(0, next.getIntExtra("cate_state", -1));
		assertEquals(1, next.getIntExtra("option", -1));
		assertEquals("蜀香川菜馆", ((DataSerializable) next.getSerializableExtra("select")).merchantInfo.get(1).get("merchant_name"));
		assertArrayEquals(new double[] { LON, LAT }, next.getDoubleArrayExtra("my_location"), 1e-9);
	}

	/**
	 * The cuisine popup has 10 entries. Each pick reloads from the first page and the button takes
	 * the chosen label. Entry 9 matches nobody, which leaves an empty list with the no-merchants
	 * footer, and entry 0 brings back the unfiltered five rows.
	 */
	@Test
	public void cuisineFilterReloadsFirstPage() {
		Cate cate = openCate(0);
		ListView pop = (ListView) popup(cate, R.id.cate_btn);
		assertEquals(10, pop.getAdapter().getCount());
		assertEquals(l("蜀香川菜馆"), pick(cate, R.id.cate_btn, 2));
		assertEquals("川菜", text(cate, R.id.cate_btn));
		assertEquals(l(), pick(cate, R.id.cate_btn, 9));
		assertEquals("附近没有商家", more(cate).getText().toString());
		assertEquals(5, pick(cate, R.id.cate_btn, 0).size());
	}

	/**
	 * Each sort choice reloads the first page in its own order; choice 1 is the distance sort,
	 * checked through the label the button takes on.
	 */
	@Test
	public void sortPopupOrdersTheList() {
		Cate cate = openCate(0);
		assertEquals(l("老东北饺子馆", "杭帮小馆", "蜀香川菜馆", "首尔烤肉", "樱花日本料理"), pick(cate, R.id.cate_sort_btn, 1));
		assertEquals("距离排序", text(cate, R.id.cate_sort_btn));
		assertEquals(l("老东北饺子馆", "湘味人家", "杭帮小馆", "蜀香川菜馆", "粤港茶餐厅"), pick(cate, R.id.cate_sort_btn, 2));
		assertEquals(l("樱花日本料理", "粤港茶餐厅", "杭帮小馆", "北京西餐厅", "首尔烤肉"), pick(cate, R.id.cate_sort_btn, 3));
		assertEquals(l("老东北饺子馆", "蜀香川菜馆", "粤港茶餐厅", "首尔烤肉", "杭帮小馆"), pick(cate, R.id.cate_sort_btn, 4));
	}

	/**
	 * The range scopes narrow by distance. At 500 m only one merchant is left, so 杭帮小馆, at 662 m
	 * in the nearby list, drops out. scope_2 takes it back in, and scope_4 restores the whole-city
	 * label together with the unfiltered five rows.
	 */
	@Test
	public void rangePopupLimitsTheDistance() {
		Cate cate = openCate(0);
		Button range = (Button) cate.findViewById(R.id.cate_range_btn);
		assertEquals("全城", range.getText().toString());
		View scope = popup(cate, R.id.cate_range_btn);
		assertEquals(l("老东北饺子馆"), reload(cate, () -> scope.findViewById(R.id.scope_1).performClick()));
		assertEquals("500m", range.getText().toString());
		assertEquals(l("杭帮小馆", "老东北饺子馆"), reload(cate, () -> scope.findViewById(R.id.scope_2).performClick()));
		assertEquals(5, reload(cate, () -> scope.findViewById(R.id.scope_4).performClick()).size());
		assertEquals("全城", range.getText().toString());
	}

	// ---- Job 3: booking list

	@Test
	public void bookingListFiltersByBusinessArea() {
		Cate cate = openCate(1);
		ListView areas = (ListView) popup(cate, R.id.cate_range_btn);
		// The business areas are loaded after the popup opens, so the adapter may still be unset
		// when the click returns.
		waitFor(() -> areas.getAdapter() != null);
		assertEquals(5, areas.getAdapter().getCount());
		// Entry 0 is the catch-all area; picking entry 1 reloads the list with that area's two
		// merchants and relabels the button.
		assertEquals("全部商区", areas.getAdapter().getItem(0));
		assertEquals("王府井", areas.getAdapter().getItem(1));
		assertEquals(l("杭帮小馆", "老东北饺子馆"), reload(cate, () -> areas.performItemClick(null, 1, 0)));
		assertEquals("王府井", text(cate, R.id.cate_range_btn));
		list(cate).performItemClick(null, 1, 0);
		Intent next = started(cate, Merchant.class);
		// The booking list passes cate_state 1 on, and option 1 points at the second row of the
		// filtered list.
		assertEquals(1, next.getIntExtra("cate_state", -1));
		assertEquals("老东北饺子馆", ((DataSerializable) next.getSerializableExtra("select")).merchantInfo.get(1).get("merchant_name"));
	}

	// ---- Job 4: title

	@Test
	public void titleHomeClosesAndMapButtonOpensMapWithLoadedMerchants() {
		Cate cate = openCate(0);
		// A second page is loaded first so the check below proves the map gets every loaded row,
		// 8, and not only the first page.
		more(cate).performClick();
		waitFor(() -> names(cate).size() == 8);
		Button mapBtn = (Button) cate.findViewById(R.id.title_right_btn);
		assertEquals("地图模式", mapBtn.getText().toString());
		mapBtn.performClick();
		Intent next = started(cate, MapMode.class);
		assertEquals("merchant_list_map", next.getStringExtra("map_mode"));
		assertEquals(8, ((DataSerializable) next.getSerializableExtra("merchant_content")).merchantInfo.size());
		// The left title button finishes Cate.
		cate.findViewById(R.id.title_left_btn).performClick();
		assertTrue(cate.isFinishing());
	}

	// ---- Job 5: map

	private ActivityController<MapMode> mapOpened;

	/**
	 * Follows the real path, Cate's map button to the started intent, and keeps the controller in
	 * mapOpened so a test can destroy the screen later.
	 */
	private MapMode openMapFromCate() {
		Cate cate = openCate(0);
		cate.findViewById(R.id.title_right_btn).performClick();
		mapOpened = Robolectric.buildActivity(MapMode.class, shadowOf(cate).getNextStartedActivity()).setup();
		return mapOpened.get();
	}

	@Test
	public void listMapBubbleShowsQueueNumbersInTurnAndOpensMerchant() {
		MapMode map = openMapFromCate();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		assertTrue(view.getOverlays().get(0) instanceof MyLocationOverlay);
		assertTrue(((MyLocationOverlay) view.getOverlays().get(0)).isMyLocationEnabled());
		// This Cate loaded only its first page, so the intent carries five merchants and the
		// marker overlay has five items.
		assertEquals(5, ((ItemizedOverlay<?>) view.getOverlays().get(1)).size());

		tap(view, markerPixel(view, 0));
		View bubble = map.findViewById(R.id.pop_content_layout);
		String shown = texts((View) bubble.getParent());
		// The bubble's outer layout shows the name and address of the tapped merchant, marker 0
		// being the first row.
		assertTrue(shown, shown.contains("杭帮小馆|") && shown.contains("地址：北京市东城区王府井大街88号|"));
		// merchant 1, type A: number 2 called, number 3 the last taken (data.json)
		waitFor(() -> texts(bubble).contains("目前叫号：A2|已出号码：A3|"));
		// After the type A numbers, the same bubble moves on to type B, which nobody has been
		// called for yet, so both lines must appear in turn.
		waitFor(() -> texts(bubble).contains("目前叫号：暂无叫号|已出号码：B1|"));

		((View) bubble.getParent()).performClick();
		Intent next = started(map, Merchant.class);
		// The option extra indexes the select list, so it must point at the tapped merchant.
		assertEquals("杭帮小馆", ((DataSerializable) next.getSerializableExtra("select")).merchantInfo.get(next.getIntExtra("option", -1)).get("merchant_name"));

		Point away = markerPixel(view, 0);
		// 200 px below the marker hits no item, and such a tap hides the bubble.
		away.offset(0, 200);
		tap(view, away);
		assertEquals(View.GONE, ((View) bubble.getParent()).getVisibility());
		// a bubble left open stops its timer when the screen goes
		tap(view, markerPixel(view, 1));
		waitFor(() -> texts(bubble).matches(".*已出号码：[^|]+\\|.*"));
		// Counted after the bubble for marker 1 has shown a number, so its timer is running and is
		// included.
		long timers = timers();
		mapOpened.destroy();
		waitFor(() -> timers() == timers - 1);
	}

	/**
	 * From the list map the right title button finishes the screen. A Merchant screen's address
	 * row opens the single-merchant map, which has just one overlay whose only item carries the
	 * merchant's name. The left title button and back both close it; back is tried on a fresh
	 * instance because the first is already finishing.
	 */
	@Test
	public void singleMapFromMerchantShowsOneMarkerAndTitleAndBackClose() {
		MapMode list = openMapFromCate();
		list.findViewById(R.id.title_right_btn).performClick();
		assertTrue(list.isFinishing());
		Cate cate = openCate(0);
		list(cate).performItemClick(null, 0, 0);
		Merchant merchant = Robolectric.buildActivity(Merchant.class, shadowOf(cate).getNextStartedActivity()).setup().get();
		// The Merchant screen builds its address row only after its data has loaded.
		waitFor(() -> merchant.findViewById(R.id.ticket_address_layout) != null);
		merchant.findViewById(R.id.ticket_address_layout).performClick();
		Intent intent = shadowOf(merchant).getNextStartedActivity();
		assertEquals("merchant_map", intent.getStringExtra("map_mode"));
		MapMode map = Robolectric.buildActivity(MapMode.class, intent).setup().get();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		assertEquals(1, view.getOverlays().size());
		assertEquals("杭帮小馆", ((ItemizedOverlay<?>) view.getOverlays().get(0)).getItem(0).getTitle());
		map.findViewById(R.id.title_left_btn).performClick();
		assertTrue(map.isFinishing());
		MapMode again = Robolectric.buildActivity(MapMode.class, intent).setup().get();
		back(again);
		assertTrue(again.isFinishing());
	}

	// ---- Job 6: swipe and ad banner

	@Test
	public void cateFromHomeShowsAdsAndSwipeOpensLeftMenu() {
		savePosition();
		new UserController().saveIsGuideInSharedPreference(app, true);
		// adViewInfo is static, so it is reset to an empty list; only then can the wait below see
		// this launch's three ads and not ones left by an earlier test.
		UserController.adViewInfo = new ArrayList<HashMap<String, String>>();
		Welcome_main main = Robolectric.buildActivity(Welcome_main.class).setup().get();
		waitFor(() -> UserController.adViewInfo.size() == 3);
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		// Grid entry 0 starts Cate in nearby-list mode.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("cate_state", -1));
		Cate cate = Robolectric.buildActivity(Cate.class, intent).setup().get();
		ViewPager ads = (ViewPager) cate.findViewById(R.id.ad_pager);
		assertEquals(3, ads.getAdapter().getCount());
		// The 240 px fling across Cate opens the Welcome_left menu.
		fling(cate, 240);
		started(cate, Welcome_left.class);
	}
}
