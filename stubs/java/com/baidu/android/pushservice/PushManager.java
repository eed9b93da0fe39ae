/* Stand-in for the Baidu push SDK: PushManager only records what the app hands it (the start
 * request and the notification builders); no push channel is opened and nothing is shown. */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	private static boolean started = false;
	private static int loginType = -1;
	private static String apiKey = null;
	private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	private PushManager() {
	}

	/**
	 * Records the start request. No connection is made.
	 */
	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		PushManager.started = true;
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}

	/**
	 * Records the builder under its id. No notification is ever built with it.
	 */
	public static synchronized void setNotificationBuilder(Context context, int builderId,
			CustomPushNotificationBuilder builder) {
		builders.put(Integer.valueOf(builderId), builder);
	}

	// ---- what was recorded ----

	public static synchronized boolean isStarted() {
		return started;
	}

	public static synchronized int getLoginType() {
		return loginType;
	}

	public static synchronized String getApiKey() {
		return apiKey;
	}

	public static synchronized CustomPushNotificationBuilder getNotificationBuilder(int builderId) {
		return builders.get(Integer.valueOf(builderId));
	}
}
