package com.fr.base.core.json;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An unordered collection of name/value pairs, read from and written as JSON text. Values are
 * Boolean, Number, String, JSONObject, JSONArray, {@link #NULL}, and the javascript values
 * {@link JSONFunction} and {@link JSONVariable}, which are written as they are.
 * The pairs keep the order they were put in.
 */
public class JSONObject {

    /**
     * The JSON null, which is not Java's null: it stands for a key given the value null.
     */
    public static final Object NULL = new Null();

    private static final class Null {
        protected final Object clone() {
            return this;
        }

        public boolean equals(Object object) {
            return object == null || object == this;
        }

        public int hashCode() {
            return 0;
        }

        public String toString() {
            return "null";
        }
    }

    private Map map;

    public JSONObject() {
        this.map = new LinkedHashMap();
    }

    /**
     * A JSON object holding the entries of the map; null map gives an empty object.
     */
    public JSONObject(Map map) {
        this.map = new LinkedHashMap();
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.map.put(entry.getKey().toString(), wrap(entry.getValue()));
                }
            }
        }
    }

    /**
     * Parses JSON object text.
     */
    public JSONObject(String source) throws JSONException {
        this(new JSONTokener(source));
    }

    JSONObject(JSONTokener x) throws JSONException {
        this();
        char c;
        String key;

        if (x.nextClean() != '{') {
            throw x.syntaxError("A JSONObject text must begin with '{'");
        }
        for (;;) {
            c = x.nextClean();
            switch (c) {
                case 0:
                    throw x.syntaxError("A JSONObject text must end with '}'");
                case '}':
                    return;
                default:
                    x.back();
                    key = x.nextValue().toString();
            }

            c = x.nextClean();
            if (c == '=') {
                if (x.next() != '>') {
                    x.back();
                }
            } else if (c != ':') {
                throw x.syntaxError("Expected a ':' after a key");
            }
            this.map.put(key, x.nextValue());

            switch (x.nextClean()) {
                case ';':
                case ',':
                    if (x.nextClean() == '}') {
                        return;
                    }
                    x.back();
                    break;
                case '}':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    public Object get(String key) throws JSONException {
        Object o = opt(key);
        if (o == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return o;
    }

    public boolean getBoolean(String key) throws JSONException {
        Object o = get(key);
        if (o.equals(Boolean.FALSE) || (o instanceof String && ((String) o).equalsIgnoreCase("false"))) {
            return false;
        } else if (o.equals(Boolean.TRUE) || (o instanceof String && ((String) o).equalsIgnoreCase("true"))) {
            return true;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
    }

    public double getDouble(String key) throws JSONException {
        Object o = get(key);
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
        }
    }

    public float getFloat(String key) throws JSONException {
        Object o = get(key);
        return o instanceof Number ? ((Number) o).floatValue() : (float) getDouble(key);
    }

    public int getInt(String key) throws JSONException {
        Object o = get(key);
        return o instanceof Number ? ((Number) o).intValue() : (int) getDouble(key);
    }

    public long getLong(String key) throws JSONException {
        Object o = get(key);
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return (long) getDouble(key);
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        Object o = get(key);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        Object o = get(key);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
    }

    public String getString(String key) throws JSONException {
        return get(key).toString();
    }

    public boolean has(String key) {
        return this.map.containsKey(key);
    }

    public Iterator keys() {
        return this.map.keySet().iterator();
    }

    public int length() {
        return this.map.size();
    }

    public Object opt(String key) {
        return key == null ? null : this.map.get(key);
    }

    public int optInt(String key, int defaultValue) {
        try {
            return getInt(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public JSONArray optJSONArray(String key) {
        Object o = opt(key);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object o = opt(key);
        return o != null ? o.toString() : defaultValue;
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, value ? Boolean.TRUE : Boolean.FALSE);
    }

    public JSONObject put(String key, double value) throws JSONException {
        return put(key, new Double(value));
    }

    public JSONObject put(String key, int value) throws JSONException {
        return put(key, new Integer(value));
    }

    public JSONObject put(String key, long value) throws JSONException {
        return put(key, new Long(value));
    }

    /**
     * Puts the value under the key; a null value removes the key.
     */
    public JSONObject put(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (value != null) {
            testValidity(value);
            this.map.put(key, wrap(value));
        } else {
            remove(key);
        }
        return this;
    }

    public Object remove(String key) {
        return this.map.remove(key);
    }

    /**
     * The pairs as a map; nested JSON objects and arrays stay as they are.
     */
    public Map toMap() {
        return new LinkedHashMap(this.map);
    }

    /**
     * Compact JSON text; null if it cannot be made.
     */
    public String toString() {
        try {
            StringBuffer sb = new StringBuffer("{");
            Iterator keys = keys();
            while (keys.hasNext()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                Object o = keys.next();
                sb.append(quote(o.toString()));
                sb.append(':');
                sb.append(valueToString(this.map.get(o)));
            }
            sb.append('}');
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the compact JSON text into the writer.
     *
     * @return the writer
     */
    public java.io.Writer write(java.io.Writer writer) throws JSONException {
        return write(writer, toString());
    }

    /**
     * Writes the JSON text of an object or array into the writer; null text is a value that
     * cannot be written as JSON.
     *
     * @return the writer
     */
    static java.io.Writer write(java.io.Writer writer, String text) throws JSONException {
        try {
            if (text == null) {
                throw new JSONException("The value cannot be written as JSON.");
            }
            writer.write(text);
            return writer;
        } catch (java.io.IOException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Indented JSON text.
     */
    public String toString(int indentFactor) throws JSONException {
        return toString(indentFactor, 0);
    }

    String toString(int indentFactor, int indent) throws JSONException {
        int n = length();
        if (n == 0) {
            return "{}";
        }
        Iterator keys = keys();
        StringBuffer sb = new StringBuffer("{");
        int newindent = indent + indentFactor;
        Object o;
        if (n == 1) {
            o = keys.next();
            sb.append(quote(o.toString()));
            sb.append(": ");
            sb.append(valueToString(this.map.get(o), indentFactor, indent));
        } else {
            while (keys.hasNext()) {
                o = keys.next();
                if (sb.length() > 1) {
                    sb.append(",\n");
                } else {
                    sb.append('\n');
                }
                for (int i = 0; i < newindent; i += 1) {
                    sb.append(' ');
                }
                sb.append(quote(o.toString()));
                sb.append(": ");
                sb.append(valueToString(this.map.get(o), indentFactor, newindent));
            }
            if (sb.length() > 1) {
                sb.append('\n');
                for (int i = 0; i < indent; i += 1) {
                    sb.append(' ');
                }
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Text of a number, without trailing zeros after the point.
     */
    public static String numberToString(Number n) throws JSONException {
        if (n == null) {
            throw new JSONException("Null pointer");
        }
        testValidity(n);
        String s = n.toString();
        if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            while (s.endsWith("0")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * A date, as a JSON object holding its milliseconds.
     */
    public static String date2String(Date date) {
        return "{\"date_milliseconds\":" + date.getTime() + "}";
    }

    /**
     * The string in double quotes, escaped for JSON and for embedding in HTML script.
     */
    public static String quote(String string) {
        if (string == null || string.length() == 0) {
            return "\"\"";
        }
        char b;
        char c = 0;
        int len = string.length();
        StringBuffer sb = new StringBuffer(len + 4);
        String t;

        sb.append('"');
        for (int i = 0; i < len; i += 1) {
            b = c;
            c = string.charAt(i);
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '/':
                    if (b == '<') {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
                        t = "000" + Integer.toHexString(c);
                        sb.append("\\u").append(t.substring(t.length() - 4));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * The JSON text of a value: javascript functions and variables as they are, maps, collections
     * and arrays as JSON objects and arrays, other objects as quoted strings.
     */
    public static String valueToString(Object value) throws JSONException {
        if (value == null || value.equals(null)) {
            return "null";
        }
        if (value instanceof JSONFunction || value instanceof JSONVariable) {
            return value.toString();
        }
        if (value instanceof Number) {
            return numberToString((Number) value);
        }
        if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof Date) {
            return date2String((Date) value);
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection) value).toString();
        }
        if (value.getClass().isArray()) {
            return new JSONArray(value).toString();
        }
        return quote(value.toString());
    }

    static String valueToString(Object value, int indentFactor, int indent) throws JSONException {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toString(indentFactor, indent);
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toString(indentFactor, indent);
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString(indentFactor, indent);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection) value).toString(indentFactor, indent);
        }
        return valueToString(value);
    }

    /**
     * Maps, collections and arrays become JSON objects and arrays.
     */
    static Object wrap(Object value) {
        if (value instanceof Map) {
            return new JSONObject((Map) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection) value);
        }
        if (value != null && value.getClass().isArray() && !(value instanceof char[])) {
            try {
                return new JSONArray(value);
            } catch (JSONException e) {
                return value;
            }
        }
        return value;
    }

    static void testValidity(Object o) throws JSONException {
        if (o != null) {
            if (o instanceof Double) {
                if (((Double) o).isInfinite() || ((Double) o).isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            } else if (o instanceof Float) {
                if (((Float) o).isInfinite() || ((Float) o).isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            }
        }
    }

    /**
     * Reads JSON text, one character at a time.
     */
    static class JSONTokener {
        private int index;
        private String source;

        JSONTokener(String s) {
            this.index = 0;
            this.source = s == null ? "" : s;
        }

        void back() {
            if (this.index > 0) {
                this.index -= 1;
            }
        }

        boolean more() {
            return this.index < this.source.length();
        }

        char next() {
            if (more()) {
                char c = this.source.charAt(this.index);
                this.index += 1;
                return c;
            }
            return 0;
        }

        String next(int n) throws JSONException {
            int i = this.index;
            int j = i + n;
            if (j >= this.source.length() + 1) {
                throw syntaxError("Substring bounds error");
            }
            this.index += n;
            return this.source.substring(i, j);
        }

        /**
         * The next character that is not white space or a comment.
         */
        char nextClean() throws JSONException {
            for (;;) {
                char c = next();
                if (c == '/') {
                    switch (next()) {
                        case '/':
                            do {
                                c = next();
                            } while (c != '\n' && c != '\r' && c != 0);
                            break;
                        case '*':
                            for (;;) {
                                c = next();
                                if (c == 0) {
                                    throw syntaxError("Unclosed comment");
                                }
                                if (c == '*') {
                                    if (next() == '/') {
                                        break;
                                    }
                                    back();
                                }
                            }
                            break;
                        default:
                            back();
                            return '/';
                    }
                } else if (c == 0 || c > ' ') {
                    return c;
                }
            }
        }

        String nextString(char quote) throws JSONException {
            char c;
            StringBuffer sb = new StringBuffer();
            for (;;) {
                c = next();
                switch (c) {
                    case 0:
                    case '\n':
                    case '\r':
                        throw syntaxError("Unterminated string");
                    case '\\':
                        c = next();
                        switch (c) {
                            case 'b':
                                sb.append('\b');
                                break;
                            case 't':
                                sb.append('\t');
                                break;
                            case 'n':
                                sb.append('\n');
                                break;
                            case 'f':
                                sb.append('\f');
                                break;
                            case 'r':
                                sb.append('\r');
                                break;
                            case 'u':
                                try {
                                    sb.append((char) Integer.parseInt(next(4), 16));
                                } catch (NumberFormatException e) {
                                    throw syntaxError("Illegal escape.");
                                }
                                break;
                            default:
                                sb.append(c);
                        }
                        break;
                    default:
                        if (c == quote) {
                            return sb.toString();
                        }
                        sb.append(c);
                }
            }
        }

        Object nextValue() throws JSONException {
            char c = nextClean();
            String s;

            switch (c) {
                case '"':
                case '\'':
                    return nextString(c);
                case '{':
                    back();
                    return new JSONObject(this);
                case '[':
                    back();
                    return new JSONArray(this);
            }

            StringBuffer sb = new StringBuffer();
            char b = c;
            while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
                sb.append(c);
                c = next();
            }
            back();

            s = sb.toString().trim();
            if (s.equals("")) {
                throw syntaxError("Missing value");
            }
            if (s.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            }
            if (s.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
            if (s.equalsIgnoreCase("null")) {
                return JSONObject.NULL;
            }

            if ((b >= '0' && b <= '9') || b == '.' || b == '-' || b == '+') {
                if (b == '0' && s.length() > 2 && (s.charAt(1) == 'x' || s.charAt(1) == 'X')) {
                    try {
                        return new Integer(Integer.parseInt(s.substring(2), 16));
                    } catch (Exception e) {
                        // not a hexadecimal number: kept as string
                    }
                }
                try {
                    if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
                        return Double.valueOf(s);
                    }
                    Long myLong = new Long(s);
                    if (myLong.longValue() == myLong.intValue()) {
                        return new Integer(myLong.intValue());
                    }
                    return myLong;
                } catch (Exception e) {
                    return s;
                }
            }
            return s;
        }

        JSONException syntaxError(String message) {
            return new JSONException(message + " at character " + this.index + " of " + this.source);
        }
    }
}
