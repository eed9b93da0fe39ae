/*
 * Backs a wheel with an array, one row per element; text elements are returned as they are, others
 * through toString, and indices outside the array give null.
 */
package cc.belnotia.easyqueue.wheel.widget.adapters;

import android.content.Context;

/**
 * 数组的每项一行，文字取 toString
 */
public class ArrayWheelAdapter<T> extends WheelViewAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}
}
