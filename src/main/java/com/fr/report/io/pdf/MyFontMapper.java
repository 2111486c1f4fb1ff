package com.fr.report.io.pdf;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;

/**
 * PDF导出时的字体映射: 先按登记过的字体目录找同名字体, 找不到时用按语言区域选定的缺省字体
 * (例如中文的STSong-Light), 没有缺省字体时才用iText的标准字体.
 */
public class MyFontMapper extends DefaultFontMapper {
    /**
     * 找不到字体时用的缺省字体, 为null时按iText的标准字体处理
     */
    public static BaseFont defaultFont = null;

    public MyFontMapper() {
        super();
    }

    public BaseFont awtToPdf(Font font) {
        if (font != null && defaultFont != null && !isMapped(font)) {
            return defaultFont;
        }
        return super.awtToPdf(font);
    }

    /**
     * 字体的名字或字族是否在登记过的字体中
     */
    private boolean isMapped(Font font) {
        return getBaseFontParameters(font.getFontName()) != null
                || getBaseFontParameters(font.getName()) != null
                || getBaseFontParameters(font.getFamily()) != null;
    }
}
