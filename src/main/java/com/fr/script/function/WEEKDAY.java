/*
 * Returns the day of the week for a date as 0 for Sunday through 6 for Saturday, and supplies the
 * Chinese and English help text for the function.
 */
package com.fr.script.function;

import com.fr.base.core.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WEEKDAY extends AbstractFunction {
	/**
	 * 函数运行的核心方法。
	 *
	 * @param ob 函数params
	 * @return 星期数，0代表星期日，6代表星期六
	 * @see com.fr.script.AbstractFunction#run(Object[])
	 */
	public Object run(Object[] ob) {
		// With no argument the result is ERROR_NAME.
		if (ob.length < 1) {
            return Primitive.ERROR_NAME;
        }
		// DateUtils.object2Date turns the argument into a Date, and the calendar then reads that
		// Date in the default time zone.
		Date d = DateUtils.object2Date(ob[0], false);
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0 to 6
		// range: Saturday 2005-09-10 is 7, which is returned as 6.
		return new Integer(cal.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/**
	 * 获得函数类型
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
		// The examples in this text use the same Sunday-first 0 to 6 numbering that run returns.
		return "WEEKDAY(Serial_number):获取日期并返回星期数。返回值为介于0到6之间的某一整数，分别代表星期中的某一天（从星期日到星期六）。\n" +
                "Serial_number:输入的日期\n" +
                "备注:\n" +
                "FineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n" +
                "在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n" +
                "将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n" +
                "举例:\n" +
                "WEEKDAY(\"2005/9/10\")等于6（星期六）。\n" +
                "WEEKDAY(\"2005/9/11\")等于0（星期日）。\n" +
                "WEEKDAY(35796)等于4（星期四）。\n";
	}

	/**
	 * 获取函数的英文定义
	 *
	 * @return 函数的英文定义
	 */
	public String getEN() {
		return "WEEKDAY(Serial_number):Returns the day of the week corresponding to a date. The day is given as an integer, ranging from 0(Sunday) to 6 (Saturday), by default.\n" +
                "Serial_number is a sequential number that represents the date of the day you are trying to find.\n" +
                "\n" +
                "Remarks:\n" +
                "FineReport stores dates as sequential serial numbers so they can be used in calculations.\n" +
                "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n" +
                "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n" +
                "\n" +
                "Example:\n" +
                "   WEEKDAY(\"2005/9/10\") = 6 (Saturday)\n" +
                "   WEEKDAY(\"2005/9/11\") = 0 (Sunday)\n" +
                "   WEEKDAY(35796) = 4 (Thursday)\n";
	}


}
