/*
 * Receives the end of Anim's open and close slides.
 */
package cc.belnotia.easyqueue.anim;

/**
 * anim 委托
 */
public interface AnimEntrust {
	// 动画开始结束后的动作
	public void startAnimEnd(int toXValue);

	public void stopAnimEnd();

}
