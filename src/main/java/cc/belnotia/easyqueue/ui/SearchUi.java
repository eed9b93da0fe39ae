/*
 * Search entry screen: a keyword typed into the search bar is stored in the SQLite search history
 * if it is not already there, and then opened in SearchResult through the "key" extra. One
 * ListView below the bar shows either the history, read from the database once in initView, or hot
 * words fetched from the server. Both tabs swap the shared data field and install a new
 * ArrayAdapter, and the row click listener reads data at click time, so a tap always opens
 * whichever list is on screen. The loading dialog built in loadData is only shown for the hot-word
 * request and is closed by its handler.
 */
package cc.belnotia.easyqueue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.DatabaseHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.SearchBar;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUi extends EasyQueueActivity

{
	private DatabaseHelper dbHelper;

	private SearchBar _searchBar;
	private View.OnClickListener m_searchlistener;
	private ListView searchList;
	private TextView history_search;//历史搜索
	private TextView hot_search;//热门搜索
	/**
	 * The list currently on screen; the row click handler indexes into whatever this field points
	 * to when the tap happens.
	 */
	private List<String> data;
	/**
	 * Snapshot of the search history built by getSqlData; the history tab points data back at this
	 * same instance instead of querying again.
	 */
	private List<String> sqlData;
	private ArrayAdapter<String> adapter;
	private HttpEntrust mHttpEntrust;

	private CircleProgress m_dialog;//加载提示

	/**
	 * A new map per search with the single key "name", the same key getSqlData reads back from
	 * each stored row.
	 */
	private HashMap<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_ui);		//layout页面设置

		addToMainActivity();			//加入到mianActivity应用
		loadData();					//页面加载数据
		initView();					//页面逻辑调用，包括点击事件监听器初始化
		loadAdView();				//广告条

	}
	/*
	 * 广告条
	 */
	private void loadAdView() {
		AdView adview = new AdView( this );
		LinearLayout ad_layout = (LinearLayout)findViewById(R.id.ad_layout);

		ad_layout.addView( adview );
	}
	@Override
	protected void loadData() {//页面跳转共用信息
		super.loadData();

		/*
		 * 调出加载框提示
		 */
		m_dialog = new CircleProgress(this);
		// Shown only by getSearchHotWord and dismissed as the first step of searchHotWordHandler.
		m_dialog.setText("loading...");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (UserController.isColse) {
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}
	}
	@Override
	protected void initView() {
		super.initView();

		_titleView = (TitleView)findViewById(R.id.search_title);
		_titleView.setButtonAttrs(R.drawable.button_home, new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SearchUi.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			}
		},TitleView.LEFT);
		_titleView.setText("搜索");

		/*
		 * 获取热门搜索字段
		 */
		mHttpEntrust = new HttpEntrust(this);


		/*
		 * 点击搜索图片时，将输入框的文字保存到搜索历史并跳转到搜索结果页面
		 */
		m_searchlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Input that trims to empty is ignored, e.g. "   " neither saves history nor
				// navigates.
				if(!(_searchBar.getText().toString().trim().equals("")))
				{
				
					map = new HashMap<String, String>();
					String search_name = _searchBar.getText().toString().trim();
					map.put("name", search_name);
					
					// searchIsHave guards against duplicates, so searching the same trimmed word
					// twice leaves one stored row.
					dbHelper = new DatabaseHelper(SearchUi.this);
					
					//不存在才添加到搜索历史
					if(!dbHelper.searchIsHave(search_name)) {
						// The shown history list is only built by getSqlData during initView, so a
						// newly saved word appears there after the activity is created again.
						dbHelper.insertDataforDB(DatabaseHelper.SEARCH_DB, map);
					}
					
					/*
					 * 跳转到搜索结果页面
					 */
					Intent intent = new Intent(SearchUi.this, SearchResult.class);
					// The trimmed text is the key, matching the value just saved to history.
					intent.putExtra("key", _searchBar.getText().toString().trim());//跳转结果页面

					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		};

		String searchHint = getResources().getString(R.string.main_edit_hint);
		_searchBar = (SearchBar)findViewById(R.id._search);
		// Only the first listener slot is set here; the second is null.
		_searchBar.setImgOnClickListener(m_searchlistener, null);
		_searchBar.setLeftViewAttrs(R.drawable.search_img, searchHint);


		searchList = (ListView)findViewById(R.id.seach_listview);
		//将sqlite里面的数据添加进去
		data = getSqlData();
		// The screen starts on the history list.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data);

		searchList.setAdapter(adapter);

		//跳转到搜索结果页面
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchUi.this, SearchResult.class);
				// Reads the field at tap time, so after switching tabs the position indexes into
				// the hot-word list or the history list, whichever was last assigned.
				intent.putExtra("key", data.get(position));

				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		//点击显示搜索历史
		history_search = (TextView) findViewById(R.id.history_search);
		// Gray marks the active tab and lead the inactive one; the hot tab's listener swaps the
		// two colours back.
		history_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				history_search.setBackgroundResource(R.color.gray);
				hot_search.setBackgroundResource(R.color.lead);
				data = sqlData;
				adapter = new ArrayAdapter<String>(SearchUi.this, android.R.layout.simple_list_item_1, data);
				searchList.setAdapter(adapter);
			}
		});

		//点击进行热词查询
		hot_search = (TextView) findViewById(R.id.hot_search);
		// Each tap issues a new request; hot words are not kept between taps.
		hot_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				history_search.setBackgroundResource(R.color.lead);
				hot_search.setBackgroundResource(R.color.gray);
				getSearchHotWord();
			}
		});

	}

	/*
	 * 实现滑动关闭SearchUI
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		// Same gesture rule as the other screens: |dx/dy| of at least 1, then a rightward move
		// over 100 px with a horizontal speed over 200.
		if(Math.abs((e2.getX()-e1.getX())/(e2.getY()-e1.getY())) >= 1)
		{
			if(e2.getX()-e1.getX() > 100 && Math.abs(velocityX) > 200)
			{
				//left-->right(x>y)
				//向右滑动
				Intent intent = new Intent(this, Welcome_left.class);
				mEasyQueue.onFling(R.id.search_layout,this, intent);
			}
		}
		return false;
	}

	/**
	 * Relies on mHttpEntrust, which is created in initView; the result arrives in
	 * searchHotWordHandler.
	 */
	private void getSearchHotWord() {
		m_dialog.show();

		String url = "/merchants/search/word";
		mHttpEntrust.doGetToObject(url, searchHotWordHandler);
	}

	/*
	 * 热门搜索词Handler
	 */
	private Handler searchHotWordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			// On SUCCESS_TO_JSONOBJECT the message object is already a parsed JSONObject; on FAIL
			// it is a text message for the toast.
			if(msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT)
			{
				JSONObject mQueueJson;
				try {
					mQueueJson = (JSONObject)msg.obj;
					// Expects "data" to be an array and takes each of its entries as a string, in
					// order.
					JSONArray jsonArray = mQueueJson.optJSONArray("data");
					int size = jsonArray.length();
					// A fresh list, so sqlData is left untouched and the history tab can still
					// restore it.
					data = new ArrayList<String>();
					for (int i = 0;i< size;i++) {
						data.add(jsonArray.getString(i));
					}

					adapter = new ArrayAdapter<String>(SearchUi.this, android.R.layout.simple_list_item_1, data);
					searchList.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == HttpEntrust.FAIL) {
				String s = (String)msg.obj;
				_toastShow(SearchUi.this, s);
			}
		}
	};

	/*
	 * 初始化sqlite数据
	 */
	private List<String> getSqlData() {
		// Rebuilt on each call from the "name" value of every stored row, in the order the query
		// returns them.
		sqlData =  new ArrayList<String>();
		List<HashMap<String, String>> resultList = new ArrayList<HashMap<String,String>>();
		dbHelper = new DatabaseHelper(this);
		resultList.addAll(dbHelper.queryDataforDB(DatabaseHelper.SEARCH_DB));
		// The helper is closed right after the query; the click listener opens its own helper for
		// each search.
		dbHelper.close();

		for (HashMap<String, String> hashMap : resultList) {
			sqlData.add(hashMap.get("name"));
		}

		return sqlData;
	}

	@Override
	protected void onPause() {
		super.onPause();

		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is hidden.
		if (imm.isActive() && focus != null) {
			imm.hideSoftInputFromWindow(
					focus.getApplicationWindowToken(), 0);
		}
	}

	private void closeKeyboard() {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				this.getCurrentFocus().getApplicationWindowToken(), 0);
	}
	

}
