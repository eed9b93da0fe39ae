/*
 * Tracks open screens in two lists. Every EasyQueueActivity joins allActivities on create and
 * leaves both lists on destroy. Pages opt into mainActivities to be finished when the user goes
 * home. exit() finishes those pages first and then everything else.
 */
package cc.belnotia.easyqueue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：管理打开的页面，回首页或退出时关闭它们
 */
public class EasyQueueApplication extends Application {
	private List<Activity> mainActivities = new ArrayList<Activity>();
	private List<Activity> allActivities = new ArrayList<Activity>();
	private Handler handler;

	void onActivityCreate(Activity activity) {
		allActivities.add(activity);
	}

	void onActivityDestroy(Activity activity) {
		allActivities.remove(activity);
		mainActivities.remove(activity);
	}

	public void addActivity(Activity activity) {
		// Keeps each activity at most once, so a single remove() takes it out fully.
		if (!mainActivities.contains(activity))
			mainActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mainActivities.remove(activity);
	}

	/** 关闭加入的页面，回到首页 */
	public void toMain() {
		// Loops over a copy, so changes to the list while activities finish cannot break the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(mainActivities))
			activity.finish();
		mainActivities.clear();
	}

	/** 退出应用 */
	public void exit() {
		toMain();
		for (Activity activity : new ArrayList<Activity>(allActivities))
			activity.finish();
		allActivities.clear();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
