package com.fr.script.function;

import com.fr.base.core.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * TODATE(date[, format]): 把日期, 系列数或日期文本转为日期.
 */
public class TODATE extends AbstractFunction {
	private static final long DAY = 24L * 60 * 60 * 1000;

	public Object run(Object[] ob) {
		Date date = arguments2Date(ob);
		return date == null ? (Object) Primitive.ERROR_VALUE : date;
	}

	/**
	 * 第一个参数是日期时原样返回; 是数字时按系列数; 是文本时有第二个参数则按它作格式解析,
	 * 否则按常见的日期格式解析. 无法转换时返回null.
	 */
	public static Date arguments2Date(Object[] ob) {
		if (ob == null || ob.length == 0 || ob[0] == null || ob[0] == Primitive.NULL) {
			return null;
		}
		Object value = ob[0];
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			// 系列数0对应1899-12-30, 所以1900-01-01为2, 1998-01-01为35796
			long millis = Math.round(((Number) value).doubleValue() * DAY);
			GregorianCalendar base = new GregorianCalendar(1899, 11, 30);
			base.add(GregorianCalendar.DAY_OF_MONTH, (int) (millis / DAY));
			base.add(GregorianCalendar.MILLISECOND, (int) (millis % DAY));
			return base.getTime();
		}
		if (ob.length > 1 && ob[1] != null) {
			try {
				return new SimpleDateFormat(ob[1].toString()).parse(value.toString());
			} catch (ParseException e) {
				return null;
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return DateUtils.object2Date(value, false);
	}

	public Function.Type getType() {
		return DATETIME;
	}

	public String getCN() {
		return "TODATE(date[,format]): 把日期、系列数或日期文本转为日期。\n"
				+ "format:可选，日期文本的格式。\n"
				+ "示例:\nTODATE(\"2010/1/1\")等于2010年1月1日。\n"
				+ "TODATE(\"2010-01-01\", \"yyyy-MM-dd\")等于2010年1月1日。\nTODATE(35796)等于1998年1月1日。";
	}

	public String getEN() {
		return "TODATE(date[,format]): Converts a date, a serial number or a date text to a date.\n"
				+ "Example:\n   TODATE(\"2010/1/1\") = 2010-01-01\n"
				+ "   TODATE(\"2010-01-01\", \"yyyy-MM-dd\") = 2010-01-01\n   TODATE(35796) = 1998-01-01";
	}
}
