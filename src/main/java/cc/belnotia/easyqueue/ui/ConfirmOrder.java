/*
 * Shows the dishes the caller picked, lets the user change or delete them, and posts the order to
 * the server. loadData copies the caller's DataSerializable food list into list, keeping only
 * entries whose dish_count is not 0, and sums priceTotal. The adapter callback in initView writes
 * each edit back into both mDataSerializable._foodList and list, then redraws the totals.
 * Submitting runs confirmOrder, which finds a user id before confirmOrderForServer posts the
 * order. confirmHandler receives the reply. Leaving by back or the left title button returns
 * mDataSerializable with RESULT_CANCELED, so the caller gets the edited counts.
 */
package cc.belnotia.easyqueue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.adapter.ConfirmOrderAdapter;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.DishNumTotalCallback;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ConfirmOrder extends EasyQueueActivity {

	private ListView _listView;
	private ConfirmOrderAdapter mConfirmOrderAdapter;
	/**
	 * Holds the starting dish count from num. Only the submit button's check reads it, and edits
	 * in the list do not change it.
	 */
	private int dishTotalTemp;
	private TextView dishCount;
	private TextView dishPrice;
	/**
	 * Holds the same map objects that mDataSerializable._foodList holds, since ArrayList.addAll
	 * copies references. Each map stores id, dish_count and price as strings.
	 */
	private List<HashMap<String, String>> list;
	private DataSerializable mDataSerializable;
	private Intent intent;
	private int foodNum;// 菜谱分类数量
	/**
	 * Holds the sum of dish_count times price over list. It is posted as price_total.
	 */
	private float priceTotal = 0;
	private int num;
	private String user_phone; // 用户手机号
	private String merchant_id; // 商家ID
	private String queue_id;
	private CircleProgress c_dialog; // 动画加载
	private HttpEntrust mHttpEntrust;

	/**
	 * Receives the result of the order post sent by confirmOrderForServer.
	 */
	private Handler confirmHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog closes for any reply, including message codes that neither
			// branch handles.
			c_dialog.dismiss();
			super.handleMessage(msg);

			if (msg.what == HttpEntrust.SUCCESS_POST) {
				_toastShow(ConfirmOrder.this, "订单已生成");
				// Returns to the main screen first, then opens MyTicket.
				m_easyApp.toMain();
				_startActivity(ConfirmOrder.this, MyTicket.class);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else if (msg.what == HttpEntrust.FAIL) {

				_toastShow(ConfirmOrder.this, "提交失败,请重试!");
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_dishs);

		addToMainActivity();

		loadData();

		initView();

		loadAdView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeToMainActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When UserController.isColse is set, the ad area is hidden each time the screen comes
		// back.
		if (UserController.isColse == true) {
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadData() {
		super.loadData();
		intent = getIntent();
		// Total dish count passed by the caller. It gates the submit button; count_total is counted
		// again from the edited list when the order is posted.
		num = intent.getIntExtra("num", 0);
		mDataSerializable = (DataSerializable) intent
				.getSerializableExtra("content");
		list = new ArrayList<HashMap<String, String>>();
		// If the caller's list is empty, list stays empty and foodNum and priceTotal stay 0.
		int len = mDataSerializable._foodList.size();
		if (len > 0) {
			list.addAll(mDataSerializable._foodList);
			// Each removal shifts the next entry into the same index. The i-- makes the loop read
			// it. For counts [0, 0, 3], index 0 is removed twice and then the 3 is kept.
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> map = list.get(i);
				if (Integer.parseInt(map.get("dish_count")) == 0) {
					list.remove(map);
					i--;
				}
			}
			foodNum = list.size();
			for (HashMap<String, String> map : list) {
				int count = Integer.parseInt(map.get("dish_count"));
				float price = Float.parseFloat(map.get("price"));
				priceTotal += (count * price);
			}
		}
		c_dialog = new CircleProgress(this); // 动画加载类
		c_dialog.setText("提交菜单...");
	}

	@Override
	protected void initView() {
		super.initView();

		_titleView = (TitleView) findViewById(R.id.order_title);
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Sends the possibly edited mDataSerializable back to the caller before
						// this screen closes.
						Intent dataIntent = new Intent();
						dataIntent.putExtra("result_ok", mDataSerializable);
						setResult(RESULT_CANCELED, dataIntent);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				}, TitleView.LEFT, "返回");
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Checks only the starting count. confirmOrderForServer checks the edited
						// list again before posting.
						if(dishTotalTemp>0){
							confirmOrder();
						}else{
							_toastShow(ConfirmOrder.this, "点菜数量为0，不能提交");
						}
						
					}
				}, TitleView.RIGHT, "提交订单");
		_titleView.setText("点菜");

		_listView = (ListView) findViewById(R.id.confirm_order_list);
		dishCount = (TextView) findViewById(R.id.dish_num);
		dishCount.setText(foodNum + "");
		dishTotalTemp = num;
		dishPrice = (TextView) findViewById(R.id.dish_price);
		String _priceTotal = String.valueOf(priceTotal);
		_priceTotal = ValidationHelper.floatFormat(_priceTotal);
		dishPrice.setText("￥" + _priceTotal);

		mConfirmOrderAdapter = new ConfirmOrderAdapter(this,
				new DishNumTotalCallback() {
					@Override
					public void changeDishNum(HashMap<String, String> map) {
						// Finds the changed dish by id and copies every key of the new map into
						// the matching entry, first in the caller's list and then in list. Prices
						// are then summed again. Example: counts 2 at 12.5 and 1 at 8 give 33.0,
						// which is formatted by floatFormat and shown with ￥.
						int len = mDataSerializable._foodList.size();
						HashMap<String, String> _map;
						for (int i = 0; i < len; i++) {
							_map = mDataSerializable._foodList.get(i);
							if (map.get("id").equals(_map.get("id"))) {
								mDataSerializable._foodList.get(i).putAll(
										map);
								break;
							}
						}
						len = list.size();
						for (int i = 0; i < len; i++) {
							_map = list.get(i);
							if (map.get("id").equals(_map.get("id"))) {
								_map.putAll(map);
								break;
							}
						}
						// The field takes the new total, so the order posts what is shown.
						priceTotal = 0;
						for (HashMap<String, String> _map2 : list) {
							int num = Integer.parseInt(_map2.get("dish_count"));
							float price = Float.parseFloat(_map2.get("price"));
							priceTotal += (num * price);
						}
						String _priceTotal = String.valueOf(priceTotal);
						_priceTotal = ValidationHelper
								.floatFormat(_priceTotal);
						dishPrice.setText("￥" + _priceTotal);
						dishCount.setText(list.size() + "");
					}

					@Override
					public void delete(HashMap<String, String> map) {
						int len = mDataSerializable._foodList.size();
						HashMap<String, String> _map;
						for (int i = 0; i < len; i++) {
							_map = mDataSerializable._foodList.get(i);
							if (map.get("id").equals(_map.get("id"))) {
								mDataSerializable._foodList.get(i).put(
										"dish_count", "0");
								break;
							}
						}
						// The entry leaves only the local list, so the shown dish count and the
						// total drop it at once.
						list.remove(map);
						priceTotal = 0;
						for (HashMap<String, String> _map2 : list) {
							int num = Integer.parseInt(_map2.get("dish_count"));
							float price = Float.parseFloat(_map2.get("price"));
							priceTotal += (num * price);
						}
						String _priceTotal = String.valueOf(priceTotal);
						_priceTotal = ValidationHelper.floatFormat(_priceTotal);
						dishPrice.setText("￥" + _priceTotal);
						dishCount.setText(list.size() + "");
					}
				});
		mConfirmOrderAdapter.addList(list);
		_listView.setAdapter(mConfirmOrderAdapter);
	}

	private void loadAdView() {
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}

	/**
	 * Looks for the user id in three places, in order: the easy_queue_user_id field, then shared
	 * preferences, then a request through EasyQueue.resumeUserId. Only the last one is
	 * asynchronous, and there the post happens inside its handler.
	 */
	protected void confirmOrder() {
		
		if (easy_queue_user_id == null || "".equals(easy_queue_user_id)) {
			easy_queue_user_id = mUserController
					.getUserIdInSharedPreference(this);
			if (easy_queue_user_id == null || "".equals(easy_queue_user_id)) {
				mHttpEntrust = new HttpEntrust(this);
				EasyQueue.getInstance().resumeUserId(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// On success, the id read from the reply is posted with the order, then
						// kept in the field and in preferences for later submits.
						if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
							JSONObject json = (JSONObject) msg.obj;
							String id = DataController
									.getSecretRegisterInfo(json);
							confirmOrderForServer(id);
							easy_queue_user_id = id;
							mUserController.saveUserIdInSharedPreference(id,
									ConfirmOrder.this);
						} else if (msg.what == HttpEntrust.FAIL) {
							// On failure, the empty id is stored and the server's error text is
							// shown. No order is sent.
							easy_queue_user_id = "";
							mUserController.saveUserIdInSharedPreference("",
									ConfirmOrder.this);
							String _err = (String) msg.obj;
							_toastShow(ConfirmOrder.this, _err);
						}
					}
				}, mHttpEntrust);
			} else {
				confirmOrderForServer(easy_queue_user_id);
			}
		} else {
			confirmOrderForServer(easy_queue_user_id);
		}
	}

	protected void confirmOrderForServer(String id) {
		
		// Entries set to 0 are dropped again before posting and the rest are counted for
		// count_total. The i-- revisits the index shifted into place by each removal.
		num = 0;
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = list.get(i);
			if (Integer.parseInt(map.get("dish_count")) == 0) {
				list.remove(map);
				i--;
			} else {
				num += Integer.parseInt(map.get("dish_count"));
			}
		}
		if (list.size() == 0) {
			_toastShow(ConfirmOrder.this, "点菜数为0,请点菜!");
		} else {
			mHttpEntrust = new HttpEntrust(this);
			// The phone, merchant and queue ids come from the extras of the intent that opened
			// this screen.
			user_phone = intent.getStringExtra("user_phone");
			merchant_id = intent.getStringExtra("merchant_id");
			queue_id = intent.getStringExtra("queue_id");
			String url = "/food/order/add";
			String foods = DataController.createJsonArray(list).toString();
			String count_total = String.valueOf(num);
			String price_total = String.valueOf(priceTotal);

			// DataController.getPostContentForConfirmOrder reads this array by position, so the
			// order of these values must stay the same.
			String[] post_content = { id, user_phone, merchant_id,
					foods, count_total, price_total, queue_id };
			HashMap<String, String> map = DataController
					.getPostContentForConfirmOrder(post_content);
			// Shown until confirmHandler has the answer, so no second submit can be tapped.
			c_dialog.show();
			mHttpEntrust.doPost(url, confirmHandler, map);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled. It does the same as the left
		// title button. Other keys return false without calling super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent dataIntent = new Intent();
			dataIntent.putExtra("result_ok", mDataSerializable);
			setResult(RESULT_CANCELED, dataIntent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			flag = true;
		}
		return flag;
	}

}
