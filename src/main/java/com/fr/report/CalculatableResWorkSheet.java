/*
 * Recalculates one cell of a result sheet after a new value is written, and passes the change on
 * through the workbook's recorded formula relations. recalculateCertainCell first detaches the
 * cell from the cells it used to depend on. It then evaluates a new formula while
 * RecalRelationNameSpace records its fresh depend and affected links, stores the value, clears the
 * results of every cell affected directly or through other cells by way of clearFormulaResult, and
 * re-evaluates them. A null formula result is the shared marker for "needs recalculation":
 * ReCalculateNameSpace recomputes such formulas on demand when a range reads them, and a list of
 * cells under evaluation raises DeathCycleException on a cycle. Relations are kept per sheet in
 * getRelationMap(), keyed by ColumnRow, and may cross sheets.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.base.StringUtils;
import com.fr.base.core.Attachment;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.object.FRFile;
import com.fr.report.core.executor.DatasetExecutor;
import com.fr.report.core.executor.FormulaRelation;
import com.fr.report.core.executor.RangeUtils;
import com.fr.report.core.executor.SheetCell;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.DatasetFunctionCall;
import com.fr.script.core.parser.SheetIntervalLiteral;
import com.fr.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 可计算的电子表格实现.
 */
public abstract class CalculatableResWorkSheet extends AbstractResECWorkSheet implements CalculatableReport {
    /**
     * 获取指定单元格的计算关系.
     *
     * @param cr 单元格位置
     * @return 计算关系, 没有时返回null
     */
    public FormulaRelation getFormulaRelation(ColumnRow cr) {
        if (cr == null) {
            return null;
        }
        return (FormulaRelation) getRelationMap().get(cr);
    }

    protected abstract Map getRelationMap();

    protected abstract int getCurrentSheetIndex();

    protected abstract int getReportIndexBySheetName(String sheetName);

    protected abstract void dealWithValue4Recal(CellElement cellElement);

    public abstract DatasetExecutor getSE();


