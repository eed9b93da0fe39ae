package cc.belnotia.easyqueue.wheel.widget.adapters;

/**
 * 滚轮的数据：项数、每项文字和文字大小
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * index 超出范围时返回 null
	 */
	CharSequence getItemText(int index);

	/** 文字大小，单位 sp */
	int getTextSize();
}
