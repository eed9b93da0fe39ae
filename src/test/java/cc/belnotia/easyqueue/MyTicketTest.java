/*
 * Checks the MyTicket and MyEvaluate screens end to end against the test backend. Each test first
 * fills the backend, either over HTTP with call() or through the backend's direct helpers. It then
 * opens the activity under Robolectric and polls with waitFor until the asynchronous loads fill
 * the queue and booking containers. After that it clicks parts of the cards and checks texts,
 * visibility, the intents started, the dialogs shown and the backend state. Static state such as
 * EasyQueueActivity.easy_queue_user_id and UserController.isColse is read when the screen opens,
 * so tests set it before calling open().
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.ui.Merchant;
import cc.belnotia.easyqueue.ui.MyCarte;
import cc.belnotia.easyqueue.ui.MyEvaluate;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.ui.Recommend;
import cc.belnotia.easyqueue.view.InvitationDialogView;

/** My tickets (issue 8): the queue and booking cards of MyTicket, their actions, and MyEvaluate. */
public class MyTicketTest extends BackendTestCase {

	// ---- the backend over HTTP, as the app's flows would fill it

	private String queue(String merchant) throws Exception {
		// Takes a ticket for the current user with a party of 2, notice_remark 2 and seat_remark
		// [0,1,0], and returns data.id. A retaken ticket is expected to copy exactly these fields.
		return call("/queue/add", "user_phone", "13900000000", "user_id", userId(), "merchant_id", merchant, "user_name", "赵先生",
				"notice_remark", "2", "seat_remark", "[0,1,0]", "user_count", "2").getJSONObject("data").getString("id");
	}

	private String book(String merchant) throws Exception {
		// Books a table for 4 at a fixed time and returns data.id. The booking card later shows
		// that time reformatted with a zero-padded month and day and without seconds.
		return call("/book/add", "user_phone", "13900000000", "user_id", userId(), "user_name", "赵先生", "merchant_id", merchant,
				"gender", "先生", "user_count", "4", "book_time", "2030-5-3 18:30:00", "seat_remark", "[1,1,0]")
				.getJSONObject("data").getString("id");
	}

	/** A ticket at 杭帮小馆 (A4) with two dishes ordered (68 x 2 + 58), seated. */
	private String orderedSeated() throws Exception {
		String id = queue("1");
		// The posted price 194 is 68 x 2 + 58, which MyEvaluate shows as ￥194.0. The ticket is
		// seated after ordering, which moves it into the history list where it can be reviewed.
		call("/food/order/add", "user_id", userId(), "user_phone", "13900000000", "merchant_id", "1", "queue_id", id,
				"foods", "[{\"food_id\":101,\"count\":2,\"price\":68},{\"food_id\":102,\"count\":1,\"price\":58}]", "food_count", "3",
				"price", "194");
		backend.seat(id);
		return id;
	}

	// ---- the screens

	private static MyTicket open() {
		// setup() drives create, start and resume, but the lists load asynchronously, so callers
		// must waitFor the cards before reading them.
		return Robolectric.buildActivity(MyTicket.class).setup().get();
	}

	private static ViewGroup queues(Activity a) {
		return (ViewGroup) a.findViewById(R.id.queue_layout);
	}

	private static ViewGroup books(Activity a) {
		return (ViewGroup) a.findViewById(R.id.book_layout);
	}

	/**
	 * Reads only the queue container; booking cards are reached through books().
	 */
	private static View card(Activity a, int i) {
		return queues(a).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	/** The text of view id in each card, joined by '|'. */
	private static String col(ViewGroup cards, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cards.getChildCount(); i++)
			sb.append(i > 0 ? "|" : "").append(text(cards.getChildAt(i), id));
		return sb.toString();
	}

	/** The positions of the cards whose part id is open. */
	private static String opened(ViewGroup cards, int id) {
		// Positions are joined without separators, so "02" means cards 0 and 2 are open, and ""
		// means none.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cards.getChildCount(); i++)
			if (cards.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE)
				sb.append(i);
		return sb.toString();
	}

	/** The showing dialog whose texts contain s, or null. */
	private static Dialog dialog(String s) {
		// getShownDialogs also keeps dialogs that were dismissed, so the isShowing check stops an
		// old dialog from matching. The first showing match wins.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(s))
				return d;
		return null;
	}

