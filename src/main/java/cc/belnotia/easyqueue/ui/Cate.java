/*
 * Shows a paged list of nearby merchants fetched from the server, with three dropdown filters:
 * cuisine, sort order, and either a distance range or a business district, depending on the
 * cate_state intent extra. onCreate runs loadData first, which reads the saved location and posts
 * the first page request, and then initView, which attaches the adapters and creates the footer
 * button that the response handler writes to. Every filter change goes through requestData, which
 * resets index to 1 and posts again with the shared fields index, dis, type, sort and bussinessId.
 * On success, handler clears the list for page 1 and otherwise appends, keeping cateInfo and
 * m_dataSerializable in step for the map and detail screens.
 */
package cc.belnotia.easyqueue.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.adapter.CateSelectAdapter;
import cc.belnotia.easyqueue.adapter.NearbyCateAdapter;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.SpinnerPopup;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家列表
 */
@SuppressLint("NewApi")
public class Cate extends EasyQueueActivity {
	/**
	 * Sends both requests; merchant pages come back to handler and the district list to
	 * busindessHandler.
	 */
	private HttpEntrust mHttpEntrust;

	private LayoutInflater m_inflater;
	private TextView my_location_tv;
	private ListView m_cateListView;// 商家列表
	private CircleProgress m_progress;

	/**
	 * Holds the merchants from every page loaded so far; handler clears it only when a page-1
	 * response arrives.
	 */
	private List<HashMap<String, String>> cateInfo;// 商家列表
	/**
	 * Holds the same merchants as cateInfo and is passed whole to the Merchant and MapMode
	 * screens.
	 */
	private DataSerializable m_dataSerializable; // 商家信息

	private static final String LOADING = "加载中...";
	private static final String MORE = "更多";
	private static final String NO_MERCHANT = "附近没有商家";
	private static final String SELECT = "select";

	/**
	 * Set when a swipe leaves this screen, so the item click that may follow is ignored; onResume
	 * clears it.
	 */
	private boolean isFling;

	/**
	 * Page size sent with every request.
	 */
	private final String content_size = "5";// 数量
	/**
	 * Next page to fetch, starting at 1; handler advances it after each successful response.
	 */
	private int index = 1;// 索引
	/**
	 * Read from the intent in loadData: 0 shows the distance filter, 1 shows the business-district
	 * filter loaded from the server.
	 */
	private int cate_state = 0;

	// 控件控制器
	private NearbyCateAdapter m_cateAdapter;

