package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * 页眉页脚中的当前页码, 绘制前由ReportHF填入文字.
 */
public class PageNumberHFElement extends TextHFElement {

    public PageNumberHFElement() {
    }

    public PageNumberHFElement(FRFont frFont) {
        super("", frFont);
    }
}
