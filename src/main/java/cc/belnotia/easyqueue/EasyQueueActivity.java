/*
 * Base screen for the app. onCreate loads the shared user id, registers the activity with
 * EasyQueueApplication, fetches shared helpers through getInstance and builds one GestureDetector.
 * Touches reach that detector from the activity itself and from any view that uses this class as
 * its touch listener, so subclasses only override onFling or other gesture callbacks. Subclasses
 * must call super.onCreate before using these fields. onDestroy unregisters the activity again.
 */
package cc.belnotia.easyqueue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpConnect;
import cc.belnotia.easyqueue.http.HttpManager;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.view.TitleView;

/**
 * 所有页面的基类：手势（左右滑动）、用户信息、网络请求与页面管理
 */
public class EasyQueueActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	protected TitleView _titleView;
	// 登录后由Login写入，各页面共用；为空时各页面创建时取已保存的id
	protected static String easy_queue_user_id;
	/**
	 * Static like the user id, so a change made on one screen, such as logout in the side menu, is
	 * seen by all screens.
	 */
	protected static boolean easy_queue_is_login;
	protected UserController mUserController;
	protected EasyQueue mEasyQueue;
	protected EasyQueueApplication m_easyApp;
	protected double[] myLocation = new double[2];// 经度、纬度
	protected HttpManager m_httpManager;
	protected HttpConnect m_easy_http;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserController = new UserController();
		// 内存中没有用户id时（如首次启动由服务注册），取已保存的id
		if (easy_queue_user_id == null || "".equals(easy_queue_user_id)) {
			easy_queue_user_id = mUserController.getUserIdInSharedPreference(this);
		}
		mEasyQueue = EasyQueue.getInstance();
		m_easyApp = (EasyQueueApplication) getApplication();
		// Puts the activity in the list that exit() finishes; onDestroy takes it out again.
		m_easyApp.onActivityCreate(this);
		m_httpManager = HttpManager.getInstance();
		m_easy_http = HttpConnect.getInstance();
		// The activity is both context and listener, so the gesture callbacks below land on
		// subclass overrides.
		mGestureDetector = new GestureDetector(this, this);
	}

	@Override
	protected void onDestroy() {
		m_easyApp.onActivityDestroy(this);
		super.onDestroy();
	}

	protected void initView() {
	}

	protected void loadData() {
	}

	/**
	 * The toast uses the given context, which need not be this activity.
	 */
	public void _toastShow(Context context, String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

	public void _startActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	/** 加入页面栈，回首页时关闭 */
	public void addToMainActivity() {
		// The application ignores duplicates, so calling this twice is harmless.
		m_easyApp.addActivity(this);
	}

	/**
	 * Takes the page off the list that toMain finishes; it stays in the list used by exit.
	 */
	public void removeToMainActivity() {
		m_easyApp.removeActivity(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// 不消费事件，控件自己的点击照常触发
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches that no child view consumed.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true makes the detector report the down event as handled, and onTouchEvent
		// passes that result on.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Base screens ignore flings; Welcome_left overrides this to close on a left swipe.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
