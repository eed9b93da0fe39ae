/*
 * Polls the server on two timers and sends broadcasts, while a Baidu LocationClient stores the
 * user's coordinates and address in preferences. Each timer tick goes through notcie, which uses
 * the stored user id or first recovers one, then calls getQueueInfo or getBookInfo. getQueueInfo
 * fetches the user's tickets, fills queue_count and queueIds, then posts the ticket ids to a
 * waiting endpoint whose reply is read by queueNotcieCall. queueNotcieCall compares each entry
 * with queue_count by position. Stopping a notice type only saves a flag that the timer task
 * checks on each tick.
 */
package cc.belnotia.easyqueue.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.NoticeSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpCallBack;
import cc.belnotia.easyqueue.http.HttpConnect;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.http.HttpGetHandler;
import cc.belnotia.easyqueue.http.HttpHandleData;
import cc.belnotia.easyqueue.http.HttpPostCallBack;
import cc.belnotia.easyqueue.utils.DatabaseHelper;
import cc.belnotia.easyqueue.utils.EasyQueue;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排队预定信息请求
 * 
 */
public class NoticeServiceManage {
	/** 开始获取排队信息间隔5秒 **/
	private static final int QUEUE_DELAY_TIME = 5000;
	/** 开始获取预定信息间隔20秒 **/
	private static final int BOOK_DELAY_TIME = 20000;
	/** 获取数据间隔时间30秒 **/
	private static final int DO_GET_TIME = 30000;
	/** 每三秒获取一次当前用户位置 ***/
	private static final int LOCATION_GET_TIME = 3000;

	/**
	 * Receivers must register for these exact action strings to get the broadcasts.
	 */
	private static final String EASY_ACTION_QUEUE = "com.easy.action.queue";
	private static final String EASY_ACTION_QUEUE_FMEA = "com.easy.action.queue.fmea";
	private static final String EASY_ACTION_BOOK = "com.easy.action.book";
	private static final String EASY_ACTION_LOCATION = "com.easy.action.location";

	private UserController mUserController;// 用户信息操作
	private HttpEntrust mHttpEntrust;// http连接
	private NoticeSerializable mDataSerializable;// 预定信息序列化类
	
	private Timer mQueueTimer, mBookTimer;// 设定时器
	public static boolean queueIsStop = false, bookIsstop = false;// 是否取消提醒服务

	private Intent mQueueIntent = new Intent();
	private Intent mBookIntent = new Intent();
	private Intent mQueueFmeaIntent = new Intent();
	private Intent mLocationIntent = new Intent();
	private Context mContext;

	// 当前用户位置信息
	private double[] myLocation = new double[2];
	// 定位客户端
	private static LocationClient mLocClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();// 位置信息监听
	
	/**
	 * One threshold per ticket from the latest getQueueInfo, read by index in queueNotcieCall.
	 */
	private int[] queue_count;
	private String[] queueIds;
	
