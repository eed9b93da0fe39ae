/*
 * Covers the background notices end to end: NoticeServiceManage polls the user's queue tickets and
 * bookings against the backend, then either starts NoticeDialog when the app is in front or posts
 * a notification that MyTicket later turns into dialogs. Tests either start NoticeService for real
 * or run a single poll step through poll, after which nextDialog drains the started activities
 * until a NoticeDialog intent turns up. showOnTop sets the task list that decides front or
 * background. Many tests also take a remark-0 sentinel ticket that is due on every poll, so a poll
 * with nothing new still yields a dialog and an absent notice can be told apart from a late one.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import cc.belnotia.easyqueue.controller.NoticeSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.service.NoticeService;
import cc.belnotia.easyqueue.service.NoticeServiceManage;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.ui.NoticeDialog;
import cc.belnotia.easyqueue.ui.SmsUi;
import cc.belnotia.easyqueue.utils.DatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the background notices (NoticeService, AlertReceiver, NoticeDialog), the network warning, SmsUi. */
public class NoticeTest extends BackendTestCase {
	/**
	 * Putting this class on top makes the app count as being in the background.
	 */
	private static final String LAUNCHER = "com.android.launcher3.Launcher";
	private String user;
	/**
	 * Set only by tests that start NoticeService; when set, its timers are cancelled after the
	 * test.
	 */
	private NoticeService service;

	@Before
	public void registerAndShowApp() throws Exception {
		// A fresh user per test, and Welcome_main on top so that notices are shown as dialogs by
		// default.
		user = userId();
		showOnTop(Welcome_main.class.getName());
	}

	@After
	public void stopTimers() throws Exception {
		if (service != null) {
			// The timers sit in private fields of the manage object and are reached by name;
			// without cancelling them they would keep polling during later tests.
			Object manage = field(service, "mEasyServiceManage");
			((Timer) field(manage, "mQueueTimer")).cancel();
			((Timer) field(manage, "mBookTimer")).cancel();
		}
	}

	// ---- the jobs

	@Test
	public void queueReminderOpensNoticeDialog() throws Exception {
		// Six guests take tickets and the first is seated, so A1 is being called and the user's
		// ticket, taken afterwards, has 5 people ahead; remark 2 reminds at 5.
		List<String> guests = guests("3", 6);
		backend.seat(guests.get(0));
		String id = ticket(user, "3", 2);
		service = Robolectric.buildService(NoticeService.class).create().startCommand(0, 1).get();
		NoticeDialog dialog = open(nextDialog(20));
		assertEquals("\t目前叫号：A1\n你前面还有5个人在排队", text(dialog, R.id.content));
		assertEquals("知道了", text(dialog, R.id.btnKnow));
		// Opening the dialog stores 5 as the wait count last told for this ticket.
		assertEquals(5, new DatabaseHelper(app).queueWaitCount(id));
	}

	@Test
	public void passedTicketOffersANewNumber() throws Exception {
		String id = ticket(user, "4", 1);
		// The dialog text is filled in after the ticket is read, hence the wait below; the service
		// also moves the passed ticket to queue_state 2.
		backend.pass(id);
		service = Robolectric.buildService(NoticeService.class).create().startCommand(0, 1).get();
		NoticeDialog dialog = open(nextDialog(20));
		waitFor(() -> text(dialog, R.id.content).equals("对不起，你在湘味人家的票号已过3个号码，请重新“领号”或“取消”"));
		waitFor(() -> backend.queueState(id) == 2);
		Button take = (Button) dialog.findViewById(R.id.btnOK);
		assertEquals("领号", take.getText().toString());
		// Taking a new number must create another ticket for the same merchant with the old
		// notice_remark and phone, in queue_state 1.
		take.performClick();
		waitFor(() -> !id.equals(backend.latestTicketId(user)));
		JSONObject fresh = backend.ticketInfo(backend.latestTicketId(user));
		assertEquals(1, fresh.getInt("queue_state"));
		assertEquals(4, fresh.getInt("merchant_id"));
		assertEquals(1, fresh.getInt("notice_remark"));
		assertEquals("13800000009", fresh.getString("user_phone"));
	}

