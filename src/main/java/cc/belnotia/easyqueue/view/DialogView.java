/*
 * A styled Dialog whose constructor picks its layout by mode: mode 1 shows a single acknowledge
 * button, and mode 2 shows an OK and NO pair. Mode 3 shows a vertical three-action layout whose
 * clicks go to an OnSureClickListener and then dismiss the dialog. Any other mode, SEARCH_DIALOG
 * included, sets no content view and leaves every view field null. The convenience constructors
 * choose the mode and attach listeners after the layout is built, so their setters run on inflated
 * views. isLong switches the buttons of modes 1 and 2 to the long button backgrounds.
 */
package cc.belnotia.easyqueue.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class DialogView extends Dialog{
	
	private TextView m_titleText,m_contentText;
	private Button m_okButton,m_noButton,m_knowButton;
	private OnSureClickListener m_Listener;
	private int mode;
	 private static final int NORMAL_DIALOG_ONE = 1;
	 private static final int NORMAL_DIALOG_TOW = 2;
	 private static final int VERTICAL_DIALOG = 3;
	 private static final int SEARCH_DIALOG = 4;
	 private boolean isLong = false;
	public DialogView(Context context,int mode,boolean isLong){
		super(context,R.style.dialog);
		this.mode = mode;
		this.isLong = isLong;
		switch (this.mode) {
		case NORMAL_DIALOG_ONE:
			baseDialogView();
			break;
		case NORMAL_DIALOG_TOW:
			baseDialogView();
			break;
		case VERTICAL_DIALOG:
			verticalDialogView();
			break;
		default:
			break;
		}
	}
	/**
	 * The boxed isLong is unboxed when delegating, so a null value throws NullPointerException.
	 */
	public DialogView(Context context,Boolean isLong){
		this
		(context,NORMAL_DIALOG_ONE,isLong);
	}
	public DialogView(Context context,Boolean isLong,View.OnClickListener listener){
		this(context,NORMAL_DIALOG_TOW,isLong);
		setOKListener(listener);
	}
	/**
	 * setNOListener replaces the default dismiss handler on NO, so the supplied no listener has to
	 * dismiss the dialog itself if that is wanted.
	 */
	public DialogView(Context context,Boolean isLong,View.OnClickListener ok,View.OnClickListener no){
		this(context,NORMAL_DIALOG_TOW,isLong);
		setOKListener(ok);
		setNOListener(no);
	}
	public DialogView(Context context,OnSureClickListener listener){
		this(context,VERTICAL_DIALOG,false);
		setSureListener(listener);
	}
	/**
	 * Both handlers are replaced, including NO's default dismiss.
	 */
	public void setTwoDialogListener(View.OnClickListener okListener,View.OnClickListener cancelListener){
		m_noButton.setOnClickListener(cancelListener);
		m_okButton.setOnClickListener(okListener);
	}
	public void baseDialogView(){
		setContentView(R.layout.normal_dialog);
		m_titleText = (TextView)findViewById(R.id.title);
		m_contentText = (TextView)findViewById(R.id.content);
		m_okButton = (Button)findViewById(R.id.btnOK);
		m_noButton = (Button)findViewById(R.id.btnNO);
		m_knowButton = (Button)findViewById(R.id.btnKnow);
		// NO and Know dismiss the dialog by default, while OK has no handler unless one is
		// supplied.
		m_noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		m_knowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if(isLong){
			m_okButton.setBackgroundResource(R.drawable.longbutton_no);
			m_noButton.setBackgroundResource(R.drawable.longbutton_yes);
			m_knowButton.setBackgroundResource(R.drawable.longbutton_no);
		}
		// INVISIBLE keeps the space of OK and NO while only Know is shown.
		if(mode == NORMAL_DIALOG_ONE){
			m_okButton.setVisibility(View.INVISIBLE);
			m_noButton.setVisibility(View.INVISIBLE);
			m_knowButton.setVisibility(View.VISIBLE);
			
		}

	}
	/**
	 * This layout assigns no content TextView, so setContent must not be called in mode 3.
	 */
	public void verticalDialogView(){
		setContentView(R.layout.vertical_dialog);
		m_titleText = (TextView)findViewById(R.id.title);
		m_okButton = (Button)findViewById(R.id.sendSMS);
		m_noButton = (Button)findViewById(R.id.viewOrder);
		m_knowButton = (Button)findViewById(R.id.returnHall);
	}
	public void setContent(String text){
		m_contentText.setText(text);
	}
	/**
	 * This overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument
	 * writes into the layout's title TextView instead of the window title.
	 */
	public void setTitle(String text){
		m_titleText.setText(text);
	}
	public void setKnowButtonListener(View.OnClickListener listener){
		m_knowButton.setOnClickListener(listener);
	}
	/**
	 * okText goes to both OK and Know, so the same call suits mode 1 and mode 2.
	 */
	public void setContent(String text,String okText){
		m_contentText.setText(text);
		m_okButton.setText(okText);
		m_knowButton.setText(okText);
	}
	public void setContent(String text,String okText,String noText){
		m_contentText.setText(text);
		m_okButton.setText(okText);
		m_knowButton.setText(okText);
		m_noButton.setText(noText);
	}
	
	private void setOKListener(View.OnClickListener listener) {
		m_okButton.setOnClickListener(listener);
	}

	private void setNOListener(View.OnClickListener listener) {
		m_noButton.setOnClickListener(listener);
	}
	/**
	 * Each vertical action calls the listener first and then dismisses the dialog.
	 */
	private void setSureListener(final OnSureClickListener listener) {
		m_Listener = listener;
		m_okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onSendSMSClick();
				dismiss();
			}
		});
		m_noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onViewOrderClick();
				dismiss();
			}
		});
		m_knowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onReturnHallClick();
				dismiss();
			}
		});

	}


	public interface OnSureClickListener {
		void onSendSMSClick();

		void onViewOrderClick();
		
		void onReturnHallClick();
	}
}
