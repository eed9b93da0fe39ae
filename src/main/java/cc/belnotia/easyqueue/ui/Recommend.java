/*
 * Shows a merchant's dishes in a paged grid where the user sets a count per dish, filters by food
 * type and, in order mode, sees the queue's current call number. loadData reads the intent, seeds
 * the chosen dishes from the "content" extra, builds the grid adapter and requests the first page;
 * initView then wires the title buttons, the ticket refresh, scroll paging and item clicks, and
 * initTabView builds the type drop-down. Two lists are shared by all handlers: mDataSerializable
 * holds every dish loaded so far, and choice_dataSerializable holds the chosen dishes that go to
 * ConfirmOrder. dishTotal is recomputed as the sum of dish_count over the chosen list after each
 * change, and page_index with canLoadMore drive paging.
 */
package cc.belnotia.easyqueue.ui;

import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.adapter.FoodTypeAdapter;
import cc.belnotia.easyqueue.adapter.OrderDishAdapter;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.DialogView;
import cc.belnotia.easyqueue.view.DishNumTotalCallback;
import cc.belnotia.easyqueue.view.SpinnerPopup;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommend extends EasyQueueActivity {

	/**
	 * After the first non-empty page this points at the same list as mDataSerializable._foodList.
	 */
	private List<HashMap<String, String>> mOrderDishInfo;
	private GridView gridView;
	private OrderDishAdapter mOrderDishAdapter;
	private HttpEntrust mHttpEntrust;
	private DataSerializable mDataSerializable, choice_dataSerializable;
	/**
	 * page_index is the next page to ask for; it only advances when a full page of PAGE_SIZE
	 * dishes comes back.
	 */
	private static final int PAGE_SIZE = 20;
	private int page_index = 1;

	private TextView now_ticket_View, my_ticket_View;
	private Button moreBtn, ticket_update_Button;

	private String merchant_id, merchant_name, user_phone, queue_id, queue_num;
	private Intent intent;
	/**
	 * Read from the "isOrder" extra; when false the queue tab is hidden, the order button is not
	 * added and leaving skips the confirmation dialog.
	 */
	private boolean isOrder = true;
	private DialogView dv;
	private String url = "";
	private TextView store_name;
	/**
	 * Sum of dish_count over choice_dataSerializable._foodList, for example counts 2 and 3 give 5;
	 * the order button refuses to continue while it is 0.
	 */
	private int dishTotal = 0;
	private List<HashMap<String, String>> foodCountlist;
	private CircleProgress c_dialog;
	private Button upBtn;
	private SpinnerPopup mSpinnerPopup;
	/**
	 * Tracks which arrow icon the type button shows; each opening of the popup flips it.
	 */
	boolean flag = false;
	private FoodTypeAdapter foodTypeAdapter;
	private List<HashMap<String, String>> dishTypeList;
	private ListView foodTypeListView;
	/**
	 * The value "all_type" means no type_id query parameter is added to the dish list URL.
	 */
	private String type_id = "all_type";
	/**
	 * One slot per type row, 1 marking the selected row; it is replaced by a larger array once the
	 * server's types arrive.
	 */
	int[] choiceIndex = { 1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_dishs);
		addToMainActivity();
		// loadData has to run before initView, which reads merchant_name, queue_num, mHttpEntrust
		// and mOrderDishAdapter set there.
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
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addToMainActivity in onCreate.
		removeToMainActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While UserController.isColse is set, the ad row is hidden on each resume.
		if (UserController.isColse) {
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void initView() {
		super.initView();

		store_name = (TextView) findViewById(R.id.store_name);
		store_name.setText(merchant_name + "");
		_titleView = (TitleView) findViewById(R.id.order_dish_title);
		moreBtn = (Button) findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// In order mode leaving asks for confirmation first, since the chosen dishes would be
		// dropped.
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isOrder) {
							getDialog();
						} else {
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
					}
				}, TitleView.LEFT, "返回");
		if (isOrder) {
			_titleView.setButtonAttrs(R.drawable.button_topright,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Passes the chosen dishes, their total, phone, merchant and queue
							// ids; the result comes back through onActivityResult.
							if (dishTotal > 0) {
								Intent intent = new Intent(Recommend.this,
										ConfirmOrder.class);
								intent.putExtra("num", dishTotal);
								intent.putExtra("content", choice_dataSerializable);
								intent.putExtra("user_phone", user_phone);
								intent.putExtra("merchant_id", merchant_id);
								intent.putExtra("queue_id", queue_id);
								startActivityForResult(intent, 0);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							} else {
								_toastShow(Recommend.this, "数量为0,请点菜");
							}
						}
					}, TitleView.RIGHT, "点菜");
		}
		_titleView.setText("全部菜系");

		now_ticket_View = (TextView) findViewById(R.id.now_ticket);
		my_ticket_View = (TextView) findViewById(R.id.my_ticket);
		ticket_update_Button = (Button) findViewById(R.id.ticket_update);
		// The call number is only fetched in order mode; otherwise the whole queue tab is hidden.
		if (isOrder) {
			getWaitInfoForServer();
		} else {
			findViewById(R.id.order_tab_layout2).setVisibility(View.GONE);
		}
		initTabView();
		my_ticket_View.setText(queue_num);
		ticket_update_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWaitInfoForServer();
			}
		});
		gridView = (GridView) findViewById(R.id.order_gridview);
		gridView.setOnTouchListener(this);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(mOrderDishAdapter);

		// One Intent is reused for every item click; its extras are overwritten each time.
		final Intent commentIntent = new Intent(Recommend.this, Comment.class);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is reached
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// canLoadMore is cleared before the request and set again only by its answer (a
					// full page or a failed next page), so repeated scroll events cannot fire
					// overlapping loads.
					if (canLoadMore) {
						canLoadMore = false;
						System.out.println("========page_index:" + page_index);
						// For merchant 7 on page 2 with type 3 this builds
						// "/food/list/7/20/2?type_id=3"; with all_type the query is left off.
						if(type_id!=null && !"all_type".equals(type_id)){
							 url = "/food/list/" + merchant_id + "/" + PAGE_SIZE
								+ "/" + page_index +"?type_id="+type_id;
						}else{
							url = "/food/list/" + merchant_id + "/" + PAGE_SIZE
								+ "/" + page_index;
						}
						loadMerchantFoodListData(url);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (isOrder) {
					// Comment gets the tapped position and the full loaded list, so positions must
					// match mDataSerializable._foodList order.
					commentIntent.putExtra("option", arg2);
					commentIntent.putExtra("content", mDataSerializable);
					commentIntent.putExtra("num", dishTotal);
					commentIntent.putExtra("comment_view", "dish");
					commentIntent.putExtra("merchant_name", merchant_name);
					mEasyQueue.prepare(Recommend.this, R.id.order_dish_layout);
					startActivityForResult(commentIntent, 0);
					overridePendingTransition(0, 0);
				}
			}
		});

	}

	/**
	 * Seeds the type list with the all_type entry, asks the server for the rest and hangs the list
	 * under a popup anchored to the arrow button.
	 */
	private void initTabView() {
		dishTypeList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> dishTypeMap = new HashMap<String, String>();
		dishTypeMap.put("id", "all_type");
		dishTypeMap.put("type_name", "全部菜系");
		dishTypeList.add(dishTypeMap);
		// The request is asynchronous; its types are appended to this same dishTypeList later.
		getFoodTypeList();
		upBtn = (Button) findViewById(R.id.choice_btn_up);
		foodTypeListView = (ListView) LayoutInflater.from(this).inflate(
				R.layout.food_list, null);
		foodTypeAdapter = new FoodTypeAdapter(this);
		foodTypeAdapter.addList(dishTypeList);
		foodTypeAdapter.setChoice(choiceIndex);
		foodTypeListView.setAdapter(foodTypeAdapter);
		mSpinnerPopup = new SpinnerPopup(upBtn, foodTypeListView);
		// Shared by the title and the arrow button, so tapping either opens the popup and flips
		// the arrow icon.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpinnerPopup.show(3);
				if (!flag) {
					upBtn.setBackgroundResource(R.drawable.icon_arrow_2);
					flag = true;
				} else {
					upBtn.setBackgroundResource(R.drawable.icon_arrow);
					flag = false;
				}

			}
		};

		foodTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mSpinnerPopup._dismiss();
				// choiceIndex has one slot per entry in dishTypeList: the all_type entry's slot until
				// the server returns at least one type, then one more for each.
				int len = choiceIndex.length;
				for (int i = 0; i < len; i++)
					choiceIndex[i] = 0;
				// Tapping row 2 of four, for example, turns the slots into 0, 0, 1, 0.
				choiceIndex[arg2] = 1;
				type_id = dishTypeList.get(arg2).get("id");

				String type_name = dishTypeList.get(arg2).get("type_name");
				// Resetting to page 1 makes the list handler clear the previous type's dishes
				// before adding this type's first page.
				page_index = 1;
				if(type_id!=null && !"all_type".equals(type_id)){
					url = "/food/list/" + merchant_id + "/"
						+ PAGE_SIZE + "/" + page_index + "?type_id="+type_id;
				}else{
					url = "/food/list/" + merchant_id + "/"
						+ PAGE_SIZE + "/" + page_index;
				}
				loadMerchantFoodListData(url);
				_titleView.setText(type_name + "");
				foodTypeAdapter.notifyDataSetChanged();
				foodTypeAdapter.setChoice(choiceIndex);
			}
		});
		_titleView.setOnClickListener(l);
		upBtn.setOnClickListener(l);

	}

	/**
	 * Requests the merchant's food types; a failure shows the server message as a toast and leaves
	 * only the all_type entry.
	 */
	private void getFoodTypeList() {
		String url = "/food/type/list/" + merchant_id;
		mHttpEntrust.doGetToArray(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == HttpEntrust.FAIL) {
					_toastShow(Recommend.this, (String) msg.obj);
					return;
				}
				try {
					JSONArray json = (JSONArray) msg.obj;
					List<HashMap<String, String>> listTemp = DataController
							.getFoodTypeList(json);
					if (listTemp != null) {
						int size = listTemp.size();
						if (size > 0) {
							for (HashMap<String, String> tempMap : listTemp) {
								dishTypeList.add(tempMap);
							}
							// The array is rebuilt at the new list length with the all_type row
							// selected, then the popup opens by itself with the same icon toggle
							// as a tap.
							choiceIndex = new int[dishTypeList.size()];
							choiceIndex[0] = 1;
							foodTypeAdapter.notifyDataSetChanged();
							foodTypeAdapter.addList(dishTypeList);
							foodTypeAdapter.setChoice(choiceIndex);
							mSpinnerPopup.show(3);
							if (!flag) {
								upBtn.setBackgroundResource(R.drawable.icon_arrow_2);
								flag = true;
							} else {
								upBtn.setBackgroundResource(R.drawable.icon_arrow);
								flag = false;
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		mHttpEntrust = new HttpEntrust(this);
		intent = getIntent();
		isOrder = intent.getBooleanExtra("isOrder", true);
		merchant_name = intent.getStringExtra("merchant_name");
		user_phone = intent.getStringExtra("user_phone");
		queue_id = intent.getStringExtra("queue_id");
		queue_num = intent.getStringExtra("queue_num");

		mDataSerializable = new DataSerializable();
		mDataSerializable._foodList = new ArrayList<HashMap<String, String>>();
		choice_dataSerializable = new DataSerializable();
		choice_dataSerializable._foodList = new ArrayList<HashMap<String, String>>();
		try {
			// A missing "content" extra yields null and throws, as does a non-numeric count;
			// either lands in the catch with foodCountlist emptied.
			DataSerializable contentSerializable = (DataSerializable) intent
					.getSerializableExtra("content");
			foodCountlist = contentSerializable._foodList;
			for (HashMap<String, String> map : foodCountlist) {
				// Copies count into dish_count and food_id into id so these entries match the keys
				// of loaded dishes; for example count "2" and food_id "15" give dish_count "2" and
				// id "15", and only counts above 0 join the chosen list.
				int num = Integer.parseInt(map.get("count"));
				map.put("dish_count", map.get("count"));
				map.put("id", map.get("food_id"));
				if (num > 0)
					choice_dataSerializable._foodList.add(map);
			}
			int totalTemp = 0;
			for (int i = 0; i < choice_dataSerializable._foodList.size(); i++) {
				int dishItemCount = Integer
						.parseInt(choice_dataSerializable._foodList.get(i)
								.get("dish_count"));
				totalTemp += dishItemCount;
			}
			dishTotal = totalTemp;
		} catch (Exception e) {
			foodCountlist = new ArrayList<HashMap<String, String>>();
		}

		mOrderDishInfo = new ArrayList<HashMap<String, String>>();
		c_dialog = new CircleProgress(this);
		c_dialog.setText("loading...");

		// When the adapter reports a new count for a dish, the change is merged by id into the
		// loaded list and into the chosen list, then dishTotal is summed again.
		mOrderDishAdapter = new OrderDishAdapter(this,
				new DishNumTotalCallback() {

					@Override
					public void delete(HashMap<String, String> map) {
					}

					@Override
					public void changeDishNum(HashMap<String, String> map) {
						int len = choice_dataSerializable._foodList.size();
						for (int i = 0; i < mDataSerializable._foodList.size(); i++) {
							HashMap<String, String> _map = mDataSerializable._foodList
									.get(i);
							if (map.get("id").equals(_map.get("id"))) {
								_map.putAll(map);
								break;
							}
						}
						// len is taken before the loop so an appended entry is not rescanned; a
						// dish not found by the last existing entry is appended whatever its
						// count, so a dish at 0 stays with count 0 and adds nothing.
						if (len != 0) {
							for (int j = 0; j < len; j++) {
								HashMap<String, String> _map = choice_dataSerializable._foodList
										.get(j);
								if (map.get("id").equals(_map.get("id"))) {
									_map.putAll(map);
									break;
								}
								if (j == len - 1) {
									choice_dataSerializable._foodList.add(map);
								}
							}
						} else {
							choice_dataSerializable._foodList.add(map);
						}
						int dish = 0;
						for (HashMap<String, String> map1 : choice_dataSerializable._foodList) {
							int num = Integer.parseInt(map1.get("dish_count"));
							dish = dish + num;
						}
						dishTotal = dish;
					}

				});
		// merchant_id has to be read before the first page URL is built here and before initView
		// uses it for the type list.
		merchant_id = intent.getStringExtra("merchant_id");
		url = "/food/list/" + merchant_id + "/" + PAGE_SIZE + "/" + page_index;

		loadMerchantFoodListData(url);
	}

	/**
	 * Asks the server for the queue's current call number; waitInfoHandler shows it in the
	 * now-ticket view.
	 */
	public void getWaitInfoForServer() {
		String url = "/queue/waiting/" + queue_id;
		mHttpEntrust.doGetToObject(url, waitInfoHandler);
	}

	/**
	 * Success shows call_num; a JSON error is only printed, and a failure shows the server
	 * message.
	 */
	private Handler waitInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				try {
					JSONObject json = (JSONObject) msg.obj;
					String call_num = json.getString("call_num");
					now_ticket_View.setText(call_num);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(Recommend.this, s);
			}
		}
	};

	/**
	 * The progress dialog shown here is dismissed by the handler on any reply.
	 */
	private void loadMerchantFoodListData(String url) {
		c_dialog.show();
		mHttpEntrust.doGetToObject(url, merchantfoodlisthandler);
	}
	
	
	/**
	 * Stays false until a full page arrives, so scrolling does nothing before the first page
	 * loads.
	 */
	private boolean canLoadMore=false;
	private Handler merchantfoodlisthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			c_dialog.dismiss();
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				try {
					JSONObject json = (JSONObject) msg.obj;
					JSONArray _foodlistJson = json.getJSONArray("data");
					List<HashMap<String, String>> foodList = DataController
							.getMerchantFoodList(_foodlistJson);
					// Page 1 means a fresh list, on first load or after a type change, so the
					// earlier dishes are dropped.
					if (page_index == 1) {
						mDataSerializable._foodList.clear();
						mOrderDishInfo.clear();
					}
					if (foodList != null) {
						int size = foodList.size();
						if (size > 0) {
							// A full page of 20 may have more behind it, so the next page is
							// armed; a page of 13, for example, ends paging and hides the more
							// button.
							if (size == PAGE_SIZE) {
								page_index = page_index + 1;
								canLoadMore=true;
							} else {
								canLoadMore=false;
								moreBtn.setVisibility(View.GONE);
							}
							// Copies the already chosen counts onto newly loaded dishes with the
							// same id, so the grid shows them.
							for (HashMap<String, String> _map : choice_dataSerializable._foodList) {
								for (HashMap<String, String> dishMap : foodList) {
									if (dishMap.get("id").equals(
											_map.get("id"))) {
										dishMap.putAll(_map);
										break;
									}
								}
							}
							mDataSerializable._foodList.addAll(foodList);
							mOrderDishInfo = mDataSerializable._foodList;
							if (mOrderDishInfo != null) {
								mOrderDishAdapter.notifyDataSetChanged();
								mOrderDishAdapter
										.addList(mOrderDishInfo);
							}
						} else {
							// An empty later page follows a full one, whose reply had already
							// advanced page_index; it is stepped back and paging stops. For
							// example, page 1 with exactly 20 dishes moves page_index to 2, and an
							// empty page 2 sets it back to 1.
							if (page_index == 1) {
								_toastShow(Recommend.this, "该商户下没有菜单列表信息");
								mOrderDishAdapter.notifyDataSetChanged();
								mOrderDishAdapter
										.addList(mDataSerializable._foodList);
							} else {
								page_index = page_index - 1;
								canLoadMore=false;
								moreBtn.setVisibility(View.GONE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				// A failed next page re-arms scrolling, so the next scroll to the end asks again.
				canLoadMore = page_index > 1;
				String s = (String) msg.obj;
				_toastShow(Recommend.this, s);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code only; requestCode is not checked, so every screen started
		// here is handled alike.
		switch (resultCode) {
		case RESULT_OK:
			// The returned list replaces all loaded dishes and is shown in the grid before being
			// merged into the chosen list.
			mDataSerializable = (DataSerializable) data
					.getSerializableExtra("result_ok");
			int size = mDataSerializable._foodList.size();
			// A match by id overwrites the chosen entry in place, so a dish lowered to zero adds
			// nothing. Otherwise an entry with a positive dish_count is appended once the last of
			// the len entries present before the loop has been checked; one with zero is skipped.
			if (size > 0) {
				mOrderDishAdapter.notifyDataSetChanged();
				mOrderDishAdapter.addList(mDataSerializable._foodList);

				int len = choice_dataSerializable._foodList.size();
				for (HashMap<String, String> map : mDataSerializable._foodList) {
					int num = Integer.parseInt(map.get("dish_count"));
					if (num > 0 || len > 0) {
						if (len == 0) {
							choice_dataSerializable._foodList.add(map);
						} else {
							for (int j = 0; j < len; j++) {
								HashMap<String, String> _map = choice_dataSerializable._foodList
										.get(j);
								if (map.get("id").equals(_map.get("id"))) {
									_map.putAll(map);
									break;
								}
								if (j == len - 1 && num > 0) {
									choice_dataSerializable._foodList.add(map);
								}
							}
						}
					}
				}
				// Total is recomputed over the whole chosen list, so entries left at zero add
				// nothing.
				int totalTemp = 0;
				for (int i = 0; i < choice_dataSerializable._foodList.size(); i++) {
					int dishItemCount = Integer
							.parseInt(choice_dataSerializable._foodList.get(i)
									.get("dish_count"));
					totalTemp += dishItemCount;
				}
				dishTotal = totalTemp;
			}
			break;
		case RESULT_CANCELED:
			// On cancel the returned list becomes the chosen list, its counts are copied onto
			// loaded dishes by id and the total is summed again; any exception, for example from a
			// missing result, is swallowed.
			try {
				choice_dataSerializable = (DataSerializable) data
						.getSerializableExtra("result_ok");
				for (HashMap<String, String> _map : choice_dataSerializable._foodList) {
					for (HashMap<String, String> dishMap : mDataSerializable._foodList) {
						if (dishMap.get("id").equals(_map.get("id"))) {
							dishMap.putAll(_map);
							break;
						}
					}
				}
				int totalTemp = 0;
				for (int i = 0; i < choice_dataSerializable._foodList.size(); i++) {
					int dishItemCount = Integer
							.parseInt(choice_dataSerializable._foodList.get(i)
									.get("dish_count"));
					totalTemp += dishItemCount;
				}
				dishTotal = totalTemp;
				mOrderDishAdapter.notifyDataSetChanged();
				mOrderDishAdapter.addList(mDataSerializable._foodList);
			} catch (Exception e) {
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * A right swipe counts when horizontal travel is at least the vertical, exceeds 100 pixels and
	 * the horizontal speed exceeds 200. For example, dx 150 with dy 50 gives a ratio of 3 and
	 * passes, and a purely horizontal swipe divides by zero into infinity, which passes too. It
	 * always returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		if (e1 != null && e2 != null) {
			if (Math.abs((e2.getX() - e1.getX()) / (e2.getY() - e1.getY())) >= 1.0F
					&& e2.getX() - e1.getX() > 100
					&& Math.abs(velocityX) > 200) {
				Intent intent = new Intent(Recommend.this, Welcome_left.class);
				mEasyQueue.onFling(R.id.order_dish_layout, Recommend.this,
						intent);

			}
		}
		return false;
	}

	/**
	 * Asks before leaving; only the dialog's confirm action closes the screen with the right-slide
	 * animation.
	 */
	public void getDialog() {
		dv = new DialogView(Recommend.this, false, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dv.dismiss();
				Recommend.this.finish();
				Recommend.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		dv.setContent("您的菜单未提交，返回将清空数据。\n确定离开当前页面？");
		dv.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled, so a held key does not open several dialogs;
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isOrder) {
				getDialog();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		return false;
	}

}
