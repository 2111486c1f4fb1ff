package com.fr.report;

/**
 * 插入或删除行列时, 同时调整报表页属性中的重复行列.
 */
public interface InserDeleteRowOrColumnAction {

    /**
     * 调整重复标题行列和重复结尾行列.
     *
     * @param reportPageAttr 报表页属性
     */
    void mod_pageAttr(ReportPageAttr reportPageAttr);
}
