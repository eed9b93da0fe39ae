/* Stand-in for the ViewFlow library's CircleFlowIndicator: draws one circle per adapter item of
 * its ViewFlow, the shown one filled, the others as rings. ViewFlow tells it what is shown. */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int count = 0;
	private int position = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Radius and colours are fixed at 4dp and white, whereas the library's indicator reads
		// them from XML attributes.
		radius = 4 * getResources().getDisplayMetrics().density;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.WHITE);
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
		inactivePaint.setColor(Color.WHITE);
	}

	/**
	 * Told by ViewFlow: the item at position of count items is shown.
	 */
	public void onSwitched(int position, int count) {
		boolean resize = count != this.count;
		this.position = position;
		this.count = count;
		if (resize) {
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * radius)
				+ getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(2 * radius + inactivePaint.getStrokeWidth()) + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0) {
			return;
		}
		float step = 3 * radius;
		float total = count * 2 * radius + (count - 1) * radius;
		float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft() + (innerWidth - total) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// The filled circle jumps to the shown item, whereas the library's indicator slides it
			// along as the view scrolls.
			canvas.drawCircle(x + i * step, y, radius, i == position ? activePaint : inactivePaint);
		}
	}
}
