/*
 * Shows the signed-in user's queue tickets and table bookings, either current or history, and lets
 * the user expand, cancel, re-take, evaluate, share or order dishes for each one. Loading starts
 * in requestWebInfo, which resolves a user id and posts two list requests. Their handlers rebuild
 * queueInfoList and bookInfoList, then build one ticket view per entry and attach its listeners.
 * Each current queue ticket then fetches its waiting info, which updates the matching view and map
 * in place. The state strings queue_state and book_state are shared by every request, so the
 * Current and History buttons only switch them and reload.
 */
package cc.belnotia.easyqueue.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.Welcome_main;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.NoticeSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.DatabaseHelper;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.utils.ImageWatermark;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.BookTicketView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.DialogView;
import cc.belnotia.easyqueue.view.InvitationDialogView;
import cc.belnotia.easyqueue.view.QueueTicketView;
import cc.belnotia.easyqueue.view.TitleView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the ticket screen; server replies arrive on main-thread Handlers, so every list and
 * view field here is touched from the UI thread only.
 */
@SuppressLint("NewApi")
public class MyTicket extends EasyQueueActivity {
	/**
	 * State filters sent to the server with each list request; the current queue filter asks for
	 * states 1 and 4, which refreshQueueView later treats differently.
	 */
	private static final String QUEUE_CURRENT_STATE = "[1,4]";
	private static final String BOOK_CURRENT_STATE = "[1,2]";
	private static final String QUEUE_HISTORY_STATE = "[3]";
	private static final String BOOK_HISTORY_STATE = "[3]";
	/**
	 * Values held in noticeType once no notification is pending, or once one has been shown;
	 * noticeDialogShow acts only while noticeType holds neither.
	 */
	private static final String NOT_NOTICE = "not_notice";
	private static final String FINISHT_NOTICE = "finish_notice";

	/**
	 * Containers that hold the ticket views; both are emptied with removeAllViews before each
	 * rebuild.
	 */
	private LinearLayout queueInfoLayout, bookInfoLayout;

	private CircleProgress queue_dialog, book_dialog;
	/**
	 * Number of people ahead, set from the most recent waiting-info reply and used in the share
	 * text, so with several tickets it reflects whichever reply arrived last.
	 */
	protected int queue_count;

	/**
	 * Parallel lists: view i in queueList and bookList is built from entry i in queueInfoList and
	 * bookInfoList, and the refresh methods rely on that pairing by index.
	 */
	private List<QueueTicketView> queueList;
	private List<HashMap<String, String>> queueInfoList;
	private List<BookTicketView> bookList;
	private List<HashMap<String, String>> bookInfoList;

	private HttpEntrust mHttpEntrust;

	/**
	 * Current filter strings for the two list requests, switched by the Current and History
	 * buttons and by a type 3 notification.
	 */
	private String queue_state, book_state;
	private DialogView dialog;

	private View.OnClickListener homeBtnListener;
	private int homeBtnResId;

	private Intent intent_details;
	private DataSerializable m_dataSerializable;

	private CircleProgress m_circleDialog;
	private Context mContext;

	private ScrollView m_scrollView;

	private Button currentBtn, historyBtn, moreBtn;

	/**
	 * Page size for queue tickets; index is the next page to show and grows by one each time more
	 * entries remain.
	 */
	private final int content_size = 5;
	private int index = 1;

	private Activity ctx = this;

	/**
	 * Tells merchantDetailHandler whether a merchant detail reply feeds a share or opens the
	 * merchant screen.
	 */
	private boolean is_share = false;
	private String noticeType = NOT_NOTICE;
	private String noticeContent;

	/**
	 * Handler registered with the application object so other code can ask this screen to reload.
	 */
	private MyHandler handler = null;
	private UMSocialService controller;

	/**
	 * Share slots: 0 merchant name, 1 queue number, 2 call number, 3 waiting time, 4 merchant
	 * address.
	 */
	private String[] share_content = new String[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadData already sends the list requests, while initView assigns moreBtn and the title
		// view; the list handlers use moreBtn, so their messages must be handled after onCreate
		// returns.
		mContext = this;

		setContentView(R.layout.my_ticket);

		addToMainActivity();
		loadData();
		initView();
		loadAdView();

	}

	/**
	 * Appends a new ad view to ad_layout; onResume hides that layout when UserController.isColse
	 * is set.
	 */
	private void loadAdView() {
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes addToMainActivity from onCreate so the app no longer tracks this screen.
		removeToMainActivity();
	}

