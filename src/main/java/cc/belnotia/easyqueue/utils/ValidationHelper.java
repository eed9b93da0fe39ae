package cc.belnotia.easyqueue.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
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

	private static final Pattern PHONE_PATTERN = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9_%+\\-]+(\\.[A-Za-z0-9_%+\\-]+)*@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern DATE_TIME_PATTERN = Pattern
			.compile("^(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

	private ValidationHelper() {
	}

	// ///************时间**************///

	/**
	 * 接口返回的时间 {"$date": v}（v 为秒数）转换成显示文字 "yyyy-MM-dd HH:mm"。
	 * 不是数字时原样返回，null 返回 ""。
	 */
	public static String convert(String time) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		double value;
		try {
			value = Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return t;
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return t;
		}
		long millis;
		// 数值过大时按毫秒处理
		if (Math.abs(value) >= 1e11) {
			millis = (long) value;
		} else {
			millis = (long) (value * 1000);
		}
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 营业时间（当天的时刻，如 "09:30"、"21:00:00"）转换成今天该时刻的 Date。
	 * 为空或格式错误时返回 null。
	 */
	public static Date convert2date(String time) {
		if (time == null) {
			return null;
		}
		String t = time.trim();
		if (t.length() == 0 || "null".equalsIgnoreCase(t)) {
			return null;
		}
		// "yyyy-MM-dd HH:mm" 这种形式只取时刻
		int space = t.lastIndexOf(' ');
		if (space >= 0) {
			t = t.substring(space + 1);
		}
		String[] parts = t.split(":");
		if (parts.length < 2 || parts.length > 3) {
			return null;
		}
		int hour, minute, second = 0;
		try {
			hour = Integer.parseInt(parts[0].trim());
			minute = Integer.parseInt(parts[1].trim());
			if (parts.length == 3) {
				second = Integer.parseInt(parts[2].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (hour < 0 || hour > 24 || minute < 0 || minute > 59 || second < 0 || second > 59
				|| (hour == 24 && (minute > 0 || second > 0))) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// 24:00 为次日零点
		calendar.add(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		return calendar.getTime();
	}

	/**
	 * 星期几（year 年，month 从0开始，day 日），如 "日"、"一"，显示为 "星期" + 返回值
	 */
	public static String getWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return kor_week[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 取北京时间（用本机时钟，不访问网络），结果交给 callback.success
	 */
	public static void getBeijingTime(TimeCallback callback) {
		if (callback == null) {
			return;
		}
		callback.success(new Date());
	}

	/**
	 * 把 convert 得到的时间 "yyyy-MM-dd HH:mm" 转换成中文写法 "yyyy年M月d日 HH:mm"（用于短信），
	 * 如 "2014-05-03 18:30" -> "2014年5月3日 18:30"。其他文字原样返回，null 返回 ""。
	 */
	public static String convertSinicism(String time) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		// 还是秒数时先转换
		if (t.matches("^\\d{9,}(\\.\\d+)?$")) {
			t = convert(t);
		}
		Matcher m = DATE_TIME_PATTERN.matcher(t);
		if (!m.find()) {
			return t;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.parseInt(m.group(1))).append("年");
		sb.append(Integer.parseInt(m.group(2))).append("月");
		sb.append(Integer.parseInt(m.group(3))).append("日");
		if (m.group(4) != null) {
			sb.append(" ");
			sb.append(pad2(Integer.parseInt(m.group(4)))).append(":");
			sb.append(pad2(Integer.parseInt(m.group(5))));
		}
		return sb.toString();
	}

	/**
	 * 等待时间（分钟）转换成显示文字：不足一小时 "25分钟"，否则 "1小时5分钟"、"2小时"。
	 * 不是数字时原样返回，null 返回 ""。
	 */
	public static String mconvert(String minutes) {
		if (minutes == null) {
			return "";
		}
		String t = minutes.trim();
		double value;
		try {
			value = Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return t;
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return t;
		}
		return minutesText(Math.round(value));
	}

	/**
	 * 已等待时间（分钟）转换成显示文字，格式同 mconvert，如 "10分钟"、"1小时20分钟"。
	 * 不是数字时原样返回，null 返回 ""。
	 */
	public static String convert2waithour(String minutes) {
		return mconvert(minutes);
	}

	private static String minutesText(long minutes) {
		if (minutes < 0) {
			minutes = 0;
		}
		if (minutes < 60) {
			return minutes + "分钟";
		}
		long hour = minutes / 60;
		long minute = minutes % 60;
		if (minute == 0) {
			return hour + "小时";
		}
		return hour + "小时" + minute + "分钟";
	}

	private static String pad2(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	// ///************数字**************///

	/**
	 * 价格格式化：最多保留两位小数并去掉末尾的0，如 "12.50" -> "12.5"，"37.800003" -> "37.8"，
	 * "20.0" -> "20"。结果仍可被 Float.parseFloat 解析。不是数字时原样返回，null 返回 ""。
	 */
	public static String floatFormat(String value) {
		if (value == null) {
			return "";
		}
		String t = value.trim();
		BigDecimal decimal;
		try {
			decimal = new BigDecimal(t);
		} catch (NumberFormatException e) {
			return t;
		}
		decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		if (decimal.signum() == 0) {
			return "0";
		}
		return decimal.stripTrailingZeros().toPlainString();
	}

	/**
	 * 两点间距离（米），参数顺序：经度1、纬度1、经度2、纬度2。返回取整的米数文字，如 "1234"。
	 */
	public static String GetDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		return String.valueOf(Math.round(s));
	}

	/**
	 * 距离（米）转换成显示文字：不足1000米 "350m"，否则保留一位小数 "1.2km"、"3km"。
	 * 不是数字时返回 ""。
	 */
	public static String convert2km(String metres) {
		if (metres == null) {
			return "";
		}
		double value;
		try {
			value = Double.parseDouble(metres.trim());
		} catch (NumberFormatException e) {
			return "";
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "";
		}
		if (value < 0) {
			value = 0;
		}
		if (value < 1000) {
			long m = Math.round(value);
			if (m < 1000) {
				return m + "m";
			}
		}
		BigDecimal km = new BigDecimal(value / 1000).setScale(1, BigDecimal.ROUND_HALF_UP);
		return km.stripTrailingZeros().toPlainString() + "km";
	}

	// ///************输入校验**************///

	/**
	 * 是否含有空格（空白字符）
	 */
	public static boolean isHaveSpaceKey(String content) {
		if (content == null) {
			return false;
		}
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 内容是否为空（null、"" 或只有空白）
	 */
	public static boolean isContentNull(String content) {
		return content == null || content.trim().length() == 0;
	}

	/**
	 * 是否是手机号码（11位，1开头，可带 +86/86）
	 */
	public static boolean isPhoneNumberValid(String phone) {
		if (phone == null) {
			return false;
		}
		return PHONE_PATTERN.matcher(phone).matches();
	}

	/**
	 * 是否是邮箱地址
	 */
	public static boolean isEmail(String email) {
		if (email == null) {
			return false;
		}
		return EMAIL_PATTERN.matcher(email.trim()).matches();
	}
}
