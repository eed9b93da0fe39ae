/*
 * Receives a dish's new count whenever MenuList changes it, including the reset to 1.
 */
package cc.belnotia.easyqueue.view;

public interface PriceCallback {
	public void changeDishNum(int num);
}
