package com.fr.base.core;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date formats and conversions of values to dates.
 */
public class DateUtils {
    /**
     * Date shown in cells and date editors, like 2012-03-26.
     */
    public static final DateFormat DATEFORMAT1 = new SyncDateFormat("yyyy-MM-dd");
    /**
     * Date kept in settings, file paths and JSON, like 2012-03-26.
     */
    public static final DateFormat DATEFORMAT2 = new SyncDateFormat("yyyy-MM-dd");
    /**
     * Date and time, like 2012-03-26 14:05:09.
     */
    public static final DateFormat DATETIMEFORMAT2 = new SyncDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Time that can name a folder, like 14.05.09.
     */
    public static final DateFormat TIMEFORMAT2 = new SyncDateFormat("HH.mm.ss");

    /**
     * The patterns tried, in order, to read a date from text.
     */
    private static final String[] PATTERNS = {
        "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
        "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd", "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日",
        "yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM", "yyyy/MM", "HH:mm:ss", "HH:mm",
        "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    private DateUtils() {
    }

    /**
     * A SimpleDateFormat that can be shared between threads.
     */
    private static class SyncDateFormat extends SimpleDateFormat {
        SyncDateFormat(String pattern) {
            super(pattern);
        }

        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }

    /**
     * The date a value stands for: a date, a calendar, milliseconds or date text. When the value
     * is no date, null if returnNull, else the current date.
     */
    public static Date object2Date(Object value, boolean returnNull) {
        Date date = null;
        if (value instanceof Date) {
            date = (Date) value;
        } else if (value instanceof Calendar) {
            date = ((Calendar) value).getTime();
        } else if (value instanceof Number) {
            date = new Date(((Number) value).longValue());
        } else if (value != null) {
            date = string2Date(value.toString(), true);
        }
        if (date == null && !returnNull) {
            return new Date();
        }
        return date;
    }

    /**
     * The date that the text stands for, in one of the usual date and time forms, or as
     * milliseconds. When the text is no date, null if returnNull, else the current date.
     */
    public static Date string2Date(String text, boolean returnNull) {
        Date date = null;
        if (text != null) {
            String s = text.trim();
            for (int i = 0; date == null && i < PATTERNS.length; i++) {
                SimpleDateFormat format = new SimpleDateFormat(PATTERNS[i], PATTERNS[i].startsWith("EEE")
                        ? java.util.Locale.US : java.util.Locale.getDefault());
                format.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date d = format.parse(s, pos);
                if (d != null && pos.getIndex() == s.length()) {
                    date = d;
                }
            }
            if (date == null && s.length() > 8 && s.matches("-?\\d+")) {
                try {
                    date = new Date(Long.parseLong(s));
                } catch (NumberFormatException e) {
                    // not milliseconds
                }
            }
        }
        if (date == null && !returnNull) {
            return new Date();
        }
        return date;
    }

    /**
     * The year of a date value, as an Integer; values that are no date stay as they are.
     */
    public static Object date2Year(Object value) {
        Date date = object2Date(value, true);
        if (date == null) {
            return value;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return new Integer(calendar.get(Calendar.YEAR));
    }

    /**
     * The date moved by the number of days.
     */
    public static Date datePlusInteger(Date date, int days) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * How much later date1 is than date2, in the unit given: "y" years, "M" months, "d" days,
     * "h" hours, "m" minutes, "s" seconds, anything else milliseconds. Parts of a unit are
     * dropped.
     */
    public static long subtractDate(Date date1, Date date2, String unit) {
        long ms = date1.getTime() - date2.getTime();
        if ("y".equals(unit) || "M".equals(unit)) {
            GregorianCalendar c1 = new GregorianCalendar();
            c1.setTime(date1);
            GregorianCalendar c2 = new GregorianCalendar();
            c2.setTime(date2);
            long months = (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12L
                    + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
            c2.add(Calendar.MONTH, (int) months);
            if (months > 0 && c2.after(c1)) {
                months--;
            } else if (months < 0 && c2.before(c1)) {
                months++;
            }
            return "y".equals(unit) ? months / 12 : months;
        } else if ("d".equals(unit) || "D".equals(unit)) {
            return ms / (24L * 60 * 60 * 1000);
        } else if ("h".equals(unit) || "H".equals(unit)) {
            return ms / (60L * 60 * 1000);
        } else if ("m".equals(unit)) {
            return ms / (60L * 1000);
        } else if ("s".equals(unit) || "S".equals(unit)) {
            return ms / 1000L;
        }
        return ms;
    }

    /**
     * Date and time down to the millisecond, all digits, like 20120326140509123: for unique file
     * names.
     */
    public static String getDate2AllIncludeSSS(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
    }
}
