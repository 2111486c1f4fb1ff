package com.fr.report.core.headerfooter;

import java.awt.FontMetrics;
import java.awt.geom.Dimension2D;

import com.fr.base.FRFont;
import com.fr.base.core.DoubleDimension2D;
import com.fr.base.core.GraphHelper;

/**
 * 页眉页脚中的文字.
 */
public class TextHFElement extends HFElement {

    private String text = "";
    private FRFont frFont = FRFont.getInstance();

    public TextHFElement() {
    }

    public TextHFElement(String text, FRFont frFont) {
        this.text = text;
        if (frFont != null) {
            this.frFont = frFont;
        }
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FRFont getFRFont() {
        return this.frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    /**
     * 按字体量出的文字宽度和行高.
     */
    public Dimension2D getSize() {
        FRFont font = this.frFont == null ? FRFont.getInstance() : this.frFont;
        FontMetrics fm = GraphHelper.getFontMetrics(font);
        String t = this.getText();
        return new DoubleDimension2D(t == null ? 0 : fm.stringWidth(t), fm.getHeight());
    }
}
