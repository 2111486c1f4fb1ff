/*
 * Holds one report sheet's grid: a cell store, per-row heights, per-column widths, page attributes
 * and an ordered list of floating elements, with editing, shrink-to-fit, XML reading and writing,
 * and cloning on top. A structural edit runs in two steps. First the cell store shifts its cells.
 * Then one of the four inner MOD_COLUMN_ROW classes goes to __mod_column_row, which resizes the
 * height or width list, rewrites the row and column references held inside every cell, and shifts
 * the repeated header and footer ranges. Subclasses supply the concrete cell type through
 * createDefaultCellElementCase, which setCellValue, merge and XML reading all use.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.ResultFormula;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.A;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.present.FormulaPresent;
import com.fr.base.present.Present;
import com.fr.base.unit.FU;
import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.PT;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.form.ui.Widget;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightAction;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.highlight.PresentHighlightAction;
import com.fr.report.highlight.ValueHighlightAction;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.web.button.write.AppendRowButton;
import com.fr.report.web.button.write.DeleteRowButton;
import com.fr.startchart.ChartCollection;
import com.fr.util.Utils;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements XMLable, so readXML is handed one node at a time by the reader, and writeXML emits
 * the same tags that readXML recognises.
 */
public abstract class AbstractElementCase implements ElementCase, XMLable {

    public static final String XML_TAG = "AbsEC";

    /**
     * Each list is built around a default unit, as the constructor and readDynamicValueList show.
     * The row and column MODs insert or remove an entry here so that sizes stay aligned with the
     * shifted cells.
     */
    private DynamicUnitList rowHeightList_DEC, columnWidthList_DEC; // 行高和列宽

    /**
     * Carries the repeated header and footer row and column ranges that the MODs shift. writeXML
     * skips its tag when it is null.
     */
    protected ReportPageAttr reportPageAttr = null;

    /**
     * 单元格集合
     */
    protected CellCase cellcase;

    /**
     * 悬浮元素列表
     */
    protected List floatElementList;

    /**
     * 托管构造函数, 不初始化任何成员
     */
    public AbstractElementCase(int mode) {
        // mode is never read. Every field stays null, so the cell case, float list, size lists and
        // page attribute must be set before any other method is used.
        super();
    }

    public AbstractElementCase() {
        super();

        // The full constructor gives an empty store, an empty float list and size lists built on
        // the default row height and column width constants.
        this.cellcase = new DefaultCellCase();
        this.reportPageAttr = new ReportPageAttr();
        this.floatElementList = new ArrayList();
        this.rowHeightList_DEC = new DynamicUnitList(Constants.DEFAULT_ROW_HEIGHT,
                50);
        this.columnWidthList_DEC = new DynamicUnitList(Constants.DEFAULT_COL_WIDTH,
                20);

    }

    /**
     * 返回报表的特已得到定属性
     *
     * @return 返回ReportPageAttr.
     */
    public ReportPageAttr getReportPageAttr() {
        return reportPageAttr;
    }

    /**
     * 设置报表的特已得到定属性
     *
     * @param reportPageAttr 特已得到定属性。
     */
    public void setReportPageAttr(ReportPageAttr reportPageAttr) {
        this.reportPageAttr = reportPageAttr;
    }

    /**
     * 增加元素到ElementCase之中.
     *
     * @param cellEle 元素
     */
    protected void addCellElement(CellElement cellEle, boolean preparedCellElement) {
        // The flag goes to the cell case unchanged. setCellValue, merge and the one-argument
        // overload pass true, while reading CellElementList from XML passes false.
        this.cellcase.add(cellEle, preparedCellElement);
    }

    /**
     * 返回指定单元格的值. 不存在的单元格返回null, 直接返回原创不拷贝
     *
     * @return 返回值.
     */
    public Object getCellValue(int column, int row) {

        // Lookup goes straight to the store. A position with no element yields null rather than an
        // empty value.
        CellElement ce = (CellElement) this.cellcase.get(column, row);
        return ce != null ? ce.getValue() : null;
    }

    /**
     * 设置指定单元格的元素的值. 若存在则直接设置值.
     *
     * 否则新建一个相关元素,并把值赋值
     *
     */
    public void setCellValue(int column, int row, Object value) {
        // An existing element keeps its style and other settings and only its value changes.
        // Otherwise a new subclass-typed element is placed at (column, row) and added with the
        // flag true.
        CellElement ce = (CellElement) this.cellcase.get(column, row);

        if (ce != null) {
            ce.setValue(value);
        } else {

            ce = this.createDefaultCellElementCase();
            ce.setColumn(column);
            ce.setRow(row);
            ce.setValue(value);
            this.cellcase.add(ce, true);
        }
    }

    /**
     * 返回指定位置的元素,无则返回null
     */
    public CellElement getCellElement(int column, int row) {
        return (CellElement) this.cellcase.get(column, row);
    }

