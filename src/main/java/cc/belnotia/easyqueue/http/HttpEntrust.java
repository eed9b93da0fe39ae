/*
 * Bridges calling code to the HTTP layer. Each request method wraps the caller's callback or
 * Handler in an adapter, asks the shared HttpManager for a matching get or post handler, and gives
 * that handler and the URI to the shared HttpConnect. Handler variants turn the outcome into a
 * Message tagged with one of the codes below. Callback variants forward the result unchanged.
 */
package cc.belnotia.easyqueue.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.belnotia.easyqueue.utils.EasyQueue;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主线程内的网络请求 委托类
 */
public class HttpEntrust {
	private String notice; // 异常显示

	private HttpManager m_httpManager;
	private HttpConnect m_httpConnect;

	/**
	 * Used only to build post handlers; GET requests do not read it.
	 */
	private Context m_context; // 上下文

	/**
	 * Codes written to Message.what by the Handler variants. The payload is in obj: a String for
	 * FAIL and SUCCESS_POST, a JSONObject or JSONArray for the other two.
	 */
	public static final int FAIL = 0;
	public static final int SUCCESS_TO_JSONARRAY = 1;
	public static final int SUCCESS_TO_JSONOBJECT = 2;
	public static final int SUCCESS_POST=3;
	
	public HttpEntrust(Context c) {
		m_context = c;
		
		this.notice = "网络未连接...";
		
		m_httpManager = HttpManager.getInstance();
		m_httpConnect = HttpConnect.getInstance();

	}
	// ///************获取得到 jsonObject**************///
	public void doGetToObject(String uri, final HttpCallBack callback) {

		// Only the JSONObject overload forwards, and the JSONArray overload does nothing, so
		// callers of this method receive objects or a failure message.
		HttpGetHandler httpGetHandle = m_httpManager.getHandleToJSONObject(new HttpGetCallBack() {

			@Override
			public void success(JSONObject complete) {
				
				callback.success(complete);
			}

			@Override
			public void success(JSONArray complete) {

			}

			@Override
			public void fail(String fail) {
				callback.fail(fail);

			}
		});

		m_httpConnect.doGet(uri, httpGetHandle);
	}

	public void doGetToObject(String uri, final Handler handler) {
		// One Message is obtained before the request and sent from whichever callback runs;
		// Android refuses to send a Message that is already queued, so at most one of success and
		// fail may fire per request.
		final Message msg = handler.obtainMessage();
		EasyQueue.getInstance();
		HttpGetHandler httpGetHandle = m_httpManager.getHandleToJSONObject(new HttpGetCallBack() {

			@Override
			public void success(JSONObject complete) {
				// For example, a JSON object reply reaches the handler as what 2 with the
				// JSONObject in obj.
				msg.what = SUCCESS_TO_JSONOBJECT;
				msg.obj = complete;
				handler.sendMessage(msg);
			}

			@Override
			public void success(JSONArray complete) {

				
			}

			@Override
			public void fail(String fail) {

				msg.what = FAIL;
				msg.obj = fail;
				handler.sendMessage(msg);

			}
		});
		m_httpConnect.doGet(uri, httpGetHandle);

	}

	// //**************获取 json array***************///
	public void doGetToArray(String uri, final HttpCallBack callback) {
		EasyQueue.getInstance();
		// This mirrors the object form, but here only the JSONArray overload forwards.
		HttpGetHandler httpGetHandle = m_httpManager.getHandleToJSONArray(new HttpGetCallBack() {

			@Override
			public void success(JSONArray complete) {
				callback.success(complete);
				
			}

			@Override
			public void success(JSONObject complete) {

			}

			@Override
			public void fail(String fail) {
				callback.fail(fail);
			}
		});

		m_httpConnect.doGet(uri, httpGetHandle);
	}
	/**
	 * Same as the first doGetToObject, but it selects HttpConnect's three-argument doGet and
	 * passes noThread through untouched.
	 */
	public void doGetToObject(String uri, final HttpCallBack callback,String noThread) {
		EasyQueue.getInstance();
		HttpGetHandler httpGetHandle = m_httpManager.getHandleToJSONObject(new HttpGetCallBack() {

			@Override
			public void success(JSONArray complete) {
				
			}

			@Override
			public void success(JSONObject complete) {
				callback.success(complete);
			}

			@Override
			public void fail(String fail) {
				callback.fail(fail);
			}
		});

		m_httpConnect.doGet(uri, httpGetHandle,noThread);
	}
	public void doGetToArray(String uri, final Handler handler) {

		// The same single-Message rule holds here; success sends what 1 with the JSONArray in obj.
		final Message msg = handler.obtainMessage();
		HttpGetHandler httpGetHandle = m_httpManager.getHandleToJSONArray(new HttpGetCallBack() {

			@Override
			public void success(JSONArray complete) {
				msg.what = SUCCESS_TO_JSONARRAY;
				msg.obj = complete;
				handler.sendMessage(msg);
			}

			@Override
			public void success(JSONObject complete) {


			}

			@Override
			public void fail(String fail) {

				msg.what = FAIL;
				msg.obj = fail;
				handler.sendMessage(msg);

			}
		});
		m_httpConnect.doGet(uri, httpGetHandle);
	}
	/**
	 * @msg
	 *      doGet 特殊分类信息获取，结果发到Handler
	 * @param uri
	 * @param handler
	 */
	public void doGetToArraySpecial(String uri, final Handler handler) {

		final Message msg = handler.obtainMessage();
		// Uses the handler from getHandleToJSONArraySpecial, but still reports results with SUCCESS_TO_JSONARRAY.
		HttpGetHandler httpGetHandle = m_httpManager.getHandleToJSONArraySpecial(new HttpGetCallBack() {

			@Override
			public void success(JSONArray complete) {
				msg.what = SUCCESS_TO_JSONARRAY;
				msg.obj = complete;
				handler.sendMessage(msg);
			}

			@Override
			public void success(JSONObject complete) {


			}

			@Override
			public void fail(String fail) {
				msg.what = FAIL;
				msg.obj = fail;
				handler.sendMessage(msg);
			}
		});
		m_httpConnect.doGet(uri, httpGetHandle);
	}

public void doPost(String uri, final Handler handler, HashMap<String, String> map){
	final Message msg=handler.obtainMessage();
	EasyQueue.getInstance();
	// The post handler is built with m_context, and the reply arrives as a plain String that is
	// sent as what 3.
	HttpPostHandler httpPostHandle=m_httpManager.getPostHandle(m_context, new HttpPostCallBack() {
		
		@Override
		public void success(String complete) {
			msg.what=SUCCESS_POST;
			msg.obj=complete;
			handler.sendMessage(msg);
		}
		
		@Override
		public void fail(String fail) {
			//请求失败
			msg.what=FAIL;
			msg.obj=fail;
			handler.sendMessage(msg);
		}
	});
	m_httpConnect.doPost(uri, httpPostHandle, map);
}

/**
 * No adapter is used here: the caller's HttpPostCallBack goes straight into the post handler and
 * gets success or fail directly.
 */
public void doPost(String uri,final HttpPostCallBack callback, HashMap<String, String> map){
	EasyQueue.getInstance();
	HttpPostHandler httpPostHandle=m_httpManager.getPostHandle(m_context, callback);
	m_httpConnect.doPost(uri, httpPostHandle, map);
	
}
}
