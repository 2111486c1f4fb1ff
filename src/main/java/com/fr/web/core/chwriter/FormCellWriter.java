/*
 * Writes cells in form mode, where a cell that holds a widget is output as a widget configuration
 * instead of drawn content. The position is the cell's own column and row, and visibility depends
 * only on a positive height. The optional fType is passed unchanged to widget2Config. Tree toggle
 * buttons also record their child row or column indices through the TreeCellWriter helpers.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.form.ui.Widget;
import com.fr.report.CellElement;
import com.fr.report.FormCellElement;
import com.fr.report.web.button.form.TreeNodeToogleButton;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;

import java.util.Map;

/**
 * 表单模式下的单元格Writer
 */
public class FormCellWriter extends TreeCellWriter {

    // 生成控件配置时传入的fType
    private String fType = null;

    public FormCellWriter(Repository repo, int reportIndex) {
        super(repo, reportIndex);
        // This constructor leaves fType null.
        this.reportIndex = reportIndex;
    }

    public FormCellWriter(Repository repo, int reportIndex, String fType) {
        super(repo, reportIndex);
        this.fType = fType;
    }

    public String getFType() {
        return this.fType;
    }

    public void setFType(String fType) {
        this.fType = fType;
    }

    protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox cellBox) {
        CellElement cce = cellBox.getCell();

        return ColumnRow.valueOf(cce.getColumn(), cce.getRow());
    }

    protected boolean isVisible(HtmlWriteCellBox cellBox) {
        return cellHeight > 0;
    }


    protected boolean shouldDrawContent(Object value, CellElement cce, Calculator c, Tag resTag){
        // Content is drawn only for cells without a widget; cells with a widget are handled by
        // processWidget.
        return getWidgetOfCell(cce) == null;
    }

    protected Widget getWidgetOfCell(CellElement cell) {
        // Every cell given to this writer must be a FormCellElement, or the cast throws
        // ClassCastException.
        return ((FormCellElement) cell).getWidget();
    }

    protected void processWidget(CellElement ce, Widget widget, Object value, ColumnRow cr, Calculator calculator) {
        String widgetName = widget.getWidgetName();
        // A null or blank-string value falls back to the report parameter whose name equals the
        // widget's name, but only when that parameter is non-null. Only the local value changes.
        if ((value == null || (value instanceof String && StringUtils.isBlank((String) value))) && StringUtils.isNotBlank(widgetName)) {
            Map parameterMap = repo.getReportParameterMap();
            if (parameterMap != null && parameterMap.get(widgetName) != null) {
                value = parameterMap.get(widgetName);
            }
        }

        // hasChild reads row heights and column widths from the reportCase stored by cell2Tag, so
        // this must run inside a cell2Tag call. The node gets "no-child" when none of its child
        // rows or columns is visible.
        if (widget instanceof TreeNodeToogleButton && !hasChild((TreeNodeToogleButton) widget)) {
            resTag.cls("no-child");
        }

        if (widget instanceof TreeNodeToogleButton) {
            dealWithTreeNodeSonList((TreeNodeToogleButton) widget);
        }

        // If building the configuration fails, the error is logged; width and height may already
        // be set on the tag.
        try {
            resTag.attr("width", String.valueOf(cellWidth));
            resTag.attr("height", String.valueOf(cellHeight));
            resTag.attr("widget", widget2Config(widget, value, cr, ce, reportIndex, fType, calculator));
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

}
