package cc.belnotia.easyqueue.wheel.widget;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项改变后调用
	 * @param wheel 发生改变的滚轮
	 * @param oldValue 原来的位置
	 * @param newValue 新的位置
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
