package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * DAY(serial_number): 返回日期中的日.
 */
public class DAY extends AbstractFunction {

	public Object run(Object[] ob) {
		// A date, a serial number or a date text optionally followed by its format, as TODATE
		// reads them. An empty value, or a text its format does not read, gives ERROR_VALUE.
		Date date = TODATE.arguments2Date(ob);
		if (date == null) {
			return Primitive.ERROR_VALUE;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return new Integer(calendar.get(GregorianCalendar.DAY_OF_MONTH));
	}

	public Function.Type getType() {
		return DATETIME;
	}

	public String getCN() {
		return "DAY(serial_number): 返回日期中的日。日是介于1到31之间的整数。\n"
				+ "Serial_number:含有所求的日的日期。\n"
				+ "示例:\nDAY(\"2004/5/5\")等于5。\nDAY(\"2004-05-05\", \"yyyy-MM-dd\")等于5。\nDAY(35796)等于1。";
	}

	public String getEN() {
		return "DAY(serial_number): Returns the day of a date, an integer from 1 to 31.\n"
				+ "Example:\n   DAY(\"2004/5/5\") = 5\n   DAY(\"2004-05-05\", \"yyyy-MM-dd\") = 5\n   DAY(35796) = 1";
	}
}
