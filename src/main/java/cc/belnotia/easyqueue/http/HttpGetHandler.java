package cc.belnotia.easyqueue.http;

import android.util.Log;

import java.io.InputStream;

/**
 * get处理类
 */
public abstract class HttpGetHandler {

	/**
	 * 请求超时
	 * @param msg
	 */
	public abstract void onConnectTimeout(String msg);

	/**
	 * 请求url错误
	 */
	public abstract void onRequestUrlError();

	/**
	 * 请求成功
	 * @param is_result
	 */
	public abstract void onResponseSuccess(InputStream is_result);

	/**
	 * 数据异常、可能是接口变了
	 * @param msg
	 */
	public abstract void onResponseError(String msg);

	/**
	 * By default this only logs; subclasses override it to react to a successful response that
	 * carries bad data.
	 */
	public void requestDataError(String err) {
		Log.e("get", "请求成功， 但是数据 是错误的：" + err);
	}
}
