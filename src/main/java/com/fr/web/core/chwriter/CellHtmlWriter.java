/*
 * Turns one report cell into an HTML td Tag, with subclasses supplying visibility, content rules,
 * widgets and location through abstract and overridable hooks. cell2Tag runs a fixed pipeline: it
 * builds the td with spans, hides zero-width columns, sums the pixel size, resolves GUI
 * attributes, wraps hyperlinks and sets the id. It then computes the value and adds background,
 * tooltip, content, widget and extra attributes. Per-cell state lives in fields that cell2Tag
 * overwrites for each cell, so one instance handles one cell at a time. While a cell is written
 * its value is visible to the Calculator as "$$$".
 */
package com.fr.web.core.chwriter;

import com.fr.base.BaseUtils;
import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.StyleWithSize;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.Attachment;
import com.fr.base.core.DateUtils;
import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.form.ui.DateEditor;
import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.Widget;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.core.PaintUtils;
import com.fr.script.Calculator;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.Utils;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.HtmlWriteCellBox;
import com.fr.web.core.ReportHTMLWriterUtils;
import com.fr.web.core.WebReportCase;

import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public abstract class CellHtmlWriter {
    /**
     * Supplies resources, screen resolution, session info and checked-out objects used while
     * writing cells.
     */
    protected Repository repo;
    protected Tag resTag;
    protected int cellWidth;
    protected int cellHeight;
    protected CellGUIAttr cellGUIAttr;
    /**
     * Only stored and read through its accessors here.
     */
    protected boolean heavy = false;
    protected int reportIndex;//报表index
    /**
     * Third part of each cell's id, so the same cell position can be told apart across tables.
     */
    protected int tableID = 0;



    public CellHtmlWriter(Repository repo, int reportIndex) {
        this.repo = repo;
        this.reportIndex = reportIndex;
    }

    /**
     * Order matters. cellGUIAttr must be set before calculateRawValue, because unwrapping reads
     * its image and download flags. cellWidth and cellHeight must exist before the background and
     * content are sized. "$$$" is set before the tooltip, so tooltip formulas can refer to the
     * cell's value.
     */
    public Tag cell2Tag(HtmlWriteCellBox box, WebReportCase case4Box, Rectangle range, Rectangle dissociateRange, Calculator calculator) throws JSONException {
        CellElement cellElement = box.getCell();
        initCellTagAndFillColumnRowSpan(range);
        hideCellWhenNeed(case4Box.getColumnPixWidth(cellElement.getColumn()));
        calculateCellWidthAndHeight(case4Box, dissociateRange);
        makeSureCellGUIAtrrNotEmpty(cellElement);
        Tag wrapperTopTag = dealWithHyperlinkGroup(cellElement, resTag);
        ColumnRow columnRowOfBox = createAndMarkColumnRow(box);
        Object value = calculateRawValue(cellElement, calculator);
        if (shouldDrawBackground(box)) {
            ReportHTMLWriterUtils.style2Css4Background(new StyleWithSize(cellElement.getStyle(), cellWidth, cellHeight), resTag, cellGUIAttr, repo, value);
        }
        calculateAndAddTooltip2Cell(calculator);
        if (shouldDrawContent(value, cellElement, calculator, wrapperTopTag)) {
            drawContent(box, value, wrapperTopTag);
        }
        dealWidgetWhenNotEmpty(cellElement, columnRowOfBox, value, calculator);
        processOtherAttributes(box);
        anyElse(box);
        // Clears "$$$" so one cell's value is not seen while evaluating the next cell.
        calculator.remove("$$$");
        return resTag;
    }


    private void initCellTagAndFillColumnRowSpan(Rectangle range) {
        resTag = new Tag("td");
        // A span of 1 is left out. A range 3 columns wide and 2 rows high gives colSpan 3 and
        // rowSpan 2.
        if (range.width > 1) {
            resTag.attr("colSpan", range.width + "");
        }
        if (range.height > 1) {
            resTag.attr("rowSpan", range.height + "");
        }
    }


    private void hideCellWhenNeed(int colWidth) {
        // Only a width of exactly zero hides the cell; the width used is that of the cell's first
        // column.
        if (colWidth == 0) {
            this.resTag.css("display", "none");
        }
    }

    /**
     * Sums pixel sizes over dissociateRange, which can differ from the span range. Rows of 20 and
     * 25 px give a cellHeight of 45.
     */
    private void calculateCellWidthAndHeight(WebReportCase case4Box, Rectangle dissociateRange) {
        cellHeight = 0;
        for (int r = dissociateRange.y, rLen = r + dissociateRange.height; r < rLen; r++) {
            cellHeight += case4Box.getRowPixHeight(r);
        }
        cellWidth = 0;
        for (int c = dissociateRange.x, cLen = c + dissociateRange.width; c < cLen; c++) {
            cellWidth += case4Box.getColumnPixWidth(c);
        }
    }



    private void makeSureCellGUIAtrrNotEmpty(CellElement cellElement) {
        cellGUIAttr = cellElement.getCellGUIAttr();
        if (cellGUIAttr == null) {
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
    }


    /**
     * The id takes the form <ColumnRow>-<reportIndex>-<tableID>. A null ColumnRow from the
     * subclass means no id is written and null is returned.
     */
    private ColumnRow createAndMarkColumnRow(HtmlWriteCellBox box) {
        ColumnRow columnRowOfBox = getColumnRowOfBox(box);
        if (columnRowOfBox != null) {
            writeLocationID(columnRowOfBox);
            columnRowPosition(columnRowOfBox);
        }
        return columnRowOfBox;
    }

    /**
     * A formula is replaced by its result before LOB unwrapping. The unwrapped value is what the
     * background, content and widget steps receive.
     */
    private Object calculateRawValue(CellElement cellElement, Calculator calculator) {
        Object rawValue = getRawValue(cellElement);
        if (rawValue instanceof Formula) {
            processFormula(cellElement, (Formula) rawValue);
            rawValue = dealWithValue4Formula((Formula) rawValue);
        }
        Object valueResolved = unwrapLobs(rawValue);
        processUnwrappedRawValue(cellElement, valueResolved);
        calculator.set("$$$", valueResolved);
        return valueResolved;
    }


    /**
     * Tooltip text starting with "=" is evaluated as a formula; if evaluation throws, the
     * formula's own text is shown instead.
     */
    private void calculateAndAddTooltip2Cell(Calculator c) {
        String cellGUITip = cellGUIAttr.getTooltipText();
        if (cellGUITip != null) {
            if (cellGUITip.startsWith("=")) {
                Formula tipFormula = new Formula(cellGUITip);
                try {
                    cellGUITip = String.valueOf(c.eval(tipFormula));
                } catch (UtilEvalError tipError) {
                    cellGUITip = tipFormula.getContent();
                }
                if (cellGUITip == null) {
                    cellGUITip = tipFormula.getContent();
                }
            }
            resTag.attr("title", cellGUITip);
        }
    }


    /**
     * The display value starts from getDisplayValue and is unwrapped and formula-resolved again,
     * since a subclass may return a different object. The wrapper height is clamped to zero or
     * more. Paintable content takes the image path, other non-null values become text, and null
     * draws nothing.
     */
    private void drawContent(HtmlWriteCellBox box, Object value, Tag wrapperTopTag) {
        CellElement cellElement = box.getCell();
        Style cellStyle = cellElement.getStyle();
        Object displayValue = getDisplayValue(cellElement, value);
        displayValue = unwrapLobs(displayValue);
        int heightOfValueWrapper = getHeightOfValueWrapper(box);
        heightOfValueWrapper = Math.max(heightOfValueWrapper, 0);
        Tag wrapperTag = getValueWrapper(wrapperTopTag, heightOfValueWrapper);
        if (displayValue instanceof Formula) {
            processFormula(cellElement, (Formula) displayValue);
            displayValue = dealWithValue4Formula((Formula) displayValue);
        }
        if (shouldBeDisplayAsVerticalText(cellStyle, displayValue)) {
            displayVerticalText(cellStyle, displayValue, wrapperTag, heightOfValueWrapper);
        } else if (displayValue != null) {
            displayNormalText(cellElement, displayValue, wrapperTag, heightOfValueWrapper);
        }
    }


    // 竖排文字、特殊文本样式/对齐方式、可绘制对象、图片、附件等都按可绘制内容输出
    private boolean shouldBeDisplayAsVerticalText(Style cellStyle, Object displayValue) {
        return cellStyle.getVerticalText() == 1 ||
                cellStyle.getTextStyle() == 3 ||
                cellStyle.getTextStyle() == 2 ||
                BaseUtils.getHorizontalAlignment(cellStyle) == 6 ||
                displayValue instanceof Painter || displayValue instanceof Image ||
                displayValue instanceof Attachment || cellGUIAttr.isShowAsImage() || cellGUIAttr.isShowAsDownload() ;
    }


    private void displayVerticalText(Style cellStyle, Object displayValue, Tag wrapperTag, int heightOfValueWrapper) {
        // An HTML string is rendered into an image the size of the whole cell, so it can be
        // painted like any other paintable value.
        if (displayValue instanceof String && cellGUIAttr.isShowAsHTML()) {
            displayValue = PaintUtils.createHTMLContentBufferedImage(((String) displayValue), new Rectangle(cellWidth, cellHeight), 0, 0);
        }
        // painterAsImage selects the print variant; it is false by default and subclasses may
        // override it.
        if (painterAsImage()) {
            ReportHTMLWriterUtils.value2PaintableTag4Print(displayValue, new StyleWithSize(cellStyle, cellWidth, heightOfValueWrapper), wrapperTag, repo);
        } else {
            ReportHTMLWriterUtils.value2PaintableTag(displayValue, new StyleWithSize(cellStyle, cellWidth, heightOfValueWrapper), wrapperTag, repo);
        }
        cellStyle.derivePadding(0, 0);
    }

    /**
     * Text is emitted only when the cell has no widget or has an editor widget; other widgets are
     * left to processWidget. In HTML mode the string is inserted as markup after removing script
     * blocks. In plain mode it is formatted, fitted and HTML-encoded.
     */
    private void displayNormalText(CellElement cellElement, Object displayValue, Tag wrapperTag, int heightOfValueWrapper) {
        Style cellStyle = cellElement.getStyle();
        Html contentHTML = null;
        Html childHtml = null;
        Widget cellWidget = getWidgetOfCell(cellElement);
        if (cellGUIAttr.isShowAsHTML()) {
            if (cellWidget == null || cellWidget.isEditor()) {
                // The pattern removes each <script ...>...</script> block non-greedily, and [\d\D]
                // lets it match across line breaks.
                String htmlContent = Utils.objectToString(displayValue).replaceAll("<script[^>]*>[\\d\\D]*?</script>", "");
                contentHTML = new TextHtml(htmlContent);
            } 
        } else {
            String cellValue = Style.valueToText(displayValue, cellElement.getStyle().getFormat());
            // The adjusted style fits the text to the wrapper size at the repository's resolution;
            // below it only decides subscript or superscript.
            cellStyle = Style.modCellStyleString(cellWidth, heightOfValueWrapper, cellValue, cellStyle, repo.getResolution());
            if (cellWidget == null || cellWidget.isEditor()) {
                contentHTML = new TextHtml(CodeUtils.htmlEncode(cellValue));
            } 
        }

        if (contentHTML != null) {
            // When a font is marked both ways, subscript wins.
            if (cellStyle.getFRFont().isSubscript()) {
                Tag sub = new Tag("sub");
                childHtml = sub.sub(contentHTML);
            } else if (cellStyle.getFRFont().isSuperscript()) {
                Tag sup = new Tag("sup");
                childHtml = sup.sub(contentHTML);
            } else {
                childHtml = contentHTML;
            }
            wrapperTag.sub(childHtml);
        }
        contentHTML = null;
        childHtml = null;
    }


    private void dealWidgetWhenNotEmpty(CellElement cellElement, ColumnRow columnRowOfBox, Object value, Calculator c) {
        Widget widget = getWidgetOfCell(cellElement);
        if (widget != null) {
            processWidget(cellElement, widget, value, columnRowOfBox, c);
        }
    }


    protected boolean painterAsImage() {
        return false;
    }

    /**
     * Writes the same id attribute as writeLocationID, so whichever runs last decides the value.
     */
    protected void columnRowPosition(ColumnRow columnRowOfBox) {
        this.resTag.attr("id", columnRowOfBox + "-" + this.reportIndex+"-"+this.tableID);
    }

    protected void writeLocationID(ColumnRow columnRow) {
        this.resTag.attr("id", columnRow + "-" + this.reportIndex+"-"+this.tableID);
    }

    protected abstract ColumnRow getColumnRowOfBox(HtmlWriteCellBox box);

    protected abstract boolean isVisible(HtmlWriteCellBox box);


    /**
     * By default the background is drawn exactly when the subclass reports the cell as visible.
     */
    protected boolean shouldDrawBackground(HtmlWriteCellBox box) {
        return isVisible(box);
    }


    protected abstract boolean shouldDrawContent(Object value, CellElement cellElement, Calculator calculator, Tag wrapperTopTag);


    /**
     * Defaults to the full cell height; drawContent raises negative results to zero.
     */
    protected int getHeightOfValueWrapper(HtmlWriteCellBox box) {
        return cellHeight;
    }

    /**
     * The second argument is a height, not a cell; the default ignores it and returns the top tag
     * unchanged.
     */
    protected Tag getValueWrapper(Tag wrapperTopTag, int targetCellElement) {
        return wrapperTopTag;
    }

    protected Object getRawValue(CellElement cellElement) {
        return cellElement.getValue();
    }

    protected void processFormula(CellElement cellElement, Formula cellValue) {

    }

    protected void processUnwrappedRawValue(CellElement cellElement, Object resolved) {

    }

    protected Object getDisplayValue(CellElement cellElement, Object valueResolved) {
        return valueResolved;
    }

    protected abstract Widget getWidgetOfCell(CellElement cellElement);

    protected void processWidget(CellElement cellElement, Widget widget, Object value, ColumnRow columnRowOfBox, Calculator c) {

    }

    protected void processOtherAttributes(HtmlWriteCellBox box) {
    }

    protected void anyElse(HtmlWriteCellBox box) {

    }

    /**
     * With a non-empty link group, the click handler goes on a span inside the td when the
     * background is absent or a plain color, and otherwise on the td itself. The returned tag
     * becomes the wrapper that content is drawn into. The td always gets the celink class.
     */
    protected Tag dealWithHyperlinkGroup(CellElement cellElement, Tag resTag) throws JSONException {
        NameJavaScriptGroup urlJavaScript = cellElement.getNameHyperlinkGroup();
        if (urlJavaScript != null && urlJavaScript.size() > 0) {
            Style cellStyle = cellElement.getStyle();
            Tag linkTag = resTag;
            if (cellStyle.getBackground() == null || cellStyle.getBackground() instanceof ColorBackground) {
                Tag spantag = new Tag("span");
                resTag.sub(spantag);
                linkTag = spantag;
            }
            linkTag.css("cursor", "pointer");
            linkTag.attr("onclick", "FR.doHyperlink(event||window.event, " + BaseHTMLWriterUtils.writeJSLinkContent(urlJavaScript, repo) + ", true)");
            resTag.cls("celink");
            linkTag.cls("linkspan");
            return linkTag;
        }
        return resTag;
    }

    public void dealWithEmptyHeight(Tag contentDiv) {
        contentDiv.css("display", "none");
    }

    /**
     * For a DateEditor, a Date that is not a Timestamp is formatted with DATEFORMAT1. A blank
     * value becomes its string form, and a Timestamp or any other value is kept as it is. The JSON
     * then gets a widget URL checked out for this report index and cell, the session ID, the
     * location and the report index. For a FieldEditor it also gets its dependence map when there
     * is one.
     */
    protected String widget2Config(Widget widget, Object value, ColumnRow columnRowOfBox, CellElement cellElement, int index, String sessionID, Calculator c) throws JSONException {
        if (widget instanceof DateEditor && value != null && !(value instanceof Timestamp)) {
            String dateStr = value.toString();
            if (StringUtils.isNotBlank(dateStr)) {
                try {
                    if (value instanceof Date) {
                        value = DateUtils.DATEFORMAT1.format(((Date) value));
                    }
                } catch (Throwable e) {
                    value = dateStr;
                    FRContext.getLogger().error(e.getMessage());
                }
            } else {
                value = dateStr;
            }
        }


        JSONObject widgetjo = widget.createJSONConfig(value, repo, c);
        widgetjo.put("widgetUrl", repo.checkoutObject((new JSONObject()).put("reportIndex", index).put("column", columnRowOfBox.getColumn()).put("row", columnRowOfBox.getRow()), sessionID));
        widgetjo.put("sessionID", RepositoryHelper.getSessionIDInfor(repo).getSessionID());
        // The location is rebuilt from the column and row numbers rather than reusing the box's
        // ColumnRow object.
        widgetjo.put("location", ColumnRow.valueOf(columnRowOfBox.getColumn(), columnRowOfBox.getRow()));
        widgetjo.put("reportIndex", index);
        if (widget instanceof FieldEditor) {
            Map dependenceMap = ((FieldEditor) widget).getDepandenceMap();
            if (dependenceMap != null) {
                widgetjo.put("dependenceMap", dependenceMap);
            }
        }

        return widgetjo.toString();
    }





    /**
     * Default for both raw and display values: the formula's stored result.
     */
    protected Object dealWithValue4Formula(Formula rawValue) {
        return rawValue.getResult();
    }


    /**
     * Reads the show-as-image and show-as-download flags and the file name from cellGUIAttr, so
     * cellGUIAttr must already be set for the current cell.
     */
    private Object unwrapLobs(Object rawValue) {
        return Utils.resolveOtherValue(rawValue, cellGUIAttr.isShowAsImage(), cellGUIAttr.isShowAsDownload(), cellGUIAttr.getFileName());
    }


    public void setHeavy(boolean heavy) {
        this.heavy = heavy;
    }


    public boolean isHeavy() {
        return heavy;
    }


    public void setTableID(int tableID) {
        this.tableID = tableID;
    }


    public int getTableID() {
        return tableID;
    }
}
