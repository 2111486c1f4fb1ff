package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * 页眉页脚中的总页数, 绘制前由ReportHF填入文字.
 */
public class NumberOfPageHFElement extends TextHFElement {

    public NumberOfPageHFElement() {
    }

    public NumberOfPageHFElement(FRFont frFont) {
        super("", frFont);
    }
}
