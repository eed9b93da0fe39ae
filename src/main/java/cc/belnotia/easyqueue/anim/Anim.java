/*
 * Builds a pair of horizontal slide animations for a frame layout that leave a 50 dp strip of the
 * screen uncovered. initAnim sizes and places the frame, creates the open and close
 * TranslateAnimations, and routes their end events to an AnimEntrust. getOpenAnim and getCloseAnim
 * return null until initAnim has run.
 */
package cc.belnotia.easyqueue.anim;

import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

/**
 * 活动动画的 manage
 */

public class Anim {
	private static final int DURATION_MS = 300;
	/**
	 * Width, in dp, of the strip left visible after the slide.
	 */
	private static final int excursion = 50;// 偏移量
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	private FrameLayout mFrameLayout;
	private Animation mStartAnimation;
	private Animation mStopAnimation;
	private Context m_context;

	public Anim(Context context, FrameLayout frameLayout) {
		this.m_context = context;
		this.mFrameLayout = frameLayout;
	}

	public void initAnim(final AnimEntrust animCallBack, int orientation) {
		WindowManager manager = (WindowManager) m_context
				.getSystemService(Context.WINDOW_SERVICE);
		int toXValue = 0;
		int fromXValue = 0;
		AbsoluteLayout.LayoutParams lp = null;
		int displayWidth = manager.getDefaultDisplay().getWidth();
		// Converts the strip to pixels: on a 1080 px wide screen with density 3, sWidth is 150 and
		// shift is 930.
		int sWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, excursion, m_context
						.getResources().getDisplayMetrics());
		int shift = displayWidth - sWidth;

		// LEFT sizes the frame to shift at x 0 and slides it right by shift; RIGHT places it at x
		// sWidth and slides it left by shift. Any other value leaves lp null and toXValue 0.
		if (orientation == LEFT) {
			toXValue = shift;
			lp = new AbsoluteLayout.LayoutParams(toXValue,
					AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
		} else if (orientation == RIGHT) {
			toXValue = -shift;
			fromXValue = 0;
			lp = new AbsoluteLayout.LayoutParams(shift,
					AbsoluteLayout.LayoutParams.MATCH_PARENT, sWidth, 0);
		}
		final int value = toXValue;
		mFrameLayout.setLayoutParams(lp);
		mStartAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				fromXValue, Animation.ABSOLUTE, toXValue, Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f);
		// The close slide runs from 0 to minus the open offset, measured from the frame's laid-out
		// position; for LEFT with shift 930 it ends at -930. Both slides keep their end position
		// through setFillAfter.
		mStopAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromXValue,
				Animation.ABSOLUTE, -toXValue, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f);

		mStartAnimation.setDuration(DURATION_MS);
		mStartAnimation.setFillAfter(true);
		mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Reports the open offset, 930 or -930 in the example above.
				animCallBack.startAnimEnd(value);
			}
		});

		mStopAnimation.setDuration(DURATION_MS);
		mStopAnimation.setFillAfter(true);
		mStopAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				animCallBack.stopAnimEnd();
			}
		});
	}

	public Animation getOpenAnim() {
		return this.mStartAnimation;
	}

	public Animation getCloseAnim() {
		return this.mStopAnimation;
	}

}
