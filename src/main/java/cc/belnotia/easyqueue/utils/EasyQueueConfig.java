/*
 * Holds the string constants shared with the server: a base address, endpoint paths and the
 * parameter names for each request, plus keys reused elsewhere, such as CHANNEL_ID and YUN_ID,
 * which EasyQueue also uses as SharedPreferences keys. All are public static final Strings, so
 * Java inlines them into the classes that use them, and a changed value takes effect only after
 * those classes are recompiled. Paths ending in "/" form a full path only with text appended, as
 * EasyQueue does with SECRET_REGISTER_URL and the device ID.
 */
package cc.belnotia.easyqueue.utils;

/**
* EasyQueue:EasyQueueConfig.java
* 
* @Description :EasyQueue配置信息
*/
public class EasyQueueConfig {
	//网站路径
	public static final String WEBSERVICE_URL="https://www.waitline.example";
	//登录
	public static final String LOGIN="login";//登录
	/**
	 * Like the other paths it starts with "/", and WEBSERVICE_URL has no trailing slash, so plain
	 * concatenation of the two gives a single separator.
	 */
	public static final String LOGIN_URL="/users/login";
	public static final String LOGIN_NAME="login_name";//用户登录名
	/**
	 * Same key string as REGISTER_PWD; both name the field "password".
	 */
	public static final String LOGIN_PWD="password";//用户登录密码
	//注册post
	public static final String REGISTER="register";//注册
	public static final String REGISTER_URL="/users/update";
	/**
	 * REGISTER_ID, QUEUE_USER_ID, FAVORITE_LIST_USER_ID and the other *_USER_ID fields all hold
	 * the same "user_id" string, so any of them produces the same request field.
	 */
	public static final String REGISTER_ID="user_id";//用户数据库id
	public static final String REGISTER_PHONE="phone";//用户注册手机号码
	public static final String REGISTER_PWD="password";//用户注册密码
	public static final String REGISTER_NICKNAME="nickname";//用户昵称
	public static final String REGISTER_EMAIL="email";//用户电子邮件
	/**
	 * EasyQueue.resumeUserId completes this path by appending the device ID directly, e.g. the ID
	 * abc gives /users/uuid/register/abc.
	 */
	public static final String SECRET_REGISTER_URL="/users/uuid/register/";//免登陆注册
	public static final String  DEVICE_TYPE="device_type";
	 /*
    获取用户信息
    */
    public static final String  USER_INFO_URL="/users/info";
    public static final String  QUEUE_USER_ID="user_id";
    /**
     * These two values are also the keys in the "push_info" preferences file used by
     * EasyQueue.getPushInfo and setPushInfo, so changing them leaves previously stored IDs
     * unreadable.
     */
    public static final String  CHANNEL_ID="channel_id";
    public static final String  YUN_ID="yun_id";
    //用户信息
    public static final String  GET_USER_INFO="user_info";
    /*
     * 商家类型
     */
    public static final String  MERCHANT_TYPE_URL="/merchants/type/list";
    /*
     * 商家列表信息
     */
    public static final String  MERCHANT_LIST_NEAR_INFO_URL="/merchants/list/near";//附近商家
    /**
     * lon and lat are also the column names and map keys DatabaseHelper uses for history rows.
     */
    public static final String  MERCHANT_LIST_NEAR_LON="lon";//x坐标  Float类型
    public static final String  MERCHANT_LIST_NEAR_LAT="lat";//y坐标  Float类型
    public static final String  MERCHANT_LIST_NEAR_BUSINESS="business";//商圈  String类型
    //sort : 输入整数参数，0(时间)；1(综合)；2(距离)；3(人气)；4(评论)；5(评分)；
    public static final String  MERCHANT_LIST_NEAR_SORT="sort";//排序  Integer类型
    public static final String  MERCHANT_LIST_NEAR_TYPE="food_type";//食物类型


   
    /**
     * min, max, limit and page are the same strings as the MERCHANT_SEARCH_* paging keys, so the
     * near list and search requests use identical paging field names.
     */
    public static final String  MERCHANT_LIST_NEAR_MIN="min";
    public static final String  MERCHANT_LIST_NEAR_MAX="max";
    public static final String  MERCHANT_LIST_NEAR_LIMIT="limit";
    public static final String  MERCHANT_LIST_NEAR_PAGE="page";//分页
    