	private static Intent next(Activity a) {
		// Peeking first leaves the intent in place while polling; getNextStartedActivity then
		// removes it, so the next call to next() sees the following start.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	// ---- 1. lists

	@Test
	public void listsShowCurrentInPagesOneCardOpenAndHistory() throws Exception {
		// Sized 9 so merchants 1 to 8 index directly. Tickets at 1 to 3 are passed, 6 is seated
		// and 7 is cancelled. That leaves six current tickets (1 to 5 and 8), one history ticket
		// (6), and none for 7.
		String[] id = new String[9];
		for (int m = 1; m <= 8; m++) {
			id[m] = queue("" + m);
			if (m <= 3)
				backend.pass(id[m]);
			if (m == 6)
				backend.seat(id[m]);
			if (m == 7)
				call("/queue/cancel/" + id[m]);
		}
		// Four bookings: one submitted, one confirmed, one settled and one expired. Two are
		// current and one is history, so the expired one is expected in neither list.
		book("6");
		backend.confirmBooking(book("7"));
		backend.settleBooking(book("8"));
		backend.expireBooking(book("1"));
		MyTicket t = open();
		// Six current tickets but only five cards: the first page holds five, and "more" loads the
		// sixth.
		waitFor(() -> queues(t).getChildCount() == 5 && books(t).getChildCount() == 2);
		assertEquals("北京西餐厅|老东北饺子馆|湘味人家|粤港茶餐厅|蜀香川菜馆", col(queues(t), R.id.ticket_restaurant));
		assertEquals("首尔烤肉|樱花日本料理", col(books(t), R.id.merchant_name));
		assertEquals("已成功|已提交", col(books(t), R.id.book_result_tv));
		// Only card 0 starts open. Opening another queue card closes it, and opening a booking
		// card closes every queue card, so at most one card is expanded across both lists.
		assertEquals("0", opened(queues(t), R.id.hide_view));
		click(card(t, 2), R.id.show_view);
		assertEquals("2", opened(queues(t), R.id.hide_view));
		click(books(t).getChildAt(1), R.id.show_layout);
		assertEquals("", opened(queues(t), R.id.hide_view));
		assertEquals("1", opened(books(t), R.id.hide_layout));
		// Loading the last page appends merchant 1's ticket as card 5 and hides "more", because
		// nothing is left.
		t.findViewById(R.id.more).performClick();
		assertEquals("杭帮小馆", text(card(t, 5), R.id.ticket_restaurant));
		assertEquals(View.GONE, t.findViewById(R.id.more).getVisibility());

		t.findViewById(R.id.history_btn).performClick();
		waitFor(() -> queues(t).getChildCount() == 1 && books(t).getChildCount() == 1);
		assertEquals("樱花日本料理", text(card(t, 0), R.id.ticket_restaurant));
		assertEquals("评价", text(card(t, 0), R.id.details_tv));
		assertEquals("北京西餐厅|已消费", col(books(t), R.id.merchant_name) + "|" + col(books(t), R.id.book_result_tv));
		assertEquals(View.INVISIBLE, books(t).getChildAt(0).findViewById(R.id.sms_btn).getVisibility());
		// Seating merchant 4 while the history list is showing, then refreshing, grows history to
		// 2. Back on current, five tickets remain, so they fit one page and "more" stays hidden.
		backend.seat(id[4]);
		t.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> queues(t).getChildCount() == 2);
		t.findViewById(R.id.current_btn).performClick();
		waitFor(() -> col(queues(t), R.id.ticket_restaurant).equals("北京西餐厅|老东北饺子馆|粤港茶餐厅|蜀香川菜馆|杭帮小馆"));
		assertEquals(View.GONE, t.findViewById(R.id.more).getVisibility());
	}

	@Test
	public void emptyListsSayCurrentOrHistory() {
		MyTicket t = open();
		// Both empty lists report separately, and the history tab uses its own pair of messages.
		waitFor(() -> ShadowToast.showedToast("您还没有排队信息") && ShadowToast.showedToast("您还没有预定信息"));
		t.findViewById(R.id.history_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("您还没有历史排队信息") && ShadowToast.showedToast("您还没有历史预定信息"));
	}