    /**
     * Returns null when there is no cell at cr, or when a Formula equal to the cell's current
     * transfer content is written again. Otherwise it returns the affected cells that were
     * recomputed, possibly with duplicates, followed by the cell itself when the new value is a
     * Formula. The map supplies parameters to every evaluation.
     */
    public List recalculateCertainCell(ColumnRow cr, Object newValue, Map map) throws Exception {
        CellElement cellElement = getCellElement(cr.getColumn(), cr.getRow());
        //获取当前修改单元格的计算关系.
        FormulaRelation formulaRelation = this.getFormulaRelation(cr);
        int curSheetIndex = getCurrentSheetIndex();
        if (cellElement == null) {
            return null;
        } else {
            //该单元格曾有公式.
            if (cellElement.getValue() instanceof ResultFormula) {
                ResultFormula formula = (ResultFormula) cellElement.getValue();

                //修改为原公式.
                if ((newValue instanceof Formula) &&
                        ComparatorUtils.equals(formula.getTransferContent(), ((Formula) newValue).getContent())) {
                    return null;
                }

                if (formulaRelation != null) {
                    // Each cell the old formula depended on drops this cell from its affected
                    // list, and then the depend list is emptied, so links left from the old
                    // formula no longer trigger recalculation of this cell.
                    List dependentList = formulaRelation.getDependList();

                    //删除自身的sp.
                    if (dependentList != null) {
                        SheetCell self = new SheetCell(curSheetIndex, cellElement);

                        int count = dependentList.size();

                        for (int i = 0; i < count; i++) {
                            SheetCell parent = (SheetCell) dependentList.get(i);

                            //父结点的cc.
                            WriteECReport pr = (WriteECReport) getBook().getReport(parent.getSheetIndex());
                            // A parent may sit on another sheet, so its relation is looked up in
                            // that sheet's own map.
                            FormulaRelation parentRelation = pr.getFormulaRelation(
                                    ColumnRow.valueOf(parent.getCellElement().getColumn(), parent.getCellElement().getRow()));
                            parentRelation.removeAffected(self);
                        }
                        formulaRelation.clearDependList();
                    }
                }
            }
        }

        // The calculator carries the book as an attribute and resolves names through the parameter
        // map and the recalculating namespace.
        Calculator calculator = Calculator.createCalculator();
        calculator.setAttribute(FineBook.class, getBook());
        calculator.pushNameSpace(ParameterMapNameSpace.create(map));

        List executingCCList = new ArrayList();
        ReCalculateNameSpace reCalculateNameSpace = new ReCalculateNameSpace(curSheetIndex, executingCCList);

        calculator.pushNameSpace(reCalculateNameSpace);

        //计算新更新单元格
        boolean ff = false;

        if (newValue instanceof Formula) {
            ff = true;

            Formula formula = (Formula) newValue;
            RecalRelationNameSpace rnns = new RecalRelationNameSpace(curSheetIndex, cr, cellElement);
            calculator.pushNameSpace(rnns);

            // The cell is listed as executing during its own evaluation, the same bookkeeping
            // ReCalculateNameSpace uses to detect cycles.
            executingCCList.add(cellElement);
            try {
                formula.setResult(calculator.evalValue(formula.getContent()));
            } finally {
                // The relation namespace is popped even if evaluation throws, so the later
                // re-evaluation of affected cells records no new relations.
                calculator.removeNameSpace(rnns);
            }
            executingCCList.remove(cellElement);
        }

        // Subclass hook that runs before the new value replaces the old one.
        this.dealWithValue4Recal(cellElement);

        if (newValue instanceof Attachment) {
            Attachment a = (Attachment) newValue;

            // An uploaded Attachment is stored as an FRFile built from its type, file name and
            // bytes.
            newValue = new FRFile(a.getType(), a.getFilename(), a.getBytes());
        }

        cellElement.setValue(newValue);

        // The walk starts from the relation fetched before the edit; a cell that had none has no
        // affected links, so nothing is cleared.
        List affectedList = new ArrayList();

        //clear all affected cells
        clearFormulaResult(formulaRelation, affectedList, Collections.newSetFromMap(new IdentityHashMap()));

        int size2 = affectedList.size();

        //重新计算清除的公式结果
        for (int i = 0; i < size2; i++) {
            SheetCell sc = (SheetCell) affectedList.get(i);
            CellElement ce = sc.getCellElement();
            ResultFormula formula = (ResultFormula) ce.getValue();

            // A cell may already have a result here, and is then skipped: evaluating an earlier
            // entry recomputes any cleared cell it reads, and duplicate entries come up again
            // after their first computation.
            if (formula.getResult() == null) {
                //recalculate
                if (executingCCList.contains(ce)) {
                    // The repeated cell is added before throwing so the message shows the closed
                    // loop, for example [A1, B1, A1].
                    executingCCList.add(ce);
                    throw new DeathCycleException("Death cycle exists when calculate cells: " + executingCCList);
                } else {
                    executingCCList.add(ce);
                    // Unqualified references in this formula resolve against the sheet that holds
                    // it.
                    reCalculateNameSpace.cur_sheet_index = sc.getSheetIndex();

                    formula.setResult(calculator.evalValue(contentToEvaluate(formula)));
                    executingCCList.remove(ce);
                }
            }
        }
        if (ff) {
            // The edited cell is reported last, and only when it received a formula.
            affectedList.add(new SheetCell(curSheetIndex, cellElement));
        }
        return affectedList;
    }


    /**
     * 递归清除受影响的公式的计算结果.
     *
     * @param formularelation 计算关系
     * @param storelist       存储受影响的单元格
     * @param walked          the cells whose affected links have been walked
     */
    private void clearFormulaResult(FormulaRelation formularelation, List storelist, Set walked) {
        // The recursion walks affected links depth-first. A cell already in the list is
        // appended again but not walked again, so the list can hold duplicates.
        if (formularelation == null) {
            return;
        }

        List affectList =formularelation.getAffectedList();

        if (affectList != null) {
            int size = affectList.size();

            for (int i = 0; i < size; i++) {
                SheetCell sc = (SheetCell) affectList.get(i);
                // The set compares cells by identity, since it is backed by an IdentityHashMap.
                boolean visited = !walked.add(sc.getCellElement());
                // Example: A1 affects B1 and C1, and B1 affects C1; the list becomes [B1, C1, C1],
                // with C1 walked once.
                storelist.add(sc);

                CellElement ce = sc.getCellElement();
                ((ResultFormula) ce.getValue()).setResult(null);

                // Affected cells may be on other sheets, so each one's relation comes from its own
                // sheet.
                CalculatableReport calc = (CalculatableReport) getBook().getReport(sc.getSheetIndex());
                FormulaRelation cc = calc.getFormulaRelation(ColumnRow.valueOf(ce.getColumn(),
                        ce.getRow()));

                if (cc != null && !visited) {
                    clearFormulaResult(cc, storelist, walked);
                }
            }
        }
    }

