/*
 * Receives the new count after each plus or minus click in ChangeScoreView.
 */
package cc.belnotia.easyqueue.view;

public interface ChangeCallback {
  void change(int num);
}