	@Test
	public void userIdFromMemoryThenFromPrefsWithoutRegistering() throws Exception {
		// The user id held in memory is used directly; the seed data gives this user one ticket
		// and one booking.
		EasyQueueActivity.easy_queue_user_id = "1001";
		MyTicket t = open();
		waitFor(() -> queues(t).getChildCount() == 1 && books(t).getChildCount() == 1 && text(card(t, 0), R.id.time).length() > 0);
		assertEquals("蜀香川菜馆|樱花日本料理", text(card(t, 0), R.id.ticket_restaurant) + "|" + col(books(t), R.id.merchant_name));
		// the seed ticket was taken 20 minutes before the backend started
		assertEquals("20分钟", text(card(t, 0), R.id.time));

		// With the static id cleared, the id is read from shared preferences and copied back into
		// the static field, and no device user is registered.
		EasyQueueActivity.easy_queue_user_id = null;
		new UserController().saveUserIdInSharedPreference("1002", app);
		MyTicket t2 = open();
		waitFor(() -> queues(t2).getChildCount() == 2);
		assertEquals("B1|A2", col(queues(t2), R.id.current_ticket));
		assertEquals("1002", EasyQueueActivity.easy_queue_user_id);
		assertNull(backend.userIdForDevice(DEVICE_ID));
	}

	// ---- 2. live wait

