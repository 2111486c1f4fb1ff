package com.fr.base.core;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * The text format: a value is shown as its text and text is taken as it is.
 */
public class TextFormat extends Format {
    private static TextFormat textFormat = new TextFormat();

    private TextFormat() {
    }

    public static TextFormat getInstance() {
        return textFormat;
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj != null) {
            toAppendTo.append(obj.toString());
        }
        return toAppendTo;
    }

    public Object parseObject(String source, ParsePosition pos) {
        if (source == null) {
            return null;
        }
        String text = source.substring(pos.getIndex());
        pos.setIndex(source.length());
        return text;
    }

    public Object clone() {
        return this;
    }

    public boolean equals(Object obj) {
        return obj instanceof TextFormat;
    }

    public int hashCode() {
        return TextFormat.class.hashCode();
    }

    private Object readResolve() {
        return textFormat;
    }
}
