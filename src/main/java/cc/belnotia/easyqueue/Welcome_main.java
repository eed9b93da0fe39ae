/*
 * The app's main screen. onCreate sets up Baidu push with a custom notification layout, starts
 * NoticeService and a background thread that watches logcat, then reads the saved user state. Only
 * after that does it call initView, which wires the grid, the search bar, the sliding drawer and
 * the first-run guide, and then loadData. loadData sends two requests, and their handlers fill the
 * promotion views when the responses arrive. The shared flag isGuide decides whether grid clicks,
 * search and right swipes act or whether swipes page the four guide images. Two back presses
 * within 800 ms exit the app.
 */
package cc.belnotia.easyqueue;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.adapter.MainGridViewAdapter;
import cc.belnotia.easyqueue.adapter.UpAdViewAdapter;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.service.NoticeService;
import cc.belnotia.easyqueue.ui.Cate;
import cc.belnotia.easyqueue.ui.MyCollect;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.ui.Recently;
import cc.belnotia.easyqueue.ui.SearchResult;
import cc.belnotia.easyqueue.ui.SearchUi;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.DialogView;
import cc.belnotia.easyqueue.view.MultiDirectionSlidingDrawer;
import cc.belnotia.easyqueue.view.SearchBar;
import cc.belnotia.easyqueue.view.TitleView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 *
 * @ClassName: Welcome_main
 * @Description: 欢迎页面
 *
 */
@SuppressLint("NewApi")
public class Welcome_main extends EasyQueueActivity {
	private MultiDirectionSlidingDrawer mSlidingDrawer;
	private Gallery mImgGallery;
	private ImageView mSlidingHander;
	private MainGridViewAdapter m_gridViewAdapter;
	private GridView gridView;
	private SearchBar _searchBar;

	private DialogView exitDialog;
	private Intent noticeIntent;

	private LinearLayout up_adView;
	private ViewFlow viewFlow;
	/**
	 * Set only by the second request in loadData, before loadUpAdView runs; the ViewFlow adapter
	 * and ImageAdapter both read it, and ImageAdapter.getCount needs it non-null.
	 */
	protected List<HashMap<String, String>> promotionsInfo;
	private HttpEntrust mHttpEntrust;

