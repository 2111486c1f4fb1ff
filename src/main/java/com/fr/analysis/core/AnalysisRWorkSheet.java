/*
 * Sheet of analysis results that keeps, beside its cells, a grid of BlockExtend objects indexed
 * [row][column], per-row and per-column filter marks, and a map of FilterInfo per cell position. A
 * row or column whose mark is positive is reported with zero height or width, and cells whose
 * filter state is positive are evaluated to NULL, so filtering hides rows, columns and values
 * without removing them. recalculate4Filter recalculates this sheet and then follows
 * FormulaRelation targets to collect the indexes of the other reports that depend on the changed
 * formulas. readXML and writeXML persist the grid, the filter map and both mark arrays under
 * matching tag names. The inner namespace turns cell and range references in formulas into the
 * values of related cells: it climbs from the current cell to the nearest shared ancestor blocks,
 * then descends to the referenced block.
 */
package com.fr.analysis.core;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.ResultFormula;
import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.report.AnalyCellElement;
import com.fr.report.AnalyECReport;
import com.fr.report.AnalyRWorkBook;
import com.fr.report.CalculatableResWorkSheet;
import com.fr.report.CellElement;
import com.fr.report.CellElementCaseCreator;
import com.fr.report.FineBook;
import com.fr.report.Report;
import com.fr.report.ResultCellElement;
import com.fr.report.core.RF;
import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.BlockExtend;
import com.fr.report.core.executor.FormulaRelation;
import com.fr.report.core.executor.RelationPoint;
import com.fr.report.core.executor.SelectionEngine;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.WebElementReportCase;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnalysisRWorkSheet extends CalculatableResWorkSheet implements AnalyECReport {
    /**
     * Sentinel compared by identity in getRelationMap; while relation_map still points at this
     * shared static map, the relation map has not been built yet.
     */
    private static final Map INIT_NULL = new HashMap(0);
    /**
     * Indexed [row][column], as getBEB and the BEBARRAY tag show; it may be null when the sheet is
     * built with the no-argument constructor.
     */
    private BlockExtend[][] bebArray;
    /**
     * A positive entry hides that row, because getRowHeight then returns zero; rows past the end
     * of the array are never hidden.
     */
    private int[] rowFilterMarks = null;
    private int[] columnFilterMarks = null;
    /**
     * Created on the first addFilterInfo call or by readXML, so getFilterInfo must allow for it
     * being null.
     */
    private Map filterInfoMap;
    /**
     * Replaced on first use by getRelationMap unless a caller supplies its own map through the
     * three-argument constructor.
     */
    private Map relation_map = INIT_NULL;

    /**
     * Starts with no block grid and with the sentinel relation map, so the relations are built
     * later from the cells' formulas.
     */
    public AnalysisRWorkSheet() {
        this((BlockExtend[][]) null);
    }

    public AnalysisRWorkSheet(BlockExtend[][] beb) {
        this(beb, INIT_NULL);
    }

    /**
     * A map given here that is not the sentinel is returned by getRelationMap as it is, without
     * scanning the cells.
     */
    public AnalysisRWorkSheet(BlockExtend[][] beb, Map relation_map) {
        this.bebArray = beb;
        this.relation_map = relation_map;
    }

    /**
     * 获取该分析上公式的关联公式Map.
     *
     * @return MAP
     * @see com.fr.report.CalculatableResWorkSheet#getRelationMap()
     */
    protected Map getRelationMap() {
        Iterator cic;
        CellElement ce;
        Object result;
        // The field is assigned before the loop, so if evaluation throws part way, a later call
        // finds a non-sentinel map and returns it as it stands without scanning again.
        if (relation_map == INIT_NULL) {
            // 分析时处理成换算使用的map.
            relation_map = new HashMap();
            cic = this.cellIterator();
            Calculator c = Calculator.createCalculator();
            // The namespace is told the current cell and its element before each evaluation, so
            // whatever it records is tied to that formula's position; eval's return value is not
            // kept.
            RecalRelationNameSpace rrns = new RecalRelationNameSpace(getCurrentSheetIndex());
            c.pushNameSpace(rrns);
            while (cic.hasNext()) {
                ce = (CellElement) cic.next();
                result = ce.getValue();
                if (result instanceof ResultFormula) {
                    rrns.setCurCR(ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
                    rrns.setCurCE(ce);
                    try {
                        c.eval(((ResultFormula) result).getTransferContent());
                    } catch (UtilEvalError ee) {
                        // Any formula that fails to evaluate stops the whole scan with an
                        // unchecked exception wrapping the UtilEvalError.
                        throw new RuntimeException("Creating relationship for calcualte failed!", ee);
                    }
                }
            }
        }
        return relation_map;
    }

    /**
     * 分析时不需处理.
     *
     * @param ce CellElement.
     */
    protected void dealWithValue4Recal(CellElement ce) {

    }

    /**
     * 获取当前sheet的索引.
     *
     * @return 索引
     */
    protected int getCurrentSheetIndex() {
        // Works only when the result workbook is an AnalyRWorkBook; otherwise the cast throws
        // ClassCastException.
        return ((AnalyRWorkBook) this.getResultWorkBook()).getReportIndex(this);
    }

    /**
     * 通过sheet名得到索引.
     *
     * @param sn sheet名
     * @return 索引
     */
    protected int getReportIndexBySheetName(String sn) {
        FineBook cb = this.getBook();
        int c = cb.getReportCount();
        // Linear scan of the book's report names; the first exact, case-sensitive match wins, and
        // -1 means no report has that name.
        for (int i = 0; i < c; i++) {
            if (cb.getReportName(i).equals(sn)) {
                return i;
            }
        }
        return -1;
    }

    protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
        return AnalyCellCaseCreator.getInstance();
    }

    /**
     * These overloads narrow the parameter type to AnalyCellElement and delegate to the superclass
     * unchanged.
     */
    public void addCellElement(AnalyCellElement ce) {
        super.addCellElement(ce);
    }

    public void addCellElement(AnalyCellElement ce, boolean allow_merge) {
        super.addCellElement(ce, allow_merge);
    }

    public boolean removeCellElement(AnalyCellElement ce) {
        return super.removeCellElement(ce);
    }

    /**
     * Casts whatever the superclass holds at that position, so a non-analysis element stored there
     * raises ClassCastException; an empty position gives null.
     */
    public AnalyCellElement getAnalyCellElement(int column, int row) {
        return (AnalyCellElement) super.getCellElement(column, row);
    }

    public AnalyCellElement removeAnalyCellElement(int column, int row) {
        return (AnalyCellElement) super.removeCellElement(column, row);
    }

    // --------------------Filter标记相关的 start------------------

    /**
     * 获取filter信息.
     *
     * @param cr 列行对象
     * @return 信息
     */

    public FilterInfo getFilterInfo(ColumnRow cr) {
        // Looks up by ColumnRow key, so the result depends on ColumnRow's equality; with no map
        // yet it returns null.
        return filterInfoMap == null ? null : (FilterInfo) filterInfoMap.get(cr);
    }

    public void addFilterInfo(ColumnRow cr, FilterInfo fi) {
        // Initial capacity 8 is only a sizing hint; later adds reuse the same map and overwrite an
        // existing key.
        if (filterInfoMap == null) {
            filterInfoMap = new HashMap(8);
        }
        this.filterInfoMap.put(cr, fi);
    }

    public BlockExtend getBEB(int column, int row) {
        // Note the [row][column] order; a null grid or an index outside it throws instead of
        // returning null.
        return this.bebArray[row][column];
    }

    public int[] getRowFilterMarks() {
        return this.rowFilterMarks;
    }

    public void setRowFilterMarks(int[] rm) {
        this.rowFilterMarks = rm;
    }

    public int[] getColumnFilterMarks() {
        return columnFilterMarks;
    }

    public void setColumnFilterMarks(int[] cm) {
        columnFilterMarks = cm;
    }

    public FU getRowHeight(int row) {
        // Example: with marks {0, 2}, row 1 gets zero height, row 0 and row 2 (past the array)
        // keep their real height.
        if (this.rowFilterMarks != null
                && this.rowFilterMarks.length > row
                && this.rowFilterMarks[row] > 0) {
            return UNIT.ZERO;
        }
        return super.getRowHeight(row);
    }

    public UNIT getRealRowHeight(int row) {
        // Bypasses the filter marks, for callers that need the height a hidden row would have.
        return super.getRowHeight(row);
    }

    /**
     * Same rule as getRowHeight: a positive mark gives zero width, any other or missing mark gives
     * the stored width.
     */
    public FU getColumnWidth(int column) {
        if (this.columnFilterMarks != null
                && this.columnFilterMarks.length > column
                && this.columnFilterMarks[column] > 0) {
            return UNIT.ZERO;
        }
        return super.getColumnWidth(column);
    }


    /**
     * Bypasses the column filter marks and returns the stored width.
     */
    public UNIT getRealColumnWidth(int column) {
        return super.getColumnWidth(column);
    }

    // --------------------Filter标记相关的 end------------------

    /**
     * 执行局部公式.
     *
     * @param calc     计算器
     * @param rf       结果公式
     * @param rep      report
     * @param tds      TableDataSource
     * @param resultce 结果对象
     */
    protected void executeCellElementResultFormula(Calculator calc,
                                                   ResultFormula rf, Report rep, TableDataSource tds, ResultCellElement resultce) {
        // 对于隐藏状态的, 直接执行为空
        if (((AnalyCellElement) resultce).getFlState() > 0) {
            // A filtered cell gets NULL as its result without its formula being run, so it
            // contributes nothing to dependent formulas.
            rf.setResult(Primitive.NULL);
        } else {
            ScriptUtils.executeCellElementResultFormula(calc, rf, rep, tds, resultce, true);
        }
    }

    public void recalculateSpecialCells(Map special_cells, Iterator del_recal_specialcells) {
        // Uses a fresh calculator and only the cells supplied by the given iterator, rather than
        // every cell of the sheet.
        this.recalculate(this, Calculator.createCalculator(), special_cells,
                del_recal_specialcells);

    }

    // --------------------分析计算的 start------------------

    /**
     * 重算分析表的结果.
     *
     * @param sper_cells 特定单元格
     * @param bookindex  报表
     * @return 需要重算的报表索引
     */
    public IntList recalculate4Filter(Map sper_cells, AnalyECReport bookindex) {
        // 只重算分析表格中的
        Iterator cellpos_iters = this.cellIterator();

        // 计算自己
        Calculator c = Calculator.createCalculator();
        // Every cell of this sheet is passed as a candidate; the calculator collects the RF
        // records that recalculate appended under RES_FM_LIST.
        this.recalculate(this, c, sper_cells, cellpos_iters);
        List fm_list = (List) c.getAttribute(ScriptUtils.RES_FM_LIST);
        IntList readyReports = new IntList();
        // One slot per report of the book; a slot set to 1 means that report must be recalculated.
        int[] tempmark = new int[bookindex.getBook().getReportCount()];
        if (fm_list != null) {
            for (int i = 0, len = fm_list.size(); i < len; i++) {
                RF record = (RF) fm_list.get(i);
                Report reportpojo = record.getCurrentReport();
                CellElement dce = record.getCe();
                for (int j = 0, le = tempmark.length; j < le; j++) {
                    // The record's report is matched by identity against each report of the book
                    // to find its index.
                    if (reportpojo == bookindex.getBook().getReport(j)) {
                        tempmark[j] = 1;
                        // Marks, transitively, every report reached from this cell's formula
                        // relation; the relation is looked up on the report that owns the record.
                        markRelation(((CalculatableResWorkSheet) bookindex.getBook().getReport(j)).getFormulaRelation(ColumnRow.valueOf(dce.getColumn(), dce.getRow())), tempmark, bookindex);
                    }
                }
            }
        }
        // Collects marked indexes in ascending order with no duplicates. Example: a record in
        // report 2 whose relation targets a cell of report 0 gives [0, 2].
        for (int i = 0; i < tempmark.length; i++) {
            if (tempmark[i] == 1) {
                readyReports.add(i);
            }
        }
        return readyReports;
    }

    /**
     * 标记所有关的公式
     *
     * @param data      待标记公式
     * @param tempmark  标记用
     * @param bookindex 报表索引
     */
    private void markRelation(FormulaRelation data, int[] tempmark, AnalyECReport bookindex) {
        // Depth-first over relation targets: each target marks its report index, then the target
        // cell's own relation in that report is followed in turn.
        if (data != null) {
            List target = data.getTargetList();
            if (target != null) {
                for (int i = 0, len = target.size(); i < len; i++) {
                    RelationPoint point = (RelationPoint) target.get(i);
                    CellElement dce = point.getCellElement();
                    tempmark[point.getReportIndex()] = 1;
                    FormulaRelation next = ((CalculatableResWorkSheet) bookindex.getBook().getReport(point.getReportIndex())).getFormulaRelation(ColumnRow.valueOf(dce.getColumn(), dce.getRow()));
                    if (next != null) {
                        markRelation(next, tempmark, bookindex);
                    }
                }
            }
        }
    }

    /**
     * 输出html.
     *
     * @param tag   tag
     * @param hw    html写对象
     * @param chw   cellhtml写对象
     * @param type  类型
     * @param table Repository
     */
    public void writeHtml(Tag tag, HTMLWriter hw, CellHtmlWriter chw, int type, Repository table) {
        // The cell table is rendered first; its tag is then wrapped in a div, and the floating
        // elements are added into the same div.
        Tag param_tag = hw.writeReportToHtml(new WebElementReportCase(this, table), type, chw, table);
        DynamicUnitList colList = ReportHelper.getColumnWidthList(this);
        DynamicUnitList rowList = ReportHelper.getRowHeightList(this);
        // Total pixel width of all columns at the repository resolution, kept at least 1 so the
        // float layout never gets a zero size; hidden columns add zero here through
        // getColumnWidth.
        int cw = Math.max(colList.getRangeValueFromZero(this.getColumnCount()).toPixI(table.getResolution()), 1);
        int ch = Math.max(rowList.getRangeValueFromZero(this.getRowCount()).toPixI(table.getResolution()), 1);
        Tag fixedDiv = new Tag("div");
        fixedDiv.sub(param_tag);
        tag.sub(fixedDiv);
        // The returned pair is used as the content width and height, and the div is sized to it
        // plus 5 pixels on each axis.
        int[] wh = AnalyUtil.writeFloatElement(this.floatIterator(), colList, rowList, cw, ch, fixedDiv, 0, 0, table);
        int width = wh[0];
        int height = wh[1];
        fixedDiv.css("width", "" + (width + 5) + "px");
        fixedDiv.css("height", "" + (height + 5) + "px");
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // Each call handles a single child node; tags not listed here are handled only by the
        // superclass.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("BEBARRAY".equals(tagName)) {
                // A new grid of rc rows by cc columns, both defaulting to 0, replaces any existing
                // one before the BEBE children are read.
                this.bebArray = new BlockExtend[reader.getAttrAsInt("rc", 0)][reader.getAttrAsInt("cc", 0)];
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("BEBE".equals(reader.getTagName())) {
                                // The block is created with the row and column read from the tag
                                // and then fills itself from the nested XML.
                                CommonBEB beb = new CommonBEB(reader.getAttrAsInt("row", 0), reader.getAttrAsInt("col", 0));
                                reader.readXMLObject(beb);
                                // Stored at the indices the block reports about itself, which must
                                // lie inside the rc by cc grid declared on BEBARRAY.
                                AnalysisRWorkSheet.this.bebArray[beb.getRowIndex()][beb.getColumnIndex()] = beb;
                            }
                        }
                    }
                });
            } else if ("FIMAP".equals(tagName)) {
                // The size attribute is only a capacity hint; the map is replaced, not merged.
                this.filterInfoMap = new HashMap(reader.getAttrAsInt("size", 8));
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "ITEM".equals(reader.getTagName())) {
                            // Rebuilds the key from the col and row attributes that writeXML emits
                            // for each ITEM.
                            ColumnRow cr = ColumnRow.valueOf(reader.getAttrAsInt("col", 0), reader.getAttrAsInt("row", 0));
                            FilterInfo fi = new FilterInfo();
                            reader.readXMLObject(fi);
                            AnalysisRWorkSheet.this.filterInfoMap.put(cr, fi);
                        }
                    }
                });
            } else if ("RFMS".equals(tagName)) {
                String txt = reader.getElementValue();
                if (txt != null) {
                    // Comma-separated integers written by writeXML; blank entries are left as 0,
                    // meaning not filtered.
                    String[] ts = Utils.splitString(txt, ',');
                    this.rowFilterMarks = new int[ts.length];
                    for (int i = 0; i < ts.length; i++) {
                        if (StringUtils.isNotBlank(ts[i])) {
                            this.rowFilterMarks[i] = Integer.parseInt(ts[i]);
                        }
                    }
                }

            } else if ("CFMS".equals(tagName)) {
                String txt = reader.getElementValue();
                if (txt != null) {
                    // Same format and blank-entry rule as the row marks.
                    String[] ts = Utils.splitString(txt, ',');
                    this.columnFilterMarks = new int[ts.length];
                    for (int i = 0; i < ts.length; i++) {
                        if (StringUtils.isNotBlank(ts[i])) {
                            this.columnFilterMarks[i] = Integer.parseInt(ts[i]);
                        }
                    }
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {

        super.writeXML(writer);

        // The grid is written only when it holds at least one row; cc is taken from the first row,
        // so rows are assumed to share its length.
        if (!ArrayUtils.isEmpty(this.bebArray)) {
            writer.startTAG("BEBARRAY").attr("rc", this.bebArray.length)
                    .attr("cc", this.bebArray[0].length);
            for (int row = 0, l = this.bebArray.length; row < l; row++) {
                for (int col = 0, m = this.bebArray[row].length; col < m; col++) {
                    BlockExtend beb = this.bebArray[row][col];
                    // Only occupied cells are written, each tagged with its own col and row, and
                    // readXML places them back by those indices.
                    if (beb != null) {
                        writer.startTAG("BEBE").attr("col", col)
                                .attr("row", row);
                        this.bebArray[row][col].writeXML(writer);
                        writer.end();
                    }
                }
            }
            writer.end();
        }
        // An empty map is not written at all, so after reading such a sheet filterInfoMap stays
        // null.
        if (this.filterInfoMap != null && this.filterInfoMap.size() > 0) {
            writer.startTAG("FIMAP").attr("size", this.filterInfoMap.size());
            Iterator iterator = this.filterInfoMap.keySet().iterator();
            ColumnRow cr;
            while (iterator.hasNext()) {
                cr = (ColumnRow) iterator.next();
                writer.startTAG("ITEM").attr("col", cr.getColumn()).attr("row",
                        cr.getRow());
                FilterInfo fi = (FilterInfo) this.filterInfoMap.get(cr);
                // A null FilterInfo still produces an ITEM tag, which readXML turns into a fresh
                // FilterInfo.
                if (fi != null) {
                    fi.writeXML(writer);
                }
                writer.end();
            }
            writer.end();
        }

        // Example: marks {0, 1, 0} are written as the text 0,1,0.
        if (!ArrayUtils.isEmpty(this.rowFilterMarks)) {
            writer.startTAG("RFMS");
            StringBuffer sb = new StringBuffer();
            for (int i = 0, len = this.rowFilterMarks.length; i < len; i++) {
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(this.rowFilterMarks[i]);
            }
            writer.textNode(sb.toString());
            writer.end();
        }
        if (!ArrayUtils.isEmpty(this.columnFilterMarks)) {
            writer.startTAG("CFMS");
            StringBuffer sb = new StringBuffer();
            for (int i = 0, len = this.columnFilterMarks.length; i < len; i++) {
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(this.columnFilterMarks[i]);
            }
            writer.textNode(sb.toString());
            writer.end();
        }
    }


    public Object clone() throws CloneNotSupportedException {
        // Cells and other inherited state come from the superclass; the analysis-specific state
        // below is copied so that the clone does not share the arrays or the map with the
        // original.
        AnalysisRWorkSheet aews = (AnalysisRWorkSheet) super.clone();

        if (this.bebArray != null) {
            aews.bebArray = new BlockExtend[this.bebArray.length][];
            for (int i = 0, len = this.bebArray.length; i < len; i++) {
                aews.bebArray[i] = new BlockExtend[this.bebArray[i].length];
                for (int j = 0, le = this.bebArray[i].length; j < le; j++) {
                    // Each block is cloned separately; empty grid cells stay null.
                    aews.bebArray[i][j] = this.bebArray[i][j] == null ? null : (BlockExtend) this.bebArray[i][j].clone();
                }
            }
        }
        if (this.rowFilterMarks != null) {
            aews.rowFilterMarks = (int[]) this.rowFilterMarks.clone();
        }
        if (this.columnFilterMarks != null) {
            aews.columnFilterMarks = (int[]) this.columnFilterMarks.clone();
        }
        if (this.filterInfoMap != null) {
            Iterator iterator = this.filterInfoMap.keySet().iterator();
            ColumnRow cr;
            aews.filterInfoMap = new HashMap();
            while (iterator.hasNext()) {
                cr = (ColumnRow) iterator.next();
                // Both the keys and the FilterInfo values are cloned, so a key in the clone is a
                // different object from the original one.
                aews.filterInfoMap.put(cr.clone(), ((FilterInfo) this.filterInfoMap.get(cr)).clone());
            }
        }
        return aews;
    }

    // --------------------分析计算的 end---------------------

    public TableDataSource getTableDataSource() {
        // An analysis sheet returns no data source of its own.
        return null;
    }

    public SelectionEngine getSE() {

        return null;
    }

    protected CellElement createDefaultCellElementCase() {
        // New empty cells in this sheet are DefaultViewCellElement instances.
        return new DefaultViewCellElement();
    }

    // --------------------------内部类的 start---------------------------

    /**
     * 使用范围名称空间 return AnalyCell
     * <p/>
     * return Primitive
     * <p/>
     * return FArray
     */
    private class FilterResultNameSpace extends AbstractNameSpace implements
            ColumnRowRange.IntersectAction {
        /**
         * Outer key is the current cell's block, inner key is the referenced block; filled lazily
         * by resolveCellElement and cleared by release.
         */
        private Map relation_map = null; // BlockExtend -> (BlockExtend -> RelationObj)

        /**
         * A range is resolved through intersect; a single ColumnRow is resolved against the cell
         * currently being evaluated, which the calculator holds under the ColumnRow.class
         * attribute; any other name gives null.
         */
        public Object getVariable(Object name, Calculator calculator) {
            // filter中使用的就是无名称自由的，则基于当前行，没行只有一个自由name
            // 是就返回基于当前单元格的矩形BEB Array，不是就空
            if (name instanceof ColumnRowRange) {
                // 范围
                return ((ColumnRowRange) name).resolve(calculator, this);
            } else if (name instanceof ColumnRow) {
                ColumnRow cr = (ColumnRow) name;
                ColumnRow current = (ColumnRow) calculator.getAttribute(ColumnRow.class);
                AnalyCellElement cce = (AnalyCellElement) AnalysisRWorkSheet.this.getCellElement(current.getColumn(), current.getRow());
                List l = new ArrayList();
                this.resolveCellElement(calculator, AnalysisRWorkSheet.this.getBEB(cr.getColumn(), cr.getRow()), cce, l);
                Object ret = null;
                // Zero collected values give NULL, one gives that value itself, several give an
                // FArray; a single null value also becomes NULL.
                if (l.size() == 0) {
                    ret = Primitive.NULL;
                } else if (l.size() == 1) {
                    ret = l.get(0);
                } else {
                    ret = new FArray(l);
                }
                return ret == null ? Primitive.NULL : ret;
            }
            return null;
        }

        // 矩形范围和单独单元格都过calculate 这里
        public Object intersect(Calculator calculator, int startColumn,
                                int startRow, int width, int height) {
            // Values are chosen relative to the cell currently being evaluated, just as for a
            // single reference.
            ColumnRow cr = (ColumnRow) calculator.getAttribute(ColumnRow.class);
            AnalyCellElement cce = AnalysisRWorkSheet.this
                    .getAnalyCellElement(cr.getColumn(), cr.getRow());
            List l = new ArrayList();
            // Visits every block of the rectangle row by row. Example: start (1, 2), width 2,
            // height 1 reads the blocks at columns 1 and 2 of row 2.
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    this.resolveCellElement(calculator, AnalysisRWorkSheet.this.getBEB(startColumn + w, startRow + h), cce, l);
                }
            }
            Object ret = null;
            if (l.size() == 0) {
                ret = Primitive.NULL;
            } else if (l.size() == 1) {
                ret = l.get(0);
            } else {
                ret = new FArray(l);
            }
            return ret == null ? Primitive.NULL : ret;
        }

        private void release() {
            // Drops the cached relations; resolveCellElement rebuilds them on demand.
            this.relation_map = null;
        }

        private void resolveCellElement(Calculator calculator, BlockExtend beb,
                                        AnalyCellElement cce, List l) {
            // Nothing is added for an empty grid position or when no analysis cell exists at the
            // current position.
            if (beb == null || cce == null) {
                return;
            }
            BlockExtend cbeb = cce.getBoxElement().getBEB();
            // 查找关系
            if (this.relation_map == null) {
                this.relation_map = new HashMap(8);
            }
            // Relations depend only on the two blocks, so each block pair is computed once and
            // reused for every later cell.
            Map bbeb_map = (Map) this.relation_map.get(cbeb);
            if (bbeb_map == null) {
                bbeb_map = new HashMap(8);
                this.relation_map.put(cbeb, bbeb_map);
            }
            RelationObj ro = (RelationObj) bbeb_map.get(beb);
            if (ro == null) { // 建立一个关系
                ro = createRelation(beb, cbeb);
                bbeb_map.put(beb, ro);
            }
            // A mark list exists only when the two blocks share an ancestor block; each entry
            // climbs from the current cell to the instance of one shared ancestor.
            if (ro.current_mark_list != null) {
                List temp = new ArrayList();
                for (int i = 0; i < ro.current_mark_list.size(); i++) { // 确定得到所属所有计算位置
                    temp.add(findPar(cce, (int[]) ro.current_mark_list.get(i)));
                }
                // The first shared ancestor instance is the starting point for descending toward
                // the referenced block.
                AnalyCellElement start = (AnalyCellElement) temp.get(0);
                if (start.getFlState() > 0) { // 上层被过滤了，就不被使用了
                    return;
                }
                this.resolveTargets(calculator, start, ro.route.get(0), ro.route, 0,
                        temp, ro.target_mark_list, l);
            } else { // 本来就是相同块
                // Reached when no shared ancestor was found: the values of all unfiltered result
                // cells of every son box of the referenced block are taken.
                AnalysisBase[] bs = beb.getSonBoxElement();
                if (ArrayUtils.isEmpty(bs)) {
                    return;
                }
                for (int i = 0; i < bs.length; i++) {
                    for (Iterator iterator = bs[i].getResultBoxIterator(); iterator
                            .hasNext(); ) {
                        AnalyCellElement ce = (AnalyCellElement) iterator
                                .next();
                        if (ce.getFlState() > 0) { // 上层被过滤了，就不被使用了
                            continue;
                        }
                        l.add(this.dealWithCellElemenetValue(calculator, ce));
                    }
                }
            }
        }

        private RelationObj createRelation(BlockExtend beb, BlockExtend cbeb) {
            // Each list holds the block itself plus all its left and up ancestors, without
            // duplicates.
            List par_beb_list = new ArrayList();
            this.putPar(beb, par_beb_list);

            List par_cbeb_list = new ArrayList();
            this.putPar(cbeb, par_cbeb_list);
            RelationObj temp = new RelationObj();
            for (int i = 0; i < par_cbeb_list.size(); i++) {
                BlockExtend pbb = (BlockExtend) par_cbeb_list.get(i);
                // For an ancestor of the current block that is also an ancestor of the referenced
                // block, its own ancestors are removed from both lists, so only the nearest shared
                // ancestors remain.
                if (par_beb_list.indexOf(pbb) > -1) {
                    this.removePar(pbb.getLeftParBEB(), par_beb_list);
                    this.removePar(pbb.getUpParBEB(), par_beb_list);
                    this.removePar(pbb.getLeftParBEB(), par_cbeb_list);
                    this.removePar(pbb.getUpParBEB(), par_cbeb_list);

                    IntList current_mark = new IntList();
                    // Left/up step codes from the current block up to the shared ancestor; findPar
                    // replays them on cells.
                    this.relative(pbb, cbeb, current_mark, 0);
                    if (temp.current_mark_list == null) {
                        temp.current_mark_list = new ArrayList();
                    }
                    temp.current_mark_list.add(current_mark.toArray());

                    IntList target_mark = new IntList();
                    this.relative(pbb, beb, target_mark, 0);
                    // The route is recorded only for the first shared ancestor found; it lists
                    // blocks from the referenced block upward, excluding the ancestor.
                    if (temp.route == null) {
                        temp.route = new ArrayList();
                        this.relative(pbb, beb, temp.route, 0);
                    }
                    if (temp.target_mark_list == null) {
                        temp.target_mark_list = new ArrayList();
                    }
                    temp.target_mark_list.add(target_mark.toArray());
                }
            }
            // Reversed so the route runs from the child of the first shared ancestor down to the
            // referenced block, matching the descent in resolveTargets.
            if (temp.current_mark_list != null) {
                List rtl = new ArrayList();
                for (int i = temp.route.size() - 1; i >= 0; i--) {
                    rtl.add(temp.route.get(i));
                }
                temp.route = rtl;
            }
            return temp;
        }

        private Object dealWithCellElemenetValue(Calculator calculator,
                                                 CellElement ce) {
            // A formula whose result is still null is evaluated on demand with this sheet and its
            // book; plain values are returned as they are.
            Object obj = ce.getValue();
            if (obj instanceof ResultFormula) {
                ResultFormula rf = (ResultFormula) obj;
                if (rf.getResult() == null) {
                    ScriptUtils.executeCellElementResultFormula(calculator, rf, AnalysisRWorkSheet.this,
                            AnalysisRWorkSheet.this.getBook(), ce, false);
                }
                obj = rf.getResult();
            }
            return obj;
        }

        private void resolveTargets(Calculator calculator, AnalyCellElement now,
                                    Object index, List route, int route_index, List current_par,
                                    List target_par, List data) {
            AnalyCellElement target = null;
            for (int i = 0; i < now.getSonBoxCESize(); i++) {
                target = now.getSonBoxCE(i);
                if (target.getFlState() > 0) { // 上层被过滤了，就不被使用了
                    continue;
                }
                // Only children whose block is the next block on the route are followed; other
                // children lead away from the referenced block.
                if (target.getBoxElement().getBEB() == index) {
                    // At the last route step the candidate is accepted only if its other
                    // shared-ancestor instances are the very same cells (identity) as those of the
                    // current cell.
                    if (route_index == route.size() - 1) {
                        boolean ok = true;
                        for (int j = 1; j < current_par.size(); j++) { // 从1开始是因为0已经判断即now
                            if (this.findPar(target, (int[]) target_par.get(j)) != current_par
                                    .get(j)) {
                                ok = false;
                                break;
                            }
                        }
                        if (ok) {
                            data.add(this.dealWithCellElemenetValue(calculator, target));
                        }
                    } else {
                        // Descends one more level with the next block on the route.
                        this.resolveTargets(calculator, target, route
                                .get(route_index + 1), route, route_index + 1,
                                current_par, target_par, data);
                    }
                }
            }
        }

        private AnalyCellElement findPar(AnalyCellElement ce, int[] index) {
            // An empty or null path means the shared ancestor is the cell's own block, so the cell
            // itself is returned.
            if (ArrayUtils.isEmpty(index)) {
                return ce;
            }
            AnalyCellElement temp = ce;
            for (int i = 0; i < index.length; i++) {
                // Code 0 steps to the left parent cell, any other code to the up parent. Example:
                // {0, 1} goes left, then up.
                if (index[i] == 0) {
                    temp = (AnalyCellElement) temp.getLeftNE();
                } else {
                    temp = (AnalyCellElement) temp.getUpNE();
                }
            }
            return temp;
        }

        // 将上级父块写入
        private void putPar(BlockExtend beb, List l) {
            if (beb == null) {
                return;
            }
            // Skipping blocks already listed keeps the list free of duplicates where left and up
            // chains meet, and avoids walking the same chain twice.
            if (l.contains(beb)) {
                return;
            }
            l.add(beb);
            this.putPar(beb.getLeftParBEB(), l);
            this.putPar(beb.getUpParBEB(), l);
        }

        private void removePar(BlockExtend beb, List l) {
            if (beb == null) {
                return;
            }
            // Removes the block and all of its ancestors; blocks already absent are simply skipped
            // by List.remove.
            l.remove(beb);
            this.removePar(beb.getLeftParBEB(), l);
            this.removePar(beb.getUpParBEB(), l);
        }

        // 返回本BEB相对参考BEB的路线
        private boolean relative(BlockExtend ref, BlockExtend now, IntList index,
                                 int cs) {
            // On reaching the reference block, entries past depth cs are cut off; these are
            // leftovers from a left branch that failed before the up branch was tried.
            if (ref == now) {
                if (index.size() > cs) {
                    for (int i = index.size() - 1; i >= cs; i--) {
                        index.remove(i);
                    }
                }
                return true;
            }
            boolean result = false;
            cs++;
            if (now.getLeftParBEB() != null) {
                // Step codes are inserted at depth cs-1, so the finished list runs from now toward
                // ref: 0 for a left parent, 1 for an up parent.
                index.add(cs - 1, 0);
                result = this.relative(ref, now.getLeftParBEB(), index, cs);
            }
            if (!result && now.getUpParBEB() != null) {
                // When the left branch fails, the up step is inserted at the same position; stale
                // entries after it are removed on success.
                index.add(cs - 1, 1);
                result = this.relative(ref, now.getUpParBEB(), index, cs);
            }
            return result;
        }

        private boolean relative(BlockExtend ref, BlockExtend now, List index,
                                 int cs) {
            // Same search as the IntList version, but it records the blocks passed through instead
            // of step codes.
            if (ref == now) {
                if (index.size() > cs) {
                    for (int i = index.size() - 1; i >= cs; i--) {
                        index.remove(i);
                    }
                }
                return true;
            }
            boolean result = false;
            // The block is stored before climbing, so a successful path lists now first and ends
            // just below ref; ref itself is never added.
            index.add(cs, now);
            cs++;
            if (now.getLeftParBEB() != null) {
                result = this.relative(ref, now.getLeftParBEB(), index, cs);
            }
            if (!result && now.getUpParBEB() != null) {
                result = this.relative(ref, now.getUpParBEB(), index, cs);
            }
            return result;
        }

    }

    /**
     * 关联关系存储.
     */
    private static class RelationObj {
        /**
         * One int[] path per nearest shared ancestor, climbing from the current block; parallel to
         * target_mark_list.
         */
        List current_mark_list = null; // List<int[]>
        /**
         * Blocks from the child of the first shared ancestor down to the referenced block.
         */
        List route = null; // List<BlockExtend>
        /**
         * One int[] path per shared ancestor, climbing from the referenced block; resolveTargets
         * compares them with current_mark_list at the same index.
         */
        List target_mark_list = null; // List<int[]>
    }
}
