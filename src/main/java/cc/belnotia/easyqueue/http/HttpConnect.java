package cc.belnotia.easyqueue.http;

import android.util.Log;

import cc.belnotia.easyqueue.utils.EasyQueueConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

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
	private static final String TAG = "HttpConnect";

	/** 替换后台地址的系统属性 */
	public static final String BACKEND_PROPERTY = "easyqueue.backend";

	private static final int CONNECT_TIMEOUT = 10 * 1000; // 连接超时 10s
	private static final int READ_TIMEOUT = 20 * 1000; // 读取超时 20s
	private static final String CHARSET = "UTF-8";

	// 接口返回参数
	private static final String RESULT = "result";
	private static final String ERROR = "error";
	private static final String ERROR_CODE = "errorcode";
	private static final String MESSAGE = "message";

	private static HttpConnect m_httpConnect;

	private final ExecutorService m_executor;

	public static synchronized HttpConnect getInstance() {
		if (m_httpConnect == null) {
			m_httpConnect = new HttpConnect();
		}
		return m_httpConnect;
	}

	private HttpConnect() {
		m_executor = Executors.newCachedThreadPool(new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "HttpConnect-" + count.getAndIncrement());
				// 不阻止进程退出
				t.setDaemon(true);
				return t;
			}
		});
	}

	// ///************地址处理**************///

	/**
	 * 得到实际请求的地址：
	 * "/path" -> 后台地址 + "/path"；设置了 easyqueue.backend 时，"http(s)://host/path?query"
	 * -> easyqueue.backend + "/path?query"；其他原样返回（null 返回 null）。
	 */
	public static String resolve(String url) {
		if (url == null) {
			return null;
		}
		String u = url.trim();
		String backend = getBackend();
		if (u.startsWith("/") && !u.startsWith("//")) {
			String base = backend != null ? backend : stripSlash(EasyQueueConfig.WEBSERVICE_URL);
			return base + u;
		}
		if (backend != null) {
			int scheme = u.indexOf("://");
			if (scheme > 0 && isScheme(u.substring(0, scheme))) {
				int start = scheme + 3;
				int end = u.length();
				for (int i = start; i < u.length(); i++) {
					char c = u.charAt(i);
					if (c == '/' || c == '?' || c == '#') {
						end = i;
						break;
					}
				}
				String rest = u.substring(end);
				if (rest.startsWith("#")) {
					rest = "";
				}
				if (rest.startsWith("?")) {
					rest = "/" + rest;
				}
				return backend + rest;
			}
		}
		return u;
	}

	/** 系统属性 easyqueue.backend，未设置时为 null（去掉末尾的"/"） */
	private static String getBackend() {
		String backend;
		try {
			backend = System.getProperty(BACKEND_PROPERTY);
		} catch (SecurityException e) {
			return null;
		}
		if (backend == null) {
			return null;
		}
		backend = stripSlash(backend.trim());
		return backend.length() == 0 ? null : backend;
	}

	private static String stripSlash(String s) {
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static boolean isScheme(String s) {
		if (s.length() == 0 || !Character.isLetter(s.charAt(0))) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 把地址中不合法的字符（空格、中文等）按UTF-8转义，已有的 %xx 和分隔符保持不变。
	 */
	private static String encodeIllegalChars(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^'
					&& c != '`' && c != '{' && c != '|' && c != '}') {
				sb.append(c);
			} else {
				int end = i + 1;
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				try {
					byte[] bytes = url.substring(i, end).getBytes(CHARSET);
					for (byte b : bytes) {
						sb.append('%');
						sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
						sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
					}
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}

	/**
	 * 打开连接（地址错误时抛出 MalformedURLException）
	 */
	static HttpURLConnection openConnection(String url) throws IOException {
		if (url == null) {
			throw new MalformedURLException("url == null");
		}
		String resolved = resolve(url);
		URL u;
		try {
			u = new URL(encodeIllegalChars(resolved));
		} catch (IllegalArgumentException e) {
			throw new MalformedURLException(e.toString());
		}
		String protocol = u.getProtocol();
		if (!"http".equals(protocol) && !"https".equals(protocol)) {
			throw new MalformedURLException("unsupported protocol: " + resolved);
		}
		URLConnection conn;
		try {
			conn = u.openConnection();
		} catch (IllegalArgumentException e) {
			throw new MalformedURLException(e.toString());
		}
		HttpURLConnection http = (HttpURLConnection) conn;
		http.setConnectTimeout(CONNECT_TIMEOUT);
		http.setReadTimeout(READ_TIMEOUT);
		http.setUseCaches(false);
		http.setRequestProperty("Accept-Charset", CHARSET);
		return http;
	}

	/** 读取全部数据 */
	static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (is == null) {
			return out.toByteArray();
		}
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return out.toByteArray();
	}

	/** 读取错误返回的内容，失败时返回空数组 */
	private static byte[] readErrorBody(HttpURLConnection conn) {
		try {
			return readAll(conn.getErrorStream());
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/**
	 * 返回内容是错误格式 {"result":"error","errorcode":X,"message":"..."} 时返回 "X:message"，
	 * 否则返回 null。
	 */
	private static String errorEnvelope(String body) {
		if (body == null) {
			return null;
		}
		String text = body.trim();
		if (!text.startsWith("{")) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			if (ERROR.equals(json.optString(RESULT, null))) {
				return json.optString(ERROR_CODE, "") + ":" + json.optString(MESSAGE, "");
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static String toText(byte[] data) {
		try {
			return new String(data, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	private static boolean isSuccess(int code) {
		return code >= 200 && code < 300;
	}

	// ///************GET**************///

	/**
	 * 在工作线程中执行GET请求
	 */
	public void doGet(final String url, final HttpGetHandler handler) {
		m_executor.execute(new Runnable() {
			@Override
			public void run() {
				get(url, handler);
			}
		});
	}

	/**
	 * 在调用者的线程中执行GET请求（noThread 只用来区分重载）
	 */
	public void doGet(String url, HttpGetHandler handler, String noThread) {
		get(url, handler);
	}

	private static final int GET_SUCCESS = 0;
	private static final int GET_TIMEOUT = 1;
	private static final int GET_URL_ERROR = 2;
	private static final int GET_ERROR = 3;

	private void get(String url, HttpGetHandler handler) {
		int result;
		String text = null;
		byte[] body = null;
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (isSuccess(code)) {
				body = readAll(conn.getInputStream());
				result = GET_SUCCESS;
			} else {
				String err = errorEnvelope(toText(readErrorBody(conn)));
				text = err != null ? err : "HTTP " + code;
				result = GET_ERROR;
			}
		} catch (MalformedURLException e) {
			text = e.toString();
			result = GET_URL_ERROR;
		} catch (UnknownHostException e) {
			text = "UnknownHostException";
			result = GET_ERROR;
		} catch (SocketTimeoutException e) {
			text = e.toString();
			result = GET_TIMEOUT;
		} catch (IOException e) {
			text = e.toString();
			result = GET_ERROR;
		} catch (RuntimeException e) {
			text = e.toString();
			result = GET_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (handler == null) {
			return;
		}
		// 只回调一次；回调内部的异常不再引起第二次回调
		try {
			switch (result) {
			case GET_SUCCESS:
				handler.onResponseSuccess(new ByteArrayInputStream(body));
				break;
			case GET_TIMEOUT:
				log("get timeout: " + url + " " + text);
				handler.onConnectTimeout(text);
				break;
			case GET_URL_ERROR:
				log("get url error: " + url + " " + text);
				handler.onRequestUrlError();
				break;
			default:
				log("get error: " + url + " " + text);
				handler.onResponseError(text);
				break;
			}
		} catch (RuntimeException e) {
			log("get handler failed: " + url + " " + e);
		}
	}

	// ///************POST**************///

	/**
	 * 在工作线程中执行POST请求，map 作为 application/x-www-form-urlencoded (UTF-8) 表单提交，
	 * 值为 null 的项不提交。
	 */
	public void doPost(final String url, final HttpPostHandler handler, final HashMap<String, String> map) {
		final HashMap<String, String> params = map == null ? null : new HashMap<String, String>(map);
		m_executor.execute(new Runnable() {
			@Override
			public void run() {
				post(url, handler, params);
			}
		});
	}

	private static final int POST_SUCCESS = 0;
	private static final int POST_TIMEOUT = 1;
	private static final int POST_URL_ERROR = 2;
	private static final int POST_ERROR = 3;

	private void post(String url, HttpPostHandler handler, HashMap<String, String> map) {
		int result;
		String text;
		HttpURLConnection conn = null;
		try {
			byte[] form = buildForm(map).getBytes(CHARSET);
			conn = openConnection(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(form);
				os.flush();
			} finally {
				os.close();
			}
			int code = conn.getResponseCode();
			if (isSuccess(code)) {
				String body = toText(readAll(conn.getInputStream()));
				String err = errorEnvelope(body);
				if (err != null) {
					text = err;
					result = POST_ERROR;
				} else {
					text = body;
					result = POST_SUCCESS;
				}
			} else {
				String err = errorEnvelope(toText(readErrorBody(conn)));
				text = err != null ? err : "HTTP " + code;
				result = POST_ERROR;
			}
		} catch (MalformedURLException e) {
			text = e.toString();
			result = POST_URL_ERROR;
		} catch (UnknownHostException e) {
			text = "UnknownHostException";
			result = POST_ERROR;
		} catch (SocketTimeoutException e) {
			text = e.toString();
			result = POST_TIMEOUT;
		} catch (IOException e) {
			text = e.toString();
			result = POST_ERROR;
		} catch (RuntimeException e) {
			text = e.toString();
			result = POST_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (handler == null) {
			return;
		}
		try {
			switch (result) {
			case POST_SUCCESS:
				handler.onPostSuccess(text);
				break;
			case POST_TIMEOUT:
				log("post timeout: " + url + " " + text);
				handler.onConnectTimeout(text);
				break;
			case POST_URL_ERROR:
				log("post url error: " + url + " " + text);
				handler.onRequestUrlError(text);
				break;
			default:
				log("post error: " + url + " " + text);
				handler.onPostError(text);
				break;
			}
		} catch (RuntimeException e) {
			log("post handler failed: " + url + " " + e);
		}
	}

	/** 组装表单内容，跳过值为 null 的项 */
	private static String buildForm(HashMap<String, String> map) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (map == null) {
			return "";
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
			sb.append('=');
			sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private static void log(String msg) {
		try {
			Log.e(TAG, msg);
		} catch (Throwable e) {
			// 没有Android运行环境时（普通JVM）不输出
		}
	}
}
