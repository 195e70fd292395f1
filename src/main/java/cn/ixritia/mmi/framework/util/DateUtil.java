/*
 * Names today's weekday in Chinese; DAY_OF_WEEK runs from 1 (Sunday) to 7, so day - 1 indexes the
 * seven characters.
 */
package cn.ixritia.mmi.framework.util;

import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 今天是星期几，如“星期一”
	 */
	public static String getWeekDay() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return "星期" + "日一二三四五六".charAt(day - 1);
	}
}
