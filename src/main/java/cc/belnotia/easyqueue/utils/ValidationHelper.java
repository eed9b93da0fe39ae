/*
 * Static helpers that turn server values into display text and check user input. The converters
 * never throw; on bad input they return the input, null or an empty string, as each one documents.
 * Each call builds its own SimpleDateFormat because that class holds mutable state. Formatting
 * uses the device's default time zone.
 */
package cc.belnotia.easyqueue.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 校验与格式转换工具类
 */
public class ValidationHelper {

	/** 星期，按 Date.getDay() 取值：[0] 为星期日 */
	public static final String[] kor_week = { "日", "一", "二", "三", "四", "五", "六" };

	/** 地球半径（米） */
	private static final double EARTH_RADIUS = 6378137.0;

	/** 时间显示格式 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * "13812345678" and "+8613812345678" match. "12812345678" (second digit 2) does not, and
	 * neither does " 13812345678", because the phone is not trimmed.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9_%+\\-]+(\\.[A-Za-z0-9_%+\\-]+)*@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

	private ValidationHelper() {
	}

	// ///************时间**************///

	/**
	 * 接口返回的时间 {"$date": v}（v 为秒数）转换成显示文字 "yyyy-MM-dd HH:mm"，不是数字时原样返回
	 */
	public static String convert(String time) {
		try {
			// Seconds times 1000 gives milliseconds, so 1.5 s becomes 1500 ms. A null input throws
			// inside the try and is returned as is.
			return new SimpleDateFormat(DATE_FORMAT).format(new Date((long) (Double.parseDouble(time) * 1000)));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 营业时间（当天的时刻，如 "09:30"）转换成今天该时刻的 Date，为空或格式错误时返回 null
	 */
	public static Date convert2date(String time) {
		try {
			String[] parts = time.trim().split(":");
			Calendar calendar = Calendar.getInstance();
			// Resetting to midnight and then adding minutes lets late values roll over: "09:30"
			// adds 570 minutes, and "25:00" lands at 01:00 the next day. A string without ":"
			// fails on parts[1] and gives null; extra parts such as seconds are ignored.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.add(Calendar.MINUTE, Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]));
			return calendar.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 星期几（year 年，month 从0开始，day 日），如 "日"、"一"，显示为 "星期" + 返回值
	 */
	public static String getWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so only the given date counts. DAY_OF_WEEK runs
		// from 1 (Sunday) to 7, hence the minus one.
		calendar.clear();
		calendar.set(year, month, day);
		return kor_week[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 取北京时间（用本机时钟，不访问网络），结果交给 callback.success
	 */
	public static void getBeijingTime(TimeCallback callback) {
		// The callback runs synchronously on the caller's thread before this returns.
		callback.success(new Date());
	}

	/**
	 * 把 convert 得到的时间 "yyyy-MM-dd HH:mm" 转换成中文写法 "yyyy年M月d日 HH:mm"（用于短信），
	 * 其他文字原样返回
	 */
	public static String convertSinicism(String time) {
		try {
			// Month and day lose leading zeros ("03" becomes "3"), while hour and minute keep two
			// digits.
			return new SimpleDateFormat("yyyy年M月d日 HH:mm").format(new SimpleDateFormat(DATE_FORMAT).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 等待时间（分钟）转换成显示文字：不足一小时 "25分钟"，否则 "1小时5分钟"、"2小时"，不是数字时原样返回
	 */
	public static String mconvert(String minutes) {
		long m;
		try {
			// Rounded to whole minutes and clamped at 0: "65" gives "1小时5分钟", "59.6" rounds to 60
			// and gives "1小时", and "-5" gives "0分钟".
			m = Math.max(0, Math.round(Double.parseDouble(minutes)));
		} catch (Exception e) {
			return minutes;
		}
		if (m < 60)
			return m + "分钟";
		return m / 60 + "小时" + (m % 60 == 0 ? "" : m % 60 + "分钟");
	}

	/**
	 * 已等待时间（分钟）转换成显示文字，格式同 mconvert
	 */
	public static String convert2waithour(String minutes) {
		return mconvert(minutes);
	}

	// ///************数字**************///

	/**
	 * 价格格式化：最多保留两位小数并去掉末尾的0，如 "37.800003" -> "37.8"，"20.0" -> "20"，不是数字时原样返回
	 */
	public static String floatFormat(String value) {
		try {
			// Rounds HALF_UP at two places, then strips zeros; toPlainString avoids exponent form,
			// so "100" stays "100" rather than "1E+2". "2.345" gives "2.35".
			return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 两点间距离（米），参数顺序：经度1、纬度1、经度2、纬度2。返回取整的米数文字，如 "1234"。
	 */
	public static String GetDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula on a sphere of EARTH_RADIUS; one degree of latitude difference comes
		// to about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		return String.valueOf(Math.round(s));
	}

	/**
	 * 距离（米）转换成显示文字：不足1000米 "350m"，否则保留一位小数 "1.2km"、"3km"，不是数字时返回 ""
	 */
	public static String convert2km(String metres) {
		try {
			// Rounded first, so 999.6 becomes 1000 and shows "1km"; 1250 gives "1.3km". Unlike the
			// other converters, bad input returns "".
			long m = Math.round(Double.parseDouble(metres));
			if (m < 1000)
				return m + "m";
			return new BigDecimal(m / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "km";
		} catch (Exception e) {
			return "";
		}
	}

	// ///************输入校验**************///

	/**
	 * 是否含有空格（空白字符）
	 */
	public static boolean isHaveSpaceKey(String content) {
		// A null input gives false.
		for (int i = 0; content != null && i < content.length(); i++) {
			if (Character.isWhitespace(content.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * 内容是否为空（null、"" 或只有空白）
	 */
	public static boolean isContentNull(String content) {
		// trim only removes characters up to U+0020, so a full-width space U+3000 counts as
		// content here, while isHaveSpaceKey treats it as whitespace.
		return content == null || content.trim().length() == 0;
	}

	/**
	 * 是否是手机号码（11位，1开头，可带 +86/86）
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}

	/**
	 * 是否是邮箱地址
	 */
	public static boolean isEmail(String email) {
		// The email is trimmed before matching, unlike the phone number.
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}
}
