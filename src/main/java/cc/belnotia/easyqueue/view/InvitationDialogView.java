/*
 * Dialog offering five invitation templates. All six buttons share one click handler that calls
 * the listener method with the button's number and then dismisses.
 */
package cc.belnotia.easyqueue.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cc.belnotia.easyqueue.R;

/**
 * 短信邀请类型选择弹窗：五种请柬模板，点选一种后回调并关闭。
 */
public class InvitationDialogView extends Dialog{

	private OnSureClickListener m_Listener;

	/**
	 * Clicks call the listener without a null check, so pass a non-null listener.
	 */
	public InvitationDialogView(Context context,OnSureClickListener listener){
		super(context,R.style.dialog);
		setContentView(R.layout.invitation_dialog);
		m_Listener = listener;
		View.OnClickListener click = new View.OnClickListener() {

			// Each choice runs its callback first and then dismisses; cancel only dismisses.
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.b1:
					m_Listener.onInvitationClick_1();
					break;
				case R.id.b2:
					m_Listener.onInvitationClick_2();
					break;
				case R.id.b3:
					m_Listener.onInvitationClick_3();
					break;
				case R.id.b4:
					m_Listener.onInvitationClick_4();
					break;
				case R.id.b5:
					m_Listener.onInvitationClick_5();
					break;
				}
				dismiss();
			}
		};
		// Each id must exist in invitation_dialog; otherwise findViewById returns null and the
		// call fails. The cancel button matches no case in the switch.
		for (int id : new int[] { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.cancel_btn })
			findViewById(id).setOnClickListener(click);
	}

	/**
	 * One callback per template button, b1 to b5 in order.
	 */
	public interface OnSureClickListener {
		void onInvitationClick_1();

		void onInvitationClick_2();

		void onInvitationClick_3();

		void onInvitationClick_4();

		void onInvitationClick_5();
	}
}
