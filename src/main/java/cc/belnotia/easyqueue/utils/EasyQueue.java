/*
 * Groups app-wide helpers. A lazily created single instance holds a cover snapshot bitmap and
 * date-formatting state, while static methods read manifest meta-data, keep push IDs in the
 * "push_info" preferences file and check connectivity. prepare and onFling work as a pair: the
 * target view is drawn into sCoverBitmap, then the next activity starts without a transition
 * animation. resumeUserId appends the device ID from DeviceInfo to the register path and hands the
 * request to HttpEntrust.
 */
package cc.belnotia.easyqueue.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import cc.belnotia.easyqueue.http.HttpCallBack;
import cc.belnotia.easyqueue.http.HttpEntrust;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EasyQueue {
	private static EasyQueue easyQueue = null;
	public Bitmap sCoverBitmap = null;
	public static final int SHORT_SHOW = 1;
	public static final int LONG_SHOW = 2;
	private SimpleDateFormat formatter;
	private String dateStr = "yyyy/MM/dd*HH:mm:ss";
	
	/*
	 * Empty constructor
	 */
	private EasyQueue(){}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards, so sCoverBitmap
	 * is shared by every caller.
	 */
	public static EasyQueue getInstance() {
		if (easyQueue == null) {
			easyQueue = new EasyQueue();
		}
		return easyQueue;
	}
	
    /**
     * Returns null if either argument is null, the package is not found, the app has no meta-data,
     * or the key is absent.
     */
    public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }
	
	 public static String[] getPushInfo(Context context) {

	        // Returns {channel_id, yun_id} from the same file setPushInfo writes, with "" for a
	        // value never saved.
	        SharedPreferences sp = context.getSharedPreferences("push_info",
	                Context.MODE_PRIVATE);
	        //取出数据
	        String[] strs = {sp.getString(EasyQueueConfig.CHANNEL_ID, ""),sp.getString(EasyQueueConfig.YUN_ID, "")};
	        return strs;
	 }

	 public static void setPushInfo(Context context,String channel_id,String yun_id) {
	        /*
	         * 新建或打开preference
	         */
		 	System.out.println("channel_id:"+channel_id);
		 	System.out.println("yun_id:"+yun_id);
	        SharedPreferences sp = context.getSharedPreferences("push_info",
	                Context.MODE_PRIVATE);
	        //存储数据方法
	        sp.edit().putString(EasyQueueConfig.CHANNEL_ID,channel_id ).commit();
	        sp.edit().putString(EasyQueueConfig.YUN_ID,yun_id ).commit();

	    }

	 
	
	/**
	 * 页面去除标题
	 * @param ctx
	 */
	public void noTitleAndFullScreen(Activity ctx)
	{
		ctx.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	/**
	 * toast 提示
	 *  context,Toast.LENGTH_SHORT
	 */
	public  void toastShow(String s,Context context,int model)
	{
		// Any model other than SHORT_SHOW or LONG_SHOW leaves 0, which is the value of
		// Toast.LENGTH_SHORT, so it shows a short toast.
		int _model=0;
		if(model==SHORT_SHOW)
			_model=Toast.LENGTH_SHORT;
		else if(model==LONG_SHOW)
			_model=Toast.LENGTH_LONG;
		Toast.makeText(context,s, _model).show();
	}

	/** 
	 *检测网络 
	 */  
	public static boolean CheckNetwork(Context context) {    
	    boolean flag = false;    
	    ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
	    cManager.getActiveNetworkInfo();  
	    // No active network gives false; otherwise the result is that network's isAvailable().
	    if (cManager.getActiveNetworkInfo() != null) {         
	        flag = cManager.getActiveNetworkInfo().isAvailable();    
	    }     
	    return flag;
	}  
	
	public void prepare(Activity activity,int id)
	{   
		try {
			// The old snapshot is recycled before a new one replaces it. If createBitmap then
			// throws, for example on a view with zero width or height, sCoverBitmap keeps pointing
			// at the recycled bitmap.
			if (sCoverBitmap != null && !sCoverBitmap.isRecycled()) {
				sCoverBitmap.recycle();
			}   
			sCoverBitmap = Bitmap.createBitmap(activity.findViewById(id).getWidth(), activity.findViewById(id).getHeight(),Bitmap.Config.ARGB_8888);   
			Canvas sCanvas = new Canvas(sCoverBitmap);      
			activity.findViewById(id).draw(sCanvas);   
	    }catch (Exception e) { 

		}
		
    }
	@SuppressLint("NewApi")
	public void onFling(int id,Activity ctx,Intent intent){    
    	try{
        	// The snapshot is taken before startActivityForResult (request code 0), and
        	// overridePendingTransition(0, 0) removes the switch animation; any exception silently
        	// skips the remaining steps.
        	prepare(ctx,id);
        	ctx.startActivityForResult(intent, 0);
            ctx.overridePendingTransition(0, 0);
    	}
    	catch(Exception e){

    	}

    	        
    }
	public String[] getSystemDateAndTime(){
		String[] date_time_split= {"",""};
		// The '*' in the pattern is what split("\\*") cuts on, giving a yyyy/MM/dd part and an
		// HH:mm:ss part; the pattern must not contain another '*'.
		dateStr = "yyyy/MM/dd*HH:mm:ss";
		formatter = new SimpleDateFormat(dateStr);
		String date_time = formatter.format(new Date());
		date_time_split[0] = date_time.split("\\*")[0];
		date_time_split[1] = date_time.split("\\*")[1];
		return date_time_split;
	}
	/**
	 * 返回系统时间
	 * @return
	 */
	public String getSystemTime(){
	
		// Each time method resets dateStr and formatter before use, so values left by earlier
		// calls never affect the result.
		dateStr = "HH:mm:ss";
		formatter=new SimpleDateFormat(dateStr);
		return formatter.format(new Date());
	}	
	public String getSystemDate(){
		dateStr = "yyyy/MM/dd";	
		formatter=new SimpleDateFormat(dateStr);
		return formatter.format(new Date());
	}
	/**
	 * 进入登录界面 执行注册并恢复id
	 */
    public void resumeUserId(Context context,Handler handler,HttpEntrust mHttpEntrust){
		//初始化用户设备
		DeviceInfo m_deviceInfo = new DeviceInfo(context);
		// The device ID is appended right after the trailing slash of SECRET_REGISTER_URL; a null
		// ID becomes the text "null" in the path.
		String m_deviceId = m_deviceInfo.getDeviceId();
		//更新用户设备id
		String url = EasyQueueConfig.SECRET_REGISTER_URL+m_deviceId;
		mHttpEntrust.doGetToObject(url,handler);
		
    }
    /**
	 * 进入登录界面 执行注册并恢复id
	 */
    public void resumeUserId(Context context,HttpCallBack callback,HttpEntrust mHttpEntrust){
		//初始化用户设备
		DeviceInfo m_deviceInfo = new DeviceInfo(context);
		String m_deviceId = m_deviceInfo.getDeviceId();
		//更新用户设备id
		String url = EasyQueueConfig.SECRET_REGISTER_URL+m_deviceId;
		// Same path as the Handler overload; only the target passed to doGetToObject differs.
		mHttpEntrust.doGetToObject(url,callback);
		
    }
	
}
