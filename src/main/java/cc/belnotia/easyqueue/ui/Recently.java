/*
 * Lists the merchants the user has browsed recently, read from the local HISTORY_DB table. Each
 * row gets a distance from the stored location, and tapping a row opens Merchant at that position.
 * onCreate must run loadData before initView, because the adapter is filled from m_list.
 * getMyLocation adds the "distance" key straight into the same row maps that the adapter and
 * Merchant receive. A right swipe moves to Welcome_left.
 */
package cc.belnotia.easyqueue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.adapter.NearbyCateAdapter;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.utils.DatabaseHelper;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加最近浏览本地数据缓存模块
 */
public class Recently extends EasyQueueActivity {

	private ListView recentlyListview;
	private NearbyCateAdapter m_recentlyAdapter;// 适配器
	/**
	 * merchantInfo is the same list object as m_list, so distances written through it show up in
	 * the adapter.
	 */
	private DataSerializable m_dataSerializable;// 传递过度层,
	private List<HashMap<String, String>> m_list;
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recently_browse);
		addToMainActivity();

		loadData();
		initView();
		loadAdView();
	}

	/** 加载广告 */
	private void loadAdView() {
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}

	protected void loadData() {
		super.loadData();
		// A new list is built on every load, holding the rows returned by the database.
		m_list = new ArrayList<HashMap<String, String>>();
		dbHelper = new DatabaseHelper(this);
		List<HashMap<String, String>> list = dbHelper
				.queryDataforDB(DatabaseHelper.HISTORY_DB);
		m_list.addAll(list);

		m_dataSerializable = new DataSerializable();
		m_dataSerializable.merchantInfo = m_list;
		// Distances can only be computed once the list is filled, which is why this call comes
		// last.
		getMyLocation();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When UserController.isColse is set, the ad bar is hidden on every resume.
		if(UserController.isColse)
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
	}

	/** 获取当前位置和计算距离 */
	private void getMyLocation() {

		// Index 0 holds longitude and index 1 holds latitude. parseDouble throws if the stored
		// string is not a number.
		myLocation[0] = Double.parseDouble(UserController
				.getLongitude(this));
		myLocation[1] = Double.parseDouble(UserController
				.getLatitude(this));

		// A zero in either coordinate counts as no location fix, and then no row gets a "distance"
		// key.
		if (myLocation[0] != 0 && myLocation[1] != 0) {
			// 计算距离
			int size = m_dataSerializable.merchantInfo.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, String> map = m_dataSerializable.merchantInfo
						.get(i);
				// The arguments go in the order own lon, own lat, merchant lon, merchant lat. A
				// row without "lon" or "lat" makes parseDouble throw.
				String distance = ValidationHelper.GetDistance(myLocation[0],
						myLocation[1],
						Double.parseDouble(map.get("lon")),
						Double.parseDouble(map.get("lat")));
				map.put("distance", distance);
			}

		} else // 定位失败
			Log.d("locationChanged", "定位失败...");
	}

	/** 初始化 */
	protected void initView() {
		super.initView();
		_titleView = (TitleView) findViewById(R.id.recently_title);
		_titleView.setButtonAttrs(R.drawable.button_home,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Recently.this.finish();
						Recently.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					}
				}, TitleView.LEFT);

		_titleView.setText("最近浏览");

		recentlyListview = (ListView) findViewById(R.id.recently_list);
		m_recentlyAdapter = new NearbyCateAdapter(this, false);
		m_recentlyAdapter.addList(m_list);
		recentlyListview.setAdapter(m_recentlyAdapter);

		recentlyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Recently.this, Merchant.class);
				// The whole list goes along with the tapped position, so Merchant picks out the
				// row itself.
				intent.putExtra("select", m_dataSerializable);
				intent.putExtra("option", position);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		// A gesture with a missing event is treated as handled and does nothing.
		if (e1 == null || e2 == null)
			return true;

		// 手势结束...
		if (Math.abs((e2.getX() - e1.getX()) / (e2.getY() - e1.getY())) >= 1) {
			if (((e2.getX() - e1.getX()) > 100)
					&& (Math.abs(velocityX) > 200)) {
				// 向右滑动，切换到左边页面
				Intent intent = new Intent(this, Welcome_left.class);
				mEasyQueue.onFling(R.id.recently_layout, this, intent);
			}
		}
		// False is returned even after switching pages.
		return false;
	}
}