	// guide views
	private RelativeLayout guideLayout;
	private ImageSwitcher guideSwitcher;
	private ImageButton guideclose;
	/**
	 * Index into guideImages of the image shown, from 0 to 3 while the guide is visible; a left
	 * swipe from 3 makes it 4 and ends the guide.
	 */
	private int guideIndex = 0;
	/**
	 * True once the guide has been closed or paged past, and saved so later launches skip it; grid
	 * clicks and search do nothing while it is false.
	 */
	private boolean isGuide; // is show guide,if false show it
	private int[] guideImages = new int[] { R.drawable.guide1_800_1280,
			R.drawable.guide2_800_1280, R.drawable.guide3_800_1280,
			R.drawable.guide4_800_1280 };
	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	private long firstTime = 0;
	/**
	 * Set when a right swipe opens Welcome_left and cleared in onResume, so a grid click that
	 * arrives with that swipe is ignored.
	 */
	private boolean isFling ; //判断是否onFling了
	private CatchLogThread clt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts push with whatever EasyQueue.getMetaValue returns for the key api_key.
		PushManager.startWork(getApplicationContext(),
				0,
				EasyQueue.getMetaValue(this, "api_key"));

		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		// The layout and view ids are looked up by name at run time; getIdentifier returns 0 for
		// any name that does not exist.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				resource.getIdentifier("notification_custom_builder", "layout",
						pkgName), resource.getIdentifier("notification_icon",
						"id", pkgName), resource.getIdentifier(
						"notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		// Tapping a notification dismisses it, and each notification uses the default sound and
		// vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		// Registers the builder under builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		// start noticeService
		noticeIntent = new Intent(this, NoticeService.class);
		// Runs on every onCreate; if the service is already running, startService delivers another
		// start to the same instance rather than making a second one.
		startService(noticeIntent);

		// Stopped through quit in onDestroy.
		clt = new CatchLogThread();
		clt.start();
		setContentView(R.layout.welcome_main);
		
		// The saved state must be read before initView, which decides from isGuide whether to show
		// the guide.
		easy_queue_user_id = mUserController.getUserIdInSharedPreference(this);
		easy_queue_is_login = mUserController.getLogin(this);
		isGuide = mUserController.getIsGuideInSharedPreference(this);	// read show guide
		
		// initView must come first because the request handlers in loadData use views it looks up,
		// such as up_adView, _searchBar and mImgGallery.
		initView();
		loadData();
		// umeng update SDK
		umengUpdate();
	}

	// umeng update SDK
	private void umengUpdate() {
		// Static flag: the update check runs only while it is false and then sets it, so later
		// onCreate calls in the same process skip the check unless other code clears the flag.
		if (!UserController.isShow) {
			UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wifi环境也检查更新
			UmengUpdateAgent.setUpdateListener(null); // 升级支持实现监听接口
			UmengUpdateAgent.setUpdateAutoPopup(true); // 自动弹出更新
			UmengUpdateAgent.update(this);
			UserController.isShow = true;
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		mHttpEntrust = new HttpEntrust(this);

		// 广告界面数据加载
		String url = "/promotions/merchant/list?business_id=10";
		// The Handler is created on the main thread, so this callback runs there and may touch
		// views. Only SUCCESS_TO_JSONARRAY is handled; any other result leaves the ad layout empty.
		mHttpEntrust.doGetToArray(url, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any other message leaves the stored data and the ad layout unchanged.
				if (msg.what == HttpEntrust.SUCCESS_TO_JSONARRAY) {
					JSONArray result = (JSONArray) msg.obj;
					// Stored statically, then loadAdView appends a new AdView to ad_layout; each
					// successful response adds one more view.
					UserController.adViewInfo = DataController.getPromotions_MerchantList(result);
					loadAdView();
				} else {
				}
			}
		});

		// 突出界面数据加载
		String url2 = "/business/promotions/list?business_id=10";
		// The two requests are independent, and their responses may arrive in either order.
		mHttpEntrust.doGetToArray(url2, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == HttpEntrust.SUCCESS_TO_JSONARRAY) {
					JSONArray result = (JSONArray) msg.obj;
					promotionsInfo = DataController.getPromotionsList(result);
					// promotionsInfo has to be assigned before loadUpAdView, whose adapters read
					// it.
					loadUpAdView();
				} else {
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from Welcome_left re-enables grid clicks.
		isFling=false;
	}

	@Override
	protected void onDestroy() {
		// Ends the logcat thread before the activity is torn down.
		clt.quit();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		up_adView = (LinearLayout) findViewById(R.id.up_adView);
		mImgGallery = (Gallery) findViewById(R.id.img_gallery);
		mSlidingHander = (ImageView) findViewById(R.id.handle);
		mSlidingHander.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the handle closes the drawer; opening it happens from an ad click in
				// loadUpAdView.
				mSlidingDrawer.animateClose();
			}
		});

		mSlidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.sliding_drawer);
		mSlidingDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// While the drawer is open the handle shows a visible background with a minimum
				// height of 50; once closed it turns transparent with height 0.
				mSlidingHander.setBackgroundResource(R.drawable.sliding_drawer_handle_bottom);
				mSlidingHander.setMinimumHeight(50);
			}
		});

		mSlidingDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				mSlidingHander.setBackgroundResource(R.color.transparent);
				mSlidingHander.setMinimumHeight(0);
			}
		});

		String searchHint = getResources().getString(R.string.main_edit_hint);
		m_gridViewAdapter = new MainGridViewAdapter(this);
		gridView = (GridView) findViewById(R.id.main_gridview);
		_titleView = (TitleView) findViewById(R.id.welcome_main_title);
		_titleView.setBackgroundResource(R.drawable.box);
		_searchBar = (SearchBar) findViewById(R.id.main_search);

		gridView.setAdapter(m_gridViewAdapter);
		// A transparent cache color hint keeps the grid background from turning black while scrolling.
		gridView.setCacheColorHint(Color.TRANSPARENT);
		// A transparent selector hides the default highlight on pressed cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 预防Gridview和Fling冲突
				if (!isFling) {
					// Until the guide is finished, grid clicks do nothing.
					if (isGuide) {
						intoView(position);
					}
				}
			}
		});
		// The grid's touches go to this activity, which handles swipes.
		gridView.setOnTouchListener(this);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens SearchResult with the trimmed text, but only after the guide is done.
				if (isGuide) {
					Intent intent = new Intent(Welcome_main.this,
							SearchResult.class);
					intent.putExtra("key",
							_searchBar.getText().toString().trim());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		};

		_searchBar.setImgOnClickListener(listener, null);
		_searchBar.setLeftViewAttrs(R.drawable.search_img, searchHint);
		
		// show guide
		if (!isGuide) {
			// These views are looked up only when the guide is shown; otherwise they stay null,
			// and onFling touches them only while isGuide is false.
			guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
			guideSwitcher = (ImageSwitcher) findViewById(R.id.guide_switcher);
			guideSwitcher.setFactory(new GuideFacotry());
			guideSwitcher.setImageResource(guideImages[guideIndex]);
			guideLayout.setVisibility(View.VISIBLE);

			guideclose = (ImageButton) findViewById(R.id.guide_close);
			guideclose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Saving the flag keeps the guide from appearing on later launches.
					isGuide = true;
					mUserController.saveIsGuideInSharedPreference(Welcome_main.this, isGuide);
					guideLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	private void loadUpAdView() {
		// The search bar is hidden once the promotions arrive, and the ad row is shown in its
		// place.
		_searchBar.setVisibility(View.GONE);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		// Tapping a promotion in the flow opens the sliding drawer, whose gallery shows the same
		// list.
		viewFlow.setAdapter(new UpAdViewAdapter(this, promotionsInfo,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						mSlidingDrawer.animateOpen();
					}
				}));
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);

		up_adView.setVisibility(View.VISIBLE);

		// To show next ad info
		mImgGallery.setAdapter(new ImageAdapter(this));
	}

	protected void loadAdView() {
		// A new AdView is added to ad_layout on every call and never removed.
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);

		ad_layout.addView(adview);
	}

	// the class of ImageSwitch
	private class GuideFacotry implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {
			// Inflated against guideSwitcher for its layout params without attaching, because
			// ImageSwitcher adds the view it gets itself.
			return LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.guide_imageview, guideSwitcher, false);
		}

	}

	// the class of Image adapter
	private class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			// One gallery item per promotion.
			return promotionsInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built for every position.
			ImageView imageView = new ImageView(context);
			// Loads the image URL stored under the key image, sized to the gallery's current width
			// and height.
			ImageLoader.getInstance().displayImage(
					promotionsInfo.get(position).get("image"), imageView, mImgGallery.getWidth(), mImgGallery.getHeight());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

	}

	/**
	 * 页面跳转
	 *
	 * @param position
	 */
	private void intoView(int position) {
		// Positions 0 and 1 open Cate with cate_state set to the position; 2 to 5 open their
		// screens; any other position opens nothing, but the transition below is still applied.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, Cate.class);
			intent.putExtra("cate_state", 0);
			startActivity(intent);
			break;
		case 1:
			Intent intent2 = new Intent(this, Cate.class);
			intent2.putExtra("cate_state", 1);
			startActivity(intent2);
			break;
		case 2:
			_startActivity(this, SearchUi.class);
			break;
		// 我的收藏
		case 3:
			_startActivity(this, MyCollect.class);
			break;
		// 最近游览
		case 4:
			_startActivity(this, Recently.class);
			break;
		// 我的卡券
		case 5:
			_startActivity(this, MyTicket.class);
			break;
		}
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// Only mostly horizontal swipes count: for dx 120 and dy 40 the ratio is 3. With no
			// movement 0/0 gives NaN, which fails the test; a null event throws and is caught
			// below.
			if(Math.abs((e2.getX() - e1.getX())/(e2.getY() - e1.getY())) >= 1){
				// A right swipe needs more than 80 px of travel and more than 160 px/s. During the
				// guide it shows the previous image; after the guide it opens Welcome_left.
				if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 160) { // swipe right
					if (!isGuide && guideIndex > 0) {
						guideSwitcher.setInAnimation(getApplicationContext(), R.anim.push_right_in);
						guideSwitcher.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
						guideSwitcher.setImageResource(guideImages[--guideIndex]);
					} else if (isGuide) {
						// 左飞画面动画
						Intent intent = new Intent(this, Welcome_left.class);
						intent.putExtra("WelcomeMainIsOncreate", true);
						mEasyQueue.onFling(R.id.main_layout, this, intent);
						isFling = true;
					}
					
				} else if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 160)
												// swipe left
					if (!isGuide)
						if (++guideIndex == guideImages.length) {
							isGuide = true;
							mUserController.saveIsGuideInSharedPreference(Welcome_main.this, isGuide);
							guideLayout.setVisibility(View.GONE);
						} else {
						guideSwitcher.setInAnimation(getApplicationContext(), R.anim.push_left_in);
						guideSwitcher.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
						guideSwitcher.setImageResource(guideImages[guideIndex]);
						}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning false leaves the event unconsumed.
		return false;
	}

	// ----------------------首页退出逻辑--------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press counts. A press at 1000 ms shows the toast and stores
		// 1000; a press at 1500 is 500 ms later and exits; a press at 2000 instead is 1000 ms
		// later, shows the toast again and stores 2000.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) { // 如果两次按键时间间隔大于800毫秒，则不退出
				EasyQueue.getInstance().toastShow("再按一次退出", this, EasyQueue.SHORT_SHOW);
				firstTime = secondTime;
			} else {
				if (UserController.getIsStopQueueNotice(this) && UserController.getIsStopBookNotice(this)) {
					m_easyApp.exit();
				} else {
					m_easyApp.exit();
				}
			}
		}
		// Back is always consumed here; other keys (volume and the like) keep their usual handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// ----------------------检测home键--------------------------------------------
		class CatchLogThread extends Thread {
			/** Cleared by quit when the activity is destroyed; the thread then ends. */
			private volatile boolean running = true;
			/**
			 * Volatile so that quit, running on the main thread, sees the process the reader
			 * thread started.
			 */
			private volatile Process mLogcatProc;

			public void run() {
				// Logcat is restarted until quit. Its output is limited to ActivityManager info
				// lines, and each line is scanned for the home category.
				while (running) {
					try {
						BufferedReader reader = null;
						// Limits output to info lines tagged ActivityManager and silences all
						// other tags.
						mLogcatProc = Runtime.getRuntime().exec(
								new String[] { "logcat", "ActivityManager:I *:S" });
						reader = new BufferedReader(new InputStreamReader(
								mLogcatProc.getInputStream()));
						String line = "";

						while (running && (line = reader.readLine()) != null) {
							// Matches only when the text appears after the first character of the
							// line.
							if (line.indexOf("android.intent.category.HOME") > 0) {
								// The message goes to the handler created on the main thread.
								handler.sendMessage(handler.obtainMessage());
								// Clears the log buffer and waits for that to finish, so the
								// restarted logcat does not read the same line again.
								Runtime.getRuntime().exec("logcat -c").waitFor();
								// restart logcat after a match
								break;
							}
						}
						// The old logcat ends and its reader closes before another one starts.
						mLogcatProc.destroy();
						reader.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			/** Stops the thread; ending the running logcat lets a blocked read return. */
			void quit() {
				running = false;
				if (mLogcatProc != null)
					mLogcatProc.destroy();
			}
		}

		/**
		 * Runs on the main thread for each match the log thread reports; it logs the event and
		 * builds a home intent.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Log.i("", "Home key press");
				Intent mHomeIntent = new Intent(Intent.ACTION_MAIN, null);
				mHomeIntent.addCategory(Intent.CATEGORY_HOME);
				mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
		};

}
