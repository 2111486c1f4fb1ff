/*
 * Shifts a date by a whole number of years and returns the resulting Date, using GregorianCalendar
 * year arithmetic in the default time zone.
 */
package com.fr.script.function;

import com.fr.base.core.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.script.Primitive;

import java.util.Date;
import java.util.GregorianCalendar;

public class YEARDELTA extends AbstractFunction {

    @Override
    public Object run(Object[] values) {

        // Fewer than two arguments gives ERROR_NAME. Arguments after the second are ignored.
        if (values.length < 2) {
            return Primitive.ERROR_NAME;
        }

        Object arg1 = values[0];

        // The delta is truncated, so 2.7 years becomes 2. Negative values move the date backwards.
        int delta = com.fr.util.Utils.objectToNumber(values[1], false).intValue();

        // Non-Date input is converted by DateUtils.object2Date.
        Date date = arg1 instanceof Date ? (Date)arg1 : DateUtils.object2Date(arg1, false);

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        // Year addition keeps month and day, so 2008-10-10 plus 10 becomes 2018-10-10. Feb 29 plus
        // one year is pinned to Feb 28.
        calendar.add(GregorianCalendar.YEAR, delta);
        
        return calendar.getTime();
    }

    @Override
    public Type getType() {
    	return DATETIME;
    }

    @Override
    public String getCN() {
        return "YEARDELTA(date, delta):返回指定日期后delta年的日期。\n示例：\nYEARDELTA(\"2008-10-10\",10)等于2018-10-10。";
    }

    @Override
    public String getEN() {
        return "";
    }

}
