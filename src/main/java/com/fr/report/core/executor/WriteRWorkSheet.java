package com.fr.report.core.executor;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.ResultFormula;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.UNIT;
import com.fr.base.write.DBWritable;
import com.fr.base.write.ValueVerifier;
import com.fr.base.write.WriteException;
import com.fr.data.TableDataSource;
import com.fr.report.CalculatableResWorkSheet;
import com.fr.report.CellElement;
import com.fr.report.CellElementCaseCreator;
import com.fr.report.DefaultWriteCellElement;
import com.fr.report.FineBook;
import com.fr.report.ReportWriteAttr;
import com.fr.report.TemplateCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.WriteCellElement;
import com.fr.report.WriteECReport;
import com.fr.report.WriteRWorkBook;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SimpleColumnRowNameSpace;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The result sheet of a write run: the expanded cells as write cells, each known as an instance of
 * its template cell, so that submits, verifiers and row appends work row by row over the expanded
 * data.
 */
public class WriteRWorkSheet extends CalculatableResWorkSheet implements WriteECReport {
    private WorkSheet template;
    /**
     * Template ColumnRow -> the write cells it expanded into, in result order.
     */
    private Map instances = new HashMap();
    private Map relationMap = null;
    private DatasetExecutor se;

    public WriteRWorkSheet() {
    }

    public WriteRWorkSheet(WorkSheet template, DatasetExecutor se) {
        this.template = template;
        this.se = se;
    }

    /**
     * Records the cell as an expanded instance of the template cell at cr.
     */
    public void addInstance(ColumnRow cr, CellElement cell) {
        List list = (List) instances.get(cr);
        if (list == null) {
            list = new ArrayList();
            instances.put(cr, list);
        }
        list.add(cell);
    }

    protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
        return new CellElementCaseCreator() {
            public CellElement createDefaultCellElementCase() {
                return new DefaultWriteCellElement();
            }
        };
    }

    protected CellElement createDefaultCellElementCase() {
        return new DefaultWriteCellElement();
    }

    public WriteCellElement getWriteCellElement(int column, int row) {
        return (WriteCellElement) super.getCellElement(column, row);
    }

    // ---------- calculation ----------

    /**
     * The formula relations of the sheet, found the first time by running every result formula
     * through the relation name space.
     */
    public Map getRelationMap() {
        if (relationMap == null) {
            relationMap = new HashMap();
            Calculator c = Calculator.createCalculator();
            RecalRelationNameSpace rrns = new RecalRelationNameSpace(getCurrentSheetIndex());
            c.pushNameSpace(rrns);
            Iterator it = this.cellIterator();
            while (it.hasNext()) {
                CellElement ce = (CellElement) it.next();
                if (ce.getValue() instanceof ResultFormula) {
                    rrns.setCurCR(ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
                    rrns.setCurCE(ce);
                    try {
                        c.eval(statement(((ResultFormula) ce.getValue()).getTransferContent()));
                    } catch (UtilEvalError e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
        return relationMap;
    }

    public int getCurrentSheetIndex() {
        return ((WriteRWorkBook) this.getResultWorkBook()).getReportIndex(this);
    }

    public int getReportIndexBySheetName(String sheetName) {
        FineBook book = this.getBook();
        for (int i = 0; i < book.getReportCount(); i++) {
            if (book.getReportName(i).equals(sheetName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the value the cell had before its first change as its original value, which the
     * submit compares against.
     */
    public void dealWithValue4Recal(CellElement ce) {
        WriteCellElement wce = (WriteCellElement) ce;
        if (wce.getOriValue() == Constants.INIT_NULL) {
            wce.setOriValue(wce.getValue());
        }
    }

    public DatasetExecutor getSE() {
        return se;
    }

    public TableDataSource getTableDataSource() {
        return template == null ? null : template.getTableDataSource();
    }

    // ---------- expanded areas ----------

    /**
     * The template cells that expand, so that the number of their rows is not known beforehand.
     */
    public List findUnCertainWriteExpandRect() {
        List list = new ArrayList();
        Iterator it = instances.keySet().iterator();
        while (it.hasNext()) {
            ColumnRow cr = (ColumnRow) it.next();
            TemplateCellElement tpl = template == null ? null : template.getTemplateCellElement(cr.getColumn(), cr.getRow());
            if (tpl != null && tpl.getCellExpandAttr() != null
                    && (tpl.getCellExpandAttr().getDirection() == Constants.TOP_TO_BOTTOM || tpl.getCellExpandAttr().getDirection() == Constants.LEFT_TO_RIGHT)
                    && !(tpl.getValue() instanceof Formula)) {
                list.add(tpl);
            }
        }
        return list;
    }

    /**
     * How many cells the template cell at (column, row) expanded into; 1 when it did not expand.
     */
    public int getBoxExpandSize(int column, int row) {
        List list = (List) instances.get(ColumnRow.valueOf(column, row));
        return list == null || list.isEmpty() ? 1 : list.size();
    }

    // ---------- submit ----------

    /**
     * Runs the action once for each expanded row of the related template cells: the related cell
     * with the most instances leads, and every related cell resolves to its instance in the same
     * result rows (or columns), or to its only instance. Deleted rows are run too, so that a submit
     * deletes them. Returns the number of rows run.
     */
    public int setCurrentColumnRow(ColumnRow[] related, ColumnRow currentStart, Calculator cal, DBWritable.Action action) {
        if (related == null || related.length == 0) {
            return 0;
        }
        List lead = null;
        for (int i = 0; i < related.length; i++) {
            List list = (List) instances.get(related[i]);
            if (list != null && (lead == null || list.size() > lead.size())) {
                lead = list;
            }
        }
        if (lead == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < lead.size(); i++) {
            CellElement leadCell = (CellElement) lead.get(i);
            RowNameSpace ns = new RowNameSpace(leadCell);
            cal.pushNameSpace(ns);
            cal.setAttribute(RowNameSpace.class, ns);
            Object oldReport = cal.getAttribute(com.fr.report.Report.class);
            cal.setAttribute(com.fr.report.Report.class, this);
            try {
                action.run(count, cal);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            } finally {
                cal.removeNameSpace(ns);
                cal.removeAttribute(RowNameSpace.class);
                if (oldReport != null) {
                    cal.setAttribute(com.fr.report.Report.class, oldReport);
                }
            }
            count++;
        }
        return count;
    }

    /**
     * The cells of the template range, all instances: one value alone, several as an array.
     */
    public Object resolveColumnRowRange(ColumnRowRange range, ColumnRow currentStart) {
        int[] rect = RangeUtils.getRangeBounds(range);
        if (rect[0] == Integer.MAX_VALUE) {
            return null;
        }
        List values = new ArrayList();
        for (int r = rect[1]; r < rect[1] + rect[3]; r++) {
            for (int c = rect[0]; c < rect[0] + rect[2]; c++) {
                List list = (List) instances.get(ColumnRow.valueOf(c, r));
                for (int i = 0; list != null && i < list.size(); i++) {
                    CellElement ce = (CellElement) list.get(i);
                    if (ce.isExist()) {
                        values.add(valueOf(ce));
                    }
                }
            }
        }
        return SimpleColumnRowNameSpace.pack(values);
    }

    /**
     * The cells of the template at the positions of the lead cell's row, each as the instance
     * that shares rows (or columns) with it.
     */
    public List getExtendedColumnRowList(ColumnRow[] currentSelectedColumnRows, ColumnRow currentStart) {
        List result = new ArrayList();
        if (currentSelectedColumnRows == null) {
            return result;
        }
        CellElement leadCell = currentStart == null ? null : getCellElement(currentStart.getColumn(), currentStart.getRow());
        if (leadCell != null) {
            RowNameSpace ns = new RowNameSpace(leadCell);
            for (int i = 0; i < currentSelectedColumnRows.length; i++) {
                CellElement ce = ns.instanceOf(currentSelectedColumnRows[i]);
                if (ce != null && ce.isExist()) {
                    result.add(ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
                }
            }
            return result;
        }
        for (int i = 0; i < currentSelectedColumnRows.length; i++) {
            List list = (List) instances.get(currentSelectedColumnRows[i]);
            for (int j = 0; list != null && j < list.size(); j++) {
                CellElement ce = (CellElement) list.get(j);
                if (ce.isExist()) {
                    result.add(ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
                }
            }
        }
        return result;
    }

    // ---------- verify ----------

    /**
     * Checks every verifier of the template's write attributes, row by row over the cells its
     * formula reads. A row whose formula is not true gives an error carrying the message and the
     * cells of that row; a formula that cannot be evaluated gives a parse error.
     */
    public ValueVerifier[] checkValueVerifiers() {
        List result = new ArrayList();
        ReportWriteAttr attr = template == null ? null : template.getReportWriteAttr();
        if (attr == null) {
            return new ValueVerifier[0];
        }
        for (int v = 0; v < attr.getValueVerifierCount(); v++) {
            final ValueVerifier verifier = attr.getValueVerifier(v);
            final Formula formula = verifier.getFormula();
            if (formula == null) {
                continue;
            }
            ColumnRow[] related = formula.getRelatedColumnRows();
            final Calculator cal = Calculator.createCalculator();
            cal.setAttribute(TableDataSource.class, getTableDataSource());
            cal.setAttribute(com.fr.report.Report.class, this);
            final List errors = new ArrayList();
            DBWritable.Action check = new DBWritable.Action() {
                public void run(int i, Calculator c) throws Exception {
                    if (currentRow(c) != null && !currentRow(c).lead.isExist()) {
                        return;
                    }
                    ValueVerifier checked = check(verifier, formula, c);
                    if (checked.getType() != ValueVerifier.SUCCESS) {
                        errors.add(checked);
                    }
                }
            };
            int rows = setCurrentColumnRow(related, null, cal, check);
            if (rows <= 0) {
                try {
                    check.run(0, cal);
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
            result.addAll(errors);
        }
        return (ValueVerifier[]) result.toArray(new ValueVerifier[result.size()]);
    }

    private ValueVerifier check(ValueVerifier verifier, Formula formula, Calculator c) {
        ValueVerifier checked;
        try {
            checked = (ValueVerifier) verifier.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        try {
            Object value = c.evalValue(statement(formula.getContent()));
            checked.setType(Boolean.TRUE.equals(value) ? ValueVerifier.SUCCESS : ValueVerifier.ERROR);
        } catch (UtilEvalError e) {
            checked.setType(ValueVerifier.WARNING);
        }
        if (checked.getType() != ValueVerifier.SUCCESS) {
            RowNameSpace ns = currentRow(c);
            if (ns != null) {
                checked.setColumnRows(ns.cellNames(formula.getRelatedColumnRows()));
            }
        }
        return checked;
    }

    private static RowNameSpace currentRow(Calculator c) {
        Object ns = c.getAttribute(RowNameSpace.class);
        return ns instanceof RowNameSpace ? (RowNameSpace) ns : null;
    }

    // ---------- rows ----------

    /**
     * After rows or columns change, the relations are found again and the cells of a removed row
     * are no longer instances of their template cells.
     */
    protected Object __mod_column_row(MOD_COLUMN_ROW mcr) {
        Object done = super.__mod_column_row(mcr);
        if (done != null) {
            relationMap = null;
            for (Iterator lists = instances.values().iterator(); lists.hasNext();) {
                for (Iterator cells = ((List) lists.next()).iterator(); cells.hasNext();) {
                    CellElement ce = (CellElement) cells.next();
                    if (this.getCellElement(ce.getColumn(), ce.getRow()) != ce) {
                        cells.remove();
                    }
                }
            }
        }
        return done;
    }

    /**
     * Inserts count copies of the expanded row holding cr, after it or before it; the copies
     * hold no values (formulas stay) and are marked new. Returns the position of the first copy
     * of the cell at cr.
     */
    public ColumnRow appendData(ColumnRow cr, boolean after, int count) throws WriteException {
        return append(cr, after, Math.max(1, count));
    }

    public ColumnRow simpleAppendData(ColumnRow cr, boolean after, int count) throws WriteException {
        return append(cr, after, Math.max(1, count));
    }

    private ColumnRow append(ColumnRow cr, boolean after, int count) throws WriteException {
        CellElement origin = getCellElement(cr.getColumn(), cr.getRow());
        if (origin == null) {
            throw new WriteException("No cell at " + cr);
        }
        int from = origin.getRow();
        int span = origin.getRowSpan();
        List rowCells = new ArrayList();
        IntList offsets = new IntList();
        Iterator it = this.cellIterator();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            if (ce.getRow() >= from && ce.getRow() + ce.getRowSpan() <= from + span) {
                rowCells.add(ce);
                offsets.add(ce.getRow() - from);
            }
        }
        UNIT[] heights = new UNIT[span];
        for (int i = 0; i < span; i++) {
            heights[i] = this.getRowHeight(from + i);
        }
        int insertAt = after ? from + span : from;
        int first = insertAt;
        for (int n = 0; n < count; n++) {
            for (int i = 0; i < span; i++) {
                this.insertRow(insertAt);
            }
            for (int i = 0; i < span; i++) {
                this.setRowHeight(insertAt + i, heights[i]);
            }
            for (int i = 0; i < rowCells.size(); i++) {
                CellElement ce = (CellElement) rowCells.get(i);
                try {
                    DefaultWriteCellElement copy = (DefaultWriteCellElement) ce.clone(ce.getColumn(),
                            insertAt + offsets.get(i), ce.getColumnSpan(), ce.getRowSpan());
                    copy.setValue(copy.getValue() instanceof Formula ? copy.getValue() : null);
                    if (copy.getValue() instanceof ResultFormula) {
                        // the copied record's references move to the new record's rows
                        ResultFormula formula = (ResultFormula) copy.getValue();
                        int at = ce.getRow() - offsets.get(i), delta = insertAt - at;
                        formula.setTransferContent(ScriptUtils.moveRow(ScriptUtils.moveRow(formula.getTransferContent(), at, delta), at + span + delta, -delta));
                    }
                    copy.setOriValue(null);
                    copy.setNewInsert(true);
                    copy.setDel(false);
                    this.addCellElement(copy, true);
                    ColumnRow tpl = templateOf(ce);
                    if (tpl != null) {
                        addInstance(tpl, copy);
                    }
                } catch (CloneNotSupportedException e) {
                    throw new WriteException(e.getMessage(), e);
                }
            }
            insertAt += span;
        }
        return ColumnRow.valueOf(cr.getColumn(), first + cr.getRow() - from);
    }

    /**
     * Marks the cells of the expanded row holding cr deleted; they are no longer submitted, and
     * their rows are hidden (height zero) until they are restored with the template's heights.
     */
    public void deleteData(ColumnRow cr) throws WriteException {
        markRow(cr, true);
    }

    public void simpleDeleteData(ColumnRow cr) throws WriteException {
        markRow(cr, true);
    }

    public void unDeleteData(ColumnRow cr) throws WriteException {
        markRow(cr, false);
    }

    private void markRow(ColumnRow cr, boolean delete) throws WriteException {
        CellElement origin = getCellElement(cr.getColumn(), cr.getRow());
        if (origin == null) {
            throw new WriteException("No cell at " + cr);
        }
        int from = origin.getRow();
        int to = from + origin.getRowSpan();
        Iterator it = this.cellIterator();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            if (ce.getRow() >= from && ce.getRow() + ce.getRowSpan() <= to && ce instanceof WriteCellElement) {
                ((WriteCellElement) ce).setDel(delete);
            }
        }
        ColumnRow tpl = templateOf(origin);
        for (int r = from; r < to; r++) {
            if (delete) {
                this.setRowHeight(r, UNIT.ZERO);
            } else if (tpl != null && template != null) {
                this.setRowHeight(r, template.getRowHeight(tpl.getRow() + r - from));
            }
        }
    }

    private ColumnRow templateOf(CellElement cell) {
        Iterator it = instances.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((List) entry.getValue()).contains(cell)) {
                return (ColumnRow) entry.getKey();
            }
        }
        return null;
    }

    /**
     * The clone knows its own cells as the instances, found at the same positions.
     */
    public Object clone() throws CloneNotSupportedException {
        WriteRWorkSheet cloned = (WriteRWorkSheet) super.clone();
        cloned.instances = new HashMap();
        cloned.relationMap = null;
        Iterator it = instances.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            List list = (List) entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                CellElement ce = (CellElement) list.get(i);
                CellElement copy = cloned.getCellElement(ce.getColumn(), ce.getRow());
                if (copy != null) {
                    cloned.addInstance((ColumnRow) entry.getKey(), copy);
                }
            }
        }
        return cloned;
    }

    // ---------- values ----------

    private static Object valueOf(CellElement ce) {
        Object value = ce.getValue();
        if (value instanceof Formula) {
            value = ((Formula) value).getResult();
        }
        return value;
    }

    private static String statement(String content) {
        return content != null && content.startsWith("=") ? content.substring(1) : content;
    }

    /**
     * Resolves template cells to their instances in the rows (or columns) of the lead cell, as the
     * cell elements themselves: the calculator turns them into values, a submit reads their state.
     */
    private class RowNameSpace extends AbstractNameSpace {
        private CellElement lead;

        RowNameSpace(CellElement lead) {
            this.lead = lead;
        }

        private CellElement instanceOf(ColumnRow cr) {
            List list = (List) instances.get(cr);
            if (list == null || list.isEmpty()) {
                return null;
            }
            if (list.size() == 1) {
                return (CellElement) list.get(0);
            }
            if (list.contains(lead)) {
                return lead;
            }
            // instances in several rows expanded down: the one sharing rows with the lead, else across
            boolean down = ((CellElement) list.get(0)).getRow() != ((CellElement) list.get(1)).getRow();
            for (int i = 0; i < list.size(); i++) {
                CellElement ce = (CellElement) list.get(i);
                boolean rows = ce.getRow() < lead.getRow() + lead.getRowSpan() && lead.getRow() < ce.getRow() + ce.getRowSpan();
                boolean columns = ce.getColumn() < lead.getColumn() + lead.getColumnSpan() && lead.getColumn() < ce.getColumn() + ce.getColumnSpan();
                if (down ? rows : columns) {
                    return ce;
                }
            }
            return null;
        }

        String[] cellNames(ColumnRow[] related) {
            List names = new ArrayList();
            for (int i = 0; related != null && i < related.length; i++) {
                CellElement ce = instanceOf(related[i]);
                if (ce != null) {
                    names.add(ColumnRow.valueOf(ce.getColumn(), ce.getRow()).toString());
                }
            }
            return (String[]) names.toArray(new String[names.size()]);
        }

        public Object getVariable(Object name, Calculator calculator) {
            ColumnRow cr = null;
            if (name instanceof ColumnRow) {
                cr = (ColumnRow) name;
            } else if (name instanceof ColumnRowRange) {
                int[] rect = RangeUtils.getRangeBounds((ColumnRowRange) name);
                if (rect[0] == Integer.MAX_VALUE) {
                    return null;
                }
                if (rect[2] != 1 || rect[3] != 1) {
                    return resolveColumnRowRange((ColumnRowRange) name, null);
                }
                cr = ColumnRow.valueOf(rect[0], rect[1]);
            }
            if (cr == null) {
                return null;
            }
            return instanceOf(cr);
        }
    }
}
