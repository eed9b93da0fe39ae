package cc.belnotia.easyqueue.wheel.widget.adapters;

import android.content.Context;

/**
 * 数组的每项一行，文字取 toString
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private T[] items;
	private int textSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getTextSize() {
		return textSize;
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
