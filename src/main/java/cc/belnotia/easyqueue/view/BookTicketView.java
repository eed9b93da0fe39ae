/*
 * Renders one table booking as a card: a summary row with the merchant name, the address and a
 * state label with a badge, plus a detail section that opens and closes. Callers fill the summary
 * with initShowView and the details with initHideView. They route SMS and cancel clicks through
 * setSureListener and attach their own click handler with setshowLayoutListener; that handler must
 * call setHideLayout or goneHideLayout to change the detail section. checkFlag records whether the
 * detail section is open and decides what the next toggle does.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class BookTicketView extends LinearLayout{
	private Context context;
	private LinearLayout showLayout;
	private TextView merchant_name,merchant_address,book_result;
	private Button book_result_btn;
	private LinearLayout hide_layout;
	private TextView booker_name,booker_phone,repast_time,
	repast_num,demand,note_info;
	private Button sms_btn,cancel_btn,arrow_btn;
	private OnSureClickListener m_Listener;
	private boolean checkFlag = false;
	/**
	 * book_state is compared by exact string equality, so only the exact text [3] hides the SMS
	 * button.
	 */
	private static final String BOOK_HISTORY_STATE = "[3]";
	private static final String BOOK_CURRENT_STATE = "[1,2]";
	private static final int BOOK_SUBMIT = 1;//已提交
	private static final int BOOK_SUCCESS = 2;//已成功
	private static final int BOOK_CONSUME = 3;//已消费
	private static final int BOOK_OLD = 4;//过期或失效
	/**
	 * Labels are indexed by state number 0 to 4, matching the BOOK_ constants.
	 */
	private static final String[] states={"初始状态","已提交","已成功","已消费","过期或失效"};
	public BookTicketView(final Context context, AttributeSet attrs,String book_state) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.my_ticket_book_view, this, true);
		this.context = context;
		showLayout = (LinearLayout)findViewById(R.id.show_layout);
		merchant_name = (TextView)findViewById(R.id.merchant_name);
		merchant_address = (TextView)findViewById(R.id.merchant_address);
		book_result = (TextView)findViewById(R.id.book_result_tv);
		book_result_btn = (Button)findViewById(R.id.book_result_btn);
		hide_layout = (LinearLayout)findViewById(R.id.hide_layout);
		booker_name = (TextView)findViewById(R.id.booker_name);
		booker_phone = (TextView)findViewById(R.id.booker_phone);
		repast_time = (TextView)findViewById(R.id.repast_time);
		repast_num = (TextView)findViewById(R.id.repast_num);
		demand = (TextView)findViewById(R.id.demand);
		note_info = (TextView)findViewById(R.id.note_info);
		sms_btn = (Button)findViewById(R.id.sms_btn);
		cancel_btn = (Button)findViewById(R.id.cancel_btn);
		arrow_btn = (Button)findViewById(R.id.arrow_btn);
		TextPaint tp = merchant_name.getPaint();
		tp.setFakeBoldText(true);
		// INVISIBLE keeps the button's space in the layout; a null book_state throws
		// NullPointerException here.
		if(book_state.equals(BOOK_HISTORY_STATE)){
		  sms_btn.setVisibility(View.INVISIBLE);
		}
	}
	public BookTicketView(Context context,String book_state){
		this(context, null,book_state);
	}
	
	public void initShowView(String[] showView){
		// A null array or one of any other length is ignored, and the previous texts stay in
		// place.
		if(showView != null && showView.length == 3){
			merchant_name.setText(showView[0]);
			merchant_address.setText("地址 : "+showView[1]);
			// The third element serves both as the index into states and as the switch key, so
			// non-numeric text or a value outside 0 to 4 throws; for example, "2" picks states[2]
			// and the ticket_success badge.
			int state = Integer.parseInt(showView[2]);
			book_result.setText(states[state]);
			switch (state) {
			case BOOK_SUBMIT:
				book_result_btn.setBackgroundResource(R.drawable.ticket_submit);
				break;
			case BOOK_SUCCESS:
				book_result_btn.setBackgroundResource(R.drawable.ticket_success);
				break;
			case BOOK_CONSUME:
				book_result_btn.setBackgroundResource(R.drawable.ticket_consume);
				break;
			// States 0 and 4 set a label but leave the badge background unchanged.
			default:
				break;
			}
			
		}
	}
	public void initHideView(String[] hideView){
		// The order must be name, phone, meal time, party size, private-room need and other notes;
		// any other length is ignored.
		if(hideView != null && hideView.length == 6){
			booker_name.setText("姓名 : "+hideView[0]);
			booker_phone.setText("手机 : "+hideView[1]);
			repast_time.setText("就餐时间 : "+hideView[2]);
			repast_num.setText("就餐人数 : "+hideView[3]);
			demand.setText("包房需求 : "+hideView[4]);
			note_info.setText("其他需求 : "+hideView[5]);
		}
	}
	
	/**
	 * The SMS and cancel buttons do nothing until this is called, and because m_Listener is read
	 * at click time, a later call replaces the target.
	 */
	public void setSureListener(OnSureClickListener listener) {
		m_Listener = listener;
		sms_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onSendSMSClick();
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onCancelOrderClick();
			}
		});

	}
	
	/**
	 * Collapses the section unconditionally and resets checkFlag, so the next setHideLayout call
	 * opens it again.
	 */
	public void goneHideLayout(){
		hide_layout.setVisibility(View.GONE);
		arrow_btn.setBackgroundResource(R.drawable.big_arrow_down);
		checkFlag = false;
	}
	
	/**
	 * When closed, the section opens with the up arrow; when open, it closes with the down arrow.
	 */
	public void setHideLayout(){
		if(checkFlag == false){
			hide_layout.setVisibility(View.VISIBLE);
			arrow_btn.setBackgroundResource(R.drawable.big_arrow_up);
			checkFlag = true;
		}else{
			hide_layout.setVisibility(View.GONE);
			arrow_btn.setBackgroundResource(R.drawable.big_arrow_down);
			checkFlag = false;
		}
	
	}
	
	/**
	 * One listener serves both the whole summary row and the arrow button; the card never toggles
	 * itself.
	 */
	public void setshowLayoutListener(OnClickListener li){
		showLayout.setOnClickListener(li);
		arrow_btn.setOnClickListener(li);
	}
	public interface OnSureClickListener{
		void onSendSMSClick();
		void onCancelOrderClick();
	}
}
