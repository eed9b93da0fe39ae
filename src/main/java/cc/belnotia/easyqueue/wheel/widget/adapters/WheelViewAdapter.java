/*
 * Base for wheel data: subclasses give the row count and text, and WheelView reads the text size,
 * default 24, on every measure and draw.
 */
package cc.belnotia.easyqueue.wheel.widget.adapters;

/**
 * 滚轮的数据：项数、每项文字和文字大小
 */
public abstract class WheelViewAdapter {
	private int textSize = 24;

	public abstract int getItemsCount();

	/**
	 * index 超出范围时返回 null
	 */
	public abstract CharSequence getItemText(int index);

	/** 文字大小，单位 sp */
	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
