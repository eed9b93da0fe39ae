/* Stand-in for the Umeng social SDK: keeps the share text, image and platforms the app hands it;
 * openShare shows them plainly in an AlertDialog whose message is the share text (nothing is
 * posted anywhere). login signs nobody in: the listener hears onStart and then onComplete with
 * STATUS_CANCELLED, as after a cancelled sign-in. */
package com.umeng.socialize.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {

	/** Status of a sign-in that succeeded (never given by this stand-in). */
	public static final int STATUS_SUCCESS = 200;
	/** Status of a sign-in that was cancelled; the only one this stand-in gives. */
	public static final int STATUS_CANCELLED = -1;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent = null;
	private UMImage shareMedia = null;
	private AlertDialog shareDialog = null;

	UMSocialService(String descriptor, RequestType requestType) {
		this.entity = new SocializeEntity(descriptor, requestType);
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		this.shareMedia = media;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Shows an AlertDialog titled with the platforms, whose message is the share text.
	 *
	 * @param forceLogin ignored
	 */
	public void openShare(Context context, boolean forceLogin) {
		StringBuilder title = new StringBuilder("分享到");
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		for (int i = 0; i < platforms.size(); i++) {
			title.append(i == 0 ? " " : "、").append(platforms.get(i).getLabel());
		}
		// The image handed to setShareMedia is kept but never shown in this dialog, whereas the
		// SDK's share board sends it with the text.
		shareDialog = new AlertDialog.Builder(context)
				.setTitle(title.toString())
				.setMessage(shareContent != null ? shareContent : "")
				.setNegativeButton("关闭", null)
				.create();
		shareDialog.show();
	}

	/**
	 * Signs nobody in: calls listener.onStart() at once, then posts
	 * listener.onComplete(STATUS_CANCELLED, entity) to the main thread.
	 */
	public void login(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(STATUS_CANCELLED, entity);
			}
		});
	}

	// ---- what the app handed over ----

	public String getShareContent() {
		return shareContent;
	}

	public UMImage getShareMedia() {
		return shareMedia;
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return config.getPlatforms();
	}

	/**
	 * The dialog shown by the last openShare, or null.
	 */
	public AlertDialog getShareDialog() {
		return shareDialog;
	}
}
