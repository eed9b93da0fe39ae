package cc.belnotia.easyqueue.controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户数据
 */
public class UserController {

	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String ADDRESS = "address";
	private static final String RAW_LONGITUDE = "raw_longitude";
	private static final String RAW_LATITUDE = "raw_latitude";

	private static final String NAME = "name";

	private static final String PWD = "password";

	private static final String IS_LOGIN = "is_login";

	private static final String IS_GUIDE = "is_guide";

	/**
	 * Every setting in this class shares this one private preferences file, so each key name must
	 * stay unique within it.
	 */
	private static final String EASYQUEUE_INFO = "easyQueue_info";

	private static final String USER_ID = "user_id";

	/**
	 * Default for a missing name, password or user id, so these getters return an empty string
	 * rather than null.
	 */
	public static final String NULL_VALUE = "";

	public static boolean isShow;

	public int widthPixels;	//屏幕宽
	public int heightPixels; //屏幕 高
	
	public String user_id;
	public boolean isLogin;
	
	public static List<HashMap<String, String>> adViewInfo = new ArrayList<HashMap<String, String>>();

	// 用来判断关闭广告标签
	public static boolean isColse = false;

	public UserController() {
	}
	

	/** 
	 * @msg 此方法将用户名保存到默认的sharedPreference中，密码不保存
	 * @param user_name
	 * @param password
	 * @param cxt
	 */
	public void saveUserInfoInSharedPreference(String user_name, String password, Context cxt) {
		// 步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);

		// 步骤2：存值
		sp.edit().putString(NAME, user_name).commit();
		// commit() writes synchronously on the calling thread. The password is not kept in clear
		// text; a copy saved earlier is removed.
		sp.edit().remove(PWD).commit();

	}

	/**
	 * 从默认的sharedPreference中获取用户名，密码
	 * @param cxt
	 * @return
	 */
	public String[] getUserInfoFromSharedPreference(Context cxt) {
		// 步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);

		String user_name = sp.getString(NAME, NULL_VALUE);
		String password = sp.getString(PWD, NULL_VALUE);

		// Index 0 is the user name and index 1 the password; each is NULL_VALUE when nothing was
		// saved, and the password is no longer saved.
		String[] info = new String[] { user_name, password };

		return info;
	}
	
	/** 
	 * @msg
	 *      此方法将用户id保存到默认的sharedPreference中
	 * @param user_id
	 * @param cxt
	 */
	public void saveUserIdInSharedPreference(String user_id, Context cxt){
		//步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		
		//步骤2：存user_id值
		sp.edit().putString(USER_ID, user_id).commit();
		
	}
	/**
	 * @msg
	 *      从默认的sharedPreference中获取用户id
	 * @param cxt
	 * @return
	 */
	public String getUserIdInSharedPreference(Context cxt){
		//步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
				
		String user_id = sp.getString(USER_ID, NULL_VALUE);
		
		return user_id;
	}

	/**
	 * @msg
	 *      从默认的sharedPreference中获取是否是用户第一次登陆，用于引导界面
	 * @param cxt
	 * @return
	 */
	public boolean getIsGuideInSharedPreference(Context cxt){
		//步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
				
		// Reads false while the key has never been written.
		boolean isGuide = sp.getBoolean(IS_GUIDE, false);
		return isGuide;
	}
	
	/**
	 * @msg
	 *      存入是否是用户第一次登陆，用于引导界面
	 * @param cxt
	 * @param isGuide
	 */
	public void saveIsGuideInSharedPreference(Context cxt, boolean isGuide){
		//步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		//步骤2：存 引导状态
		sp.edit().putBoolean(IS_GUIDE, isGuide).commit();
	}
	
	/**
	 * 存储是否登陆
	 * @param b true已登录
	 * @param cxt
	 */
	public void saveLogin(boolean b, Context cxt){
		
		//步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		//步骤2：存 是否登录状态
		
		sp.edit().putBoolean(IS_LOGIN, b).commit();
	}
	
	/**
	 * 获取是否登陆
	 * @param cxt
	 * @return true已登录
	 */
	public boolean getLogin(Context cxt){
		//步骤1：获取sharedpreference
		SharedPreferences sp = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
				
		// Reads false until saveLogin(true, ...) has stored a value.
		boolean isLogIn = sp.getBoolean(IS_LOGIN, false);
		return isLogIn;
	}
	
