/*
 * Draws a vertical picker from a WheelViewAdapter. onMeasure sizes it to the widest item text and
 * five rows, and onDraw paints the current item on a highlighted band with its neighbours above
 * and below. onTouchEvent turns drags and flings into setCurrentItem calls. Row height is always
 * twice the adapter's text size in pixels. scrollingOffset carries the part of a drag short of a
 * full row between touch events and onDraw. Every change of item goes through setCurrentItem,
 * which clamps it and notifies the listeners.
 */
package cc.belnotia.easyqueue.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cc.belnotia.easyqueue.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直显示适配器的几项，当前项在中间高亮，上下拖动或甩动改变当前项
 */
public class WheelView extends View {

	/** 可见的行数，当前项在中间 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	/**
	 * Written only by setCurrentItem, which clamps it to the adapter's range at that moment.
	 */
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint;
	private Paint centerPaint;
	/** 拖动中未满一行的偏移，向下为正 */
	private float scrollingOffset = 0;
	/**
	 * Y of the previous touch event, so each move adds only the change since then.
	 */
	private float lastY;
	private GestureDetector flingDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint();
		centerPaint.setColor(Color.parseColor("#D6E8FF"));
		flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling carries on for about a sixth of its speed: 1200 px/s with 40 px rows
				// moves 5 rows.
				int items = Math.round(velocityY / 6 / getItemHeight());
				// A downward fling (positive speed) moves to earlier items, an upward one to later
				// items; setCurrentItem clamps, so a long fling stops at the first or last item.
				scrollingOffset = 0;
				setCurrentItem(currentItem - items);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Clamps index into the adapter's range and tells the listeners when the item changes.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Without an adapter or items, nothing changes and no redraw is requested.
		if (count == 0) {
			return;
		}
		// With 10 items, -3 becomes 0 and 12 becomes 9.
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float getTextSizePx() {
		int sp = viewAdapter == null ? 18 : viewAdapter.getTextSize();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// Truncated to whole pixels: 24 sp, where one sp is 2 px, gives 96 px rows.
		return (int) (getTextSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(getTextSizePx());
		int maxWidth = 0;
		if (viewAdapter != null) {
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				CharSequence text = viewAdapter.getItemText(i);
				maxWidth = Math.max(maxWidth, (int) textPaint.measureText(text, 0, text.length()));
			}
		}
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Five rows plus padding, e.g. 200 px for 40 px rows; resolveSize lets an exact spec win
		// and caps the size at an at-most limit.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawRect(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(), centerY + itemHeight / 2f, centerPaint);
		textPaint.setTextSize(getTextSizePx());
		// Half of ascent plus descent is the baseline's offset from the middle of the glyphs;
		// subtracting it below centres each text on its row.
		float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
		// Three rows on each side, one more than the five visible rows show, so a row sliding in
		// during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			CharSequence text = viewAdapter.getItemText(i);
			// The adapter gives null outside its range, which leaves blank rows beyond either end.
			if (text == null) {
				continue;
			}
			if (i == currentItem) {
				textPaint.setColor(Color.BLACK);
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				textPaint.setColor(Color.GRAY);
				textPaint.setTypeface(Typeface.DEFAULT);
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollingOffset - baseline;
			canvas.drawText(text, 0, text.length(), centerX, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || !isEnabled()) {
			return false;
		}
		// onFling is the only callback here that returns true, so a fling's up event skips the
		// settle step below; onFling has already chosen the item.
		if (flingDetector.onTouchEvent(event)) {
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollingOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			// Each full row dragged moves the current item one step; dragging down shows earlier
			// items. The rest stays as the drawing offset, and none is kept past either end.
			int items = (int) (scrollingOffset / itemHeight);
			if (items != 0) {
				// With 40 px rows, an offset of 95 moves two items and keeps 15; -95 moves two
				// items the other way and keeps -15, since the cast truncates toward zero.
				scrollingOffset -= items * itemHeight;
				setCurrentItem(currentItem - items);
			}
			if ((currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag that stops more than half a row past the centre settles on the next item.
			if (Math.abs(scrollingOffset) > itemHeight / 2) {
				// With 40 px rows the threshold is 20: an offset of -25 moves to the next item,
				// while 15 stays on the current one.
				setCurrentItem(currentItem - (scrollingOffset > 0 ? 1 : -1));
			}
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
