/*
 * Reads screen size and the telephony device ID through a Context that the constructor stores in a
 * static field shared by all instances.
 */
package cc.belnotia.easyqueue.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public class DeviceInfo {
	private static Context m_context = null;
	private TelephonyManager m_telephonyManager;
	private static int m_width = 0;
	private static int m_height = 0;
	
	public DeviceInfo(Context context)
	{
		m_context = context;
	}
	// 取得屏幕的宽，高
	public static int[] getScreenInfo()
	{
		// Static, so it works only after some DeviceInfo has been constructed; returns {width,
		// height} in pixels.
		m_width = 	((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		m_height = 	((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		int[] screenInfo = {m_width,m_height};
		return screenInfo;
	}
	
	
	// 取得设备ID
	public String getDeviceId()
	{

		
		m_telephonyManager = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
		return  m_telephonyManager.getDeviceId();	
	}
}
