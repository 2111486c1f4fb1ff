/*
 * Returns the year of a date as an Integer. A single numeric argument is read as a day serial: it
 * is turned into epoch milliseconds and read in GMT. Every other argument form is handed to
 * TODATE.arguments2Date and read in the default time zone.
 */
package com.fr.script.function;

import com.fr.script.AbstractFunction;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 封装Excel的函数YEAR
 */
public class YEAR extends AbstractFunction{
    /**
     * 返回日期中的年
     */
    public Object run(Object[] values){
    	// The calendar starts in the default time zone. Only the serial branch switches it to GMT.
    	GregorianCalendar calendar = new GregorianCalendar();
    	Date date = new Date();
    	
    	if(values.length==1 && values[0] instanceof Number){
    		// longValue drops any fraction, so 35796.9 counts as day 35796.
    		long serial = ((Number)values[0]).longValue();
    		// Days are counted from serial 25569 (1970-01-01) and become epoch milliseconds at
    		// midnight GMT, so the calendar reads them in GMT.
    		long millisecond = (serial - 25569) * 3600 * 24 * 1000;
    		date = new Date(millisecond);
    		// Without GMT, a midnight-GMT instant on 1 January could fall on 31 December in zones
    		// west of GMT, giving the previous year.
    		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    		calendar.setTime(date);
    		// Example: 35796 minus 25569 is 10227 days after 1970-01-01. That is 28 years of 365
    		// days plus 7 leap days, which lands on 1998-01-01, so the result is 1998.
    		int year = calendar.get(GregorianCalendar.YEAR);
    		return new Integer(year);
    	}else{
    		// Strings, Dates, and date plus pattern pairs all go through TODATE. The year is then
    		// read in the local zone.
    		date = TODATE.arguments2Date(values);
        	calendar.setTime(date);
        	return new Integer(calendar.get(GregorianCalendar.YEAR));
    		
    	}
    	
    }
    
    /**
     * 函数类型
     * @return String 函数类型应该是DATETIME
     */
    public Type getType(){
        return DATETIME;
    }

    /**
     * 函数中文解释
     * @return String 函数中文解释
     */
    public String getCN() {
        return "YEAR:(serial_number)返回日期中的年。Year是介于1900和9999之间的一个数。\nSerial_number:含有所求的年的日期.\n备注:\nFineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n示例:\nYEAR(\"2000/1/1\")等于2000。\nYEAR(\"2006/05/05\")等于2006。\nYEAR(\"1997/04/20\")等于1997。\nYEAR(\"2000-1-1\", \"yyyy-MM-dd\")等于2000。\nYEAR(\"2006-05-05\", \"yyyy-MM-dd\")等于2006。\nYEAR(\"1997-04-20\", \"yyyy-MM-dd\")等于1997。\nYEAR(35796)等于1998。";
    }

    /**
     * 函数英文解释
     * @return String 函数英文解释
     */
    public String getEN(){
        return "YEAR:(serial_number): Returns the year corresponding to a date. The year is returned as an integer in the range 1900-9999.\nSerial_number is the date of the year you want to find.\n\nRemarks:\nFineReport stores dates as sequential serial numbers so they can be used in calculations.\nFineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\nJanuary 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n\nExample:\n   YEAR(\"2000/1/1\") = 2000\n   YEAR(\"2006/05/05\") = 2006\n   YEAR(\"1997/04/20\") = 1997\n   YEAR(\"2000-1-1\", \"yyyy-MM-dd\") = 2000\n   YEAR(\"2006-05-05\", \"yyyy-MM-dd\") = 2006\n   YEAR(\"1997-04-20\", \"yyyy-MM-dd\") = 1997\n   YEAR(35796) = 1998";
    }
}