	/**
	 * Creates the helpers and empty lists, reads notification extras, registers MyHandler and
	 * sends the first list requests; both views start in the current state unless a type 3
	 * notification chose history.
	 */
	@Override
	protected void loadData() {
		super.loadData();

		mHttpEntrust = new HttpEntrust(this);
		m_circleDialog = new CircleProgress(this);
		queueInfoLayout = (LinearLayout) findViewById(R.id.queue_layout);
		bookInfoLayout = (LinearLayout) findViewById(R.id.book_layout);
		queueList = new ArrayList<QueueTicketView>();
		queueInfoList = new ArrayList<HashMap<String, String>>();
		bookList = new ArrayList<BookTicketView>();
		bookInfoList = new ArrayList<HashMap<String, String>>();
		queue_dialog = new CircleProgress(this);
		book_dialog = new CircleProgress(this);
		queue_dialog.setText("loading...");
		book_dialog.setText("loading...");
		queue_state = QUEUE_CURRENT_STATE;
		book_state = BOOK_CURRENT_STATE;

		m_dataSerializable = new DataSerializable();
		m_dataSerializable.merchantInfo = new ArrayList<HashMap<String, String>>();
		intent_details = new Intent(MyTicket.this, Merchant.class);

		// With no extras, getExtras returns null and the call below throws; the catch leaves
		// noticeType at its NOT_NOTICE default.
		Bundle extras = getIntent().getExtras();
		try {
			noticeType = extras.getString("notice_type");
			if (noticeType == null)
				noticeType = NOT_NOTICE;

			// A notice of type 3 opens the screen on the history lists instead of the current
			// ones.
			if (noticeType.equals("3")) {

				queue_state = QUEUE_HISTORY_STATE;
				book_state = BOOK_HISTORY_STATE;
			}
		} catch (Exception e) {
		}
		try {
			noticeContent = getIntent().getStringExtra("notification_content");
		} catch (Exception e) {
		}

		// Registering here lets outside code post a "refresh" message that reloads both lists.
		handler = new MyHandler();
		m_easyApp.setHandler(handler);

		requestWebInfo();
	}

