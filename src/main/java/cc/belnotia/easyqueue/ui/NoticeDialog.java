/*
 * Shows a server notice as a small dialog window and, when a button is pressed, sends the user's
 * answer back through HttpEntrust. getIntentData reads "notice_type" from the extras and fills the
 * shared fields contentStr, is_cancel, book_map and id. For queue and booking notices it calls
 * showNotice at once; for types "3" and "4" it first fetches the queue details, and the reply
 * handler fills these fields. showNotice turns is_cancel into either a single acknowledge button
 * or an ok/cancel pair, and those buttons lead to the POST helpers. A timer closes the window 60 s
 * after it resumes.
 */
package cc.belnotia.easyqueue.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.NoticeSerializable;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.DatabaseHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知可定义弹窗类
 * 
 */
public class NoticeDialog extends Activity {

	private Button cancelBtn, okBtn, longOkBtn;
	private TextView content;
	/**
	 * showNotice only compares is_cancel with "0": "0" gives the single button and any other value
	 * gives the pair.
	 */
	private String contentStr = "", noticeType, is_cancel = "", id; // 0.正常进行；1.表示取消
	/**
	 * 60000 ms is 60 s. onResume uses it for the auto-close task.
	 */
	private long delay = 60000; // 过期时间(毫秒)
	/**
	 * This is one Timer for the whole activity. onDestroy cancels it so that no task scheduled
	 * earlier calls finish later.
	 */
	private Timer timer = new Timer();
	private Intent intent;
	private NoticeSerializable mDataSerializable;
	/**
	 * This is the single booking entry chosen by index. sureBook, cancelBook and confirmBook read
	 * it, so it must be set by the booking branch before they run.
	 */
	private HashMap<String, String> book_map;
	private HttpEntrust mHttpEntrust;
	/**
	 * This is filled only by the server reply for type "4". confirmQueue sends it, so pressing
	 * "领号" before the reply arrives would pass null.
	 */
	private String[] post_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_dialog);
		okBtn = (Button) findViewById(R.id.btnOK);
		cancelBtn = (Button) findViewById(R.id.btnNO);
		content = (TextView) findViewById(R.id.content);
		longOkBtn = (Button) findViewById(R.id.btnKnow);
		// The button pair starts hidden; showNotice later decides between it and the single long
		// button, so types "3" and "4" show no pair until the server reply arrives.
		cancelBtn.setVisibility(View.GONE);
		okBtn.setVisibility(View.GONE);
		intent = getIntent();
		// HttpEntrust must exist before getIntentData, because types "3" and "4" send a request
		// straight away.
		mHttpEntrust = new HttpEntrust(this);
		getIntentData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 过期结束本界面
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own background thread, not the UI thread.
				finish();
			}
		};
		// Each resume schedules its own task, so the earliest pending task closes the dialog 60 s
		// after the first resume, not the latest.
		timer.schedule(task, delay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * 获取intent数据，并显示界面
	 */
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		// The extras must contain "notice_type". Any other value matches no branch, so the dialog
		// stays empty until the timer closes it.
		Bundle bundle = this.getIntent().getExtras();
		noticeType = bundle.getString("notice_type");
		// 进入队列-随机码
		if (noticeType.equals("com.easy.action.queue")) {

			String call_num = bundle.getString("call_num");
			int queue_count = bundle.getInt("queue_count");
			String queue_id = bundle.getString("id");
			is_cancel = "0";
			// A count of 0 means it is the user's turn. For example, a count of 3 gives
			// "你前面还有3个人在排队".
			if (queue_count == 0)// 轮到你了
				contentStr = "	目前叫号：" + call_num + "\n请尽快到达目的地轮候你的座位";
			else
				// 排队中...
				contentStr = "	目前叫号：" + call_num + "\n" + "你前面还有"
						+ queue_count + "个人在排队";
			// 插入数据，等待后台验证
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("queue_id", queue_id);
			// The wait count is stored as a string through concatenation with "".
			map.put("wait_count", queue_count + "");

			DatabaseHelper dbHelper = new DatabaseHelper(this);
			// Insert only when the queue id is not stored yet, so a repeated notice adds no
			// duplicate row; otherwise the stored wait count follows the notice.
			if (!dbHelper.queueIdIsHave(DatabaseHelper.QUEUE_DB, queue_id))
				dbHelper.insertDataforDB(DatabaseHelper.QUEUE_DB, map);
			else
				dbHelper.UpdataForQueue(queue_count, queue_id);
			showNotice();
		}
		// 取消/预定新菜馆
		else if (noticeType.equals("com.easy.action.book")) {

			// The index comes from the intent extras and defaults to 0. It picks one map out of
			// _mBookNoticeMap.
			int index = intent.getIntExtra("index", 0);
			mDataSerializable = (NoticeSerializable) bundle
					.getSerializable("com.easy.action.book");
			book_map = mDataSerializable._mBookNoticeMap.get(index);
			is_cancel = book_map.get("cancel");
			String merchant_name = book_map.get("merchant_name");
			String add_time = book_map.get("add_time");
			// A successful booking shows the single button. Any other cancel value shows the pair,
			// whose ok and cancel lead to confirmBook and cancelBook.
			if (is_cancel.equals("0")) { // 正常进行预定
				contentStr = "	恭喜，您的“" + merchant_name + "”餐厅订座要求已成功，请于"
						+ add_time + "光临。"
						+ "同时也可在“我的票号”中通过短信通知亲友及预先点单。";
			} else { // 取消预定
				String update_book_time = book_map.get("book_time");
				String reason = book_map.get("reason");
				contentStr = "	对不起，您的“" + merchant_name + "”餐厅订座要求的时间" + add_time
						+ "被商户修改为" + update_book_time + "。" + "\n原因：" + reason + "。";
			}
			showNotice();
		}
		// 进入队列-条形码
		else if (noticeType.equals("4") || noticeType.equals("3")) {
			id = bundle.getString("id");
			// Nothing is shown until the server reply arrives. The id is kept in the field for
			// confirmQueue.
			getQueueInfoFromServer(id);
		}

	}

	/**
	 * 显示通知内容并设置按钮
	 */
	private void showNotice() {
		content.setText("" + contentStr);
		// button设置
		if (is_cancel.equals("0")) {
			cancelBtn.setVisibility(View.GONE);
			okBtn.setVisibility(View.GONE);
			longOkBtn.setVisibility(View.VISIBLE);
			longOkBtn.setBackgroundResource(R.drawable.longbutton_no);
		} else {
			longOkBtn.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			okBtn.setVisibility(View.VISIBLE);
			// Only type "4" relabels the ok button. A cancelled booking keeps the button text from
			// the layout.
			if (noticeType.equals("4"))
				okBtn.setText("领号");
		}
		// The listeners are set again on every call, and each new one replaces the old. The long
		// button only posts for booking notices.
		longOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureNotice();
				finish();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmNotice();
				finish();
			}
		});
		// Cancel only posts for booking notices. For a queue ticket it just closes the window.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noticeType.equals("com.easy.action.book"))
					cancelBook();
				finish();
			}
		});
	}

	/**
	 * 确定，针对订座通知
	 */
	private void sureNotice() {
		if (noticeType.equals("com.easy.action.book")) // 预订队列确定
			sureBook();
	}

	/**
	 * 领号，针对条形码队列
	 */
	private void confirmNotice() {
		if (noticeType.equals("4"))
			confirmQueue(post_content, id);
		else if (noticeType.equals("com.easy.action.book"))
			confirmBook();
	}

	/**
	 * 确认订座，即点菜
	 */
	private void sureBook() {
		String url = "/manage/book/sure";
		// The reply is only logged; the dialog has already finished by the time it arrives.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = (String) msg.obj;
				if (msg.what == HttpEntrust.SUCCESS_POST) { // 得到正确响应时，执行下面语句
					Log.d("sureBook", result);
				} else if (msg.what == HttpEntrust.FAIL) { // 得到错误响应时，执行下面语句
					Log.e("sureBook", result);
				}
			}
		};
		// The values go in the order merchant_id, then id, the same shape confirmBook passes to
		// the same builder.
		String[] post_content = { book_map.get("merchant_id"),
				book_map.get("id") };
		HashMap<String, String> map = DataController
				.getPostContentForConfirmBook(post_content);
		mHttpEntrust.doPost(url, handler, map);
	}

	/**
	 * 取消预订
	 */
	protected void cancelBook() {
		String url = "/book/cancel";
		// Cancelling sends only the booking's "id", while confirming also sends "merchant_id".
		String[] post_content = {book_map.get("id")};
		HashMap<String, String> map = DataController.getPostContentForCancelBook(post_content);
		Handler cancelBookhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = (String) msg.obj;
				if (msg.what == HttpEntrust.SUCCESS_POST) { // 得到正确响应时，执行下面语句
					Log.d("cancelBook", result);
				} else if (msg.what == HttpEntrust.FAIL) { // 得到错误响应时，执行下面语句
					Log.e("cancelBook", result);
				}
			}
		};
		mHttpEntrust.doPost(url, cancelBookhandler, map);
	}

	// 点击领号操作
	private void confirmQueue(String[] post_content, String id) {
		String url = "/queue/add";
		// This handler takes no action on either the success or the failure reply.
		Handler confirmQueuehandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == HttpEntrust.SUCCESS_POST) { // 得到正确响应

				} else if (msg.what == HttpEntrust.FAIL) { // 得到错误响应

				}
			}
		};
		// The context is passed along with the eight values in the order the server reply filled
		// them.
		HashMap<String, String> map = DataController
				.getPostContentForGetNum(this, post_content);
		mHttpEntrust.doPost(url, confirmQueuehandler, map);
	}

	/**
	 * 订座队列确定
	 */
	private void confirmBook() {
		String url = "/manage/book/confirm";
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = (String) msg.obj;
				if (msg.what == HttpEntrust.SUCCESS_POST) { // 得到正确响应时，执行下面语句
					Log.d("confirmBook", result);
				} else if (msg.what == HttpEntrust.FAIL) { // 得到错误响应时，执行下面语句
					Log.e("confirmBook", result);
				}
			}
		};
		String[] post_content = { book_map.get("merchant_id"),
				book_map.get("id") };
		HashMap<String, String> map = DataController
				.getPostContentForConfirmBook(post_content);
		mHttpEntrust.doPost(url, handler, map);
	}

	/**
	 * 根据队列id获取队列信息
	 * 
	 * @param queue_id
	 *            队列id
	 */
	private void getQueueInfoFromServer(final String queue_id) {

		// The queue id is added to the path, so the request is a GET with no body.
		String url = "/queue/detail/" + queue_id;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On a JSON reply, type "4" means the ticket has passed 3 numbers and offers "领号"
				// or cancel. Any other type is told the user is seated.
				if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) { // 得到正确响应时，执行下面语句
					JSONObject result = (JSONObject) msg.obj;
					System.out.println("========"+result.toString());
					try {
						String name = result.getString("merchant_name");
						if (noticeType.equals("4")) {
							is_cancel = "1";
							contentStr = "对不起，你在" + name + "的票号已过3个号码，请重新“领号”或“取消”";
							// The order of these values is the order getPostContentForGetNum
							// receives them in, so it must not be rearranged.
							post_content = new String[] {
									result.getString("user_phone"),
									result.getString("user_id"),
									result.getString("merchant_id"),
									result.getString("queue_type"),
									result.getString("user_name"),
									result.getString("notice_remark"),// 通知备注
									result.getString("seat_remark"),
									result.getString("user_count") };
						} else {
							is_cancel = "0";
							contentStr = "恭喜，你在" + name + "已入座！";
						}
						showNotice();
						// 删除此队列信息
						removeQueueInfo(queue_id);
						// 插入数据，等待后台验证
						HashMap<String, String> maps = new HashMap<String, String>();
						maps.put("queue_id", queue_id);
						DatabaseHelper dbHelper = new DatabaseHelper(NoticeDialog.this);
						if (!dbHelper.queueIdIsHave(DatabaseHelper.QUEUEFMEA_DB, queue_id))
							dbHelper.insertDataforDB(DatabaseHelper.QUEUEFMEA_DB, maps);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == HttpEntrust.FAIL) { // 得到错误响应时，执行下面语句
					// On failure the text is chosen from the notice type alone, since there is no
					// server data.
					if (noticeType.equals("com.easy.action.queue.fmea")) {
						is_cancel = "1";
						contentStr = "对不起，你的票号已过3个号码，请重新“领号”或“取消”";
					} else {
						is_cancel = "0";
						contentStr = "恭喜，你已入座！";
					}
					showNotice();
				}
			}
		};
		mHttpEntrust.doGetToObject(url, handler);
	}
	
	/**
	 * This sends GET /queue/cancel/{id} and passes the reply to cancelQueueHandler, which takes no
	 * action on either outcome.
	 */
	private void removeQueueInfo(String id){
		String url = "/queue/cancel/" +id;
		mHttpEntrust.doGetToObject(url, cancelQueueHandler);
	}
	
	/**
	 * This is a field, so every removeQueueInfo call shares one handler.
	 */
	private Handler cancelQueueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {// 得到正确响应
				
			} else if (msg.what == HttpEntrust.FAIL) {// 得到错误响应
				
			}
		}
	};
	
}
