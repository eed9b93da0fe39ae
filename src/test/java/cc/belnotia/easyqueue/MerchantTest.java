/*
 * Exercises the merchant screen against the replacement backend: details, the ticket grid, the
 * queue and booking forms, the wait view and the links to other screens. Each test opens Merchant
 * from an intent built like the list screen's, with the near list fetched from the backend through
 * call. It then drives the screen by clicks, wheel picks and typed fields, and checks both what
 * the screen shows and what the backend recorded. The later tests cover the rules behind those
 * jobs: form checks, the ticket limit, the distance range, numbering across users and a failed
 * refresh.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.ui.Comment;
import cc.belnotia.easyqueue.ui.MapMode;
import cc.belnotia.easyqueue.ui.Merchant;
import cc.belnotia.easyqueue.ui.MyCarte;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.ui.Recommend;
import cc.belnotia.easyqueue.utils.DatabaseHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.RatingBarView;
import cc.belnotia.easyqueue.wheel.widget.WheelView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantTest extends BackendTestCase {
	/** The latitude the near list that opens Merchant is asked from. */
	private String lat = "39.915";
	/** The last Merchant opened. */
	private ActivityController<Merchant> opened;

	/**
	 * Opens Merchant as Cate does: the near list in "select", the tapped row in "option"; option -1
	 * opens the first row under an id the backend does not know.
	 */
	private Merchant open(int option, int cateState) throws Exception {
		// Fetched fresh on every open, as the list screen would fetch it, and turned into rows by
		// the app's own parser.
		JSONObject near = call("/merchants/list/near", "lat", lat, "lon", "116.404", "limit", "10", "page", "1", "max", "0", "min", "0",
				"food_type", "", "sort", "0");
		DataSerializable ds = new DataSerializable();
		ds.merchantInfo = new ArrayList<>(DataController.getCateInfoData(near.getJSONObject("data")));
		if (option < 0) {
			option = 0;
			// Only the id is replaced; the rest of the first row stays as it was.
			ds.merchantInfo.get(0).put("id", "99");
		}
		Intent i = new Intent(app, Merchant.class).putExtra("select", ds).putExtra("option", option)
				.putExtra("cate_state", cateState).putExtra("my_location", new double[] { 116.404, 39.915 });
		// Kept so a test can destroy the activity and see what it releases.
		opened = Robolectric.buildActivity(Merchant.class, i).setup();
		return opened.get();
	}

	/** Opens Merchant and waits for the ticket grid. */
	private Merchant grid(int option) throws Exception {
		Merchant m = open(option, 0);
		// Both checks are needed: the grid view may be absent at first, and its adapter is set
		// later.
		waitFor(() -> grid(m) != null && grid(m).getAdapter() != null);
		return m;
	}

	private static GridView grid(Merchant m) {
		return (GridView) m.findViewById(R.id.get_ticket);
	}

	private static String shown(Activity a) {
		return texts(a.findViewById(android.R.id.content));
	}

	private static View click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns true only when a click listener ran, so a view without one fails
		// here.
		assertTrue(v.performClick());
		return v;
	}

	private static void fill(Activity a, int nameId, String name, int phoneId, String phone) {
		((EditText) a.findViewById(nameId)).setText(name);
		((EditText) a.findViewById(phoneId)).setText(phone);
	}

	/** Taps a wheel button, turns its wheels to the given items and confirms. */
	private static void pick(Activity a, int buttonId, int... items) {
		click(a, buttonId);
		// The wheel dialog is taken as the latest dialog, and its wheels are set in the order they
		// sit in wheel_layout; setCurrentItem clamps the item and notifies listeners as a turn
		// would.
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup wheels = (ViewGroup) d.findViewById(R.id.wheel_layout);
		for (int i = 0; i < items.length; i++)
			((WheelView) wheels.getChildAt(i)).setCurrentItem(items[i]);
		d.findViewById(R.id.sure_btn).performClick();
	}

	/** Taps a cell of the ticket grid: the queue form for that party size. */
	private static void tapCell(Merchant m, int position) {
		GridView g = grid(m);
		// A fresh cell view from the adapter is clicked, with the position also passed as the id.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	/** From the grid: takes a number of the cell's type and waits for the wait view. */
	private static void take(Merchant m, int position) {
		tapCell(m, position);
		fill(m, R.id.user_name_input, "小明", R.id.user_phone_input, "13912345678");
		click(m, R.id.confirm_btn);
		// Waits until the wait view shows a call number, not only until the view exists.
		waitFor(() -> m.findViewById(R.id.wait_ticket_view) != null && text(m, R.id.ticket_call2).length() > 0);
	}

	/** The id of the merchant the MapMode just started shows. */
	private static String mapped(Activity a) {
		Intent map = started(a, MapMode.class);
		assertEquals("merchant_map", map.getStringExtra("map_mode"));
		DataSerializable list = (DataSerializable) map.getSerializableExtra("merchant_content");
		// The option extra indexes the list passed along, and that row's id is returned.
		return list.merchantInfo.get(map.getIntExtra("option", -1)).get("id");
	}

	private static boolean favourite(Merchant m, int res) {
		View b = m.findViewById(R.id.store_collect_btn);
		// Compares the resource the button's background was created from; collection1 and
		// collection2 mark the two states.
		return shadowOf(b.getBackground()).getCreatedFromResId() == res;
	}

	// ---- the jobs ----

	@Test
	public void detailsShowTheMerchantAndRecordTheVisit() throws Exception {
		UserController uc = new UserController();
		uc.saveLongitude("116.404", app);
		uc.saveLatitude("39.915", app);
		uc.saveAddress("北京市东城区东长安街", app);
		// Option 1 is the second row of the near list, merchant 2.
		Merchant m = open(1, 0);
		String t = shown(m);
		// The text comes from the row, and the address from the value saved above.
		assertTrue(t, t.contains("|蜀香川菜馆|川菜\t人均:75|") && t.contains("您现在的位置：北京市东城区东长安街"));
		assertEquals(4.0f, ((RatingBarView) m.findViewById(R.id._store_rating)).getRrating(), 0.01f);
		assertTrue(((ViewGroup) m.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
		ImageView img = (ImageView) m.findViewById(R.id.store_info_img);
		// Waits until a bitmap 60 px wide is shown.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 60);
		// Opening the merchant writes a history row with its id and name.
		JSONObject row = new JSONObject(new DatabaseHelper(app).queryDataforDB(DatabaseHelper.HISTORY_DB).get(0));
		assertEquals("2", row.getString("id"));
		assertEquals("蜀香川菜馆", row.getString("merchant_name"));
	}

	@Test
	public void aNewDeviceGetsAUserIdThatIsKept() throws Exception {
		// With no saved id, opening the grid registers the device; the id is then kept in
		// preferences and in the static field.
		grid(0);
		String id = backend.userIdForDevice(DEVICE_ID);
		assertNotNull(id);
		assertEquals(id, new UserController().getUserIdInSharedPreference(app));
		assertEquals(id, EasyQueueActivity.easy_queue_user_id);
	}

	@Test
	public void aTicketHeldHereOpensTheWaitViewAtOnce() throws Exception {
		// User 1001 already holds ticket 5006 here and has ordered food for it, so the page opens
		// on the wait view.
		call("/food/order/add", "user_id", "1001", "queue_id", "5006", "merchant_id", "2", "foods",
				"[{\"food_id\":201,\"count\":1,\"price\":78}]");
		EasyQueueActivity.easy_queue_user_id = "1001";
		Merchant m = open(1, 0);
		waitFor(() -> m.findViewById(R.id.wait_ticket_view) != null && text(m, R.id.ticket_call2).length() > 0);
		assertEquals("B1", text(m, R.id.ticket_info_tv2));
		assertEquals("菜单", text(m, R.id.ticket_orders));
		click(m, R.id.ticket_orders);
		// With an order placed, the button opens MyCarte for that ticket.
		assertEquals("5006", started(m, MyCarte.class).getStringExtra("queue_id"));
		// the wait view's address opens the map on this merchant, not the list's first
		click(m, R.id.ticket_address_tv);
		assertEquals("2", mapped(m));
	}

	@Test
	public void theCollectButtonFollowsAndTogglesTheFavourite() throws Exception {
		EasyQueueActivity.easy_queue_user_id = "1001";
		Merchant m = grid(0);
		// User 1001 starts with merchant 1 as a favourite, shown by collection1; each tap flips
		// the state both on the backend and on the icon.
		waitFor(() -> favourite(m, R.drawable.collection1));
		click(m, R.id.store_collect_btn);
		waitForToast("取消成功");
		assertFalse(backend.isFavorite("1001", "1"));
		assertTrue(favourite(m, R.drawable.collection2));
		click(m, R.id.store_collect_btn);
		waitForToast("收藏成功");
		assertTrue(backend.isFavorite("1001", "1"));
	}

	@Test
	public void theGridShowsEachBandsCalledAndLastNumber() throws Exception {
		Merchant m = grid(0);
		// Six cells: the party-size bands and a last cell linking to the menu.
		assertEquals(6, grid(m).getAdapter().getCount());
		String t = shown(m);
		// A band with nothing called or given shows the same placeholder text in both places.
		assertTrue(t, t.contains("|1-2人|当前叫号：|A2|已派号：|A3|3-4人|当前叫号：|暂无叫号|已派号：|B1|5-6人|"));
		assertTrue(t, t.contains("|8人以上|当前叫号：|暂无叫号|已派号：|暂无叫号|看菜单|"));
	}

	@Test
	public void takingANumberSendsTheFormAndOpensTheWaitView() throws Exception {
		Merchant m = grid(0);
		tapCell(m, 1);
		// Cell 1 is the 3-4 band and presets the party size to 3.
		assertEquals("3人", text(m, R.id.people_num_btn));
		pick(m, R.id.people_num_btn, 1);
		pick(m, R.id.seat_requirements_btn, 1, 1);
		pick(m, R.id.baby_chair_btn, 4);
		pick(m, R.id.notification_btn, 0);
		// The seat wheels and the baby-chair wheel reach the ticket as [1,1,4], the notification
		// wheel's item 0 as notice_remark 0, and the party of 4 as a B ticket.
		assertEquals("4人|只订包房/非吸烟区|4|1个号码前", text(m, R.id.people_num_btn) + "|" + text(m, R.id.seat_requirements_btn) + "|"
				+ text(m, R.id.baby_chair_btn) + "|" + text(m, R.id.notification_btn));
		fill(m, R.id.user_name_input, "小明", R.id.user_phone_input, "13912345678");
		click(m, R.id.confirm_btn);
		waitFor(() -> m.findViewById(R.id.wait_ticket_view) != null);
		// B1 was the last B given, so this ticket is B2.
		assertEquals("B2", text(m, R.id.ticket_info_tv2));
		JSONObject t = backend.ticketInfo(backend.latestTicketId(backend.userIdForDevice(DEVICE_ID)));
		assertEquals("B|4|[1,1,4]|0|小明|13912345678", t.getString("queue_type") + "|" + t.getInt("user_count") + "|" + t.getString("seat_remark")
				+ "|" + t.getInt("notice_remark") + "|" + t.getString("user_name") + "|" + t.getString("user_phone"));
		// The hint repeats the chosen notification point.
		assertTrue(text(m, R.id.ticket_hint).startsWith("我们会于1个号码前发信息通知您"));
	}

	@Test
	public void theWaitViewShowsRefreshesSharesAndLeads() throws Exception {
		Merchant m = grid(0);
		take(m, 0);
		// A2 is called and A3 was the last given, so the new ticket is A4 with a 10-minute
		// estimate.
		assertEquals("A4|A2|10分钟", text(m, R.id.ticket_info_tv2) + "|" + text(m, R.id.ticket_call2) + "|" + text(m, R.id.ticket_call4));
		// Seating ticket 5002 and calling A3 on the backend leaves one ticket ahead; after the
		// refresh the estimate halves to 5 minutes and the share text says one seat is left.
		assertTrue(backend.seat("5002"));
		assertEquals("A3", backend.callNext("1", "A"));
		click(m, R.id.ticket_updata);
		waitFor(() -> text(m, R.id.ticket_call2).equals("A3"));
		assertEquals("5分钟", text(m, R.id.ticket_call4));
		m.findViewById(R.id.share_btn).performClick();
		UMSocialService share = UMServiceFactory.getLastService();
		assertTrue(share.getShareContent(), share.getShareContent().contains("还有1座就到我了") && share.getShareContent().contains("杭帮小馆"));
		// The share also carries a picture.
		assertNotNull(share.getShareMedia().getBitmap());
		click(m, R.id.ticket_orders);
		// The order button opens Recommend with this ticket's number and backend id.
		Intent order = started(m, Recommend.class);
		assertEquals("A4", order.getStringExtra("queue_num"));
		assertEquals(backend.latestTicketId(backend.userIdForDevice(DEVICE_ID)), order.getStringExtra("queue_id"));
		click(m, R.id.orders_img);
		// Tapping orders_img finishes the screen.
		assertTrue(m.isFinishing());
		// leaving stops the order button's pulse timer
		long timers = timers();
		opened.destroy();
		// Destroying the screen ends exactly one Timer thread.
		waitFor(() -> timers() == timers - 1);
	}

	@Test
	public void bookingATableSendsTheFormAndLeadsToMyTicket() throws Exception {
		Merchant m = grid(0);
		click(m, R.id.book_tip_tv);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		// The date defaults to tomorrow; Calendar months start at 0, hence the + 1.
		assertTrue(text(m, R.id.reserve_date_spinner).startsWith((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日"));
		click(m, R.id.reserve_time_spinner);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Minutes are shown without a leading zero.
		assertEquals("19:5", text(m, R.id.reserve_time_spinner));
		pick(m, R.id.sex_btn, 1);
		// Sex item 1 and people item 5 reach the backend as the female form of address and 6
		// people.
		pick(m, R.id.people_num_btn, 5);
		fill(m, R.id.name_input, "小红", R.id.phone_num_input, "13912345678");
		click(m, R.id.reserve_btn);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		// The booking dialog's text is the merchant_book_hint string.
		assertEquals(m.getString(R.string.merchant_book_hint), ((TextView) d.findViewById(R.id.content)).getText().toString());
		JSONObject b = backend.bookingInfo(backend.latestBookingId(backend.userIdForDevice(DEVICE_ID)));
		assertEquals("小红|女士|6|13912345678", b.getString("user_name") + "|" + b.getString("gender") + "|" + b.getInt("user_count") + "|" + b.getString("user_phone"));
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 19, 5, 0);
		// book_time holds epoch seconds; c is set in the default time zone, and the division drops
		// the milliseconds left over from getInstance.
		assertEquals(c.getTimeInMillis() / 1000, b.getJSONObject("book_time").getLong("$date"));
		d.findViewById(R.id.btnKnow).performClick();
		// Confirming the dialog opens MyTicket and finishes the screen.
		started(m, MyTicket.class);
		assertTrue(m.isFinishing());
	}

	@Test
	public void addressLinesOpenTheMapAndTheMenuLinkOpensRecommend() throws Exception {
		new UserController().saveLongitude("116.404", app);
		new UserController().saveLatitude("39.915", app);
		Merchant m = grid(1);
		click(m, R.id.ticket_address_layout);
		// Peeked, not taken, so mapped can still read the same intent.
		assertArrayEquals(new double[] { 116.404, 39.915 }, shadowOf(m).peekNextStartedActivity().getDoubleArrayExtra("my_location"), 1e-9);
		// Both address lines, on the ticket form and the booking form, open the map on this
		// merchant.
		assertEquals("2", mapped(m));
		click(m, R.id.book_tip_tv);
		click(m, R.id.book_address_layout);
		assertEquals("2", mapped(m));
		// Back from the booking form returns to the grid, which is awaited again.
		back(m);
		waitFor(() -> grid(m) != null && grid(m).getAdapter() != null);
		GridView g = grid(m);
		// Cell 5, the last, opens Recommend for browsing only, with isOrder false.
		g.getAdapter().getView(5, null, g).performClick();
		Intent menu = started(m, Recommend.class);
		assertEquals("2", menu.getStringExtra("merchant_id"));
		assertFalse(menu.getBooleanExtra("isOrder", true));
	}

	@Test
	public void storeCommentsOpenListPageAndClose() throws Exception {
		Merchant m = grid(0);
		click(m, R.id.store_comment_btn);
		// The comment button opens Comment in store mode; a 300 px left swipe opens it too, for
		// merchant 1.
		Intent i = started(m, Comment.class);
		assertEquals("store", i.getStringExtra("comment_view"));
		fling(m, -300);
		assertEquals("1", started(m, Comment.class).getStringExtra("merchant_id"));
		Comment c = Robolectric.buildActivity(Comment.class, i).setup().get();
		// Three comments in all; the list's fourth item is the load-more row.
		waitFor(() -> shown(c).contains("所有评论(3条)"));
		String t = shown(c);
		assertTrue(t, t.contains("杭帮小馆") && t.contains("小王|") && t.contains("西湖醋鱼很正宗，服务也很周到。") && t.contains("|更多|"));
		ListView list = (ListView) c.findViewById(R.id.comment_list);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(5f, ((RatingBarView) first.findViewById(R.id.store_rating)).getRrating(), 0.01f);
		// Times are formatted as year-month-day hour:minute.
		assertTrue(((TextView) first.findViewById(R.id.comment_time_tv)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		TextView more = (TextView) list.getAdapter().getView(3, null, list);
		more.performClick();
		// When no more comments come, the row says so.
		waitFor(() -> more.getText().toString().equals("没有更多评论"));
		settle();
		// Tapping the cover closes the comment screen after its slide; back does the same on a new
		// one.
		click(c, R.id.slidedout_cover);
		settle();
		assertTrue(c.isFinishing());
		Comment swiped = Robolectric.buildActivity(Comment.class, i).setup().get();
		settle();
		back(swiped);
		settle();
		assertTrue(swiped.isFinishing());
	}

	@Test
	public void popButtonAndSwipesOpenTheMenuAndBackStepsThroughTheForms() throws Exception {
		Merchant m = grid(0);
		// The menu gets this merchant's id; a 300 px right swipe opens it too.
		click(m, R.id.pop_btn);
		assertEquals("1", started(m, Welcome_left.class).getStringExtra("merchant_id"));
		fling(m, 300);
		started(m, Welcome_left.class);
		tapCell(m, 0);
		assertNotNull(m.findViewById(R.id.confirm_btn));
		// In the queue form, the title's left button returns to the grid instead of closing; back
		// on the grid then closes the screen.
		click(m, R.id.title_left_btn);
		waitFor(() -> grid(m) != null && grid(m).getAdapter() != null);
		assertFalse(m.isFinishing());
		back(m);
		assertTrue(m.isFinishing());
	}

	// ---- the rules they rest on ----

	@Test
	public void bothFormsRefuseBadNamesAndPhones() throws Exception {
		// cate_state 1 opens the booking form directly.
		Merchant book = open(0, 1);
		assertNotNull(book.findViewById(R.id.reserve_btn));
		Merchant queue = grid(0);
		tapCell(queue, 0);
		Object[][] forms = { { book, R.id.name_input, R.id.phone_num_input, R.id.reserve_btn },
				{ queue, R.id.user_name_input, R.id.user_phone_input, R.id.confirm_btn } };
		// A name with a space, a blank name, an empty phone and a short phone, each refused with
		// the same toast text on both forms.
		String[][] cases = { { "张 三", "13912345678", "姓名不能含有空格" }, { "", "13912345678", "姓名不能为空" }, { "张三", "", "号码不能为空" },
				{ "张三", "12345", "电话号码格式不对" } };
		for (Object[] f : forms) {
			Activity a = (Activity) f[0];
			for (String[] k : cases) {
				fill(a, (Integer) f[1], k[0], (Integer) f[2], k[1]);
				click(a, (Integer) f[3]);
				assertEquals(k[2], ShadowToast.getTextOfLatestToast());
				assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no request under way
			}
		}
		String user = backend.userIdForDevice(DEVICE_ID);
		// Nothing reached the backend: this device's user has neither a booking nor a ticket.
		assertNull(backend.latestBookingId(user));
		assertNull(backend.latestTicketId(user));
	}

	@Test
	public void aFourthTicketIsRefusedWithTheLimitDialog() throws Exception {
		EasyQueueActivity.easy_queue_user_id = "1002";
		// User 1002 gets one more ticket at merchant 3 directly, so the one taken here would be a
		// fourth.
		call("/queue/add", "user_id", "1002", "merchant_id", "3", "queue_type", "A", "user_count", "2", "user_name", "李女士",
				"user_phone", "13800000002");
		Merchant m = grid(3);
		tapCell(m, 0);
		fill(m, R.id.user_name_input, "李女士", R.id.user_phone_input, "13800000002");
		click(m, R.id.confirm_btn);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
		assertTrue(content.getText().toString().startsWith("您已经领超过3个号码"));
		// The merchant of row 3 gave out no A number, and the wait view never appeared.
		assertEquals(0, backend.currentNum("4", "A"));
		assertNull(m.findViewById(R.id.wait_ticket_view));
	}

	@Test
	public void aUserBeyondTheMerchantsRangeGetsTheRangeDialogNotTheForm() throws Exception {
		// 40.0 instead of 39.915 moves the position about 9 km north, beyond the 3 km range named
		// in the dialog.
		lat = "40.0";
		Merchant m = grid(0);
		tapCell(m, 0);
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
		assertEquals("此商户只支持3km范围内的取号，请您到达范围内再领号。", content.getText().toString());
		// The form is never shown.
		assertNull(m.findViewById(R.id.confirm_btn));
	}

	@Test
	public void numbersFollowOnAcrossUsersAndOneQueueHereIsAllowed() throws Exception {
		EasyQueueActivity.easy_queue_user_id = "1001";
		// Two screens for the same user on merchant 1.
		Merchant first = grid(0), again = grid(0);
		take(first, 0);
		assertEquals("A4", text(first, R.id.ticket_info_tv2));
		tapCell(again, 0);
		fill(again, R.id.user_name_input, "小王", R.id.user_phone_input, "13800000001");
		click(again, R.id.confirm_btn);
		Dialog busy = ShadowDialog.getLatestDialog();
		// The second request is refused: the busy dialog closes, the form stays and the count
		// stays at 4.
		waitFor(() -> !busy.isShowing());
		assertEquals(4, backend.currentNum("1", "A"));
		assertNotNull(again.findViewById(R.id.confirm_btn));
		// With the static id cleared, the next screen acts as the device's own user, whose ticket
		// follows on as A5.
		EasyQueueActivity.easy_queue_user_id = null;
		Merchant other = grid(0);
		take(other, 0);
		assertEquals("A5", text(other, R.id.ticket_info_tv2));
	}

	@Test
	public void aFailedRefreshShowsThePlaceholderBands() throws Exception {
		// Row 0 under an unknown id: the refresh fails and every band shows the placeholder, still
		// in six cells.
		Merchant m = grid(-1);
		String t = shown(m);
		assertTrue(t, t.contains("|1-2人|当前叫号：|暂无叫号|已派号：|暂无叫号|3-4人|"));
		assertEquals(6, grid(m).getAdapter().getCount());
	}
}
