/*
 * Turns positional form values into request parameter maps, and turns server JSON replies into
 * lists of string maps. Each getPostContentFor… method fixes an ordered key array and hands it,
 * with the caller's values, to getPostContent, which pairs them by index; the queue and booking
 * variants then add push details from EasyQueue. Each parser walks a JSON array or object and
 * copies chosen fields into one HashMap per row, under the string constants declared at the top.
 * Where a row carries a time object, its nested "$date" value goes through
 * ValidationHelper.convert. The parsers differ on failure: some keep the rows read so far, some
 * return null. getOrderList leaves its running total in the static price_count, where it stays
 * until the next call.
 */
package cc.belnotia.easyqueue.controller;

import android.content.Context;
import android.util.Log;

import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there is no per-instance state; price_count is the only non-final
 * field.
 */
public class DataController {
	/**
	 * 接口发送给用户的请求数据与返回数据说明
	 *
	 */

	public static final String[] seat_room = { "\t只订大厅", "\t只订包房", "\t大厅优先", "\t包房优先" };

	/**
	 * seat_environment and seat_room above are lookup tables indexed by the second and first
	 * numbers of a seat remark in subGroupStr_seatRemark. An entry's position is the number found
	 * in the reply, so reordering or removing entries changes the text shown for existing
	 * bookings, and an index past the end throws inside the parser. Each entry starts with a tab,
	 * which is kept in the output.
	 */
	public static final String[] seat_environment = { "\t无特殊要求", "\t非吸烟区", "\t吸烟区" };

	/*发送给商家的接口返回数据说明：*/
	//商家列表请求字段说明
	//商家详细信息请求字段说明
	public static final String DATA_ADDRESS = "address";
	/**
	 * JSON keys read from merchant rows by getMerchantInfoData and getMerchantDetailsData. Several
	 * share a string with constants in other groups, such as "id" or "merchant_name", so editing
	 * one value changes only the places that use that particular constant.
	 */
	public static final String DATA_AVE_CONSUME = "ave_consume";
	public static final String DATA_LON = "lon";
	public static final String DATA_LAT = "lat";
	public static final String DATA_MERCHANT_TYPE = "merchant_type";
	public static final String DATA_NUM = "num";
	public static final String DATA_MERCHANT_NAME = "merchant_name";
	public static final String DATA_ID = "id";
	public static final String DATA_SCORE = "score";
	public static final String DATA_PICTURE_PATH = "picture_path";//商家图片
	public static final String DATA_TOTAL = "total";
	public static final String DATA_WAITING_TIME = "waiting_time";
	public static final String DATA_CURRENT_NUM = "current_num";
	public static final String DATA_TYPE = "type";
	public static final String DATA_CALL_NUM = "call_num";

	//商家图片字段
	public static final String DATA_IMAGE_LARGE = "image_large";
	/**
	 * The value is the exact field name read for the merchant picture in getMerchantInfoData and
	 * getCateInfoData. Its spelling must match the reply's key, and whatever it finds is stored
	 * under picture_path, not under this name.
	 */
	public static final String DATA_IMAGE_MEDIUM = "image_meduim";
	public static final String DATA_IMAGE_SMALL = "image_small";

	//商家类别请求字段说明
	public static final String CATE_INFO_ID = "id";
	/**
	 * Keys for the category list: getCateInfoData reads and writes rows with these, so its
	 * returned maps use them directly. getPostContentForCate and getPostContentForSearch reuse the
	 * lat and lon ones as request keys, and getPostContentForCate also reuses food_type.
	 */
	public static final String CATE_INFO_MERCHANT_NAME = "merchant_name";
	public static final String CATE_INFO_ADDRESS = "address";
	public static final String CATE_INFO_DISTANCE = "distance";
	public static final String CATE_INFO_AVE_CONSUME = "ave_consume";
	public static final String CATE_INFO_MAX_DISTANCE = "max_distance";
	public static final String CATE_INFO_LAT = "lat";
	public static final String CATE_INFO_LON = "lon";
	public static final String CATE_INFO_FOOD_TYPE = "food_type";
	public static final String CATE_INFO_MERCHANT_TYPE = "merchant_type";
	public static final String CATE_INFO_PICTURE_PATH = "picture_path";
	public static final String CATE_INFO_SCORE = "score";
	public static final String CATE_INFO_NUM = "num";
	public static final String CATE_INFO_TOTAL = "total";
	public static final String CATE_INFO_ADD_TIME = "add_time";
	/**
	 * "$date" names the field inside each time object. DATA_TIME_TAMP, the BOOK_LIST_*_TEMP keys
	 * and the BOOK_NOTICE_*_DATE keys below carry the same string, so any of them reads the same
	 * nested value.
	 */
	public static final String CATE_INFO_ADD_TIME_DATE = "$date";
	public static final String CATE_INFO_DATA = "data";

	//排队号码时候返回的数据类型
	public static final String DATA_QUEUE_ID = "id";
	/**
	 * Keys of the "data" object returned after taking a queue number; getQueueAddBackInfo reads
	 * them and copies them under the same names.
	 */
	public static final String DATA_QUEUE_NUM = "queue_num";
	public static final String DATA_QUEUE_MERCHANT_NAME = "merchant_name";

	/*************************************************************************************************/
	public static final String DATA_SECRET_REGISTER_ID = "id";
	/**
	 * DATA_DATA names the array or object that wraps the rows in most replies; the id key just
	 * above is the one getSecretRegisterInfo reads.
	 */
	public static final String DATA_DATA = "data";
	public static final String DATA_TIME_TAMP = "$date";
	public static final String DATA_ADD_TIME = "add_time";

	//商家信息定义
	public static final String MERCHANT_ID = "merchant_id";
	/**
	 * Keys for dish rows, which getMerchantFoodList reads and writes back unchanged.
	 * MERCHANT_FOOD_DISH_COUNT is never read from JSON: it is set to "0" there and later read by
	 * createJsonArray as the chosen quantity.
	 */
	public static final String MERCHANT_FOOD_ID = "id";
	public static final String MERCHANT_FOOD_NAME = "food_name";
	public static final String MERCHANT_FOOD_PRICE = "price";
	public static final String MERCHANT_FOOD_STAR = "star";
	public static final String MERCHANT_FOOD_PICTURE_PATH = "picture_path";
	public static final String MERCHANT_FOOD_ADD_TIME = "add_time";
	public static final String MERCHANT_FOOD_DISH_COUNT = "dish_count";
	public static final String MERCHANT_FOOD_TYPE_ID = "food_type_id";
	public static final String MERCHANT_FOOD_MERCHANT_ID = "merchant_id";

	/**
	 * The only key besides id and merchant_id that getFoodTypeList reads for each dish category.
	 */
	public static final String DISH_TYPE_NAME = "type_name";

	/**
	 * Keys read from each review row by getMerchantCommendList. reply_time is an object whose
	 * "$date" field is converted; the rest are copied as plain strings.
	 */
	public static final String MERCHANT_COMMEND_ID = "id";
	public static final String MERCHANT_COMMEND_STAR = "star";
	public static final String MERCHANT_COMMEND_REPLY_TIME = "reply_time";
	public static final String MERCHANT_COMMEND_REPLY = "reply";
	public static final String MERCHANT_COMMEND_USER_NAME = "user_name";
	public static final String MERCHANT_COMMEND_USER_ID = "user_id";
	public static final String MERCHANT_COMMEND_MERCHANT_ID = "merchant_id";

