/*
 * Backs a wheel with every integer from minValue through maxValue, row i showing minValue + i in
 * decimal; no list of values is stored.
 */
package cc.belnotia.easyqueue.wheel.widget.adapters;

import android.content.Context;

/**
 * 从 minValue 到 maxValue（含）的连续数字
 */
public class NumericWheelAdapter extends WheelViewAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 10..15 gives six rows.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Position 0 is minValue: for 3..4, index 1 gives "4".
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}
}
