/* Stand-in for the Umeng social SDK: an SSO handler that is handed activity results; it signs
 * nobody in and only keeps the last result. */
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	private int lastRequestCode;
	private int lastResultCode;
	private Intent lastData;

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		lastRequestCode = requestCode;
		lastResultCode = resultCode;
		lastData = data;
	}

	public int getLastRequestCode() {
		return lastRequestCode;
	}

	public int getLastResultCode() {
		return lastResultCode;
	}

	public Intent getLastData() {
		return lastData;
	}
}
