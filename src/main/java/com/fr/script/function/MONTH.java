package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * MONTH(serial_number): 返回日期中的月份.
 */
public class MONTH extends AbstractFunction {

	public Object run(Object[] ob) {
		// A date, a serial number or a date text optionally followed by its format, as TODATE
		// reads them. An empty value, or a text its format does not read, gives ERROR_VALUE.
		Date date = TODATE.arguments2Date(ob);
		if (date == null) {
			return Primitive.ERROR_VALUE;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Calendar months run from 0 (January) to 11.
		return new Integer(calendar.get(GregorianCalendar.MONTH) + 1);
	}

	public Function.Type getType() {
		return DATETIME;
	}

	public String getCN() {
		return "MONTH(serial_number): 返回日期中的月份。月份是介于1到12之间的整数。\n"
				+ "Serial_number:含有所求的月份的日期。\n"
				+ "示例:\nMONTH(\"2004/5/5\")等于5。\nMONTH(\"2004-05-05\", \"yyyy-MM-dd\")等于5。\nMONTH(35796)等于1。";
	}

	public String getEN() {
		return "MONTH(serial_number): Returns the month of a date, an integer from 1 (January) to 12 (December).\n"
				+ "Example:\n   MONTH(\"2004/5/5\") = 5\n   MONTH(\"2004-05-05\", \"yyyy-MM-dd\") = 5\n   MONTH(35796) = 1";
	}
}
