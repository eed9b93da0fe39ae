/* Stand-in for the Umeng social SDK: the listener interfaces the app hands to UMSocialService. */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	private SocializeListeners() {
	}

	/**
	 * Told of a sign-in: onStart when it begins, onComplete with a status when it ends.
	 */
	public interface SocializeClientListener {

		void onStart();

		/**
		 * @param status UMSocialService.STATUS_SUCCESS or a failure status such as
		 *            UMSocialService.STATUS_CANCELLED
		 */
		void onComplete(int status, SocializeEntity entity);
	}
}
