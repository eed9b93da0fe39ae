/* Stand-in for the ViewFlow library's ViewFlow: shows one view of its adapter at a time, as its
 * only child. A horizontal swipe moves it: to the left shows the next item, to the right the
 * previous one, within the adapter's bounds. It tells its CircleFlowIndicator what is shown. */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	private Adapter adapter = null;
	private CircleFlowIndicator indicator = null;
	private int position = 0;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping = false;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show(position);
		}

		@Override
		public void onInvalidated() {
			show(position);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Shows the adapter's first item.
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		show(0);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * The indicator is told at once what is shown, and again at each change.
	 */
	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		updateIndicator();
	}

	/**
	 * The shown view, or null when the adapter is empty or unset.
	 */
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/**
	 * Shows the item at index, kept within the adapter's bounds.
	 */
	public void setSelection(int index) {
		show(index);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void show(int index) {
		int n = count();
		position = Math.max(0, Math.min(index, n - 1));
		// Only one view exists at a time and the switch is instant, whereas the library's ViewFlow
		// keeps neighbouring views loaded and scrolls between them.
		removeAllViews();
		if (n > 0) {
			View view = adapter.getView(position, null, this);
			if (view != null) {
				addView(view);
			}
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (indicator != null) {
			indicator.onSwitched(position, count());
		}
	}

	private boolean isHorizontalSwipe(float x, float y) {
		float dx = x - downX;
		float dy = y - downY;
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	/**
	 * Ends a swipe at x: left shows the next item, right the previous one.
	 */
	private void finishSwipe(float x) {
		swiping = false;
		int n = count();
		// Any sideways move past the touch slop steps one item, whereas the library also weighs
		// fling speed and snaps to whichever screen is nearer.
		if (x < downX && position < n - 1) {
			show(position + 1);
		} else if (x > downX && position > 0) {
			show(position - 1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalSwipe(ev.getX(), ev.getY())) {
				swiping = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			// A child took the touch and no move came: a swipe from down to up is still a swipe.
			if (isHorizontalSwipe(ev.getX(), ev.getY())) {
				finishSwipe(ev.getX());
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && isHorizontalSwipe(ev.getX(), ev.getY())) {
				swiping = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Where the finger is lifted decides: far enough sideways from the down point moves.
			if (isHorizontalSwipe(ev.getX(), ev.getY())) {
				finishSwipe(ev.getX());
			}
			swiping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			return true;
		default:
			return true;
		}
	}
}
