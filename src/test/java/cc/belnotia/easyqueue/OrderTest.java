/*
 * Drives the ordering screens under Robolectric against the backend, reached over HTTP. A ticket
 * is made through the backend, the menu is built from intent extras, and every hop between screens
 * goes the way a device carries it: the started intent is parceled, the next screen is built from
 * it, and a finished screen's result is parceled back. The helpers read state only through views:
 * row counters, texts, the latest dialog, toasts, and the type popup, which is found among the
 * window roots. Calls must follow screen order. A result is handed back only after its screen is
 * finishing, and a peeked started intent is consumed before the next one is read.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cc.belnotia.easyqueue.adapter.FoodTypeAdapter;
import cc.belnotia.easyqueue.ui.Comment;
import cc.belnotia.easyqueue.ui.ConfirmOrder;
import cc.belnotia.easyqueue.ui.MyCarte;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.ui.Recommend;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.ChangeScoreView;
import cc.belnotia.easyqueue.view.CircleProgress;

/** Ordering dishes (issue 7): the menu (Recommend), the dish page (Comment), ConfirmOrder and MyCarte. */
public class OrderTest extends BackendTestCase {

	// ---- the backend over HTTP, as the wait view's flow fills it

	/** A waiting ticket of this device's user at merchant 1 (杭帮小馆). */
	private JSONObject ticket() throws Exception {
		// Posts a two-person ticket for the device's user and returns its "data" object; the tests
		// read its "id", "queue_num" and "user_id".
		return call("/queue/add", "user_phone", "13900000000", "user_id", userId(), "merchant_id", "1", "user_name", "赵先生",
				"notice_remark", "2", "seat_remark", "[0,0,0]", "user_count", "2").getJSONObject("data");
	}

	// ---- the screens

	/** The menu as the wait view opens it for a ticket, or (t null) as the ticket grid opens it to browse. */
	private Recommend menu(JSONObject t) throws Exception {
		// The merchant extras are always set. Only the ticket extras put the menu in ordering
		// mode, with the ticket bar and 点菜, as ticketBarShowsMyNumberAndTheNumberCalled checks on
		// the browse copy.
		Intent i = new Intent(app, Recommend.class).putExtra("merchant_id", "1").putExtra("merchant_name", "杭帮小馆");
		if (t != null)
			i.putExtra("user_phone", "13900000000").putExtra("queue_id", t.getString("id")).putExtra("queue_num", t.getString("queue_num"));
		else
			i.putExtra("isOrder", false);
		return loaded(Robolectric.buildActivity(Recommend.class, i).setup().get());
	}

