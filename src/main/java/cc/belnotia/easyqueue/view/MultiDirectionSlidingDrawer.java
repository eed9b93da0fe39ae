/*
 * A ViewGroup that manages exactly two children, a handle and a content view, found by the ids
 * given in XML. mExpanded drives everything. onMeasure adds the content's size along the sliding
 * axis only when open, and onLayout packs handle and content against the start or end edge.
 * animateOpen and animateClose flip the flag, change content visibility and request a new layout.
 * Other children are neither measured nor laid out.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cc.belnotia.easyqueue.R;

/**
 * 可四个方向打开的抽屉：把手（handle）常在，内容（content）打开时显示、关闭时隐藏。
 * direction 是内容滑出的方向，topToBottom 时内容在上、把手贴在内容下边。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * These values come from the direction XML attribute: RTL and LTR slide horizontally, BTT and
	 * TTB vertically, and BTT is the default.
	 */
	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;

	private static final int ANIMATION_DURATION = 300;

	private final int mHandleId;
	private final int mContentId;
	private View mHandle;
	private View mContent;
	private boolean mVertical;
	/** 内容在把手之前（上/左），否则把手和内容贴着下/右边 */
	private boolean mContentFirst;
	private boolean mExpanded;

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		// TTB and LTR put the content before the handle (top or left). RTL and BTT place both
		// against the bottom or right edge, with the content outermost.
		mVertical = direction == ORIENTATION_BTT || direction == ORIENTATION_TTB;
		mContentFirst = direction == ORIENTATION_TTB || direction == ORIENTATION_LTR;
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		// The ids are read before recycling, and the check runs afterwards, so the array is
		// released even when the constructor throws.
		a.recycle();
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("The handle and content attributes must refer to children");
		}
		// 初始为关闭
		mContent.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		int w = mHandle.getMeasuredWidth();
		int h = mHandle.getMeasuredHeight();
		if (mExpanded) {
			// 内容占去把手之外的空间
			LayoutParams lp = mContent.getLayoutParams();
			// The handle's size is passed as space already used along the sliding axis, so the
			// content gets the rest. Example, vertical with handle 100x40 and content 300x200:
			// width is max(100, 300) = 300 and height is 40 + 200 = 240.
			mContent.measure(getChildMeasureSpec(widthMeasureSpec, mVertical ? 0 : w, lp.width),
					getChildMeasureSpec(heightMeasureSpec, mVertical ? h : 0, lp.height));
			if (mVertical) {
				w = Math.max(w, mContent.getMeasuredWidth());
				h += mContent.getMeasuredHeight();
			} else {
				w += mContent.getMeasuredWidth();
				h = Math.max(h, mContent.getMeasuredHeight());
			}
		}
		// resolveSize honours an exact or at-most parent spec. When closed, the drawer asks for
		// just the handle's size.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int hw = mHandle.getMeasuredWidth();
		int hh = mHandle.getMeasuredHeight();
		int cw = mExpanded ? mContent.getMeasuredWidth() : 0;
		int ch = mExpanded ? mContent.getMeasuredHeight() : 0;
		int hx = 0, hy = 0, cx = 0, cy = 0;
		if (mVertical) {
			// Positions are relative to this view, so b - t is its height. Example, bottom drawer
			// 500 high with handle 40 and content 200: content at y 300, handle at y 260. When
			// closed, ch is 0 and the handle sits at 460. Across the axis both children start at
			// 0.
			hy = mContentFirst ? ch : b - t - ch - hh;
			cy = mContentFirst ? 0 : b - t - ch;
		} else {
			hx = mContentFirst ? cw : r - l - cw - hw;
			cx = mContentFirst ? 0 : r - l - cw;
		}
		mHandle.layout(hx, hy, hx + hw, hy + hh);
		if (mExpanded) {
			mContent.layout(cx, cy, cx + cw, cy + ch);
		}
	}

	/**
	 * 打开抽屉：内容从所在一侧滑入
	 */
	public void animateOpen() {
		// Repeated calls do nothing, so each listener fires once per state change.
		if (mExpanded) {
			return;
		}
		mExpanded = true;
		mContent.setVisibility(View.VISIBLE);
		// -1 starts the content one of its own lengths toward the top or left, and +1 toward the
		// bottom or right; it then slides into place.
		float from = mContentFirst ? -1.0f : 1.0f;
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, mVertical ? 0 : from,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, mVertical ? from : 0,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(ANIMATION_DURATION);
		mContent.startAnimation(anim);
		// Needed so onMeasure and onLayout include the content that is now visible.
		requestLayout();
		if (mOnDrawerOpenListener != null) {
			// Called at once, not when the slide finishes.
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	/**
	 * 关闭抽屉：隐藏内容
	 */
	public void animateClose() {
		if (!mExpanded) {
			return;
		}
		mExpanded = false;
		// Stops an opening slide that is still running; closing itself is not animated.
		mContent.clearAnimation();
		mContent.setVisibility(View.GONE);
		requestLayout();
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		mOnDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		mOnDrawerCloseListener = onDrawerCloseListener;
	}
}