	//我的预订列表
	public static final String BOOK_LIST_ID = "id";
	/**
	 * Keys of a booking row in getMyTicketBookData. The seat_remark string, shared by
	 * BOOK_LIST_SEAT and SEAT_REMARK, holds a raw remark that the method rewrites to readable text
	 * before storing it.
	 */
	public static final String BOOK_LIST_ADD_TIME = "add_time";
	public static final String BOOK_LIST_ADD_TIME_TEMP = "$date";
	public static final String BOOK_LIST_BOOK_STATE = "book_state";
	public static final String BOOK_LIST_BOOK_TIME = "book_time";
	public static final String BOOK_LIST_BOOK_TIME_TEMP = "$date";
	public static final String BOOK_LIST_GENDER = "gender";
	public static final String BOOK_LIST_IS_UPDATE = "is_update";
	public static final String BOOK_LIST_MERCHANT_ADDRESS = "merchant_address";
	public static final String BOOK_LIST_MERCHANT_ID = "merchant_id";
	public static final String BOOK_LIST_MERCHANT_NAME = "merchant_name";
	public static final String BOOK_LIST_REMARK = "remark";
	public static final String BOOK_LIST_SEAT = "seat_remark";
	public static final String BOOK_LIST_USER_COUNT = "user_count";
	public static final String BOOK_LIST_USER_NAME = "user_name";
	public static final String BOOK_LIST_USER_PHONE = "user_phone";

	/*******************************************************************************************************************/
	//通知提醒页面
	public static final String BOOK_NOTICE_UPDATE_TIME = "update_time";
	/**
	 * Keys for booking notices read by getBookNoticeInfo. update_time, reason and one book_time
	 * sit inside the sure_info object, while the other book_time sits on the row itself.
	 * BOOK_NOTICE_UPDATE_BOOK_TIME and BOOK_NOTICE_BOOK_TIME hold the same string, so the object
	 * they are read from decides their meaning.
	 */
	public static final String BOOK_NOTICE_UPDATE_BOOK_TIME = "book_time";
	public static final String BOOK_NOTICE_ID = "id";
	public static final String BOOK_NOTICE_ADD_TIME = "add_time";
	public static final String BOOK_NOTICE_IS_UPDATE = "is_update";
	public static final String BOOK_NOTICE_REASON = "reason";
	public static final String BOOK_NOTICE_BOOK_TIME = "book_time";
	public static final String BOOK_NOTICE_REMARK = "remark";
	public static final String BOOK_NOTICE_GENDER = "gender";
	public static final String BOOK_NOTICE_USER_NAME = "user_name";
	public static final String BOOK_NOTICE_BOOK_STATE = "book_state";
	public static final String BOOK_NOTICE_NUM = "num";
	public static final String BOOK_NOTICE_USER_COUNT = "user_count";
	public static final String BOOK_NOTICE_USER_PHONE = "user_phone";
	public static final String BOOK_NOTICE_MERCHANT_ID = "merchant_id";
	public static final String BOOK_NOTICE_SURE_INFO = "sure_info";
	public static final String BOOK_NOTICE_MERCHANT_NAME = "merchant_name";
	public static final String BOOK_NOTICE_USER_ID = "user_id";
	public static final String BOOK_NOTICE_BOOK_TIME_DATE = "$date";
	public static final String BOOK_NOTICE_ADD_TIME_DATE = "$date";
	public static final String BOOK_NOTICE_UPDATE_TIME_DATE = "$date";
	public static final String BOOK_NOTICE_UPDATE_BOOK_TIME_DATE = "$date";
	//新通知状态
	public static final String BOOK_STATE_NEED_CONFIRM = "1";//需要确认
	/**
	 * getBookNoticeInfo compares these four with equals against the book_state and is_update
	 * strings. BOOK_STATE_NEED_CONFIRM and BOOK_INFO_UPDATE share the value "1" but are tested
	 * against different fields.
	 */
	public static final String BOOK_STATE_NEED_SURE = "2";//需要终确认
	public static final String BOOK_INFO_NO_UPDATE = "0";//没有更新，已确认
	public static final String BOOK_INFO_UPDATE = "1";//已更新，未确认
	//修改我的预点NoticeRemark
	public static final String NOTICE_REMARK = "notice_remark";
	/**
	 * Request and row keys shared by the queue and booking forms and by the parsers for the user's
	 * queue and booking lists.
	 */
	public static final String SEAT_REMARK = "seat_remark";
	public static final String USER_COUNT = "user_count";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_PHONE = "user_phone";
	/********************************************************************************************************************/

	/*******************************************************************************************************************/
	public static final String ORDER_BOOK_ID = "book_id";
	public static final String EVALUATE_BOOK_ID = "book_id";
	public static final String ORDER_ID = "id";
	public static final String EVALUATE_ID = "id";
	public static final String ORDER_TIME = "add_time";
	public static final String EVALUATE_TIME = "add_time";
	public static final String ORDER_QUEUE_ID = "queue_id";
	public static final String EVALUATE_QUEUE_ID = "queue_id";
	public static final String QUEUE_NUM = "queue_num";
	public static final String QUEUE_STATE = "queue_state";
	public static final String QUEUE_TYPE = "queue_type";
	public static final String ORDER_SUER_ID = "user_id";
	public static final String EVALUATE_SUER_ID = "user_id";
	public static final String ORDER_FOODS = "foods";
	public static final String EVALUATE_FOODS_ID = "food_id";
	public static final String ORDER_FOODS_ID = "food_id";
	public static final String ORDER_FOODS_NAME = "food_name";
	public static final String ORDER_FOODS_PRICE = "price";
	public static final String ORDER_FOODS_PICTURE = "picture_path";
	public static final String ORDER_FOODS_COUNT = "count";
	public static final String EVALUATE_FOODS_COUNT = "count";
	public static final String EVALUATE_FOOD_COUNT = "food_count";
	public static final String EVALUATE_FOODS_FRICE = "price";
	public static final String EVALUATE_MERCHANT_ID = "merchant_id";
	public static final String ORDER_MERCHANT_ID = "merchant_id";
	public static final String IS_ORDER_DISH = "has_food";
	public static final String ORDER_IS_REGISTER = "is_register_user";
	public static final String EVALUATE_IS_REGISTER = "is_register_user";
	public static final String IS_EVALUATE = "has_reply";
	public static final String ORDER_STAR = "star";
	public static final String ORDER_USER_PHONE = "user_phone";
	public static final String EVALUATE_USER_PHONE = "user_phone";

	//营业时间
	public static final String OPEN_QUEUE_START = "open_queue_start";
	/**
	 * The three merchant parsers read these opening-hour keys with optString and an empty default,
	 * so a row without them still parses and gets "" for each.
	 */
	public static final String OPEN_QUEUE_END = "open_queue_end";
	public static final String OPEN_BOOK_START = "open_book_start";
	public static final String OPEN_BOOK_END = "open_book_end";

	/*******************************************************************************************************************/

