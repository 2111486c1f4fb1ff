package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

/**
 * DATE(year, month, day): 返回指定年月日的日期.
 */
public class DATE extends AbstractFunction {

	public Object run(Object[] ob) {
		// Year, month and day are all required. Out-of-range months and days roll over, so
		// DATE(2008, 13, 1) is 2009-01-01.
		if (ob.length < 3) {
			return Primitive.ERROR_NAME;
		}
		int[] fields = new int[3];
		for (int i = 0; i < 3; i++) {
			BigDecimal n = OperationUtils.toBigDecimal(ob[i]);
			if (n == null) {
				return Primitive.ERROR_VALUE;
			}
			fields[i] = n.intValue();
		}
		return new GregorianCalendar(fields[0], fields[1] - 1, fields[2]).getTime();
	}

	public Function.Type getType() {
		return DATETIME;
	}

	public String getCN() {
		return "DATE(year,month,day): 返回一个表示某一特定日期的系列数。\n"
				+ "Year:代表年，month:代表月份，day:代表该月的第几天。\n"
				+ "示例:\nDATE(1978,9,19)等于1978年9月19日。\nDATE(2008,13,1)等于2009年1月1日。";
	}

	public String getEN() {
		return "DATE(year,month,day): Returns the date of the given year, month and day.\n"
				+ "Example:\n   DATE(1978,9,19) = 1978-09-19\n   DATE(2008,13,1) = 2009-01-01";
	}
}
