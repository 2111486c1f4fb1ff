/*
 * Writes cells in view mode as a PageCellWriter with printing off. With analysis on, tree toggle
 * cells are rendered as clickable spans and collected in treeNodeMap, chart-related widgets are
 * rendered as widget configurations, and analysis type, sort type and source position are added as
 * attributes. After the cells are written, dealWithAllTreeNodeRelation must be called. It links
 * each collected node to its parent node, removes the node's children from the parent's list,
 * writes the "tree" attribute onto each saved tag, and clears the map. Tags are kept by reference
 * so they can be changed after their cell has been written.
 */
package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.form.ui.Widget;
import com.fr.report.AnalyCellElement;
import com.fr.report.CellElement;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.BlockExtend;
import com.fr.report.web.button.form.TreeNodeToogleButton;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.HtmlWriteCellBox;
import com.fr.web.core.SessionIDInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看模式(非分页预览及打印预览)下的单元格
 * Writer
 */
public class ViewCellWriter extends PageCellWriter {

    /**
     * When false, dealWithTreeNodeButton always returns true and anyElse writes nothing.
     */
    private boolean analysis; //是否输出分析相关的属性和控件

    /**
     * Keys are block-extend positions and values are lists of CEAndTag in write order. The first
     * pass of dealWithAllTreeNodeRelation walks the groups by index, and getLevel checks whether a
     * key is present.
     */
    private ListMap treeNodeMap;

    public ViewCellWriter(Repository repo, int reportIndex, boolean analysis) {
        super(repo, reportIndex, false);
        this.analysis = analysis;
        treeNodeMap = new ListMap();
    }

