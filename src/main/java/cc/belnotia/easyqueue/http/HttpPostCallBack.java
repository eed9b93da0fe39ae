/*
 * Receives a POST's outcome: the response string or an error message.
 */
package cc.belnotia.easyqueue.http;

public interface HttpPostCallBack {
	void success(String successValue);
	void fail(String errMessage);
}
