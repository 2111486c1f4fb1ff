package com.fr.base.core.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered sequence of values, read from and written as JSON text. The values are those of
 * {@link JSONObject}.
 */
public class JSONArray {
    private List list;

    public JSONArray() {
        this.list = new ArrayList();
    }

    /**
     * Parses JSON array text.
     */
    public JSONArray(String source) throws JSONException {
        this(new JSONObject.JSONTokener(source));
    }

    JSONArray(JSONObject.JSONTokener x) throws JSONException {
        this();
        char c = x.nextClean();
        char q;
        if (c == '[') {
            q = ']';
        } else if (c == '(') {
            q = ')';
        } else {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        if (x.nextClean() == ']') {
            return;
        }
        x.back();
        for (;;) {
            if (x.nextClean() == ',') {
                x.back();
                this.list.add(null);
            } else {
                x.back();
                this.list.add(x.nextValue());
            }
            c = x.nextClean();
            switch (c) {
                case ';':
                case ',':
                    if (x.nextClean() == ']') {
                        return;
                    }
                    x.back();
                    break;
                case ']':
                case ')':
                    if (q != c) {
                        throw x.syntaxError("Expected a '" + new Character(q) + "'");
                    }
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    /**
     * A JSON array of the collection's elements.
     */
    public JSONArray(Collection collection) {
        this.list = new ArrayList();
        if (collection != null) {
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                this.list.add(JSONObject.wrap(it.next()));
            }
        }
    }

    /**
     * A JSON array of the elements of a java array.
     */
    public JSONArray(Object array) throws JSONException {
        this();
        if (array == null || !array.getClass().isArray()) {
            throw new JSONException("JSONArray initial value should be a string or collection or array.");
        }
        int length = Array.getLength(array);
        for (int i = 0; i < length; i += 1) {
            this.list.add(JSONObject.wrap(Array.get(array, i)));
        }
    }

    public Object get(int index) throws JSONException {
        Object o = opt(index);
        if (o == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return o;
    }

    public boolean getBoolean(int index) throws JSONException {
        Object o = get(index);
        if (o.equals(Boolean.FALSE) || (o instanceof String && ((String) o).equalsIgnoreCase("false"))) {
            return false;
        } else if (o.equals(Boolean.TRUE) || (o instanceof String && ((String) o).equalsIgnoreCase("true"))) {
            return true;
        }
        throw new JSONException("JSONArray[" + index + "] is not a Boolean.");
    }

    public double getDouble(int index) throws JSONException {
        Object o = get(index);
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            throw new JSONException("JSONArray[" + index + "] is not a number.");
        }
    }

    public int getInt(int index) throws JSONException {
        Object o = get(index);
        return o instanceof Number ? ((Number) o).intValue() : (int) getDouble(index);
    }

    public long getLong(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return (long) getDouble(index);
        }
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object o = get(index);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public String getString(int index) throws JSONException {
        return get(index).toString();
    }

    /**
     * The values' JSON texts joined by the separator.
     */
    public String join(String separator) throws JSONException {
        int len = length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i += 1) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(JSONObject.valueToString(this.list.get(i)));
        }
        return sb.toString();
    }

    public int length() {
        return this.list.size();
    }

    public Object opt(int index) {
        return (index < 0 || index >= length()) ? null : this.list.get(index);
    }

    public int optInt(int index) {
        try {
            return getInt(index);
        } catch (Exception e) {
            return 0;
        }
    }

    public JSONArray optJSONArray(int index) {
        Object o = opt(index);
        return o instanceof JSONArray ? (JSONArray) o : null;
    }

    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String defaultValue) {
        Object o = opt(index);
        return o != null ? o.toString() : defaultValue;
    }

    public JSONArray put(boolean value) {
        return put(value ? Boolean.TRUE : Boolean.FALSE);
    }

    public JSONArray put(double value) throws JSONException {
        Double d = new Double(value);
        JSONObject.testValidity(d);
        return put(d);
    }

    public JSONArray put(int value) {
        return put(new Integer(value));
    }

    public JSONArray put(long value) {
        return put(new Long(value));
    }

    /**
     * Appends the value; maps, collections and arrays become JSON objects and arrays.
     */
    public JSONArray put(Object value) {
        this.list.add(JSONObject.wrap(value));
        return this;
    }

    public JSONArray put(int index, boolean value) throws JSONException {
        return put(index, value ? Boolean.TRUE : Boolean.FALSE);
    }

    public JSONArray put(int index, double value) throws JSONException {
        return put(index, new Double(value));
    }

    public JSONArray put(int index, int value) throws JSONException {
        return put(index, new Integer(value));
    }

    public JSONArray put(int index, long value) throws JSONException {
        return put(index, new Long(value));
    }

    /**
     * Sets the value at the index, padding with JSON nulls when the index is past the end.
     */
    public JSONArray put(int index, Object value) throws JSONException {
        JSONObject.testValidity(value);
        if (index < 0) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        if (index < length()) {
            this.list.set(index, JSONObject.wrap(value));
        } else {
            while (index != length()) {
                put(JSONObject.NULL);
            }
            put(value);
        }
        return this;
    }

    public Object remove(int index) {
        Object o = opt(index);
        if (index >= 0 && index < length()) {
            this.list.remove(index);
        }
        return o;
    }

    /**
     * A JSON object with the names given as keys and the values of this array.
     */
    public JSONObject toJSONObject(JSONArray names) throws JSONException {
        if (names == null || names.length() == 0 || length() == 0) {
            return null;
        }
        JSONObject jo = new JSONObject();
        for (int i = 0; i < names.length(); i += 1) {
            jo.put(names.getString(i), this.opt(i));
        }
        return jo;
    }

    /**
     * The values as an array; nested JSON objects and arrays stay as they are.
     */
    public Object[] toArray() {
        return this.list.toArray();
    }

    /**
     * Compact JSON text; null if it cannot be made.
     */
    public String toString() {
        try {
            return '[' + join(",") + ']';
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
        return JSONObject.write(writer, toString());
    }

    /**
     * Indented JSON text.
     */
    public String toString(int indentFactor) throws JSONException {
        return toString(indentFactor, 0);
    }

    String toString(int indentFactor, int indent) throws JSONException {
        int len = length();
        if (len == 0) {
            return "[]";
        }
        int i;
        StringBuffer sb = new StringBuffer("[");
        if (len == 1) {
            sb.append(JSONObject.valueToString(this.list.get(0), indentFactor, indent));
        } else {
            int newindent = indent + indentFactor;
            sb.append('\n');
            for (i = 0; i < len; i += 1) {
                if (i > 0) {
                    sb.append(",\n");
                }
                for (int j = 0; j < newindent; j += 1) {
                    sb.append(' ');
                }
                sb.append(JSONObject.valueToString(this.list.get(i), indentFactor, newindent));
            }
            sb.append('\n');
            for (i = 0; i < indent; i += 1) {
                sb.append(' ');
            }
        }
        sb.append(']');
        return sb.toString();
    }
}