	@Test
	public void bookingChangeShowsOldAndNewTimeAndCancelCancelsIt() throws Exception {
		// A 40 s wait allows for the booking poll, since the queue poll stays silent here.
		ticket(user, "8", 0); // due at once, but the queue notices are stopped
		UserController.saveIsStopQueueNotice(true, app);
		String moved = book("4", "2030-05-01 19:00:00");
		backend.changeBookingTime(moved, epoch("2030-05-01 20:30"), "客满");
		service = Robolectric.buildService(NoticeService.class).create().startCommand(0, 1).get();
		Intent notice = nextDialog(40);
		assertEquals("com.easy.action.book", notice.getStringExtra("notice_type"));
		NoticeDialog dialog = open(notice);
		assertEquals("\t对不起，您的“湘味人家”餐厅订座要求的时间2030-05-01 19:00被商户修改为2030-05-01 20:30。\n原因：客满。",
				text(dialog, R.id.content));
		// The cancel button declines the changed booking, which moves it to state 4.
		dialog.findViewById(R.id.btnNO).performClick();
		waitFor(() -> backend.bookState(moved) == 4);
	}

	@Test
	public void noticeDialogClosesItselfAfterAMinute() throws Exception {
		Intent notice = new Intent(app, NoticeDialog.class).putExtra("notice_type", "com.easy.action.queue")
				.putExtra("call_num", "A1").putExtra("queue_count", 2).putExtra("id", "1");
		ActivityController<NoticeDialog> controller = Robolectric.buildActivity(NoticeDialog.class, notice).create();
		// The delay is read and shortened between create and start, which works because nothing is
		// yet timed at create: the dialog must still be open right after resume and close shortly
		// after.
		Field delay = NoticeDialog.class.getDeclaredField("delay");
		delay.setAccessible(true);
		assertEquals(60000L, delay.getLong(controller.get()));
		delay.setLong(controller.get(), 300); // the same timer, not a minute long
		controller.start().resume();
		assertFalse(controller.get().isFinishing());
		waitFor(() -> controller.get().isFinishing());
	}

	@Test
	public void losingTheNetworkShowsTheWarning() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// With a network still active the broadcast shows no toast; only after the active network
		// is cleared does the warning appear.
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsInvitationIsPrefilledCountedAndPicksContacts() {
		// Serves the phone picker's result URIs under the contacts authority, row n coming from
		// the Contacts helper below.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Intent start = new Intent(app, SmsUi.class).putExtra("merchant_name", "湘味人家").putExtra("merchant_address", "建国门外大街1号")
				.putExtra("user_name", "王先生").putExtra("book_time", "2030-05-01 19:00");
		SmsUi sms = Robolectric.buildActivity(SmsUi.class, start).setup().get();
		EditText edit = (EditText) sms.findViewById(R.id.sms_edit);
		String invitation = "请柬内容：\n我订了2030-05-01 19:00的湘味人家，建国门外大街1号，到时见/王先生";
		assertEquals(invitation, edit.getText().toString());
		// The counter shows the current length over 140 and updates on every edit: five characters
		// give 5/140.
		assertEquals(invitation.length() + "/140", text(sms, R.id.word_num));
		edit.setText("明晚七点见");
		assertEquals("5/140", text(sms, R.id.word_num));
		// Rows 1 and 2 are picked in turn; their names are joined with ";" in the recipients
		// field.
		for (int i = 1; i <= 2; i++) {
			sms.findViewById(R.id.search_logo).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(sms).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			assertEquals("vnd.android.cursor.dir/phone", pick.intent.getType());
			shadowOf(sms).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://com.android.contacts/data/" + i)));
		}
		assertEquals("李雷;韩梅梅", text(sms, R.id.search_edit));
		sms.findViewById(R.id.title_left_btn).performClick();
		assertTrue(sms.isFinishing());
	}

	// ---- the rules: thresholds, milestones, seated once, the booking filter, the app in the background

