/* Stand-in for the Umeng social SDK: a service's settings; keeps the platforms to share to. No
 * SSO handler is ever set up, so getSinaSsoHandler() gives null. */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SocializeConfig {

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public SocializeConfig() {
		platforms.add(SHARE_MEDIA.SINA);
		platforms.add(SHARE_MEDIA.TENCENT);
	}

	/**
	 * Replaces the platforms offered by openShare, in the given order.
	 */
	public void setPlatforms(SHARE_MEDIA... media) {
		platforms.clear();
		if (media != null) {
			platforms.addAll(Arrays.asList(media));
		}
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return Collections.unmodifiableList(new ArrayList<SHARE_MEDIA>(platforms));
	}

	/**
	 * Always null: this stand-in has no Sina SSO.
	 */
	public UMSsoHandler getSinaSsoHandler() {
		return null;
	}
}
