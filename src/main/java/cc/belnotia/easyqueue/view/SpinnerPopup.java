/*
 * Shows a caller-supplied view in a popup below an anchor view, sized from the screen dimensions
 * by a mode number. The constructor reads the screen size through DeviceInfo and builds a second
 * PopupWindow, which show and _dismiss operate on. preShow sets that window's size, background,
 * touch flags and content before each show, and a touch interceptor dismisses it on outside
 * touches.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.utils.DeviceInfo;

public class SpinnerPopup extends PopupWindow {

	private View anchor;
	private PopupWindow window;
	private View root;
	private Drawable background = null;
	private int m_width;
	private int m_height;
	private Context context;

	public SpinnerPopup(View anchor, View pop) {
		super(anchor);
		context = anchor.getContext();
		// A DeviceInfo is constructed before the static getScreenInfo read, and the instance is
		// not kept. Index 0 is used as the width and index 1 as the height.
		new DeviceInfo(context);
		int[] screenInfo = DeviceInfo.getScreenInfo();
		m_width = screenInfo[0];
		m_height = screenInfo[1];
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());

		// when a touch even happens outside of the window
		// make the window go away
		this.window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					SpinnerPopup.this.window.dismiss();
					return true;
				}
				return false;
			}
		});

		root = pop;
		this.setContentView(root);

	}

	public void _dismiss() {
		this.window.dismiss();
	}

	/**
	 * Display the content view in a popup
	 */
	public void show(int mode) {
		preShow(mode);

		int[] location = new int[2];
		this.anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ this.anchor.getWidth(), location[1] + this.anchor.getHeight());

		int xPos = anchorRect.left;
		int yPos = anchorRect.bottom;
		// Mode 3 centres the popup horizontally. On a screen 1080 pixels wide, preShow has already
		// set the width to 540, so xPos is (1080 - 540) / 2 = 270.
		if (mode == 3) {
			xPos = (m_width - this.window.getWidth()) / 2;
		}

		this.window.setAnimationStyle(R.style.PopupAnimation);
		this.window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);

	}

	protected void preShow(int mode) {
		if (root == null) {
			throw new IllegalStateException("需要为弹窗设置布局");
		}

		if (background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}
		// Mode 1 is full width by a sixth of the height, 2 is a third by a quarter, 3 is a half by
		// a quarter, and anything else wraps its content.
		switch (mode) {
		case 1:
			window.setWidth(m_width);
			window.setHeight(m_height / 6);
			break;

		case 2:
			window.setWidth(m_width / 3);
			window.setHeight(m_height / 4);
			break;
		case 3:
			window.setWidth(m_width / 2);
			window.setHeight(m_height / 4);
			break;
		default:
			window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			break;
		}
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		window.setContentView(root);
	}

}
