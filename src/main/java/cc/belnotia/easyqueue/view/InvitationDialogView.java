package cc.belnotia.easyqueue.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cc.belnotia.easyqueue.R;

/**
 * 短信邀请类型选择弹窗：五种请柬模板，点选一种后回调并关闭。
 */
public class InvitationDialogView extends Dialog{

	private Button m_typeButton1,m_typeButton2,m_typeButton3,m_typeButton4,m_typeButton5,m_cancelButton;
	private OnSureClickListener m_Listener;

	/**
	 * Clicks call the listener without a null check, so pass a non-null listener.
	 */
	public InvitationDialogView(Context context,OnSureClickListener listener){
		super(context,R.style.dialog);
		setContentView(R.layout.invitation_dialog);
		m_Listener = listener;
		m_typeButton1 = (Button)findViewById(R.id.b1);
		m_typeButton2 = (Button)findViewById(R.id.b2);
		m_typeButton3 = (Button)findViewById(R.id.b3);
		m_typeButton4 = (Button)findViewById(R.id.b4);
		m_typeButton5 = (Button)findViewById(R.id.b5);
		m_cancelButton = (Button)findViewById(R.id.cancel_btn);
		setSureListener();
	}

	/**
	 * Each choice runs its callback first and then dismisses; cancel only dismisses.
	 */
	private void setSureListener() {
		m_typeButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onInvitationClick_1();
				dismiss();
			}
		});
		m_typeButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onInvitationClick_2();
				dismiss();
			}
		});
		m_typeButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onInvitationClick_3();
				dismiss();
			}
		});
		m_typeButton4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onInvitationClick_4();
				dismiss();
			}
		});
		m_typeButton5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_Listener.onInvitationClick_5();
				dismiss();
			}
		});
		m_cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface OnSureClickListener {
		void onInvitationClick_1();

		void onInvitationClick_2();

		void onInvitationClick_3();

		void onInvitationClick_4();

		void onInvitationClick_5();
	}
}
