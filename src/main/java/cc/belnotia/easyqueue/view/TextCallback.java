/*
 * Callback that passes on a text together with an int array.
 */
package cc.belnotia.easyqueue.view;

public interface TextCallback {
	public void setText(String text1,int result[]);
}
