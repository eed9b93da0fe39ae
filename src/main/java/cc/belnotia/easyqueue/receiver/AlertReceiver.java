/*
 * Copies selected extras from each recognised broadcast into a new Bundle whose notice_type entry
 * marks the kind of notice. The foreground test is a substring check of the top task's activity
 * class name against the package name. Each action pairs its own PendingIntent request code with
 * the same notification id (0, 1 or 2), so a new broadcast replaces only the notification of its
 * own kind. A broadcast with any other action builds nothing and shows nothing.
 */
package cc.belnotia.easyqueue.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.controller.NoticeSerializable;
import cc.belnotia.easyqueue.ui.MyTicket;
import cc.belnotia.easyqueue.ui.NoticeDialog;

/**
 * 接收排队和预定的通知广播：应用在前台时直接弹出对话框，否则发出状态栏通知。
 */
public class AlertReceiver extends BroadcastReceiver {
	public static final String NEED_CANCEL = "1";
	public static final String NO_CANCEL = "0";

	public static final String EASY_ACTION_QUEUE = "com.easy.action.queue";
	public static final String EASY_ACTION_BOOK = "com.easy.action.book";
	public static final String EASY_ACTION_QUEUE_FMEA = "com.easy.action.queue.fmea";

	public static final String MY_TICKET = "cc.belnotia.easyqueue.ui.MyTicket";

	public static final String NOTICE_TYPE = "notice_type";

	/**
	 * Queue-state string values; the FMEA branch forwards whatever arrives under QUEUE_STATE as
	 * the notice type.
	 */
	public static final String QUEUE_STATE_NORMAL = "1";
	public static final String QUEUE_STATE_SUCCESS = "3";
	public static final String QUEUE_STATE_FMEA = "4";
	public static final String CALL_NUM = "call_num";
	public static final String LIST_POSITION = "listPosition";
	public static final String CANCEL = "cancel";

	/**
	 * Keys read from the incoming intent; id and queue_count are also used as keys in the
	 * forwarded bundle.
	 */
	public static final String QUEUE_ID = "id";
	public static final String QUEUE_STATE = "queue_state";
	public static final String QUEUE_COUNT = "queue_count";

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isAppInFront = false;
		// Checked once per broadcast. Another app on top, or a class name without the package
		// string, counts as background.
		String topActivity = getTopActivityName(context);
		if(topActivity.contains("cc.belnotia.easyqueue")){
			isAppInFront = true;
		}
		String action = intent.getAction();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built up front for every action but posted only on the background paths.
		Notification notification = new Notification(R.drawable.icon, "排队通",
				System.currentTimeMillis());
		Bundle bundle = new Bundle();
		if (action.equals(EASY_ACTION_QUEUE)) {
			bundle.putString(NOTICE_TYPE, EASY_ACTION_QUEUE);
			bundle.putString(CALL_NUM,
					intent.getStringExtra(CALL_NUM));// 叫号
			bundle.putInt(QUEUE_COUNT,
					intent.getIntExtra(QUEUE_COUNT, 0));
			bundle.putString(QUEUE_ID,
					intent.getStringExtra(QUEUE_ID));// 排队ID

			if (isAppInFront) {		
				Intent dialogIntent = new Intent(context,
						NoticeDialog.class);
				dialogIntent.putExtras(bundle);
				// A receiver's context is not an Activity, so NEW_TASK is required to start an
				// activity from it.
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialogIntent);
			} else {
				Intent toTickeIntent = new Intent(context,MyTicket.class);
				toTickeIntent.putExtras(bundle);	
				// If MyTicket is already in the task, CLEAR_TOP returns to it and finishes the
				// activities above it instead of stacking another copy.
				toTickeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 keeps this PendingIntent apart from the booking (1) and state (2)
				// ones. FLAG_UPDATE_CURRENT puts this bundle into an existing matching one.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
						toTickeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, "提示",
						"你的排队号有最新通知", contentIntent);
				notification.defaults = Notification.DEFAULT_SOUND;
				// Assigned rather than OR-ed, so auto-cancel is the only flag and a tap dismisses
				// the notification.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// Id 0 matches the request code, so a later queue notice replaces this one.
				nm.notify(0, notification);
			}
		} else if (action.equals(EASY_ACTION_BOOK)) {
			// The booking payload is forwarded as the same Serializable, keyed by the action name.
			NoticeSerializable mDataSerializable=(NoticeSerializable)intent.getSerializableExtra(EASY_ACTION_BOOK);
			bundle.putString(NOTICE_TYPE, EASY_ACTION_BOOK);	
			bundle.putSerializable(EASY_ACTION_BOOK, mDataSerializable);

			if (isAppInFront) {
				Intent dialogIntent = new Intent(context,
						NoticeDialog.class);
				dialogIntent.putExtras(bundle);
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialogIntent);
			} else {
				Intent toTickeIntent = new Intent(context,MyTicket.class);
				toTickeIntent.putExtras(bundle);	
				toTickeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
						toTickeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, "提示",
						"你的预定有新消息", contentIntent);
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				nm.notify(1, notification);
			}
		} else if (action.equals(EASY_ACTION_QUEUE_FMEA)) {
			// Here notice_type is the sender's queue_state value, not an action name, and no call
			// number or count is copied.
			bundle.putString(NOTICE_TYPE,
					intent.getStringExtra(QUEUE_STATE));
			bundle.putString(QUEUE_ID,
					intent.getStringExtra(QUEUE_ID));// 排队ID

			if (isAppInFront) {
				Intent dialogIntent = new Intent(context,
						NoticeDialog.class);
				dialogIntent.putExtras(bundle);
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialogIntent);
			}else {
				Intent toTickeIntent = new Intent(context,MyTicket.class);
				toTickeIntent.putExtras(bundle);	
				toTickeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 2,
						toTickeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, "提示",
						"你的排队号有最新通知", contentIntent);
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				nm.notify(2, notification);
			}
		}

	}

	// 返回当前前台任务顶部 Activity 的类名
	private String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for a single task, the most recent one, and reads its top activity.
		ActivityManager.RunningTaskInfo rti = activityManager.getRunningTasks(1).get(0);
		ComponentName component = rti.topActivity;
		return component.getClassName();
	}
}
