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

    public JSONArray put(double value) throws JSONException {
        Double d = new Double(value);
        JSONObject.testValidity(d);
        return put(d);
    }

    public JSONArray put(int value) {
        return put(new Integer(value));
    }

    /**
     * Appends the value; maps, collections and arrays become JSON objects and arrays.
     */
    public JSONArray put(Object value) {
        this.list.add(JSONObject.wrap(value));
        return this;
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
