/*
 * Runs HTTP calls with HttpURLConnection. Every call goes through resolve and then request, which
 * fills out-arrays and returns one of four result codes. doGet and doPost turn that code into
 * exactly one handler callback. The async versions run on a cached thread pool, so callbacks
 * arrive on that worker thread, not the main thread. GET handlers receive a fully buffered body
 * because the connection is closed before they run.
 */
package cc.belnotia.easyqueue.http;

import android.util.Log;

import cc.belnotia.easyqueue.utils.EasyQueueConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 网络连接类：GET / POST 请求
 *
 * 请求在工作线程中执行（调用者可能是没有Looper的Timer线程），每个请求只回调handler一次。
 * 以"/"开头的相对路径拼接到 EasyQueueConfig.WEBSERVICE_URL 之后；若设置了系统属性
 * "easyqueue.backend"（例如 "http://127.0.0.1:8123"），则相对路径和绝对地址都改发到该地址，
 * 绝对地址保留其路径与参数。
 */
public class HttpConnect {
	/** 替换后台地址的系统属性 */
	public static final String BACKEND_PROPERTY = "easyqueue.backend";

	private static final int CONNECT_TIMEOUT = 10 * 1000; // 连接超时 10s
	private static final int READ_TIMEOUT = 20 * 1000; // 读取超时 20s

	// 请求结果
	private static final int SUCCESS = 0;
	private static final int TIMEOUT = 1;
	private static final int URL_ERROR = 2;
	private static final int ERROR = 3;

	private static HttpConnect m_httpConnect;
	/**
	 * Grows with demand: each async call gets an idle or new thread, so calls never wait for each
	 * other.
	 */
	private final ExecutorService m_executor = Executors.newCachedThreadPool();

	public static synchronized HttpConnect getInstance() {
		if (m_httpConnect == null) {
			m_httpConnect = new HttpConnect();
		}
		return m_httpConnect;
	}

	private HttpConnect() {
	}

	/**
	 * 得到实际请求的地址："/path" -> 后台地址 + "/path"；设置了 easyqueue.backend 时，
	 * "http(s)://host/path?query" -> easyqueue.backend + "/path?query"。
	 */
	public static String resolve(String url) {
		String backend = System.getProperty(BACKEND_PROPERTY);
		// Example with no property set: "/queue" becomes WEBSERVICE_URL + "/queue". Only strings
		// starting with "/" count as relative.
		if (url.startsWith("/")) {
			return (backend != null ? backend : EasyQueueConfig.WEBSERVICE_URL) + url;
		}
		int host = url.indexOf("://");
		// With the property set to B, an absolute URL with path /a and query b=1 becomes B +
		// "/a?b=1", and one with no path becomes B + "/". Strings without "://" are returned
		// unchanged.
		if (backend != null && host > 0) {
			int path = url.indexOf('/', host + 3);
			return backend + (path > 0 ? url.substring(path) : "/");
		}
		return url;
	}

	/** 在工作线程中执行GET请求 */
	public void doGet(final String url, final HttpGetHandler handler) {
		m_executor.execute(new Runnable() {
			@Override
			public void run() {
				doGet(url, handler, "noThread");
			}
		});
	}

	/** 在调用者的线程中执行GET请求（noThread 只用来区分重载） */
	public void doGet(String url, HttpGetHandler handler, String noThread) {
		// Out-parameters filled by request: text on every path, body only on success.
		String[] text = new String[1];
		byte[][] body = new byte[1][];
		int result = request(url, null, text, body);
		if (result == SUCCESS) {
			// The stream wraps bytes that were already read, so the handler can read it at its own
			// pace after the connection is closed.
			handler.onResponseSuccess(new ByteArrayInputStream(body[0]));
		} else if (result == TIMEOUT) {
			handler.onConnectTimeout(text[0]);
		} else if (result == URL_ERROR) {
			handler.onRequestUrlError();
		} else {
			handler.onResponseError(text[0]);
		}
	}

