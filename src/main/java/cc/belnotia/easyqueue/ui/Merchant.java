/*
 * Shows one merchant's detail screen, where the user can take a queue ticket, make a reservation,
 * or follow a ticket already held there. onCreate reads the chosen merchant map from the intent,
 * records it in browsing history and builds the store header and title. It then either opens the
 * booking form directly (cate_state 1) or asks the server for the user's open tickets, and
 * queueInfohandler shows the wait view or the ticket grid. The content area m_Layout holds one
 * child at a time, swapped by changeView, while viewList keeps string tags that showBackView and
 * the back key pop. Server replies arrive as Handler messages and update shared fields such as
 * queueInfo, queue_idString and share_content.
 */
package cc.belnotia.easyqueue.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.adapter.TicketAdapter;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpConnect;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.DatabaseHelper;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.utils.ImageWatermark;
import cc.belnotia.easyqueue.utils.TimeCallback;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.DialogView;
import cc.belnotia.easyqueue.view.MyGridView;
import cc.belnotia.easyqueue.view.StoreInfoView;
import cc.belnotia.easyqueue.view.TextCallback;
import cc.belnotia.easyqueue.view.TitleView;
import cc.belnotia.easyqueue.view.WaitTicketView;
import cc.belnotia.easyqueue.view.WheelDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息
 * 
 */
