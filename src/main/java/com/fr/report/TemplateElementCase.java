package com.fr.report;

/**
 * 模板中的单元格集合.
 */
public interface TemplateElementCase extends ElementCase {

    void addCellElement(TemplateCellElement cellElement);

    /**
     * @param cellElement 单元格
     * @param override    是否先移除被它覆盖的单元格
     */
    void addCellElement(TemplateCellElement cellElement, boolean override);

    boolean removeCellElement(TemplateCellElement cellElement);

    TemplateCellElement getTemplateCellElement(int column, int row);

    TemplateCellElement removeTemplateCellElement(int column, int row);
}
