/*
 * Shows the side menu over a screenshot of the previous page. initView sets the cover image and
 * starts the open animation. The AnimEntrust callbacks then either pin the cover at its shifted
 * offset or finish the activity. Row taps go to intoView, which closes the menu, jumps home, opens
 * a page, or toggles a setting or login. Every exit goes through close(), which slides back only
 * if the open animation had ended and otherwise finishes at once.
 */
package cc.belnotia.easyqueue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cc.belnotia.easyqueue.adapter.LeftListViewAdapter;
import cc.belnotia.easyqueue.anim.Anim;
import cc.belnotia.easyqueue.anim.AnimEntrust;
import cc.belnotia.easyqueue.ui.Login;
import cc.belnotia.easyqueue.ui.MyTicket;

/**
 * 左侧滑菜单：调用页的截图（EasyQueue.sCoverBitmap）右移，露出菜单。
 * 点截图、返回键或左滑关闭，不回传结果。商家页传来的 merchant_id 这里不用。
 */
@SuppressWarnings("deprecation")
public class Welcome_left extends EasyQueueActivity {

	// 菜单行，顺序同 LeftListViewAdapter
	private static final int HOME_PAGE = 0;
	private static final int MY_TICKET = 1;
	private static final int SETTING = 2;
	private static final int LOGIN = 3;

	/** 调用页截图 */
	private ImageView mCover;
	private ListView mListView;
	private Anim m_anim;
	/**
	 * True only while the cover rests at its open offset; close() clears it before sliding back.
	 */
	private boolean animationIsEnd;
	/**
	 * Read once in initView and changed here on logout, so it always matches the adapter's last
	 * row.
	 */
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_left);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mCover = (ImageView) findViewById(R.id.slidedout_cover);
		Bitmap sCoverBitmap = mEasyQueue.sCoverBitmap;
		// A recycled bitmap cannot be drawn, so it is skipped.
		if (sCoverBitmap != null && !sCoverBitmap.isRecycled()) {
			mCover.setImageBitmap(sCoverBitmap);
		}
		mCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Routes touches on the cover and the list through the base detector, so a fling over
		// either reaches onFling. onTouch returns false, so clicks still fire.
		mCover.setOnTouchListener(this);

		mListView = (ListView) findViewById(R.id.welcome_left_listview);
		isLogin = mUserController.getLogin(this);
		mListView.setAdapter(new LeftListViewAdapter(this, isLogin));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intoView(position);
			}
		});
		mListView.setOnTouchListener(this);

		m_anim = new Anim(this, (FrameLayout) findViewById(R.id.slideout_placeholder));
		m_anim.initAnim(new AnimEntrust() {
			@Override
			public void startAnimEnd(int shift) {
				// 截图停在右边，露出菜单
				mCover.setAnimation(null);
				animationIsEnd = true;
				// A view animation moves only the drawing, so the cover is actually placed at x =
				// shift to stay open once the animation is cleared.
				mCover.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
						AbsoluteLayout.LayoutParams.MATCH_PARENT, shift, 0));
			}

			@Override
			public void stopAnimEnd() {
				// Finishes without a window transition because the cover has already slid back.
				finish();
				overridePendingTransition(0, 0);
			}
		}, Anim.LEFT);
		mCover.startAnimation(m_anim.getOpenAnim());
	}

	/**
	 * 关闭菜单：打开动画结束后截图滑回，否则直接关闭
	 */
	private void close() {
		if (animationIsEnd) {
			// Cleared first, so a second close during the slide-back finishes at once instead of
			// restarting the animation.
			animationIsEnd = false;
			mCover.startAnimation(m_anim.getCloseAnim());
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 菜单行点击；已在所去的页面上则只关闭菜单
	 */
	private void intoView(int position) {
		Intent intent = getIntent();
		switch (position) {
		case HOME_PAGE:
			// The calling page sets this extra when it is the home page; if it is absent, the
			// default is false.
			if (intent.getBooleanExtra("WelcomeMainIsOncreate", false)) {
				close();
			} else {
				// Finishes every page registered through addToMainActivity, leaving home on top,
				// then slides the menu out to the right.
				m_easyApp.toMain();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case MY_TICKET:
			if (intent.getBooleanExtra("MyTicketisOncreate", false)) {
				close();
			} else {
				startScreen(MyTicket.class);
			}
			break;
		case SETTING:
			// 切换票号界面：高清或普通
			boolean isHd = !mUserController.getIsHd(this);
			// The menu stays open; only the stored flag changes and a toast reports the new
			// choice.
			mUserController.saveIsHd(isHd, this);
			_toastShow(this, isHd ? "已选择高清票号" : "已选择普通票号");
			break;
		case LOGIN:
			if (isLogin) {
				// 注销，菜单改回登陆
				mUserController.saveLogin(false, this);
				easy_queue_is_login = false;
				isLogin = false;
				// A fresh adapter is needed because the login flag is given to it only when it is
				// constructed.
				mListView.setAdapter(new LeftListViewAdapter(this, isLogin));
				_toastShow(this, "已退出登录");
			} else if (intent.getBooleanExtra("LoginisOncreate", false)) {
				close();
			} else {
				startScreen(Login.class);
			}
			break;
		}
	}

	private void startScreen(Class<?> cls) {
		_startActivity(this, cls);
		// Finishing the menu means Back on the new page skips it.
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The detector may pass null events; then no swipe is judged.
		if (e1 == null || e2 == null)
			return false;
		// 左滑关闭
		if (Math.abs((e2.getX() - e1.getX()) / (e2.getY() - e1.getY())) >= 1.0f
				&& e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
			// Needs horizontal travel at least as large as vertical, more than 100 px leftward and
			// a speed over 200 px/s. Example: moving from x 400 to 250 with 30 px downward gives a
			// ratio of 5 and 150 px, so a fast enough swipe closes the menu.
			close();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the close path instead of the default finish; returning true stops the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