    /**
     * The statement a result formula computes: its transfer content, or its own content when the
     * transfer content is empty or a bare "=".
     */
    private static String contentToEvaluate(ResultFormula formula) {
        String c = formula.getTransferContent();
        if (StringUtils.isEmpty(c) || c.equals("=")) {
            //对迁移修改方式的兼容
            c = formula.getContent();
        }
        return c;
    }


    /**
     * 可计算的电子表格实现. 这里在内部类中根据公式实际意思处理了FineBook中单元格的计算关系
     */
    protected class RecalRelationNameSpace extends RelationNameSpace {
        /**
         * The relation is looked up lazily on the first range reference and then reused for every
         * later reference in the same evaluation; a new current cell drops it.
         */
        private FormulaRelation fr = null;
        private ColumnRow cur_cr;
        private CellElement cur_ce;

        /**
         * Leaves the current cell unset; call setCurCR and setCurCE before evaluating, since
         * resolveCRR keys the relation by cur_cr and records cur_ce as affected.
         */
        public RecalRelationNameSpace(int cur_sheet_index) {
            super(cur_sheet_index);
        }

        private RecalRelationNameSpace(int cur_sheet_index, ColumnRow cur_cr, CellElement ce) {
            super(cur_sheet_index);
            this.cur_cr = cur_cr;
            this.cur_ce = ce;
        }

        public void setCurCR(ColumnRow cur_cr) {
            this.cur_cr = cur_cr;
            // Dropping the cached relation makes the next range reference fetch or create the one
            // for the new cell.
            this.fr = null;
        }

        public void setCurCE(CellElement ce) {
            this.cur_ce = ce;
        }

        /**
         * 记录当前单元格与被引用区域之间的计算关系.
         */
        protected Object resolveCRR(int cur_sheet_index, ColumnRowRange crr, Calculator calculator) {
            if (crr == null) {
                return null;
            }

            if (fr == null) {
                // This relation lives in this sheet's map, the sheet that holds the formula being
                // evaluated.
                fr = CalculatableResWorkSheet.this.getFormulaRelation(cur_cr);

                if (fr == null) {
                    fr = new FormulaRelation();
                    CalculatableResWorkSheet.this.getRelationMap().put(cur_cr, fr);
                }

            }
            int[] rb = RangeUtils.getRangeBounds(crr);

            // When RangeUtils gives Integer.MAX_VALUE as the first bound, nothing is recorded.
            if (rb[0] == Integer.MAX_VALUE) {
                return null;
            }

            ECReport sheet = (ECReport) getBook().getReport(cur_sheet_index);
            Iterator iter = sheet.intersect(rb[0], rb[1],
                    rb[2], rb[3]);

            // The referenced cells' relations live in the map of the sheet the range points to,
            // which may differ from this one.
            Map sheetmap = ((CalculatableResWorkSheet) sheet).getRelationMap();

            while (iter.hasNext()) {
                CellElement ce = (CellElement) iter.next();

                // Cells that don't exist (deleted) are skipped, so no link to them is recorded.
                if (!ce.isExist()) {
                    continue;
                }

                //记录被引用信息.
                fr.addDepend(ce, cur_sheet_index);

                // Each referenced cell gets the reverse link: its relation lists the current cell
                // as affected, under the namespace's own sheet index rather than the parameter.
                ColumnRow pos = ColumnRow.valueOf(ce.getColumn(), ce.getRow());
                FormulaRelation cc = (FormulaRelation) sheetmap.get(pos);

                if (cc == null) {
                    cc = new FormulaRelation();
                    sheetmap.put(pos, cc);
                }

                //记录对引用的在本单元格上的影响.
                cc.addAffected(cur_ce, this.cur_sheet_index);
            }

            // Always null: this namespace only records links and never supplies values.
            return null;
        }
    }

    /**
     * 重新计算引用区域内的公式并返回其值.
     */
    private class ReCalculateNameSpace extends RelationNameSpace {
        /**
         * Shared with recalculateCertainCell; holds the cells now under evaluation, for cycle
         * detection.
         */
        private List executing_cc_list;

        private ReCalculateNameSpace(int cur_sheet_index, List executing_cc_list) {
            super(cur_sheet_index);
            this.executing_cc_list = executing_cc_list;
        }