	@Test
	public void currentCardShowsTheLiveWait() throws Exception {
		queue("1");
		MyTicket t = open();
		// now_ticket is awaited because the live wait fills in after the card appears. A4 with A2
		// being called gives 2 ahead and 10 minutes, then 1 ahead and 5 minutes.
		waitFor(() -> queues(t).getChildCount() == 1 && text(card(t, 0), R.id.now_ticket).length() > 0);
		View c = card(t, 0);
		assertEquals("A4|A2|10分钟|0分钟|前面还有2人排队等号", text(c, R.id.current_ticket) + "|" + text(c, R.id.now_ticket) + "|"
				+ text(c, R.id.ticket_waittime) + "|" + text(c, R.id.time) + "|" + text(c, R.id.ticket_prompt));
		// Seating the ticket ahead and calling the next A number moves now_ticket to A3; seating
		// the next one reaches this ticket.
		backend.seat("5002");
		backend.callNext("1", "A");
		// title_right_btn reloads the lists, and the live wait refreshes with them.
		t.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> text(card(t, 0), R.id.now_ticket).equals("A3"));
		assertEquals("前面还有1人排队等号|5分钟", text(card(t, 0), R.id.ticket_prompt) + "|" + text(card(t, 0), R.id.ticket_waittime));
		backend.seat("5003");
		t.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> text(card(t, 0), R.id.ticket_prompt).equals("已经叫到您的号了"));
	}

	// ---- 3. cancel

	@Test
	public void cancelSlotCancelsTheTicket() throws Exception {
		String id = queue("1");
		MyTicket t = open();
		waitFor(() -> queues(t).getChildCount() == 1);
		// The card is removed at once, before the backend answers; the cancel then lands as state
		// 2, the same state a retaken ticket gets.
		click(card(t, 0), R.id.cancel_btn);
		assertEquals(0, queues(t).getChildCount());
		waitFor(() -> backend.queueState(id) == 2);
	}

	// ---- 4. dishes

	@Test
	public void dishSlotOpensRecommendOrTheOrderedMenu() throws Exception {
		String plain = queue("1"), ordered = queue("2");
		call("/food/order/add", "user_id", userId(), "user_phone", "13900000000", "merchant_id", "2", "queue_id", ordered, "foods",
				"[{\"food_id\":201,\"count\":1,\"price\":78}]", "food_count", "1", "price", "78");
		MyTicket t = open();
		waitFor(() -> queues(t).getChildCount() == 2);
		// Cards come back with merchant 2's ordered ticket first, and only it is labelled
		// differently. The button and its label both open the same screen.
		assertEquals("菜单|点菜", col(queues(t), R.id.dish_tv));
		click(card(t, 0), R.id.dish_btn);
		Intent i = next(t);
		assertEquals(MyCarte.class.getName(), i.getComponent().getClassName());
		assertEquals(ordered + "|蜀香川菜馆", i.getStringExtra("queue_id") + "|" + i.getStringExtra("merchant_name"));
		click(card(t, 1), R.id.dish_tv);
		i = next(t);
		assertEquals(Recommend.class.getName(), i.getComponent().getClassName());
		// Recommend receives the ticket id, merchant id and queue number A4 of the plain ticket.
		assertEquals(plain + "|1|A4", i.getStringExtra("queue_id") + "|" + i.getStringExtra("merchant_id") + "|" + i.getStringExtra("queue_num"));
	}

	// ---- 5. take again

	@Test
	public void passedTicketTakesANewNumber() throws Exception {
		String old = queue("1");
		backend.pass(old);
		MyTicket t = open();
		// A passed card turns the share slot into retake, shows a lapsed message instead of a
		// wait, and hides its details part.
		waitFor(() -> queues(t).getChildCount() == 1 && text(card(t, 0), R.id.ticket_waittime).length() > 0);
		View c = card(t, 0);
		assertEquals("重领|此号码已过号或失效", text(c, R.id.share_tv) + "|" + text(c, R.id.ticket_waittime));
		assertEquals(View.INVISIBLE, c.findViewById(R.id.details_layout).getVisibility());
		click(c, R.id.share_btn);
		// Retaking puts a new view in place of the card, so the test waits until card 0 is a
		// different object. The new number A5 is taken at the same merchant with the same party
		// details.
		waitFor(() -> backend.queueState(old) == 2 && card(t, 0) != c);
		assertEquals("A5|分享", text(card(t, 0), R.id.current_ticket) + "|" + text(card(t, 0), R.id.share_tv));
		JSONObject n = backend.ticketInfo(backend.latestTicketId(userId()));
		assertEquals("1|A|2|赵先生|13900000000|2|[0,1,0]", n.getString("merchant_id") + "|" + n.getString("queue_type") + "|"
				+ n.getInt("user_count") + "|" + n.getString("user_name") + "|" + n.getString("user_phone") + "|"
				+ n.getInt("notice_remark") + "|" + n.getString("seat_remark"));
	}

	@Test
	public void takeAgainRefusedShowsTooManyOrAlreadyQueued() throws Exception {
		// Three active tickets plus the passed one make four cards, with the passed one last.
		String old = queue("1");
		backend.pass(old);
		queue("2");
		queue("3");
		String four = queue("4");
		MyTicket t = open();
		waitFor(() -> queues(t).getChildCount() == 4);
		View passed = card(t, 3);
		click(passed, R.id.share_tv);
		// With three active tickets, retaking is refused with the limit dialog.
		waitFor(() -> dialog("您已经领超过3个号码") != null);
		dialog("您已经领超过3个号码").dismiss();
		// Cancelling one ticket frees a slot, but a new ticket at merchant 1 makes the retake fail
		// as a duplicate; the old ticket stays in state 4.
		call("/queue/cancel/" + four);
		queue("1");
		click(passed, R.id.share_btn);
		waitFor(() -> dialog("您已经排过队了") != null);
		assertEquals(4, backend.queueState(old));
	}

	// ---- 6. details

	@Test
	public void detailsSlotOpensTheMerchant() throws Exception {
		queue("3");
		MyTicket t = open();
		waitFor(() -> queues(t).getChildCount() == 1);
		click(card(t, 0), R.id.details_btn);
		Intent i = next(t);
		assertEquals(Merchant.class.getName(), i.getComponent().getClassName());
		// Merchant receives a DataSerializable whose first merchantInfo row carries the merchant's
		// id and name.
		DataSerializable d = (DataSerializable) i.getSerializableExtra("select");
		assertEquals("3|粤港茶餐厅", d.merchantInfo.get(0).get("id") + "|" + d.merchantInfo.get(0).get("merchant_name"));
	}

	// ---- 7. share

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the ticket picture is really drawn
	public void shareSlotHandsUmengTheTextAndTicketImage() throws Exception {
		queue("1");
		MyTicket t = open();
		// The prompt is awaited because the share text uses the live count of people ahead.
		waitFor(() -> queues(t).getChildCount() == 1 && text(card(t, 0), R.id.ticket_prompt).length() > 0);
		UMSocialService before = UMServiceFactory.getLastService();
		click(card(t, 0), R.id.share_btn);
		// The click builds a new service asynchronously; comparing instances tells the new one
		// from any earlier one.
		waitFor(() -> UMServiceFactory.getLastService() != before);
		UMSocialService s = UMServiceFactory.getLastService();
		assertEquals("我在用@排队通 遥距排队啊！还有2座就到我了。\n你也要来杭帮小馆餐厅吗？", s.getShareContent());
		assertEquals("[" + SHARE_MEDIA.TENCENT + ", " + SHARE_MEDIA.SINA + "]", s.getPlatforms().toString());
		Bitmap picture = s.getShareMedia().getBitmap();
		// The bottom-right pixel is taken as the background colour. Any pixel in x 40 to 119 on
		// row 278, a few rows above that baseline, that differs from it proves the text was drawn.
		int background = picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1);
		boolean address = false; // the last line drawn on the ticket, at y 282
		for (int x = 40; x < 120; x++)
			address |= picture.getPixel(x, 278) != background;
		assertTrue(address);
		assertTrue(s.getShareDialog().isShowing());
	}

	// ---- 8. review

	private static void rate(MyEvaluate ev, int row, int stars) {
		// Rows are reached by child index, so only rows already laid out can be rated.
		ListView lv = (ListView) ev.findViewById(R.id.evealuate_list);
		((RatingBar) lv.getChildAt(row).findViewById(R.id.rating)).setRating(stars);
	}

	private static MyEvaluate evaluate(Intent i) {
		MyEvaluate ev = Robolectric.buildActivity(MyEvaluate.class, i).setup().get();
		ListView lv = (ListView) ev.findViewById(R.id.evealuate_list);
		// Each poll idles the main looper for 20 ms so the adapter fills and lays out both dish
		// rows.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return lv.getChildCount() == 2;
		});
		return ev;
	}

	@Test
	public void reviewRatesTheOrderedDishesAndReloads() throws Exception {
		String id = orderedSeated();
		MyTicket t = open();
		t.findViewById(R.id.history_btn).performClick();
		waitFor(() -> queues(t).getChildCount() == 1);
		// Before a review the history card keeps its dish part invisible; after a review it is
		// GONE.
		assertEquals(View.INVISIBLE, card(t, 0).findViewById(R.id.dish_layout).getVisibility());
		click(card(t, 0), R.id.details_btn);
		Intent i = next(t);
		MyEvaluate ev = evaluate(i);
		assertEquals("A4|￥194.0", text(ev, R.id.ticket_no) + "|" + text(ev, R.id.ticket_price));
		assertEquals("西湖醋鱼|东坡肉", col((ViewGroup) ev.findViewById(R.id.evealuate_list), R.id.eveluate_name));
		((EditText) ev.findViewById(R.id.evaluate_edit)).setText("醋鱼地道");
		rate(ev, 0, 4);
		rate(ev, 1, 5);
		ev.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> ev.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ev).getResultCode());
		// Submitting flags the ticket as replied. The merchant reply carries 5 stars, and dish
		// 101's reply carries the 4 it was given, both with the same text.
		assertEquals("1", backend.ticketInfo(id).getString("has_reply"));
		JSONObject r = call("/merchants/reply/list/1/30/1").getJSONObject("data").getJSONArray("data").getJSONObject(0);
		assertEquals("醋鱼地道|5", r.getString("reply") + "|" + r.getInt("star"));
		r = call("/food/reply/list/101/30/1").getJSONObject("data").getJSONArray("data").getJSONObject(0);
		assertEquals("醋鱼地道|4", r.getString("reply") + "|" + r.getInt("star"));
		// Robolectric does not deliver results by itself; feeding RESULT_OK back makes MyTicket
		// reload its cards.
		shadowOf(t).receiveResult(i, Activity.RESULT_OK, null);
		waitFor(() -> card(t, 0).findViewById(R.id.dish_layout).getVisibility() == View.GONE);
	}

	@Test
	public void reviewNeedsTextAndEveryDishRated() throws Exception {
		String id = orderedSeated();
		// MyEvaluate is opened straight from extras, without going through MyTicket.
		MyEvaluate ev = evaluate(new Intent(app, MyEvaluate.class).putExtra("queue_id", id).putExtra("merchant_id", "1"));
		View submit = ev.findViewById(R.id.title_right_btn);
		((EditText) ev.findViewById(R.id.evaluate_edit)).setText("  ");
		submit.performClick();
		dialog("请输入评论内容！").dismiss();
		((EditText) ev.findViewById(R.id.evaluate_edit)).setText("好");
		// Only the second dish is rated, so the submission is refused, the screen stays open and
		// nothing is stored.
		rate(ev, 1, 3);
		submit.performClick();
		waitFor(() -> dialog("请为菜系评分！") != null);
		assertFalse(ev.isFinishing());
		assertEquals("0", backend.ticketInfo(id).getString("has_reply"));
	}

	// ---- 9. bookings

	@Test
	public void bookingCardDetailsSmsInvitationAndCancel() throws Exception {
		String id = book("6");
		backend.confirmBooking(id);
		MyTicket t = open();
		waitFor(() -> books(t).getChildCount() == 1);
		View b = books(t).getChildAt(0);
		assertEquals("樱花日本料理|地址 : 北京市朝阳区工体北路8号|已成功", text(b, R.id.merchant_name) + "|" + text(b, R.id.merchant_address) + "|"
				+ text(b, R.id.book_result_tv));
		// The arrow expands the booking details, where the seat_remark from book() becomes the
		// room request line.
		click(b, R.id.arrow_btn);
		assertEquals("姓名 : 赵先生|手机 : 13900000000|就餐时间 : 2030-05-03 18:30|就餐人数 : 4|包房需求 : \t只订包房,\t非吸烟区,0个宝贝椅|其他需求 : |取消预定|",
				texts(b.findViewById(R.id.hide_layout)));

		click(b, R.id.sms_btn);
		// The invitation dialog offers five templates and a cancel. Picking b2 closes it and opens
		// the SMS composer with a filled body.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof InvitationDialogView);
		assertEquals("诚邀莅临|迟到罚酒|换家亲|位子搞定|粗茶淡饭|取消|", texts(d.getWindow().getDecorView()));
		d.findViewById(R.id.b2).performClick();
		assertFalse(d.isShowing());
		Intent sms = next(t);
		assertEquals(Intent.ACTION_VIEW + "|vnd.android-dir/mms-sms", sms.getAction() + "|" + sms.getType());
		assertEquals("赵先生已订樱花日本料理,2030年5月3日 18:30,北京市朝阳区工体北路8号,迟到者罚酒三杯！", sms.getStringExtra("sms_body"));

		// Cancelling asks for confirmation; after OK the card disappears, a toast confirms, and
		// the booking ends in state 4.
		click(b, R.id.cancel_btn);
		dialog("是否取消订单？").findViewById(R.id.btnOK).performClick();
		waitFor(() -> ShadowToast.showedToast("取消成功") && books(t).getChildCount() == 0);
		assertEquals(4, backend.bookState(id));
	}

	@Test
	public void smsOfABookingTheRestaurantMovedGivesTheTimeAskedFor() throws Exception {
		// The new time is passed in epoch seconds. The SMS still uses the time first asked for,
		// 18:30, and not the time the restaurant moved the booking to.
		long later = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-05-03 20:00").getTime() / 1000;
		backend.changeBookingTime(book("6"), later, "客满");
		MyTicket t = open();
		waitFor(() -> books(t).getChildCount() == 1);
		click(books(t).getChildAt(0), R.id.sms_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick();
		assertEquals("赵先生已订樱花日本料理,2030年5月3日 18:30,北京市朝阳区工体北路8号,迟到者罚酒三杯！", next(t).getStringExtra("sms_body"));
	}

	// ---- 10. home, left menu, ad

	@Test
	public void homeButtonSwipeAndAdBanner() {
		// With isColse false the ad banner is shown and holds an AdView.
		UserController.isColse = false;
		MyTicket t = open();
		assertEquals(View.VISIBLE, t.findViewById(R.id.ad_layout).getVisibility());
		assertTrue(((ViewGroup) t.findViewById(R.id.ad_layout)).getChildAt(0) instanceof cc.belnotia.easyqueue.view.AdView);
		// A left fling starts nothing, while a right fling opens Welcome_left with the
		// MyTicketisOncreate flag. The home button opens Welcome_main and finishes this screen.
		fling(t, -280);
		assertNull(shadowOf(t).getNextStartedActivity());
		fling(t, 280);
		Intent left = started(t, Welcome_left.class);
		assertTrue(left.getBooleanExtra("MyTicketisOncreate", false));
		t.findViewById(R.id.title_left_btn).performClick();
		started(t, Welcome_main.class);
		assertTrue(t.isFinishing());
	}
}