	/**
	 * 修改保存地址名字
	 * @param address
	 * @param cxt
	 */
	public void saveAddress(String address,Context cxt){
		SharedPreferences sp=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		
		sp.edit().putString(ADDRESS, address).commit();
	}
	/**
	 * 获取保存地址名字
	 * @param cxt
	 * @return 保存的地址
	 */
	public String getAddress(Context cxt){
		SharedPreferences sp=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		
		// When no address was saved, this display text is returned instead of an empty string.
		String address=sp.getString(ADDRESS, "无法获取地址");
		return address;
	}
	/**
	 * 保存经度
	 * @param Longitude 经度
	 * @param cxt
	 */
	public void saveLongitude(String Longitude,Context cxt){
		SharedPreferences sp=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		
		sp.edit().putString(LONGITUDE, Longitude).commit();
	}
	
	/**
	 * 获取保存经度
	 * @param cxt
	 * @return 经度值
	 */
	public static String getLongitude(Context cxt){
		SharedPreferences shared=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		// Coordinates are stored as strings, and a missing value reads as "0.0", which looks the
		// same as a real zero coordinate.
		String longitude=shared.getString(LONGITUDE, "0.0");
		return longitude;
	}
	/**
	 *保存维度
	 * @param Latitude 维度
	 * @param cxt
	 */
	public void saveLatitude(String Latitude,Context cxt){
		SharedPreferences shared=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		shared.edit().putString(LATITUDE, Latitude).commit();
	}
	/**
	 *获取保存维度
	 * @param cxt
	 * @return 维度值
	 */
	public static String getLatitude(Context cxt){
		SharedPreferences shared=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		String latitude=shared.getString(LATITUDE,"0.0");
		return latitude;
	}
/**
 * 保存原始经度
 * @param Longitude
 * @param cxt
 */
	public void saveRawLongitude(String Longitude, Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		shared.edit().putString(RAW_LONGITUDE, Longitude).commit();
	}
	/**
	 * 获取原始经度
	 * @param cxt
	 * @return 原始经度 未四舍五入
	 */
	public String getRawLongitude(Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		// Raw values use their own keys, separate from LONGITUDE and LATITUDE, so both forms can
		// be stored side by side.
		String longitude = shared.getString(RAW_LONGITUDE, "0.0");
		return longitude;
	}
	/**
	 * 保存原始维度
	 * @param Latitude 
	 * @param cxt
	 */
	public void saveRawLatitude(String Latitude, Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		shared.edit().putString(RAW_LATITUDE, Latitude).commit();

	}
	/**
	 * 获取 原始维度
	 * @param cxt
	 * @return 原始维度 未四舍五入
	 */
	public String getRawLatitude(Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		String latitude = shared.getString(RAW_LATITUDE, "0.0");
		return latitude;
	}
	/**
	 * 存入是否选择高清
	 * @param isHd 是否选择高清
	 * @param cxt
	 */
	public void saveIsHd(boolean isHd, Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		// This key literal must match the one read in getIsHd.
		shared.edit().putBoolean("ishd", isHd).commit();
	}
	/**
	 * 获取是否选择高清
	 * @param cxt
	 * @return 是否选择高清
	 */
	public boolean getIsHd(Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		// Defaults to true, unlike the other flags, so HD counts as chosen until false has been
		// saved.
		return shared.getBoolean("ishd", true);
	}
/**
 * 存入是否 用户 已经停止要排队的反馈
 * @param isStopQueueNotice
 * @param cxt
 */
	public static void saveIsStopQueueNotice(boolean isStopQueueNotice,Context cxt){
		SharedPreferences shared=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		// This key literal must match the one read in getIsStopQueueNotice.
		shared.edit().putBoolean("isStopQueueNotice", isStopQueueNotice).commit();
	}
	/**
	 * 获取是否用户已经停止要排队
	 * @param cxt
	 * @return 是否已经停止要排队
	 */
	public static boolean getIsStopQueueNotice(Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		// Defaults to false, so queue notices stay on until the user stops them.
		return shared.getBoolean("isStopQueueNotice", false);
	}
	/**
	 * 存入用户是否已经 停止 预定反馈
	 * @param isStopBookNotice
	 * @param cxt
	 */
	public static void saveIsStopBookNotice(boolean isStopBookNotice,Context cxt){
		SharedPreferences shared=cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		shared.edit().putBoolean("isStopBookNotice", isStopBookNotice).commit();
	}
	/**
	 * 获取是否用户已经停止要预订反馈
	 * @param cxt
	 * @return 是否用户已经停止要预订反馈
	 */
	public static boolean getIsStopBookNotice(Context cxt) {
		SharedPreferences shared = cxt.getSharedPreferences(EASYQUEUE_INFO, Context.MODE_PRIVATE);
		return shared.getBoolean("isStopBookNotice", false);
	}
	
}