    /**
     * Ends with "/", unlike MERCHANT_LIST_NEAR_INFO_URL, so it needs appended text to be a full
     * path.
     */
    public static final String  MERCHANT_LIST_INFO_URL="/merchants/list/";//全部商家
    public static final String  MERCHANT_LIST_INFO_PARAMETER="get_parameter";//1：价格 2：类型 3：叫号 4：图片 5：取餐 
    
    public static final String  FAVORITE_LIST_URL="/favorite/list/";
    public static final String  FAVORITE_LIST_USER_ID="user_id";
	
    public static final String BUSINDESS_LIST_URL="/business/list";
    
    /*
     * 添加收藏
     */
    public static final String ADD_FAVORITE_USER_ID="user_id";
    public static final String ADD_FAVORITE_MERCHANT_ID="merchant_id";
    public static final String ADD_FAVORITE_URL="/favorite/add";
    //取消收藏
    public static final String DELETE_FAVORITE_USER_ID="user_id";
    public static final String DELETE_FAVORITE_MERCHANT_ID="merchant_id";
    public static final String DELETE_FAVORITE_URL="/favorite/delete";
    
    
    /**
	 * 商家详细
	 */
	public static final String MERCHANT_INFO_URL="/merchants/detail/";
    /*queue start*/
	public static final String QUEUE_ADD_URL="/queue/add";//排队
    public static final String QUEUE_ADD_ID="user_id";//用户ID
    public static final String QUEUE_ADD_MERCHANT_ID="merchant_id";//商家ID
    public static final String QUEUE_ADD_NAME="user_name";//用户姓名
    public static final String QUEUE_ADD_PHONE="user_phone";//用户的电话号码
    public static final String QUEUE_ADD_COUNT="user_count";//用户数量
    public static final String QUEUE_ADD_TYPE="queue_type";//1为普通  2为VIP
    public static final String QUEUE_ADD_NOTICE="notice_remark";//等位提醒(可不填)
    public static final String QUEUE_ADD_SEAT="seat_remark";//座位偏好(可不填)
    
    
    //获取用户排队列表
    public static final String QUEUE_LIST_URL="/queue/list/user";
    //取消排号
    public static final String CANCEL_QUEUE_URL="/queue/cancel/";
    //查看排号
    public static final String QUEUE_DETAIL_URL="/queue/detail/";
    //排号刷新
    public static final String QUEUE_REFRESH_URL="/queue/refresh/";
    //等待上限
    public static final String QUEUE_WAITING_URL2="/queue/waiting";
    //等待上限
    public static final String QUEUE_WAITING_URL="/queue/waiting/";
    //用户排队状态 //1:已排队 2:已就餐 3:已过号
    public static final String QUEUE_STATE="queue_state";
    /*queue end*/
	
    /*order start*/
    //订单排序 入参：用户编号 merchant_id
    public static final String ORDER_DISH_URL="/food/order/add";
    /**
     * These repeat the user_id and merchant_id strings used by the queue, booking and favorite
     * requests.
     */
    public static final String ORDER_DISH_USER_ID="user_id";
    public static final String ORDER_DISH_MERCHANT_ID="merchant_id";
    //如果是排号：
    public static final String ORDER_DISH_QUEUE_ID="queue_id";
    //如果是预约：
    public static final String ORDER_DISH_BOOK_ID="book_id";
    
    /**
     * Same "user_phone" string as QUEUE_ADD_PHONE and BOOK_ADD_PHONE.
     */
    public static final String ORDER_DISH_USER_PHONE="user_phone";
    //食物id堆：   ---菜品
    public static final String ORDER_DISH_FOODS="foods";
    //食物Id
    public static final String ORDER_DISH_FOOD_ID="food_id";
    //食物购买数量
    public static final String ORDER_DISH_FOOD_COUNT="count";
    //食物单价
    public static final String ORDER_DISH_FOOD_PRICE="price";
    //总数量  总价
    public static final String ORDER_DISH_FOOD_COUNT_TOTAL="food_count";
    /**
     * Holds "price", the same string as ORDER_DISH_FOOD_PRICE, so the total and the unit price go
     * under the same key name.
     */
    public static final String ORDER_DISH_FOOD_PRICE_TOTAL="price";
    /*order end*/
    
