/*
 * Shows the user's favorite merchants in a list, with an AdView underneath. onCreate builds the
 * lists and the loading dialog in loadData, then wires the title and list in initView. Each
 * onResume finds a user id (the field, then shared preferences, then a server request through
 * EasyQueue) and requests the favorites. The reply fills favoriteList and
 * m_dataSerializable.merchantInfo with the same map objects, then writes a distance from the
 * stored location into each map. Tapping a row opens Merchant with the whole serializable list and
 * the row position, and a rightward fling hands a Welcome_left intent to mEasyQueue.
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
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyCollect extends EasyQueueActivity {

	private NearbyCateAdapter favoriteAdapter;
	private List<HashMap<String, String>> favoriteList;
	private ListView collectListview;

	private HttpEntrust mHttpEntrust;

	private CircleProgress m_dialog;

	/**
	 * Holds the merchant maps that are sent to Merchant; it is filled in the same order as
	 * favoriteList, so a list row position is also a valid index here.
	 */
	private DataSerializable m_dataSerializable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		addToMainActivity();
		// loadData must run before initView, because initView hands favoriteList to the adapter
		// and that list is created in loadData.
		loadData();
		initView();
		loadAdView();
	}

	private void loadAdView() {
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}

	@Override
	protected void loadData() {
		super.loadData();

		mHttpEntrust = new HttpEntrust(this);
		favoriteList = new ArrayList<HashMap<String, String>>();
		m_dialog = new CircleProgress(this);
		m_dataSerializable = new DataSerializable();
		m_dataSerializable.merchantInfo = new ArrayList<HashMap<String, String>>();

		m_dialog.setText("loading...");
		// The dialog stays up until the favorites reply arrives; getCollectMerchantInfoForServer
		// dismisses it on any reply, and onResume when no user id can be had.
		m_dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, so the favorites are fetched again whenever the user comes
		// back from Merchant, not only on first start.
		if (null != easy_queue_user_id && !"".equals(easy_queue_user_id)) {
			getCollectMerchantInfoForServer(easy_queue_user_id);
		} else {
			easy_queue_user_id = mUserController
					.getUserIdInSharedPreference(MyCollect.this);
			
			if (null == easy_queue_user_id || "".equals(easy_queue_user_id)) {
				// With no id in memory or in preferences, a new id is requested; on success it is
				// saved so the next resume takes the preference branch.
				EasyQueue.getInstance().resumeUserId(MyCollect.this,
						new Handler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
									JSONObject json = (JSONObject) msg.obj;
									String id = DataController
											.getSecretRegisterInfo(json);
									easy_queue_user_id = id;
									mUserController
											.saveUserIdInSharedPreference(id,
													MyCollect.this);

									getCollectMerchantInfoForServer(easy_queue_user_id);
								} else if (msg.what == HttpEntrust.FAIL) {
									// Nothing will fetch favorites on this path, so the dialog
									// opened in loadData has to be closed here.
									m_dialog.dismiss();
									// The id is stored as an empty string so the next resume asks
									// the server again.
									easy_queue_user_id = "";
									mUserController
											.saveUserIdInSharedPreference("",
													MyCollect.this);
									
									String _err = (String) msg.obj;
									_toastShow(MyCollect.this, _err);
								}
							}
						}, mHttpEntrust);
			} else {
				getCollectMerchantInfoForServer(easy_queue_user_id);
			}
		}

	}

	private void getCollectMerchantInfoForServer(String user_id) {
		String url = "/favorite/list/" + user_id;

		mHttpEntrust.doGetToObject(url, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				m_dialog.dismiss();
				if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
					JSONObject parameter = (JSONObject) msg.obj;
					// The reply replaces the old list instead of adding to it, so refetching on
					// each resume cannot duplicate rows.
					favoriteList.clear();
					favoriteList.addAll(DataController
							.getMerchantInfoData(parameter));

					// addAll copies map references, so both lists share one set of maps, and the
					// distances written later show up in the adapter's rows too.
					m_dataSerializable.merchantInfo.clear();
					m_dataSerializable.merchantInfo.addAll(favoriteList);

					if (null != favoriteList) {
						favoriteAdapter.notifyDataSetChanged();
						favoriteAdapter.addList(favoriteList);
						// Distances are computed only after merchantInfo has been refilled,
						// because getMyLocation walks that list.
						getMyLocation();
					}
				} else if (msg.what == HttpEntrust.FAIL) {
					String content = (String) msg.obj;
					_toastShow(MyCollect.this, content);
				}
			}
		});
	}

	protected void initView() {
		super.initView();

		_titleView = (TitleView) findViewById(R.id.collect_title);
		_titleView.setButtonAttrs(R.drawable.button_home, new View.OnClickListener() {
			public void onClick(View v) {
				MyCollect.this.finish();
				MyCollect.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}, TitleView.LEFT);
		_titleView.setText("我的收藏");

		collectListview = (ListView) findViewById(R.id.collect_list);
		favoriteAdapter = new NearbyCateAdapter(MyCollect.this);
		favoriteAdapter.addList(favoriteList);
		collectListview.setAdapter(favoriteAdapter);
		collectListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyCollect.this, Merchant.class);
				// The whole list is sent along with the tapped index, so Merchant gets the
				// selected merchant and its neighbours.
				intent.putExtra("select", m_dataSerializable);
				intent.putExtra("option", position);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	private void getMyLocation() {
		// The stored coordinates are strings; a value that does not parse as a number throws here.
		myLocation[0] = Double.parseDouble(UserController
				.getLongitude(MyCollect.this));
		myLocation[1] = Double.parseDouble(UserController
				.getLatitude(MyCollect.this));

		// A coordinate of exactly 0 counts as no fix: with a stored longitude of "0", no distances
		// are written and the rows keep whatever the reply gave them.
		if (myLocation[0] == 0 || myLocation[1] == 0) {
			Log.d("locationChanged", "定位失败...");
		} else {
			int size = m_dataSerializable.merchantInfo.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, String> map = m_dataSerializable.merchantInfo
						.get(i);
				// Arguments go longitude first, then latitude, for both the user and the merchant;
				// each merchant map must hold parseable "lon" and "lat" values.
				String distance = ValidationHelper.GetDistance(myLocation[0],
								myLocation[1], Double.parseDouble(map.get("lon")),
								Double.parseDouble(map.get("lat")));
				map.put("distance", distance);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		removeToMainActivity();
	}

	protected void onPause() {
		super.onPause();
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");

		if (e1 == null || e2 == null) {
			return true;
		}

		// The ratio of horizontal to vertical travel; a ratio of at least 1 means the swipe is
		// mostly sideways, and zero vertical travel with some horizontal travel gives infinity,
		// which still passes.
		float x = Math.abs((e2.getX() - e1.getX())
				/ (e2.getY() - e1.getY()));
		if (x >= 1) {
			// Only a rightward swipe counts. For example, dx 150, dy 50 (ratio 3) and velocityX
			// 300 triggers it; dx -150 never does.
			if (e2.getX() - e1.getX() > 100
					&& Math.abs(velocityX) > 200) {
				Intent intent = new Intent(MyCollect.this,
						Welcome_left.class);
				mEasyQueue.onFling(R.id.collect_layout, MyCollect.this,
						intent);
			}
		}
		return false;
	}

}