	@Test
	public void reminderThresholdsFollowTheFormsChoice() throws Exception {
		// Remarks 0 to 3 remind at 1, 3, 5 and 10 people ahead. Each round takes ahead + 1 guest
		// tickets, so the first poll is one short and yields only the sentinel. Seating one guest
		// leaves exactly ahead people in front, so the next poll gives the reminder; for remark 1
		// that is 4 ahead, nothing, then 3, a reminder. Cancelling the ticket keeps it out of
		// later rounds.
		NoticeServiceManage manage = new NoticeServiceManage(app);
		poll(manage, true); // no ticket: the queue notices stop until a number is taken
		waitFor(() -> UserController.getIsStopQueueNotice(app));
		// The sentinel is listed after each new ticket and always due, so it is told when the new one is not.
		String sentinel = ticket(user, "8", 0);
		String[] merchants = { "3", "4", "5", "6" };
		int[] ahead = { 1, 3, 5, 10 };
		for (int remark = 0; remark < 4; remark++) {
			List<String> guests = guests(merchants[remark], ahead[remark] + 1);
			String id = ticket(user, merchants[remark], remark);
			poll(manage, true);
			assertEquals("remark " + remark, sentinel, nextDialog(10).getStringExtra("id"));
			backend.seat(guests.get(0));
			poll(manage, true);
			Intent due = nextDialog(10);
			assertEquals("remark " + remark, id, due.getStringExtra("id"));
			assertEquals(ahead[remark], due.getIntExtra("queue_count", -1));
			call("/queue/cancel/" + id);
		}
	}

	@Test
	public void afterAReminderOnlyMilestonesBelowItNotifyAgain() throws Exception {
		// After a reminder only a lower count that is a milestone notifies again: here 5 is told,
		// 4 is skipped, 3 is told once, and 0 gives the turn message.
		NoticeServiceManage manage = new NoticeServiceManage(app);
		String sentinel = ticket(user, "8", 0);
		List<String> guests = guests("5", 5);
		String id = ticket(user, "5", 2);
		poll(manage, true);
		open(nextDialog(10)); // remembers 5 ahead
		poll(manage, true);
		assertEquals(sentinel, nextDialog(10).getStringExtra("id")); // still 5
		backend.seat(guests.get(0));
		poll(manage, true);
		assertEquals(sentinel, nextDialog(10).getStringExtra("id")); // 4 is no milestone
		backend.seat(guests.get(1));
		poll(manage, true);
		Intent three = nextDialog(10);
		assertEquals(3, three.getIntExtra("queue_count", -1));
		open(three); // remembers 3 ahead
		poll(manage, true);
		assertEquals(sentinel, nextDialog(10).getStringExtra("id")); // still 3: told once
		for (int i = 2; i < 5; i++)
			backend.seat(guests.get(i));
		poll(manage, true);
		Intent turn = nextDialog(10);
		assertEquals(id, turn.getStringExtra("id"));
		assertEquals("\t目前叫号：A5\n请尽快到达目的地轮候你的座位", text(open(turn), R.id.content));
	}

	@Test
	public void seatedTicketIsAnnouncedOnce() throws Exception {
		NoticeServiceManage manage = new NoticeServiceManage(app);
		String sentinel = ticket(user, "8", 0);
		String id = ticket(user, "3", 2);
		// Seating the user's own ticket gives a notice of type "3"; the dialog reads the merchant
		// name afterwards, hence the wait.
		backend.seat(id);
		poll(manage, true);
		Intent seated = nextDialog(10);
		assertEquals("3", seated.getStringExtra("notice_type"));
		NoticeDialog dialog = open(seated);
		waitFor(() -> text(dialog, R.id.content).equals("恭喜，你在粤港茶餐厅已入座！"));
		// The second poll yields only the sentinel, so the seat is told once.
		poll(manage, true);
		assertEquals(sentinel, nextDialog(10).getStringExtra("id"));
	}

