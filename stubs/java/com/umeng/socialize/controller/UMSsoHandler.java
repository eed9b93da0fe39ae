/* Stand-in for the Umeng social SDK: an SSO handler that is handed activity results; it signs
 * nobody in. */
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