	/**
	 * 在工作线程中执行POST请求，map 作为 application/x-www-form-urlencoded (UTF-8) 表单提交，
	 * 值为 null 的项不提交。返回 result 为 error 时交给 onPostError("errorcode:message")。
	 */
	public void doPost(final String url, final HttpPostHandler handler, final HashMap<String, String> map) {
		// Built on the caller's thread before queueing. Example: {"a":"x y","b":null} gives
		// "a=x+y". Entry order follows HashMap iteration, and an empty map still sends a POST with
		// an empty body.
		final StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getValue() == null)
					continue;
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
		}
		m_executor.execute(new Runnable() {
			@Override
			public void run() {
				String[] text = new String[1];
				// A non-null form, even an empty one, makes request send a POST.
				int result = request(url, form.toString(), text, new byte[1][]);
				// A 2xx reply whose JSON says result is error becomes ERROR, so onPostSuccess only
				// sees accepted replies.
				String err = result == SUCCESS ? errorEnvelope(text[0]) : null;
				if (err != null) {
					result = ERROR;
					text[0] = err;
				}
				if (result == SUCCESS) {
					handler.onPostSuccess(text[0]);
				} else if (result == TIMEOUT) {
					handler.onConnectTimeout(text[0]);
				} else if (result == URL_ERROR) {
					handler.onRequestUrlError(text[0]);
				} else {
					handler.onPostError(text[0]);
				}
			}
		});
	}

	/**
	 * 执行请求（form 为 null 时是 GET），body[0] 得到返回的数据，text[0] 得到返回内容或错误说明：
	 * 未知主机为 "UnknownHostException"，非 2xx 的错误格式返回为 "errorcode:message"。
	 */
	private static int request(String url, String form, String[] text, byte[][] body) {
		HttpURLConnection conn = null;
		// The specific catches must stay before the IOException catch, since they are IOException
		// subclasses. A timeout while connecting or while reading returns TIMEOUT alike.
		try {
			// A string without a known scheme throws MalformedURLException here, which becomes
			// URL_ERROR.
			conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (form != null) {
				// The form body must be written before getResponseCode, which sends the request.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				body[0] = read(conn.getInputStream());
				text[0] = new String(body[0], "UTF-8");
				return SUCCESS;
			}
			// The error stream can be null; read then returns an empty array, errorEnvelope gives
			// null, and text becomes something like "HTTP 503".
			String err = errorEnvelope(new String(read(conn.getErrorStream()), "UTF-8"));
			text[0] = err != null ? err : "HTTP " + code;
		} catch (MalformedURLException e) {
			text[0] = e.toString();
			return URL_ERROR;
		} catch (UnknownHostException e) {
			text[0] = "UnknownHostException";
		} catch (SocketTimeoutException e) {
			text[0] = e.toString();
			return TIMEOUT;
		} catch (IOException e) {
			text[0] = e.toString();
		} finally {
			// Runs on every path, including the early returns.
			if (conn != null)
				conn.disconnect();
		}
		// Only ERROR paths reach this point; successes, URL errors and timeouts return earlier
		// without logging.
		Log.e("HttpConnect", url + " " + text[0]);
		return ERROR;
	}

	/** 返回内容为 {"result":"error","errorcode":X,"message":"..."} 时得到 "X:message"，否则 null */
	private static String errorEnvelope(String body) {
		try {
			// A body that is not JSON throws and yields null. Example:
			// {"result":"error","errorcode":12,"message":"full"} gives "12:full"; a missing field
			// becomes an empty string.
			JSONObject json = new JSONObject(body);
			if ("error".equals(json.optString("result")))
				return json.optString("errorcode") + ":" + json.optString("message");
		} catch (Exception e) {
		}
		return null;
	}

	private static byte[] read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream gives an empty array rather than failing.
		if (is != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				out.write(buf, 0, n);
			is.close();
		}
		return out.toByteArray();
	}
}
