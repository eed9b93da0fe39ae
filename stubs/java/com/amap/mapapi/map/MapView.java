/* Stand-in for the AMap SDK: a plain map view with no tiles. It draws a plain background, then
 * its overlays, and places child views added with MapView.LayoutParams at their GeoPoint. Points
 * are projected linearly around the controller's center: 256 * 2^zoom pixels per 360 degrees,
 * for latitude and longitude alike. A tap (touch down and up with no move) on an item's marker
 * calls that ItemizedOverlay's onTap(int); a tap elsewhere calls onTap(GeoPoint, MapView) of the
 * overlays, topmost first, until one returns true. */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int BACKGROUND = Color.rgb(242, 239, 233);

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean tapping = false;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The overlays, drawn in list order (the last on top).
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** This stand-in shows no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * The pixel (in this view) where point is drawn; fills out, or a new Point if out is null.
	 */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = controller.getCenter();
		double scale = pixelsPerDegree();
		double dx = (point.getLongitudeE6() - (double) center.getLongitudeE6()) / 1E6 * scale;
		double dy = (point.getLatitudeE6() - (double) center.getLatitudeE6()) / 1E6 * scale;
		out.x = (int) Math.round(getWidth() / 2.0 + dx);
		out.y = (int) Math.round(getHeight() / 2.0 - dy);
		return out;
	}

	/**
	 * The point drawn at pixel (x, y) of this view.
	 */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = controller.getCenter();
		double scale = pixelsPerDegree();
		double lon = center.getLongitudeE6() + (x - getWidth() / 2.0) / scale * 1E6;
		double lat = center.getLatitudeE6() - (y - getHeight() / 2.0) / scale * 1E6;
		return new GeoPoint((int) Math.round(lat), (int) Math.round(lon));
	}

	private double pixelsPerDegree() {
		return 256.0 * Math.pow(2, controller.getZoom()) / 360.0;
	}

	/** Called by the controller when the center or zoom changed. */
	void onMapMoved() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point anchor = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.point != null) {
				toPixels(lp.point, anchor);
			} else {
				anchor.set(0, 0);
			}
			int left;
			switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				left = anchor.x - w / 2;
				break;
			case Gravity.RIGHT:
				left = anchor.x - w;
				break;
			default:
				left = anchor.x;
				break;
			}
			int top;
			switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				top = anchor.y - h / 2;
				break;
			case Gravity.BOTTOM:
				top = anchor.y - h;
				break;
			default:
				top = anchor.y;
				break;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		// A drag only cancels the tap: the map does not pan in this stub, unlike the AMap SDK's
		// MapView, which follows the finger.
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				tapping = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping) {
				tapping = false;
				tap(event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			return true;
		default:
			return true;
		}
	}

	private void tap(float x, float y) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			Overlay overlay = list.get(i);
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
				int index = itemized.hitItem(this, x, y);
				if (index >= 0) {
					itemized.onTap(index);
					invalidate();
					return;
				}
			}
		}
		GeoPoint point = fromPixels(Math.round(x), Math.round(y));
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).onTap(point, this)) {
				break;
			}
		}
		invalidate();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(getContext(), attrs);
		return new LayoutParams(p.width, p.height, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, Gravity.TOP | Gravity.LEFT);
	}

	/**
	 * Places a child view at a point of the map.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** Where the child goes; null means the view's top left corner. */
		public GeoPoint point;
		/** How the child sits on its point, as Gravity bits (e.g. 51 = TOP|LEFT, 81 = BOTTOM|CENTER_HORIZONTAL). */
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