@SuppressLint("NewApi")
public class Merchant extends EasyQueueActivity {
	private Intent orderIntent;
	/**
	 * Copied into queue_state in loadData and sent as the state filter when the user's ticket list
	 * is requested.
	 */
	private static final String QUEUE_CURRENT_STATE = "[1]";// 取号的状态
	private static final String FAVORITE_YES = "1";
	private static final String FAVORITE_NO = "0";
	private static final String SP_NAME = "sp_user";
	private static final String QUEUE_VIEW = "queue";
	private static final String BOOK_VIEW = "book";
	private static final String TICKET_VIEW = "ticket";
	private static final String TEMP_VIEW = "temp";
	/**
	 * Alias of the activity, used inside anonymous listeners and handlers where this would mean
	 * the inner object.
	 */
	private Activity ctx = this;
	private boolean favoriteFlag;
	private String queue_state;// 取号信息状态
	private HttpEntrust mHttpEntrust;
	private String merchantId;
	/*
	 * 商家基本信息
	 */
	private String address;// 商家地址
	private String merchant_name;// 商家名称
	private DataSerializable m_dataSerializable;
	private double max_distance;
	/**
	 * Stays true unless the merchant has a positive max_distance and the reported distance is
	 * larger; a parse failure in loadData also leaves it true.
	 */
	private boolean is_within_limits = true;
	/**
	 * Read from the intent; a value of 1 makes initView open the booking form at once instead of
	 * looking up tickets.
	 */
	private int cate_state = 0;
	/**
	 * Id of the ticket shown in the wait view, set by getWaitView and used both in the wait-info
	 * URL and in the order button's extras.
	 */
	private String queue_idString = "";
	private String queue_start_time = "";
	private String queue_end_time = "";
	/**
	 * Set false in loadData when any of the four open-window strings fails to convert to a Date.
	 */
	private boolean date_flag = true;
	private Timer timer;// 点菜按钮闪动
	private Intent intent;
	private int option;
	/**
	 * Handles the reply to the user's ticket list. It scans the tickets for one whose merchant_id
	 * equals merchantId and shows the wait view for the first match. If nothing matches, the
	 * request fails or the JSON cannot be parsed, isqueue stays false and the ticket grid is shown
	 * instead, so the content area is filled in every case.
	 */
	private Handler queueInfohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_circleDialog != null) {
				m_circleDialog.dismiss();
			}
			boolean isqueue = false;
			if (msg.what == HttpEntrust.SUCCESS_POST) {
				String content = (String) msg.obj;
				try {
					// The list is cleared before refilling so a repeated request does not pile up
					// old tickets.
					JSONObject _queueJson = new JSONObject(content).getJSONObject("data");
					queueInfoList.clear();
					queueInfoList.addAll(DataController.getMyTicketQueueData(_queueJson));
					if (queueInfoList.size() > 0) {
						for (HashMap<String, String> map : queueInfoList) {
							if (map.get("merchant_id").equals(merchantId)) {
								isqueue = true;
								String isOrderDish = map.get("has_food");
								changeView(getWaitView(map,isOrderDish),left_nowAnim,left_nextAnim,1);
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(Merchant.this, s);
			}
			// Also reached after FAIL, so an error toast is followed by the ticket grid.
			if (!isqueue) {
				changeView(getTicketView(true),left_nowAnim,left_nextAnim);
			}
		}
	};

	/* 动画效果 */
	private Animation right_nextAnim;// 右进
	private Animation right_nowAnim;// 右出
	private Animation left_nowAnim;// 左出
	private Animation left_nextAnim;// 左进

	/* dialog */
	private WaitTicketView waitView;
	private CircleProgress m_circleDialog;// 等待圆圈
	private DialogView m_dialog; // 提示对话框
	private HashMap<String, String> map;
	private LayoutInflater m_inflater;
	private LinearLayout m_Layout;
	private TicketAdapter ticketAdapter;
	private StoreInfoView m_storeView;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private TextView now_location_tv;
	private Button orderBtn;
	private MyGridView gridView;
	private Button peopleNumBtn;
	private Button seatBtn;
	private Button babyChairBtn;
	private Button natificationBtn;
	private Button sexBtn;
	private String[] peopleNum;
	private String peopleNumber;
	private String week;
	private Date open_queue_start_date;
	private Date open_queue_end_date;
	private Date open_book_start_date;
	private Date open_book_end_date;
	/**
	 * 最小人数
	 */
	private int minValue;
	/**
	 * 最大人数
	 */
	private int maxValue;
	private View tempView = null;
	private DatabaseHelper dbHelper; // 数据库
	private List<HashMap<String, String>> merchantInfo;// 商家详情信息
	private List<HashMap<String, String>> queueInfo;// 商家当前取号
	private List<HashMap<String, String>> queueInfoList;// 用户取号信息列表
	protected String queue_count;

	/**
	 * loadData must run before initView, because initView reads map, merchantId, the animations
	 * and the spinner it sets up. TEMP_VIEW is pushed first as the bottom tag, so showBackView
	 * finishes the activity once it is the tag left on top.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
		setContentView(R.layout.merchant);
		addToMainActivity();
		addStackView(TEMP_VIEW);
		loadData();
		initView();
		loadAdView();
		uiHandler = new UIHandler();
	}
	
	/**
	 * The banner is added to ad_layout here; onResume hides that layout when
	 * UserController.isColse is set.
	 */
	private void loadAdView(){
		AdView adview=new AdView(this);
		LinearLayout ad_layout=(LinearLayout) findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}

	/**
	 * Cancelling the timer stops the order-button blink from posting to uiHandler after the screen
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeToMainActivity();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 加载数据
	 */
	protected void loadData() {
		super.loadData();
		m_inflater = LayoutInflater.from(this);
		intent = getIntent();
		cate_state = intent.getIntExtra("cate_state", 0);
		right_nextAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		right_nowAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		left_nowAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		left_nextAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		m_circleDialog = new CircleProgress(this);
		merchantInfo = new ArrayList<HashMap<String, String>>();
		// The spinner stays up until a network handler dismisses it, or until initView dismisses
		// it on the direct booking path.
		m_circleDialog.setText("loading...");
		m_circleDialog.show();
		// The merchant list arrives serialized under "select" and option indexes into it; a
		// missing extra or an index past the list end throws here.
		m_dataSerializable = (DataSerializable) intent.getSerializableExtra("select");
		option = intent.getIntExtra("option", 0);
		merchantInfo.addAll(m_dataSerializable.merchantInfo);
		map = merchantInfo.get(option);
		// Example: max_distance 500 and distance 620 give false; max_distance 0 skips the check
		// and leaves true; a missing or non-numeric value throws and the empty catch leaves true.
		try {
			max_distance = Double.parseDouble(map.get("max_distance"));
			double distance = Double.parseDouble(map.get("distance"));
			if (max_distance > 0) {
				if (distance <= max_distance) {
					is_within_limits = true;
				} else {
					is_within_limits = false;
				}
			}
		} catch (Exception e) {

		}
		merchantId = map.get("id");
		address = map.get("address");
		merchant_name = map.get("merchant_name");
		queue_start_time = map.get("open_queue_start");
		queue_end_time = map.get("open_queue_end");
		// These four dates are the windows choiceOption compares the current time against.
		open_queue_start_date = ValidationHelper.convert2date(queue_start_time);
		open_queue_end_date = ValidationHelper.convert2date(queue_end_time);
		open_book_start_date = ValidationHelper.convert2date(map.get("open_book_start"));
		open_book_end_date = ValidationHelper.convert2date(map.get("open_book_end"));
		if (open_queue_start_date == null || open_queue_end_date == null || open_book_start_date == null || open_book_end_date == null) {
			date_flag = false;
		}
		queueInfo = new ArrayList<HashMap<String, String>>();
		// The adapter's extra button opens Recommend with isOrder false, i.e. the menu is browsed
		// without a ticket attached.
		ticketAdapter = new TicketAdapter(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderIntent = new Intent(Merchant.this, Recommend.class);
				orderIntent.putExtra("merchant_id", merchantId);
				orderIntent.putExtra("merchant_name", merchant_name);
				orderIntent.putExtra("isOrder",false);
				startActivity(orderIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// The sp_user preferences keep the last valid name and phone, which prefill both the queue
		// and booking forms.
		sharedPreferences = getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		queue_state = QUEUE_CURRENT_STATE;
		mHttpEntrust = new HttpEntrust(ctx);
		queueInfoList = new ArrayList<HashMap<String, String>>();
		// Must be looked up before getMylocation, which writes the location label.
		now_location_tv = (TextView) findViewById(R.id.now_location_tv);
		getMylocation();
		recordSqlData();
	}

	/**
	 * //初始化视图
	 */
	protected void initView() {
		super.initView();
		initDialogView();
		m_Layout = (LinearLayout) findViewById(R.id.merchant_view_layout);
		createStoreView();
		createTitleView();
		if (cate_state == 1) {
			if (m_circleDialog != null) {
				m_circleDialog.dismiss();
			}
			setPeopleNumRange(5);
			getCollectInfoFromServer(merchantId, easy_queue_user_id);
			changeView(getBookView(),left_nowAnim, left_nextAnim);
		} else {
			requestWebInfo();
		}
	}

	/**
	 * 获取自己的定位
	 */
	private void getMylocation() {
		// Both coordinates come back from UserController as strings, so a non-numeric value
		// throws. A coordinate of exactly 0 is treated as no fix and only logged, leaving the
		// label with its layout text.
		myLocation[0] = Double.parseDouble(UserController.getLongitude(this));
		myLocation[1] = Double.parseDouble(UserController.getLatitude(this));
		if (myLocation[0] == 0 || myLocation[1] == 0) {
			Log.d("locationChanged", "定位失败...");
		} else {
			now_location_tv.setText("您现在的位置：" + mUserController.getAddress(this));
		}
	}

	/**
	 * 最近记录记录商户信息
	 */
	public void recordSqlData() {
		// Keeps a single history row per merchant. With no existing row the || short-circuits and
		// the map is inserted; otherwise it is inserted only if deleting the old row succeeds, so
		// the entry is replaced rather than duplicated.
		dbHelper = new DatabaseHelper(this);
		// 没有浏览记录则直接存入，有则先删除再存入
		if (!dbHelper.historyIsHave(merchantId) || dbHelper.deleteforHistoryDB(map.get("id"))) {
			dbHelper.insertDataforDB(DatabaseHelper.HISTORY_DB, map);
		}
	}

	/**
	 * 创建标题组件
	 */
	private void createTitleView() {
		// With one or no tags left the title button leaves the screen; otherwise it steps back
		// through the inner views like the back key.
		_titleView = (TitleView) findViewById(R.id.merchant_title);
		_titleView.setButtonAttrs(R.drawable.button_topright, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (viewList.size() <= 1) {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					showBackView();
				}
			}
		}, TitleView.LEFT, "返回");
		_titleView.setText("商户信息");
	}

	/**
	 * 创建店铺信息组件
	 */
	private void createStoreView() {
		String _url = map.get("picture_path");
		// score must parse as a float; a null or non-numeric value throws before the header is
		// built.
		float rating_num = Float.parseFloat(map.get("score"));
		String ave_price = ValidationHelper.floatFormat(map.get("ave_consume"));
		String dishInfo = map.get("food_type") + "\t人均:" + ave_price;
		m_storeView = (StoreInfoView) findViewById(R.id.store_info);
		try {
			// Only OutOfMemoryError is caught around the image load, and it falls back to the
			// placeholder dish picture.
			ImageLoader.getInstance().displayImage(_url, m_storeView.getImageView(), 60, 60);
		} catch (OutOfMemoryError e) {
			Log.d("outOfMemoryError", "捕获EvaluateAdapter 内存溢出异常");
			m_storeView.getImageView().setImageResource(R.drawable.box_dishes_img);
		}
		m_storeView.setStoreInfoViewAttrs(merchant_name, rating_num, dishInfo, false);

		// The three listeners open the store comments, toggle the favorite, and open Welcome_left
		// with the merchant id.
		m_storeView.setButtonListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("merchant_id", merchantId);
				intent.setClass(Merchant.this, Comment.class);
				intent.putExtra("comment_view", "store");
				intent.putExtra("merchant_name", merchant_name);
				mEasyQueue.onFling(R.id.merchant_layout, Merchant.this, intent);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url;
				String[] post_content = { easy_queue_user_id, merchantId };
				// The flag and icon are flipped before the request is sent; collect only shows a
				// toast on success and does not restore the old state on failure. The last
				// argument tells collect which toast to show: 1 for removal, 0 for adding.
				if (favoriteFlag) {
					url = "/favorite/delete";
					favoriteFlag = false;
					m_storeView.setFavorite(R.drawable.collection2);
					collect(DataController.getPostContentForCancelFavorite(post_content), url, 1);
				} else {
					url = "/favorite/add";
					favoriteFlag = true;
					m_storeView.setFavorite(R.drawable.collection1);
					collect(DataController.getPostContentForFavorite(post_content), url, 0);
				}
			}
		},new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Merchant.this, Welcome_left.class);
				intent.putExtra("merchant_id", merchantId);
				mEasyQueue.onFling(R.id.merchant_layout, Merchant.this, intent);
			}
		});
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initDialogView() {
		String dialogHint_1 = getString(R.string.merchant_hint);
		String dialogHint_2 = getString(R.string.now_can);
		// Each button dismisses the dialog first. The ticket button starts MyTicket and finishes
		// this screen, the SMS button opens the messaging app with an empty body, and the hall
		// button only finishes.
		m_dialog = new DialogView(this, new DialogView.OnSureClickListener() {
			@Override
			public void onViewOrderClick() {
				_startActivity(ctx, MyTicket.class);
				m_dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

			@Override
			public void onSendSMSClick() {
				m_dialog.dismiss();
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.putExtra("sms_body", "");
				mIntent.setType("vnd.android-dir/mms-sms");
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

			@Override
			public void onReturnHallClick() {
				m_dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		m_dialog.setTitle(dialogHint_1 + "\n\t" + dialogHint_2);
	}

	/**
	 * 改变视图
	 */
	private void changeView(View view,Animation nowAnim,Animation nextAnim) {
		// Replaces the single child of m_Layout. The exit animation is started on tempView just
		// before it is removed, then the new view animates in and is stored in tempView so the
		// next swap can animate it out.
		if (m_Layout != null) {
			if (tempView != null) {
				tempView.startAnimation(nowAnim);

			}
			m_Layout.removeAllViews();
		}
		view.startAnimation(nextAnim);
		m_Layout.addView(view);
		tempView = view;
	}

	/**
	 * Performs the same swap as the three-argument form; the wait view and the back navigation to
	 * the ticket grid call this one.
	 */
	private void changeView(View view, Animation nowAnim, Animation nextAnim,int flag) {
		if (m_Layout != null) {
			if (tempView != null) {
				tempView.startAnimation(nowAnim);
			}
			m_Layout.removeAllViews();
		}
		view.startAnimation(nextAnim);
		m_Layout.addView(view);
		tempView = view;
	}
	/**
	 * 排布人数
	 */
	private int startValue;

	/**
	 * Maps a grid slot to a party-size range: 0 gives 1–2, 1 gives 3–4, 2 gives 5–6, 3 gives 7–8,
	 * 4 gives 8–24, and any other value, such as the 5 used for booking, gives 1–24. minValue and
	 * maxValue feed the people wheel, and peopleNum holds one label per size, so slot 1 yields two
	 * entries, "  3 人" and "  4 人".
	 */
	private void setPeopleNumRange(int position) {
		int endValue = 24;
		startValue = 1;
		switch (position) {
		case 0:
			endValue = 2;
			startValue = 1;
			break;
		case 1:
			endValue = 4;
			startValue = 3;
			break;
		case 2:
			endValue = 6;
			startValue = 5;
			break;
		case 3:
			endValue = 8;
			startValue = 7;
			break;
		case 4:
			endValue = 24;
			startValue = 8;
			break;
		default:
			startValue = 1;
			endValue = 24;
			break;
		}
		minValue = startValue;
		maxValue = endValue;
		peopleNum=new String[endValue-startValue+1];
		for (int i = 0,len=peopleNum.length; i < len; i++) {
			peopleNum[i]="  "+String.valueOf(startValue + i)+" 人";
		}
	}
	
	/**
	 * 轮询url
	 * @param id
	 * @return
	 */
	private String getUrl(String id){
		// Refresh path for one merchant's queue types, read by getQueueInfoFromServer.
		return "/queue/refresh/" + id;
	}

	/**
	 * 记录取号视图并显示
	 */
	private View getTicketView(boolean flag) {
		// Pushes the TICKET_VIEW tag before building; the no-argument form is used by showBackView
		// because the tag is already on the stack there.
		addStackView(TICKET_VIEW);
		return getTicketView();
	}

	/**
	 * 显示可以取号
	 */
	private View getTicketView() {
		// Each call inflates a fresh grid, stores it in gridView and starts a request whose reply
		// fills queueInfo and sets the adapter on that grid, so the grid stays empty until the
		// reply arrives.
		View view = m_inflater.inflate(R.layout.ticket_num, null);
		gridView = (MyGridView) view.findViewById(R.id.get_ticket);
		gridView.setOnTouchListener(this);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// arg2 does two jobs. It selects the party-size range in setPeopleNumRange, and it
				// becomes the index into queueInfo that getQueueContent uses for the queue type.
				// So the grid order must match the order of queueInfo.
				if (is_within_limits) {
					setPeopleNumRange(arg2);
					changeView(getQueueView(arg2),left_nowAnim, left_nextAnim);
				} else {
					DialogView dv = new DialogView(Merchant.this, true);
					dv.setTitle("对不起，");
					dv.setContent("此商户只支持" + distanceLogic(max_distance) + "范围内的取号，请您到达范围内再领号。");
					dv.show();
				}
			}

			// Distances above 1000 m are shown in rounded kilometres: 1500 gives Math.round(1.5) =
			// 2, so "2km"; exactly 1000 stays "1000m".
			private String distanceLogic(Double max_distance) {
				String str;
				if (max_distance > 1000) {
					str = Math.round(max_distance / 1000) + "km";
				} else {
					str = Math.round(max_distance) + "m";
				}
				return str;
			}
		});
		getQueueInfoFromServer(getUrl(merchantId));

		TextView locationTv = (TextView) view.findViewById(R.id.ticket_address_tv);
		TextView booktipTv = (TextView) view.findViewById(R.id.book_tip_tv);
		RelativeLayout ticket_adress_layout = (RelativeLayout) view.findViewById(R.id.ticket_address_layout);
		booktipTv.setText("此商户现在除了可以排队拿号，还可以预定。进入预定模式。");
		locationTv.setText("地址:" + address);
		ticket_adress_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(Merchant.this, MapMode.class);
				mapIntent.putExtra("map_mode", "merchant_map");
				mapIntent.putExtra("merchant_content", m_dataSerializable);
				mapIntent.putExtra("option", option);
				mapIntent.putExtra("my_location", myLocation);
				startActivity(mapIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		booktipTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to booking from the ticket screen uses the full 1–24 range, which
				// getBookView needs in peopleNum.
				setPeopleNumRange(5);
				changeView(getBookView(),left_nowAnim, left_nextAnim);
			}
		});
		return view;
	}

	/**
	 * 加载取号信息
	 */
	private View getQueueView(int options) {
		// Pushes QUEUE_VIEW so the back key returns to the ticket grid. The party size starts at
		// the slot's minimum, which setPeopleNumRange must have set just before.
		addStackView(QUEUE_VIEW);
		View view = m_inflater.inflate(R.layout.user_queue_item, null);
		view.setOnTouchListener(this);
		Button reelectBtn = (Button) view.findViewById(R.id.reelect_btn);
		Button okBtn = (Button) view.findViewById(R.id.confirm_btn);
		EditText nameEt = (EditText) view.findViewById(R.id.user_name_input);
		EditText phoneEt = (EditText) view.findViewById(R.id.user_phone_input);
		nameEt.setText(sharedPreferences.getString("name", ""));
		phoneEt.setText(sharedPreferences.getString("phone", ""));
		peopleNumBtn = (Button) view.findViewById(R.id.people_num_btn);
		seatBtn = (Button) view.findViewById(R.id.seat_requirements_btn);
		babyChairBtn = (Button) view.findViewById(R.id.baby_chair_btn);
		natificationBtn = (Button) view.findViewById(R.id.notification_btn);
		peopleNumBtn.setText(minValue + "人");
		natificationBtn.setText(notification[2]);
		babyChairBtn.setText(seat_num[0]);
		seatBtn.setText(seat_room[0] + "/" + seat_environment[0]);
		peopleNumber = String.valueOf(minValue);
		// Rebuilt before getQueueWheelView hands seat_num to the baby-chair wheel, so chairs run
		// from 0 to the minimum party size; the 3–4 slot gives "0" to "3".
		seat_num = new String[minValue + 1];
		for (int i = 0; i < seat_num.length; i++) {
			seat_num[i] = String.valueOf(i);
		}
		getQueueWheelView();
		reelectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showBackView();
			}
		});
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: spaces in the name, empty name, empty phone, phone format.
				// The first failure shows its toast and nothing is sent.
				String name = nameEt.getText().toString();
				String phone = phoneEt.getText().toString();
				boolean flag = true;
				if (ValidationHelper.isHaveSpaceKey(name)) {
					_toastShow(Merchant.this, "姓名不能含有空格");
					flag = false;
				} else if (ValidationHelper.isContentNull(name)) {
					_toastShow(Merchant.this, "姓名不能为空");
					flag = false;
				} else if (ValidationHelper.isContentNull(phone)) {
					_toastShow(Merchant.this, "号码不能为空");
					flag = false;
				} else if (!(ValidationHelper.isPhoneNumberValid(phone))) {
					_toastShow(Merchant.this, "电话号码格式不对");
					flag = false;
				}
				if (flag) {
					// Saving before the request means the next form is prefilled even if the
					// server rejects the ticket.
					editor.putString("name", name);
					editor.putString("phone", phone);
					editor.commit();
					// options is the grid position, which getQueueContent uses as an index into
					// queueInfo to pick the queue type.
					String[] post = getQueueContent(options, name, phone);
					submitOrder(options, post);
				}			
			}
		});
		return view;
	}

	/**
	 * Builds the four choice wheels of the queue form. Each callback writes a shared field
	 * (peopleNumber, natification, seat) that getQueueContent later reads. Choosing a party size
	 * rebuilds seat_num and replaces the baby-chair wheel and its click handler, so the chair
	 * count cannot exceed the party. For example, 5 gives "0" to "5", while 12 is capped at nine
	 * entries, "0" to "8".
	 */
	private void getQueueWheelView() {
		final WheelDialog peopleNumWheelView = new WheelDialog(this);
		final WheelDialog noticeWheelView = new WheelDialog(this);
		final WheelDialog babyChairWheelView = new WheelDialog(this);
		final WheelDialog seatWheelView = new WheelDialog(this);
		peopleNumWheelView.initOneWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				peopleNumBtn.setText(text + "人");
				peopleNumber = text;
				int len = Integer.parseInt(peopleNumber) + 1;
				if (len > 9) {
					len = 9;
				}
				seat_num = new String[len];
				for (int i = 0; i < len; i++) {
					seat_num[i] = String.valueOf(i);
				}

				final WheelDialog babyChairWheelView = new WheelDialog(Merchant.this);
				babyChairWheelView.initOneWheelView(new TextCallback() {
					@Override
					public void setText(String text, int[] index) {
						babyChairBtn.setText(text);
						seat[2] = index[0];
					}
				}, seat_num);

				babyChairBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						babyChairWheelView.show();
					}
				});
			}
		}, minValue, maxValue);
		peopleNumBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNumWheelView.show();
			}
		});
		noticeWheelView.initOneWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				natificationBtn.setText(text);
				natification = index[0];
			}
		}, notification, 2);
		natificationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeWheelView.show();
			}
		});
		babyChairWheelView.initOneWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				babyChairBtn.setText(text);
				seat[2] = index[0];
			}
		}, seat_num);
		babyChairBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				babyChairWheelView.show();
			}
		});
		// Two columns: the room choice index goes to seat[0] and the smoking-area index to
		// seat[1].
		seatWheelView.initTwoWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				seatBtn.setText(text);
				seat[0] = index[0];
				seat[1] = index[1];
			}
		}, seat_room, seat_environment);
		seatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seatWheelView.show();
			}
		});
	}

	private String[] seat_room = { "只订大厅", "只订包房", "大厅优先", "包房优先" };
	private String[] seat_environment = { "无要求", "非吸烟区", "吸烟区" };
	/**
	 * Replaced whenever a party size is chosen or a form is built; its first entry is always "0".
	 */
	private String[] seat_num = { "0", "1" };
	private String[] notification = { "1个号码前", "3个号码前", "5个号码前", "10个号码前" };
	private String[] sex = { "先生", "女士" };
	/**
	 * Index into notification that is sent with a ticket; 2 is the default selection.
	 */
	private int natification = 2;
	/**
	 * Room, environment and chair count indexes, sent as the text "[a,b,c]".
	 */
	private int[] seat = new int[3];

	/**
	 * Packs the queue request in the fixed order phone, user id, merchant id, queue type, name,
	 * notice index, seat text and count, which is the order getPostContentForGetNum receives. With
	 * seat {2,1,0} the seat text is "[2,1,0]".
	 */
	private String[] getQueueContent(int options, String _name, String _phone) {
		HashMap<String, String> _map = queueInfo.get(options);
		String id = easy_queue_user_id;
		String merchant_id = merchantId;
		String queue_type = _map.get("type");
		String name = _name;
		String phone = _phone;
		String notice = String.valueOf(natification);
		String _seat = "[" + seat[0] + "," + seat[1] + "," + seat[2] + "]";
		String count = peopleNumber;
		String[] post_content = { phone, id, merchant_id, queue_type, name, notice, _seat, count };
		return post_content;

	}

	/**
	 * Same wiring as getQueueWheelView, except that a gender wheel replaces the notice wheel and
	 * stores the chosen label itself in sexText rather than an index.
	 */
	private void getBookWheelView() {
		final WheelDialog peopleNumWheelView = new WheelDialog(this);
		final WheelDialog babyChairWheelView = new WheelDialog(this);
		final WheelDialog seatWheelView = new WheelDialog(this);
		final WheelDialog sexWheelView = new WheelDialog(this);
		sexWheelView.initOneWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				sexBtn.setText(text);
				sexText = text;
			}
		}, sex);
		sexBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexWheelView.show();
			}
		});

		peopleNumWheelView.initOneWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				peopleNumBtn.setText(text + "人");
				peopleNumber = text;
				int len = Integer.parseInt(peopleNumber) + 1;
				if (len > 9) {
					len = 9;
				}
				seat_num = new String[len];
				for (int i = 0; i < len; i++) {
					seat_num[i] = String.valueOf(i);
				}

				final WheelDialog babyChairWheelView = new WheelDialog(Merchant.this);
				babyChairWheelView.initOneWheelView(new TextCallback() {
					@Override
					public void setText(String text, int[] index) {
						babyChairBtn.setText(text);
						seat[2] = index[0];
					}
				}, seat_num);

				babyChairBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						babyChairWheelView.show();
					}
				});
			}
		}, minValue, maxValue);
		peopleNumBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNumWheelView.show();
			}
		});
		babyChairWheelView.initOneWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				babyChairBtn.setText(text);
				seat[2] = index[0];
			}
		}, seat_num);
		babyChairBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				babyChairWheelView.show();
			}
		});
		seatWheelView.initTwoWheelView(new TextCallback() {
			@Override
			public void setText(String text, int[] index) {
				seatBtn.setText(text);
				seat[0] = index[0];
				seat[1] = index[1];
			}
		}, seat_room, seat_environment);
		seatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seatWheelView.show();
			}
		});
	}

	/**
	 * Pushes BOOK_VIEW and builds the reservation form. The arrival date and time are filled by
	 * getAfterDateAndTime once date_spinner and time_spinner are looked up.
	 */
	private View getBookView() {
		addStackView(BOOK_VIEW);
		View view = m_inflater.inflate(R.layout.user_book_item, null);
		view.setOnTouchListener(this);
		Button reelectBtn = (Button) view.findViewById(R.id.reelect_btn);
		Button reserveBtn = (Button) view.findViewById(R.id.reserve_btn);
		EditText userNameEt = (EditText) view.findViewById(R.id.name_input);
		EditText phoneNumEt = (EditText) view.findViewById(R.id.phone_num_input);
		sexBtn = (Button) view.findViewById(R.id.sex_btn);
		peopleNumBtn = (Button) view.findViewById(R.id.people_num_btn);
		babyChairBtn = (Button) view.findViewById(R.id.baby_chair_btn);
		seatBtn = (Button) view.findViewById(R.id.seat_requirements_btn);
		sexBtn.setText(sex[0]);
		// peopleNum is filled by setPeopleNumRange, so it must run before this view is built.
		// Every caller passes 5, and the default of "1" below matches that range's minimum.
		peopleNumBtn.setText(peopleNum[0]);
		babyChairBtn.setText(seat_num[0]);
		seatBtn.setText(seat_room[0] + "/" + seat_environment[0]);
		peopleNumber = "1";
		// Reset before getBookWheelView so the chair wheel first offers only 0 and 1, matching the
		// party default of one.
		seat_num = new String[] { "0", "1" };
		getBookWheelView();
		date_spinner = (TextView) view.findViewById(R.id.reserve_date_spinner);
		time_spinner = (TextView) view.findViewById(R.id.reserve_time_spinner);
		userNameEt.setText(sharedPreferences.getString("name", ""));
		phoneNumEt.setText(sharedPreferences.getString("phone", ""));
		getAfterDateAndTime();
		date_spinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both pickers go through the activity's managed dialogs; Android keeps the dialog
				// made by onCreateDialog for each id and shows it again on later calls.
				showDialog(DATE_DIALOG_ID);
			}
		});
		time_spinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TIMEPICKER_ID);
			}
		});
		reelectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the text fields and resets the shared selections; the chosen date and
				// time are kept.
				userNameEt.setText("");
				phoneNumEt.setText("");
				sexBtn.setText(sex[0]);
				peopleNumBtn.setText(peopleNum[0]);
				babyChairBtn.setText(seat_num[0]);
				seatBtn.setText(seat_room[0] + "/" + seat_environment[0]);
				sexText = "男士";
				seat = new int[3];
				peopleNumber = "1";
				seat_num = new String[] { "0", "1" };
			}
		});
		reserveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = userNameEt.getText().toString();
				String phone = phoneNumEt.getText().toString();
				boolean flag = true;
				// Same checks as the queue form, but here the name and phone are not written back
				// to preferences.
				if (ValidationHelper.isHaveSpaceKey(name)) {
					_toastShow(Merchant.this, "姓名不能含有空格");
					flag = false;
				} else if (ValidationHelper.isContentNull(name)) {
					_toastShow(Merchant.this, "姓名不能为空");
					flag = false;
				} else if (ValidationHelper.isContentNull(phone)) {
					_toastShow(Merchant.this, "号码不能为空");
					flag = false;
				} else if (!(ValidationHelper.isPhoneNumberValid(phone))) {
					_toastShow(Merchant.this, "电话号码格式不对");
					flag = false;
				}
				if (flag) {
					String[] post = getBOOKContent(name, phone);
					submitReserve(post);
				}
			}
		});
		TextView booktipView = (TextView) view.findViewById(R.id.book_booktip_tv);
		TextView adressView = (TextView) view.findViewById(R.id.book_address_tv);
		RelativeLayout book_address_layout = (RelativeLayout) view.findViewById(R.id.book_address_layout);
		// The queue window strings are shown exactly as they came from the merchant map.
		String booktip = "此餐厅于" + queue_start_time + "至" + queue_end_time + "只接受排队订位。\n请于该时段使用排队通，应用会自动设回排队模式。";
		booktipView.setText(booktip);
		adressView.setText("地址:" + address);
		book_address_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(Merchant.this, MapMode.class);
				mapIntent.putExtra("map_mode", "merchant_map");
				mapIntent.putExtra("merchant_content", m_dataSerializable);
				mapIntent.putExtra("option", option);
				mapIntent.putExtra("my_location", myLocation);
				startActivity(mapIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		return view;
	}

	// 日期预定业务模块

	private TextView date_spinner; // 前往时间日期
	private TextView time_spinner; // 前往时间详细
	private int mHour;
	private int mMinute;
	private int year;
	private int month;
	private int day;
	private String dateStr;

	/**
	 * Sets the default arrival time to one day after now. It first takes the Date header of an
	 * HTTP response from a remote time server and falls back to the device clock on any exception.
	 * Both branches fill the same fields: day, the 0-based month, the year (getYear counts from
	 * 1900), the weekday label, hour and minute, and then refresh both labels.
	 */
	private void getAfterDateAndTime() {
		try {
			URL url = new URL(HttpConnect.resolve("http://www.bjtime.cn"));
			URLConnection uc = url.openConnection();
			uc.connect();
			// URLConnection.getDate returns 0 when the response has no Date header, which would
			// give the epoch plus one day.
			long ld = uc.getDate();
			Date date = new Date(ld);
			Calendar ca = Calendar.getInstance();
			ca.setTime(date);
			ca.add(Calendar.DATE, 1);
			date = ca.getTime();
			day = date.getDate();
			month = date.getMonth();
			year = date.getYear() + 1900;
			week = ValidationHelper.kor_week[date.getDay()];

			mHour = date.getHours();
			mMinute = date.getMinutes();
			// 调用更新指定格式日期的方法
			updateDateDisplay();
			// 更新Time
			updateTimeDisplay();
		} catch (Exception e) {
			e.printStackTrace();
			Calendar ca = Calendar.getInstance();
			ca.setTime(new Date());
			ca.add(Calendar.DATE, 1);
			Date date = ca.getTime();
			day = date.getDate();
			month = date.getMonth();
			year = date.getYear() + 1900;
			week = ValidationHelper.kor_week[date.getDay()];
			mHour = date.getHours();
			mMinute = date.getMinutes();
			// 调用更新指定格式日期的方法
			updateDateDisplay();
			// 更新Time
			updateTimeDisplay();
		}

	}

	/**
	 * 更新 date
	 */
	private void updateDateDisplay() {
		// dateStr is unpadded year-month-day and is sent with the reservation; month is stored
		// 0-based, so index 0 and day 5 end in "-1-5".
		dateStr = year + "-" + (month + 1) + "-" + day;
		date_spinner.setText(new StringBuilder().append(month + 1 + "月").append(day + "日").append("  ").append("星期" ).append(week).toString());
	}

	/**
	 * 更新Time
	 */
	private void updateTimeDisplay() {
		// Also unpadded: hour 9 and minute 5 show "9:5", and getBOOKContent turns that into
		// "9:5:00".
		StringBuilder builder = new StringBuilder();
		builder.append(mHour);
		builder.append(":");
		builder.append(mMinute);
		time_spinner.setText(builder);
	}

	/**
	 * The picker's monthOfYear is also 0-based, so it is stored as-is and updateDateDisplay adds
	 * one for display.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int nyear, int monthOfYear, int dayOfMonth) {
			day = dayOfMonth;
			month = monthOfYear;
			year = nyear;
			week = ValidationHelper.getWeek(year, month, day);
			updateDateDisplay();
		}
	};
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

	private String sexText = "男士";

	/** 准备提交数据 **/
	private String[] getBOOKContent(String name, String phone) {
		String id = easy_queue_user_id;
		String merchant_id = merchantId;
		String gender = sexText;
		String count = peopleNumber;
		String time = dateStr + " " + time_spinner.getText().toString() + ":00";
		String seat_remark = "[" + seat[0] + "," + seat[1] + "," + seat[2] + "]";
		String[] post_content = { phone, id, name, merchant_id, gender, count, time, seat_remark };
		return post_content;
	}

	/**
	 * Shows a held ticket and starts polling its wait info. viewList is cleared, so from here the
	 * title button and the back key both leave the screen. isOrderDish "0" labels the button 点菜,
	 * opens Recommend and starts the blinking timer; any other value opens MyCarte instead.
	 */
	private View getWaitView(HashMap<String, String> map, String isOrderDish) {
		viewList.clear();
		View view;
		if(mUserController.getIsHd(this)){
			view = m_inflater.inflate(R.layout.user_waitticket_item, null);
		}else{
			view = m_inflater.inflate(R.layout.user_waitticket_item_mdpi, null);
		}
		ImageView home = (ImageView) view.findViewById(R.id.orders_img);
		orderBtn = (Button) view.findViewById(R.id.ticket_orders);
		TextView addressTv = (TextView) view.findViewById(R.id.ticket_address_tv);
		addressTv.setText("地址：" + address);
		addressTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(Merchant.this, MapMode.class);
				mapIntent.putExtra("map_mode", "merchant_map");
				mapIntent.putExtra("merchant_content", m_dataSerializable);
				mapIntent.putExtra("option", option);
				mapIntent.putExtra("my_location", myLocation);
				startActivity(mapIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_easyApp.toMain();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		final String queue_num = map.get("queue_num"); 
		queue_idString = map.get("id");
		final String merchant_name = map.get("merchant_name");
		final String phone = map.get("user_phone");
		// notice_remark must be a numeric index within notification's four entries, or this line
		// throws.
		String notice_remark = notification[Integer.parseInt(map.get("notice_remark"))];
		String waiting_time="";
		String call_num = "";
		if (isOrderDish.equals("0")) {
			orderIntent = new Intent(this, Recommend.class);
			orderBtn.setText("点菜");
			orderBtn.setTextSize(22f);
			// Cancelling the previous timer keeps only one blink schedule alive when the wait view
			// is rebuilt.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					uiHandler.sendEmptyMessage(0);
				}
			};
			// Fires every 500 ms. UIHandler steps the size 22, 17.6, 14.08, 11.264 and then back
			// to 22, so one pulse takes about two seconds.
			timer.schedule(task, 1, 500);
		} else {
			orderIntent = new Intent(this, MyCarte.class);
			orderBtn.setText("菜单");
		}
		orderBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// orderIntent is a field reused on every click; its extras are overwritten each
				// time with this ticket's values.
				orderIntent.putExtra("merchant_id", merchantId);
				orderIntent.putExtra("user_phone", phone);
				orderIntent.putExtra("merchant_name", merchant_name);
				orderIntent.putExtra("queue_id", queue_idString);
				orderIntent.putExtra("queue_num",queue_num);
				Merchant.this.startActivity(orderIntent);
				Merchant.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		view.setOnTouchListener(this);
		waitView = (WaitTicketView) view.findViewById(R.id.wait_ticket_view);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				getWaitInfoForServer();
			}
		};
		if (mEasyQueue == null) {
			mEasyQueue = EasyQueue.getInstance();
		}
		waitView.initData(notice_remark, queue_num, call_num,waiting_time, listener, mEasyQueue);
		waitView.getShareBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// share_content slots: 0 merchant name, 1 ticket number, 4 address; slots 2 and 3
				// are filled by waitInfoHandler from the latest refresh.
				share_content[0] = merchant_name;
				share_content[1] = queue_num;
				share_content[4] = address;
				OpenUmengShare(share_content);
			}
		});
		// Must come after queue_idString is set above, because the wait-info URL is built from it.
		getWaitInfoForServer();
		return view;
	}

	private UMSocialService controller;

	/**
	 * Umeng分享方法
	 * 
	 * @param share_content
	 */
	private void OpenUmengShare(String[] share_content) {
		// The share text includes queue_count from the latest wait-info reply, and the image is a
		// watermark drawn from all five share_content slots. Only the two listed platforms are
		// offered.
		controller = UMServiceFactory.getUMSocialService("easy_queue", RequestType.SOCIAL);
		String shareContent = "我在用@排队通 遥距排队啊！还有" + queue_count + "座就到我了。\n你也要来" + share_content[0] + "餐厅吗？";
		controller.setShareContent(shareContent);
		// 设置带水印的分享图片
		UMImage shareImage = new UMImage(this, ImageWatermark.toWatermark(this, share_content));
		controller.setShareMedia(shareImage);
		// 设置分享平台
		SocializeConfig config = controller.getConfig();
		config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
		controller.openShare(this, false);
	}

	private String[] share_content = new String[5];

	/**
	 * 左右滑动改变视图
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.i("MyGesture", "onFling");
		if (e1 == null || e2 == null)
			return true;
		// A gesture counts as horizontal when |dx/dy| is at least 1. Float division makes a pure
		// horizontal move (dy 0) give infinity, which passes, while no movement gives NaN, which
		// fails. For example, dx 150 and dy 40 give 3.75; at a speed above 200 that opens
		// Welcome_left.
		if (Math.abs((e2.getX() - e1.getX()) / (e2.getY() - e1.getY())) >= 1.0f) {
			if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
				Intent intent = new Intent(this, Welcome_left.class);
				intent.putExtra("merchant_id", merchantId);
				mEasyQueue.onFling(R.id.merchant_layout, this, intent);
			} else if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
				Intent intent = new Intent();
				intent.putExtra("merchant_id", merchantId);
				intent.setClass(this, Comment.class);
				intent.putExtra("comment_view", "store");
				intent.putExtra("merchant_name", merchant_name);
				mEasyQueue.onFling(R.id.merchant_layout, this, intent);
			}
		}
		// Returns false so the gesture is not consumed; missing events return true.
		return false;
	}

	/** 显示预定时间弹框 **/
	private static final int DATE_DIALOG_ID = 0;
	private static final int TIMEPICKER_ID = 1;

	/**
	 * The pickers are seeded from the current date and time fields the first time each id is
	 * shown; the time picker uses 12-hour mode.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:

			return new DatePickerDialog(this, mDateSetListener, year, month, day);
		case TIMEPICKER_ID:
			return new TimePickerDialog(this, timeListener, mHour, mMinute, false);
		}
		return super.onCreateDialog(id);
	}

	/** 提交预约异步请求 **/
	private void submitReserve(String[] post_content) {
		if (m_circleDialog != null && !m_circleDialog.isShowing()) {
			m_circleDialog.show();
		}
		String url = "/book/add";
		mHttpEntrust.doPost(url, new Handler() {
			private DialogView dv;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (m_circleDialog != null) {
					m_circleDialog.dismiss();
				}
				if (msg.what == HttpEntrust.SUCCESS_POST) {
					dv = new DialogView(Merchant.this, true);
					String dialogHint = getString(R.string.merchant_book_hint);
					dv.setTitle("");
					dv.setContent(dialogHint);
					dv.setKnowButtonListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dv.dismiss();
							_startActivity(ctx, MyTicket.class);
							finish();
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});
					dv.show();
					UserController.saveIsStopBookNotice(false, Merchant.this);
				} else if (msg.what == HttpEntrust.FAIL) {
					_toastShow(Merchant.this, "预定失败");
				}
			}
		}, DataController.getPostContentForReserve(this, post_content));
	}

	/**
	 * 获取用户取号信息
	 */
	private void getQueueInfoListFromServer(String user_id) {
		// The spinner is dismissed by queueInfohandler, which also decides what the content area
		// shows next.
		try {
			if (m_circleDialog != null && !m_circleDialog.isShowing()) {
				m_circleDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "/queue/list/user";
		String[] post_content = { user_id, queue_state };
		HashMap<String, String> map = DataController.getPostContentForQueueMyTicket(post_content);
		mHttpEntrust.doPost(url, queueInfohandler, map);
	}

	/**
	 * 获取商户收藏
	 */
	private void getCollectInfoFromServer(String merchantId, String user_id) {
		// The user id goes into the query string. Only the favorite field of the detail reply is
		// used; a value other than "1" or "0" leaves the icon and flag unchanged.
		String parameter = merchantId + "?user_id=" + user_id;
		String url = "/merchants/detail/" + parameter;
		mHttpEntrust.doGetToObject(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						String favorite = obj.getString("favorite");
						if (m_storeView == null) {
							m_storeView = (StoreInfoView) findViewById(R.id.store_info);
						}
						if (favorite.equals(FAVORITE_YES)) {
							favoriteFlag = true;
							m_storeView.setFavorite(R.drawable.collection1);															
						} else if (favorite.equals(FAVORITE_NO)) {
							favoriteFlag = false;
							m_storeView.setFavorite(R.drawable.collection2);				
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
				}
			}
		});

	}

	/**
	 * 取商户号信息
	 */
	private void getQueueInfoFromServer(String url) {
		// queueInfo is cleared on every reply. On failure it is filled with DataController's
		// placeholder entries so the grid still lists the queue types; any other message leaves it
		// empty. The adapter is attached to the grid created by the latest getTicketView call.
		mHttpEntrust.doGetToArraySpecial(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				queueInfo.clear();
				if (msg.what == HttpEntrust.SUCCESS_TO_JSONARRAY) {
					JSONArray json = (JSONArray) msg.obj;
					queueInfo.addAll(DataController.getQueueInfoData(json));
				} else if (msg.what == HttpEntrust.FAIL) {
					queueInfo.addAll(DataController.getQueueInfoDataOfNullNum());
				}
				if (queueInfo != null) {
					ticketAdapter.updateData(queueInfo);
					gridView.setAdapter(ticketAdapter);
				}
			}
		});
	}

	/**
	 * 提交领号码
	 * 
	 * @param options
	 */
	private void submitOrder(final int options, String[] post_content) {
		// On success the reply is turned into a ticket map and given the saved phone and the
		// chosen notice index, which getWaitView reads, before switching to the wait view. The
		// stop-queue-notice flag is cleared at the same time.
		if (m_circleDialog != null && !m_circleDialog.isShowing()) {
			m_circleDialog.show();
		}
		String url = "/queue/add";
		mHttpEntrust.doPost(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (m_circleDialog != null) {
					m_circleDialog.dismiss();
				}
				if (msg.what == HttpEntrust.SUCCESS_POST) {
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						HashMap<String, String> map = DataController.getQueueAddBackInfo(jsonObject);
						map.put("user_phone", sharedPreferences.getString("phone", ""));
						map.put("notice_remark", String.valueOf(natification));
						UserController.saveIsStopQueueNotice(false, Merchant.this);
						changeView(getWaitView(map,"0"), left_nowAnim,left_nextAnim,1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == HttpEntrust.FAIL) {
					String s = (String) msg.obj;
					// Failure text is expected as "code:message"; a text without a colon is used
					// whole as the code. Only 1005, the ticket limit, gets a dialog, and other
					// codes show nothing.
					String code = s.split(":")[0];
					if (code.equals("1005")) {
						DialogView dv = new DialogView(Merchant.this, true);
						dv.setTitle("对不起，");
						dv.setContent("您已经领超过3个号码，如果你想继续领号，请先取消“我的票号”中其中一个轮候号码。");
						dv.show();
					}
				}
			}
		}, DataController.getPostContentForGetNum(this, post_content));
	}

	/**
	 * 获取号码等待信息
	 */
	public void getWaitInfoForServer() {
		// Public so the wait view's refresh listener and getWaitView can both trigger it; the
		// reply goes to waitInfoHandler.
		try {
			if (m_circleDialog != null && !m_circleDialog.isShowing()) {
				m_circleDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "/queue/waiting/" + queue_idString;
		mHttpEntrust.doGetToObject(url, waitInfoHandler);
	}

	/**
	 * Copies call_num and waiting_time into share slots 2 and 3, keeps queue_count for the share
	 * text, and updates waitView, which getWaitView assigns before requesting.
	 */
	private Handler waitInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_circleDialog != null) {
				m_circleDialog.dismiss();
			}
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				try {
					JSONObject waitobj = (JSONObject) msg.obj;
					String call_num = waitobj.getString("call_num");
					String waiting_time = waitobj.getString("waiting_time");
					share_content[2] = call_num;
					share_content[3] = waiting_time;
					queue_count = waitobj.getString("queue_count");
					waitView.Updata(call_num,waiting_time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(Merchant.this, s);
			}

		}
	};

	/**
	 * 网络
	 */
	private void requestWebInfo() {
		// Looks for a user id in three places in turn: the inherited field, the stored preference,
		// then a server request through resumeUserId. Whichever succeeds leads to the ticket list
		// and favorite lookups. If the server request fails, an empty id is saved and neither
		// lookup runs.
		String id;
		if (easy_queue_user_id != null && !"".equals(easy_queue_user_id)) {
			id = easy_queue_user_id;
			getQueueInfoListFromServer(id);
			getCollectInfoFromServer(merchantId, id);
		} else {
			easy_queue_user_id = mUserController.getUserIdInSharedPreference(this);
			if (easy_queue_user_id == null || "".equals(easy_queue_user_id)) {
				EasyQueue.getInstance().resumeUserId(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (m_circleDialog != null) {
							m_circleDialog.dismiss();
						}
						if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
							JSONObject json = (JSONObject) msg.obj;
							String id = DataController.getSecretRegisterInfo(json);
							easy_queue_user_id = id;
							mUserController.saveUserIdInSharedPreference(easy_queue_user_id, Merchant.this);
							getQueueInfoListFromServer(id);
							getCollectInfoFromServer(merchantId, id);
						} else if (msg.what == HttpEntrust.FAIL) {
							easy_queue_user_id = "";
							mUserController.saveUserIdInSharedPreference(easy_queue_user_id, Merchant.this);
						}
					}
				}, mHttpEntrust);
			} else {
				id = easy_queue_user_id;
				getQueueInfoListFromServer(id);
				getCollectInfoFromServer(merchantId, id);
			}
		}
	}

	/**
	 * what 1 requests the ticket list for the id in obj; what 2 opens the booking form with the
	 * 1–24 range.
	 */
	private Handler choiceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (m_circleDialog != null) {
				m_circleDialog.dismiss();
			}
			String userid = (String) msg.obj;
			if (msg.what == 1) {
				getQueueInfoListFromServer(userid);
			} else if (msg.what == 2) {
				setPeopleNumRange(5);
				changeView(getBookView(),left_nowAnim, left_nextAnim);
			}
		}
	};

	/** 选择领号还是预定 **/
	private void choiceOption(final String userid) {
		// Decides between queueing and booking from the time. Both window checks are strict, so an
		// exact start or end time falls outside. A time inside the booking window only gives 2,
		// and a time outside both windows defaults to 1. If the remote time cannot be fetched, the
		// fail path applies the same rules to the device clock.
		if (m_circleDialog != null && !m_circleDialog.isShowing()) {
			m_circleDialog.show();
		}
		final android.os.Message msg = choiceHandler.obtainMessage();
		msg.obj = userid;
		ValidationHelper.getBeijingTime(new TimeCallback() {
			@Override
			public void success(Date date) {
				if (date.compareTo(open_queue_start_date) > 0 && date.compareTo(open_queue_end_date) < 0) {
					msg.what = 1;
				} else if (date.compareTo(open_book_start_date) > 0 && date.compareTo(open_book_end_date) < 0) {
					msg.what = 2;
				} else {
					msg.what = 1;
				}
				choiceHandler.sendMessage(msg);
			}

			@Override
			public void fail() {
				Date date = new Date();
				if (date.compareTo(open_queue_start_date) > 0 && date.compareTo(open_queue_end_date) < 0) {
					msg.what = 1;
				} else if (date.compareTo(open_book_start_date) > 0 && date.compareTo(open_book_end_date) < 0) {
					msg.what = 2;
				} else {
					msg.what = 1;
				}
				choiceHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 取消与收藏
	 */
	private void collect(HashMap<String, String> hashMap, String url, final int index) {
		// index 0 means an add and 1 means a removal, and it only chooses the success toast;
		// failures are silent.
		mHttpEntrust.doPost(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == HttpEntrust.SUCCESS_POST) {
					if (index == 0) {
						_toastShow(ctx, "收藏成功");
					} else if (index == 1) {
						_toastShow(ctx, "取消成功");
					}
				} else {
				}
			}
		}, hashMap);
	}

	/** 视图栈 **/
	private List<String> viewList = new ArrayList<String>();

	/**
	 * 记录现在的视图
	 * 
	 * @param viewTemp
	 */
	private void addStackView(String viewTemp) {
		viewList.add(viewTemp);
	}

	/**
	 * 返回到上一个视图
	 */
	private void showBackView() {
		try {
			// Exceptions are ignored because there may be no focused view whose window token can
			// be used.
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		// Pops the top tag and looks at the new top. TICKET_VIEW rebuilds the grid sliding in from
		// the right, TEMP_VIEW finishes the screen, and other tags leave the content unchanged.
		// For example, [temp, ticket, queue] becomes [temp, ticket] and the grid is rebuilt.
		int len = viewList.size();
		String viewTemp;
		if (len > 0) {
			viewTemp = viewList.get(len - 1);
			viewList.remove(viewTemp);
			len = viewList.size();
			viewTemp = viewList.get(len - 1);
			if (viewTemp.equals(TICKET_VIEW)) {
				changeView(getTicketView(),right_nowAnim, right_nextAnim,1);
			} else if (viewTemp.equals(TEMP_VIEW)) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
	}

	/**
	 * 响应back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With one tag or none left the default back handling runs; otherwise the inner view steps
		// back. Other keys return false without reaching the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (viewList.size() <= 1) {
				return super.onKeyDown(keyCode, event);
			}
			showBackView();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(UserController.isColse){
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Current text size of the blinking order button, shared with UIHandler.
	 */
	private float size = 22f;// 字体大小
	private UIHandler uiHandler;

	/**
	 * Message 0 multiplies the size by 0.8 while it is above 14, then resets it to 22, producing
	 * the pulse on orderBtn.
	 */
	class UIHandler extends Handler {
		public UIHandler() {
		}

		public UIHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (size > 14f) {
					size = (float) (size *0.8);
				} else {
					size = 22f;
				}
				orderBtn.setTextSize(size);
				break;
			}
		}
	}
}
