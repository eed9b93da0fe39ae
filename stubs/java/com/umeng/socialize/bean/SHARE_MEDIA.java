/* Stand-in for the Umeng social SDK: the platforms the app shares to and signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"),
	TENCENT("腾讯微博");

	private final String label;

	private SHARE_MEDIA(String label) {
		this.label = label;
	}

	/**
	 * The name shown in the share dialog.
	 */
	public String getLabel() {
		return label;
	}
}
