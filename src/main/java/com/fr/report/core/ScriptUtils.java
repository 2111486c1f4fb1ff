package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.DeathCycleException;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.base.js.JavaScript;
import com.fr.data.TableDataSource;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.script.Calculator;
import com.fr.script.core.parser.UtilEvalError;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公式执行的工具方法.
 */
public class ScriptUtils {
    /**
     * Calculator attribute: the list of cells whose result formulas are being executed, used to
     * find death cycles.
     */
    public static final String REC_CE_LIST = "__rec_ce_list__";
    /**
     * Calculator attribute: the list of {@link RF} records of the result formulas executed.
     */
    public static final String RES_FM_LIST = "__res_fm_list__";
    /**
     * 取单元格的值, 未执行的结果公式在取值时执行.
     */
    public static final CellValueNameSpace SIMPLE_CELL_NAMESPACE = CellValue4ReCalculateNameSpace.getInstance();

    // A cell reference such as A1 or $AB$12, not preceded by a letter, digit, '$', '!' or '.'.
    private static final Pattern CELL_REF = Pattern.compile("(?<![A-Za-z0-9_$!.])(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)(?![A-Za-z0-9_(])");

    private ScriptUtils() {
    }

    /**
     * 执行公式, 不改变计算器的当前单元格.
     */
    public static Object executeNormalFormula(Calculator calculator, Formula formula) {
        return executeNormalFormula(calculator, formula, (ColumnRow) calculator.getAttribute(ColumnRow.class));
    }

    /**
     * 在单元格cr的位置执行公式. cr为null时不改变计算器的当前单元格.
     */
    public static Object executeNormalFormula(Calculator calculator, Formula formula, ColumnRow cr) {
        return executeNormalFormula(calculator, formula, cr, null, null);
    }

    /**
     * 在报表report的单元格cr的位置执行公式, tds为数据源. 为null的参数不改变计算器中对应的属性,
     * 执行后计算器恢复原来的属性.
     */
    public static Object executeNormalFormula(Calculator calculator, Formula formula, ColumnRow cr,
                                              Report report, TableDataSource tds) {
        if (formula == null) {
            return null;
        }
        Object oldCR = calculator.getAttribute(ColumnRow.class);
        Object oldReport = calculator.getAttribute(Report.class);
        Object oldTds = calculator.getAttribute(TableDataSource.class);
        if (cr != null) {
            calculator.setAttribute(ColumnRow.class, cr);
        }
        if (report != null) {
            calculator.setAttribute(Report.class, report);
        }
        if (tds != null) {
            calculator.setAttribute(TableDataSource.class, tds);
        }
        try {
            return calculator.evalValue(statement(formula.getContent()));
        } catch (UtilEvalError e) {
            FRContext.getLogger().error(e.getMessage() + "\n formula: " + formula.getContent(), e);
            return null;
        } finally {
            if (cr != null) {
                restore(calculator, ColumnRow.class, oldCR);
            }
            if (report != null) {
                restore(calculator, Report.class, oldReport);
            }
            if (tds != null) {
                restore(calculator, TableDataSource.class, oldTds);
            }
        }
    }

    /**
     * Executes a result formula of the cell ce in report: the formula's statement as moved to the
     * cell is evaluated there, and the result is stored in the formula. Cells already being
     * executed through the REC_CE_LIST attribute form a death cycle. When record is set and the
     * calculator holds a RES_FM_LIST, the execution is recorded there.
     */
    public static void executeCellElementResultFormula(Calculator calculator, ResultFormula rf,
                                                       Report report, TableDataSource tds, CellElement ce, boolean record) {
        if (rf == null) {
            return;
        }
        List executing = (List) calculator.getAttribute(REC_CE_LIST);
        if (executing != null && ce != null) {
            if (executing.contains(ce)) {
                throw new DeathCycleException("Death cycle exists when calculate cells: " + executing);
            }
            executing.add(ce);
        }
        try {
            ColumnRow cr = ce == null ? null : ColumnRow.valueOf(ce.getColumn(), ce.getRow());
            Formula executed = new Formula(rf.getTransferContent());
            rf.setResult(executeNormalFormula(calculator, executed, cr, report, tds));
            rf.setExecuted();
        } finally {
            if (executing != null && ce != null) {
                executing.remove(ce);
            }
        }
        if (record) {
            List records = (List) calculator.getAttribute(RES_FM_LIST);
            if (records != null) {
                records.add(new RF(report, ce));
            }
        }
    }