    protected boolean dealWithTreeNodeButton(CellElement ce, Object value, Calculator c,Tag resTag) {
        // Every cell given to this writer must be an AnalyCellElement.
        AnalyCellElement cce = (AnalyCellElement) ce;
        Widget widget = cce.getWidget();
        AnalysisBase boxElement = cce.getBoxElement();
        // cr stays null when the cell has no box element.
        ColumnRow cr = null;
        if (boxElement != null) {
            BlockExtend extend = boxElement.getBEB();
            cr = ColumnRow.valueOf(extend.getColumnIndex(), extend.getRowIndex());
        }

        // Both widget branches return false, which stops the normal content drawing for that cell.
        if (analysis && (widget instanceof TreeNodeToogleButton)) {
            Object showValue = getDisplayValue(ce, value);
            this.resTag.attr("width", cellWidth + "");
            this.resTag.attr("height", cellHeight + "");
            // Cells expanded from the same block extend share one key, so they gather in one list.
            List ceAndTags = (List) treeNodeMap.get(cr);
            if (ceAndTags == null) {
                ceAndTags = new ArrayList();
                treeNodeMap.put(cr, ceAndTags);
            }

            // The live resTag is kept so that the "tree" attribute can be added later.
            CEAndTag ceat = new CEAndTag(cce, this.resTag, showValue);
            ceAndTags.add(ceat);

            Tag valueWrapper = new Tag("span");
            // The text is the show value formatted by the cell style and HTML-encoded. The span
            // starts in the unexpanded class and calls FR.TreeNode.initNode when clicked.
            valueWrapper.cls("x-text x-treenode-unexpand").css("cursor", "pointer").
                    attr("onclick", "javascript:FR.TreeNode.initNode(this);").
                    sub(new TextHtml(CodeUtils.htmlEncode(Style.valueToText(showValue, ce.getStyle().getFormat()))));
            resTag.sub(valueWrapper);

            if (!hasChild((TreeNodeToogleButton) cce.getWidget())) {
                this.resTag.cls("no-child");
            }

            dealWithTreeNodeSonList((TreeNodeToogleButton) cce.getWidget());
            return false;
        } else if (analysis && widget != null && widget.isChartRelated()) {
            String widgetName = widget.getWidgetName();
            // Only a null value falls back to the session parameter named like the widget, and
            // only when that parameter is non-null.
            if (value == null && StringUtils.isNotBlank(widgetName)) {
                SessionIDInfor sessionInfor = RepositoryHelper.getSessionIDInfor(repo);
                if (sessionInfor.getParameterValue(widgetName) != null) {
                    value = sessionInfor.getParameterValue(widgetName);
                }
            }

            if (widget instanceof TreeNodeToogleButton) {
                dealWithTreeNodeSonList((TreeNodeToogleButton) widget);
            }

            try {
                this.resTag.attr("width", String.valueOf(cellWidth));
                this.resTag.attr("height", String.valueOf(cellHeight));
                // cr here is the block-extend position, not the cell's position, and no fType is
                // passed.
                this.resTag.attr("widget", widget2Config(widget, value, cr, ce, reportIndex, null, c));
            } catch (JSONException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
            return false;
        }
        return true;
    }

    protected void anyElse(HtmlWriteCellBox cellBox) {
        if (!analysis) return;

        AnalyCellElement ace = (AnalyCellElement) cellBox.getCell();
        int analysisType = ace.getAnalysisType();
        // 分析视图循环属性
        if (analysisType > 0) {
            resTag.attr("at", analysisType + "").
                    attr("ast", ace.getSortType() + "");
        }

        AnalysisBase boxElement = ace.getBoxElement();
        if (boxElement != null) {
            BlockExtend extend = boxElement.getBEB();
            // "cef" holds the text form of the block extend's position.
            resTag.attr("cef", ColumnRow.valueOf(extend.getColumnIndex(), extend.getRowIndex()).toString());
        }
    }

    protected Object getDisplayValue(CellElement ce, Object value) {
        AnalyCellElement aa = (AnalyCellElement) ce;

        // The value argument is ignored in favour of the cell's own show value.
        return aa.getShowValue();
    }

    public void dealWithAllTreeNodeRelation(Calculator c) {
        // First pass: for each group, the first node's marker decides the direction, and getLevel
        // counts how many parent extends lie between the node and the nearest one that is also a
        // key in treeNodeMap.
        for (int idx = 0; idx < treeNodeMap.size(); idx++) {
            List ceAndTags = (List) treeNodeMap.getByIndex(idx);
            CEAndTag ceat = (CEAndTag) ceAndTags.get(0);
            AnalyCellElement cce = ceat.ce;
            TreeNodeToogleButton ttn = (TreeNodeToogleButton) cce.getWidget();
            IntList sonCri = ttn.getRelativeIndexList();
            BlockExtend be = cce.getBoxElement().getBEB();
            int level = -1;
            boolean left = true;
            if (sonCri != null && sonCri.size() > 0) {
                if (sonCri.get(0) == -1) { //肯定是向左找爹
                    left = true;
                    level = getLevel(be, left, 0);
                } else {
                    left = false;
                    level = getLevel(be, left, 0);
                }
            }

            // A level of -1, from a missing parent or an empty list, skips the group. Its parCe
            // stays null, so later "parNode" is the string "null".
            if (level <= 0) {
                continue;
            } else {
                for (int innerIdx = 0; innerIdx < ceAndTags.size(); innerIdx++) {
                    CEAndTag inner_ceat = (CEAndTag) ceAndTags.get(innerIdx);
                    AnalyCellElement current_cce = inner_ceat.ce;
                    // Walks the given number of neighbour steps left or up from each cell. Each
                    // neighbour reached is cast to AnalyCellElement, and the parent's widget to a
                    // toggle button.
                    AnalyCellElement par_cce = getLevelCell(current_cce,level,left);
                    TreeNodeToogleButton ttnbtn = (TreeNodeToogleButton) par_cce.getWidget();
                    IntList parCri = ttnbtn.getRelativeIndexList();
                    TreeNodeToogleButton ttnbtn1 = (TreeNodeToogleButton) current_cce.getWidget();
                    IntList son_cri = ttnbtn1.getRelativeIndexList();
                    // The child's indices are removed from the parent's list, and the trimmed list
                    // replaces it on the parent button.
                    IntList ttt = removeSonIdx(parCri, son_cri);
                    ttnbtn.setRelativeIndexList(ttt);
                    inner_ceat.parCe = par_cce;
                }
            }
        }

        // Second pass: this runs only after every parent has been trimmed, so each configuration
        // sees the final lists.
        for (int idx = 0; idx < treeNodeMap.size(); idx++) {
            List ceAndTags = (List) treeNodeMap.getByIndex(idx);
            for (int innerIdx = 0; innerIdx < ceAndTags.size(); innerIdx++) {
                CEAndTag ceat = (CEAndTag) ceAndTags.get(innerIdx);
                AnalyCellElement ace = ceat.ce;
                try {
                    ceat.tag.attr("tree", treeNode2Config(ace.getWidget(), ceat.parCe, ceat.value,
                            ColumnRow.valueOf(ace.getColumn(), ace.getRow()), ace, reportIndex, null, c));
                } catch (JSONException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }

        // Clearing the map lets the next run start without nodes left over from this one.
        treeNodeMap.clear();
    }

    private String treeNode2Config(Widget widget, AnalyCellElement cce, Object value, ColumnRow cr,
                                   CellElement topCE, int reportIndex, String fType, Calculator calculator) throws JSONException {
        // The widget configuration is extended with the session ID, location, reportIndex,
        // needInit false, and the parent position or the string "null".
        JSONObject jo = widget.createJSONConfig(value, repo, calculator);
        jo.put("sessionID", RepositoryHelper.getSessionIDInfor(repo).getSessionID());
        jo.put("location", ColumnRow.valueOf(cr.getColumn(), cr.getRow()));
        jo.put("reportIndex", reportIndex);
        jo.put("needInit", false);
        if (cce != null) {
            jo.put("parNode", ColumnRow.valueOf(cce.getColumn(), cce.getRow()));
        } else {
            jo.put("parNode", "null");
        }
        return jo.toString();
    }

    private IntList removeSonIdx(IntList par_cri, IntList son_cri) {
        // If either list is null or empty, the parent list is returned unchanged.
        if (son_cri == null || son_cri.size() == 0 || par_cri == null || par_cri.size() == 0) return par_cri;
        // This is a merge walk that assumes both index runs after entry 0 are in ascending order.
        // Example: parent [-1, 2, 3, 5, 6] and son [-1, 3, 6] mark 3 and 6, which gives [-1, 2,
        // 5].
        int par_idx = 1;
        for (int son_idx = 1; son_idx < son_cri.size() && par_idx < par_cri.size(); son_idx++) {
            // While the parent entry is already marked or smaller, the parent index moves ahead
            // and the same son entry is tried again. A smaller son entry is simply passed over.
            if (par_cri.get(par_idx) == -1 || son_cri.get(son_idx) > par_cri.get(par_idx)) {
                par_idx++;
                son_idx--;
                continue;
            }
            if (son_cri.get(son_idx) == par_cri.get(par_idx)) {
                // The match is marked with -1 in the parent list itself, so the list passed in is
                // also changed.
                par_cri.set(par_idx, -1);
                par_idx++;
            }
        }
        IntList out = new IntList();
        // Entry 0, the direction marker, is copied whatever its value; only non-negative entries
        // after it are kept.
        out.add(par_cri.get(0));
        for (int i = 1; i < par_cri.size(); i++) {
            if (par_cri.get(i) >= 0) {
                out.add(par_cri.get(i));
            }
        }
        return out;
    }

    private AnalyCellElement getLevelCell(AnalyCellElement currentCE, int level, boolean left) {
        // Moves one neighbour left or up per level, depending on the direction.
        for (int i = 0; i < level; i++) {
            currentCE = (AnalyCellElement)(left ? currentCE.getLeftNE() : currentCE.getUpNE());
        }
        return currentCE;
    }

    /**
     * Recursive: each parent extend adds one, and the count is returned at the first extend that
     * is a key in treeNodeMap. Example: a parent that is not a key and a grandparent that is gives
     * 2. If the chain ends first, the result is -1.
     */
    private int getLevel(BlockExtend extend, boolean left, int level) {
        BlockExtend par_extend = null;
        if (left) {
            par_extend = extend.getLeftParBEB();
        } else {
            par_extend = extend.getUpParBEB();
        }
        if (par_extend != null) {
            level++;
            if (treeNodeMap.get(ColumnRow.valueOf(par_extend.getColumnIndex(), par_extend.getRowIndex())) != null) {
                return level;
            } else {
                return getLevel(par_extend, left, level);
            }
        } else {
            return -1;
        }
    }

    /**
     * Holds one tree cell, its live tag and its show value. parCe stays null until the first pass
     * of dealWithAllTreeNodeRelation sets it.
     */
    private static class CEAndTag {
        private AnalyCellElement ce;
        private Tag tag;
        private Object value;
        private AnalyCellElement parCe;
        CEAndTag(AnalyCellElement ce, Tag tag, Object value) {
            parCe = null;
            this.ce = ce;
            this.tag = tag;
            this.value = value;
        }

    }
}
