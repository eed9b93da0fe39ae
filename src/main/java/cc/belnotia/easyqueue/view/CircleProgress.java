/*
 * Loading dialog in the dialog style. The constructor inflates circle_dialog and keeps its text
 * view, so setText can change the message before or while the dialog shows.
 */
package cc.belnotia.easyqueue.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

/**
 * 加载等待框：转动的圆圈加一行提示文字，由circle_dialog填充
 */
public class CircleProgress extends Dialog {

	private TextView m_progressTv;

	public CircleProgress(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.circle_dialog);
		m_progressTv = (TextView) findViewById(R.id.progress_tv);
	}

	/**
	 * 设置提示文字
	 */
	public void setText(String text) {
		m_progressTv.setText(text);
	}
}
