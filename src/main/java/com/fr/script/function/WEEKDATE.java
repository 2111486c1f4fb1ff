/*
 * Computes the date of a given weekday within a given week of a month. Week 1 is the
 * Sunday-to-Saturday week that contains the 1st, so it can start in the previous month.
 */
package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WEEKDATE extends AbstractFunction {

	/**
	 * 函数运行的核心方法
	 *
	 * @param ob 函数的参数
	 * @return 函数的运行结果
	 * @see com.fr.script.AbstractFunction#run(Object[])
	 */
	public Object run(Object[] ob) {
		if (ob.length < 4) {
            return Primitive.ERROR_NAME;
        }
        int year = Utils.objectToNumber(ob[0], false).intValue();
        int month = Utils.objectToNumber(ob[1], false).intValue();
        int week = Utils.objectToNumber(ob[2], false).intValue();
        int day = Utils.objectToNumber(ob[3], false).intValue();

		return weekdate(year, month, week, day);
	}

	/**
	 * 返回指定年月的第week周的第day天的日期。
	 *
	 * @param year 年
	 * @param month 月（从1开始）
	 * @param week 当月的第几周
	 * @param day 周中的第几天，-1表示该周的最后一天
	 * @return 对应的日期
	 */
	public static Date weekdate(int year, int month, int week, int day) {
		//从year-month-1日开始计数， 报表与日历的月份会相差一个月
		Calendar cal = new GregorianCalendar(year,
				month - 1, 1);

		int init_day = cal.get(Calendar.DAY_OF_WEEK);
		if(init_day != 1) {
            // Steps back to the Sunday on or before the 1st: October 2009 starts on a Thursday
            // (DAY_OF_WEEK 5), so the base moves back 4 days to September 27, and week 2, day 1
            // then lands on October 4.
            cal.add(Calendar.DAY_OF_MONTH, 1 - init_day);
        }
		if(day == -1) {
            // Day -1 means Saturday, six days after the week's Sunday: December 2009 starts on a
            // Tuesday, the base Sunday is November 29, and week 1 gives December 5.
            cal.add(Calendar.DAY_OF_MONTH, (week - 1) * 7 + 6);
        } else {
            // Day 1 is Sunday; because add carries across month ends, larger day or week values
            // give dates in later weeks or months.
            cal.add(Calendar.DAY_OF_MONTH, (week - 1) * 7 + day - 1);
        }

		return cal.getTime();
	}

	/**
	 * 获得函数类型
	 *
	 * @return 函数类型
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
		return "weekdate(year,month,weekOfMonth,dayOfWeek): 返回指定年月的指定周的周几的具体日期。\n" +
				"示例：\n" +
				"weekdate(2009,10,2,1)\n" +
				"返回的是2009年的10月的第二个周的第一天即星期天的日期，返回的是2009-10-04\n" +
				"最后一个参数dayOfWeek为-1时，表示这个周的最后一天\n" +
				"示例：\n" +
				"weekdate(2009,12,1,-1)\n" +
				"返回的是2009年的12月的第一个周的最后一天即星期六的日期，返回的是2009-12-05\n";
	}
	
	/**
	 * 获取函数的英文定义
	 *
	 * @return 函数的英文定义
	 */
	public String getEN() {
		return "";
	}

}
