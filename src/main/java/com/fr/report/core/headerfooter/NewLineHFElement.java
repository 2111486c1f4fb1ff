package com.fr.report.core.headerfooter;

import java.awt.FontMetrics;
import java.awt.geom.Dimension2D;

import com.fr.base.FRFont;
import com.fr.base.core.DoubleDimension2D;
import com.fr.base.core.GraphHelper;

/**
 * 页眉页脚中的换行; 空行的高度为缺省字体的行高.
 */
public class NewLineHFElement extends HFElement {

    public NewLineHFElement() {
    }

    public Dimension2D getSize() {
        FontMetrics fm = GraphHelper.getFontMetrics(FRFont.getInstance());
        return new DoubleDimension2D(0, fm.getHeight());
    }
}
