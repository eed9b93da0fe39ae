/* Stand-in for the Umeng social SDK: hands out a new UMSocialService on each call and keeps the
 * last one, so a test can read what the app handed it. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	private static UMSocialService lastService = null;

	private UMServiceFactory() {
	}

	public static synchronized UMSocialService getUMSocialService(String descriptor,
			RequestType requestType) {
		lastService = new UMSocialService(descriptor, requestType);
		return lastService;
	}

	/**
	 * The service handed out last, or null.
	 */
	public static synchronized UMSocialService getLastService() {
		return lastService;
	}
}
