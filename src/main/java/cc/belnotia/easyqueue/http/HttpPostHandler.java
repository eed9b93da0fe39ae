/*
 * Abstract base for POST outcomes: subclasses implement the four callbacks. The stored context is
 * used only by the two toast helpers, which show fixed text and ignore their argument.
 */
package cc.belnotia.easyqueue.http;

import android.content.Context;
import android.widget.Toast;

public abstract class HttpPostHandler {
	private Context m_context;
	public HttpPostHandler(Context context) {		
		m_context = context;
	}

	public abstract void onConnectTimeout(String timeoutCode);

	public abstract void onPostSuccess(String successString);

	public abstract void onPostError(String errorString);

	public abstract void onRequestUrlError(String errorCode);

	/**
	 * 注册请求完成提示
	 */

	public void registerSuccess(String success) {
		Toast.makeText(m_context, "注册成功", Toast.LENGTH_SHORT).show();
	}

	public void registerFail(String err) {
		Toast.makeText(m_context, "注册失败", Toast.LENGTH_SHORT).show();
	}
}