	/**
	 * Handles the waiting reply and returns after the first broadcast, so each poll sends at most
	 * one notice.
	 */
	HttpPostCallBack queueNotcieCall = new HttpPostCallBack() {
		@Override
		public void success(String complete) {
			try {
				JSONArray data = new JSONObject(complete).getJSONArray("data");
				int len = data.length();
				if(len > 0){
					for (int i = 0; i < len; i++) {
						JSONObject json = data.getJSONObject(i);
						String id = json.getString("id");
						if(json.getString("queue_state").equals("1")){
							DatabaseHelper dbHelper = new DatabaseHelper(mContext);
							int count = json.getInt("queue_count");
							// Entry i is paired with ticket i by position. For example,
							// notice_remark 2 gives threshold 5, so a count of 4 passes and 6 does
							// not.
							if(count <= queue_count[i]){
								// An id not yet in QUEUE_DB is announced as soon as it is within
								// the threshold.
								if(!dbHelper.queueIdIsHave(DatabaseHelper.QUEUE_DB, id)){
									mQueueIntent.putExtra("call_num", json.getString("call_num"));
									mQueueIntent.putExtra("queue_count", json.getInt("queue_count"));
									mQueueIntent.putExtra("id", id);
									mContext.sendBroadcast(mQueueIntent);
									Log.d("sendbroadcast", "发送排队广播");
									return;
								}else{
									// A known id is announced again only when the count fell below
									// the stored wait count and is one of 0, 1, 3, 5 or 10. With a
									// stored 6, a count of 5 notifies and 4 does not.
									if(count < dbHelper.queueWaitCount(id) && ishaveRemarkNum(count)){
										mQueueIntent.putExtra("call_num", json.getString("call_num"));
										mQueueIntent.putExtra("queue_count", json.getInt("queue_count"));
										mQueueIntent.putExtra("id", id);
										mContext.sendBroadcast(mQueueIntent);
										Log.d("sendbroadcast", "发送排队广播");
										return;
									}
								}
							}
						}else if(json.getString("queue_state").equals("4")){
							DatabaseHelper dbHelper = new DatabaseHelper(mContext);
							// States 4 and 3 share QUEUEFMEA_DB, so an id already recorded there
							// is not announced again.
							if(!dbHelper.queueIdIsHave(DatabaseHelper.QUEUEFMEA_DB, id)){
								mQueueFmeaIntent.putExtra("queue_state", "4");
								mQueueFmeaIntent.putExtra("id", id);
								mContext.sendBroadcast(mQueueFmeaIntent);
								Log.d("sendbroadcast", "发送排队过期广播");
								return;
							}
						}else if(json.getString("queue_state").equals("3")){
							DatabaseHelper dbHelper = new DatabaseHelper(mContext);
							if(!dbHelper.queueIdIsHave(DatabaseHelper.QUEUEFMEA_DB, id)){
								mQueueFmeaIntent.putExtra("queue_state", "3");
								mQueueFmeaIntent.putExtra("id", id);
								mContext.sendBroadcast(mQueueFmeaIntent);
								Log.d("sendbroadcast", "发送入座广播");
								return;
							}
						}
					}
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void fail(String fail) {
		}
	};

	/**
	 * The intents are built once and reused, and each send overwrites the same extra keys. The
	 * listener is registered here, but fixes only arrive after StartLocationService.
	 */
	public NoticeServiceManage(Context context) {
		mHttpEntrust = new HttpEntrust(context);
		mDataSerializable = new NoticeSerializable();
		mQueueIntent.setAction(EASY_ACTION_QUEUE);
		mBookIntent.setAction(EASY_ACTION_BOOK);
		mQueueFmeaIntent.setAction(EASY_ACTION_QUEUE_FMEA);
		mLocationIntent.setAction(EASY_ACTION_LOCATION);
		mContext = context;
		mUserController = new UserController();

		mLocClient = new LocationClient(mContext.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
	}

	/**
	 * 开启排队提醒服务
	 */
	public void startQueueService() {
		// Each call makes a new Timer thread. Its task first runs after 5 s and then every 30 s,
		// and does nothing while the stored stop flag is set.
		mQueueTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (!UserController.getIsStopQueueNotice(mContext)) {
					Log.d("queue_notice", "排队提醒定时器------>start()");
					notcie(true);
				}
			}
		};
		mQueueTimer.schedule(task, QUEUE_DELAY_TIME, DO_GET_TIME);
	}

	/**
	 * 关闭排队提醒服务
	 */
	public void stopQueueService() {
		// The timer keeps running and only skips its work. No method in this class clears the
		// flag.
		UserController.saveIsStopQueueNotice(true, mContext);
	}

	/**
	 * 开启预定提醒服务
	 */
	public void StartBookService() {
		mBookTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (!UserController.getIsStopBookNotice(mContext)) {
					Log.d("book_notice", "预定提醒定时器------>start()");
					notcie(false);
				}
			}
		};
		// The first run is after 20 s and then every 30 s, so booking polls come 15 s after queue
		// polls.
		mBookTimer.schedule(task, BOOK_DELAY_TIME, DO_GET_TIME);
	}

	/**
	 * 关闭预定提醒服务
	 */
	public void stopBookService() {
		UserController.saveIsStopBookNotice(true, mContext);
	}

	/*
	 * 打开获取位置服务
	 */
	public void StartLocationService() {
		// Options must be set before start so that the 3000 ms scan span applies.
		setLocationOption();
		mLocClient.start();
	}

	/*
	 * 关闭获取位置信息
	 */
	public static void stopGetLocation() {
		// Acts on the static client, which the most recently constructed manager replaced.
		mLocClient.stop();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(LOCATION_GET_TIME);// 设置发起定位请求的间隔时间为3000ms
		option.disableCache(false);// 启用缓存定位
		mLocClient.setLocOption(option);
	}

