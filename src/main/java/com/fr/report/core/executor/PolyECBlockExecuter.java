package com.fr.report.core.executor;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.LicenseStore;
import com.fr.base.core.util.license.License;
import com.fr.data.DataModel;
import com.fr.data.TableDataSource;
import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ResultBlock;
import com.fr.report.TemplateCellElement;
import com.fr.report.TemplateReport;
import com.fr.analysis.core.DefaultViewCellElement;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.SheetUtils;
import com.fr.report.poly.AnalyECBlock;
import com.fr.report.poly.PolyECBlock;
import com.fr.script.Calculator;
import com.fr.util.SynchronizedLiveDataModelUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Executes a cell block of a poly sheet with the same expansion as a work sheet.
 */
public class PolyECBlockExecuter extends ReportDataModelProvider {
    private PolyECBlock block;
    private PolySheetExecuter sheetExecuter;

    public PolyECBlockExecuter(TemplateReport report, PolyECBlock block, Map params, PolySheetExecuter sheetExecuter) {
        super(params);
        this.block = block;
        this.sheetExecuter = sheetExecuter;
        calculator = Calculator.createCalculator();
        calculator.setAttribute(Report.class, report);
        calculator.setAttribute(TableDataSource.class, report.getBook());
        calculator.setAttribute(CUR_LIVE_RS, dataModelCache);
        calculator.setAttribute(CurrentContextDataSetFunction.CUR_DSNAME, new ArrayList());
        calculator.pushNameSpace(CalculatorMapNameSpace.createFromMap(params));
    }

    /**
     * The licence poly sheets are checked against: the stored licence.
     */
    public static License getLicenseInfo() {
        return LicenseStore.getLicense();
    }

    public Calculator getCurrentCalculator() {
        return calculator;
    }

    /**
     * Sheet type 3 (analysis) gives an analysis block; the cells of the block are expanded into
     * it.
     */
    protected ResultBlock createResultBlock(int sheetType, long time) {
        SynchronizedLiveDataModelUtils.put(this);
        try {
            SheetUtils.calculateDefaultParent(block);
            final AnalyECBlock result = new AnalyECBlock();
            block.cloneWithoutCellCase(result);
            WorkSheetExecutor.Expander expander = new WorkSheetExecutor.Expander(block, calculator,
                    new WorkSheetExecutor.DataModelSource() {
                        public DataModel dataModelFor(DSColumn column) {
                            return WorkSheetExecutor.dataModelFor(PolyECBlockExecuter.this, column);
                        }
                    });
            expander.execute(new WorkSheetExecutor.Builder() {
                void setRowHeight(int row, int templateRow) {
                    result.setRowHeight(row, block.getRowHeight(templateRow));
                }

                void setColumnWidth(int column, int templateColumn) {
                    result.setColumnWidth(column, block.getColumnWidth(templateColumn));
                }

                CellElement createCell(TemplateCellElement tpl, int column, int row, int columnSpan, int rowSpan, Object value) {
                    CellElement cell = new DefaultViewCellElement(column, row, columnSpan, rowSpan, value);
                    cell.setStyle(tpl.getStyle());
                    cell.setCellGUIAttr(tpl.getCellGUIAttr());
                    cell.setCellPageAttr(tpl.getCellPageAttr());
                    return cell;
                }

                void addCell(CellElement cell) {
                    result.addCellElement((DefaultViewCellElement) cell);
                }

                Report getReport() {
                    return (Report) calculator.getAttribute(Report.class);
                }
            });
            return result;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        } finally {
            releaseDataModels();
            FRContext.getLogger().info(Inter.getLocText("INFO-End_Executing_Report") + "\t"
                    + Inter.getLocText("INFO-Time_Taken") + ":" + (System.currentTimeMillis() - time) + "ms!");
        }
    }
}
