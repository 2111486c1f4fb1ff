/*
 * Supplies the built-in display-format choices: eight categories, each with a localized label and
 * a list of pattern strings. createJSONArray exports every category as JSON through FormatMap,
 * which takes labels and patterns from the shared instance returned by getInstance. getContents
 * and getName convert between labels and the FormatContents codes. getFormatValue and getFormat
 * turn a code plus a pattern into a preview string or a java.text.Format.
 */
package com.fr.data.core;

import com.fr.base.Inter;
import com.fr.base.core.TextFormat;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatField {

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static FormatField format;

    /**
     * Fixed sample number used to preview numeric patterns and to test that a pattern can format.
     */
    private final double doubleValue = 12345.6789;
    /**
     * Localized labels, looked up once when an instance is constructed. getContents compares
     * incoming keys against them and getName returns them.
     */
    private final String NULL = Inter.getLocText("StyleFormat-None");
    private final String NUMBER = Inter.getLocText("Number");
    private final String CURRENCY = Inter.getLocText("StyleFormat-Currency");
    private final String PERCENT = Inter.getLocText("StyleFormat-Percent");
    private final String SCIENTIFIC = Inter.getLocText("StyleFormat-Scientific");
    private final String DATE = Inter.getLocText("StyleFormat-Date");
    private final String TIME = Inter.getLocText("StyleFormat-Time");
    private final String TEXT = Inter.getLocText("StyleFormat-Text");

    /**
     * The none and text categories offer no patterns, so they export empty arrays.
     */
    private final String[] noneArray = new String[0];

    private final String[] numberArray = {
            "#0", "#0.00", "#0.0#", "#,##0", "#,##0.00"
    };

    private final String[] currencyArray = {
            "\u00A4#0",
            "\u00A4#0.00",
            "\u00A4#,##0",
            "\u00A4#,##0.0",
            "\u00A4#,##0.00",
            "\u00A4#,##0;\u00A4-#,##0",
            "\u00A4#,##0.00;\u00A4-#,##0.00",
            "\u00A4#,##0.00;(\u00A4#,##0.00)",
            "$#,##0;($#,##0)",
            "$#,##0.00;($#,##0.00)",
            "#,##0;-#,##0",
            "#,##0;[Red]-#,##0",
            "#,##0.00"
    };

    private final String[] percentArray = {
            "#0%", "#0.0%", "#0.00%", "#0.000%", "#0.0000%"
    };

    private final String[] scientficArray = {
            "0.00E00", "##0.0E0"
    };

    private final String[] dateArray = {
            "MM/dd/yyyy",
            "yyyy-MM-dd",
            "EEEEE, MMMMM dd, yyyy",
            "MMMM d, yyyy",
            "MM/d/yy",
            "d-MMM-yy",
            "MM.d.yyyy",
            "MMM. d, yyyy",
            "d MMMMM yyyy",
            "MMMMM yy",
            "MM-yy",
            "yyyy-M-d",
            "d-MMM",
            "M-d-yy"
    };

    private final String[] timeArray = {
            "h:mm",
            "H:mm",
            "h:mm:ss",
            "H:mm:ss",
            "hh:mm",
            "HH:mm",
            "mm:ss",
            "mm:ss.0",
            "[h]:mm:ss",
            "[H]:mm:ss",
            "yyyy-M-d h:mm",
            "yyyy-M-d H:mm",
            "MM/dd/yyyy hh:mm:ss",
            "MM/dd/yyyy HH:mm:ss",
            "MM/dd/yyyy hh:mm:ss a",
            "MM/dd/yyyy HH:mm:ss a",
            "MM/dd/yyyy h:mm a",
            "MM/dd/yyyy H:mm a",
            "h:mm:ss a",
            "HH:mm:ss a",
            "h:mm:ss a, z",
            "HH:mm:ss a, z"
    };

    private final String[] textArray = new String[0];

    public FormatField() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. FormatMap
     * depends on it for labels and patterns.
     */
    public static FormatField getInstance() {
        if (format == null) {
            format = new FormatField();
        }

        return format;
    }

    /**
     * Integer codes for the categories. getFormatValue and getFormat rely on NUMBER through
     * SCIENTIFIC being the consecutive range 1 to 4.
     */
    public static class FormatContents {
        public static final int NULL = 0;
        public static final int NUMBER = 1;
        public static final int CURRENCY = 2;
        public static final int PERCENT = 3;
        public static final int SCIENTIFIC = 4;
        public static final int DATE = 5;
        public static final int TIME = 6;
        public static final int TEXT = 7;

    }


    /**
     * JSON carrier for one category: the label under key, the pattern array under value and the
     * numeric code under contents.
     */
    private static class FormatMap {

        private String key;
        private String value[];
        private int contents;

        public FormatMap(int contents) {
            this.contents = contents;
            this.setKey(FormatField.getInstance().getName(contents));
            this.setValue(FormatField.getInstance().getFormatArray(contents));
        }

        public JSONObject createJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put("key", this.getKey());
            jo.put("value", this.getValue());
            jo.put("contents", contents);
            return jo;
        }

        public String getKey() {
            return key;
        }

        private void setKey(String key) {
            this.key = key;
        }

        public String[] getValue() {
            return value;
        }

        private void setValue(String[] value) {
            this.value = value;
        }

    }


    /**
     * Entries appear in code order 0 to 7, so each entry's index equals its contents code.
     */
    public JSONArray createJSONArray() throws Exception {
        JSONArray ja = new JSONArray();
        ja.put(new FormatMap(FormatContents.NULL).createJSON());
        ja.put(new FormatMap(FormatContents.NUMBER).createJSON());
        ja.put(new FormatMap(FormatContents.CURRENCY).createJSON());
        ja.put(new FormatMap(FormatContents.PERCENT).createJSON());
        ja.put(new FormatMap(FormatContents.SCIENTIFIC).createJSON());
        ja.put(new FormatMap(FormatContents.DATE).createJSON());
        ja.put(new FormatMap(FormatContents.TIME).createJSON());
        ja.put(new FormatMap(FormatContents.TEXT).createJSON());

        return ja;
    }

    /**
     * Maps a localized label back to its code; an unknown or null key gives NULL (0). If two
     * labels were equal, the earlier test in this chain would win.
     */
    public int getContents(Object key) {

        if (NULL.equals(key)) {
            return FormatContents.NULL;
        } else if (NUMBER.equals(key)) {
            return FormatContents.NUMBER;
        } else if (CURRENCY.equals(key)) {
            return FormatContents.CURRENCY;
        } else if (PERCENT.equals(key)) {
            return FormatContents.PERCENT;
        } else if (SCIENTIFIC.equals(key)) {
            return FormatContents.SCIENTIFIC;
        } else if (DATE.equals(key)) {
            return FormatContents.DATE;
        } else if (TEXT.equals(key)) {
            return FormatContents.TEXT;
        } else if (TIME.equals(key)) {
            return FormatContents.TIME;
        } else {
            return FormatContents.NULL;
        }

    }

    /**
     * Codes outside 0 to 7 fall back to the label for no format.
     */
    public String getName(int contents) {
        switch (contents) {
            case FormatContents.NULL:
                return NULL;
            case FormatContents.NUMBER:
                return NUMBER;
            case FormatContents.CURRENCY:
                return CURRENCY;
            case FormatContents.PERCENT:
                return PERCENT;
            case FormatContents.SCIENTIFIC:
                return SCIENTIFIC;
            case FormatContents.DATE:
                return DATE;
            case FormatContents.TIME:
                return TIME;
            case FormatContents.TEXT:
                return TEXT;
        }
        return NULL;
    }

    /**
     * Returns the instance's own arrays, not copies. A caller that changes an element changes what
     * later calls and JSON exports see. Unknown codes give the empty array.
     */
    public String[] getFormatArray(int contents) {
        switch (contents) {
            case FormatContents.NULL:
                return noneArray;
            case FormatContents.NUMBER:
                return numberArray;
            case FormatContents.CURRENCY:
                return currencyArray;
            case FormatContents.PERCENT:
                return percentArray;
            case FormatContents.SCIENTIFIC:
                return scientficArray;
            case FormatContents.DATE:
                return dateArray;
            case FormatContents.TIME:
                return timeArray;
            case FormatContents.TEXT:
                return textArray;
        }
        return noneArray;
    }

    public String getFormatValue() {
        return getFormatValue(FormatContents.NULL, null);
    }

    /**
     * Builds a preview string. For codes 1 to 4 with a non-empty pattern it formats 12345.6789, so
     * #,##0.00 gives 12,345.68 in a locale using comma grouping and dot decimals. Date and time
     * codes format the current time, or use Date.toString when there is no pattern. Everything
     * else, including a numeric code with an empty pattern, returns 12345.6789.
     */
    public String getFormatValue(int contents, String formula) {

        if (contents <= FormatContents.SCIENTIFIC && contents > FormatContents.NULL) {
            if (formula != null && formula.length() > 0) {
                // An invalid pattern throws from the DecimalFormat or SimpleDateFormat constructor
                // here, whereas getFormat catches it.
                return new DecimalFormat(formula).format(doubleValue);
            }
        } else if (contents == FormatContents.DATE || contents == FormatContents.TIME) {
            if (formula != null && formula.length() > 0) {
                return new SimpleDateFormat(formula).format(new Date());
            }
            return new Date().toString();
        }

        return String.valueOf(doubleValue);
    }

    /**
     * 返回根据Contents和formula确定的格式化类，如果没有，返回一个空的
     */
    public Format getFormat(int contents, String formula) {

        // Each pattern is tried once on a sample value. An unusable pattern is caught here and
        // replaced by a format with an empty pattern instead of reaching the caller.
        if (contents <= FormatContents.SCIENTIFIC && contents > FormatContents.NULL) {
            if (formula != null && formula.length() > 0) {
                try {
                    DecimalFormat df = new DecimalFormat(formula);
                    df.format(doubleValue);
                    return df;
                } catch (Exception e) {
                    return new DecimalFormat("");
                }
            } else {
                return new DecimalFormat("");
            }
        } else if (contents == FormatContents.DATE || contents == FormatContents.TIME) {
            if (formula != null && formula.length() > 0) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat(formula);
                    df.format(new Date());
                    return df;
                } catch (Exception e) {
                    return new SimpleDateFormat("");
                }
            } else {
                return new SimpleDateFormat("");
            }
        } else if (contents == FormatContents.TEXT) {
            // Text uses the shared TextFormat instance and ignores the pattern.
            return TextFormat.getInstance();
        }

        // NULL and any code outside 0 to 7 return null, so callers have to check for it.
        return null;
    }

}