	/**
	 * Maps the four radio buttons to positions 0 to 3 and reloads only when the position changed;
	 * for example, scope_2 gives position 1, the button text "1000m" and dis[0] = "1000".
	 */
	View.OnClickListener scopeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			scopePop._dismiss();
			int position = 3;
			switch (v.getId()) {
			case R.id.scope_1:
				position = 0;
				break;
			case R.id.scope_2:
				position = 1;
				break;
			case R.id.scope_3:
				position = 2;
				break;
			case R.id.scope_4:
				position = 3;
				break;
			default:
				break;
			}
			if (scopePosition != position) {
				// 最后一项为全城，不限距离
				if (position + 1 == scopeStr.length) {
					rangeBtn.setText(scopeStr[position]);
					dis[0] = "0";
				} else {
					rangeBtn.setText(scopeStr[position] + "m");
					dis[0] = scopeStr[position];
				}
				requestData();
			}
			// Stored after the comparison, so the next tap compares against this choice.
			scopePosition = position;
		}
	};
	private LinearLayout scopeLayout;

	/**
	 * Starts at 3 to match rb_4 being checked and the button showing scopeStr[3].
	 */
	private int scopePosition = 3;

	private Button moreBtn;

	// -------------tab菜单控制---------------

	private Button cuisinesBtn;
	private Button sortBtn;
	private Button rangeBtn;

	// 下拉框
	private ListView cuisinesListView;
	private ListView sortListView;
	private ListView bussinessListView;
	private SpinnerPopup cuisinesPop;
	private SpinnerPopup sortPop;
	private SpinnerPopup scopePop;

	private CateSelectAdapter bussinessAdapter;
	private CateSelectAdapter cuisinesAdapter;
	private CateSelectAdapter sortAdapter;

	/**
	 * Per-row flags handed to CateSelectAdapter: -1 marks the chosen row and 0 the others; each
	 * array matches its string array's length.
	 */
	private int[] bussinessTemp;
	private int[] cuisineTemp;
	private int[] sortTemp;

	/**
	 * bussinessStr and bussinessIds are parallel arrays with "all districts" and an empty id at
	 * index 0; busindessHandler replaces both.
	 */
	private String[] bussinessStr = new String[] { "全部商区" };// 商区
	private String[] bussinessIds = new String[] { "" };// 商区ids
	/**
	 * An empty value means no district field is sent.
	 */
	private String bussinessId = "";// 商区id

	private String[] cuisineStr = new String[] { "全部菜系", "浙江菜", "川菜", "粤菜",
			"湘菜", "东北菜", "日本料理", "韩国料理", "西餐", "其他" };// 菜系

	private String[] scopeStr = new String[] { "500", "1000", "2000", "全城" };// 范围
	private String[] sortStr = new String[] { "默认排序", "距离由近到远", "人均由低到高",
			"评分由高到低", "人气由高到低" };

	private String[] sortBtnStr = new String[] { "默认排序", "距离排序", "人均排序",
			"评分排序", "人气排序" };
	// 距离： 米
	private String dis[] = new String[2];
	/**
	 * The first cuisine means all cuisines and is sent as an empty string.
	 */
	private String type = cuisineStr[0];// 类型
	/**
	 * Index into sortStr, sent as a number.
	 */
	private int sort = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cate);
		addToMainActivity();
		// loadData must run first because it creates the adapters and flag arrays that initView
		// attaches.
		loadData();
		initView();
		loadAdView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onStop", "loaderStop");
		removeToMainActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFling = false;
		// When the shared isColse flag is set, the ad area is hidden each time the screen returns.
		if (UserController.isColse) {
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initView() {
		super.initView();
		m_inflater = LayoutInflater.from(this);
		_titleView = (TitleView) this.findViewById(R.id.nearby_cate_title);
		m_cateListView = (ListView) this.findViewById(R.id.nearby_cate_listview);

		// Footer row that loads the next page with the current filters, without resetting index.
		moreBtn = (Button) m_inflater.inflate(R.layout.cate_footview, null);

		initTabBarView();

		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreBtn.setText(LOADING);
				getMerchantInfoFormServer(index, myLocation, dis, type, sort);
			}

		});
		m_cateAdapter.addList(cateInfo);

		// The footer shows the no-merchant text while the list is empty; handler sets it to MORE
		// once results arrive.
		if (cateInfo.size() == 0) {
			moreBtn.setText(NO_MERCHANT);
		}

		// The footer is added before setAdapter, because older ListView versions only accept
		// footers in that order.
		m_cateListView.addFooterView(moreBtn);
		m_cateListView.setAdapter(m_cateAdapter);

		_titleView.setButtonAttrs(R.drawable.button_home,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				}, TitleView.LEFT);

		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Cate.this, MapMode.class);
						intent.putExtra("map_mode", "merchant_list_map");
						intent.putExtra("merchant_content", m_dataSerializable);
						intent.putExtra("my_location", myLocation);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}, TitleView.RIGHT, "地图模式");
		_titleView.setText("附近");

		m_cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Skips opening a merchant when the touch was a swipe that already started
				// navigation.
				if (!isFling) {
					Intent intent = new Intent(Cate.this, Merchant.class);
					intent.putExtra("cate_state", cate_state);
					intent.putExtra(SELECT, m_dataSerializable);
					// The row position tells Merchant which entry of m_dataSerializable to show.
					intent.putExtra("option", arg2);
					intent.putExtra("my_location", myLocation);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		// The activity itself receives touches on the list, which is how onFling below sees swipes
		// on it.
		m_cateListView.setOnTouchListener(this);
	}

	private void loadAdView() {
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) this
				.findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}

	/**
	 * Builds the three dropdowns; the range button's content depends on cate_state, which loadData
	 * has already read.
	 */
	private void initTabBarView() {
		cuisinesListView = (ListView) m_inflater.inflate(
				R.layout.spinner_listview, null);
		cuisinesListView.setAdapter(cuisinesAdapter);

		sortListView = (ListView) m_inflater.inflate(
				R.layout.spinner_listview, null);
		sortListView.setAdapter(sortAdapter);

		cuisinesBtn = (Button) this.findViewById(R.id.cate_btn);
		sortBtn = (Button) this.findViewById(R.id.cate_sort_btn);

		cuisinesBtn.setText(cuisineStr[0]);
		sortBtn.setText(sortBtnStr[0]);

		cuisinesPop = new SpinnerPopup(cuisinesBtn, cuisinesListView);
		cuisinesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cuisinesPop.show(2);
			}
		});
		cuisinesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cuisinesPop._dismiss();
				cuisinesBtn.setText(cuisineStr[position]);
				type = cuisineStr[position];

				// Clears every flag and then marks only the tapped row, so exactly one row shows
				// as selected.
				int len = cuisineTemp.length;
				// 若有一项被选中，则其它项都为不选中
				for (int i = 0; i < len; i++) {
					cuisineTemp[i] = 0;
				}
				// 选中位置,放在adapter中标记处理
				cuisineTemp[position] = -1;
				// 更新适配器
				cuisinesAdapter.notifyDataSetChanged();
				cuisinesAdapter.setSelect(cuisineTemp);
				requestData();
			}
		});

		sortPop = new SpinnerPopup(sortBtn, sortListView);
		sortBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortPop.show(2);
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sortPop._dismiss();
				sortBtn.setText(sortBtnStr[position]);
				sort = position;
				int len = sortTemp.length;
				// 若有一项被选中，则其它项都为不选中
				for (int i = 0; i < len; i++) {
					sortTemp[i] = 0;
				}
				// 选中位置,放在adapter中标记处理
				sortTemp[position] = -1;
				// 更新适配器
				sortAdapter.notifyDataSetChanged();
				sortAdapter.setSelect(sortTemp);
				requestData();
			}
		});

		// 距离筛选范围
		rangeBtn = (Button) this.findViewById(R.id.cate_range_btn);

		// State 0 uses the fixed radio-button distance bar, and state 1 uses a list filled from
		// the server.
		if (cate_state == 0) {
			rangeBtn.setText(scopeStr[3]);
			scopeLayout = (LinearLayout) m_inflater.inflate(R.layout.scope_bar,
					null);
			RadioButton rb_1 = (RadioButton) scopeLayout
					.findViewById(R.id.scope_1);
			rb_1.setOnClickListener(scopeClick);
			RadioButton rb_2 = (RadioButton) scopeLayout
					.findViewById(R.id.scope_2);
			rb_2.setOnClickListener(scopeClick);
			RadioButton rb_3 = (RadioButton) scopeLayout
					.findViewById(R.id.scope_3);
			rb_3.setOnClickListener(scopeClick);
			RadioButton rb_4 = (RadioButton) scopeLayout
					.findViewById(R.id.scope_4);
			rb_4.setChecked(true);
			rb_4.setOnClickListener(scopeClick);
			scopePop = new SpinnerPopup(rangeBtn, scopeLayout);
		} else if (cate_state == 1) {
			rangeBtn.setText(bussinessStr[0]);
			bussinessListView = (ListView) m_inflater.inflate(
					R.layout.spinner_listview, null);
			// Relies on busindessHandler having filled bussinessTemp, bussinessAdapter and the
			// parallel arrays, so position indexes the same district in bussinessStr and
			// bussinessIds.
			bussinessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					scopePop._dismiss();
					rangeBtn.setText(bussinessStr[position]);

					int len = bussinessTemp.length;
					// 若有一项被选中，则其它项都为不选中
					for (int i = 0; i < len; i++) {
						bussinessTemp[i] = 0;
					}
					// 选中位置,放在adapter中标记处理
					bussinessTemp[position] = -1;
					// 更新适配器
					bussinessAdapter.notifyDataSetChanged();
					bussinessAdapter.setSelect(bussinessTemp);

					bussinessId = bussinessIds[position];
					requestData();
				}
			});

			// busindessHandler sets this list's adapter again once the district list arrives.
			bussinessListView.setAdapter(bussinessAdapter);
			scopePop = new SpinnerPopup(rangeBtn, bussinessListView);
		}

		rangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cate_state == 0) {
					scopePop.show(1);
				} else {
					scopePop.show(2);
				}
			}
		});
	}

	/**
	 * 重新将商家请求
	 */
	private void requestData() {
		// Resetting to page 1 makes handler discard the old list when this response arrives.
		index = 1;
		m_progress.setText("正在重新定位...");
		getMerchantInfoFormServer(index, myLocation, dis, type, sort);
	}

	@Override
	protected void loadData() {
		super.loadData();
		cate_state = getIntent().getIntExtra("cate_state", 0);
		dis[0] = "0";
		dis[1] = "0";
		m_progress = new CircleProgress(this);
		mHttpEntrust = new HttpEntrust(this);
		m_dataSerializable = new DataSerializable();
		m_dataSerializable.merchantInfo = new ArrayList<HashMap<String, String>>();

		cateInfo = new ArrayList<HashMap<String, String>>();

		cuisinesAdapter = new CateSelectAdapter(this, cuisineStr);
		sortAdapter = new CateSelectAdapter(this, sortStr);

		cuisineTemp = new int[cuisineStr.length];
		sortTemp = new int[sortStr.length];

		m_cateAdapter = new NearbyCateAdapter(this);

		my_location_tv = (TextView) findViewById(R.id.my_location_tv);

		// The district list is fetched only in district mode.
		if (cate_state == 1) {
			String url = "/business/list";
			mHttpEntrust.doGetToObject(url, busindessHandler);
		}
		getMylocation();
	}

	/**
	 * 读取保存的位置，并加载第一页的商家信息
	 */
	private void getMylocation() {
		// myLocation[0] is the longitude and myLocation[1] the latitude, both parsed from saved
		// strings; a zero in either is only logged, and the request is still sent.
		myLocation[0] = Double.parseDouble(UserController.getLongitude(this));
		myLocation[1] = Double.parseDouble(UserController.getLatitude(this));
		if (myLocation[0] == 0.0 || myLocation[1] == 0.0) {
			Log.d("locationChanged", "定位失败...");
		}
		my_location_tv.setText("您现在的位置："
				+ mUserController.getAddress(this));
		getMerchantInfoFormServer(index, myLocation, dis, type, sort);
	}

	/**
	 * 根据位置获取商家信息
	 * 
	 * @param index
	 * @param location
	 * @param dis
	 * @param type
	 * @param sort
	 */
	private void getMerchantInfoFormServer(int index, double[] location,
			String[] dis, String type, int sort) {
		m_progress.setText("加载数据...");
		m_progress.show();
		// The parameters shadow the fields of the same names; the values are packed as latitude,
		// longitude, page size, page, dis[0], dis[1], type and sort, so page 2 for the whole city
		// with all cuisines gives {lat, lng, "5", "2", "0", "0", "", "0"}.
		type = type.equals(cuisineStr[0]) ? "" : type;
		String url = "/merchants/list/near";
		String[] post_content = new String[] { String.valueOf(location[1]),
				String.valueOf(location[0]), content_size,
				String.valueOf(index), dis[0], dis[1], type,
				String.valueOf(sort) };
		HashMap<String, String> map = DataController
				.getPostContentForCate(post_content);
		// The business field is added only after a district other than "all" was picked.
		if (bussinessId != "") {
			map.put("business", bussinessId);
		}
		mHttpEntrust.doPost(url, handler, map);
	}

	private Handler busindessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				try {
					JSONObject job = (JSONObject) msg.obj;
					// One slot more than total to keep "all districts" at index 0; for example,
					// total 3 maps data[0..2] into slots 1 to 3.
					int count = job.getInt("total") + 1;
					bussinessStr = new String[count];
					bussinessIds = new String[count];

					bussinessStr[0] = "全部商区";
					bussinessIds[0] = "";
					JSONArray data = job.getJSONArray("data");
					for (int i = 1; i < count; i++) {
						JSONObject json = data.getJSONObject(i - 1);
						bussinessIds[i] = String.valueOf(json.getInt("id"));
						bussinessStr[i] = json.getString("name");
					}

					bussinessAdapter = new CateSelectAdapter(Cate.this,
							bussinessStr);
					bussinessTemp = new int[count];
					bussinessListView.setAdapter(bussinessAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == HttpEntrust.FAIL) {
				System.out.print(msg.toString());
			}
		};
	};

	/**
	 * 处理服务器信息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every result, including failures.
			m_progress.dismiss();
			if (msg.what == HttpEntrust.SUCCESS_POST) {
				// 在非第一页的情况下更新不需要清空内容
				if (index == 1) {
					cateInfo.clear();
					m_dataSerializable.merchantInfo.clear();
				}
				index++;
				String content = (String) msg.obj;
				JSONObject _queueJson = null;
				try {
					JSONObject _json = new JSONObject(content);
					// If parsing fails, _queueJson stays null and is still passed to
					// getCateInfoData.
					_queueJson = _json.getJSONObject("data");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<HashMap<String, String>> listTemp = DataController
						.getCateInfoData(_queueJson);
				int size = listTemp.size();
				if (listTemp != null) {
					if (size == 0) {
						// An empty page undoes the increment, so "more" asks for the same page
						// again; for example, page 3 moves index from 3 to 4 and back to 3.
						index--;
						moreBtn.setText(NO_MERCHANT);
					} else if (size > 0) {
						moreBtn.setText(MORE);
					}
					cateInfo.addAll(listTemp);
					m_dataSerializable.merchantInfo.addAll(listTemp);
					if (cateInfo != null) {
						m_cateAdapter.notifyDataSetChanged();
						m_cateAdapter.addList(cateInfo);
					}
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				// The failure message carried in msg.obj is shown to the user.
				_toastShow(Cate.this, (String) msg.obj);
			}
		};
	};

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		// Accepts only mostly horizontal drags (|dx/dy| >= 1) that move right more than 100 px
		// faster than 200 px/s; for example, dx = 150 and dy = 30 give a ratio of 5. Returning
		// false leaves the event unconsumed.
		if (Math.abs(((e2.getX() - e1.getX()) / (e2.getY() - e1.getY()))) >= 1) {
			if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 200) {
				Intent intent = new Intent(Cate.this, Welcome_left.class);
				mEasyQueue.onFling(R.id.nerbycate_layout, Cate.this, intent);
				isFling = true;
			}
		}
		return false;
	}

}
