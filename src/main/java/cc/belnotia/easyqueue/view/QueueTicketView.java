/*
 * Inflates one queue ticket card with two parts: a summary showing the merchant name, wait time,
 * ticket numbers and time, and a collapsible row of cancel, dish, details and share controls, each
 * an icon plus a label. The isCurrent and isFailure flags, set at construction, reshape that row.
 * History tickets hide the dish entry and turn details into an evaluate entry, and failed tickets
 * also hide details and relabel share. Callers fill text with initView, wire the row with an
 * initHideView overload, refresh numbers with updateInfo and toggle the row with setHideLayout.
 */
package cc.belnotia.easyqueue.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.utils.ValidationHelper;

public class QueueTicketView extends LinearLayout {
	/**
	 * Tracks whether hideLayout is expanded; setHideLayout flips it and goneHideLayout clears it.
	 */
	private boolean checkFlag = false;
	// true表示为现场取号界面，false为历史记录界面
	private boolean isCurrent = true;
	// 取号是否已失效
	private boolean isFailure = false;
	/**
	 * Id held for the caller; nothing in this class reads it.
	 */
	private String queueId=null;
	private RelativeLayout showLayout;
	private TextView merchant_nameTv;
	private TextView wait_timeTv;
	private TextView ticket_promptTv;
	private TextView ticket_stateTv;
	private TextView timeTv;
	private TextView current_numTv;
	private TextView now_numTv;
	private Button evaluateBtn;
	private Button cancelBtn;
	private Button arrow_btn;

	private LinearLayout hideLayout;
	private ImageButton hide_cancel_btn;
	private ImageButton hide_dish_btn;
	private ImageButton hide_details_btn;
	private ImageButton hide_share_btn;
	private TextView hide_cancelTv;
	private TextView hide_dishTv;
	private TextView hide_detailsTv;
	private TextView hide_shareTv;
	private LinearLayout hide_dish_ll;
	private LinearLayout hide_details_ll;
	private LinearLayout hide_share_ll;
	private LinearLayout hide_cancel_ll;
	/**
	 * Both flags are stored before inflation and applied at the end of the constructor, and no
	 * method here changes them later.
	 */
	public QueueTicketView(Context context, AttributeSet attrs, boolean isCurrent,boolean isFailure) {
		super(context, attrs);
		this.isCurrent = isCurrent;
		this.isFailure = isFailure;
		LayoutInflater.from(context).inflate(R.layout.my_ticket_queue_view,
				this, true);

		showLayout = (RelativeLayout)findViewById(R.id.show_view);
		merchant_nameTv = (TextView) findViewById(R.id.ticket_restaurant);
		wait_timeTv = (TextView) findViewById(R.id.ticket_waittime);
		ticket_promptTv = (TextView) findViewById(R.id.ticket_prompt);
		ticket_stateTv = (TextView) findViewById(R.id.ticket_state);
		timeTv = (TextView) findViewById(R.id.time);
		current_numTv = (TextView) findViewById(R.id.current_ticket);
		now_numTv = (TextView) findViewById(R.id.now_ticket);
		evaluateBtn = (Button) findViewById(R.id.ticket_evaluate);
		cancelBtn = (Button) findViewById(R.id.ticket_cancel);
		arrow_btn = (Button) findViewById(R.id.arrow_btn);

		hideLayout = (LinearLayout) findViewById(R.id.hide_view);
		hide_cancel_btn = (ImageButton) findViewById(R.id.cancel_btn);
		hide_dish_btn = (ImageButton) findViewById(R.id.dish_btn);
		hide_details_btn = (ImageButton) findViewById(R.id.details_btn);
		hide_share_btn = (ImageButton) findViewById(R.id.share_btn);
		hide_cancelTv = (TextView) findViewById(R.id.cancel_tv);
		hide_dishTv = (TextView) findViewById(R.id.dish_tv);
		hide_detailsTv = (TextView) findViewById(R.id.details_tv);
		hide_shareTv = (TextView) findViewById(R.id.share_tv);

		hide_dish_ll = (LinearLayout) findViewById(R.id.dish_layout);
		hide_details_ll = (LinearLayout) findViewById(R.id.details_layout);
		hide_share_ll = (LinearLayout) findViewById(R.id.share_layout);
		hide_cancel_ll = (LinearLayout) findViewById(R.id.cancel_layout);
		
		TextPaint tp = merchant_nameTv.getPaint();
		tp.setFakeBoldText(true);
		// The summary's evaluate and cancel buttons start hidden and nothing in this class shows
		// them again, though initView still gives them listeners.
		evaluateBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);

