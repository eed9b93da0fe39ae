/*
 * Shows merchants as markers on a map, in one of two modes chosen by the Intent extra MAP_MODE.
 * List mode plots every merchant from the serialized list, centres on the user's stored position
 * and follows live location. Single-merchant mode plots only the entry picked by the "option"
 * extra and centres on it. onCreate runs loadData before initView because the view setup reads
 * mapMode, myLocation and popList. Tapping a marker opens a shared popup and fetches that
 * merchant's queue numbers, then a Timer cycles through them every two seconds and hands each pair
 * to a UI-thread Handler.
 */
package cc.belnotia.easyqueue.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.TitleView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MapMode extends MapActivity {

	// 提交参数
	public static final String MERCHANT_LIST_MAP = "merchant_list_map";
	public static final String MERCHANT_MAP = "merchant_map";
	public static final String MAP_MODE = "map_mode";
	public static final String MERCHANT_CONTENT = "merchant_content";
	public static final String CONTENT = "content";
	public static final String TITLE = "title";
	public static final String LOCATION = "my_location";
	public static final String LAT = "lat";
	public static final String LON = "lon";
	
	/**
	 * Message code that the first-fix callback sends to handler.
	 */
	protected static final int FIRST_LOCATION = 0;

	private TitleView _titleView;
	private TextView map_location_tv;

	// popview
	private View mPopView = null;
	private TextView mPopMerchantName;
	private TextView mPopAdress;
	private TextView mPopCallNum;
	private TextView mPopHasNum;
	private ImageView mPopImg;
	// 地图控件
	private MapView mMapView;
	private OverItemT overitem = null;
	private MyLocationOverlay mLocationOverlay; //定位图层
	// 自定义对象，存储商家信息
	DataSerializable m_dataSerializable;
	/**
	 * Filled from the latest queue-refresh reply and cleared at the start of every reply.
	 */
	private List<HashMap<String, String>> queueInfo;

	// Http
	private HttpEntrust mHttpEntrust;
	// 首次定位成功后将地图移到当前位置
	private Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == FIRST_LOCATION){
    			// Only list mode registers the first-fix callback, so mLocationOverlay has been
    			// created whenever this message arrives.
    			mMapView.getController().animateTo(mLocationOverlay.getMyLocation());
    		}
    	}
	};
	// User对象
	private UserController mUserController;


	private ImageLoader imageLoader;
	/**
	 * The merchants to plot. OverItemT copies it into markers once, in its constructor, so later
	 * edits do not move or add markers.
	 */
	private List<HashMap<String, String>> popList;

	private Intent intent;// Intent对象
	private String mapMode;// 地图模式

	/**
	 * Index 0 is longitude and index 1 is latitude, in degrees. Both stay 0.0 if mapMode matches
	 * neither mode.
	 */
	private double[] myLocation = new double[2];// 地图中心位置（经度、纬度）

	private HashMap<String, String> merchantMap;

	private List<HashMap<String, String>> merchantInfo;

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EasyQueue.getInstance().noTitleAndFullScreen(this);
		this.setContentView(R.layout.map_mode);
		// Must come before initView, because initMapView builds the centre point and the markers
		// from the fields set here.
		loadData();
		initView();
		loadAdView();
	}

	private void loadAdView() {

		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);

		ad_layout.addView(adview);

	}

	private void loadData() {
		// list
		popList = new ArrayList<HashMap<String, String>>();
		queueInfo = new ArrayList<HashMap<String, String>>();
		// http
		mHttpEntrust = new HttpEntrust(this);
		// user
		mUserController = new UserController();
		// get Intent
		intent = getIntent();
		m_dataSerializable = (DataSerializable) intent
				.getSerializableExtra(MERCHANT_CONTENT);

		mapMode = intent.getStringExtra(MAP_MODE);

		// 获得商家位置数据源，默认当前位置
		if (MERCHANT_LIST_MAP.equals(mapMode)) {
			merchantInfo = m_dataSerializable.merchantInfo;
			popList.clear();
			popList.addAll(merchantInfo);
			
			// The user's stored position comes back as strings. Double.parseDouble throws on null
			// or non-numeric text.
			myLocation[0] = Double.parseDouble(mUserController
					.getRawLongitude(this));
			myLocation[1] = Double.parseDouble(mUserController
					.getRawLatitude(this));
	        
		} else if (MERCHANT_MAP.equals(mapMode)) {
			// "option" is an index into merchantInfo and defaults to 0 when the extra is absent.
			int option = intent.getIntExtra("option", 0);
			merchantMap = m_dataSerializable.merchantInfo.get(option);
			// In single-merchant mode the map centres on the merchant, not on the user.
			myLocation[0] = Double.parseDouble(merchantMap.get(LON));
			myLocation[1] = Double.parseDouble(merchantMap.get(LAT));
			popList.clear();
			popList.add(merchantMap);
		}
	}

	private void initView() {

		_titleView = (TitleView) findViewById(R.id.map_view_title);
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MapMode.this.finish();
						MapMode.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					}
				}, TitleView.LEFT, "返回");
		// 切换回列表模式
		if (MERCHANT_LIST_MAP.equals(mapMode)) {
			// In list mode the right button does the same as the back button: it finishes with the
			// same slide animation.
			_titleView.setButtonAttrs(R.drawable.button_topright,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							MapMode.this.finish();
							MapMode.this.overridePendingTransition(
									R.anim.push_right_in, R.anim.push_right_out);
						}
					}, TitleView.RIGHT, "列表模式");
		}
		_titleView.setText("地图模式");

		map_location_tv = (TextView) findViewById(R.id.map_location_tv);

		// A zero in either coordinate is treated as "no position". In single-merchant mode these
		// are the merchant's coordinates, so the user's address shows whenever the merchant's
		// coordinates are non-zero.
		if (myLocation[0] != 0.0 && myLocation[1] != 0.0) {
			map_location_tv.setText("您现在的位置："
					+ mUserController.getAddress(this));
		} else {
			Log.d("locationChanged", "定位失败...");
		}

		initMapView();

	}

	private void initMapView() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		
		MapController mMapController = mMapView.getController();

		// 由经纬度创建地图中心点
		GeoPoint point = new GeoPoint((int) (myLocation[1] * 1E6),
				(int) (myLocation[0] * 1E6));
		mMapController.setCenter(point); // 设置地图中心点
		mMapController.setZoom(16); // 设置地图的聚焦等级
		
		// 定位图标和功能
		if (MERCHANT_LIST_MAP.equals(mapMode)) {
			mLocationOverlay = new MyLocationOverlay(this, mMapView);
		    mLocationOverlay.enableMyLocation();
			mMapView.getOverlays().add(mLocationOverlay);
			
		    //注册定位事件
			mLocationOverlay.runOnFirstFix(new Runnable() {
				
				@Override
				public void run() {
					handler.sendMessage(Message.obtain(handler, FIRST_LOCATION));
				}
			}); 
		}
		//自定义标注
		Drawable marker = getResources().getDrawable(R.drawable.location_green);
		// 为maker定义位置和边界
		marker.setBounds(0, 0, 50, 50);

		overitem = new OverItemT(marker, this, popList);

		// 所有覆盖物都可以从LocationOverly中进行加载
		mMapView.getOverlays().add(overitem);

		// One popup view is inflated here and reused for every tap. It is added with no GeoPoint
		// until onTap anchors it to a marker.
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);

		// 左上对齐
		mMapView.addView(mPopView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT));

		mPopMerchantName = (TextView) mPopView
				.findViewById(R.id.pop_merchatname);
		mPopAdress = (TextView) mPopView.findViewById(R.id.pop_adress);
		mPopCallNum = (TextView) mPopView.findViewById(R.id.pop_call_num);
		mPopHasNum = (TextView) mPopView.findViewById(R.id.pop_has_num);
		mPopImg = (ImageView) mPopView.findViewById(R.id.merchant_img);

		// 默认为隐藏
		mPopView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only after a queue reply has reached showNum, so it may still be null
		// here.
		if (overitem != null && overitem.timer != null) {
			overitem.timer.cancel();
		}
	}
	
    @Override
	protected void onPause() {
		if(MERCHANT_LIST_MAP.equals(mapMode)){
			mLocationOverlay.disableMyLocation();
		}
		super.onPause();
	}
    
	@Override
	protected void onResume() {
		if(MERCHANT_LIST_MAP.equals(mapMode)){
			mLocationOverlay.enableMyLocation();
		}
		// A static flag. Once it is set, the ad strip is hidden each time the screen resumes.
		if (UserController.isColse)
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key acts; auto-repeat events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			System.gc();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
	
	/**
	 * Marker overlay. Each marker carries its merchant's address, picture, id and list index as
	 * JSON in the snippet, because OverlayItem has no fields for them.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		/**
		 * 存放覆盖物的链表
		 */
		public List<OverlayItem> mOverlayList = new ArrayList<OverlayItem>();
		private Drawable marker;
		// 计时器
		private Timer timer;

		// ---------------更新自定义图片上显示的内容
		private Handler showHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String[] obj = (String[]) msg.obj;
					mPopCallNum.setText("目前叫号：" + obj[0]);

					mPopHasNum.setText("已出号码：" + obj[1]);
				}
			}
		};

		public OverItemT(Drawable marker, Context context,
				List<HashMap<String, String>> list) {
			// 用marker定义ItemizedOverlay的边界和中点
			super(boundCenterBottom(marker));
			this.marker = marker;

			// A null list produces no markers.
			if (list != null) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					HashMap<String, String> map = list.get(i);
					// 经度
					String lon = map.get(LON);
					// 纬度
					String lat = map.get(LAT);
					// 标题
					String title = map.get("merchant_name");
					// 通过经纬度创建指定坐标下的覆盖物
					GeoPoint geo = createGeo(lat, lon);
					// 返回的信息
					JSONObject jsonObject = new JSONObject();
					try {
						// 地址
						jsonObject.put("address", map.get("address"));
						// 图片Url
						jsonObject.put("picture_path", map.get("picture_path"));
						// id（当前队列）
						jsonObject.put("id", map.get("id"));
						// 索引
						jsonObject.put("Index", i);

					} catch (JSONException e) {
						Log.d("mapMode_OverItemT", "JSONException");
					}
					// 地址信息传入snippet中
					mOverlayList.add(new OverlayItem(geo, title, jsonObject
							.toString()));

				}
			}

			// 调用该方法进行更新
			populate();
		}

		// 通过经纬度创建指定坐标下的覆盖物
		private GeoPoint createGeo(String lat, String lon) {

			// Malformed or missing coordinates throw here and abort building the whole overlay.
			double _lat = Double.parseDouble(lat);
			double _lon = Double.parseDouble(lon);
			return new GeoPoint((int) (_lat * 1E6),
					(int) (_lon * 1E6));
		}

		/**
		 * Re-reads mOverlayList after it has been changed from outside.
		 */
		public void updateOverlay() {
			populate();
		}

		/**
		 * 绘制标注物
		 */
		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {

			// 绘制定义的mark图标
			super.draw(canvas, mapView, shadow);

			// 调整一个drawable边界，使得(0,0)是这个drawable底部最后一行中心的一个像素
			boundCenterBottom(marker);

		}

		/**
		 * Called by populate for each index from 0 to size()-1.
		 */
		@Override
		protected OverlayItem createItem(int i) {
			// 从缓存链表中取出覆盖物
			return mOverlayList.get(i);
		}

		// 返回覆盖物的数量
		@Override
		public int size() {

			return mOverlayList.size();
		}

		/**
		 * 处理当点击事件
		 */
		@Override
		protected boolean onTap(int i) {
			// 设置焦点，即显示文字
			setFocus(mOverlayList.get(i));

			GeoPoint pt = mOverlayList.get(i).getPoint();

			// 在layout中显示图片，底部居中对齐
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, pt,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

			// 设置View为可见状态
			mPopView.setVisibility(View.VISIBLE);

			String objString = mOverlayList.get(i).getSnippet();
			System.out.println("objString--接收-->" + objString);
			JSONObject jsonObject;
			// These defaults survive a JSON failure: an empty id skips the server fetch and the
			// index falls back to 0.
			String id = "";
			String adress = "";
			String picture_path = "";
			int index = 0;
			try {
				jsonObject = new JSONObject(objString);
				// 商家地址
				adress = jsonObject.getString("address");
				// 商家id（对应的队列id）
				id = jsonObject.getString("id");
				// 商家图片Url
				picture_path = jsonObject.getString("picture_path");
				// Index
				index = jsonObject.getInt("Index");

			} catch (JSONException e) {
				Log.d("mapMode_OverItemT", "onTap");
			}

			// 商家名称
			String name = mOverlayList.get(i).getTitle();
			// 名称
			mPopMerchantName.setText(name);
			// 设置地址
			if (adress.length() > 15) {

				adress = adress.substring(0, 15) + "\n"
						+ adress.substring(15, adress.length());
			}

			mPopAdress.setText("地址：" + adress);
			// 叫号信息
			mPopCallNum.setText("目前叫号：");
			mPopHasNum.setText("已出号码：");

			try {
				// 设置图片
				ImageLoader.getInstance().displayImage(picture_path, mPopImg,
						150, 150);

			} catch (OutOfMemoryError e) {
				mPopImg.setImageResource(R.drawable.box_dishes_img);
			}

			final Intent popIntent = new Intent(MapMode.this, Merchant.class);

			final int option = index;

			// The listener is replaced on every tap, so it always opens the merchant tapped last.
			mPopView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only list mode opens the Merchant screen, passing the whole serialized list
					// as "select" and the tapped position as "option".
					if (MERCHANT_LIST_MAP.equals(mapMode)) {
						popIntent.putExtra("select",
								m_dataSerializable);
						popIntent.putExtra("option", option);
						startActivity(popIntent);
						MapMode.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else if (MERCHANT_MAP.equals(mapMode)) {
						// 暂无
					}
				}
			});

			// 获取队列信息
			if (!id.equals("")) {
				getQueueInfoFromServer(id);
			}

			return true;
		}

		
		private void getQueueInfoFromServer(String id) {
			String url = "/queue/refresh/" + id;
			
			mHttpEntrust.doGetToArraySpecial(url, new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					
					super.handleMessage(msg);
					// Before each reply is applied the data is cleared. FAIL fills it with
					// placeholder entries, and any other code leaves it empty.
					queueInfo.clear();
					if(msg.what==HttpEntrust.SUCCESS_TO_JSONARRAY){
						JSONArray json = (JSONArray) msg.obj;
						queueInfo.addAll(DataController.getQueueInfoData(json));
					}else if(msg.what==HttpEntrust.FAIL){
						queueInfo.addAll(DataController.getQueueInfoDataOfNullNum());
					}
					
					if(queueInfo!=null){
						// A copy is handed over so that the timer thread walks a snapshot while a
						// later reply clears queueInfo.
						showNum(new ArrayList<HashMap<String, String>>(queueInfo));
					}
					
				}
			});
				
		}
		
		
		
		private void showNum(final List<HashMap<String, String>> list) {
			// Cancelling the old timer keeps only one cycle running, which belongs to the merchant
			// tapped last.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			final int size = list.size();
			TimerTask task = new TimerTask() {

				// The cursor belongs to this task and is read and written only on the timer
				// thread.
				int i = 0;

				@Override
				public void run() {
					
					HashMap<String, String> map = list.get(i);
					Log.d("ShowNum", "目前叫号：" + map.get("current_num"));

					String[] obj = new String[] {
							map.get("call_num"),
							map.get("current_num")};
					Message msg = showHandler.obtainMessage(1, obj);

					// Updates are posted only while the popup is visible. When it is hidden the
					// message is built but not sent.
					if (mPopView.getVisibility() == View.VISIBLE) {
						showHandler.sendMessage(msg);
					}

					// Wraps around: with 3 entries the order is 0, 1, 2, 0, and so on.
					if (i == size - 1) {
						i = 0;
					} else {
						i++;
					}

				}

			};
			
			// Runs the first time at once, then every 2000 ms.
			timer.schedule(task, 0, 2000);
		}

		// 点击地图其他位置时隐藏弹出的气泡
		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {

			// Hides the popup and stops the cycling before super.onTap handles the tap.
			if (mPopView.getVisibility() == View.VISIBLE) {
				System.out.println("消去弹出的气泡");
				mPopView.setVisibility(View.GONE);
				if (timer != null) {
					timer.cancel();
				}
			}
			return super.onTap(arg0, arg1);
		}
	}
}
