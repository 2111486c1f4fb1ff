/*
 * Adds tree-node bookkeeping to CellHtmlWriter. cell2Tag stores the current WebReportCase before
 * delegating, so hasChild, which reads row heights and column widths from it, works only during or
 * after a cell2Tag call. A toggle button's relative index list starts with a marker, where -1
 * means the children are rows and any other value means columns. The remaining entries are the
 * child indices. dealWithTreeNodeSonList adds those indices to shared sets across many cells until
 * clearTreeInfo resets them.
 */
package com.fr.web.core.chwriter;

import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.list.IntList;
import com.fr.report.web.button.form.TreeNodeToogleButton;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;
import com.fr.web.core.WebReportCase;

import java.awt.Rectangle;
import java.util.HashSet;

/**
 * CellHtmlWriter带有层次属性的Writer
 */
public abstract class TreeCellWriter extends CellHtmlWriter {

    /**
     * Both sets stay null until the first node of their direction is recorded, and repeated
     * indices collapse to one entry.
     */
    public HashSet tree_dn_rowIndex = null; // 树节点的相对行序号列表

    public HashSet tree_dn_columnIndex = null; // 树节点的相对列序号列表

    public WebReportCase reportCase = null;

    public TreeCellWriter(Repository repo, int reportIndex) {
        super(repo, reportIndex);
    }

    public Tag cell2Tag(HtmlWriteCellBox cellBox, WebReportCase reportCase, Rectangle styleMap, Rectangle tempRectangle, Calculator calculator) throws JSONException {
        this.reportCase = reportCase;
        return super.cell2Tag(cellBox, reportCase, styleMap, tempRectangle, calculator);
    }

    /**
     * 得到树型节点的相对行列序号列表,统计在tree_dn_rowIndex/tree_dn_columnIndex中
     *
     * @param ttnb 树型节点按钮
     */
    protected void dealWithTreeNodeSonList(TreeNodeToogleButton ttnb) {
        IntList sonNodeList = ttnb.getRelativeIndexList(); // 树型节点的子节点序号列表
        // Lists with fewer than two entries have no children, so nothing is recorded. Example:
        // [-1, 3, 4] adds 3 and 4 to the row set, while [0, 7] adds 7 to the column set.
        if (sonNodeList != null && sonNodeList.size() > 1) {
            if (sonNodeList.get(0) == -1) { // 表示这是一个垂直的节点
                if (tree_dn_rowIndex == null) {
                    tree_dn_rowIndex = new HashSet();
                }
                for (int i = 1; i < sonNodeList.size(); i++) {
                    tree_dn_rowIndex.add(new Integer(sonNodeList.get(i)));
                }
            } else {
                if (tree_dn_columnIndex == null) {
                    tree_dn_columnIndex = new HashSet();
                }
                for (int i = 1; i < sonNodeList.size(); i++) {
                    tree_dn_columnIndex.add(new Integer(sonNodeList.get(i)));
                }
            }
        }
    }

    /**
     * 判断这个节点是否有可见的子节点
     *
     * @param ttb 树型节点按钮
     * @return 是否有子节点
     */
    protected boolean hasChild(TreeNodeToogleButton ttb) {
        IntList sonIdxList = ttb.getRelativeIndexList(); // 树型节点的子节点序号列表
        // Returns true at the first child whose row height or column width is positive. If every
        // child is hidden or there are no children, it returns false.
        if (sonIdxList != null && sonIdxList.size() > 1) {
            if (sonIdxList.get(0) == -1) {
                for (int i = 1; i < sonIdxList.size(); i++) {
                    if (reportCase.getRowPixHeight(sonIdxList.get(i)) > 0) {
                        return true;
                    }
                }
            } else {
                for (int i = 1; i < sonIdxList.size(); i++) {
                    if (reportCase.getColumnPixWidth(sonIdxList.get(i)) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 清除树型节点相对行列序号信息
     */
    public void clearTreeInfo() {
        // The sets are nulled rather than emptied, so the next recorded node creates new ones.
        tree_dn_rowIndex = null;
        tree_dn_columnIndex = null;
    }
}