		if (!isCurrent) {
			hide_dish_ll.setVisibility(View.INVISIBLE);
			hide_details_btn
					.setBackgroundResource(R.drawable.icon_ticket_reply);
			hide_detailsTv.setText("评价");
			ticket_stateTv.setText("");
		}
		// This runs after the history branch, so a failed history ticket ends with both the dish
		// and details entries hidden and the share entry relabelled.
		if(isFailure){
			hide_dish_ll.setVisibility(View.INVISIBLE);
			hide_details_ll.setVisibility(View.INVISIBLE);
			hide_shareTv.setText("重领");
			hide_share_btn.setBackgroundResource(R.drawable.button_orderdish);
			ticket_stateTv.setText("");
		}
		
	}

	public QueueTicketView(Context context, boolean isCurrent) {
		this(context, null, isCurrent, false);
	}

	public QueueTicketView(Context context, boolean isCurrent,boolean isFailure) {
		this(context, null, isCurrent,isFailure);
	}

	/**
	 * Only current tickets get the menu label.
	 */
	public void setDishText() {
		if (isCurrent)
			hide_dishTv.setText("菜单");
	}

	public void hideDishLayout() {
		hide_dish_ll.setVisibility(View.GONE);
	}

	/**
	 * merchant_info needs at least five entries, read by position: name, wait time, now_numTv
	 * value, current_numTv value, time. For history tickets the hidden row's details and cancel
	 * controls get their listeners here, and a later initHideView call replaces them.
	 */
	public void initView(String[] merchant_info, OnClickListener cancelListener,
			OnClickListener evaluateListener) {
		merchant_nameTv.setText(merchant_info[0]);
		wait_timeTv.setText(merchant_info[1]);
		now_numTv.setText(merchant_info[2]);
		current_numTv.setText(merchant_info[3]);
		timeTv.setText(merchant_info[4]);

		evaluateBtn.setOnClickListener(evaluateListener);
		cancelBtn.setOnClickListener(cancelListener);

		if (!isCurrent) {
			hide_detailsTv.setOnClickListener(evaluateListener);
			hide_details_btn.setOnClickListener(evaluateListener);
			hide_cancelTv.setOnClickListener(cancelListener);
			hide_cancel_btn.setOnClickListener(cancelListener);
		}
	}

	public void initHideView(OnClickListener cancelListener,
			OnClickListener dishListener, OnClickListener detailsListener,
			OnClickListener shareListener) {
		hide_cancel_btn.setOnClickListener(cancelListener);
		hide_dish_btn.setOnClickListener(dishListener);
		hide_details_btn.setOnClickListener(detailsListener);
		hide_share_btn.setOnClickListener(shareListener);
		hide_cancelTv.setOnClickListener(cancelListener);
		hide_dishTv.setOnClickListener(dishListener);
		hide_detailsTv.setOnClickListener(detailsListener);
		hide_shareTv.setOnClickListener(shareListener);
		// For a failed ticket the relabelled share slot fires the dish listener instead of the
		// share listener.
		if(isFailure){
			hide_share_btn.setOnClickListener(dishListener);
			hide_shareTv.setOnClickListener(dishListener);
		}
	}
	public ImageButton getShareBtn(){
		return hide_share_btn;
	}
	public ImageButton getDetailsBtn(){
		return hide_details_btn;
	}

	/**
	 * Dish and details both launch the same intent from ctx; share gets a listener that does
	 * nothing.
	 */
	public void initHideView(OnClickListener cancelListener, final Activity ctx,
			final Intent intent) {
		OnClickListener dishListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				ctx.startActivity(intent);
			}
		};
		OnClickListener detailsListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				ctx.startActivity(intent);
			}
		};
		OnClickListener shareListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};

		this.initHideView(cancelListener, dishListener, detailsListener,
				shareListener);
	}
    
	/**
	 * The prompt changes only when three or fewer people are ahead. For example, queue_count 2
	 * shows the count, 0 or below turns the prompt red with the called-number text, and 5 leaves
	 * the prompt as it was.
	 */
	public void updateInfo(String time, String nowNum,int queue_count,String time_sp) {
		String waitTime=ValidationHelper.mconvert(time);
		String timesp=ValidationHelper.convert2waithour(time_sp);
		if(queue_count<=3){
			if(queue_count>0){
				ticket_promptTv.setText("前面还有"+queue_count+"人排队等号");
			}else{
				ticket_promptTv.setTextColor(Color.RED);
				ticket_promptTv.setText("已经叫到您的号了");
			}
		}
		// A failed ticket shows a fixed notice instead of the converted wait time.
		if(isFailure){
			wait_timeTv.setText("此号码已过号或失效");
		}else{
			wait_timeTv.setText(waitTime);
		}
		now_numTv.setText(nowNum);
		timeTv.setText(timesp);
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	/**
	 * Collapses unconditionally and resets checkFlag, so the next setHideLayout call expands
	 * again.
	 */
	public void goneHideLayout() {
		hideLayout.setVisibility(View.GONE);
		arrow_btn.setBackgroundResource(R.drawable.big_arrow_down);
		checkFlag = false;
	}

	public void setHideLayout() {
		if (!checkFlag) {
			hideLayout.setVisibility(View.VISIBLE);
			arrow_btn.setBackgroundResource(R.drawable.big_arrow_up);
			checkFlag = true;
		} else {
			hideLayout.setVisibility(View.GONE);
			arrow_btn.setBackgroundResource(R.drawable.big_arrow_down);
			checkFlag = false;
		}
	}
	public void setshowLayoutListener(OnClickListener li){
		showLayout.setOnClickListener(li);
	}
}
