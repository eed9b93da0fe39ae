/*
 * A callback pair that reports either a resulting Date or a failure that carries no detail.
 */
package cc.belnotia.easyqueue.utils;

import java.util.Date;

public interface TimeCallback {
	void success(Date time);
	void fail();
}
