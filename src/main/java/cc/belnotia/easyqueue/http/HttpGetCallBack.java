/*
 * Same three-method shape as HttpCallBack; HttpManager takes it to build get handlers.
 */
package cc.belnotia.easyqueue.http;

import org.json.JSONArray;
import org.json.JSONObject;

public interface HttpGetCallBack {
	public void success(JSONArray complete);
	public void success(JSONObject complete);
	public void fail(String fail);
}
