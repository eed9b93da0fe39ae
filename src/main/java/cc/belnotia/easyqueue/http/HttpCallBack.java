/*
 * Result contract with one success overload per JSON shape, plus a failure message.
 */
package cc.belnotia.easyqueue.http;

import org.json.JSONArray;
import org.json.JSONObject;

public interface HttpCallBack {
	public void success(JSONArray complete);
	public void success(JSONObject complete);
	public void fail(String fail);
}