	@Test
	public void aSeatedNoticeWhoseTicketCannotBeReadStillShowsAndCloses() {
		// Id 99999 has no ticket behind it: the dialog falls back to the text without a merchant
		// name and still closes on the button.
		NoticeDialog dialog = open(new Intent(app, NoticeDialog.class).putExtra("notice_type", "3").putExtra("id", "99999"));
		waitFor(() -> text(dialog, R.id.content).equals("恭喜，你已入座！"));
		dialog.findViewById(R.id.btnKnow).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void onlyConfirmedAndChangedBookingsNotify() throws Exception {
		// Five bookings in five states: submitted, confirmed, time changed, settled, expired. Only
		// the confirmed one (cancel "0") and the changed one (cancel "1") are collected, in that
		// order, under the book action key.
		book("3", "2030-05-01 19:00:00"); // submitted, no answer yet
		String sure = book("4", "2030-05-01 19:00:00");
		backend.confirmBooking(sure);
		String moved = book("5", "2030-05-01 19:00:00");
		backend.changeBookingTime(moved, epoch("2030-05-01 20:30"), "客满");
		backend.settleBooking(book("6", "2030-05-01 19:00:00"));
		backend.expireBooking(book("7", "2030-05-01 19:00:00"));
		// false selects the booking poll; true, used elsewhere, the queue poll.
		poll(new NoticeServiceManage(app), false);
		List<HashMap<String, String>> notices = ((NoticeSerializable) nextDialog(10)
				.getSerializableExtra("com.easy.action.book"))._mBookNoticeMap;
		assertEquals(2, notices.size());
		assertEquals(sure, notices.get(0).get("id"));
		assertEquals("0", notices.get(0).get("cancel"));
		assertEquals(moved, notices.get(1).get("id"));
		assertEquals("1", notices.get(1).get("cancel"));
	}

	@Test
	public void inBackgroundAReminderIsNotifiedAndMyTicketShowsIt() throws Exception {
		showOnTop(LAUNCHER);
		List<String> guests = guests("3", 4);
		backend.seat(guests.get(0));
		String id = ticket(user, "3", 1);
		// A stored count of 5 makes 3 ahead a lower milestone that remark 1 reports again.
		HashMap<String, String> told = new HashMap<String, String>(); // 5 ahead, told before
		told.put("queue_id", id);
		told.put("wait_count", "5");
		new DatabaseHelper(app).insertDataforDB(DatabaseHelper.QUEUE_DB, told);
		// With the launcher on top, the reminder goes out as notification 0 and MyTicket opens the
		// dialog from its intent, storing the new count of 3.
		poll(new NoticeServiceManage(app), true);
		Robolectric.buildActivity(MyTicket.class, notificationIntent(0)).setup();
		waitFor(() -> shownDialogs().contains("目前叫号：|A1\n你前面还有3个人在排队|"));
		assertEquals(3, new DatabaseHelper(app).queueWaitCount(id));
	}

	@Test
	public void inBackgroundAPassedTicketIsShownByMyTicketAfterALaterBookingNotice() throws Exception {
		showOnTop(LAUNCHER);
		backend.pass(ticket(user, "4", 1));
		poll(new NoticeServiceManage(app), true);
		// The passed ticket is posted as notification 2 and the later booking notice as 1;
		// MyTicket, started from the intent of 2 after 1 has appeared, must still show the
		// passed-ticket dialog.
		notificationIntent(2);
		String moved = book("5", "2030-05-02 18:00:00");
		backend.changeBookingTime(moved, epoch("2030-05-02 19:30"), "客满");
		poll(new NoticeServiceManage(app), false);
		notificationIntent(1); // before the first one is tapped
		Robolectric.buildActivity(MyTicket.class, notificationIntent(2)).setup();
		waitFor(() -> shownDialogs().contains("对不起，|你在湘味人家的票号已过3个号码，请重新“领号”或“取消”|领号|"));
	}

	@Test
	public void inBackgroundBookingAnswersOpenOneDialogEachFromMyTicket() throws Exception {
		showOnTop(LAUNCHER);
		String sure = book("4", "2030-05-01 19:00:00");
		backend.confirmBooking(sure);
		String moved = book("5", "2030-05-02 18:00:00");
		backend.changeBookingTime(moved, epoch("2030-05-02 19:30"), "客满");
		poll(new NoticeServiceManage(app), false);
		Robolectric.buildActivity(MyTicket.class, notificationIntent(1)).setup();
		// Both answers travel in one notification; MyTicket starts one dialog per answer, each
		// tagged with its index, and the order of the two starts is not relied on.
		Intent a = nextDialog(10), b = nextDialog(10);
		NoticeDialog first = open(a.getIntExtra("index", -1) == 0 ? a : b);
		NoticeDialog second = open(a.getIntExtra("index", -1) == 1 ? a : b);
		assertTrue(text(first, R.id.content).contains("“湘味人家”餐厅订座要求已成功，请于2030-05-01 19:00光临。"));
		first.findViewById(R.id.btnKnow).performClick();
		assertTrue(text(second, R.id.content).contains("“老东北饺子馆”餐厅订座要求的时间2030-05-02 18:00被商户修改为2030-05-02 19:30。\n原因：客满。"));
		second.findViewById(R.id.btnOK).performClick();
		// Known on the confirmed one and accept on the changed one leave the changed booking in
		// state 2 and no notices pending for the user.
		waitFor(() -> backend.bookState(moved) == 2 && notices().length() == 0);
	}

	// ---- helpers

	/** A contacts provider for the phone-number picker: row n is the n-th name. */
	public static class Contacts extends ContentProvider {
		/**
		 * Index 0 is never read by the tests, which pick rows 1 and 2.
		 */
		private static final String[] NAMES = { "", "李雷", "韩梅梅" };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored: every query returns one row, built from
			// the URI's last segment. A non-numeric segment throws NumberFormatException, and a
			// number above 2 overruns NAMES.
			MatrixCursor cursor = new MatrixCursor(new String[] { "data1", "display_name" });
			int n = Integer.parseInt(uri.getLastPathSegment());
			cursor.addRow(new Object[] { "1391234000" + n, NAMES[n] });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** What AlertReceiver reads as the screen in front. */
	private void showOnTop(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The package is everything before the last dot; the list holds this single task.
		task.topActivity = new ComponentName(className.substring(0, className.lastIndexOf('.')), className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** One run of a notice timer's work, on a thread of its own as the timer runs it. */
	static void poll(NoticeServiceManage manage, boolean queue) throws Exception {
		// The private method is found by its name as it stands; true runs the queue step and false
		// the booking step. An exception ends only that thread, so a test sees it as a dialog that
		// never comes.
		Method notice = NoticeServiceManage.class.getDeclaredMethod("notcie", boolean.class);
		notice.setAccessible(true);
		new Thread(() -> {
			try {
				notice.invoke(manage, queue);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	private Intent nextDialog(int seconds) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Drains the started activities and drops every intent that is not a NoticeDialog; it
			// stops at the first match, so any later dialogs stay queued for the next call.
			while ((next = shadowOf((android.app.Application) app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && NoticeDialog.class.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		}, seconds);
		return found[0];
	}

	private Intent notificationIntent(int id) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for the notification with this id and returns the intent its pending intent would
		// start when tapped.
		waitFor(() -> shadowOf(nm).getNotification(id) != null);
		Notification notification = shadowOf(nm).getNotification(id);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static NoticeDialog open(Intent intent) {
		return Robolectric.buildActivity(NoticeDialog.class, intent).setup().get();
	}

	private static String shownDialogs() {
		StringBuilder sb = new StringBuilder();
		// Iterates over a copy, so dialogs shown meanwhile leave the loop undisturbed; each
		// showing dialog's texts go on a line of their own.
		for (Dialog d : new ArrayList<Dialog>(ShadowDialog.getShownDialogs()))
			if (d.isShowing())
				sb.append(texts(d.getWindow().getDecorView())).append('\n');
		return sb.toString();
	}

	private String ticket(String userId, String merchant, int remark) throws Exception {
		// Takes a type A ticket for two people through the backend and returns the new id from
		// data.id.
		return call("/queue/add", "user_id", userId, "merchant_id", merchant, "queue_type", "A", "user_count", "2", "user_name", "Wang",
				"user_phone", "13800000009", "notice_remark", "" + remark).getJSONObject("data").getString("id");
	}

	/** n tickets of other guests, in the order taken. */
	private List<String> guests(String merchant, int n) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			ids.add(ticket("guest" + merchant + "x" + i, merchant, 2));
		return ids;
	}

	private String book(String merchant, String time) throws Exception {
		// Books a table for four and returns the new booking's id.
		return call("/book/add", "user_id", user, "merchant_id", merchant, "user_count", "4", "user_name", "Wang", "user_phone",
				"13800000009", "gender", "1", "book_time", time).getJSONObject("data").getString("id");
	}

	private JSONArray notices() throws Exception {
		// Lists the booking notices still pending for this test's user.
		return call("/book/notice/user/" + user).getJSONObject("data").getJSONArray("data");
	}

	private static long epoch(String time) throws Exception {
		// Parses in the default time zone and drops the milliseconds, giving the seconds value
		// changeBookingTime takes.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's runtime class, so the field must be declared
		// there and not inherited.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
