/*
 * Returns the week of the year for a date, with weeks counted from Sunday and week 1 starting at
 * the first full Sunday-to-Saturday week of the year.
 */
package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 返回的是一年中的第几个星期
 */
public class WEEK extends AbstractFunction {
	/**
	 * 函数运行的核心方法。
	 *
	 * @param ob 函数params
	 * @return 日期在一年中的第几周
	 * @see com.fr.script.AbstractFunction#run(Object[])
	 */
	public Object run(Object[] ob) {
		Date d = TODATE.arguments2Date(ob);
		// The calendar uses the default time zone and locale, and the two settings below replace
		// the locale's week rules.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(d);
		// Because at least 7 days are required, the days before the year's first Sunday belong to
		// the previous year's last week. 2010-01-01 is a Friday and falls in the week of Sunday
		// 2009-12-27, which is week 52 of 2009, so the result is 52. 2010-01-06 falls in the week
		// that starts Sunday 2010-01-03, so the result is 1.
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		// 一周从星期天开始
		cal.setMinimalDaysInFirstWeek(7);
		// 一年的第一个星期至少需要7天
		return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
	}

	/**
	 * 获得函数的类型
	 *
	 * @return 日期类型
	 */
	public Function.Type getType() {
		return DATETIME;
	}

	/**
	 * 获取函数的中文定义
	 *
	 * @return 函数的中文定义
	 */
	public String getCN() {
		return "WEEK(serial_num):返回一个代表一年中的第几周的数字。\nSerial_num:表示输入的日期。\n备注:\nFineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n示例:\nWEEK(\"2010/1/1\")等于52。\nWEEK(\"2010/1/6\")等于1。\nWEEK(35796)等于1。";
	}

	/**
	 * 获取函数的英文定义
	 *
	 * @return 函数的英文定义
	 */
	public String getEN() {
		return "WEEK(serial_num): Returns the number of week, represented by serial_num, in the year. \n" +
				"Serial_num is the sequence number of the week you are trying to find.\n" +
				"\n" +
				"Remarks:\n" +
				"FineReport stores dates as sequential serial numbers so they can be used in calculations.\n" +
				"FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n" +
				"January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n" +
				"\n" +
				"Example:\n" +
				"   WEEK(\"2010/1/1\") = 52\n" +
				"   WEEK(\"2010/1/6\") = 1\n" +
				"   WEEK(35796) = 1";
	}
}