        protected Object resolveCRR(int cur_sheet_index, ColumnRowRange crr, Calculator calculator) {
            if (crr == null) {
                return null;
            }

            int[] rb = RangeUtils.getRangeBounds(crr);

            if (rb[0] == Integer.MAX_VALUE) {
                return null;
            }

            ECReport sheet = (ECReport) getBook().getReport(cur_sheet_index);

            Iterator iter = sheet.intersect(rb[0], rb[1],
                    rb[2], rb[3]);
            List arrayList = new ArrayList();

            while (iter.hasNext()) {
                CellElement ce = (CellElement) iter.next();

                if (!ce.isExist()) {
                    continue;
                }
                Object result = ce.getValue();

                if (result instanceof ResultFormula) {
                    ResultFormula formula = (ResultFormula) result;

                    //计算公式
                    if (formula.getResult() == null) {
                        //recalculate
                        if (executing_cc_list.contains(ce)) {
                            executing_cc_list.add(ce);
                            throw new DeathCycleException("Death cycle exists when calculate cells: "
                                    + executing_cc_list);
                        } else {
                            executing_cc_list.add(ce);

                            // The field is switched to the referenced sheet while the nested
                            // formula runs, then restored, so that formula's own unqualified
                            // references resolve on that sheet.
                            int sindex = this.cur_sheet_index;

                            this.cur_sheet_index = cur_sheet_index; //此处必须修改.

                            try {
                                formula.setResult(calculator.evalValue(contentToEvaluate(formula)));
                            } catch (UtilEvalError e) {
                                FRContext.getLogger().error(e.getMessage(), e);
                                throw new RuntimeException(e.getMessage());
                            }
                            executing_cc_list.remove(ce);
                            this.cur_sheet_index = sindex;
                        }

                    }
                    arrayList.add(formula.getResult());
                } else {
                    arrayList.add(result);
                }
            }

            Object v = null;

            // Example: a range over 1, a formula whose result is 2 and a deleted cell yields
            // FArray [1, 2]; a single cell yields its value alone; no cells yields Primitive.NULL.
            if (arrayList.size() == 0) {
                v = Primitive.NULL;
            } else if (arrayList.size() == 1) {
                v = arrayList.get(0);
            } else {
                v = new FArray(arrayList);
            }

            // A single null value also becomes Primitive.NULL.
            return (v == null) ? Primitive.NULL : v;
        }
    }

    /**
     * 解析单元格区域、跨sheet区域及数据集函数的名字空间.
     */
    private abstract class RelationNameSpace extends AbstractNameSpace {
        protected int cur_sheet_index;

        protected RelationNameSpace(int cur_sheet_index) {
            this.cur_sheet_index = cur_sheet_index;
        }

        /**
         * Handles ranges on the current sheet, sheet-qualified ranges and dataset function calls;
         * anything else gives null, as does a sheet name that getReportIndexBySheetName maps to a
         * negative index.
         */
        public Object getVariable(Object var, Calculator calculator) {
            if (var instanceof ColumnRowRange) {
                return resolveCRR(cur_sheet_index, (ColumnRowRange) var, calculator);
            }
            if (var instanceof SheetIntervalLiteral) {
                SheetIntervalLiteral literal = (SheetIntervalLiteral) var;
                if (literal.getSheetAtom() instanceof ColumnRowRange) {
                    int sheetIndex = CalculatableResWorkSheet.this.getReportIndexBySheetName(literal.getSheetName());
                    if (sheetIndex > -1) {
                        return resolveCRR(sheetIndex, (ColumnRowRange) literal.getSheetAtom(), calculator);
                    }
                }
            } else if (var instanceof DatasetFunctionCall) {
                // Dataset functions use the current sheet's DatasetExecutor, and only when that
                // sheet is a CalculatableResWorkSheet with a non-null executor.
                ECReport sheet = (ECReport) CalculatableResWorkSheet.this.getBook().getReport(cur_sheet_index);
                if (sheet instanceof CalculatableResWorkSheet) {
                    DatasetExecutor se = ((CalculatableResWorkSheet) sheet).getSE();
                    if (se != null) {
                        return se.new DatasetFunctionResolver().resolveDatasetFunction((DatasetFunctionCall) var);
                    }
                }
            }
            return null;
        }

        protected abstract Object resolveCRR(int cur_sheet_index, ColumnRowRange crr, Calculator calculator);
    }
}
