/*
 * Shows the merchants found for the search keyword that arrives in the "key" intent extra.
 * onCreate runs loadData and then initView, and that order matters because the adapter built in
 * initView wraps the searchResultList created in loadData. loadData reads the stored longitude and
 * latitude, and only if neither is "0.0" does it post the keyword, the position and the first page
 * of 10 to the search endpoint, with handler as the callback. On success, handler refills
 * searchResultList in place, copies it into m_dataSerializable and refreshes the adapter. Tapping
 * a row opens Merchant with that whole copied list plus the row position.
 */
package cc.belnotia.easyqueue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页：按关键字搜索附近商户并列表显示
 */
public class SearchResult extends EasyQueueActivity 
{
	private ListView searchResultListView;
	private NearbyCateAdapter searchResultAdapter;
	private List<HashMap<String, String>> searchResultList;

	/**
	 * Kept as strings because they go straight into the String[] of post fields; only page 1 of 10
	 * results is ever requested here.
	 */
	private static final String PAGE_SIZE = "10";
	private static final String PAGE_INDEX = "1";

	private HttpEntrust mHttpEntrust;
	private CircleProgress m_dialog;

	private DataSerializable m_dataSerializable;
	/**
	 * Filled longitude first, but the post array in getSearchMerchantInfoForServer sends index 1
	 * (latitude) before index 0 (longitude).
	 */
	private String []mlocation = new String[2];	//0 经度  1 纬度
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reuses the my_collect layout, so the ids looked up below (collect_title, collect_list,
		// collect_layout, ad_layout) must exist in it.
		setContentView(R.layout.my_collect);		//layout页面设置

		addToMainActivity();							//加入到mianActivity应用
		loadData();										//页面加载数据
		initView();										//页面逻辑调用，包括点击事件监听器初始化
		loadAdView();									//广告条

	}

	/*
	 * 广告条
	 */
	private void loadAdView()
	{
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout)findViewById(R.id.ad_layout);

		ad_layout.addView(adview);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The ad strip is added once in onCreate; this flag hides it again on every resume while
		// it is set.
		if (UserController.isColse) {
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();

		searchResultList = new ArrayList<HashMap<String,String>>();

		/*
		 * 调出加载框提示
		 */
		m_dialog = new CircleProgress(this);
		m_dialog.setText("loading...");

		/*
		 * 传递给商户详情页面的数据
		 */
		m_dataSerializable = new DataSerializable();
		// Refilled from searchResultList on each non-empty response and handed whole to Merchant,
		// so its order must match the list rows for the position index to pick the right merchant.
		m_dataSerializable.merchantInfo = new ArrayList<HashMap<String,String>>();

		intent = getIntent();

		getMylocation();
	}

	/*
	 * 获取我的地址信息
	 */
	private void getMylocation() {
		mlocation[0] = UserController.getLongitude(this);
		mlocation[1] = UserController.getLatitude(this);

		// Either coordinate equal to the string "0.0" counts as no fix, e.g. longitude "116.4"
		// with latitude "0.0" shows the toast and sends no request, leaving the list empty.
		if (mlocation[0].equals("0.0") || mlocation[1].equals("0.0")){
			Log.d("locationChanged", "定位失败...");
			_toastShow(this, "定位失败,请检查网络环境或者重启应用");
		}else {
			getSearchMerchantInfoForServer();
		}
	}

	private void getSearchMerchantInfoForServer()
	{
		mHttpEntrust = new HttpEntrust(this);
		m_dialog.show();

		String key = intent.getStringExtra("key");//获取搜索关键字段
		String url = "/merchants/list/search";
		// The field order is key, latitude, longitude, page size, page index;
		// getSearchMerchantInfoForServer relies on getPostContentForSearch to map these positions
		// to request parameters.
		String[] post_content = {key,mlocation[1],mlocation[0],PAGE_SIZE,PAGE_INDEX};
		HashMap<String, String> map = DataController.getPostContentForSearch(post_content);

		mHttpEntrust.doPost(url, handler, map);
	}

	@Override
	protected void initView() {
		super.initView();

		_titleView = (TitleView)findViewById(R.id.collect_title);
		_titleView.setButtonAttrs(R.drawable.button_topright, new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SearchResult.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		},TitleView.LEFT,"返回");
		_titleView.setText("搜索结果");

		searchResultListView = (ListView)findViewById(R.id.collect_list);
		searchResultAdapter = new NearbyCateAdapter(SearchResult.this);
		// The handler later clears and refills this same list instance rather than replacing it,
		// so the adapter sees the new rows.
		searchResultAdapter.addList(searchResultList);

		searchResultListView.setAdapter(searchResultAdapter);
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchResult.this, Merchant.class);
				// The full result list and the clicked position are sent together; Merchant picks
				// the entry by index.
				intent.putExtra("select", m_dataSerializable);
				intent.putExtra("option", position);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any branching, so the loading dialog closes on success, on FAIL and
			// on a JSON error alike.
			m_dialog.dismiss();
			if(msg.what == HttpEntrust.SUCCESS_POST)
			{
				String content;
				try {
					content = (String)msg.obj;//先获取数据

					/*
					 * 解析data数据
					 */
					JSONObject _queueJson = new JSONObject(content).getJSONObject("data");
					// The body must be a JSON string with a "data" object; if parsing throws, the
					// catch below runs before clear(), so the rows already shown stay as they
					// were.
					searchResultList.clear();
					searchResultList.addAll(DataController.getCateInfoData(_queueJson));

					/*
					 * 显示请求结果页面
					 */
					if (searchResultList != null) {
						// Only a non-empty result updates the shared merchantInfo copy and the
						// adapter; zero matches only shows the toast below.
						if (searchResultList.size() > 0) {
							/*
							 * 将请求的数据添加到传递参数中
							 */
							m_dataSerializable.merchantInfo.clear();
							m_dataSerializable.merchantInfo.addAll(searchResultList);

							/*
							 * 刷新界面
							 */
							searchResultAdapter.notifyDataSetChanged();
							searchResultAdapter.addList(searchResultList);
						}else {
							_toastShow(SearchResult.this,"没有搜索到商户信息！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == HttpEntrust.FAIL) {
				// On FAIL the message object is the text shown to the user.
				_toastShow(SearchResult.this, (String)msg.obj);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 滑动事件截获
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		// A fling without its start or end event is consumed (true) and nothing else happens.
		if(e1==null || e2==null)
			return true;
		// Horizontal test: |dx/dy| of at least 1, e.g. dx=150, dy=50 gives 3 and passes; dy=0 with
		// nonzero dx gives infinity under float division and also passes.
		if(Math.abs((e2.getX()-e1.getX())/(e2.getY()-e1.getY())) >= 1)
		{
			// Needs a rightward move over 100 px and a horizontal speed over 200, e.g. dx=150 with
			// velocityX=-300 passes because only the speed's size is checked.
			if(e2.getX()-e1.getX() > 100 && Math.abs(velocityX) > 200)
			{
				//left-->right(x>y)
				Intent intent = new Intent(this, Welcome_left.class);
				mEasyQueue.onFling(R.id.collect_layout,this, intent);
			}
		}
		// Every fling that reaches this point reports unconsumed, including the one that triggered
		// navigation.
		return false;
	}
}
