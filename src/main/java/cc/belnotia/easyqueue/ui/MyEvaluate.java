/*
 * Lets the user give each dish of a queued order a star rating and post a written review. The
 * queue id, merchant id and ticket number come in as intent extras. loadData reads them and
 * requests the order's dishes, and the reply fills the list behind EvaluateAdapter and shows the
 * total price. The submit button checks for text, then confirmEvaluate finds a user id (field,
 * preferences, then server) before reportEvaluateFromServer gathers the ratings and posts them
 * with the text. A successful post returns RESULT_OK and closes the screen; a failure shows a
 * toast and leaves it open.
 */
package cc.belnotia.easyqueue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.adapter.EvaluateAdapter;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.DialogView;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluate extends EasyQueueActivity {

	private TextView _ticketNoTv, _priceTv, _wordNum;
	private ListView _listView;
	private EditText _editText;
	private Intent intent;

	/**
	 * The dish maps from the order reply; index i here must match index i of the adapter's rating
	 * array.
	 */
	private List<HashMap<String, String>> list;

	private EvaluateAdapter mEvaluateAdapter;

	private HttpEntrust mHttpEntrust;
	private CircleProgress m_dialog;

	/**
	 * Read from the intent in loadData: queue_id selects the order and goes into the post,
	 * merchant_id goes into the post, and queue_num is only shown as the ticket number.
	 */
	private String merchant_id, queue_id, queue_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_evaluate);
		addToMainActivity();
		loadData();
		initView();
		loadAdView();
	}

	private void loadAdView() {
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}

	protected void onDestroy() {
		super.onDestroy();
		removeToMainActivity();
	}

	@Override
	protected void loadData() {
		super.loadData();

		list = new ArrayList<HashMap<String, String>>();
		m_dialog = new CircleProgress(this);
		mHttpEntrust = new HttpEntrust(this);

		m_dialog.setText("loading...");

		intent = getIntent();

		queue_id = intent.getStringExtra("queue_id");
		merchant_id = intent.getStringExtra("merchant_id");
		queue_num = intent.getStringExtra("queue_num");

		// The request starts before initView runs, but its handler uses mEvaluateAdapter and
		// _priceTv, so initView must have built them before the reply is handled.
		loadStoreData();
	}

	// 登入，提交评价，检测用户ID的合法性
	private void confirmEvaluate() {
		if (null != easy_queue_user_id && !"".equals(easy_queue_user_id)) {
			reportEvaluateFromServer(easy_queue_user_id);
		} else {
			easy_queue_user_id = mUserController
					.getUserIdInSharedPreference(MyEvaluate.this);
			
			// The progress dialog is shown only inside reportEvaluateFromServer, so the failure
			// branch below has nothing to dismiss.
			if (null == easy_queue_user_id || "".equals(easy_queue_user_id)) {
				EasyQueue.getInstance().resumeUserId(MyEvaluate.this,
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
													MyEvaluate.this);

									reportEvaluateFromServer(id);
								} else if (msg.what == HttpEntrust.FAIL) {
									easy_queue_user_id = "";
									mUserController
											.saveUserIdInSharedPreference("",
													MyEvaluate.this);
									
									String _err = (String) msg.obj;
									_toastShow(MyEvaluate.this, _err);
								}
							}
						}, mHttpEntrust);
			} else {
				reportEvaluateFromServer(easy_queue_user_id);
			}
		}
	}

	// 获取订单列表
	private void loadStoreData() {
		String url = "/food/order/queue/" + queue_id;
		mHttpEntrust.doGetToObject(url, getQueueHandler);
	}

	private Handler getQueueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				System.out.println(msg.obj);

				JSONObject parameter = (JSONObject) msg.obj;
				// The list is cleared first, so a null parse result leaves no dishes to rate and
				// leaves the price text as it was.
				list.clear();

				List<HashMap<String, String>> listTemp = DataController
						.getOrderList(parameter, true);

				if (listTemp != null) {
					list.addAll(listTemp);
					mEvaluateAdapter.notifyDataSetChanged();
					mEvaluateAdapter.addList(list);

					// The total comes from the static DataController.price_count and is read right
					// after getOrderList has parsed the reply.
					_priceTv.setText("￥" + DataController.price_count);
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				String content = (String) msg.obj;
				_toastShow(MyEvaluate.this, content);
			}
		}
	};

	private void reportEvaluateFromServer(String user_id) {
		// This is the untrimmed text, even though the submit button checked the trimmed length.
		String reply = _editText.getText().toString();
		HashMap<String, String> map;

		String url = "/merchants/reply/add";

		JSONArray foods = new JSONArray();

		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			// A rating of 0 means the dish was not rated. With ratings [4, 0, 5], dish 0 gets star
			// "4", then the prompt appears at dish 1 and nothing is posted.
			int ratingNum = mEvaluateAdapter.getRatingNum()[i];
			if (ratingNum == 0) {
				DialogView dv = new DialogView(this, false);
				dv.setContent("请为菜系评分！");
				dv.show();
				return;
			}

			// The star is written into the shared list map before any later dish is checked, so an
			// aborted submit still leaves ratings on the earlier dishes.
			map.put("star", ratingNum + "");

			JSONObject obj = new JSONObject();
			try {
				obj.put("star", Integer.parseInt(map.get("star")));
				obj.put("food_id", map.get("food_id"));
				// Each element becomes {"star": n, "food_id": id}; with an empty list the array is
				// "[]" and the review is posted with no dish ratings.
				foods.put(i, obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The order of this array is positional, so getPostContentForReplyMyEvaluate depends on
		// user, queue, text, merchant, then dishes.
		String[] post_content = { user_id, queue_id, reply, merchant_id,
				foods.toString() };
		map = DataController.getPostContentForReplyMyEvaluate(post_content);

		// The dialog appears only once every dish has a rating, so the early return above never
		// leaves it showing.
		m_dialog.show();
		mHttpEntrust.doPost(url, evaluateInfohandler, map);
	}

	private Handler evaluateInfohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			if (msg.what == HttpEntrust.SUCCESS_POST) {
				try {
					// RESULT_OK tells the caller the review was posted. Success here is what 3,
					// not the 2 used for GET replies.
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == HttpEntrust.FAIL) {
				// On failure the screen stays open with the text and ratings kept, so the user can
				// submit again.
				String s = (String) msg.obj;
				_toastShow(MyEvaluate.this, s);
			}
		}
	};

	protected void initView() {
		super.initView();

		_titleView = (TitleView) findViewById(R.id.evaluate_title);

		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {
					public void onClick(View view) {
						MyEvaluate.this.finish();
						MyEvaluate.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					}
				}, TitleView.LEFT, "返回");
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {
					public void onClick(View v) {
						// A blank or whitespace-only comment is refused with a dialog and never
						// reaches confirmEvaluate.
						if (_editText.getText().toString().trim().length() > 0) {
							confirmEvaluate();
						} else {
							DialogView dv = new DialogView(MyEvaluate.this,
									false);
							dv.setContent("请输入评论内容！");
							dv.show();
						}
					}
				}, TitleView.RIGHT, "提交评论");

		_titleView.setText("我的评价");

		_ticketNoTv = (TextView) findViewById(R.id.ticket_no);
		_ticketNoTv.setText(queue_num);

		_editText = (EditText) findViewById(R.id.evaluate_edit);
		_priceTv = (TextView) findViewById(R.id.ticket_price);
		_wordNum = (TextView) findViewById(R.id.word_num);
		_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count is shown as a hint against 140; this listener does not stop input
				// beyond 140 characters.
				_wordNum.setHint(s.length() + "/" + 140);
			}
		});

		_listView = (ListView) findViewById(R.id.evealuate_list);
		mEvaluateAdapter = new EvaluateAdapter(this, false);
		_listView.setAdapter(mEvaluateAdapter);
		// The activity itself is registered as the list's touch listener.
		_listView.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When UserController.isColse is set, the ad container is hidden again on every resume.
		if (UserController.isColse) {
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");

		if (e1 == null || e2 == null) {
			return true;
		}

		// Same horizontal test as the other screens: |dx/dy| of at least 1 means a sideways swipe.
		float x = Math.abs((e2.getX() - e1.getX())
				/ (e2.getY() - e1.getY()));
		if (x >= 1) {
			// For example, a right swipe of 120 px at velocityX 250 passes; 80 px or a leftward
			// swipe does not.
			if (e2.getX() - e1.getX() > 100
					&& Math.abs(velocityX) > 200) {
				Intent intent = new Intent(MyEvaluate.this,
						Welcome_left.class);
				mEasyQueue.onFling(R.id.evaluate_layout, MyEvaluate.this,
						intent);
			}
		}
		return false;
	}

}