	/**
	 * 获取实际地理坐标
	 */
	private void getRealLocation(double[] location) {
		// Sends the raw Baidu coordinates and stores the converted pair from the reply. Errors and
		// timeouts are ignored, so the stored converted values keep their last result.
		String url = "https://lbs.juhe.cn/api/baidu.php?lngx=" + location[0] + "&lngy=" + location[1] + "&type=2";
		HttpConnect.getInstance().doGet(url, new HttpGetHandler() {
			@Override
			public void onResponseSuccess(InputStream is) {
				JSONObject json = new HttpHandleData().handleInputStreamToJSON(is);
				// This replaces the array, so the listener writes later raw fixes into the new
				// array.
				myLocation = DataController.getRealMapData(json);
				mUserController.saveLongitude(String.valueOf(myLocation[0]), mContext);
				mUserController.saveLatitude(String.valueOf(myLocation[1]), mContext);
			}

			@Override
			public void onResponseError(String err) {
			}

			@Override
			public void onConnectTimeout(String timeoutCode) {
			}

			@Override
			public void onRequestUrlError() {
			}
		});
	}

	/**
	 * 获取预定信息
	 */
	private void getBookInfo(String id) {
		// Keeps state "1" entries with is_update "1", marked cancel "1", and state "2" entries
		// with is_update "0", marked cancel "0". All other entries are dropped.
		HttpCallBack callback = new HttpCallBack() {
			@Override
			public void success(JSONArray json) {
			}

			@Override
			public void success(JSONObject json) {
				try {
					JSONArray jsonArray = json.getJSONArray("data");
					List<HashMap<String, String>> listTemp = DataController.getBookNoticeInfo(jsonArray);
					// The list is reset on each poll, so a broadcast carries only this poll's
					// matches.
					mDataSerializable._mBookNoticeMap = new ArrayList<HashMap<String, String>>();
					if (listTemp != null) {
						int size = listTemp.size();
						for (int i = 0; i < size; i++) {
							HashMap<String, String> map = listTemp.get(i);
							String book_state = map.get("book_state");
							String is_update = map.get("is_update");
							if ("1".equals(book_state)) {
								if ("1".equals(is_update)) {
									map.put("cancel", "1");
									mDataSerializable._mBookNoticeMap.add(map);
								}
							} else if ("2".equals(book_state)) {
								if ("0".equals(is_update)) {
									map.put("cancel", "0");
									mDataSerializable._mBookNoticeMap.add(map);
								}
							}
						}
						// A broadcast is sent only when something matched. A null list from
						// DataController instead sets the booking stop flag.
						if (mDataSerializable._mBookNoticeMap.size() > 0) {
							mBookIntent.putExtra(EASY_ACTION_BOOK, mDataSerializable);
							Log.d("sendbroadcast", "发送预定广播");
							mContext.sendBroadcast(mBookIntent);
						}
					} else {
						NoticeServiceManage.this.stopBookService();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String err) {
				Log.e("book_timer", err);
			}
		};
		String url = "/book/notice/user/" + id;
		mHttpEntrust.doGetToObject(url, callback, "noThread");
	}

	/**
	 * 提醒
	 * 
	 * @param tag true:排队提醒；false:预定提醒
	 */
	private void notcie(final boolean tag) {
		// If no id is stored, resumeUserId runs the callback. On success the callback continues
		// the same poll and saves the id. On failure it saves "" so the next tick tries again.
		final String id = mUserController.getUserIdInSharedPreference(mContext);
		HttpCallBack callback = new HttpCallBack() {
			@Override
			public void success(JSONArray json) {
			}

			@Override
			public void success(JSONObject json) {
				String id = DataController.getSecretRegisterInfo(json);
				if (tag) {
					getQueueInfo(id);
				} else {
					getBookInfo(id);
				}
				mUserController.saveUserIdInSharedPreference(id, mContext);
			}

			@Override
			public void fail(String err) {
				mUserController.saveUserIdInSharedPreference("", mContext);
			}
		};
		// Both an empty and a null id count as missing.
		if (!"".equals(id) && id != null) {
			if (tag) {
				getQueueInfo(id);
			} else {
				getBookInfo(id);
			}
		} else {
			EasyQueue.getInstance().resumeUserId(mContext, callback, mHttpEntrust);
		}
	}

	/**
	 * 获取排队信息
	 */
	private void getQueueInfo(String _id) {		
		String url = "/queue/list/user";
		// Asks for tickets in states 1, 3 and 4, the same three states queueNotcieCall handles.
		String[] post_content = { _id, "[1,3,4]" };
		HashMap<String, String> map = DataController.getPostContentForQueueMyTicket(post_content);
		mHttpEntrust.doPost(url, new HttpPostCallBack() {
			@Override
			public void success(String complete) {
				try {
					JSONObject _queueJson = new JSONObject(complete).getJSONObject("data");
					if(_queueJson == null){
						NoticeServiceManage.this.stopQueueService();
					}else{
						JSONArray data = _queueJson.getJSONArray("data");
						int len = data.length();
						// An empty ticket list sets the queue stop flag, and later ticks skip
						// polling.
						if(len != 0){
							// Builds a JSON array of quoted ids; ids a and b give ["a","b"].
							String queue_id = "[";
							// The arrays are replaced on each poll with one slot per returned
							// ticket.
							queue_count = new int[len];
							queueIds = new String[len];
							for (int i = 0; i < len; i++) {
								JSONObject json = data.getJSONObject(i);							
								queue_count[i] = getNoticeRemarkNum(json.getInt("notice_remark"));
								queueIds[i] = json.getString("id");
								if (i < (len - 1)) {
									queue_id = queue_id + "\"" + queueIds[i] + "\"" + ",";
								} else {
									queue_id = queue_id + "\"" + queueIds[i] + "\"";
								}
							}
							queue_id = queue_id + "]";
							String url = "/queue/waiting";
							String[] post_content = { queue_id };
							HashMap<String, String> map = DataController.getPostContentForQueueWaiting(post_content);
							mHttpEntrust.doPost(url, queueNotcieCall, map);
						}else{
							NoticeServiceManage.this.stopQueueService();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void fail(String fail) {
				Log.d("NoticeServiceManage", "getQueueInfo:" +fail);
			}
		}, map);
	}
	
	private int getNoticeRemarkNum(int index){
		// Maps notice_remark to a threshold of people ahead: 0→1, 1→3, 2→5, 3→10, any other
		// value→3.
		int num = 3;
		switch (index) {
		case 0:
			num = 1;
			break;
		case 1:
			num = 3;
			break;
		case 2:
			num = 5;
			break;
		case 3:
			num = 10;
			break;
		}
		return num;
	}
	
	/**
	 * Returns true for 0 and for each threshold getNoticeRemarkNum can give (1, 3, 5, 10). These
	 * are the counts at which a known ticket is announced again.
	 */
	private boolean ishaveRemarkNum(int index){
		boolean isHave = false;
		switch (index) {
		case 0:
			isHave = true;
			break;
		case 1:
			isHave = true;
			break;
		case 3:
			isHave = true;
			break;
		case 5:
			isHave = true;
			break;
		case 10:
			isHave = true;
			break;
		}
		return isHave;
	}

	/**
	 * 位置信息监听
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("onReceiveLocation", "onReceiveLocation ok");
			// Later checks read location, so a null fix must stop here.
			if (location == null) {
				return;
			}
			System.out.println("Longitude:" + location.getLongitude());
			System.out.println("Latitude:" + location.getLatitude());
			if (location == null || location.getCity() == null || location.getLongitude() == 0
					|| location.getLatitude() == 0) { // 位置信息为空或城市为空或经纬度为0时，直接返回
				return;
			}
			// Raw coordinates are saved first. getRealLocation then runs asynchronously and saves
			// the converted ones.
			myLocation[0] = location.getLongitude();
			myLocation[1] = location.getLatitude();
			mUserController.saveRawLongitude(String.valueOf(myLocation[0]), mContext);
			mUserController.saveRawLatitude(String.valueOf(myLocation[1]), mContext);
			getRealLocation(myLocation);
			String city = location.getCity();
			String district = location.getDistrict();
			String street = location.getStreet();
			String addr = null;
			// Uses city plus street, else city plus district, else city alone.
			if (street != null && !street.equals("")) {
				addr = city + " " + street;
			} else if (district != null && !district.equals("")) {
				addr = city + " " + district;
			} else {
				addr = city;
			}
			// 保存地址
			if (addr != null && !addr.equals("")) {
				mUserController.saveAddress(addr, mContext);
			}
		}

		/**
		 * POI 定位结果回调
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			Log.d("onReceivePoi", "onReceivePoi ok");
		}
	}
}
