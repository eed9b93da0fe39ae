/* Stand-in for the Baidu push SDK: CustomPushNotificationBuilder only keeps the layout ids,
 * flags and icons the app sets; it never builds a notification. */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	private final int layoutId;
	private final int iconId;
	private final int titleId;
	private final int textId;
	private int notificationFlags;
	private int notificationDefaults;
	private int statusbarIcon;
	private int layoutDrawable;

	/**
	 * @param layoutId the notification layout
	 * @param iconId the id of the icon view in that layout
	 * @param titleId the id of the title view in that layout
	 * @param textId the id of the text view in that layout
	 */
	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public int getIconId() {
		return iconId;
	}

	public int getTitleId() {
		return titleId;
	}

	public int getTextId() {
		return textId;
	}

	public int getNotificationFlags() {
		return notificationFlags;
	}

	public int getNotificationDefaults() {
		return notificationDefaults;
	}

	public int getStatusbarIcon() {
		return statusbarIcon;
	}

	public int getLayoutDrawable() {
		return layoutDrawable;
	}
}