    /**
     * Marks every recorded result formula not executed, so that the next calculation runs them
     * again. The record list itself is kept.
     */
    public static void resetResultFormulaState(Calculator calculator) {
        List records = (List) calculator.getAttribute(RES_FM_LIST);
        if (records == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            CellElement ce = ((RF) records.get(i)).getCe();
            if (ce != null && ce.getValue() instanceof ResultFormula) {
                ((ResultFormula) ce.getValue()).resetExecuted();
            }
        }
    }

    /**
     * 计算JavaScript的参数中的公式, 结果存入公式.
     */
    public static void dealJavaScriptFormula(JavaScript js, Calculator calculator, ColumnRow cr) {
        if (js == null) {
            return;
        }
        Parameter[] parameters = js.getParameters();
        if (parameters == null) {
            return;
        }
        for (int i = 0; i < parameters.length; i++) {
            Object value = parameters[i].getValue();
            if (value instanceof Formula) {
                Formula formula = (Formula) value;
                formula.setResult(executeNormalFormula(calculator, formula, cr));
            }
        }
    }

    /**
     * Moves the row of every cell reference at or below the 0-based row index by delta. For
     * example, moveRow("=A1+B3", 1, 1) gives "=A1+B4".
     */
    public static String moveRow(String statement, int index, int delta) {
        return move(statement, index, delta, false);
    }

    /**
     * Moves the column of every cell reference at or right of the 0-based column index by delta.
     */
    public static String moveColumn(String statement, int index, int delta) {
        return move(statement, index, delta, true);
    }

    private static String move(String statement, int index, int delta, boolean column) {
        if (statement == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int length = statement.length();
        int start = 0;
        // Text inside quotes is copied as it is.
        while (start < length) {
            int quote = nextQuote(statement, start);
            String part = statement.substring(start, quote);
            sb.append(moveReferences(part, index, delta, column));
            if (quote >= length) {
                break;
            }
            char q = statement.charAt(quote);
            int end = statement.indexOf(q, quote + 1);
            end = end < 0 ? length : end + 1;
            sb.append(statement.substring(quote, end));
            start = end;
        }
        return sb.toString();
    }

    private static int nextQuote(String s, int from) {
        for (int i = from; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"' || ch == '\'') {
                return i;
            }
        }
        return s.length();
    }

    private static String moveReferences(String part, int index, int delta, boolean column) {
        Matcher m = CELL_REF.matcher(part);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int col = ColumnRow.valueOf(m.group(2).toUpperCase() + "1").getColumn();
            int row = Integer.parseInt(m.group(4)) - 1;
            if (column && col >= index) {
                col = Math.max(0, col + delta);
            } else if (!column && row >= index) {
                row = Math.max(0, row + delta);
            }
            String colName = ColumnRow.valueOf(col, 0).toString();
            colName = colName.substring(0, colName.length() - 1);
            String replaced = m.group(1) + colName + m.group(3) + (row + 1);
            m.appendReplacement(sb, Matcher.quoteReplacement(replaced));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String statement(String content) {
        if (content != null && content.startsWith("=")) {
            return content.substring(1);
        }
        return content;
    }

    private static void restore(Calculator calculator, Object key, Object old) {
        if (old == null) {
            calculator.removeAttribute(key);
        } else {
            calculator.setAttribute(key, old);
        }
    }
}
