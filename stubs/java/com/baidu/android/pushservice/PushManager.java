/* Stand-in for the Baidu push SDK: no push channel is opened and nothing is shown. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNotificationBuilder(Context context, int builderId,
			CustomPushNotificationBuilder builder) {
	}
}
