package com.fr.report.core.executor;

import com.fr.report.TemplateCellElement;

import java.util.List;

/**
 * 单元格树的节点: 模板单元格, 左父格, 上父格和子格.
 */
public class CellNodeBase {
    protected TemplateCellElement templateCell;
    protected CellNodeBase leftParent;
    protected CellNodeBase upParent;
    /**
     * The child nodes, null until the first child is added.
     */
    protected List children;

    protected CellNodeBase(TemplateCellElement templateCell, CellNodeBase leftParent, CellNodeBase upParent) {
        this.templateCell = templateCell;
        this.leftParent = leftParent;
        this.upParent = upParent;
    }

    public String toString() {
        return templateCell == null ? "null" : templateCell.getColumn() + "," + templateCell.getRow();
    }
}
