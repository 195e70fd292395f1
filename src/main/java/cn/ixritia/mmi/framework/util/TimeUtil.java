/*
 * Formats today's date in the default time zone, with month and day padded to two digits.
 */
package cn.ixritia.mmi.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 今天的日期，如“2014年05月01日”
	 */
	public static String currentLocalCNDateString() {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
	}
}
