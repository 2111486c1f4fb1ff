package com.fr.report.core.headerfooter;

import java.text.DateFormat;
import java.text.Format;

import com.fr.base.FRFont;

/**
 * 页眉页脚中的当前时间.
 */
public class TimeHFElement extends DateHFElement {

    public TimeHFElement() {
        this(null, DateFormat.getTimeInstance());
    }

    public TimeHFElement(FRFont frFont, Format format) {
        super(frFont, format);
    }
}
