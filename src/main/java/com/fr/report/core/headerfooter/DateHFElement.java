package com.fr.report.core.headerfooter;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;

import com.fr.base.FRFont;

/**
 * 页眉页脚中的当前日期, 按格式显示.
 */
public class DateHFElement extends TextHFElement {

    private Format format;

    public DateHFElement() {
        this(null, DateFormat.getDateInstance());
    }

    public DateHFElement(FRFont frFont, Format format) {
        super("", frFont);
        this.format = format;
    }

    public Format getFormat() {
        return this.format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * 按格式显示的当前时刻.
     */
    public String getText() {
        Date now = new Date();
        return this.format == null ? now.toString() : this.format.format(now);
    }
}