	/**
	 * Resolves the user id and loads both lists. A known id is used at once. Otherwise, when no
	 * notification is pending, the id saved in shared preferences is tried; if that is also empty,
	 * EasyQueue.resumeUserId asks the server, saves the returned id and loads with it. Example: an
	 * empty id with a stored one skips the network lookup and loads directly.
	 */
	public void requestWebInfo() {
		if (easy_queue_user_id != null && !easy_queue_user_id.equals("")) {
			String id = easy_queue_user_id;
			getQueueInfoFromServer(id);
			getBookInfoFromServer(id);
		} else {
			// While a notification is still pending, the stored id is not read, so the path goes
			// through resumeUserId whenever the current id is empty.
			if (noticeType.equals(NOT_NOTICE)
					|| noticeType.equals(FINISHT_NOTICE)) {
				easy_queue_user_id = mUserController
						.getUserIdInSharedPreference(this);
			}
			if (easy_queue_user_id == null || easy_queue_user_id.equals("")) {

				EasyQueue.getInstance().resumeUserId(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The success reply carries the registration data; DataController extracts
						// the id, which is both kept in memory and persisted for later launches.
						if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {

							JSONObject json = (JSONObject) msg.obj;

							String id = DataController
									.getSecretRegisterInfo(json);

							easy_queue_user_id = id;
							mUserController.saveUserIdInSharedPreference(id,
									MyTicket.this);

							getQueueInfoFromServer(id);

							getBookInfoFromServer(id);

						} else if (msg.what == HttpEntrust.FAIL) {
							// On failure the stored id is reset to empty, so the next call tries
							// the server again.
							easy_queue_user_id = "";
							mUserController.saveUserIdInSharedPreference("",
									MyTicket.this);
							String _err = (String) msg.obj;
							_toastShow(MyTicket.this, _err);

						}

					}
				}, mHttpEntrust);

			} else {
				getQueueInfoFromServer(easy_queue_user_id);
				getBookInfoFromServer(easy_queue_user_id);
			}
		}
	}

	/**
	 * Rebuilds queueList from the first entries of queueInfoList, one page more per call. Example
	 * with 12 entries: index 1 gives row 5, so 5 views and the More button shows; the next call
	 * gives row 10 and 10 views; the third gives row 15, all 12 views, and hides More.
	 * getQueueInfoFromServer resets index to 1.
	 */
	private void addQueueView() {

		queueList.clear();
		int len = queueInfoList.size();

		int row = index * content_size;

		if (len > row) {
			moreBtn.setVisibility(View.VISIBLE);
			len = row;
			index++;
		} else {
			moreBtn.setVisibility(View.GONE);
		}
		for (int i = 0; i < len; i++) {

			QueueTicketView queueTicketView;
			// Current tickets get a view variant chosen by state "1" versus other states, which in
			// the current filter means state 4; history tickets get the plain variant.
			if (queue_state.equals(QUEUE_CURRENT_STATE)) {

				if (queueInfoList.get(i).get("queue_state").equals("1")) {
					queueTicketView = new QueueTicketView(this, true, false);
				} else {
					queueTicketView = new QueueTicketView(this, true, true);
				}

			} else {
				queueTicketView = new QueueTicketView(this, false);

				// A history ticket that already has a reply hides its dish section.
				if (queueInfoList.get(i).get("has_reply").equals("1")) {
					queueTicketView.hideDishLayout();
				}
			}
			queueList.add(queueTicketView);

		}

		refreshQueueView();
	}

	/**
	 * Appends one view per booking; bookInfohandler clears bookList just before calling this, so
	 * the lists stay the same length.
	 */
	private void addBookView() {

		int len = bookInfoList.size();
		for (int i = 0; i < len; i++) {

			// The view receives the current book_state, so the same data renders differently in
			// current and history mode.
			BookTicketView bookTicketView = new BookTicketView(this, book_state);

			bookList.add(bookTicketView);

		}

		refreshBookView();
	}

	@Override
	protected void initView() {
		super.initView();
		_titleView = (TitleView) findViewById(R.id.my_ticket_title);
		currentBtn = (Button) findViewById(R.id.current_btn);
		historyBtn = (Button) findViewById(R.id.history_btn);
		moreBtn = (Button) findViewById(R.id.more);

		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addQueueView();

			}
		});
		// The Current and History buttons only swap both state filters and reload; the list
		// handlers rebuild the views.
		currentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				queue_state = QUEUE_CURRENT_STATE;
				book_state = BOOK_CURRENT_STATE;
				requestWebInfo();
			}
		});

		historyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queue_state = QUEUE_HISTORY_STATE;
				book_state = BOOK_HISTORY_STATE;
				requestWebInfo();
			}
		});

		homeBtnResId = R.drawable.button_home;
		// Home button: returns the app to its main screen, opens Welcome_main and closes this one
		// with a slide-right animation.
		homeBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				m_easyApp.toMain();

				_startActivity(ctx, Welcome_main.class);

				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};

		// 1 = left title button, 2 = right title button
		_titleView.setButtonAttrs(homeBtnResId, homeBtnListener, TitleView.LEFT);

		// Right title button reloads both lists with the current filters.
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						requestWebInfo();
					}
				}, TitleView.RIGHT, "刷新");

		_titleView.setText("我的票号");

		m_scrollView = (ScrollView) findViewById(R.id.ticket_scrollview_layout);

		// Touches on the scroll view go to this activity, which routes them to the gesture
		// handling that ends in onFling.
		m_scrollView.setOnTouchListener(this);

	}

	/**
	 * Rebuilds the booking views from bookList and bookInfoList, fills their visible and hidden
	 * parts, and wires expanding, the SMS invitation and cancellation.
	 */
	private void refreshBookView() {
		int len = bookList.size();

		bookInfoLayout.removeAllViews();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				final int index = i;
				final BookTicketView book = bookList.get(i);
				final HashMap<String, String> map = bookInfoList.get(i);

				// The visible summary shows merchant name, address and booking state; the hidden
				// part holds user name, phone, time, guest count, seat remark and an empty last
				// slot.
				String[] showView = { map.get("merchant_name"),
						map.get("merchant_address"), map.get("book_state") };

				String[] hideView = { map.get("user_name"),
						map.get("user_phone"), map.get("book_time"),
						map.get("user_count"), map.get("seat_remark"), "" };

				book.initShowView(showView);

				book.initHideView(hideView);

				// Expanding a booking collapses every other booking and all queue tickets; passing
				// -1 to hideQueueView matches no index, so none is skipped.
				book.setshowLayoutListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						book.setHideLayout();
						hideBookView(index);
						hideQueueView(-1);

					}
				});
				bookInfoLayout.addView(book);

				book.setSureListener(new BookTicketView.OnSureClickListener() {

					@Override
					public void onSendSMSClick() {

						final String merchant_name = map.get("merchant_name");
						final String merchant_address = map
								.get("merchant_address");
						final String user_name = map.get("user_name");
						String book_time = "";
						// The time in the message is the booked time when is_update is "0",
						// otherwise the time stored under add_time.
						String is_update = map.get("is_update");
						if (is_update.equals("0"))
							book_time = ValidationHelper.convertSinicism(map
									.get("book_time"));
						else
							book_time = ValidationHelper.convertSinicism(map
									.get("add_time"));
						final String time = book_time;

						// Each of the five choices builds a different invitation text from the
						// same user name, merchant name, address and time, and hands it to
						// SmsJumpInfo.
						InvitationDialogView idv = new InvitationDialogView(
								MyTicket.this,
								new InvitationDialogView.OnSureClickListener() {

									@Override
									public void onInvitationClick_1() {
										String sms_body = user_name + "诚邀您莅临"
												+ merchant_name + ","
												+ merchant_address + "," + time
												+ ",恭候尊驾！";
										SmsJumpInfo(sms_body);
									}

									@Override
									public void onInvitationClick_2() {
										String sms_body = user_name + "已订"
												+ merchant_name + "," + time
												+ "," + merchant_address
												+ ",迟到者罚酒三杯！";

										SmsJumpInfo(sms_body);
									}

									@Override
									public void onInvitationClick_3() {
										String sms_body = time + "," + user_name
												+ "在" + merchant_name
												+ ",和您换了一家亲！"
												+ merchant_address + "。";

										SmsJumpInfo(sms_body);

									}

									@Override
									public void onInvitationClick_4() {
										String sms_body = "亲，"
												+ merchant_name
												+ "的位子终于搞定。" + time
												+ merchant_address + ",等你！";

										SmsJumpInfo(sms_body);
									}

									@Override
									public void onInvitationClick_5() {
										String sms_body = merchant_name + ","
												+ time + "," + merchant_address
												+ "," + user_name
												+ "邀您粗茶淡饭，别穿皮草！";
										SmsJumpInfo(sms_body);

									}
								});

						idv.show();

					}

					@Override
					public void onCancelOrderClick() {

						// Cancelling asks for confirmation first; the server request is sent only
						// from the dialog's confirm button.
						removeBookDialogShow(map);

					}
				});

			}
		}
	}

	/**
	 * Opens the system messaging screen with sms_body prefilled through the deprecated MMS/SMS
	 * type; the user still chooses recipients and sends.
	 */
	@SuppressWarnings("deprecation")
	private void SmsJumpInfo(String sms_body) {
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.putExtra("sms_body", sms_body);
		mIntent.setType("vnd.android-dir/mms-sms");
		ctx.startActivity(mIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Collapses every queue ticket except the one at index; -1 collapses all.
	 */
	private void hideQueueView(int index) {
		int len = queueList.size();
		for (int i = 0; i < len; i++) {
			if (i != index) {
				QueueTicketView qtv = queueList.get(i);
				qtv.goneHideLayout();
			}
		}
	}

	/**
	 * Collapses every booking except the one at index; -1 collapses all.
	 */
	private void hideBookView(int index) {
		int len = bookList.size();
		for (int i = 0; i < len; i++) {
			if (i != index) {
				BookTicketView btv = bookList.get(i);
				btv.goneHideLayout();
			}
		}
	}

	/**
	 * Shows at most one notification dialog per pending notice, after the queue list loads, since
	 * types 4 and 3 look up ticket data in queueInfoList. Plain notification text wins; otherwise
	 * the dialog depends on the notice_type extra. The finally block sets FINISHT_NOTICE even when
	 * the catch returns, so later reloads show nothing.
	 */
	private void noticeDialogShow() {
		if (!noticeType.equals(FINISHT_NOTICE)) {

			if (noticeContent != null && !noticeContent.equals("")) {
				DialogView dv = new DialogView(this, true);
				dv.setTitle("提示");
				dv.setContent(noticeContent);
				dv.show();
				noticeType = FINISHT_NOTICE;

			} else {
				Bundle bundle = getIntent().getExtras();
				try {

					noticeType = bundle.getString("notice_type");

					// Queue call notice: the dialog shows the called number and either a hurry
					// message when nobody is ahead or the count of people ahead.
					if (noticeType.equals("com.easy.action.queue")) {

						String call_num = bundle.getString("call_num");

						int queue_count = bundle.getInt("queue_count");
						String queue_id = bundle.getString("id");
						DialogView dv = new DialogView(this, true);
						dv.setTitle("目前叫号：");
						// Example: queue_count 3 shows the call number above a line naming 3
						// people ahead; 0 switches to the arrive-now text.
						if (queue_count == 0)
							dv.setContent(call_num + "\n" + "请尽快到达目的地轮候你的座位");
						else
							dv.setContent(call_num + "\n" + "你前面还有"
									+ queue_count + "个人在排队");
						dv.show();

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("queue_id", queue_id);
						map.put("wait_count", queue_count + "");

						DatabaseHelper dbHelper = new DatabaseHelper(this);

						// The queue id is recorded only once, so repeated notifications for the
						// same ticket add no duplicate rows; the wait count is updated instead.
						if (dbHelper.queueIdIsHave(
								DatabaseHelper.QUEUE_DB, queue_id) == false)
							dbHelper.insertDataforDB(DatabaseHelper.QUEUE_DB,
									map);
						else
							dbHelper.UpdataForQueue(queue_count, queue_id);

					} else if (noticeType.equals("com.easy.action.book")) {

						Intent intent = getIntent();
						NoticeSerializable mDataSerializable = (NoticeSerializable) intent
								.getSerializableExtra("com.easy.action.book");

						// Booking notice: starts one NoticeDialog per entry in the notice map,
						// each given its index and the whole notice object, so three entries open
						// three dialogs.
						int num = mDataSerializable._mBookNoticeMap.size();
						for (int i = 0; i < num; i++) {
							Intent in = new Intent(this, NoticeDialog.class);
							in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							in.putExtra("notice_type", "com.easy.action.book");
							in.putExtra("index", i);
							in.putExtra("com.easy.action.book",
									mDataSerializable);
							startActivity(in);
						}

					} else if (noticeType.equals("4")) {

						// Type 4 notice: finds the ticket whose id matches and offers to take a
						// new number with the same details through submitOrder; the id is recorded
						// once in the QUEUEFMEA table.
						String id = bundle.getString("id");

						for (int i = 0; i < queueInfoList.size(); i++) {
							HashMap<String, String> map = queueInfoList.get(i);
							if (map.get("id").equals(id)) {

								final String[] post_content = {
										map.get("user_phone"),
										map.get("user_id"),
										map.get("merchant_id"),
										map.get("queue_type"),
										map.get("user_name"),
										map.get("notice_remark"),
										map.get("seat_remark"),
										map.get("user_count") };

								String name = map.get("merchant_name");
								DialogView dv = new DialogView(this, false,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												submitOrder(post_content, id);

											}
										});
								dv.setTitle("对不起，");
								dv.setContent("你在" + name + "的票号已过3个号码，请重新“领号”或“取消”",
										"领号");
								dv.show();
								HashMap<String, String> maps = new HashMap<String, String>();
								maps.put("queue_id", id);
								DatabaseHelper dbHelper = new DatabaseHelper(
										this);

								// The id is inserted only when absent, so repeating the same
								// notice leaves a single row.
								if (dbHelper.queueIdIsHave(
										DatabaseHelper.QUEUEFMEA_DB, id) == false)
									dbHelper.insertDataforDB(
											DatabaseHelper.QUEUEFMEA_DB, maps);

								break;
							}
						}
					} else if (noticeType.equals("3")) {
						// Type 3 notice: congratulates the user on every ticket with the matching
						// id and records that id once in the QUEUEFMEA table.
						String id = bundle.getString("id");

						for (int i = 0; i < queueInfoList.size(); i++) {
							HashMap<String, String> map = queueInfoList.get(i);
							if (map.get("id").equals(id)) {

								String name = map.get("merchant_name");
								DialogView dv = new DialogView(this, false);
								dv.setTitle("恭喜，");
								dv.setContent("你在" + name + "已入座！");
								dv.show();

								HashMap<String, String> maps = new HashMap<String, String>();
								maps.put("queue_id", id);
								DatabaseHelper dbHelper = new DatabaseHelper(
										this);

								if (dbHelper.queueIdIsHave(
										DatabaseHelper.QUEUEFMEA_DB, id) == false)
									dbHelper.insertDataforDB(
											DatabaseHelper.QUEUEFMEA_DB, maps);

							}
						}
					}
				} catch (Exception e) {
					// Any failure, such as missing extras or a null notice_type, ends notice
					// handling silently.
					noticeType = FINISHT_NOTICE;
					return;
				} finally {
					noticeType = FINISHT_NOTICE;
				}

			}
		}
	}

	/**
	 * Shows a confirmation dialog; confirming sends the cancel request for this booking's id and
	 * closes the dialog held in the dialog field.
	 */
	private void removeBookDialogShow(final HashMap<String, String> map) {
		View.OnClickListener li = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String _id = map.get("id");

				cancelBookInfoFromServer(_id);

				dialog.dismiss();
			}
		};

		dialog = new DialogView(this, false, li);
		dialog.setContent("是否取消订单？");

		dialog.show();
	}

	/**
	 * Rebuilds the queue ticket views from queueList with the matching queueInfoList entries,
	 * wires expand, cancel, evaluate, dish, details and share actions, and, in current mode,
	 * requests waiting info for every ticket so its view gets live numbers.
	 */
	private void refreshQueueView() {
		int len = queueList.size();
		queueInfoLayout.removeAllViews();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				final int index = i;
				final Intent intent = new Intent(MyTicket.this, Recommend.class);
				final QueueTicketView _queue = queueList.get(i);
				final HashMap<String, String> map = queueInfoList.get(i);

				String isOrderDish = map.get("has_food");

				// has_food and queue_state decide below which dish action the ticket gets.
				String queueState = map.get("queue_state");
				_queue.setshowLayoutListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						_queue.setHideLayout();
						hideQueueView(index);
						hideBookView(-1);

					}
				});

				// only the first ticket starts expanded
				if (i == 0) {
					_queue.setHideLayout();
				}

				View.OnClickListener cancelListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final String id = map.get("id");

						// The row is removed locally before the server confirms. cancelQueueHandler
						// reloads everything if the cancel fails.
						removeQueueInfo(id);

						queueInfoLayout.removeView(_queue);

						queueInfoList.remove(map);

					}
				};

				// Evaluation returns through onActivityResult, where RESULT_OK reloads the queue
				// list.
				View.OnClickListener evaluateListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(MyTicket.this,
								MyEvaluate.class);
						intent.putExtra("queue_id", map.get("id"));
						intent.putExtra("merchant_id", map.get("merchant_id"));
						intent.putExtra("queue_num", map.get("queue_num"));
						startActivityForResult(intent, 0);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}
				};

				String[] merchant_info = { map.get("merchant_name"), "", "",
						map.get("queue_num"), "" };
				View.OnClickListener dishLitener;
				// State 4 tickets get a re-take action that submits a new number with the same
				// details and cancels the old one; tickets with ordered food open their order; the
				// rest open Recommend to start ordering.
				if (queueState.equals("4")) {
					dishLitener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							final String[] post_content = {
									map.get("user_phone"), map.get("user_id"),
									map.get("merchant_id"),
									map.get("queue_type"),
									map.get("user_name"),
									map.get("notice_remark"),
									map.get("seat_remark"),
									map.get("user_count") };
							submitOrder(post_content, map.get("id"));

						}
					};

				} else if (isOrderDish.equals("1")) {
					_queue.setDishText();
					dishLitener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(MyTicket.this,
									MyCarte.class);
							intent.putExtra("queue_id", map.get("id"));
							intent.putExtra("queue_num", map.get("queue_num"));
							intent.putExtra("merchant_id",
									map.get("merchant_id"));
							intent.putExtra("merchant_name",
									map.get("merchant_name"));
							intent.putExtra("user_phone",
									map.get("user_phone"));
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					};

				} else {
					dishLitener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							intent.putExtra("merchant_id",
									map.get("merchant_id"));
							intent.putExtra("merchant_name",
									map.get("merchant_name"));
							intent.putExtra("user_phone",
									map.get("user_phone"));
							intent.putExtra("queue_id", map.get("id"));
							intent.putExtra("queue_num", map.get("queue_num"));

							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					};
				}

				_queue.initHideView(cancelListener, dishLitener,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The button is disabled for one second after a tap so repeated
								// taps do not fire repeated detail requests.
								_queue.getDetailsBtn().setClickable(false);
								is_share = false;
								getMerchantDetail(map.get("merchant_id"));

								handler.postDelayed(new Runnable() {
									public void run() {
										_queue.getDetailsBtn().setClickable(
												true);
									}
								}, 1000);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								_queue.getShareBtn().setClickable(false);

								// Share text data comes from the ticket map; waiting_time and
								// call_num in it are refreshed by waitInfoHandler.
								share_content[0] = map.get("merchant_name");

								share_content[1] = map.get("queue_num");
								share_content[2] = map.get("call_num");
								share_content[3] = map.get("waiting_time");
								is_share = true;
								// Current tickets fetch merchant detail first so the address fills
								// slot 4 before sharing; history tickets share at once, leaving
								// slot 4 as an earlier fetch set it, or null.
								if (queue_state.equals(QUEUE_CURRENT_STATE)) {
									getMerchantDetail(map.get("merchant_id"));
								} else {
									OpenUmengShare(share_content);
								}
								handler.postDelayed(new Runnable() {
									public void run() {
										_queue.getShareBtn().setClickable(true);
									}
								}, 1000);
							}
						});

				_queue.initView(merchant_info, cancelListener, evaluateListener);
				_queue.setQueueId(map.get("id"));

				// Each current ticket sends its own waiting request; replies are matched back to
				// views by queue id, not by order.
				if (queue_state.equals(QUEUE_CURRENT_STATE)) {
					getWaitInfoForServer(map.get("id"));
				}

				queueInfoLayout.addView(_queue);

			}
		}
	}

	/**
	 * Posts a request for a new queue number built from post_content. On success the old ticket id
	 * is cancelled and the queue list reloaded. Failure text has the form code:message; codes 1005
	 * and 1006 get dedicated dialogs and anything else shows the part after the colon as a toast.
	 */
	private void submitOrder(String[] post_content, final String id) {
		m_circleDialog.show();

		String url = "/queue/add";

		mHttpEntrust.doPost(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				m_circleDialog.dismiss();
				if (msg.what == HttpEntrust.SUCCESS_POST) {
					m_circleDialog.dismiss();

					removeQueueInfo(id);

					getQueueInfoFromServer(easy_queue_user_id);

				} else if (msg.what == HttpEntrust.FAIL) {
					m_circleDialog.dismiss();
					String s = (String) msg.obj;
					// Example: "1006:text" splits into errCode "1006", which selects the second
					// dialog.
					String errCode = s.split(":")[0];
					final DialogView dv = new DialogView(MyTicket.this, true);
					if (errCode.equals("1005")) {
						dv.setTitle("对不起，");
						dv.setContent("您已经领超过3个号码，如果你想继续领号，请先取消“我的票号”中其中一个轮候号码。");
						dv.show();

					} else if (errCode.equals("1006")) {
						dv.setTitle("对不起，");
						dv.setContent("您已经排过队了");
						dv.show();

					} else
						_toastShow(MyTicket.this, s.split(":")[1]);
				}
			}
		}, DataController.getPostContentForGetNum(this, post_content));

	}

	/**
	 * Builds the share text from queue_count and the merchant name, attaches a watermarked image
	 * made from share_content, limits the targets to Tencent and Sina Weibo and opens the share
	 * panel.
	 */
	private void OpenUmengShare(String[] share_content) {
		controller = UMServiceFactory.getUMSocialService("easy_queue",
				RequestType.SOCIAL);

		String shareContent = "我在用@排队通 遥距排队啊！还有" + queue_count+ "座就到我了。\n你也要来" 
				+ share_content[0] + "餐厅吗？";

		controller.setShareContent(shareContent);

		// If the watermark image cannot be built, the exception is dropped and the share goes out
		// with text only.
		try {
			UMImage shareImage = new UMImage(mContext,
					ImageWatermark.toWatermark(mContext, share_content));

			controller.setShareMedia(shareImage);
		} catch (Exception e) {

		}

		SocializeConfig config = controller.getConfig();

		config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);

		controller.openShare(mContext, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the ad area each time the screen resumes while UserController.isColse is set.
		if (UserController.isColse)
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");

		Intent intent;
		// The two events can be null, so a fling without both is ignored.
		if (e1 != null && e2 != null) {
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			// mostly horizontal swipe to the right
			if (Math.abs(x / y) >= 1.0f) {
				// Example: a 150 px right swipe at 300 px/s with 40 px vertical drift gives a
				// ratio of 3.75 and opens Welcome_left; a 150 px left swipe fails x > 100.
				if (x > 100 && Math.abs(velocityX) > 200) {
					intent = new Intent(this, Welcome_left.class);
					intent.putExtra("MyTicketisOncreate", true);
					mEasyQueue.onFling(R.id.myticket_layout, this, intent);
				}

			}
		}

		// Returning true reports every fling as consumed, whether or not it navigated.
		return true;
	}

	/**
	 * Fetches one merchant's detail; merchantDetailHandler reads is_share to decide what to do
	 * with the reply.
	 */
	private void getMerchantDetail(String merchantid) {
		String url = "/merchants/detail/" + merchantid;

		mHttpEntrust.doGetToObject(url, merchantDetailHandler);
	}

	private Handler merchantDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {

				try {
					JSONObject merchangtobj = (JSONObject) msg.obj;

					// Share path: only the address is taken from the reply before sharing.
					if (is_share) {
						share_content[4] = merchangtobj.getString("address");
						OpenUmengShare(share_content);
					} else {

						List<HashMap<String, String>> merchantlist = new ArrayList<HashMap<String, String>>();

						merchantlist.addAll(DataController
								.getMerchantDetailsData(merchangtobj));

						// An empty detail result opens nothing; otherwise the list is copied into
						// the serializable holder and sent to the Merchant screen.
						if (merchantlist.size() > 0) {
							m_dataSerializable.merchantInfo.clear();
							m_dataSerializable.merchantInfo.addAll(merchantlist);

							intent_details
									.putExtra("select", m_dataSerializable);
							MyTicket.this.startActivity(intent_details);
							MyTicket.this.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);

						}
					}

				} catch (Exception e1) {

					e1.printStackTrace();

				}

			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(MyTicket.this, s);
			}
		}
	};

	/**
	 * Posts the queue list request for user_id with the current queue_state; the reply is handled
	 * by queueInfohandler.
	 */
	private void getQueueInfoFromServer(String user_id) {
		// A reload always starts paging again from the first five tickets.
		index = 1;
		String url;
		url = "/queue/list/user";

		final String[] post_content = { user_id, queue_state };
		final HashMap<String, String> map = DataController
				.getPostContentForQueueMyTicket(post_content);

		// Skipping show when already visible keeps overlapping reloads from stacking progress
		// dialogs.
		if (!queue_dialog.isShowing())
			queue_dialog.show();
		mHttpEntrust.doPost(url, queueInfohandler, map);
	}

	/**
	 * Handles the queue list reply: dismisses the progress dialog, replaces queueInfoList with the
	 * parsed data, toasts when both lists are empty, rebuilds the first page of views and then
	 * lets any pending notification display.
	 */
	private Handler queueInfohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			runOnUiThread(new Runnable() {
				public void run() {
					if (queue_dialog.isShowing())
						queue_dialog.dismiss();
				}
			});

			if (msg.what == HttpEntrust.SUCCESS_POST) {
				try {
					String content = (String) msg.obj;
					final JSONObject _queueJson = new JSONObject(content)
							.getJSONObject("data");

					queueInfoList.clear();
					queueInfoList.addAll(DataController.getMyTicketQueueData(_queueJson));
					// The empty check uses bookInfoList as it stands now, which may still hold the
					// previous load if the booking reply has not arrived.
					if (queueInfoList.size() == 0 && bookInfoList.size() == 0) {
						String s = "";
						if (queue_state.equals(QUEUE_CURRENT_STATE)) {
							s = "您还没有排队信息";

						} else if (queue_state.equals(QUEUE_HISTORY_STATE)) {
							s = "您还没有历史排队信息";
						}
						_toastShow(MyTicket.this, s);
					}

					addQueueView();

					// Runs after the list is filled because type 3 and 4 notices look up their
					// ticket in queueInfoList.
					noticeDialogShow();

				} catch (JSONException e) {
					if (queue_dialog.isShowing())
						queue_dialog.dismiss();
					e.printStackTrace();
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(MyTicket.this, s);
			}
		}
	};

	/**
	 * Posts the booking list request for user_id with the current book_state; bookInfohandler
	 * handles the reply.
	 */
	private void getBookInfoFromServer(String user_id) {
		String url;
		url = "/book/list/user";

		final String[] post_content = { user_id, book_state };
		final HashMap<String, String> map = DataController
				.getPostContentForBookMyTicket(post_content);

		if (!book_dialog.isShowing())
			book_dialog.show();
		mHttpEntrust.doPost(url, bookInfohandler, map);

	}

	/**
	 * Handles the booking list reply: dismisses its progress dialog, replaces both booking lists,
	 * toasts when both lists are empty and rebuilds the booking views.
	 */
	private Handler bookInfohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			runOnUiThread(new Runnable() {
				public void run() {
					if (book_dialog.isShowing())
						book_dialog.dismiss();
				}
			});

			if (msg.what == HttpEntrust.SUCCESS_POST) {

				try {
					String content = (String) msg.obj;
					JSONObject _bookJson = new JSONObject(content)
							.getJSONObject("data");

					bookInfoList.clear();
					// bookList is cleared together with bookInfoList because addBookView only
					// appends.
					bookList.clear();
					bookInfoList
							.addAll(DataController.getMyTicketBookData(_bookJson));

					if (bookInfoList.size() == 0 && queueInfoList.size() == 0) {
						String s = "";
						if (book_state.equals(BOOK_CURRENT_STATE)) {
							s = "您还没有预定信息";

						} else if (book_state.equals(BOOK_HISTORY_STATE)) {
							s = "您还没有历史预定信息";
						}
						_toastShow(MyTicket.this, s);
					}

					addBookView();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(MyTicket.this, s);
			}
		}
	};

	/**
	 * Posts the cancel request for one booking id; cancelbBookhandler reloads the bookings on
	 * success.
	 */
	private void cancelBookInfoFromServer(String _id) {

		String url = "/book/cancel";
		String[] post_content = { _id };
		final HashMap<String, String> map = DataController
				.getPostContentForCancelBook(post_content);

		mHttpEntrust.doPost(url, cancelbBookhandler, map);

	}

	private Handler cancelbBookhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == HttpEntrust.SUCCESS_POST) {
				try {

					// The booking list is fetched again, so the cancelled booking disappears only
					// once the server list excludes it.
					getBookInfoFromServer(easy_queue_user_id);
					_toastShow(MyTicket.this, "取消成功");

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(MyTicket.this, s);
			}
		}
	};

	/**
	 * Requests waiting info for one queue ticket; waitInfoHandler applies it to the ticket whose
	 * id matches the reply.
	 */
	public void getWaitInfoForServer(final String queueid) {

		final String url = "/queue/waiting/" + queueid;

		mHttpEntrust.doGetToObject(url, waitInfoHandler);
	}

	/**
	 * Applies a waiting reply: stores queue_count, updates the first view whose queue id matches,
	 * and copies waiting_time and call_num into the matching map so later shares use them.
	 */
	private Handler waitInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				try {

					JSONObject waitobj = (JSONObject) msg.obj;

					queue_count = waitobj.getInt("queue_count");

					String call_num = waitobj.getString("call_num");
					String waiting_time = waitobj.getString("waiting_time");
					String queueId = waitobj.getString("id");

					// The add time's $date value is parsed as a long and compared with the current
					// time in seconds, so it is treated as seconds since the epoch.
					long _add_time = Long.parseLong(waitobj
							.getJSONObject("add_time").getString("$date"));

					long time_now = new Date().getTime() / 1000;

					// Elapsed minutes with integer division: added 600 seconds ago gives "10", 659
					// seconds also gives "10".
					String time_sp = String.valueOf((time_now - _add_time) / 60);

					for (QueueTicketView q : queueList) {

						if (q.getQueueId() != null
								&& q.getQueueId().equals(queueId)) {
							q.updateInfo(waiting_time, call_num, queue_count,
									time_sp);
							break;
						}
					}

					Iterator<HashMap<String, String>> iterator = queueInfoList
							.iterator();

					while (iterator.hasNext()) {

						HashMap<String, String> q = iterator.next();
						if (q.get("id").equals(queueId)) {
							q.put("waiting_time", waiting_time);
							q.put("call_num", call_num);
							break;
						}

					}

				} catch (JSONException e) {

					e.printStackTrace();

				}

			} else if (msg.what == HttpEntrust.FAIL) {

				String s = (String) msg.obj;
				_toastShow(MyTicket.this.ctx, s);

			}
		}
	};

	/**
	 * Sends the cancel request for one queue ticket; cancelQueueHandler handles the result.
	 */
	private void removeQueueInfo(String id) {

		String url = "/queue/cancel/" + id;

		mHttpEntrust.doGetToObject(url, cancelQueueHandler);
	}

	/**
	 * Success needs no action because the view was already removed; failure shows a toast and
	 * reloads both lists so the removed ticket returns.
	 */
	private Handler cancelQueueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {

			} else if (msg.what == HttpEntrust.FAIL) {

				_toastShow(MyTicket.this, "取消失败");
				requestWebInfo();

			}

		}
	};

	/**
	 * Back without repeats closes the screen with a slide-right animation; when the screen was
	 * opened with notification text it first starts Welcome_main.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (noticeContent != null && !noticeContent.equals("")) {
				_startActivity(ctx, Welcome_main.class);

				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		// Returning false leaves the key event unhandled for further processing.
		return false;
	}

	/**
	 * Receives reload requests through the handler registered in loadData; msg.obj must be a
	 * non-null String, and only "refresh" has an effect.
	 */
	public final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String action = ((String) msg.obj);
			if (action.equals("refresh"))
				requestWebInfo();

		}

	}

	/**
	 * Switches on resultCode: RESULT_OK, as returned from the evaluation screen, reloads the queue
	 * list; the SSO code forwards the result to the Sina SSO handler; all else goes to the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			getQueueInfoFromServer(easy_queue_user_id);
			break;
		// Umeng Sina SSO authorization code
		case 64132:
			// controller is set only by OpenUmengShare, so this branch expects a share to have
			// been opened earlier.
			UMSsoHandler sinaSsoHandler = controller.getConfig()
					.getSinaSsoHandler();
			if (sinaSsoHandler != null) {
				if (requestCode == 64132) {
					sinaSsoHandler.authorizeCallBack(requestCode, resultCode,
							data);
				}
			}
			System.out.println("======DEFAULT_AUTH_ACTIVITY_CODE======");
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

}