	private static Recommend loaded(Recommend r) {
		// The menu loads its first page asynchronously, so rows must not be read before the grid
		// holds the full first page of 20 dishes that these tests rely on.
		waitFor(() -> grid(r).getAdapter().getCount() == 20);
		return r;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.order_gridview);
	}

	/** A visible row of a grid or list, by adapter position. */
	private static View row(AbsListView l, int position) {
		idle();
		// getChildAt takes an index among the rows laid out now, not an adapter position. If rows
		// 18 to 24 are on screen, position 20 is child 2. A position off screen gives null, and
		// idle() first lets pending layout run.
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	private static String counter(View row) {
		View score = row.findViewById(R.id.dish_changeScore);
		// A ChangeScoreView that is not shown reads as "hidden", which the tests treat as a count
		// of 0 on that dish.
		return score.isShown() ? ((TextView) score.findViewById(R.id.num)).getText().toString() : "hidden";
	}

	/** An intent as it reaches the other screen on a device: through a parcel (Serializable extras are copied). */
	private static Intent parcel(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// The parcel must be rewound after writing, or createFromParcel would start reading at its
		// end.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		// Without the test's class loader, app-defined Serializable extras such as
		// DataSerializable could not be resolved when the copy's extras are read.
		copy.setExtrasClassLoader(OrderTest.class.getClassLoader());
		return copy;
	}

	private static <T extends Activity> T open(Activity from, Class<T> c) {
		// The next screen is built from a parceled copy of the intent that from started for c, not
		// from the original object.
		return Robolectric.buildActivity(c, parcel(started(from, c))).setup().get();
	}

	private static Comment tapDish(Recommend r, int position) {
		// The real row view is passed so the grid's item listener gets the same arguments as a
		// finger tap.
		grid(r).performItemClick(row(grid(r), position), position, 0);
		Comment c = open(r, Comment.class);
		idle();
		return c;
	}

	/** Hands a finished screen's result back to the one that started it. */
	private static void handBack(Activity from, Activity to) {
		// The request intent names from's class, so Robolectric can match it to the intent
		// recorded by startActivityForResult and recover the request code; the result intent is
		// parceled like any other hop.
		shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
				parcel(shadowOf(from).getResultIntent()));
		idle();
	}

	/** Chooses one of a dish the way a user does: tap it, 确定 on its page. */
	private static void choose(Recommend r, int position) {
		Comment c = tapDish(r, position);
		c.findViewById(R.id.dish_confirm).performClick();
		// Confirming finishes the dish page asynchronously, and handing back earlier would deliver
		// a result that is not yet set.
		waitFor(c::isFinishing);
		handBack(c, r);
	}

	/** 点菜 in the title; the dish total it hands to ConfirmOrder, or -1 if it opens nothing. */
	private static int order(Recommend r) {
		r.findViewById(R.id.title_right_btn).performClick();
		// peek does not consume the started intent, so a later order() on the same menu sees it
		// again unless the test first calls getNextStartedActivity, as some tests do.
		Intent i = shadowOf(r).peekNextStartedActivity();
		// Gives -1 both when nothing started and when the started intent has no "num" extra.
		return i == null ? -1 : i.getIntExtra("num", -1);
	}

	/** The type popup's list, once it shows. */
	private static ListView types() {
		waitFor(() -> typePopup() != null);
		return typePopup();
	}

	/** The type popup's list while it shows, else null. */
	private static ListView typePopup() {
		// The popup lives in its own window, outside the activity's view tree, so every root known
		// to WindowManagerGlobal is searched. The FoodTypeAdapter check tells its list apart from
		// other lists, and isShown drops a dismissed popup.
		idle();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View v = g.getRootView(name);
			ListView l = find(v, ListView.class);
			if (l != null && l.getAdapter() instanceof FoodTypeAdapter && v.isShown())
				return l;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(View v, Class<T> c) {
		// Searches depth-first in pre-order, v included, and returns the first match.
		if (c.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Scrolls a grid to its last item, as a finger leaving it there. */
	private static void scrollToEnd(GridView g) {
		// setSelection alone reports no scroll state change. The listener the menu registered is
		// therefore taken by reflection and told the scroll came to rest, which is what makes the
		// menu ask for the next page.
		g.setSelection(g.getAdapter().getCount() - 1);
		idle();
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(g, "mOnScrollListener")).onScrollStateChanged(g,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null once the latest dialog is dismissed, so tests can check that no confirmation
		// is showing.
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.content)).getText().toString() : null;
	}

	/** The progress dialog shown with this text, or null if none has shown. */
	private static Dialog progress(String text) {
		// Looks through every dialog ever shown, so a progress dialog is still found after it is
		// dismissed; confirmEditsRowsAndSubmitsTheEditedOrder relies on this to check that it
		// closed.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof CircleProgress && text.equals(((TextView) d.findViewById(R.id.progress_tv)).getText().toString()))
				return d;
		return null;
	}

	private static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	// ---- the jobs

	@Test
	public void menuListsDishesPagesAndFiltersByType() throws Exception {
		// A ticket is used so the menu opens in ordering mode, as the wait view opens it.
		Recommend r = menu(ticket());
		View first = row(grid(r), 0);
		assertTrue(texts(first), texts(first).startsWith("西湖醋鱼|￥68|"));
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.rating1)).getRating(), 0);
		waitFor(() -> ((ImageView) row(grid(r), 0).findViewById(R.id.order_img)).getDrawable() instanceof BitmapDrawable);
		// a full page of 20 asks for the next when scrolled to the end; the short page 2 ends the paging
		assertTrue(r.findViewById(R.id.more_btn).isShown());
		// a next page that fails (no network) is asked again by the next scroll to the end
		ShadowToast.reset();
		// The backend address is read from this property, so pointing it at a host that cannot
		// resolve makes the next page request fail. It must be restored before the second scroll.
		System.setProperty("easyqueue.backend", "http://no-such-host.invalid");
		scrollToEnd(grid(r));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.setProperty("easyqueue.backend", backend.url());
		scrollToEnd(grid(r));
		// 25 is the 20 dishes of page 1 plus the 5 of the short page 2, which ends the paging, so
		// more_btn hides.
		waitFor(() -> grid(r).getAdapter().getCount() == 25);
		assertFalse(r.findViewById(R.id.more_btn).isShown());
		// the type popup opens by itself once the types are in; a type reloads page 1 of that type
		ListView types = types();
		assertEquals("全部菜系|招牌热菜|凉菜|汤羹|主食点心|饮品", names(types));
		// Position 2 is 凉菜 in the order just asserted, with 全部菜系 at 0; choosing it replaces the
		// grid with that type's 5 dishes.
		types.performItemClick(null, 2, 0);
		waitFor(() -> grid(r).getAdapter().getCount() == 5);
		assertEquals("凉菜", text(r, R.id.title_tv));
		// Scrolls back to the top so row 0 is the type's first dish and not a leftover scroll
		// offset.
		grid(r).setSelection(0);
		assertTrue(texts(row(grid(r), 0)).startsWith("白斩鸡|￥38|"));
		assertNull(typePopup());
		r.findViewById(R.id.choice_btn_up).performClick();
		assertTrue(typePopup() != null);
	}

	private static String names(ListView types) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < types.getAdapter().getCount(); i++)
			sb.append(i > 0 ? "|" : "").append(((java.util.Map<?, ?>) types.getAdapter().getItem(i)).get("type_name"));
		return sb.toString();
	}

	@Test
	public void ticketBarShowsMyNumberAndTheNumberCalled() throws Exception {
		JSONObject t = ticket();
		Recommend r = menu(t);
		waitFor(() -> text(r, R.id.now_ticket).equals("A2"));
		assertEquals(t.getString("queue_num"), text(r, R.id.my_ticket));
		// Moves queue A of merchant 1 on; the bar shows the new number only after ticket_update is
		// tapped.
		String called = backend.callNext("1", "A");
		r.findViewById(R.id.ticket_update).performClick();
		waitFor(() -> text(r, R.id.now_ticket).equals(called));
		// opened to browse: no ticket bar, no 点菜, a tap on a dish opens nothing
		Recommend browse = menu(null);
		assertFalse(browse.findViewById(R.id.order_tab_layout2).isShown());
		assertFalse(browse.findViewById(R.id.title_right_btn).isShown());
		grid(browse).performItemClick(row(grid(browse), 0), 0, 0);
		// No screen was started at all, not merely no Comment screen.
		assertNull(shadowOf(browse).getNextStartedActivity());
	}

	@Test
	public void plusAndMinusChangeTheCountAndTheTotal() throws Exception {
		Recommend r = menu(ticket());
		// Before any choice, dish 0 has no counter.
		assertEquals("hidden", counter(row(grid(r), 0)));
		choose(r, 0);
		choose(r, 1);
		assertEquals("1", counter(row(grid(r), 0)));
		// Dish 1, chosen once, goes to 2 with +, so the total is 1 + 2 = 3.
		row(grid(r), 1).findViewById(R.id.add).performClick();
		assertEquals("2", counter(row(grid(r), 1)));
		assertEquals(3, order(r));
		// Consumes the intent peeked by order() so the next order() reads only its own.
		shadowOf(r).getNextStartedActivity();
		// Dish 0 goes from 1 to 0, which hides its counter and drops the total to 0 + 2 = 2.
		row(grid(r), 0).findViewById(R.id.lessen).performClick();
		assertEquals("hidden", counter(row(grid(r), 0)));
		assertEquals(2, order(r));
	}

	@Test
	public void aCounterMadeWithANumberShowsItAndCountsOnFromIt() {
		// The counter shows the third argument, 3, and + counts on from it to 4.
		ChangeScoreView score = new ChangeScoreView(app, 2, 3);
		assertEquals("3", ((TextView) score.findViewById(R.id.num)).getText().toString());
		score.changeNum(n -> {});
		score.findViewById(R.id.add).performClick();
		assertEquals(4, score.getNum());
	}

	@Test
	public void dishPageShowsTheDishAndItsCommentsSwipesAndHandsTheCountBack() throws Exception {
		Recommend r = menu(ticket());
		Comment c = tapDish(r, 0);
		// Comments load asynchronously, so the page is read only once one of them shows.
		waitFor(() -> texts(c.getWindow().getDecorView()).contains("酸甜适中，鱼肉很嫩。"));
		String shown = texts(c.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("杭帮小馆|所有评论(2条)|西湖醋鱼|￥68|数量:|1|确定|小王|"));
		assertTrue(shown, shown.contains("|张三|") && shown.contains("|鱼很新鲜。|"));
		assertEquals(4.5f, ((RatingBar) c.findViewById(R.id.rating1)).getRating(), 0);
		ListView comments = (ListView) c.findViewById(R.id.comment_dish_list);
		assertEquals(5f, ((RatingBar) row(comments, 0).findViewById(R.id.rating1)).getRating(), 0);
		waitFor(() -> ((ImageView) c.findViewById(R.id.dish_img)).getDrawable() instanceof BitmapDrawable);
		// a left swipe shows the next dish, a right swipe the one before
		fling(c, -300);
		waitFor(() -> texts(c.getWindow().getDecorView()).contains("肥而不腻，入口即化。"));
		assertEquals("东坡肉", text(c, R.id.dish_name));
		fling(c, 300);
		waitFor(() -> texts(c.getWindow().getDecorView()).contains("鱼很新鲜。"));
		assertEquals("西湖醋鱼", text(c, R.id.dish_name));
		// closing (back) hands the count back to the menu
		back(c);
		waitFor(c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		handBack(c, r);
		assertEquals("1", counter(row(grid(r), 0)));
		assertEquals(1, order(r));
		// lowered to 0 on its page, the dish leaves the order
		shadowOf(r).getNextStartedActivity();
		Comment again = tapDish(r, 0);
		// The page's count goes from 1 to 0. After 确定 the dish leaves the order, so 点菜 opens
		// nothing and order() gives -1.
		again.findViewById(R.id.lessen).performClick();
		again.findViewById(R.id.dish_confirm).performClick();
		waitFor(again::isFinishing);
		handBack(again, r);
		assertEquals(-1, order(r));
	}

	@Test
	public void orderNeedsADishAndBackAsksFirst() throws Exception {
		Recommend r = menu(ticket());
		assertEquals(-1, order(r));
		// With no dish chosen, 点菜 only toasts and starts nothing.
		assertEquals("数量为0,请点菜", ShadowToast.getTextOfLatestToast());
		choose(r, 1);
		assertEquals(1, order(r));
		ConfirmOrder o = open(r, ConfirmOrder.class);
		assertEquals("1", text(o, R.id.dish_num));
		// The menu still exists beside ConfirmOrder. Back on it first asks, and it finishes only
		// after btnOK.
		back(r);
		assertEquals("您的菜单未提交，返回将清空数据。\n确定离开当前页面？", dialogText());
		assertFalse(r.isFinishing());
		dialogButton(R.id.btnOK);
		assertTrue(r.isFinishing());
	}

	@Test
	public void confirmEditsRowsAndSubmitsTheEditedOrder() throws Exception {
		JSONObject t = ticket();
		Recommend r = menu(t);
		choose(r, 0);
		choose(r, 1);
		row(grid(r), 1).findViewById(R.id.add).performClick();
		order(r);
		ConfirmOrder o = open(r, ConfirmOrder.class);
		ListView rows = (ListView) o.findViewById(R.id.confirm_order_list);
		// A row shows the name, the unit price, the line total and the count.
		assertTrue(texts(row(rows, 0)), texts(row(rows, 0)).startsWith("西湖醋鱼|￥68.0|￥68.0|1x|"));
		// Two rows. 184 is 68 for dish 0 plus 2 × 58 for dish 1, so dish 1's unit price is 58.
		assertEquals("2|￥184", text(o, R.id.dish_num) + "|" + text(o, R.id.dish_price));
		row(rows, 0).findViewById(R.id.add).performClick();
		assertEquals("2x", ((TextView) row(rows, 0).findViewById(R.id.dish_count)).getText().toString());
		// + on row 0 gives 2 × 68 + 2 × 58 = 252.
		assertEquals("￥252", text(o, R.id.dish_price));
		row(rows, 1).findViewById(R.id.lessen).performClick();
		// − on row 1 gives 136 + 58 = 194. A further − from 1 asks before removing the row.
		assertEquals("￥194", text(o, R.id.dish_price));
		row(rows, 1).findViewById(R.id.lessen).performClick();
		assertEquals("提示 : 取消该菜单", dialogText());
		dialogButton(R.id.btnOK);
		assertEquals(1, rows.getAdapter().getCount());
		// With row 1 removed, one row of 2 × 68 = 136 is left.
		assertEquals("1|￥136", text(o, R.id.dish_num) + "|" + text(o, R.id.dish_price));
		// 提交订单 sends the dishes, count and total now shown behind 提交菜单..., then home and MyTicket
		o.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> progress("提交菜单...") != null);
		waitForToast("订单已生成");
		assertFalse(progress("提交菜单...").isShowing());
		started(o, MyTicket.class);
		assertTrue(r.isFinishing() && o.isFinishing());
		// The stored order keeps the edited state: one food, 101, with count 2, and a total of
		// 136.0.
		JSONObject stored = call("/food/order/queue/" + t.getString("id")).getJSONObject("data");
		assertEquals("136.0|2", stored.getDouble("price") + "|" + stored.getInt("food_count"));
		JSONArray foods = stored.getJSONArray("foods");
		assertEquals("1|101|2", foods.length() + "|" + foods.getJSONObject(0).getString("food_id") + "|"
				+ foods.getJSONObject(0).getInt("count"));
		assertEquals("1", backend.ticketInfo(t.getString("id")).getString("has_food"));
	}

	@Test
	public void myOrderListsTheOrderedDishesAndEditOpensTheMenuWithThem() throws Exception {
		JSONObject t = ticket();
		// Seeds an order of 2 × 68 + 1 × 88 = 224, three dishes in all, straight through the
		// backend.
		call("/food/order/add", "user_id", t.getString("user_id"), "user_phone", "13900000000", "merchant_id", "1", "queue_id",
				t.getString("id"), "foods", "[{\"food_id\":\"101\",\"count\":\"2\",\"price\":\"68\"},{\"food_id\":\"103\",\"count\":\"1\",\"price\":\"88\"}]",
				"food_count", "3", "price", "224");
		Intent i = new Intent(app, MyCarte.class).putExtra("queue_id", t.getString("id")).putExtra("queue_num", t.getString("queue_num"))
				.putExtra("merchant_id", "1").putExtra("merchant_name", "杭帮小馆").putExtra("user_phone", "13900000000");
		MyCarte m = Robolectric.buildActivity(MyCarte.class, i).setup().get();
		ListView rows = (ListView) m.findViewById(R.id.evealuate_list);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("西湖醋鱼|2x|￥|68|", texts(row(rows, 0)));
		// The row's rating is read-only.
		assertTrue(((RatingBar) row(rows, 1).findViewById(R.id.rating)).isIndicator());
		assertEquals(4.5f, ((RatingBar) row(rows, 1).findViewById(R.id.rating)).getRating(), 0);
		assertEquals("￥224", text(m, R.id.ticket_price));
		assertEquals(t.getString("queue_num"), text(m, R.id.ticket_no));
		// 编辑: the menu with this order chosen
		m.findViewById(R.id.title_right_btn).performClick();
		Recommend r = loaded(open(m, Recommend.class));
		assertEquals("2", counter(row(grid(r), 0)));
		// Dish 0, food 101, comes back with count 2, and the total counts the 1 of food 103 too: 2
		// + 1 = 3.
		assertEquals(3, order(r));
	}

	@Test
	public void rightSwipeOpensTheLeftMenuAndTheBannerShows() throws Exception {
		Recommend r = menu(ticket());
		assertTrue(find(r.findViewById(R.id.ad_layout), AdView.class).isShown());
		fling(r, 300);
		started(r, Welcome_left.class);
		fling(r, -300);
		assertNull(shadowOf(r).getNextStartedActivity());
		MyCarte m = Robolectric.buildActivity(MyCarte.class,
				new Intent(app, MyCarte.class).putExtra("queue_id", r.getIntent().getStringExtra("queue_id"))).setup().get();
		assertTrue(find(m.findViewById(R.id.ad_layout), AdView.class).isShown());
		fling(m, 300);
		started(m, Welcome_left.class);
	}

	// ---- the rules the jobs rest on

	@Test
	public void chosenCountsSurviveATypeSwitchAndTheTotalStays() throws Exception {
		Recommend r = menu(ticket());
		choose(r, 0);
		types().performItemClick(null, 2, 0);
		waitFor(() -> grid(r).getAdapter().getCount() == 5);
		// The 凉菜 page's first dish has no count of its own.
		assertEquals("hidden", counter(row(grid(r), 0)));
		r.findViewById(R.id.choice_btn_up).performClick();
		types().performItemClick(null, 0, 0);
		waitFor(() -> grid(r).getAdapter().getCount() == 20);
		assertEquals("全部菜系", text(r, R.id.title_tv));
		// Back on 全部菜系, dish 0 still has the count chosen before the switch.
		assertEquals("1", counter(row(grid(r), 0)));
		assertEquals(1, order(r));
	}

	@Test
	public void confirmCancelKeepsOneAndUntickRemovesTheRow() throws Exception {
		Recommend r = menu(ticket());
		choose(r, 0);
		order(r);
		ConfirmOrder o = open(r, ConfirmOrder.class);
		ListView rows = (ListView) o.findViewById(R.id.confirm_order_list);
		row(rows, 0).findViewById(R.id.lessen).performClick();
		// btnNO cancels the removal, so the row keeps 1x and the total stays 68.
		dialogButton(R.id.btnNO);
		assertEquals("1x|1|￥68", ((TextView) row(rows, 0).findViewById(R.id.dish_count)).getText() + "|" + counter(row(rows, 0))
				+ "|" + text(o, R.id.dish_price));
		// Unticking the row asks the same question as lowering it to 0.
		row(rows, 0).findViewById(R.id.dish_check).performClick();
		assertEquals("提示 : 取消该菜单", dialogText());
		dialogButton(R.id.btnOK);
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("0|￥0", text(o, R.id.dish_num) + "|" + text(o, R.id.dish_price));
		o.findViewById(R.id.title_right_btn).performClick();
		// With no rows left, 提交订单 only toasts.
		waitForToast("点菜数为0,请点菜!");
	}

	@Test
	public void backFromConfirmHandsTheEditedChoiceToTheMenu() throws Exception {
		Recommend r = menu(ticket());
		choose(r, 0);
		order(r);
		ConfirmOrder o = open(r, ConfirmOrder.class);
		// The + is on the confirm row. Leaving by the title's left button hands the edited count
		// back to the menu.
		row((ListView) o.findViewById(R.id.confirm_order_list), 0).findViewById(R.id.add).performClick();
		o.findViewById(R.id.title_left_btn).performClick();
		assertTrue(o.isFinishing());
		handBack(o, r);
		assertEquals("2", counter(row(grid(r), 0)));
		assertEquals(2, order(r));
	}

	@Test
	public void dishPageMoreEndsWithNoMoreAndSwipesStopAtTheEnds() throws Exception {
		Recommend r = menu(ticket());
		Comment c = tapDish(r, 0);
		ListView comments = (ListView) c.findViewById(R.id.comment_dish_list);
		// Two comments plus the "更多" row make 3 rows.
		waitFor(() -> comments.getAdapter().getCount() == 3);
		TextView more = (TextView) row(comments, 2);
		assertEquals("更多", more.getText().toString());
		more.performClick();
		waitFor(() -> "没有更多评论".equals(more.getText().toString()));
		// No comment is added and the "更多" row stays, with its text changed.
		assertEquals(3, comments.getAdapter().getCount());
		// At the first dish, a right swipe stays on it.
		fling(c, 300);
		idle();
		assertEquals("西湖醋鱼", text(c, R.id.dish_name));
		// a dish with no comments shows none, not those of the dish before
		fling(c, -300);
		// The second dish has one comment and the third none. The third must show none of the
		// second's comments.
		waitFor(() -> text(c, R.id.comment_num).equals("所有评论(1条)"));
		fling(c, -300);
		waitFor(() -> text(c, R.id.comment_num).equals("所有评论(0条)"));
		assertEquals("龙井虾仁", text(c, R.id.dish_name));
		assertFalse(texts(c.getWindow().getDecorView()).contains("肥而不腻"));
	}

	@Test
	public void dishPageWithoutADishShowsNoneUntilASwipe() throws Exception {
		Recommend r = menu(ticket());
		grid(r).performItemClick(row(grid(r), 0), 0, 0);
		Intent i = parcel(started(r, Comment.class));
		// Without the "option" extra the dish page shows no dish until a left swipe brings up the
		// first.
		i.removeExtra("option");
		Comment c = Robolectric.buildActivity(Comment.class, i).setup().get();
		idle();
		assertEquals(0, ((ViewGroup) c.findViewById(R.id.comment_content_layout)).getChildCount());
		fling(c, -300);
		assertEquals("西湖醋鱼", text(c, R.id.dish_name));
	}

	@Test
	public void anUnknownMerchantShowsTheServerError() throws Exception {
		Recommend r = Robolectric.buildActivity(Recommend.class,
				new Intent(app, Recommend.class).putExtra("merchant_id", "999").putExtra("isOrder", false)).setup().get();
		// The server's code and message are shown together as one toast.
		waitForToast("1004:商家不存在");
		assertEquals(0, grid(r).getAdapter().getCount());
		// with no types the popup still offers 全部菜系, which asks again
		ShadowToast.reset();
		r.findViewById(R.id.choice_btn_up).performClick();
		// With no types loaded, the popup still offers 全部菜系, and choosing it requests page 1
		// again, failing the same way.
		types().performItemClick(null, 0, 0);
		waitForToast("1004:商家不存在");
		assertEquals("全部菜系", text(r, R.id.title_tv));
	}
}
