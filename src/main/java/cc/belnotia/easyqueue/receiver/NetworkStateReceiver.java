/*
 * On every broadcast it receives, it asks EasyQueue.CheckNetwork for connectivity. When there is
 * none, it shows the network_error string as a long toast; otherwise it only logs.
 */
package cc.belnotia.easyqueue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.utils.EasyQueue;

public class NetworkStateReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("receiver", "NetworkStateReceiver");
		boolean isNetWork =EasyQueue.CheckNetwork(context);
		if (isNetWork==false) {
			Log.e("network", "网络连接错误");
			EasyQueue.getInstance().toastShow(context.getResources().getString(R.string.network_error), context,
					EasyQueue.LONG_SHOW);
		}
	}

}
