/*
 * Renders the cells of a fillable report as HTML table cells by overriding steps of the
 * editable-cell writer. Deleted cells are hidden with a "del" class, and preview mode shows each
 * cell's stored show value. A cell's widget is serialized into either an "editor" or a "widget"
 * attribute. processOtherAttributes adds a "position" attribute built from the cell box's HTML
 * ids, and for a cell with a Present it adds a "presentable" class and the dependence list as
 * JSON. All output goes through the inherited resTag, using the inherited reportIndex, cellWidth,
 * cellHeight and cellGUIAttr.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.present.Present;
import com.fr.form.ui.NameWidget;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetManager;
import com.fr.report.CalculatableReport;
import com.fr.report.CellElement;
import com.fr.report.WriteCellElement;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;

public class WriteCellWriter extends EditCellWriter {
    public WriteCellWriter(Repository resTag, int reportIndex, CalculatableReport report) {
        super(resTag, reportIndex, report);
    }

    /**
     * Each id's string form is followed by "-" and the report index, and entries are joined by
     * '-'. For ids X and Y with reportIndex 0 the result is "X-0-Y-0", and an empty array gives
     * "".
     */
    private static String generateTdPositionAttr(ColumnRow[] htmlID, int reportIndex) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < htmlID.length; i++) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(htmlID[i] + "-" + reportIndex);
        }
        return sb.toString();
    }

    protected boolean isVisible(HtmlWriteCellBox cellBox) {
        // The "del" class is set before returning false, so a deleted cell keeps the class even
        // though the superclass visibility check is skipped.
        if (((WriteCellElement) cellBox.getCell()).isDel()) {
            resTag.cls("del");
            return false;
        }
        return super.isVisible(cellBox);
    }

    protected Object getDisplayValue(CellElement cellElement, Object value) {
        // In preview-content mode the value argument is ignored and the stored show value is
        // displayed instead of the superclass's result.
        if (cellGUIAttr.isPreviewContent()) {
            return ((WriteCellElement) cellElement).getShowValue();//展示值
        }
        return super.getDisplayValue(cellElement, value);
    }

    //获取单元格的控件
    protected Widget getWidgetOfCell(CellElement cellElement) {
        return ((WriteCellElement) cellElement).getWidget();
    }

    /**
     * 处理控件
     */
    protected void processWidget(CellElement cellElement, Widget widget, Object value, ColumnRow cr, Calculator c) {
        // The cell is sized to its full width and height, and horizontal padding is cleared so the
        // widget can sit centered.
        resTag.attr("width", cellWidth + "");
        resTag.attr("height", cellHeight + "");
        // 不设padding 进行居中
        resTag.css("padding-left", "0").css("padding-right", "0");

        try {
            // The config string is built before the editor check, so a JSONException here means
            // neither attribute is set and the error is only logged.
            String cunstr = widget2Config(widget, value, cr, (WriteCellElement) cellElement, reportIndex, null, c);
            Widget current;
            // A NameWidget refers to a configured widget by name, so that config is looked up only
            // to decide editor versus widget; the string from widget2Config is used unchanged.
            if (widget instanceof NameWidget) {
                current = WidgetManager.getInstance().getWidgetConfig(((NameWidget) widget).getName()).toWidget();
            } else {
                current = widget;
            }
            if (current.isEditor()) {
                resTag.attr("editor", cunstr);
            } else {
                resTag.attr("widget", cunstr);
            }
        } catch (JSONException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
    }

    protected void processOtherAttributes(HtmlWriteCellBox cellBox) {

        super.processOtherAttributes(cellBox);

        WriteCellElement write = (WriteCellElement) cellBox.getCell();

        ColumnRow[] htmlIDs = cellBox.getHtmlID();
        // A box without HTML ids gets no position attribute.
        if (htmlIDs != null) {
            resTag.attr("position", generateTdPositionAttr(htmlIDs, reportIndex));
        }
        // Present处理!
        Present present = write.getPresent();
        if (present != null) {
            resTag.cls("presentable");
            String[] dependence = present.dependence();
            // The presentable class is set for any Present, but presentDep is written only when
            // the dependence list is not empty.
            if (!ArrayUtils.isEmpty(dependence)) {
                try {
                    JSONArray json = new JSONArray(dependence);
                    resTag.attr("presentDep", json.toString());
                } catch (JSONException ex) {
                    FRContext.getLogger().error(ex.getMessage(), ex);
                }
            }
        }
    }
}
