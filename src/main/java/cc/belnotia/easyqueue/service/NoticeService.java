/*
 * Runs the queue and booking notice polling in the background through one NoticeServiceManage
 * created when the service is created. Later start requests only restart location updates.
 */
package cc.belnotia.easyqueue.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class NoticeService extends Service{
	private NoticeServiceManage mEasyServiceManage;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	@Override  
    public void onCreate() {  
        super.onCreate();
        mEasyServiceManage = new NoticeServiceManage(this);
        // The polling timers start once per service instance; each start request only restarts
        // location.
        mEasyServiceManage.startQueueService();
        mEasyServiceManage.StartBookService();
    }  
	
	@Override  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);
        Log.i("service", "onStart");
        mEasyServiceManage.StartLocationService();
    }  
	
	@Override  
    public void onDestroy() {  
        super.onDestroy();
        Log.i("service", "onDestory");
    }  
}