    /**
     * 删除ElementEase包含的一个元素
     *
     * @return 是否删除成功
     */
    protected boolean removeCellElement(CellElement ce) {
        // Null counts as success, so callers can pass an optional element.
        if (ce == null) {
            return true;
        }
        // Removes only when the element stored at that position is this very instance (identity,
        // not equals). If a different element occupies the position, it stays and false is
        // returned.
        if (this.cellcase.get(ce.getColumn(), ce.getRow()) == ce) {
            this.cellcase.removeCell(ce.getColumn(), ce.getRow());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除指定行、列号的CellElement, 正常返回删除掉的CellElement,否则返回null.
     *
     * @param column 列(从0开始).
     * @param row    行(从0开始).
     * @return 正常返回删除掉的CellElement，否则返回null.
     */
    public CellElement removeCellElement(int column, int row) {
        return (CellElement) this.cellcase.removeCell(column, row);
    }

    /**
     * 清除所有单元格
     */
    public void removeAllCellElements() {
        this.cellcase.clear();
    }

    /**
     * 删除操作:删除第row行(下标从0开始),比row大的行都往上移动一行.
     */
    public void removeRow(int row) {
        // Order matters. The store shifts its cells first, then the MOD adjusts the heights, the
        // references inside every cell (read after the shift) and the repeated row ranges.
        this.cellcase.removeRow(row);
        this.__mod_column_row(this.new RemoveRowMOD(row));
    }

    /**
     * 删除操作:删除第column列(下标从0开始),比column大的列都往左移动一列.
     */
    public void removeColumn(int column) {
        // Same two steps as removeRow, applied to columns, the width list and the repeated column
        // ranges.
        this.cellcase.removeColumn(column);
        this.__mod_column_row(this.new RemoveColumnMOD(column));
    }

    /**
     * 插入操作:在row_suffix处插入一行,行号不小于row_suffix的元素都往下移动一行.
     */
    public void insertRow(int row_suffix) {
        // Cells are shifted before the MOD runs, so the references it rewrites belong to cells
        // already at their new positions.
        this.cellcase.insertRow(row_suffix);
        this.__mod_column_row(this.new InsertRowMOD(row_suffix));
    }

    /**
     * 插入操作:在column_suffix处插入一列,列号不小于column_suffix的元素都往右移动一列.
     */
    public void insertColumn(int column_suffix) {
        // Same two steps as insertRow, applied to columns and the width list.
        this.cellcase.insertColumn(column_suffix);
        this.__mod_column_row(this.new InsertColumnMOD(column_suffix));
    }

    /**
     * 统计有多少列,按照列最大元素的columnSpan计算.
     *
     * @return 列数.
     */
    public int getColumnCount() {
        return this.cellcase.getColumnCount();
    }

    /**
     * 统计有多少行,按照行最大元素的rowSpan计算.
     *
     * @return 行数.
     */
    public int getRowCount() {
        return this.cellcase.getRowCount();
    }

    /**
     * 得到一个迭代器,迭代当前所有单元格.得到的是一个浅拷贝.
     *
     * @return Iterator. 迭代器, 其中逐个遍历的元素是CellElement.
     */
    public Iterator cellIterator() {
        return this.cellcase.cellIterator();
    }

    /**
     * 得到一个迭代器,迭代指定范围内的单元格.得到的是一个浅拷贝.
     *
     * @return Iterator. 迭代器, 其中逐个遍历的元素是CellElement.
     */
    public Iterator intersect(int column, int row,
                              int column_span, int row_span) {
        return this.cellcase.intersect(column, row, column_span, row_span);
    }

    /**
     * 得到一个迭代器,迭代指定列的单元格. 得到的是一个浅拷贝.
     *
     * @return Iterator. 迭代器, 其中逐个遍历的元素是CellElement.
     */
    public Iterator getColumn(int column) {
        return this.cellcase.getColumn(column);
    }

    /**
     * 得到一个迭代器,迭代指定行的单元格. 得到的是一个浅拷贝.
     *
     * @return Iterator. 迭代器, 其中逐个遍历的元素是CellElement.
     */
    public Iterator getRow(int row) {
        return this.cellcase.getRow(row);
    }

    /**
     * Merge操作.单元格合并。
     * <p/>
     * 遍历从(row_from,column_from) 到(row_to,column_to)
     * ,把其中的CellElement从土豆中抠出来,删除原来土豆中的相应位置.并且删除其他元素.
     * <p/>
     * 支持合并为空.
     *
     * @param row_from    从哪一行开始.
     * @param row_to      到哪一行截止.
     * @param column_from 从哪一列开始.
     * @param column_to   到哪一列截止.
     */
    public void merge(int row_from, int row_to, int column_from, int column_to) {

        // The first non-null element found, scanning row by row from left to right, becomes the
        // merged cell and keeps its value and settings. Every element found, that one included, is
        // taken out of the store. Example: merging rows 1..2 and columns 0..1 where only (1, 2)
        // holds an element moves that element to (0, 1) with a column span and row span of 2.
        CellElement ce = null;
        CellElement tmp;
        for (int r = row_from; r <= row_to; r++) {
            for (int c = column_from; c <= column_to; c++) {
                tmp = (CellElement) this.cellcase.get(c, r);
                if (tmp == null) {
                    continue;
                }
                if (ce == null) {
                    ce = tmp;
                }
                // Removal uses the element's own column and row, not (c, r). An element returned
                // for a covered position is therefore removed at its anchor.
                this.cellcase.removeCell(tmp.getColumn(), tmp.getRow());
            }
        }
        if (ce != null) {
            ce.setColumn(column_from);
            ce.setRow(row_from);
            ce.setColumnSpan(column_to - column_from + 1);
            ce.setRowSpan(row_to - row_from + 1);
        } else {

            // With no element in the range, a new empty subclass element spans the rectangle, so a
            // merge always adds one element covering it.
            ce = this.createDefaultCellElementCase();
            ce.setColumn(column_from);
            ce.setRow(row_from);
            ce.setColumnSpan(column_to - column_from + 1);
            ce.setRowSpan(row_to - row_from + 1);
            ce.setValue(null);
        }
        // The element is re-added with the flag true only after its position and spans are set, so
        // the store indexes it at the new anchor.
        this.cellcase.add(ce, true);
    }

    public void recalculateCellCase() {

        // The null guard matters for instances built with the mode constructor, which leaves the
        // store unset.
        if (this.cellcase != null) {
            this.cellcase.recalculate();
        }
    }

    /**
     * 设置 cellCase.
     */
    public void setCellCase(CellCase cellCase) {
        // Replaces the store outright. Row heights, column widths and float elements are left as
        // they are.
        this.cellcase = cellCase;
    }

    /**
     * get cellCase.
     */
    protected CellCase getCellCase() {
        return this.cellcase;
    }

    /**
     * 缓存或者释放CellElement.
     *
     * 缓存或者释放Column=column,Row=row的CellElement.
     *
     * @param isCache = true:那么决定缓存Column=column, Row = row的元素x = false:
     *                那么决定释放Column=column, Row = row的元素x
     */

    public void cacheCellElement(int column, int row, boolean isCache) {
        // Delegates to the store. true caches the element at that position and false releases it.
        this.cellcase.toCache(column, row, isCache);
    }

    /**
     * This function releases all the CellElement from the CacheBuffer.
     */

    public void releaseCellElementCache() {
        this.cellcase.releaseCache();
    }

    /**
     * 把元素加入到当前表格中.
     */
    protected void addCellElement(CellElement cellEle) {
        this.addCellElement(cellEle, true);
    }

    /**
     * 按mod_cr调整行高列宽、所有单元格中的行列引用以及重复行列属性.
     * <p/>
     * 会调用insertChangeCellElement(CellElement ce,MOD_COLUMN_ROW mod_cr).
     */
    protected Object __mod_column_row(MOD_COLUMN_ROW mod_cr) {
        // A null MOD, or one whose intercept() returns true, changes nothing and yields null.
        // Otherwise the same MOD object is returned after all adjustments.
        if (mod_cr == null || mod_cr.intercept()) {
            return null;
        }
        // Sizes are adjusted before references. The references in every cell then go through
        // insertChangeCellElement.
        mod_cr.mod_cwidth_rheight();
        for (Iterator itr = this.cellIterator(); itr.hasNext();) {
            CellElement ce = (CellElement) itr.next();
            this.insertChangeCellElement(ce, mod_cr);
        }
        // The four MOD classes below implement this interface, so row and column inserts and
        // removals also shift the repeated header and footer ranges. Other MOD_COLUMN_ROW objects
        // skip this step.
        if (mod_cr instanceof InserDeleteRowOrColumnAction) {
            ((InserDeleteRowOrColumnAction) mod_cr).mod_pageAttr(this.reportPageAttr);
        }
        return mod_cr;
    }

    /**
     * 用作替换和插入操作。 是在与CellElement有关的东西中替换.
     */
    protected void insertChangeCellElement(CellElement ce, MOD_COLUMN_ROW mod_cr) {
        // Visits every place in a cell that can hold a row or column reference and rewrites it
        // with mod_cr: the value when it is a formula, a data column or a chart; the expand
        // attribute; and, for template cells, the fix cell of the row buttons plus the highlight
        // conditions and actions. Each check is independent, so an element matching several kinds
        // gets every matching adjustment.
        Object value = ce.getValue();
        if (value instanceof Formula) {
            this.dealWithFormula((Formula) value, mod_cr);
        }
        //加入对单元格中扩展属性的行列调整
        if (ce instanceof ExpandAttrElem) {
            CellExpandAttr cellExpandAttr = ((ExpandAttrElem) ce).getCellExpandAttr();
            if (cellExpandAttr != null) {
                cellExpandAttr.modColumnRow(mod_cr);
            }
        }
        // A data column's filter is rewritten by its kind. In a list condition, each joined part
        // is rewritten when it is a common or formula condition.
        if (value instanceof DSColumn) {
            Condition condition = ((DSColumn) value).getCondition();
            if (condition instanceof FormulaCondition) {
                dealWithFormulaConditon((FormulaCondition) condition, mod_cr);
            }
            if (condition instanceof CommonCondition) {
                dealWithCommonCondtion((CommonCondition) condition, mod_cr);
            }
            if (condition instanceof ListCondition) {
                for (int i = 0; i < ((ListCondition) condition).getJoinConditionCount(); i++) {
                    Condition condi = ((ListCondition) condition).getJoinCondition(i).getCondition();
                    if (condi instanceof CommonCondition) {
                        dealWithCommonCondtion((CommonCondition) condi, mod_cr);
                    }
                    if (condi instanceof FormulaCondition) {
                        dealWithFormulaConditon((FormulaCondition) condi, mod_cr);
                    }
                }

            }
        }
        if (value instanceof ChartCollection) {
            ((ChartCollection) value).modFormulaString(mod_cr);
        }

        if (ce instanceof TemplateCellElement) {
            Widget widget = ((TemplateCellElement) ce).getWidget();
            // Both button types keep an anchor cell, which is mapped through mod_columnrow like
            // any other ColumnRow.
            if (widget instanceof DeleteRowButton) {
                ((DeleteRowButton) widget).setFixCell(mod_cr.mod_columnrow(((DeleteRowButton) widget).getFixCell()));
            }
            if (widget instanceof AppendRowButton) {
                ((AppendRowButton) widget).setFixCell(mod_cr.mod_columnrow(((AppendRowButton) widget).getFixCell()));
            }
            HighlightGroup highlightGroup = ((TemplateCellElement) ce).getHighlightGroup();
            if (highlightGroup != null) {
                for (int i = 0; i < highlightGroup.size(); i++) {
                    Highlight highlight = highlightGroup.getHighlight(i);
                    // Only DefaultHighlight entries are adjusted. A formula condition is rewritten
                    // directly. Inside a list condition, only object conditions whose compare
                    // value is a Formula are rewritten.
                    if (highlight instanceof DefaultHighlight) {
                        Condition con = ((DefaultHighlight) highlight).getCondition();
                        if (con != null) {
                            if (con instanceof FormulaCondition) {
                                dealWithFormulaConditon((FormulaCondition) con, mod_cr);
                            }
                            if (con instanceof ListCondition) {
                                for (int j = 0; j < ((ListCondition) con).getJoinConditionCount(); j++) {
                                    Condition condi = ((ListCondition) con).getJoinCondition(j).getCondition();
                                    if (condi instanceof ObjectCondition) {
                                        Object objectCondition = ((ObjectCondition) condi).getCompare().getValue();
                                        if (objectCondition instanceof Formula) {
                                            dealWithFormula((Formula) objectCondition, mod_cr);
                                        }
                                    }
                                }
                            }
                        }
                        // Actions are rewritten whatever the condition is: value actions holding a
                        // Formula, and formula presents, whose content string goes through
                        // mod_fm_statement.
                        for (int j = 0; j < ((DefaultHighlight) highlight).actionCount(); j++) {
                            HighlightAction ha = ((DefaultHighlight) highlight).getHighlightAction(j);
                            if (ha instanceof ValueHighlightAction) {
                                Object val = ((ValueHighlightAction) ha).getValue();
                                if (val instanceof Formula) {
                                    dealWithFormula((Formula) val, mod_cr);
                                }
                            }
                            if (ha instanceof PresentHighlightAction) {
                                Present target = ((PresentHighlightAction) ha).getPresent();
                                if (target instanceof FormulaPresent) {
                                    ((FormulaPresent) target).setFormulaContent(mod_cr.mod_fm_statement(((FormulaPresent) target).getFormulaContent()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A compare value that is a plain ColumnRow is replaced by its shifted copy. A Formula value
     * is rewritten in place. Any other value, such as a constant, is left unchanged.
     */
    private void dealWithCommonCondtion(CommonCondition condi, MOD_COLUMN_ROW mod_cr) {
        Compare compare = condi.getCompare();
        Object value = compare.getValue();
        if (value instanceof ColumnRow) {
            compare.setValue(mod_cr.mod_columnrow((ColumnRow) value));
        }
        if (value instanceof Formula) {
            dealWithFormula((Formula) value, mod_cr);
        }
    }

    /**
     * 按mod_cr调整公式条件中的引用
     */
    private void dealWithFormulaConditon(FormulaCondition condition, MOD_COLUMN_ROW mod_cr) {
        // The whole formula text goes to mod_fm_statement; unlike dealWithFormula, no leading
        // character is stripped first.
        condition.setFormula(mod_cr.mod_fm_statement(condition.getFormula()));
    }

    /**
     * 去掉公式内容开头的字符后按mod_cr调整其中的引用
     */
    private void dealWithFormula(Formula formula, MOD_COLUMN_ROW mod_cr) {
        // The content must be non-null and at least one character long. Its first character is
        // dropped before rewriting, and the rewritten text goes to setContent exactly as
        // mod_fm_statement returns it. For a ResultFormula, the transfer content loses a leading
        // '=' only when it has one, and always gets one put back.
        if (formula instanceof ResultFormula) {
            // the statement computed in a result cell (its transfer content) moves too
            String transfer = ((ResultFormula) formula).getTransferContent();
            ((ResultFormula) formula).setTransferContent("=" + mod_cr.mod_fm_statement(transfer.startsWith("=") ? transfer.substring(1) : transfer));
        }
        formula.setContent(mod_cr.mod_fm_statement(formula.getContent().substring(1)));
    }

    /**
     * 返回行高.
     *
     * @return 行高.
     */
    public FU getRowHeight(int row) {
        // Reads straight from the shared height list, which the MODs and shrink-to-fit methods
        // also change in place.
        return this.getRowHeightList_DEC().get(row);
    }

    /**
     * 设置行高
     *
     * @param row    行号.
     * @param height 高度.
     */
    public void setRowHeight(int row, UNIT height) {
        // Null and negative heights are stored as zero. The shrink-to-fit methods never spread
        // extra height onto zero-height rows.
        if (height == null || height.less_than_zero()) {
            height = UNIT.ZERO;
        }
        this.getRowHeightList_DEC().set(row, height);
    }

    /**
     * 返回列宽.
     *
     * @return 列宽.
     */
    public FU getColumnWidth(int column) {
        // Reads from the shared width list, the same list the column MODs insert into and remove
        // from.
        return this.getColumnWidthList_DEC().get(column);
    }

    /**
     * 设置列宽
     *
     * @param column 列号.
     * @param width  宽度.
     */
    public void setColumnWidth(int column, UNIT width) {
        // Null and negative widths are stored as zero, and shrinkTOFitColumnWidthForCellElement
        // leaves zero-width columns out when it spreads extra width.
        if (width == null || width.less_than_zero()) {
            width = UNIT.ZERO;
        }
        this.getColumnWidthList_DEC().set(column, width);
    }

    public void addFloatElement(FloatElement floatEle) {
        // Appends at the end of the list, which the ordering methods below treat as the front.
        this.floatElementList.add(floatEle);
    }

    /**
     * @return 浮动元素
     */
    public FloatElement getFloatElement(String name) {
        // Returns the first element in list order whose name matches. Names are compared through
        // ComparatorUtils.equals.
        for (int i = 0, len = this.floatElementList.size(); i < len; i++) {
            FloatElement fe = (FloatElement) this.floatElementList.get(i);
            if (ComparatorUtils.equals(fe.getName(), name)) {
                return fe;
            }
        }
        return null;
    }

    public Iterator floatIterator() {
        return this.floatElementList.iterator();
    }

    /**
     * 删掉一个浮动元素，将其从数组列表里面直接剔除
     *
     * @return removed FE, 没有则返回null
     */
    public FloatElement removeFloatElement(String name) {
        // Scans from the end, so when names repeat, only the element last in the list (nearest the
        // front) is removed.
        for (int i = this.floatElementList.size() - 1; i >= 0; i--) {
            FloatElement fe = (FloatElement) this.floatElementList.get(i);
            if (ComparatorUtils.equals(fe.getName(), name)) {
                this.floatElementList.remove(i);
                return fe;
            }
        }
        return null;
    }

    /**
     * 删掉一个浮动元素
     *
     * @return 是否删除浮动元素成功.
     */
    public boolean removeFloatElement(FloatElement floatEle) {
        // indexOf and remove both compare with equals. The index check only avoids calling remove
        // for an absent element.
        int index = this.floatElementList.indexOf(floatEle);
        boolean result = false;
        if (index >= 0) {
            result = this.floatElementList.remove(floatEle);
        }
        return result;
    }

    public void removeAllFloatElements() {
        this.floatElementList.clear();
    }

    /**
     * 置顶该浮动元素.
     */
    public void bringFloatElementToFront(FloatElement floatEle) {

        // An absent element, or one already at the end, is left alone. Otherwise it moves to the
        // end: [a, b, c] with a brought to the front becomes [b, c, a].
        int i = this.floatElementList.indexOf(floatEle);
        if (i == -1 || i == this.floatElementList.size() - 1) {
            return;
        }

        this.floatElementList.remove(i);
        this.floatElementList.add(floatEle);
    }

    /**
     * 置底该浮动元素.
     */
    public void sendFloatElementToBack(FloatElement floatEle) {

        // Moves the element to index 0: [a, b, c] with c sent to the back becomes [c, a, b].
        int i = this.floatElementList.indexOf(floatEle);
        if (i == -1 || i == 0) {
            return;
        }

        this.floatElementList.remove(i);
        this.floatElementList.add(0, floatEle);
    }

    /**
     * 上移动该浮动元素.
     */
    public void bringFloatElementForward(FloatElement floatEle) {

        // Swaps with the neighbour one place toward the end: [a, b, c] with a brought forward
        // becomes [b, a, c].
        int i = this.floatElementList.indexOf(floatEle);
        if (i == -1 || i == this.floatElementList.size() - 1) {
            return;
        }
        Utils.swap(this.floatElementList, i, i + 1);
    }

    /**
     * 下移该浮动元素.
     */
    public void sendFloatElementBackward(FloatElement floatEle) {

        // Swaps with the neighbour one place toward the start. The first element, or one not in
        // the list, is left alone.
        int i = this.floatElementList.indexOf(floatEle);
        if (i == -1 || i == 0) {
            return;
        }
        Utils.swap(this.floatElementList, i, i - 1);
    }

    /**
     * shrink to fit row height. 根据自适应行高算出一个最佳值
     */
    public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
        // Raises row heights until the cell's preferred height fits. PaintUtils measures that
        // height at the cell's total column width. A single row only ever grows. A multi-row
        // span's total grows by exactly the shortfall, though the font-line rounding below may
        // move height between its rows.
        if (ce == null) {
            return;
        }
        int row = ce.getRow(); // 开始的行
        int row_span = ce.getRowSpan();
        // Total height of the span, summed from row up to row + row_span. A span whose height
        // totals zero is left as it is.
        FU original_h = this.getRowHeightList_DEC().getRangeValue(row, row + row_span);

        if (original_h.toFU() == 0) { // 原有高度为0，那么按照0算吧。
            return;
        }
        // The summed width of the spanned columns is the width the height is measured at. Spans
        // narrower than OLDPIX(5.0F) are skipped.
        long column_w = this.getColumnWidthList_DEC().getRangeValue(ce.getColumn(), ce.getColumn()
                + ce.getColumnSpan()).toFU();
        if (column_w < new OLDPIX(5.0F).toFU()) {
            return;
        }
        long preferred_h = PaintUtils.analyzeCellElementPreferredHeight(ce, FU.getInstance(column_w)).toFU();
        if (row_span == 1) { // 如果是跨1行，取preferred和origin中的大者
            // The row is updated only when its height is above zero, so a zero-height row keeps
            // zero.
            if (this.getRowHeightList_DEC().get(row).more_than_zero()) {
                this.getRowHeightList_DEC().setToFU(row, Math.max(preferred_h, this.getRowHeightList_DEC().get(row).toFU()));
            }
        } else {
            // The extra height still needed beyond the span's current total. Nothing changes when
            // it is zero or negative.
            long tempCount = preferred_h - original_h.toFU();
            int length = 0;// 能够被用来平均增加高度的行数。
            if (tempCount > 0) { // 原有行高容不下所需的高度。
                int currentRow = row +
                        row_span - 1;
                // length starts at the span and drops by one for each zero-height row. Only the
                // rows it counts receive extra height.
                length = row_span;
                // 行高为0的行不参与分配。
                for (int r = row; r <= currentRow; r++) {
                    if (this.getRowHeightList_DEC().get(r).equal_zero()) {
                        length--;
                    }
                }
                // Each visible row gets tempCount / length. Example: a shortfall of 7 over three
                // visible rows adds 2 to each.
                for (int r = row; r <= currentRow; r++) {
                    if (this.getRowHeightList_DEC().get(r).more_than_zero()) {
                        this.getRowHeightList_DEC().setToFU(r, this.getRowHeightList_DEC().get(r).toFU() + tempCount / length); //这些行分别加上一部分
                    }
                }
                int i = 0; // 把最后剩下来的余数逐行补上。
                // Hands out the remainder, tempCount % length, one unit per visible row from the
                // top. In the example above, 7 % 3 = 1, so the first visible row gets one more
                // unit.
                for (int r = row; r <= currentRow && i < tempCount % length; r++) {
                    if (this.getRowHeightList_DEC().get(r).more_than_zero()) {
                        this.getRowHeightList_DEC().setToFU(r, this.getRowHeightList_DEC().get(r).toFU() + 1);
                        i++;
                    }
                }
                // 行高改变之后，如果单元格不重复，那么按字体行高调整各行的精确度
                CellPageAttr cpa = ce.getCellPageAttr();
                Style style = ce.getStyle();
                if (style == null) {
                    style = Style.DEFAULT_STYLE;
                }
                // Rounding to font lines runs only when the cell has a page attribute whose
                // isRepeat() is false, its style has zero rotation, vertical text and text style,
                // and more than one visible row shares the height. A null style falls back to
                // Style.DEFAULT_STYLE.
                boolean repeat = cpa != null && !cpa.isRepeat();
                if (repeat && style.getRotation() == 0 && style.getVerticalText() == 0 && style.getTextStyle() == 0 && length != 1) {
                    FontMetrics fm = GraphHelper.getFontMetrics(style.getFRFont());
                    // pt_2_fu is the font's line height. Each visible row except the last is
                    // padded up to a multiple of it, the padding is taken from the next row, and
                    // the last row gives back what is still owed, so the span total stays the
                    // same.
                    long pt_2_fu = new PT(fm.getHeight()).toFU();
                    long lastRemainder = 0;
                    long nowRemainder = 0;
                    int j = 1;
                    // Worked example with a line of 10 and heights 23, 21, 20. The first row
                    // becomes 30 and owes 7. The second row has 21 - 7 = 14 left, which is padded
                    // by 6, so it becomes 20. The last row pays back 6 and becomes 14. The total
                    // stays 64.
                    for (int r = row; r <= currentRow; r++) {
                        if (this.getRowHeightList_DEC().get(r).more_than_zero()) {
                            lastRemainder = nowRemainder;
                            if (j == length) { // 如果是最后一行，直接恢复原样吧。
                                this.getRowHeightList_DEC().setToFU(r, this.getRowHeightList_DEC().get(r).toFU() - lastRemainder);
                            } else {
                                nowRemainder = (this.getRowHeightList_DEC().get(r).toFU() - lastRemainder) % pt_2_fu;
                                if (nowRemainder != 0) {
                                    nowRemainder = pt_2_fu - nowRemainder;
                                } // 此时剩下的余数正好是原来多出来的部分
                                this.getRowHeightList_DEC().setToFU(r, this.getRowHeightList_DEC().get(r).toFU() + nowRemainder - (j == 1 ? 0 : lastRemainder));
                            }
                            j++;
                        }
                    }
                }
            }
        }
    }

    /**
     * shrink to fit column width. 根据自适应列宽算出一个最佳值
     */
    public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
        // Widens columns until the cell's preferred width fits. PaintUtils measures that width
        // against the span's total row height. A span whose current total width is zero is
        // skipped.
        if (ce == null) {
            return;
        }
        int row = ce.getRow(); // 开始的行
        int row_span = ce.getRowSpan();
        long row_h = this.getRowHeightList_DEC().getRangeValue(row, row + row_span).toFU(); // 行高作为参照
        if (this.getColumnWidthList_DEC().getRangeValue(ce.getColumn(), ce.getColumn()
                + ce.getColumnSpan()).toFU() == 0) { // 原有宽度为0，那么按照0算吧。
            return;
        }
        long preferred_w = PaintUtils.getPreferredWidth(ce, PT.valueOfFU(row_h)).toFU();
        if (ce.getColumnSpan() == 1) { // 如果是跨1列，取preferred和origin中的大者
            // The early return above already rules out a zero width here. The larger of the
            // preferred and current widths is kept.
            this.getColumnWidthList_DEC().setToFU(ce.getColumn(), Math.max(preferred_w, this.getColumnWidthList_DEC().get(ce.getColumn()).toFU()));
        } else {
            int to = ce.getColumn() + ce.getColumnSpan() - 1;
            // tempCount is the width still missing over the spanned columns; to + 1 makes the
            // range include column to. length counts the columns with a non-zero width.
            long tempCount = preferred_w - this.getColumnWidthList_DEC().getRangeValue(ce.getColumn(), to + 1).toFU();
            int length = ce.getColumnSpan(); // 能够被用来平均增加宽度的列
            for (int c = ce.getColumn(); c <= to; c++) {
                if (this.getColumnWidthList_DEC().get(c).equal_zero()) {
                    length--;
                }
            }
            if (tempCount > 0) { // 原有宽度容不下所需的宽度。
                for (int c = ce.getColumn(); c <= to; c++) {
                    if (this.getColumnWidthList_DEC().get(c).more_than_zero()) {
                        this.getColumnWidthList_DEC().setToFU(c, this.getColumnWidthList_DEC().get(c).toFU() + tempCount / length); //这些列分别加上一部分
                    }
                }
            }

            // This loop runs even when there is no shortfall, but then the remainder is not
            // positive and it adds nothing. Example: a shortfall of 5 over two visible columns
            // adds 2 to each above, then 1 more to the first.
            int i = 0; // 把最后剩下来的余数逐列补上。
            for (int c = ce.getColumn(); c <= to && i < tempCount % length; c++) {
                if (this.getColumnWidthList_DEC().get(c).more_than_zero()) {
                    this.getColumnWidthList_DEC().setToFU(c, this.getColumnWidthList_DEC().get(c).toFU() + 1);
                    i++;
                }
            }
        }
    }

    /**
     * 创建一个默认的单元格元素
     */
    protected abstract CellElement createDefaultCellElementCase();

    /**
     * Parse the XML file.
     */
    public void readXML(XMLableReader reader) {
        // Called for each node. Child nodes with one of the five tags below are handled, and any
        // other tag is ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // True when the file's XML version is not after REPORT_REFECT_FOR65_4_XML_VERSION. For
            // such files, readDynamicValueList scales the stored sizes.
            boolean isAfterVersionChange = !reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION();
            if (ComparatorUtils.equals(tagName, "RowHeight")) {
                this.setRowHeightList_DEC(readDynamicValueList(reader, isAfterVersionChange));
            } else if (ComparatorUtils.equals(tagName, "ColumnWidth")) {
                this.setColumnWidthList_DEC(readDynamicValueList(reader, isAfterVersionChange));
            } else if (ComparatorUtils.equals(tagName, "ReportPageAttr")) {
                // A fresh ReportPageAttr replaces the current one; the two are not merged.
                ReportPageAttr pattr = new ReportPageAttr();
                reader.readXMLObject(pattr);
                this.setReportPageAttr(pattr);
            } else if (ComparatorUtils.equals(tagName, "CellElementList")) {
                // Each child of CellElementList becomes a new subclass element. It is filled from
                // XML and added with the flag false, whereas the edit methods pass true.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            CellElement cellEle = AbstractElementCase.this.createDefaultCellElementCase();
                            reader.readXMLObject(cellEle);
                            AbstractElementCase.this.addCellElement(cellEle, false);
                        }
                    }
                });
            } else if (ComparatorUtils.equals(tagName, "FloatElementList")) {
                // The float list is replaced, so any floats already held are dropped before
                // ReportXMLUtils fills the new list.
                this.floatElementList = new ArrayList();
                ReportXMLUtils.readFloatElementList(reader, this.floatElementList, this);
            }
        }
    }

    /**
     * Builds a size list from the defaultValue attribute and a comma-separated text node, one
     * entry per index. Old-version values are multiplied by 381 * 100. The default falls back to
     * 10 before scaling, or to the already scaled 381000 otherwise, so both paths end at the same
     * default.
     */
    private static DynamicUnitList readDynamicValueList(XMLableReader reader,
                                                        boolean isAfterVersionChange) {
        DynamicUnitList dul = null;
        long defaultValue;
        if (isAfterVersionChange) {
            // The 381L literal makes the product a long, so large attributes cannot wrap in int
            // arithmetic.
            defaultValue = reader.getAttrAsInt("defaultValue", 10) * 381L * 100; //旧版本的值换算为FU
        } else {
            defaultValue = reader.getAttrAsInt("defaultValue", 10 * 381 * 100);
        }
        dul = new DynamicUnitList(FU.getInstance(defaultValue));

        String values;
        if (dul != null && (values = reader.getElementValue()) != null) {
            String[] valueArray = Utils.splitString(values, ',');
            for (int i = 0; i < valueArray.length; i++) {
                if (valueArray[i] != null && valueArray[i].length() > 0) {
                    // Entries are parsed as doubles and truncated. Empty entries are skipped but
                    // still take up an index. From an old file, "20,,30" sets index 0 to 762000
                    // and index 2 to 1143000, and index 1 keeps the default.
                    long val = (long) Double.parseDouble(valueArray[i]);
                    if (isAfterVersionChange) {
                        val = val * 381 * 100; //旧版本的值换算为FU
                    }
                    dul.setToFU(i, val);
                }
            }
        }
        return dul;
    }

    /**
     * 写xml
     */
    public void writeXML(XMLPrintWriter writer) {

        // The default form writes each cell through ReportXMLUtils.writeCellElement.
        // writeCommonXML gives the same layout with the common-result cell writer.
        this.writeXML(writer, OCellWriter.SC);
    }

    protected void writeCommonXML(XMLPrintWriter writer) {
        this.writeXML(writer, CommonCellWriter.SC);
    }

    /**
     * Overridable hook for the body of the ReportPageAttr tag. writeXML wraps it in the start and
     * end tags.
     */
    protected void writeReportPageAttrXML(XMLPrintWriter writer) {
        this.reportPageAttr.writeXML(writer);
    }

    /**
     * Writes the tags that readXML understands, in a fixed order: ReportPageAttr only when
     * present, RowHeight and ColumnWidth always, FloatElementList only when floats exist, then
     * CellElementList always, even when it is empty. The cell writer decides only how each cell
     * element is serialised.
     */
    private void writeXML(XMLPrintWriter writer, CellWriter cw) {

        //report page attribute
        if (this.reportPageAttr != null) {

            writer.startTAG("ReportPageAttr");

            this.writeReportPageAttrXML(writer);

            writer.end();
        }

        //row height
        writer.startTAG("RowHeight");
        this.writeDynamicUnitList(writer, this.getRowHeightList_DEC());
        writer.end();

        //column width
        writer.startTAG("ColumnWidth");
        this.writeDynamicUnitList(writer, this.getColumnWidthList_DEC());
        writer.end();

        //float element
        int floatNum = this.floatElementList.size();
        if (floatNum > 0) {
            writer.startTAG("FloatElementList");
            for (int i = 0; i < floatNum; i++) {
                ReportXMLUtils.writeFloatElement(writer, (FloatElement) this.floatElementList.get(i));
            }
            writer.end();
        }

        //CellElement list
        writer.startTAG("CellElementList");
        Iterator itr = this.cellcase.cellIterator();
        while (itr.hasNext()) {
            cw.writeCell(writer, (CellElement) itr.next());
        }
        writer.end();
    }

    /**
     * Strategy for serialising one cell. Both implementations below hold no state, so each exposes
     * a single shared instance SC.
     */
    private static interface CellWriter {
        void writeCell(XMLPrintWriter writer, CellElement element);
    }

    private static class OCellWriter implements CellWriter {
        private static OCellWriter SC = new OCellWriter();

        public void writeCell(XMLPrintWriter writer, CellElement element) {
            ReportXMLUtils.writeCellElement(writer, element);
        }
    }

    private static class CommonCellWriter implements CellWriter {
        private static CommonCellWriter SC = new CommonCellWriter();

        public void writeCell(XMLPrintWriter writer, CellElement element) {
            ReportXMLUtils.writeCellElementWithCommonResultAttr(writer, element);
        }
    }

    private void writeDynamicUnitList(XMLPrintWriter writer, DynamicUnitList dul) {
        // The default is written with toFU(), followed by the values for indexes 0 through size(),
        // which is size() + 1 numbers. A current-version file reads these back index for index,
        // without scaling.
        writer.attr("defaultValue", dul.getDefaultUnit().toFU());

        StringBuffer sb = new StringBuffer();
        int count = dul.size();
        for (int i = 0; i <= count; i++) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append(dul.get(i).toFU());
        }
        writer.textNode(sb.toString());
    }

    public AbstractElementCase clonec() throws CloneNotSupportedException {
        // Shallow copy from Object.clone. The result shares the cell store, size lists, page
        // attribute and float list with this object.
        return (AbstractElementCase) super.clone();
    }

    public Object clone() throws CloneNotSupportedException {
        // Deep copy. The cell store is cloned when present, then cloneWithoutCellCase gives the
        // copy its own page attribute, size lists and float list.
        AbstractElementCase cloned = (AbstractElementCase) super.clone();
        if (this.cellcase != null) {
            cloned.cellcase = (CellCase) this.cellcase.clone();
        }
        this.cloneWithoutCellCase(cloned);
        return cloned;
    }

    protected Object cloneWithoutCellCase() throws CloneNotSupportedException {
        // The copy gets separate structure (page attribute, sizes, floats) but still shares the
        // cell store it received from super.clone.
        AbstractElementCase cloned = (AbstractElementCase) super.clone();
        this.cloneWithoutCellCase(cloned);
        return cloned;
    }

    /**
     * 克隆一份表结构(除了单元格外)
     */
    protected void cloneWithoutCellCase(AbstractElementCase c) throws CloneNotSupportedException {

        // Fills c with copies of this object's page attribute, row heights, column widths and
        // floats. When this page attribute is null, c keeps the reference it already had.
        if (c == null) {
            return;
        }
        if (this.reportPageAttr != null) {
            c.reportPageAttr = (ReportPageAttr) this.reportPageAttr.clone();
        }
        c.setRowHeightList_DEC((DynamicUnitList) this.getRowHeightList_DEC().clone());
        c.setColumnWidthList_DEC((DynamicUnitList) this.getColumnWidthList_DEC().clone());
        this.cloneFloatElement(c);
    }

    /**
     * 克隆浮动元素
     */
    private void cloneFloatElement(AbstractElementCase c) throws CloneNotSupportedException {

        if (c == null) {
            return;
        }

        List newFloatElementList = null;
        try {
            // newInstance is called on the result of passing the current list's class name to A.A.
            // If one of the three caught exceptions occurs, it is logged and c keeps the list it
            // already had; after super.clone, that list is shared with this object.
            newFloatElementList = (List) A.A(this.floatElementList.getClass().getName()).newInstance();
        } catch (ClassNotFoundException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        } catch (InstantiationException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        } catch (IllegalAccessException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
        if (newFloatElementList == null) {
            return;
        }
        int n_range = this.floatElementList.size();
        for (int i = 0; i < n_range; i++) {
            // Each float element is cloned on its own, in the original order, so the front-to-back
            // stacking is preserved.
            newFloatElementList.add(((FloatElement) this.floatElementList.get(i)).clone());
        }
        c.floatElementList = newFloatElementList;
    }

    /**
     * Describes deleting the row at index, a field inherited from MOD_COLUMN_ROW. References at or
     * below that row move up one, the height entry is removed, and formula text is shifted by -1
     * through ScriptUtils.moveRow.
     */
    class RemoveRowMOD extends MOD_COLUMN_ROW implements InserDeleteRowOrColumnAction {

        public RemoveRowMOD(int r) {
            super(r);
        }

        public ColumnRow mod_columnrow(ColumnRow cr) {
            // A reference to the removed row itself also moves up: removing row 3 maps row 3 to 2
            // and row 5 to 4, while row 2 stays where it is.
            if (cr != null && cr.getRow() >= this.index) {
                cr = ColumnRow.valueOf(cr.getColumn(), cr.getRow() -
                        1);
            }
            return cr;
        }

        public void mod_cwidth_rheight() {
            AbstractElementCase.this.getRowHeightList_DEC().remove(this.index);
        }

        public String mod_fm_statement(String formula_statement) {
            return ScriptUtils.moveRow(formula_statement, this.index, -1);
        }

        public void mod_pageAttr(ReportPageAttr reportPageAttr) {
            // rh_from holds the header's last row, despite its name. A header that is exactly the
            // single removed row becomes -1 to -1. Otherwise the start moves up only when the
            // removed row lies above it, and the end moves up when the removed row is at or above
            // it. Header 2..4 becomes 1..3 without row 1, and 2..3 without row 2 or row 3.
            int rfr_from = reportPageAttr.getRepeatFooterRowFrom();
            int rfr_to = reportPageAttr.getRepeatFooterRowTo();
            int rhr_from = reportPageAttr.getRepeatHeaderRowFrom();
            int rh_from = reportPageAttr.getRepeatHeaderRowTo();
            // 重复标题
            if (rh_from != -1) {
                if (this.index == rhr_from && rhr_from == rh_from) {
                    rhr_from = rh_from = -1;
                } else {
                    if (this.index < rhr_from) {
                        rhr_from--;
                    }
                    if (this.index <= rh_from) {
                        rh_from--;
                    }
                }
                reportPageAttr.setRepeatHeaderRowFrom(rhr_from);
                reportPageAttr.setRepeatHeaderRowTo(rh_from);
            }
            // 重复footer
            if (rfr_to != -1) {
                if (this.index == rfr_from && rfr_from == rfr_to) {
                    rfr_from = rfr_to = -1;
                } else {
                    if (this.index < rfr_from) {
                        rfr_from--;
                    }
                    if (this.index <= rfr_to) {
                        rfr_to--;
                    }
                }

                reportPageAttr.setRepeatFooterRowFrom(rfr_from);
                reportPageAttr.setRepeatFooterRowTo(rfr_to);
            }
        }
    }

    /**
     * Column counterpart of RemoveRowMOD. The same rules apply to column references, the width
     * list and the repeated header and footer columns, and ch_from holds the header's last column.
     */
    class RemoveColumnMOD extends MOD_COLUMN_ROW implements InserDeleteRowOrColumnAction {

        public RemoveColumnMOD(int col) {
            super(col);
        }

        public ColumnRow mod_columnrow(ColumnRow cr) {
            if (cr != null && cr.getColumn() >= this.index) {
                cr = ColumnRow.valueOf(cr.getColumn() - 1, cr.getRow());
            }
            return cr;
        }

        public void mod_cwidth_rheight() {
            AbstractElementCase.this.getColumnWidthList_DEC().remove(this.index);
        }

        public String mod_fm_statement(String formula_statement) {
            return ScriptUtils.moveColumn(formula_statement, this.index, -1);
        }

        public void mod_pageAttr(ReportPageAttr reportPageAttr) {
            int cfr_from = reportPageAttr.getRepeatFooterColumnFrom();
            int cfr_to = reportPageAttr.getRepeatFooterColumnTo();
            int chr_from = reportPageAttr.getRepeatHeaderColumnFrom();
            int ch_from = reportPageAttr.getRepeatHeaderColumnTo();
            // 重复标题
            if (ch_from != -1) {
                if (this.index == chr_from && chr_from == ch_from) {
                    chr_from = ch_from = -1;
                } else {
                    if (this.index < chr_from) {
                        chr_from--;
                    }
                    if (this.index <= ch_from) {
                        ch_from--;
                    }
                }

                reportPageAttr.setRepeatHeaderColumnFrom(chr_from);
                reportPageAttr.setRepeatHeaderColumnTo(ch_from);
            }
            // 重复footer
            if (cfr_to != -1) {
                if (this.index == cfr_from && cfr_from == cfr_to) {
                    cfr_from = cfr_to = -1;
                } else {
                    if (this.index < cfr_from) {
                        cfr_from--;
                    }
                    if (this.index <= cfr_to) {
                        cfr_to--;
                    }
                }

                reportPageAttr.setRepeatFooterColumnFrom(cfr_from);
                reportPageAttr.setRepeatFooterColumnTo(cfr_to);
            }
        }
    }

    /**
     * Inserting at index pushes every reference at or below it down one row, inserts a height
     * entry at index, and shifts formula text by +1.
     */
    class InsertRowMOD extends MOD_COLUMN_ROW implements InserDeleteRowOrColumnAction {

        public InsertRowMOD(int row_suffix) {
            super(row_suffix);
        }

        public ColumnRow mod_columnrow(ColumnRow cr) {
            if (cr != null && cr.getRow() >= this.index) {
                cr = ColumnRow.valueOf(cr.getColumn(), cr.getRow() + 1);
            }
            return cr;
        }

        public void mod_cwidth_rheight() {
            AbstractElementCase.this.getRowHeightList_DEC().insert(this.index);
        }

        public String mod_fm_statement(String formula_statement) {
            return ScriptUtils.moveRow(formula_statement, this.index, 1);
        }

        public void mod_pageAttr(ReportPageAttr reportPageAttr) {

            int rfr_from = reportPageAttr.getRepeatFooterRowFrom();
            int rfr_to = reportPageAttr.getRepeatFooterRowTo();
            int rhr_from = reportPageAttr.getRepeatHeaderRowFrom();
            int rh_from = reportPageAttr.getRepeatHeaderRowTo();
            // 重复标题
            if (rh_from != -1) {
                // Each end moves when the insert is at or before it, so a range that starts at the
                // inserted index slides down whole. Header 2..4 becomes 3..5 for an insert at 2
                // and 2..5 for an insert at 3, and stays 2..4 for an insert at 5.
                if (this.index <= rhr_from) {
                    rhr_from++;
                }
                if (this.index <= rh_from) {
                    rh_from++;
                }
                reportPageAttr.setRepeatHeaderRowFrom(rhr_from);
                reportPageAttr.setRepeatHeaderRowTo(rh_from);
            }
            // 重复footer
            if (rfr_to != -1) {
                if (this.index <= rfr_from) {
                    rfr_from++;
                }
                if (this.index <= rfr_to) {
                    rfr_to++;
                }
                reportPageAttr.setRepeatFooterRowFrom(rfr_from);
                reportPageAttr.setRepeatFooterRowTo(rfr_to);
            }
        }
    }

    /**
     * Column counterpart of InsertRowMOD, using the width list, ScriptUtils.moveColumn and the
     * repeated column ranges.
     */
    class InsertColumnMOD extends MOD_COLUMN_ROW implements InserDeleteRowOrColumnAction {

        public InsertColumnMOD(int column_suffix) {
            super(column_suffix);
        }

        public ColumnRow mod_columnrow(ColumnRow cr) {
            if (cr != null && cr.getColumn() >= this.index) {
                cr = ColumnRow.valueOf(cr.getColumn() + 1, cr.getRow());
            }
            return cr;
        }

        public void mod_cwidth_rheight() {
            AbstractElementCase.this.getColumnWidthList_DEC().insert(this.index);
        }

        public String mod_fm_statement(String formula_statement) {
            return ScriptUtils.moveColumn(formula_statement, this.index, 1);
        }

        public void mod_pageAttr(ReportPageAttr reportPageAttr) {
            int cfr_from = reportPageAttr.getRepeatFooterColumnFrom();
            int cfr_to = reportPageAttr.getRepeatFooterColumnTo();
            int chr_from = reportPageAttr.getRepeatHeaderColumnFrom();
            int ch_from = reportPageAttr.getRepeatHeaderColumnTo();
            // 重复标题
            if (ch_from != -1) {
                if (this.index <= chr_from) {
                    chr_from++;
                }
                if (this.index <= ch_from) {
                    ch_from++;
                }
                reportPageAttr.setRepeatHeaderColumnFrom(chr_from);
                reportPageAttr.setRepeatHeaderColumnTo(ch_from);
            }
            // 重复footer
            if (cfr_to != -1) {
                if (this.index <= cfr_from) {
                    cfr_from++;
                }
                if (this.index <= cfr_to) {
                    cfr_to++;
                }

                reportPageAttr.setRepeatFooterColumnFrom(cfr_from);
                reportPageAttr.setRepeatFooterColumnTo(cfr_to);
            }
        }
    }

    /**
     * The returned list is changed in place by the shrink-to-fit methods and the row MODs, not
     * copied.
     */
    public DynamicUnitList getRowHeightList_DEC() {
        return rowHeightList_DEC;
    }

    /**
     * Replaces the list with the one given, as readXML and cloneWithoutCellCase do. The value is
     * stored without a null check.
     */
    public void setRowHeightList_DEC(DynamicUnitList rowHeightList_DEC) {
        this.rowHeightList_DEC = rowHeightList_DEC;
    }

    public DynamicUnitList getColumnWidthList_DEC() {
        return columnWidthList_DEC;
    }

    /**
     * Replaces the width list wholesale. The column MODs and shrinkTOFitColumnWidthForCellElement
     * then work on the new list.
     */
    public void setColumnWidthList_DEC(DynamicUnitList columnWidthList_DEC) {
        this.columnWidthList_DEC = columnWidthList_DEC;
    }

}
