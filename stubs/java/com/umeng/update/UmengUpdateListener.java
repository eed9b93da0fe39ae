/* Stand-in for the Umeng update SDK: told the result of an update check. */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus UmengUpdateAgent.NO_UPDATE in this stand-in
	 */
	void onUpdateReturned(int updateStatus);
}
