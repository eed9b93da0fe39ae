/* Stand-in for the AMap SDK: an overlay of items, each drawn as the marker at its point. MapView
 * calls onTap(int) for a tap on an item's marker. */
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus = null;

	/**
	 * @param defaultMarker drawn for every item, its bounds relative to the item's point
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that its bottom center is at (0,0), keeping its size (its
	 * current bounds, or its intrinsic size if it has none). Returns the marker.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		if (marker == null) {
			return null;
		}
		Rect b = marker.getBounds();
		int w = b.width() > 0 ? b.width() : Math.max(0, marker.getIntrinsicWidth());
		int h = b.height() > 0 ? b.height() : Math.max(0, marker.getIntrinsicHeight());
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/**
	 * Reads the items again: size() items from createItem(0..size()-1).
	 */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
		if (focus != null && !items.contains(focus)) {
			focus = null;
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * The item at index as read by the last populate().
	 */
	public final Item getItem(int index) {
		return items.get(index);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	/**
	 * A tap on the marker of the item at index. Returns true if handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || defaultMarker == null) {
			return;
		}
		Point p = new Point();
		for (Item item : new ArrayList<Item>(items)) {
			if (item == null || item.getPoint() == null) {
				continue;
			}
			mapView.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Index of the topmost item whose marker covers (x, y) in mapView's pixels, or -1.
	 */
	int hitItem(MapView mapView, float x, float y) {
		if (defaultMarker == null) {
			return -1;
		}
		Rect b = defaultMarker.getBounds();
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item == null || item.getPoint() == null) {
				continue;
			}
			mapView.toPixels(item.getPoint(), p);
			float dx = x - p.x;
			float dy = y - p.y;
			if (dx >= b.left && dx < b.right && dy >= b.top && dy < b.bottom) {
				return i;
			}
		}
		return -1;
	}
}