    /**
     * 搜索类型热词
     */
    public static final String SEARCH_HOT_WORD="/merchants/search/word";
    
    /**
	 * 商家列表搜索
	 */
	public static final String MERCHANT_SEARCH_URL="/merchants/list/search";
	/**
	 * Search uses the same lon and lat key names as the near-list request.
	 */
	public static final String MERCHANT_SEARCH_KEY="key";//搜索关键字
	public static final String MERCHANT_SEARCH_LON="lon";//x坐标
	public static final String MERCHANT_SEARCH_LAT="lat";//y坐标
	public static final String MERCHANT_SEARCH_MIN="min";
    public static final String MERCHANT_SEARCH_MAX="max";
    public static final String MERCHANT_SEARCH_LIMIT="limit";
    public static final String MERCHANT_SEARCH_PAGE="page";//分页
    
    /**
	 * 预定接口
	 */
	public static final String BOOK_ADD_URL="/book/add";//预定添加
	/**
	 * user_id, user_name, user_phone, user_count and seat_remark are the same strings as the
	 * QUEUE_ADD_* keys; book_time, gender and remark appear only in booking.
	 */
	public static final String BOOK_ADD_MERCHANT_ID="merchant_id";//商家ID
	public static final String BOOK_ADD_ID="user_id";//用户ID
	public static final String BOOK_ADD_NAME="user_name";//用户姓名
	public static final String BOOK_ADD_PHONE="user_phone";//用户的电话号码
	public static final String BOOK_ADD_COUNT="user_count";//用户数量
	public static final String BOOK_ADD_TIME="book_time";//预定时间
	public static final String BOOK_ADD_GENDER="gender";
	public static final String BOOK_ADD_REMARK="remark";//备注(可不填)
	public static final String BOOK_ADD_SEAT="seat_remark";//座位偏好(可不填)
	

	
	//我的预定列表
	public static final String BOOK_LIST_URL="/book/list/user";
	/**
	 * Ends with "/", so it needs appended text to be a full path.
	 */
	public static final String BOOK_NOTICE_URL="/book/notice/user/";
	public static final String BOOK_USER_ID="user_id";//用户ID
	/**
	 * Same "book_id" string as ORDER_DISH_BOOK_ID.
	 */
	public static final String BOOK_ID="book_id";//预定ID
	public static final String BOOK_STATE="book_state";//预定状态 
	//用户取消预约：
	public static final String BOOK_CANCEL_URL="/book/cancel";
	
	//详情页面
	public static final String IS_COLLECT_URL="/merchants/detail/";
	//食物分类
	public static final String FOOD_TYPE_LIST_URL="/food/type/list/";
	//点菜页面
	public static final String MERCHANT_FOODLIST_URL="/food/list/";
	/**
	 * QUEUE_ID below holds the same "queue_id" string as ORDER_DISH_QUEUE_ID and
	 * EVALUATE_QUEUE_ID, and the DatabaseHelper queue tables name their column the same way.
	 */
	public static final String FOOD_QUEUE_LIST_URL="/food/order/queue/";
	public static final String QUEUE_ID="queue_id";
	//食物评论
	public static final String FOOD_REPLY_LIST_URL="/food/reply/list/";
	
	/**
	 * 商家评论接口
	 */
	//客户评价接口
	public static final String EVALUATE_REPLY_URL="/merchants/reply/add";//评价接口
	/**
	 * Most keys here repeat earlier ones: user_id, merchant_id, queue_id, foods and food_id.
	 */
	public static final String EVALUATE_SUER_ID="user_id";//用户ID
	public static final String EVALUATE_MERCHANT_ID="merchant_id";//商家ID
	public static final String EVALUATE_QUEUE_ID="queue_id";//排号ID
	public static final String EVALUATE_REPLY="reply";//评论
	public static final String EVALUATE_FOODS="foods";//食物数组
	public static final String EVALUATE_FOODS_ID="food_id";//食物ID
	public static final String EVALUATE_FOODS_STAR="star";//星级
	
	//取商家评论列表
	public static final String MERCHANT_COMMENDLIST_URL="/merchants/reply/list/";
	
	/**
	 * 商家注册页面
	 */
	public static final String MERCHANT_ADD_URL="/merchants/add";
	
	/**
	 * 添加收藏
	 */
	public static final String MERCHANT_ID="merchant_id";




}
