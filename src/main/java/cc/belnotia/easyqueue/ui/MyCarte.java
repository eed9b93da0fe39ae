/*
 * Shows the dishes already ordered for one queue ticket, with their total price and a text box.
 * loadData reads the ticket details from the Intent, shows a loading dialog and requests the order
 * list. getQueueHandler later fills the list, the adapter, the total and the serialized copy. That
 * relies on the reply arriving after initView has created the adapter and the price view. The "编辑"
 * button passes the ticket details and loaded dishes to Recommend, and a rightward swipe hands off
 * to Welcome_left through mEasyQueue.onFling.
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
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyCarte extends EasyQueueActivity{
	
	//网络请求
	private HttpEntrust mHttpEntrust;
	// 自定义View
	private CircleProgress m_dialog;
	//票号
	private TextView _ticketNoTv;
	//编辑控件
	private EditText _editText;
	//部分提示控件
	private LinearLayout sendSms_layout;
	//列表控件
	private ListView _listView;
	//总价
	private TextView _priceTv;
	//字数提示
	private TextView _wordNum;

	// 菜单列表
	private List<HashMap<String, String>> list;
	// 自定义Adapter
	private EvaluateAdapter mEvaluateAdapter;

	private Intent intent;
	// 商家id
	private String merchant_id;
	// 当前队列id
	private String queue_id;
	// 当前票号
	private String queue_num;
	// 商家名
	private String mechant_name;
	// 用户手机
	private String user_phone;
	// 序列化对象
	private DataSerializable mDataSerializable;
	
	/**
	 * Handles the order-list reply and dismisses the loading dialog whatever the outcome.
	 */
	private Handler getQueueHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			JSONObject parameter;
			List<HashMap<String, String>> listTemp;
			String content;
			
			// On success the server's list replaces the shown list. The total is read from
			// DataController.price_count right after getOrderList, so it reflects that shared
			// value at that moment.
			if(msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT){
				System.out.println(msg.obj);
				parameter = (JSONObject) msg.obj;
				//清空数据
				list.clear();
				//订馆数据
				listTemp = DataController.getOrderList(parameter,false);
				// 如果服务器有订单数据
				if(listTemp!=null){
					//添加本地数据
					list.addAll(listTemp);
					mEvaluateAdapter.notifyDataSetChanged();
					mEvaluateAdapter.addList(list);
					//序列化存储
					mDataSerializable._foodList.addAll(list);
					String price_count = ValidationHelper.floatFormat(String.valueOf(DataController.price_count));
					
					_priceTv.setText("￥"+price_count);
				}
				
			}else if(msg.what == HttpEntrust.FAIL){
				//没有菜单时候
				content = (String) msg.obj;
				//可以提示没有菜单数据
				_toastShow(MyCarte.this, content);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_evaluate);
		// Paired with removeToMainActivity in onDestroy.
		addToMainActivity();
		// loadData comes first because initView shows queue_num, which loadData reads from the
		// Intent.
		loadData();
		initView();
		
		loadAdView();
	}
	
	
	private void loadAdView() {

		AdView adview=new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		
		ad_layout.addView(adview);
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeToMainActivity();
	}
	/**
	 * 处理数据，集合、对象、http
	 */
	@Override
	protected void loadData() {
		super.loadData();
		// HashMap集合
		list = new ArrayList<HashMap<String, String>>();
		// 数据集对象
		mDataSerializable = new DataSerializable();
		mDataSerializable._foodList = new ArrayList<HashMap<String, String>>();
		// 自定义加载框
		m_dialog = new CircleProgress(this);
		// http请求对象
		mHttpEntrust = new HttpEntrust(this);
		
		// Shown before the request starts and dismissed by getQueueHandler on any reply.
		m_dialog.setText("loading...");
		m_dialog.show();
		// 获取Intent
		intent = getIntent();

		// A missing extra gives null. A missing queue_id makes the request path end in "null".
		queue_id = intent.getStringExtra("queue_id");
		queue_num = intent.getStringExtra("queue_num");
		merchant_id = intent.getStringExtra("merchant_id");
		mechant_name = intent.getStringExtra("merchant_name");
		user_phone = intent.getStringExtra("user_phone");
		// 加载当前队列已点餐的点餐列表
		loadStoreData();

	}
	// 获取队列参数
	private void loadStoreData() {
			// 按队列id请求点餐信息
			String url = "/food/order/queue/" + queue_id;
			// The reply comes back through getQueueHandler.
			mHttpEntrust.doGetToObject(url, getQueueHandler);
	}
	

	@Override
	protected void initView() {
		super.initView();
		sendSms_layout = (LinearLayout) findViewById(R.id.sendSms_layout);
		sendSms_layout.setVisibility(View.GONE);
		
		// 标题初始化
		_titleView = (TitleView) findViewById(R.id.evaluate_title);
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MyCarte.this.finish();
						MyCarte.this.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);

					}
				}, TitleView.LEFT, "返回");
		// Forwards the same ticket identifiers this screen received, plus the dishes loaded so
		// far.
		_titleView.setButtonAttrs(R.drawable.button_topright,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(MyCarte.this, Recommend.class);
						intent.putExtra("merchant_id", merchant_id);
						intent.putExtra("merchant_name", mechant_name);
						intent.putExtra("user_phone", user_phone);
						intent.putExtra("queue_id", queue_id);
						intent.putExtra("queue_num", queue_num);
						intent.putExtra("content", mDataSerializable);
						startActivity(intent);
						MyCarte.this.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					}
				}, TitleView.RIGHT, "编辑");
		_titleView.setText("我的菜单");

		// 票号
		_ticketNoTv = (TextView) findViewById(R.id.ticket_no);
		_ticketNoTv.setText(queue_num);
		// 评论内容
		_editText = (EditText) findViewById(R.id.evaluate_edit);
		// 总价
		_priceTv = (TextView) findViewById(R.id.ticket_price);
		// 字数限制
		_wordNum = (TextView) findViewById(R.id.word_num);

		_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the typed length against 140, for example "12/140". It only displays the
				// count.
				_wordNum.setHint(s.length() + "/" + 140);
			}
		});

		// 列表初始化
		_listView = (ListView) findViewById(R.id.evealuate_list);
		// 自定义列表数据适配器
		mEvaluateAdapter = new EvaluateAdapter(MyCarte.this, true);
		_listView.setAdapter(mEvaluateAdapter);
		// The activity itself is the touch listener, so swipes over the list reach its gesture
		// handling and onFling.
		_listView.setOnTouchListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if(UserController.isColse)
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		// 事件为空时返回true
		if (e1 == null || e2 == null) {
			// Missing events are reported as handled and nothing happens.
			return true;
		}

		// Ratio of horizontal to vertical travel. For example, dx 150 and dy 50 gives 3, which
		// counts as horizontal. With dy 0 the float division gives infinity, which also counts.
		float bias = (e2.getX() - e1.getX()) / (e2.getY() - e1.getY());
		// 判断倾斜程度,45°为界
		if (Math.abs(bias) >= 1) {
			// 判断速度和位移,防误操作
			//水平向右滑动
			if ((e2.getX() - e1.getX() > 100)
					&& Math.abs(velocityX) > 200) {
				Intent intent = new Intent(MyCarte.this, Welcome_left.class);
				// 调用类的返回函数
				mEasyQueue.onFling(R.id.evaluate_layout, this, intent);
			}
		
		}
		// Reached for every swipe with both events present, whether or not it triggered
		// navigation.
		return false;
	}

}
