/*
 * Produces the result chart block for one chart block of a poly report. The constructor finds the
 * report's name in its book, falling back to its hash code, and builds a calculator with the book
 * as data source and the parameters as a namespace. `getCurrentTime` lets the owning
 * `PolySheetExecuter` resolve blocks named in the chart's calculator attributes before the start
 * time is used. `createResultBlock` then paints the chart into a page or analysis chart block,
 * copies the block's attributes and releases this executer's state, so an instance serves a single
 * result.
 */
package com.fr.report.core.executor;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.TableDataSource;
import com.fr.report.ResultBlock;
import com.fr.report.TemplateReport;
import com.fr.report.poly.AnalyChartBlock;
import com.fr.report.poly.PageChartBlock;
import com.fr.report.poly.PolyChartBlock;
import com.fr.report.poly.ResultChartBlock;
import com.fr.script.Calculator;
import com.fr.startchart.ChartPainter;

import java.util.List;
import java.util.Map;

/**
 * A chart block executer.
 */
public class ChartBlockExecuter extends ReportDataModelProvider {
    private PolyChartBlock chartBlock;
    private PolySheetExecuter sheetExecuter;
    private String reportName;

    /**
     * Constructor.
     *
     */
    public ChartBlockExecuter(TemplateReport report, PolyChartBlock block, Map params, PolySheetExecuter sheetExecuter) {
        super(params);
        for (int i = 0; i < report.getBook().getReportCount(); i++) {
            if (report.getBook().getReport(i) == report) {
                reportName = report.getBook().getReportName(i);
                break;
            }
        }
        // Only reached when the report is not among the book's reports.
        if (reportName == null) {
            reportName = "" + report.hashCode();
        }
        chartBlock = block;
        this.sheetExecuter = sheetExecuter;
        calculator = Calculator.createCalculator();
        calculator.setAttribute(TableDataSource.class, report.getBook());
        calculator.pushNameSpace(CalculatorMapNameSpace.createFromMap(params));
    }

    /* (non-Javadoc)
     * @see com.fr.report.core.executor.ReportDataModelProvider#getCurrentTime(int)
     */
    protected long getCurrentTime(int sheetType) {
        long cur = System.currentTimeMillis();
        List list = chartBlock.getChartCollection().getCalculatorBlockAttr(calculator);
        // Referenced blocks are resolved through the sheet scheduler: READY ones are executed now,
        // RUNNING ones become dependencies of this block.
        if (list != null && sheetExecuter != null) {
            sheetExecuter.computeDependencies(list, this);
        }
        return cur;
    }

    /**
     * Execute chart block.
     */
    public PageChartBlock getPageChartBlock() {
        return (PageChartBlock) createResultBlock(0, getCurrentTime(0));
    }

    /* (non-Javadoc)
     * @see com.fr.report.core.executor.ReportDataModelProvider#createResultBlock(int, long)
     */
    protected ResultBlock createResultBlock(int sheetType, long cur) {
        ChartPainter painter = chartBlock.getChartCollection().createChartPainterWithCC(calculator, 300, 400);
        // The painter ID joins report name and block name, so report "R" with block "C1" gives
        // "RC1".
        painter.setID(reportName + chartBlock.getBlockName());
        ResultChartBlock block = null;

        // Sheet type 0 builds a page chart block and 3 an analysis chart block.
        if (sheetType == 0) {
            block = new PageChartBlock(painter);
        } else if (sheetType == 3) {
            block = new AnalyChartBlock(painter);
        }

        // A failed attribute copy is only logged; the block is still returned.
        try {
            chartBlock.cloneWidthoutCC(block);
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        finishExecution(cur);
        return block;
    }

    /**
     * Releases the data models and the template properties of this executer,
     * then logs the execution time.
     */
    private void finishExecution(long cur) {
        // Clearing the template, calculator and scheduler references leaves this executer unusable
        // for another result; the logged time runs from `cur`.
        releaseDataModels();
        chartBlock = null;
        calculator = null;
        calculatorMap = null;
        sheetExecuter = null;

        long t = System.currentTimeMillis();
        FRContext.getLogger().info(Inter.getLocText("INFO-End_Executing_Report") + "\t" + Inter.getLocText("INFO-Time_Taken") + ":" + (t - cur) + "ms!"); //$NON-NLS-1$ $NON-NLS-2$
    }
}