	//数据处理的方法
	public static HashMap<String, String> getPostContent(String[] post_content, String[] post_key) {
		// Pairs post_key[i] with post_content[i] in a new map, so values must come in the same
		// order as the keys. If the two arrays differ in length, nothing is paired and an empty
		// map comes back with no error. Example: keys {"login_name","password"} with values
		// {"u1","p1"} give {login_name=u1, password=p1}; the same keys with three values give {}.
		// A repeated key keeps the later value, and a null array throws NullPointerException.
		HashMap<String, String> _map = new HashMap<String, String>();
		int len = post_key.length;
		if (len == post_content.length) {
			for (int i = 0; i < len; i++) {
				_map.put(post_key[i], post_content[i]);
			}
		}
		return _map;
	}

	/**
	 * 注册
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForRegister(String[] post_content) {
		// The five values must arrive in this order: email, password, nickname, user_id, phone.
		// Any other count yields an empty map through getPostContent.
		HashMap<String, String> map = new HashMap<String, String>();
		String[] post_key =
				{ "email", "password", "nickname", "user_id", "phone" };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 登录
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForLogin(String[] post_content) {
		// Expects exactly two values, the login name first and the password second.
		HashMap<String, String> map = new HashMap<String, String>();
		String[] post_key = { "login_name", "password" };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 收藏
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForFavorite(String[] post_content) {
		// Values come in the order user_id, merchant_id. getPostContentForCancelFavorite uses the
		// same keys in the same order, so both build identical maps from identical input.
		HashMap<String, String> map = new HashMap<String, String>();
		String[] post_key = { DataController.USER_ID, DataController.MERCHANT_ID };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 商家确认预订单
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForConfirmBook(String[] post_content) {
		// Values come in the order merchant_id, then book_id (ORDER_BOOK_ID).
		HashMap<String, String> map = new HashMap<String, String>();
		String[] post_key = {
				MERCHANT_ID, ORDER_BOOK_ID//商家ID,预订ID
		};
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 取消收藏
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForCancelFavorite(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Same key order as getPostContentForFavorite: user_id, merchant_id.
		String[] post_key = { DataController.USER_ID, DataController.MERCHANT_ID };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 排号
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForGetNum(Context context, String[] post_content) {
		// Eight values are expected, in this order: user_phone, user_id, merchant_id, queue_type,
		// user_name, notice_remark, seat_remark, user_count. The trailing comma in the key array
		// adds no element. The push fields are added after the pairing step, so they are present
		// even when a wrong count leaves the paired part empty.
		HashMap<String, String> map = new HashMap<String, String>();
		String[] post_key = { DataController.USER_PHONE, DataController.USER_ID, DataController.MERCHANT_ID,
							  DataController.QUEUE_TYPE, DataController.USER_NAME, DataController.NOTICE_REMARK, DataController.SEAT_REMARK,
							  DataController.USER_COUNT, };
		map.putAll(getPostContent(post_content, post_key));
		// getPushInfo must return at least two entries: index 0 goes out as channel_id and index 1
		// as yun_id, and a shorter array throws ArrayIndexOutOfBoundsException. device_type is the
		// fixed string "3" in both the queue and booking requests.
		String[] str = EasyQueue.getPushInfo(context);//获取推送信息
		map.put("channel_id", str[0]);
		map.put("yun_id", str[1]);
		map.put("device_type", "3");
		return map;
	}

	/**
	 * 预订
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForReserve(Context context, String[] post_content) {
		// Eight values are expected, in this order: user_phone, user_id, user_name, merchant_id,
		// gender, user_count, book_time, seat_remark. As in getPostContentForGetNum, channel_id,
		// yun_id and device_type are appended afterwards from the push info.
		HashMap<String, String> map = new HashMap<String, String>();
		String[] post_key = { DataController.USER_PHONE, DataController.USER_ID, DataController.USER_NAME,
							  DataController.MERCHANT_ID, DataController.BOOK_LIST_GENDER, DataController.USER_COUNT, DataController.BOOK_LIST_BOOK_TIME,
							  DataController.SEAT_REMARK };
		map.putAll(getPostContent(post_content, post_key));
		String[] str = EasyQueue.getPushInfo(context);//获取推送信息
		map.put("channel_id", str[0]);
		map.put("yun_id", str[1]);
		map.put("device_type", "3");
		return map;
	}

	/**
	 * 确认等候
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForQueueWaiting(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Takes a single value, the queue_id.
		String[] post_key = { DataController.ORDER_QUEUE_ID };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 我的排队
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForQueueMyTicket(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Values come in the order user_id, queue_state.
		String[] post_key = { DataController.USER_ID, DataController.QUEUE_STATE };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 商家类别
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForCate(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Eight values are expected, in this order: lat, lon, limit, page, max, min, food_type,
		// sort. The trailing comma in the key array adds no element, so the count stays eight.
		String[] post_key = { CATE_INFO_LAT, CATE_INFO_LON, "limit", "page", "max", "min", CATE_INFO_FOOD_TYPE, "sort", };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 我的点评
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForReplyMyEvaluate(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Five values come in this order: user_id, queue_id, reply, merchant_id, foods. The map
		// holds only strings, so the foods value arrives as one string.
		String[] post_key = { DataController.USER_ID, EVALUATE_QUEUE_ID, "reply", "merchant_id", ORDER_FOODS };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 我的预订
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForBookMyTicket(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Values come in the order user_id, book_state.
		String[] post_key = { DataController.USER_ID, DataController.BOOK_LIST_BOOK_STATE };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 取消预订
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForCancelBook(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Takes a single value, the booking id, sent under the key "id".
		String[] post_key = { DataController.BOOK_LIST_ID };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 模糊查询
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForSearch(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Five values come in this order: key, lat, lon, limit, page.
		String[] post_key = { "key", DataController.CATE_INFO_LAT, DataController.CATE_INFO_LON, "limit", "page" };
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 确认点单
	 *
	 * @param post_content
	 * @return
	 */
	public static HashMap<String, String> getPostContentForConfirmOrder(String[] post_content) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Seven values come in this order: user_id, user_phone, merchant_id, foods, food_count,
		// price, queue_id. Each one is a plain string, including foods and price.
		String[] post_key = {
				ORDER_SUER_ID, ORDER_USER_PHONE, ORDER_MERCHANT_ID, ORDER_FOODS, EVALUATE_FOOD_COUNT, ORDER_FOODS_PRICE, ORDER_QUEUE_ID
		};
		map.putAll(getPostContent(post_content, post_key));
		return map;
	}

	/**
	 * 排队数据处理
	 *
	 * @param parameter
	 * @return
	 */
	public static List<HashMap<String, String>> getMyTicketQueueData(JSONObject parameter) {
		// Returns an empty list, never null, for a null reply, for a total of 0 or less, and when
		// the first row fails. The data array is read only when total is above 0. Each row's
		// fields are copied under the same key names, and total is repeated in every row. A
		// missing field, a non-numeric total or an exception from the conversion is caught by the
		// broad catch, which ends the loop. Example: total "3" with the second row lacking
		// has_reply returns one map.
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		if (parameter != null) {
			try {
				String total = parameter.getString(DataController.DATA_TOTAL);
				if (Integer.parseInt(total) > 0) {
					JSONArray data = parameter.getJSONArray(DataController.DATA_DATA);
					for (int i = 0, len = data.length(); i < len; i++) {
						JSONObject json = data.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						String user_count = json.getString(DataController.USER_COUNT);
						String user_id = json.getString(DataController.ORDER_SUER_ID);
						String queue_state = json.getString(DataController.QUEUE_STATE);
						String user_phone = json.getString(DataController.USER_PHONE);
						String merchant_name = json.getString(DataController.DATA_MERCHANT_NAME);
						String seat_remark = json.getString(DataController.SEAT_REMARK);
						String queue_type = json.getString(DataController.QUEUE_TYPE);
						String queue_num = json.getString(DataController.QUEUE_NUM);
						String notice_remark = json.getString(DataController.NOTICE_REMARK);
						String merchant_id = json.getString(DataController.MERCHANT_ID);
						String user_name = json.getString(DataController.USER_NAME);
						String id = json.getString(DataController.ORDER_ID);
						String isOrderDish = json.getString(DataController.IS_ORDER_DISH);
						String isEvaluate = json.getString(DataController.IS_EVALUATE);
						// add_time is an object, not a string; only its "$date" member is
						// converted and stored, under the plain add_time key.
						JSONObject add_time = json.getJSONObject(DataController.ORDER_TIME);
						String _add_time = add_time.getString(DataController.DATA_TIME_TAMP);
						String addTime = ValidationHelper.convert(_add_time);

						map.put(DataController.IS_EVALUATE, isEvaluate);
						map.put(DataController.DATA_TOTAL, total);
						map.put(DataController.IS_ORDER_DISH, isOrderDish);
						map.put(DataController.USER_COUNT, user_count);
						map.put(DataController.ORDER_SUER_ID, user_id);
						map.put(DataController.QUEUE_STATE, queue_state);
						map.put(DataController.USER_PHONE, user_phone);
						map.put(DataController.DATA_MERCHANT_NAME, merchant_name);
						map.put(DataController.SEAT_REMARK, seat_remark);
						map.put(DataController.QUEUE_TYPE, queue_type);
						map.put(DataController.QUEUE_NUM, queue_num);
						map.put(DataController.NOTICE_REMARK, notice_remark);
						map.put(DataController.MERCHANT_ID, merchant_id);
						map.put(DataController.USER_NAME, user_name);
						map.put(DataController.ORDER_ID, id);
						map.put(DataController.ORDER_TIME, addTime);
						merchantInfo.add(map);
					}
				}

			} catch (Exception e) {
				//解析失败时保留已解析的数据
			}
		}
		return merchantInfo;
	}

	/**
	 * 预点数据处理
	 *
	 * @param parameter
	 * @return
	 */
	public static List<HashMap<String, String>> getMyTicketBookData(JSONObject parameter) {
		// Same flow and failure handling as getMyTicketQueueData, with two differences. book_time
		// is a second nested "$date" object, converted like add_time. seat_remark is rewritten by
		// subGroupStr_seatRemark before it is stored. total, has_food and has_reply are not copied
		// into these rows.
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		if (parameter != null) {
			try {
				String total = parameter.getString(DataController.DATA_TOTAL);
				if (Integer.parseInt(total) > 0) {
					JSONArray data = parameter.getJSONArray(DataController.DATA_DATA);
					for (int i = 0, len = data.length(); i < len; i++) {
						JSONObject json = data.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// The remark is converted before any other field of the row is read, so a
						// malformed remark ends the loop through the broad catch and keeps only
						// the earlier rows.
						String seat_remark = DataController.subGroupStr_seatRemark(json.getString(DataController.SEAT_REMARK));
						String user_count = json.getString(DataController.USER_COUNT);
						JSONObject book_time = json.getJSONObject(DataController.BOOK_LIST_BOOK_TIME);
						String _book_time = book_time.getString(DataController.DATA_TIME_TAMP);
						String bookTime = ValidationHelper.convert(_book_time);
						String is_update = json.getString(DataController.BOOK_LIST_IS_UPDATE);
						String gender = json.getString(DataController.BOOK_LIST_GENDER);
						String user_phone = json.getString(DataController.USER_PHONE);
						String book_state = json.getString(DataController.BOOK_LIST_BOOK_STATE);
						String merchant_name = json.getString(DataController.BOOK_LIST_MERCHANT_NAME);
						String merchant_address = json.getString(DataController.BOOK_LIST_MERCHANT_ADDRESS);
						String merchant_id = json.getString(DataController.MERCHANT_ID);
						String user_name = json.getString(DataController.USER_NAME);
						String id = json.getString(DataController.ORDER_ID);
						JSONObject add_time = json.getJSONObject(DataController.ORDER_TIME);
						String _add_time = add_time.getString(DataController.DATA_TIME_TAMP);
						String addTime = ValidationHelper.convert(_add_time);

						map.put(DataController.SEAT_REMARK, seat_remark);
						map.put(DataController.USER_COUNT, user_count);
						map.put(DataController.BOOK_LIST_BOOK_TIME, bookTime);
						map.put(DataController.BOOK_LIST_IS_UPDATE, is_update);
						map.put(DataController.BOOK_LIST_GENDER, gender);
						map.put(DataController.USER_PHONE, user_phone);
						map.put(DataController.BOOK_LIST_BOOK_STATE, book_state);
						map.put(DataController.BOOK_LIST_MERCHANT_NAME, merchant_name);
						map.put("merchant_address", merchant_address);
						map.put(DataController.MERCHANT_ID, merchant_id);
						map.put(DataController.USER_NAME, user_name);
						map.put(DataController.ORDER_ID, id);
						map.put(DataController.ORDER_TIME, addTime);
						merchantInfo.add(map);
					}
				}

			} catch (Exception e) {
				//解析失败时保留已解析的数据
			}
		}
		return merchantInfo;
	}

	/**
	 * 获得座位分组字符串
	 *
	 * @param seatStr
	 * @return
	 */
	private static String subGroupStr_seatRemark(String seatStr) {
		// Drops the first and last characters, splits the rest on commas and reads three integers:
		// a seat_room index, a seat_environment index and a count followed by "个宝贝椅". Example:
		// "[2,1,3]" becomes "2,1,3", then seat_room[2] + "," + seat_environment[1] + ",3个宝贝椅",
		// each table entry keeping its leading tab. Fewer than three parts, a non-integer or an
		// index outside a table throws. The third part is parsed and turned back into text, so
		// "03" there shows as 3.
		seatStr = seatStr.substring(1, seatStr.length() - 1);
		String[] splitseat = seatStr.split(",");
		String finalseat =
				DataController.seat_room[Integer.parseInt(splitseat[0])] + "," + DataController.seat_environment[Integer.parseInt(splitseat[1])] + ","
				+ Integer.parseInt(splitseat[2]) + "个宝贝椅";
		return finalseat;
	}

	/**
	 * 商家数据处理
	 *
	 * @param parameter
	 * @return
	 */
	public static List<HashMap<String, String>> getMerchantInfoData(JSONObject parameter) {
		// A null reply gives null. data is read before total, and total is never checked, so an
		// empty array simply gives an empty list. A JSONException in any row is printed and ends
		// the loop, leaving the rows already added. Each row stores the medium image as
		// picture_path, its own id under "_id" and merchant_id under "id", so code reading "id"
		// from these maps gets the merchant id.
		if (parameter == null)
			return null;
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray data = parameter.getJSONArray(DataController.DATA_DATA);
			String total = parameter.getString(DataController.DATA_TOTAL);
			for (int i = 0, size = data.length(); i < size; i++) {
				JSONObject json = data.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();

				String picture_path = json.getString(DataController.DATA_IMAGE_MEDIUM);
				String ave_consume = json.getString(DataController.DATA_AVE_CONSUME);
				String lon = json.getString(DataController.DATA_LON);
				String lat = json.getString(DataController.DATA_LAT);
				String merchant_type = json.getString(DataController.DATA_MERCHANT_TYPE);
				String food_type = json.getString("food_type");
				String num = json.getString(DataController.DATA_NUM);
				String address = json.getString(DataController.DATA_ADDRESS);
				String merchant_name = json.getString(DataController.DATA_MERCHANT_NAME);
				String id = json.getString(DataController.DATA_ID);
				String merchant_id = json.getString("merchant_id");
				String score = json.getString(DataController.DATA_SCORE);
				String max_distance = json.getString(DataController.CATE_INFO_MAX_DISTANCE);
				JSONObject add_time = json.getJSONObject(DataController.DATA_ADD_TIME);
				String _add_time = add_time.getString(DataController.DATA_TIME_TAMP);
				String addTime = ValidationHelper.convert(_add_time);

				map.put(DataController.DATA_TOTAL, total);
				map.put(DataController.DATA_PICTURE_PATH, picture_path);
				map.put(DataController.DATA_AVE_CONSUME, ave_consume);
				map.put(DataController.DATA_LON, lon);
				map.put(DataController.DATA_LAT, lat);
				map.put(DataController.DATA_MERCHANT_TYPE, merchant_type);
				map.put(DataController.CATE_INFO_FOOD_TYPE, food_type);
				map.put(DataController.DATA_NUM, num);
				map.put("address", address);
				map.put("merchant_name", merchant_name);
				map.put(DataController.DATA_SCORE, score);
				map.put("max_distance", max_distance);
				map.put("_id", id);
				map.put("id", merchant_id);
				map.put(DataController.DATA_ADD_TIME, addTime);
				map.put("open_queue_start", json.optString(DataController.OPEN_QUEUE_START, ""));
				map.put("open_queue_end", json.optString(DataController.OPEN_QUEUE_END, ""));
				map.put("open_book_start", json.optString(DataController.OPEN_BOOK_START, ""));
				map.put("open_book_end", json.optString(DataController.OPEN_BOOK_END, ""));

				merchantInfo.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchantInfo;

	}

	/**
	 * 点单合计
	 */
	public static float price_count = 0;

	/**
	 * A null reply returns null before price_count is touched. Otherwise price_count is reset to 0
	 * and then grows by price times count for each food, so after return it holds this call's
	 * total until the next call overwrites it. Example: {price "12.5", count "2"} and {price "3",
	 * count "1"} leave 28.0. With isEvaluate true, the star field is not read and every row gets
	 * "0". On JSONException the result becomes null, while price_count keeps the partial sum of
	 * the rows before the failing one.
	 */
	public static List<HashMap<String, String>> getOrderList(JSONObject parameter, boolean isEvaluate) {
		if (parameter == null)
			return null;
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		DataController.price_count = 0;
		try {
			JSONArray foods = parameter.getJSONArray(DataController.ORDER_FOODS);
			for (int i = 0, size = foods.length(); i < size; i++) {
				JSONObject json = foods.getJSONObject(i);
				String food_count = json.getString(DataController.ORDER_FOODS_COUNT);
				String price = json.getString(DataController.ORDER_FOODS_PRICE);
				String food_id = json.getString(DataController.ORDER_FOODS_ID);
				String picture = json.getString("picture_path");
				String food_name = json.getString(DataController.ORDER_FOODS_NAME);
				String star;
				if (isEvaluate) {
					star = "0";
				} else {
					star = json.getString(DataController.ORDER_STAR);
				}
				DataController.price_count += Float.parseFloat(price) * Integer.parseInt(food_count);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(DataController.ORDER_FOODS_COUNT, food_count);
				map.put(DataController.ORDER_FOODS_PRICE, price);
				map.put(DataController.ORDER_FOODS_ID, food_id);
				map.put(DataController.ORDER_FOODS_PICTURE, picture);
				map.put(DataController.ORDER_FOODS_NAME, food_name);
				map.put(DataController.ORDER_STAR, star);
				merchantInfo.add(map);
			}
		} catch (JSONException e) {
			merchantInfo = null;
		}
		return merchantInfo;
	}

	//商家详情
	public static List<HashMap<String, String>> getMerchantDetailsData(JSONObject json) {
		// Parses a single merchant object, not an array, and wraps it in a one-element list. The
		// picture comes from the small image key, "_id" and "id" both hold the object's own id,
		// and distance is the four-letter string "null", not a Java null. If any required field is
		// missing, the map is never added and the result is an empty list.
		if (json == null) return null;
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			String picture_path = json.getString(DataController.DATA_IMAGE_SMALL);
			String ave_consume = json.getString(DataController.DATA_AVE_CONSUME);
			String lon = json.getString(DataController.DATA_LON);
			String lat = json.getString(DataController.DATA_LAT);
			String merchant_type = json.getString(DataController.DATA_MERCHANT_TYPE);
			String food_type = json.getString("food_type");
			String num = json.getString(DataController.DATA_NUM);
			String address = json.getString(DataController.DATA_ADDRESS);
			String merchant_name = json.getString(DataController.DATA_MERCHANT_NAME);
			String id = json.getString(DataController.DATA_ID);
			String score = json.getString(DataController.DATA_SCORE);
			String distance = "null";
			JSONObject add_time = json.getJSONObject(DataController.DATA_ADD_TIME);
			String _add_time = add_time.getString(DataController.DATA_TIME_TAMP);
			String addTime = ValidationHelper.convert(_add_time);

			map.put(DataController.DATA_PICTURE_PATH, picture_path);
			map.put(DataController.DATA_AVE_CONSUME, ave_consume);
			map.put(DataController.DATA_LON, lon);
			map.put(DataController.DATA_LAT, lat);
			map.put(DataController.DATA_MERCHANT_TYPE, merchant_type);
			map.put(DataController.CATE_INFO_FOOD_TYPE, food_type);
			map.put(DataController.DATA_NUM, num);
			map.put("address", address);
			map.put("merchant_name", merchant_name);
			map.put(DataController.DATA_SCORE, score);
			map.put("distance", distance);
			map.put("_id", id);
			map.put("id", id);
			map.put(DataController.DATA_ADD_TIME, addTime);
			map.put("open_queue_start", json.optString(DataController.OPEN_QUEUE_START, ""));
			map.put("open_queue_end", json.optString(DataController.OPEN_QUEUE_END, ""));
			map.put("open_book_start", json.optString(DataController.OPEN_BOOK_START, ""));
			map.put("open_book_end", json.optString(DataController.OPEN_BOOK_END, ""));

			merchantInfo.add(map);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchantInfo;

	}

	/**
	 * ******************************************************************************
	 * getCateInfoData 解析商家类别线上请求数据
	 * ******************************************************************************
	 */

	public static List<HashMap<String, String>> getCateInfoData(JSONObject parameter) {
		// A null reply gives null, and rows are read only when total is above 0. Unlike
		// getMerchantInfoData, "id" here keeps the row's own id, distance comes from the reply,
		// and total is not copied into the rows. A JSONException is printed and the rows parsed so
		// far are returned.
		if (parameter == null)
			return null;
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		try {
			String total = parameter.getString(DataController.CATE_INFO_TOTAL);
			if (Integer.parseInt(total) > 0) {
				JSONArray data = parameter.getJSONArray(DataController.DATA_DATA);
				for (int i = 0, size = data.length(); i < size; i++) {
					JSONObject json = data.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					String picture_path = json.getString(DataController.DATA_IMAGE_MEDIUM);
					String ave_consume = json.getString(DataController.CATE_INFO_AVE_CONSUME);
					String lon = json.getString(DataController.CATE_INFO_LON);
					String lat = json.getString(DataController.CATE_INFO_LAT);
					String merchant_type = json.getString(DataController.CATE_INFO_MERCHANT_TYPE);
					String food_type = json.getString(DataController.CATE_INFO_FOOD_TYPE);
					String num = json.getString(DataController.CATE_INFO_NUM);
					String address = json.getString(DataController.CATE_INFO_ADDRESS);
					String merchant_name = json.getString(DataController.CATE_INFO_MERCHANT_NAME);
					String id = json.getString(DataController.CATE_INFO_ID);
					String distance = json.getString(DataController.CATE_INFO_DISTANCE);
					String score = json.getString(DataController.CATE_INFO_SCORE);
					String max_distance = json.getString(DataController.CATE_INFO_MAX_DISTANCE);
					JSONObject add_time = json.getJSONObject(DataController.CATE_INFO_ADD_TIME);
					String _add_time = add_time.getString(DataController.CATE_INFO_ADD_TIME_DATE);
					String addTime = ValidationHelper.convert(_add_time);

					map.put(DataController.CATE_INFO_PICTURE_PATH, picture_path);
					map.put(DataController.CATE_INFO_AVE_CONSUME, ave_consume);
					map.put(DataController.CATE_INFO_LON, lon);
					map.put(DataController.CATE_INFO_LAT, lat);
					map.put(DataController.CATE_INFO_MERCHANT_TYPE, merchant_type);
					map.put(DataController.CATE_INFO_FOOD_TYPE, food_type);
					map.put(DataController.CATE_INFO_NUM, num);
					map.put(DataController.CATE_INFO_ADDRESS, address);
					map.put(DataController.CATE_INFO_MERCHANT_NAME, merchant_name);
					map.put(DataController.CATE_INFO_ID, id);
					map.put(DataController.CATE_INFO_DISTANCE, distance);
					map.put(DataController.CATE_INFO_MAX_DISTANCE, max_distance);
					map.put(DataController.CATE_INFO_ADD_TIME, addTime);
					map.put(DataController.CATE_INFO_SCORE, score);
					map.put("open_queue_start", json.optString(DataController.OPEN_QUEUE_START, ""));
					map.put("open_queue_end", json.optString(DataController.OPEN_QUEUE_END, ""));
					map.put("open_book_start", json.optString(DataController.OPEN_BOOK_START, ""));
					map.put("open_book_end", json.optString(DataController.OPEN_BOOK_END, ""));

					merchantInfo.add(map);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchantInfo;

	}

	/*************************************************************************************************/
	public static List<HashMap<String, String>> getQueueInfoData(JSONArray parameter) {
		// Copies call_num, type and current_num from each element. A JSONException is printed and
		// the rows parsed up to that point are returned. A null array gives null.
		if (parameter == null)
			return null;
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0, size = parameter.length(); i < size; i++) {
				JSONObject json = parameter.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				String call_num = json.getString(DataController.DATA_CALL_NUM);
				String type = json.getString(DataController.DATA_TYPE);
				String current_num = json.getString(DataController.DATA_CURRENT_NUM);
				map.put(DataController.DATA_CALL_NUM, call_num);
				map.put(DataController.DATA_TYPE, type);
				map.put(DataController.DATA_CURRENT_NUM, current_num);
				merchantInfo.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchantInfo;
	}

	public static List<HashMap<String, String>> getQueueInfoDataOfNullNum() {
		// Builds five placeholder rows of types A to E, in that order, each with "暂无叫号" as both
		// call_num and current_num. The keys match those of getQueueInfoData, so code that reads
		// one list can read the other.
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		String nullNum = "暂无叫号";
		String[] ticketType = { "A", "B", "C", "D", "E" };
		for (int i = 0, len = ticketType.length; i < len; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(DataController.DATA_CALL_NUM, nullNum);
			map.put(DataController.DATA_TYPE, ticketType[i]);
			map.put(DataController.DATA_CURRENT_NUM, nullNum);
			merchantInfo.add(map);
		}
		return merchantInfo;
	}

	/*************************************************************************************************/

	/**
	 * 获取注册返回的ID
	 */
	public static String getSecretRegisterInfo(JSONObject parameter) {
		// Returns "" when the id field is missing or not readable. The reply must not be null,
		// because the catch covers only JSONException.
		String id = "";
		try {
			id = parameter.getString(DataController.DATA_SECRET_REGISTER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * ******************************************************************************
	 * getQueueAddBackInfo 排号请求返回参数
	 * ******************************************************************************
	 */
	public static HashMap<String, String> getQueueAddBackInfo(JSONObject parameter) {
		// All three fields are read before anything is put, so the result holds either all three
		// keys or none. An empty map means the "data" object or one of its fields was missing.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = parameter.getJSONObject(DataController.DATA_DATA);
			String queue_num = json.getString(DataController.DATA_QUEUE_NUM);
			String id = json.getString(DataController.DATA_QUEUE_ID);
			String merchant_name = json.getString(DataController.DATA_QUEUE_MERCHANT_NAME);

			map.put(DataController.DATA_QUEUE_NUM, queue_num);
			map.put(DataController.DATA_QUEUE_ID, id);
			map.put(DataController.DATA_QUEUE_MERCHANT_NAME, merchant_name);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;

	}

	/**
	 * 新通知信息
	 */
	public static List<HashMap<String, String>> getBookNoticeInfo(JSONArray parameter) {
		// Any JSONException in any row discards everything and returns null, so one bad notice
		// loses the whole list; an empty array gives an empty list. Each row's add_time is
		// converted from its "$date". The booking's own book_time is also read and converted for
		// every row, so a missing one fails the row even where the branch below replaces it.
		if (parameter == null) {
			return null;
		}
		String book_time_temp, add_time_temp, update_time_temp, update_book_time_temp;
		int size = parameter.length();
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0; i < size; i++) {
				JSONObject json = parameter.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				String remark = json.getString(DataController.BOOK_NOTICE_REMARK);
				String user_count = json.getString(DataController.USER_COUNT);
				JSONObject _book_time = json.getJSONObject(DataController.BOOK_NOTICE_BOOK_TIME);
				book_time_temp = _book_time.getString(DataController.DATA_TIME_TAMP);
				String book_time = ValidationHelper.convert(book_time_temp);
				String is_update = json.getString(DataController.BOOK_NOTICE_IS_UPDATE);
				String gender = json.getString(DataController.BOOK_NOTICE_GENDER);
				String user_phone = json.getString(DataController.USER_PHONE);
				String book_state = json.getString(DataController.BOOK_LIST_BOOK_STATE);
				String merchant_name = json.getString(DataController.BOOK_NOTICE_MERCHANT_NAME);
				String num = json.getString(DataController.BOOK_NOTICE_NUM);
				String user_id = json.getString(DataController.BOOK_NOTICE_USER_ID);
				String merchant_id = json.getString(DataController.BOOK_NOTICE_MERCHANT_ID);
				String user_name = json.getString(DataController.BOOK_NOTICE_USER_NAME);
				String id = json.getString(DataController.BOOK_NOTICE_ID);
				JSONObject _add_time = json.getJSONObject(DataController.BOOK_NOTICE_ADD_TIME);
				add_time_temp = _add_time.getString(DataController.DATA_TIME_TAMP);
				String add_time = ValidationHelper.convert(add_time_temp);

				// Only a booking in state "1" whose is_update is "1" reads the sure_info object,
				// taking its update time, new booking time and reason from it. A missing sure_info
				// in that case makes the whole call return null. Every other row gets an empty
				// update_time, its own book_time and no reason key at all.
				if (DataController.BOOK_STATE_NEED_CONFIRM.equals(book_state)) {
					if (DataController.BOOK_INFO_UPDATE.equals(is_update)) {
						JSONObject sure_info = json.getJSONObject(DataController.BOOK_NOTICE_SURE_INFO);

						JSONObject _update_time = sure_info.getJSONObject(DataController.BOOK_NOTICE_UPDATE_TIME);
						update_time_temp = _update_time.getString(DataController.BOOK_NOTICE_UPDATE_TIME_DATE);
						String update_time = ValidationHelper.convert(update_time_temp);

						JSONObject _update_book_time = sure_info.getJSONObject(DataController.BOOK_NOTICE_UPDATE_BOOK_TIME);
						update_book_time_temp = _update_book_time.getString(DataController.BOOK_NOTICE_UPDATE_BOOK_TIME_DATE);
						String update_book_time = ValidationHelper.convert(update_book_time_temp);

						String reason = sure_info.getString(DataController.BOOK_NOTICE_REASON);

						map.put(DataController.BOOK_NOTICE_UPDATE_TIME, update_time);
						// The new time from sure_info is stored under the ordinary book_time key,
						// so readers get the updated time there; update_time and reason are what
						// mark the change.
						map.put(DataController.BOOK_LIST_BOOK_TIME, update_book_time);//book_time
						map.put(DataController.BOOK_NOTICE_REASON, reason);
					} else {
						map.put(DataController.BOOK_NOTICE_UPDATE_TIME, "");
						map.put(DataController.BOOK_LIST_BOOK_TIME, book_time);
					}
				} else {
					map.put(DataController.BOOK_NOTICE_UPDATE_TIME, "");
					map.put(DataController.BOOK_LIST_BOOK_TIME, book_time);
				}
				map.put(DataController.BOOK_NOTICE_REMARK, remark);
				map.put(DataController.USER_COUNT, user_count);
				map.put(DataController.BOOK_LIST_IS_UPDATE, is_update);
				map.put(DataController.BOOK_NOTICE_GENDER, gender);
				map.put(DataController.USER_PHONE, user_phone);
				map.put(DataController.BOOK_LIST_BOOK_STATE, book_state);
				map.put(DataController.BOOK_NOTICE_MERCHANT_NAME, merchant_name);
				map.put(DataController.BOOK_NOTICE_NUM, num);
				map.put(DataController.BOOK_NOTICE_USER_ID, user_id);
				map.put(DataController.MERCHANT_ID, merchant_id);
				map.put(DataController.USER_NAME, user_name);
				map.put(DataController.BOOK_NOTICE_ID, id);
				map.put(DataController.BOOK_NOTICE_ADD_TIME, add_time);
				merchantInfo.add(map);
			}
		} catch (JSONException e) {
			System.out.println(e.toString());
			return null;
		}
		return merchantInfo;
	}

	/**
	 * 商家菜点菜
	 */
	public static List<HashMap<String, String>> getMerchantFoodList(JSONArray parameter) {
		// Any JSONException returns null. Every row starts with dish_count "0", since count is
		// never changed in the loop, and createJsonArray later reads that field back. add_time is
		// converted from its "$date".
		if (parameter == null) {
			return null;
		}
		int size = parameter.length();
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		String add_time, count = "0";
		try {
			for (int i = 0; i < size; i++) {
				JSONObject json = parameter.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				String id = json.getString(DataController.MERCHANT_FOOD_ID);
				String food_type_id = json.getString(DataController.MERCHANT_FOOD_TYPE_ID);
				String food_name = json.getString(DataController.MERCHANT_FOOD_NAME);
				String price = json.getString(DataController.MERCHANT_FOOD_PRICE);
				String star = json.getString(DataController.MERCHANT_FOOD_STAR);
				String merchant_id = json.getString(DataController.MERCHANT_FOOD_MERCHANT_ID);
				String picture_path = json.getString(DataController.MERCHANT_FOOD_PICTURE_PATH);
				JSONObject json_addTime = json.getJSONObject(DataController.MERCHANT_FOOD_ADD_TIME);
				add_time = json_addTime.getString(DataController.DATA_TIME_TAMP);
				add_time = ValidationHelper.convert(add_time);
				// The reformatted price replaces the raw one before storing, so that formatted
				// string is what createJsonArray later sends as price.
				price = ValidationHelper.floatFormat(price);
				map.put(DataController.MERCHANT_FOOD_ID, id);
				map.put(DataController.MERCHANT_FOOD_TYPE_ID, food_type_id);
				map.put(DataController.MERCHANT_FOOD_NAME, food_name);
				map.put(DataController.MERCHANT_FOOD_PRICE, price);
				map.put(DataController.MERCHANT_FOOD_STAR, star);
				map.put(DataController.MERCHANT_FOOD_MERCHANT_ID, merchant_id);
				map.put(DataController.MERCHANT_FOOD_PICTURE_PATH, picture_path);
				map.put(DataController.MERCHANT_FOOD_ADD_TIME, add_time);
				map.put(DataController.MERCHANT_FOOD_DISH_COUNT, count);
				merchantInfo.add(map);
			}
		} catch (JSONException e) {
			System.out.println(e.toString());
			return null;
		}
		return merchantInfo;
	}

	/**
	 * 商家点评返回列表
	 */
	public static List<HashMap<String, String>> getMerchantCommendList(JSONArray parameter) {
		// Each review's reply_time is converted from its "$date", and the other six fields are
		// copied as strings under the same names. A null array or any missing field returns null
		// for the whole list.
		if (parameter == null) {
			return null;
		}

		int size = parameter.length();
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		String reply_time;
		try {
			for (int i = 0; i < size; i++) {
				JSONObject json = parameter.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject json_replytime = json.getJSONObject(MERCHANT_COMMEND_REPLY_TIME);
				reply_time = json_replytime.getString(DataController.DATA_TIME_TAMP);
				reply_time = ValidationHelper.convert(reply_time);
				map.put(DataController.MERCHANT_COMMEND_USER_ID, json.getString(DataController.MERCHANT_COMMEND_USER_ID));
				map.put(DataController.MERCHANT_COMMEND_USER_NAME, json.getString(DataController.MERCHANT_COMMEND_USER_NAME));
				map.put(DataController.MERCHANT_COMMEND_REPLY, json.getString(DataController.MERCHANT_COMMEND_REPLY));
				map.put(DataController.MERCHANT_COMMEND_MERCHANT_ID, json.getString(DataController.MERCHANT_COMMEND_MERCHANT_ID));
				map.put(DataController.MERCHANT_COMMEND_STAR, json.getString(DataController.MERCHANT_COMMEND_STAR));
				map.put(DataController.MERCHANT_COMMEND_ID, json.getString(DataController.MERCHANT_COMMEND_ID));
				map.put(DataController.MERCHANT_COMMEND_REPLY_TIME, reply_time);
				merchantInfo.add(map);
			}
		} catch (JSONException e) {
			System.out.println(e.toString());
			return null;
		}
		return merchantInfo;
	}

	/**
	 * 将选点的list转换成json型的数组
	 *
	 * @param list
	 * @return
	 */
	public static JSONArray createJsonArray(List<HashMap<String, String>> list) {
		// An empty list returns null, not an empty array. Each map's id, dish_count and price
		// become food_id, count and price in one JSON object, in list order. Rows are taken as
		// given, including any whose dish_count is still "0", so the caller decides which rows to
		// pass. Example: {id=7, dish_count=2, price=12.5} becomes
		// {"food_id":"7","count":"2","price":"12.5"}.
		int size = list.size();
		if (size == 0) return null;
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = new JSONObject();
				HashMap<String, String> map = list.get(i);
				String food_id = map.get(DataController.MERCHANT_FOOD_ID);//ID
				String food_count = map.get(DataController.MERCHANT_FOOD_DISH_COUNT);//count
				String food_price = map.get(DataController.MERCHANT_FOOD_PRICE);//food_price
				jsonObject.put(DataController.EVALUATE_FOODS_ID, food_id);
				jsonObject.put(DataController.EVALUATE_FOODS_COUNT, food_count);
				jsonObject.put(DataController.EVALUATE_FOODS_FRICE, food_price);
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			return null;
		}
		return jsonArray;

	}

	/**
	 * 获取商品分类
	 *
	 * @param parameter
	 * @return
	 */
	public static List<HashMap<String, String>> getFoodTypeList(JSONArray parameter) {
		// Reads id, merchant_id and type_name from each category. A null array or any missing
		// field returns null rather than a partial list.
		if (parameter == null) {
			return null;
		}
		int size = parameter.length();
		List<HashMap<String, String>> merchantInfo = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0; i < size; i++) {
				JSONObject json = parameter.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(DataController.MERCHANT_FOOD_ID, json.getString(DataController.MERCHANT_FOOD_ID));
				map.put(DataController.MERCHANT_FOOD_MERCHANT_ID, json.getString(DataController.MERCHANT_FOOD_MERCHANT_ID));
				map.put(DataController.DISH_TYPE_NAME, json.getString(DataController.DISH_TYPE_NAME));
				merchantInfo.add(map);
			}
		} catch (JSONException e) {
			return null;
		}
		return merchantInfo;
	}

	/**
	 * 解析json 得到经纬度
	 *
	 * @param jsonObject
	 * @return
	 */
	public static double[] getRealMapData(JSONObject jsonObject) {
		// Index 0 holds the longitude and index 1 the latitude, taken from the "row" object's
		// off_lon and off_lat. Each is parsed in its own try, so one bad number leaves the other
		// intact: off_lon "120.5" with off_lat "abc" gives {120.5, 0}, with a warning logged for
		// the latitude.
		double[] xy = new double[2];//存放 经纬度
		if (jsonObject == null) { // 返回的不是JSON数据
			return xy;
		}
		try {
			String resultcode = jsonObject.getString("resultcode");
			String resultinfo = jsonObject.getString("resultinfo");
			// Coordinates are read only when resultcode is exactly "1" and resultinfo is exactly
			// "Successed". Otherwise, on any JSON error, and when the answer is no JSON, both
			// values stay 0. A result of {0, 0} therefore covers every failure case.
			if ("1".equals(resultcode) && "Successed".equals(resultinfo)) {
				// This replaces only the local reference; the caller's object is unchanged.
				jsonObject = jsonObject.getJSONObject("row");
				String off_lon = jsonObject.getString("off_lon");
				String off_lat = jsonObject.getString("off_lat");
				try {
					xy[0] = Double.parseDouble(off_lon);
				} catch (NumberFormatException e) {
					Log.w("EasyQueue", "off_lon error:" + e.getMessage());
					xy[0] = 0;
				}
				try {
					xy[1] = Double.parseDouble(off_lat);
				} catch (NumberFormatException e) {
					Log.w("EasyQueue", "off_lat error:" + e.getMessage());
					xy[1] = 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return xy;
	}

	/**
	 * ******************************************************************************
	 * getPromotions_MerchantList 得到banner商家图片
	 * ******************************************************************************
	 */

	public static final String PROMOTIONS_MERCHANT_ID = "merchant_id";
	/**
	 * Keys read from each banner merchant element by getPromotions_MerchantList.
	 * PROMOTIONS_MERCHANT_URL is a relative request path with a fixed business_id query, not a
	 * JSON key.
	 */
	public static final String PROMOTIONS_MERCHANT_IMAGE = "image";
	public static final String PROMOTIONS_MERCHANT_LINK_URL = "url";
	public static final String PROMOTIONS_MERCHANT_URL = "/promotions/merchant/list?business_id=10";

	/**
	 * Copies merchant_id, image and url from each element under the same names. A null array or
	 * any missing field returns null for the whole list.
	 */
	public static List<HashMap<String, String>> getPromotions_MerchantList(JSONArray parameter) {
		if (parameter == null) return null;
		int size = parameter.length();
		List<HashMap<String, String>> info = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0; i < size; i++) {
				JSONObject json = parameter.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(PROMOTIONS_MERCHANT_ID, json.getString(PROMOTIONS_MERCHANT_ID));
				map.put(PROMOTIONS_MERCHANT_IMAGE, json.getString(PROMOTIONS_MERCHANT_IMAGE));
				map.put(PROMOTIONS_MERCHANT_LINK_URL, json.getString(PROMOTIONS_MERCHANT_LINK_URL));
				info.add(map);
			}
		} catch (JSONException e) {
			return null;
		}
		return info;
	}

	/**
	 * ******************************************************************************
	 * getPromotionsList 得到banner嘉宾对象
	 * ******************************************************************************
	 */

	public static final String PROMOTIONS_LIST_IMAGE = "image";
	/**
	 * PROMOTIONS_LIST_IMAGE repeats the string "image" used by PROMOTIONS_MERCHANT_IMAGE.
	 * PROMOTIONS_LIST_URL, like the merchant one, is a relative path with a fixed business_id
	 * query.
	 */
	public static final String PROMOTIONS_LIST_NAME = "name";
	public static final String PROMOTIONS_LIST_URL = "/business/promotions/list?business_id=10";

	/**
	 * Keeps only image and name for each element. A null array or any missing field returns null
	 * for the whole list.
	 */
	public static List<HashMap<String, String>> getPromotionsList(JSONArray parameter) {
		if (parameter == null) return null;
		int size = parameter.length();
		List<HashMap<String, String>> info = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0; i < size; i++) {
				JSONObject json = parameter.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(PROMOTIONS_LIST_IMAGE, json.getString(PROMOTIONS_LIST_IMAGE));
				map.put(PROMOTIONS_LIST_NAME, json.getString(PROMOTIONS_LIST_NAME));
				info.add(map);
			}
		} catch (JSONException e) {
			return null;
		}
		return info;
	}
}
