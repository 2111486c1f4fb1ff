package com.fr.report.core.headerfooter;

/**
 * 页眉页脚中的公式, 绘制时显示计算出的文字.
 */
public class FormulaHFElement extends TextHFElement {

    private String formulaContent;

    public FormulaHFElement() {
    }

    public FormulaHFElement(String formulaContent) {
        this.formulaContent = formulaContent;
    }

    public String getFormulaContent() {
        return this.formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent;
    }
}
