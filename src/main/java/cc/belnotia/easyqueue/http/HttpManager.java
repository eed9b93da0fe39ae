/*
 * Builds the handler objects that turn raw HTTP outcomes into calls on the app's callbacks.
 * getInstance lazily creates one shared HttpManager, and each factory method returns a fresh
 * anonymous HttpPostHandler or HttpGetHandler that keeps the given callback. The GET variants read
 * the response stream into a JSONObject through HttpHandleData and compare its result field with
 * success or error. On success they pass the payload to the callback: an array, an object, a
 * nested array, or the whole JSON. Network failures are mapped to fixed Chinese messages before
 * they reach fail.
 */
package cc.belnotia.easyqueue.http;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    /**
     * Holds the single instance, which is created on the first getInstance call.
     */
    public static HttpManager m_httpManager;
    public static HttpManager getInstance(){
    	if(m_httpManager==null){
    		m_httpManager=new HttpManager();
    	}
    	return m_httpManager;
    }
    /**
     * Private, so instances come only from getInstance.
     */
    private HttpManager() {}
    /**
     * DATA is public; the other keys and the two result values are private, so they are used only
     * by the GET handlers below.
     */
    public static final String DATA="data";                 // 接口返回参数  数据集合
	private static final String ERROR_CODE="errorcode";     // 接口返回参数  错误代码
	private static final String RESULT="result";             // 接口返回参数  结果码
	private static final String ERROR="error";               // 用于判断前面那个字符串result中的错误
	private static final String MESSAGE="message";           // 接口返回参数  错误描述
	private static final String SUCCESS="success";           // 用于判断前面那个字符串result中的正确

    /**
     * The context goes to HttpPostHandler for its toasts. Each outcome below ends in exactly one
     * callBack call.
     */
    public HttpPostHandler getPostHandle(final Context context ,final HttpPostCallBack callBack){
    	HttpPostHandler httpPostHandle = new HttpPostHandler(context) {
			
			
			@Override
			public void onRequestUrlError(String err) {
				Log.e("post", "onRequestUrlError===>  " +err);
				 // The raw err is only logged; the caller always gets the same fixed message.
				 callBack.fail("服务器连接失败");
			}
			
			@Override
			public void onPostSuccess(String success) {
				callBack.success(success);
			}
			
			@Override
			public void onPostError(String err) {	
				Log.e("post", "onPostError===>  " +err);
				// Errors arrive as strings. Only the exact text UnknownHostException is swapped
				// for advice to check the network; anything else is passed through unchanged.
				if("UnknownHostException".equals(err)){
					callBack.fail("请检查您的网络环境，重启您的网络数据");
				}else{								
					callBack.fail(err);
				}
			}
			
			@Override
			public void onConnectTimeout(String timeoutCode) {
				Log.e("post", "网络连接失败");
			     // timeoutCode is ignored, so every timeout gives the same retry message.
			     callBack.fail("网络连接失败,请重试");
				
			}
		};
		return httpPostHandle;
    }

	/**
	 * Expects data to be an array directly under the top-level object, for example
	 * {"result":"success","data":[...]} hands that array to success.
	 */
	public HttpGetHandler getHandleToJSONArraySpecial(final HttpGetCallBack callBack){
		final HttpHandleData handleHttpData = new HttpHandleData();
		HttpGetHandler httpGetHandle = new HttpGetHandler() {
			
			
			@Override
			public void onResponseSuccess(InputStream is) {
				
				Log.e("get", "onResponseSuccess");
				// A null stream goes to both requestDataError and the callback, and parsing is
				// skipped.
				if (is == null) {
					requestDataError("inputstream == null");
					callBack.fail("inputstream == null");
				} else {
					JSONObject json = handleHttpData
							.handleInputStreamToJSON(is);
					try {
						// A null parse result is turned into a JSONException so it takes the same
						// catch path as a missing key or a wrong type.
						if (json == null) // 例如代理返回的网页
							throw new JSONException("返回的不是JSON数据");
						String _result = json.getString(RESULT);
						if(SUCCESS.equals(_result)){
							callBack.success(json.getJSONArray(DATA));
						}else if(ERROR.equals(_result)){
							// Code and message are joined with a colon, so errorcode E1 and
							// message bad reach fail as "E1:bad".
							String err_code = json.getString(ERROR_CODE) +":"+ json.getString(MESSAGE);
							callBack.fail(err_code);
							requestDataError(err_code);
						}	
						
					} catch (JSONException e) {
						// Any JSONException, including a missing result, errorcode or message key,
						// reaches the callback as e.toString().
						callBack.fail(e.toString());
						requestDataError("getHandleToJSONArray==>onResponseSuccess:jsonException\n"
								+ e.toString());
					}
				}
			}
			
			@Override
			public void onResponseError(String err) {	
				if("UnknownHostException".equals(err)){
					callBack.fail("请检查您的网络环境，重启您的网络数据");
				}else{								
					callBack.fail(err);
				}
				Log.e("get", "onResponseError:"+err);
			}
			
			@Override
			public void onRequestUrlError() {
				
				callBack.fail("服务器连接失败");
				Log.e("get", "onRequestUrlError:请求URL失败");
			}

			@Override
			public void onConnectTimeout(String timeoutCode) {
				Log.e("get", "网络连接失败");
				callBack.fail("网络连接失败,请重试");				
			}
		};
		return httpGetHandle;
	}
	
	/**
	 * Same flow as getHandleToJSONArraySpecial, except that data must be a JSON object, which is
	 * passed whole to success.
	 */
	public HttpGetHandler getHandleToJSONObject(final HttpGetCallBack callBack){
		final HttpHandleData handleHttpData = new HttpHandleData();
		HttpGetHandler httpGetHandle = new HttpGetHandler() {
			
			
			@Override
			public void onResponseSuccess(InputStream is) {
				Log.e("get", "onResponseSuccess");
				if (is == null) {
					requestDataError("inputstream == null");
					callBack.fail("inputstream == null");
				} else {
					JSONObject json = handleHttpData
							.handleInputStreamToJSON(is);
					try {
						if (json == null) // 例如代理返回的网页
							throw new JSONException("返回的不是JSON数据");
						String _result = json.getString(RESULT);
						if(SUCCESS.equals(_result)){
							callBack.success(json.getJSONObject(DATA));
						}else if(ERROR.equals(_result)){
							String err_code = json.getString(ERROR_CODE) +":"+ json.getString(MESSAGE);
							callBack.fail(err_code);
							requestDataError(err_code);
						}						
						
					} catch (JSONException e) {
						callBack.fail(e.toString());
						requestDataError("getHandleToJSONObject==>onResponseSuccess:jsonException\n"
								+ e.toString());					
					}
				}
			}
			
			@Override
			public void onResponseError(String err) {					
				Log.e("get", "onResponseError:"+err);
				if("UnknownHostException".equals(err)){
					callBack.fail("请检查您的网络环境，重启您的网络数据");
				}else{								
					callBack.fail(err);
				}
			}
			
			@Override
			public void onRequestUrlError() {				
				Log.e("get", "onRequestUrlError:请求URL失败");
				callBack.fail("服务器连接失败");
			}

			@Override
			public void onConnectTimeout(String timeoutCode) {
				Log.e("get", "网络连接失败");
				callBack.fail("网络连接失败,请重试");				
			}
		};
		return httpGetHandle;
	}
	
	
	/**
	 * data must be an object holding its own data array:
	 * {"result":"success","data":{"data":[...]}} delivers the inner array. A bare array under data
	 * makes getJSONObject throw, and that is reported as a JSONException.
	 */
	public HttpGetHandler getHandleToJSONArray(final HttpGetCallBack callBack){
		final HttpHandleData handleHttpData = new HttpHandleData();
		HttpGetHandler httpGetHandle = new HttpGetHandler() {
			
			
			@Override
			public void onResponseSuccess(InputStream is) {
				
				Log.e("get", "onResponseSuccess");
				if (is == null) {
					requestDataError("inputstream == null");
					callBack.fail("inputstream == null");
				} else {
					JSONObject json = handleHttpData
							.handleInputStreamToJSON(is);
					try {
						if (json == null) // 例如代理返回的网页
							throw new JSONException("返回的不是JSON数据");
						String _result = json.getString(RESULT);
						if(SUCCESS.equals(_result)){
							callBack.success(json.getJSONObject(DATA).getJSONArray(DATA));
						}else if(ERROR.equals(_result)){
							String err_code = json.getString(ERROR_CODE) +":"+ json.getString(MESSAGE);
							callBack.fail(err_code);
							requestDataError(err_code);
						}	
						
					} catch (JSONException e) {
						callBack.fail(e.toString());
						requestDataError("getHandleToJSONArray==>onResponseSuccess:jsonException\n"
								+ e.toString());
					}
				}
			}
			
			@Override
			public void onResponseError(String err) {	
				if("UnknownHostException".equals(err)){
					callBack.fail("请检查您的网络环境，重启您的网络数据");
				}else{								
					callBack.fail(err);
				}
				Log.e("get", "onResponseError:"+err);
			}
			
			@Override
			public void onRequestUrlError() {
				
				callBack.fail("服务器连接失败");
				Log.e("get", "onRequestUrlError:请求URL失败");
			}

			@Override
			public void onConnectTimeout(String timeoutCode) {
				Log.e("get", "网络连接失败");
				callBack.fail("网络连接失败,请重试");				
			}
		};
		return httpGetHandle;
	}
	
	/**
	 * No result-field check: any parsable JSON, even one whose result is error, goes whole to
	 * success. Only a null stream or a null parse goes to fail.
	 */
	public HttpGetHandler getGetHandle(final HttpGetCallBack callBack){
		final HttpHandleData handleHttpData = new HttpHandleData();
		HttpGetHandler httpGetHandle = new HttpGetHandler() {
			
			
			@Override
			public void onResponseSuccess(InputStream is) {
				
				Log.e("get", "onResponseSuccess");
				if (is == null) {
					requestDataError("inputstream == null");
					callBack.fail("inputstream == null");
				} else {
					JSONObject json = handleHttpData
							.handleInputStreamToJSON(is);				
					if (json == null)
						callBack.fail("返回的不是JSON数据");
					else
						callBack.success(json);
					
				}
			}
			
			@Override
			public void onResponseError(String err) {	
				if("UnknownHostException".equals(err)){
					callBack.fail("请检查您的网络环境，重启您的网络数据");
				}else{								
					callBack.fail(err);
				}
				Log.e("get", "onResponseError:"+err);
			}
			
			@Override
			public void onRequestUrlError() {
				
				callBack.fail("服务器连接失败");
				Log.e("get", "onRequestUrlError:请求URL失败");
			}

			@Override
			public void onConnectTimeout(String timeoutCode) {
				Log.e("get", "网络连接失败");
				callBack.fail("网络连接失败,请重试");				
			}
		};
		return httpGetHandle;
	}
}
