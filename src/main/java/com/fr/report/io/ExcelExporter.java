/*
 * Writes a computed report workbook into an xls workbook with Apache POI HSSF and streams it out.
 * export resets the per-run caches, and exportBook unwraps each report and cuts it into pieces no
 * larger than EXCELCOLS by EXCELROWS. Each piece becomes a sheet through innerExportReport and
 * iterateReport, which copy print setup, column widths, row heights, cell values, styles, merges,
 * comments and floating shapes or pictures. Formula cells are only gathered during that pass, in
 * two parallel lists, and get their formulas after every sheet exists. Cell styles, fonts, the
 * data format and palette slots are cached in fields shared by all sheets of one export.
 */
package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.PaperSize;
import com.fr.base.ResultFormula;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.TextFormat;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.report.CellElement;
import com.fr.report.DefaultPageCellElement;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.FloatElement;
import com.fr.report.Margin;
import com.fr.report.PageRWorkSheet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.PackedReport;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.io.core.ExcelExporterReport;
import com.fr.report.painter.shape.LineShapePainter;
import com.fr.report.painter.shape.OvalShapePainter;
import com.fr.report.painter.shape.ShapePainter;
import com.fr.script.Calculator;
import com.fr.script.PageCalObj;
import com.fr.script.core.ExTool;
import com.fr.script.core.parser.ColumnRowLiteral;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.startchart.ChartCollection;
import com.fr.startchart.ChartPainter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import org.apache.poi.hssf.usermodel.EscherGraphics;
import org.apache.poi.hssf.usermodel.EscherGraphics2d;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShapeGroup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFTextbox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * 将结果报表导出为Excel(xls)文件.
 */
@SuppressWarnings("unchecked")
public class ExcelExporter extends AbstractAppExporter {
    public static final String TYPE_SIMPLE = "simple";

    public static final String TYPE_PAGE = "page";

    public static final String TYPE_PAGETOSHETT = "sheet";

    public static final String TYPE_LARGEDATA_PAGE = "ldpage";

    /**
     * Shared cell style for cells whose Style is null. createHSSFCellStyle builds it on first
     * need, and export clears it at the start of each run, because a cell style belongs to the
     * workbook that created it.
     */
    private HSSFCellStyle defaultHSSFCellStyle = null;

    /**
     * Optional per-report paper settings, indexed by report position. An entry overrides the
     * report's own paper size, margin and orientation in iterateReport. A null list, a short list
     * or a null entry falls back to the report settings.
     */
    protected List paperSettingList = null;

    /**
     * Per-report maps from ColumnRow to comment text, indexed like the reports. When the map for a
     * report is present, its cells get Excel comments.
     */
    private Map[] columnRowPostileMaps = null;

    public ExcelExporter() {
        // Without paper settings, every sheet takes its paper size, margin and orientation from
        // the report's own settings.
        this(null);
    }

    // fill paperSize Information
    public ExcelExporter(List paperSettingList) {
        // The list is kept by reference and read only at export time, so entries added before
        // export still take effect.
        this.paperSettingList = paperSettingList;
    }

    /**
     * Export a <code>FineBook</code> to "Excel".
     *
     * @param ou the <tt>OutputStream</tt>
     * @throws Exception when exception make export break the method will return out.
     */
    public void export(OutputStream ou, ResultWorkBook book) throws Exception {
        // Delegates with image caching turned off.
        export(ou, book, false);
    }

    /**
     * Write <code>FineBook</code> to "Excel".
     *
     * @param ou the <tt>OutputStream</tt>
     */
    public void export(OutputStream ou, ResultWorkBook book, boolean ifCacheImage)
            throws Exception {

        // A null book fails before anything is written to the stream.
        if (book == null) {
            throw new Exception("Report can not be null!");
        }

        // Caches from an earlier export point at that workbook's styles, fonts and formats, so
        // they are dropped here. colorIndex returns to 8, the first palette slot this class hands
        // out to new colors.
        ArrayList possibleECReport = new ArrayList();
        defaultHSSFCellStyle = null;
        hssfFontHash.clear();
        hssfCellStyleHash.clear();
        format = null;
        colorIndex = 8;

        HSSFWorkbook workbook = new HSSFWorkbook();

        // formulaList holds HSSFCells and textList holds the formula text for the same index;
        // iterateReport always adds to both together, so the indexes stay paired.
        List formulaList = new ArrayList();
        List textList = new ArrayList();

        List reportList = possibleECReport;
        exportBook(book, workbook, formulaList, textList, reportList, ifCacheImage);

        // Formulas are applied only after every sheet has been created, so a reference that names
        // another sheet points at a sheet that already exists.
        if (formulaList.size() > 0) {
            for (int i = 0; i < formulaList.size(); i++) {

                HSSFCell hssfCell = (HSSFCell) formulaList.get(i);
                String fml = (String) textList.get(i);

                try {
                    hssfCell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                    hssfCell.setCellFormula(fml);
                    // 如果不相等,有可能是本身文本, 也有可能是一些不被poi支持的公式
                    if (!fml.equalsIgnoreCase(hssfCell.getCellFormula()) &&
                            !fml.matches(".+![\\w&&[\\D]]+\\d+.*")) {
                        // Reached only for a mismatch outside the sheet-qualified form. The regex
                        // wants some text, then '!', then non-digit word characters, then digits,
                        // so 'Sales'!B3 matches and stays a formula even if POI rewrites it.
                        hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        hssfCell.setCellFormula(fml);
                    }
                } catch (Exception e) {
                    // A formula POI cannot parse is kept as visible text with its leading '=' put
                    // back, so the cell shows the formula as written.
                    hssfCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    hssfCell.setCellValue(new HSSFRichTextString("=" + fml));
                }
            }
        }

        // The workbook-level password comes from the book's export attributes. Sheet protection
        // words are applied separately to each sheet in innerExportReport.
        String password = null;
        ReportExportAttr reportExportAttr = book.getReportExportAttr();
        if (reportExportAttr != null && reportExportAttr.getExcelExportAttr() != null) {
            password = reportExportAttr.getExcelExportAttr().getPassword();
        }
        // Only a non-blank password protects the file, so null, empty or whitespace-only values
        // leave the workbook unprotected. POI 3.9 cannot encrypt an xls on write, so the password
        // is set as the workbook's write-protection password.
        if (StringUtils.isNotBlank(password)) {
            workbook.writeProtectWorkbook(password, "");
        }

        // The stream is flushed but not closed; closing it is left to the caller.
        workbook.write(ou);
        ou.flush();
        return;
    }


    /**
     * 导出Book.
     *
     * @param fineBook 结果的FineBook对象，用ECReport的接口访问
     * @param wb       工作簿
     * @param formula  需要计算Excel公式的HSSFCell，最后导出进行统一计算
     * @param fml      Excel公式
     * @param res      结果的报表数组
     * @throws Exception 错误异常
     */
    protected void exportBook(ResultWorkBook fineBook, HSSFWorkbook wb, List formula, List fml, List res, boolean ifCacheImage)
            throws Exception {
        // unpack all packedreports
        for (int i = 0; i < fineBook.getReportCount(); i++) {
            // Each report is added first and then replaced in place by the innermost report of its
            // PackedReport chain, so res keeps the same indexes as the book.
            Report r = fineBook.getReport(i);
            res.add(r);
            while (r instanceof PackedReport) {
                r = ((PackedReport) r).getPackee();
                res.set(i, r);
            }
        }
        for (int i = 0; i < fineBook.getReportCount(); i++) {
            // Every unwrapped report must be a ResultECReport, or this cast throws
            // ClassCastException.
            ResultECReport result = (ResultECReport) res.get(i);
            result.iteratorOfElementCase();
            // A report with no cells is replaced by a blank PageRWorkSheet that keeps its float
            // elements and has one empty cell at 0,0, so the piece loop below still has a cell to
            // export.
            if (!result.cellIterator().hasNext()) {
                PageRWorkSheet ws = new PageRWorkSheet();
                Iterator ite = result.floatIterator();
                while (ite.hasNext()) {
                    ws.addFloatElement((FloatElement) ite.next());
                }
                ws.addCellElement(new DefaultPageCellElement(0, 0, ""));
                result = ws;
            }

            // The report is cut into a grid: p walks columns in steps of EXCELCOLS and, inside
            // that, rows in steps of EXCELROWS. For example, 300 columns and 70000 rows give four
            // sheets at (0,0), (0,65536), (256,0) and (256,65536), named name, name_2, name_3 and
            // name_4.
            Point p = new Point(0, 0);
            int col_count = result.getColumnCount();
            int row_count = result.getRowCount();
            int iIndex = 1;
            while (p.x < col_count) {
                p.y = 0;
                while (p.y < row_count) {
                    ExcelExporterReport exr = new ExcelExporterReport(result, p.x, p.y, Math.min(col_count - p.x, EXCELCOLS),
                            Math.min(row_count - p.y, EXCELROWS));
                    innerExportReport(exr, fineBook.getReportExportAttr(), fineBook.getReportName(i) + (iIndex == 1 ? "" : ("_" + iIndex)),
                            wb, formula, fml, i);
                    p.y += EXCELROWS;
                    iIndex++;
                }
                p.x += EXCELCOLS;
            }
        }

    }

    /**
     * 将一个报表导出到新的sheet中.
     *
     * @param r          结果的报表
     * @param excelAttr  报表导出属性
     * @param sheet_name sheet的名字
     * @param wb         工作簿
     * @param formulaList  需要计算Excel公式的HSSFCell，最后导出进行统一计算
     * @param fmlList      Excel公式
     * @param nSheet     报表的序号
     * @throws Exception 错误异常
     */
    protected void innerExportReport(Report r,
                                     ReportExportAttr excelAttr, String sheet_name,
                                     HSSFWorkbook wb, List formulaList, List fmlList, int nSheet)
            throws Exception {

        // A null export attribute means no sheet protection. In iterateReport it also means hidden
        // rows and columns are exported.
        ExcelExportAttr excelExportAttr = excelAttr == null ? null : excelAttr.getExcelExportAttr();

        // The sheet must be created before it is named, because setSheetName renames the last
        // sheet in the workbook.
        HSSFSheet sheet = wb.createSheet();
        if (excelExportAttr != null && StringUtils.isNotEmpty(excelExportAttr.getProtectedWord())) {
            sheet.protectSheet(excelExportAttr.getProtectedWord());
        }

        setSheetName(wb, sheet_name);

        // nSheet is the report's index in the book, so every piece of a split report reads the
        // same paper setting and comment map.
        iterateReport((ECReport) r, sheet, wb, formulaList, fmlList, excelExportAttr, nSheet);
    }

    /**
     * If the wanted name is taken, tries Sheet1, Sheet2 and so on until one is free. For example,
     * when 'Report' exists and Sheet1 is taken, the new sheet becomes Sheet2. The name goes to the
     * newest sheet, so this must run right after createSheet.
     */
    private void setSheetName(HSSFWorkbook wb, String sheet_name) {
        int i = 1;
        while (wb.getSheet(sheet_name) != null) {
            sheet_name = "Sheet" + i;
            i++;
        }
        wb.setSheetName(wb.getNumberOfSheets() - 1, sheet_name);
    }

    /**
     * 设置导出批注的Map,key为Column和Row的类.Value(String)为批注文本
     *
     * @param map 导出批注的Map
     */
    public void setPostilMap(Map[] map) {
        // Kept by reference and indexed by report number in iterateReport, so the array needs an
        // entry for every report index.
        this.columnRowPostileMaps = map;
    }

    /**
     * 从报表中对表元进行导出.
     *
     * @param r          报表
     * @param sheet      表
     * @param workbook   工作簿
     * @param formulaList  需要计算Excel公式的HSSFCell，最后导出进行统一计算
     * @param fmlList      Excel公式
     * @param excelAttr  excel导出属性
     * @param nSheet     报表的序号
     * @throws Exception 错误异常
     */
    private void iterateReport(ECReport r, HSSFSheet sheet,
                               HSSFWorkbook workbook, List formulaList, List fmlList, ExcelExportAttr excelAttr, int nSheet)
            throws Exception {

        // ReportSettings
        ReportSettings reportSettings = ReportUtils.getReportSettings(r);

        // default columnWidth
        sheet.setDefaultColumnWidth((short) 9);

        // center on page
        sheet.setHorizontallyCenter(reportSettings.isHorizontalCenterOnPage());
        sheet.setVerticallyCenter(reportSettings.isVerticalCenterOnPage());

        // print setup
        HSSFPrintSetup printSetup = sheet.getPrintSetup();

        // fill printsetup Info
        PaperSize pz = null;
        Margin margin = null;
        int toLandscape = -1;
        // A paper setting from the constructor list wins for size, margin and orientation
        // separately. Any of them left null, or -1 for orientation, falls back to the report's own
        // PaperSetting.
        if (paperSettingList != null && paperSettingList.size() > nSheet) {
            PaperSetting paperSetting = (PaperSetting) paperSettingList.get(nSheet);
            if (paperSetting != null) {
                pz = paperSetting.getPaperSize();
                margin = paperSetting.getMargin();
                toLandscape = paperSetting.getOrientation();
            }
        }
        PaperSetting ps = reportSettings.getPaperSetting();
        if (pz == null) {
            pz = ps.getPaperSize();
        }
        if (margin == null) {
            margin = ps.getMargin();
        }
        if (toLandscape == -1) {
            toLandscape = ps.getOrientation();
        }

        // Each known paper size maps to a print-setup paper code. Any size not listed here is
        // exported as A4.
        if (pz.equals(PaperSize.PAPERSIZE_LETTER)) {
            printSetup.setPaperSize((short) 1);
        } else if (pz.equals(PaperSize.PAPERSIZE_HALFLETTER)) {
            printSetup.setPaperSize((short) 2);
        } else if (pz.equals(PaperSize.PAPERSIZE_TABLOID)) {
            printSetup.setPaperSize((short) 3);
        } else if (pz.equals(PaperSize.PAPERSIZE_LEDGER)) {
            printSetup.setPaperSize((short) 4);
        } else if (pz.equals(PaperSize.PAPERSIZE_LEGAL)) {
            printSetup.setPaperSize(HSSFPrintSetup.LEGAL_PAPERSIZE);
        } else if (pz.equals(PaperSize.PAPERSIZE_A3)) {
            printSetup.setPaperSize((short) 8);
        } else if (pz.equals(PaperSize.PAPERSIZE_A4)) {
            printSetup.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        } else if (pz.equals(PaperSize.PAPERSIZE_A5)) {
            printSetup.setPaperSize(HSSFPrintSetup.A5_PAPERSIZE);
        } else if (pz.equals(PaperSize.PAPERSIZE_A6)) {
            printSetup.setPaperSize((short) 70);
        } else if (pz.equals(PaperSize.PAPERSIZE_B4)) {
            printSetup.setPaperSize((short) 12);
        } else if (pz.equals(PaperSize.PAPERSIZE_B5_JIS)) {
            printSetup.setPaperSize((short) 13);
        } else if (pz.equals(PaperSize.PAPERSIZE_NOTE)) {
            printSetup.setPaperSize((short) 18);
        } else {
            printSetup.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        }

        // 1为横向
        if (toLandscape == 1) {
            printSetup.setLandscape(true);
        } else {
            printSetup.setLandscape(false);
        }

        // Page order 1 is exported as Excel's left-to-right page order; any other value clears it.
        if (reportSettings.getPageOrder() == 1) {
            printSetup.setLeftToRight(true);
        } else {
            printSetup.setLeftToRight(false);
        }

        // margins
        sheet.setMargin(HSSFSheet.TopMargin, margin.getTop().toINCHValue4Scale3());
        // Margins and header and footer heights are converted to inches, the unit POI takes for
        // these settings.
        sheet.setMargin(HSSFSheet.LeftMargin, margin.getLeft().toINCHValue4Scale3());
        sheet.setMargin(HSSFSheet.BottomMargin, margin.getBottom().toINCHValue4Scale3());
        sheet.setMargin(HSSFSheet.RightMargin, margin.getRight().toINCHValue4Scale3());

        printSetup.setHeaderMargin(reportSettings.getHeaderHeight().toINCHValue4Scale3());
        printSetup.setFooterMargin(reportSettings.getFooterHeight().toINCHValue4Scale3());

        // Header and footer text is written only when the report reserves a height for it, and
        // only the report's first header and footer are used.
        if (reportSettings.getHeaderHeight().more_than_zero()) {
            applyReportHFHeader(r.getHeader(0), sheet.getHeader());
        }
        if (reportSettings.getFooterHeight().more_than_zero()) {
            applyReportHFFooter(r.getFooter(0), sheet.getFooter());
        }

        // Removing entries from these lists shifts later indexes down, so widths and heights line
        // up with the compacted sheet positions.
        DynamicUnitList rowheightList = ReportHelper.getRowHeightList(r);
        DynamicUnitList columnWidthList = ReportHelper.getColumnWidthList(r);
        // When the export attribute turns hidden rows or columns off, zero-size ones are dropped
        // from the sheet entirely; otherwise they stay and are hidden.
        boolean show_hide_rc = excelAttr == null ? true : excelAttr.isExportHidedRow();
        boolean show_hide_cc = excelAttr == null ? true : excelAttr.isExportHidedColumn();

        IntList rowHiddenList = new IntList();
        if (!show_hide_rc) {
            // Walks from the end so that removing an entry does not move the indexes still to be
            // checked. rowHiddenList therefore holds report indexes in descending order.
            for (int i = rowheightList.size() - 1; i >= 0; i--) {
                if (r.getRowHeight(i).equal_zero()) {
                    rowHiddenList.add(i);
                    rowheightList.remove(i);
                }
            }
        }

        IntList colHiddenList = new IntList();
        if (!show_hide_cc) {
            for (int i = columnWidthList.size() - 1; i >= 0; i--) {
                if (r.getColumnWidth(i).equal_zero()) {
                    colHiddenList.add(i);
                    columnWidthList.remove(i);
                }
            }
        }

        // The freeze position moves left and up by the number of dropped columns and rows before
        // it. For example, a freeze at column 5 with columns 1 and 3 dropped freezes at column 3.
        if (r.getReportPageAttr() != null && r.getReportPageAttr().getFreezeColumnRow() != null) {
            ColumnRow cc = r.getReportPageAttr().getFreezeColumnRow();
            int col = cc.getColumn();
            int row = cc.getRow();

            for (int i = 0; i < cc.getColumn(); i++) {
                if (colHiddenList.contain(i)) {
                    col--;
                }
            }

            for (int i = 0; i < cc.getRow(); i++) {
                if (rowHiddenList.contain(i)) {
                    row--;
                }
            }

            sheet.createFreezePane(col, row);
        }

        // maxColumn and maxRow track the furthest column and row already sized, so cells arriving
        // later only size what is new.
        int maxColumn = -1;
        int maxRow = -1;
        HSSFCell cell = null;
        HSSFRow hssfRow = null;
        // One drawing patriarch carries pictures, shapes and text boxes. A second one is made for
        // comments only when this report has a comment map.
        HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
        HSSFPatriarch patriarchForComment = null;
        if (columnRowPostileMaps != null && columnRowPostileMaps[nSheet] != null) {
            patriarchForComment = sheet.createDrawingPatriarch();
        }

        Iterator cei = r.cellIterator();
        // The calculator carries ex_tool, which rewrites cell references in exported formulas to
        // their compacted positions. The tool is shared, so its fields are reset for every sheet.
        Calculator c = Calculator.createCalculator();
        c.setAttribute(ExTool.TAG, ex_tool);
        ex_tool.rowHiddenList = rowHiddenList;
        ex_tool.colHiddenList = colHiddenList;
        ex_tool.report = r;
        ex_tool.hhMap = null;


        // traverse through the cell elements
        while (cei.hasNext()) {
            CellElement ce = (CellElement) cei.next();
            int column = ce.getColumn();
            int row = ce.getRow();
            int colspan = ce.getColumnSpan();
            // Position and span are shifted for dropped rows and columns. A cell lying wholly in
            // dropped rows or columns ends with a span of 0 and is skipped.
            int[] rowcr = dealWithHiddenCR(row, ce.getRowSpan(), rowHiddenList);
            row = rowcr[0];
            int rowspan = rowcr[1];

            int[] colcr = dealWithHiddenCR(column, colspan, colHiddenList);
            column = colcr[0];
            colspan = colcr[1];

            if (rowspan <= 0 || colspan <= 0) {
                continue;
            }

            // y_max is the last sheet column and x_max the last sheet row the cell covers, both
            // inclusive.
            int y_max = column + colspan - 1;
            int x_max = row + rowspan - 1;

            // Widths are set for every column up to the furthest one reached. A zero width hides
            // the column only when hidden columns are exported. Width is pixels at
            // EXCEL_EXPORT_RESOLUTION times 34.742, plus 5 percent when the cell that first
            // reaches the column has text style 0; 64 pixels give 2223, or 2334 with the extra.
            if (maxColumn < y_max) {
                for (int i = Math.max(0, maxColumn); i <= y_max; i++) {
                    UNIT w = columnWidthList.get(i);
                    if (w.toFU() <= 0) {
                        sheet.setColumnHidden((short) i, show_hide_cc);
                    } else {
                        if (ce.getStyle().getTextStyle() == 0) {
                            sheet.setColumnWidth((short) i, (short) (w.toPixD(EXCEL_EXPORT_RESOLUTION) * 34.742 * 1.05));
                        } else {
                            sheet.setColumnWidth((short) i, (short) (w.toPixD(EXCEL_EXPORT_RESOLUTION) * 34.742));
                        }

                    }
                }
                maxColumn = y_max;
            }

            // Rows are created lazily as cells reach them, each only once, since creating a row
            // again replaces it and drops its cells. Height is in twips, points x 20. For
            // example, 15 pt becomes 300. Zero-height rows are hidden only when hidden rows are
            // exported. If they are not exported, they were already removed from the list.
            if (maxRow < x_max) {
                for (int i = maxRow + 1; i <= x_max; i++) {
                    HSSFRow newRow = sheet.createRow(i);
                    // the height has a scale of x 20
                    UNIT h = rowheightList.get(i);
                    if (h.toFU() <= 0) {
                        newRow.setZeroHeight(show_hide_rc);
                    } else {
                        newRow.setHeight((short) (h.toPTValue4Scale2() * 20));
                    }
                }
                maxRow = x_max;
            }


            // page attr
            CellPageAttr cpa = ce.getCellPageAttr();
            // Page breaks are set beside the cell. A break before it goes after the previous
            // column or row and is skipped for columns and rows 0 and 1. A break after it is
            // skipped on the last column or row a sheet can hold.
            if (cpa != null) {
                if (cpa.isPageBeforeColumn() && column > 1) {
                    sheet.setColumnBreak((short) (column - 1));
                }
                if (cpa.isPageAfterColumn() && y_max < EXCELCOLS - 1) {
                    sheet.setColumnBreak((short) y_max);
                }
                if (cpa.isPageBeforeRow() && row > 1) {
                    sheet.setRowBreak(row - 1);
                }
                if (cpa.isPageAfterRow() && x_max < EXCELROWS - 1) {
                    sheet.setRowBreak(x_max);
                }
            }

            CellGUIAttr attr = ce.getCellGUIAttr();
            if (attr == null) {
                attr = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }

            // A cell that prints neither content nor background gets no HSSFCell and no merged
            // region, though its columns and rows were already sized above.
            if (!attr.isPrintContent() && !attr.isPrintBackground()) {
                continue;
            }

            Style style = ce.getStyle();
            // borders and backgrounds
            for (int col = column, maxcol = column + colspan; col < maxcol; col++) {
                for (int r2 = row, maxr = row + rowspan; r2 < maxr; r2++) {
                    // for each row, ensure that it exists, or else create
                    if (hssfRow == null || hssfRow.getRowNum() != r2) {
                        hssfRow = (HSSFRow) sheet.getRow(r2);
                    }
                    cell = hssfRow.createCell((short) col);

                    if (r2 == row && col == column && columnRowPostileMaps != null &&
                            columnRowPostileMaps[nSheet] != null) {
                        // Comments are looked up by the cell's compacted sheet position, not its
                        // report position.
                        String postil = (String) columnRowPostileMaps[nSheet].get(
                                ColumnRow.valueOf(column, row));
                        if (postil != null) {
                            // The comment box grows right until the summed column lengths pass
                            // cellWith, and down until the row heights pass cellHeight, ending one
                            // past the crossing column or row. For example, with 1000000 per
                            // column, a comment at column 2 passes 3048000 at column 5 and ends at
                            // column 6.
                            int anchorCol2 = column;
                            int anchorRow2 = row;

                            long w = 0;
                            long h = 0;
                            final long cellWith = 3048000L;//批注的宽度
                            final long cellHeight = 4572000L;//批注的高度

                            for (; anchorCol2 < r.getColumnCount(); anchorCol2++) {
                                w += r.getColumnWidth(anchorCol2).getLen();
                                if (w > cellWith) {
                                    anchorCol2++;
                                    break;
                                }
                            }

                            for (; anchorRow2 < r.getRowCount(); anchorRow2++) {
                                h += r.getRowHeight(anchorRow2).getLen();
                                if (h > cellHeight) {
                                    anchorRow2++;
                                    break;
                                }
                            }
                            HSSFComment comment = patriarchForComment
                                    .createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) column, (int) row,
                                            (short) anchorCol2, (int) anchorRow2));
                            comment
                                    .setString(new HSSFRichTextString(postil));
                            comment.setAuthor("FineReport");
                            cell.setCellComment(comment);
                        }
                    }

                    // POI 3.9 writes cell text as UTF-16 itself; it has no setEncoding

                    if (col == column && r2 == row &&
                            (attr.isPrintContent() || !attr.isPrintBackground())) {

                        // Only the top-left cell of an area gets content. A null show value
                        // becomes an empty string, so it falls through to the text branch below.
                        Object value = ce.getShowValue();
                        if (value == null) {
                            value = "";
                        }

                        // A formula marked to stay in the result is exported as an Excel formula:
                        // its transfer text loses a leading '=' and is queued with the cell. Blank
                        // text, or text from a sheet with nothing dropped, is queued unchanged.
                        // Otherwise the calculator runs it through ex_tool to shift references,
                        // and a failure queues a quoted error string. Any other formula exports
                        // its computed result.
                        if (value instanceof Formula) {
                            Formula fml = (Formula) value;
                            if (fml.isReserveInResult() && fml instanceof ResultFormula) {
                                String str = ((ResultFormula) fml).getTransferContent();
                                if (str != null) {
                                    if (str.startsWith("=")) {
                                        str = str.substring(1);
                                    }

                                    formulaList.add(cell);
                                    if (show_hide_rc && show_hide_cc || !StringUtils.isNotBlank(str)) {
                                        fmlList.add(str);
                                    } else {
                                        try {
                                            str = c.exStatement(null, str);
                                            fmlList.add(str != null ? str : "\"FR(导出公式解析错误!)\"");
                                        } catch (Exception e) {
                                            fmlList.add("\"FR(导出公式解析错误!)\"");
                                        }
                                    }
                                }
                            } else {
                                value = fml.getResult();
                            }
                        } else if (value instanceof PageCalObj) {
                            // PageCalObj values are replaced by the element's raw value.
                            value = ce.getValue();
                        } else {
                            // For Image CellElement
                            value = Utils.resolveOtherValue(value, attr.isShowAsImage());
                        }

                        //带格式的richText解析
                        if (value instanceof String && attr.isShowAsHTML()) {
                            // HTML that yields visible text becomes rich text with per-run fonts.
                            // HTML with no text is painted to an image the size of the merged area
                            // instead.
                            HSSFRichTextString rs = html2HSSFRichTextString(workbook, (String) value, style);
                            if (StringUtils.isNotEmpty(rs.getString())) {
                                value = rs;
                            } else {
                                int relativeWidth = columnWidthList.getRangeValue(column, column + colspan).toPixI(EXCEL_EXPORT_RESOLUTION);
                                int relativeHeight = rowheightList.getRangeValue(row, row + rowspan).toPixI(EXCEL_EXPORT_RESOLUTION);
                                value = PaintUtils.createHTMLContentBufferedImage(value.toString(),
                                        new Rectangle(relativeWidth, relativeHeight), 1, 1);
                            }
                        }

                        // value
                        if (value instanceof String) {
                            // Vertical text is split into lines that fit the cell height and
                            // joined with newlines, one line per entry, including a trailing
                            // newline.
                            if (style.getVerticalText() == 1) {
                                int relativeHeight = rowheightList.getRangeValue(row, row + rowspan).toPixI(EXCEL_EXPORT_RESOLUTION);
                                List tempList = BaseUtils.getLineTextList((String) value, style, style.getFRFont(), relativeHeight, relativeHeight);
                                StringBuffer tempBuffer = new StringBuffer();
                                for (int i = 0; i < tempList.size(); i++) {
                                    tempBuffer.append(tempList.get(i)).append('\n');
                                }
                                value = tempBuffer.toString();
                            }
                        }


                        Format format = ce.getStyle().getFormat();
                        // A kept formula skips all value writing here; its cell is filled after
                        // all sheets exist.
                        if (!(value instanceof Formula)) {
                            if (value instanceof Number) {
                                cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                cell.setCellValue(((Number) value).doubleValue());
                            } else if (value instanceof Boolean) {
                                cell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
                                cell.setCellValue(((Boolean) value).booleanValue());
                            } else if (value instanceof Painter || value instanceof Image) {
                                if (value instanceof ChartCollection) {

                                }

                                // Painters and images are drawn into an ARGB image one pixel
                                // larger than the merged area and placed as a PNG picture. The
                                // picture is anchored from the cell's top-left corner to the
                                // corner after its last column and row, and the cell itself stays
                                // empty. Anchor type 2 moves the picture with the cells without
                                // resizing it.
                                HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) column, (int) row,
                                        (short) (column + colspan), row + rowspan);

                                if (value != null) {
                                    anchor.setAnchorType(2);
                                    int relativeWidth = columnWidthList.getRangeValue(column, column + colspan).toPixI(EXCEL_EXPORT_RESOLUTION);
                                    int relativeHeight = rowheightList.getRangeValue(row, row + rowspan).toPixI(EXCEL_EXPORT_RESOLUTION);
                                    BufferedImage bi = GraphHelper.createBufferedImage(relativeWidth + 1, relativeHeight + 1, BufferedImage.TYPE_INT_ARGB);
                                    Graphics2D g = null;
                                    g = bi.createGraphics();
                                    Style.paintContent(g, value, style, relativeWidth, relativeHeight, EXCEL_EXPORT_RESOLUTION);

                                    bi.flush();
                                    g.dispose();
                                    patriarch.createPicture(anchor, loadPicture(bi, workbook));
                                }
                            } else if (value instanceof HSSFRichTextString) {
                                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                cell.setCellValue((HSSFRichTextString) value);
                            } else {
                                // Other values are formatted with the style's format. Text
                                // starting with '=' is queued as a formula, the same way as a kept
                                // formula above. Other non-empty text has literal backslash-n
                                // pairs turned into line breaks. With a NumberFormat, text that
                                // parses is written as a number, so 0.00 becomes 0 while 1,234.00
                                // stays text.
                                String str = Style.valueToText(value, style.getFormat());
                                if (str != null) {
                                    if (str.startsWith("=")) {
                                        str = str.substring(1);
                                        formulaList.add(cell);
                                        if (show_hide_rc && show_hide_cc || !StringUtils.isNotBlank(str)) {
                                            fmlList.add(str);
                                        } else {
                                            try {
                                                str = c.exStatement(null, str);
                                                fmlList.add(str != null ? str : "\"FR(导出公式解析错误!)\"");
                                            } catch (Exception ex) {
                                                fmlList.add("\"FR(导出公式解析错误!)\"");
                                            }
                                        }
                                    } else if (str.length() > 0) {
                                        str = replaceNewLineChar(str);
                                        boolean canSetValue2Cell = true;
                                        // 有时字符串表示为0.00
                                        if (format instanceof NumberFormat) {
                                            try {
                                                cell.setCellValue(Double.parseDouble(str));
                                                cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                                canSetValue2Cell = false;
                                            } catch (NumberFormatException nfe) {
                                                // 不是数字,按文本写入
                                            }
                                        }
                                        if (canSetValue2Cell) {
                                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                                            cell.setCellValue(str);
                                        }
                                    }
                                }
                            }
                        }

                        // and style
                        HSSFCellStyle cs = createHSSFCellStyle(workbook, ce.getStyle());
                        //先默认是@
                        if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING && cell.getStringCellValue().startsWith("--")) {
                            HSSFDataFormat format2 = workbook.createDataFormat();
                            cs.setDataFormat(format2.getFormat("@"));
                        }
                        // The style is applied when background printing is on or content printing
                        // is off, so a cell that prints content only keeps the default look.
                        if (!attr.isPrintContent() || attr.isPrintBackground()) {
                            cell.setCellStyle(cs);
                        }
                    } else {
                        // Cells other than the top-left one of an area, or an anchor cell that
                        // prints background without content, carry only the style.
                        cell.setCellStyle(createHSSFCellStyle(workbook, style));
                    }
                }
            }

            // and do spans
            if (rowspan > 1 || colspan > 1) {
                // Merged regions use compacted positions with inclusive ends. A 2 by 3 area at row
                // 4, column 1 merges rows 4 to 5 and columns 1 to 3.
                sheet.addMergedRegion(new Region(row, (short) column, row
                        + rowspan - 1, (short) (column + colspan - 1)));
            }
        }

        // iterate through the float elements
        Iterator fei = r.floatIterator();

        while (fei.hasNext()) {

            FloatElement floatElement = (FloatElement) fei.next();
            // resultArray holds the end cell as a Point in [0], with the offsets inside that cell
            // as UNITs in [1] for x and [2] for y.
            Object[] resultArray = ReportHelper.calculateLastColumnAndRowOfFloatElement(r, floatElement);
            Object value = floatElement.getValue();

            long x_start = 0L, y_start = 0L;
            long shiftX = floatElement.getLeftDistance().toFU();
            long shiftY = floatElement.getTopDistance().toFU();
            int x_col = 0, y_row = 0;

            for (int i = 0; shiftX < 0 && i >= 0; i--) {
                shiftX += columnWidthList.get(i).toFU();
                x_col--;
            }
            // The left and top distances become a start cell plus an offset inside it, by
            // subtracting widths or heights while the offset exceeds the current one. With widths
            // 100 and 80 and a distance of 150, the start is column 1 at offset 50.
            for (int i = 0; shiftX > columnWidthList.get(i).toFU() && i <= maxColumn; i++) {
                shiftX -= columnWidthList.get(i).toFU();
                x_col++;
            }
            for (int i = 0; shiftY < 0 && i >= 0; i--) {
                shiftY += rowheightList.get(i).toFU();
                y_row--;
            }
            for (int i = 0; shiftY > rowheightList.get(i).toFU() && i <= maxRow; i++) {
                shiftY -= rowheightList.get(i).toFU();
                y_row++;
            }

            // HSSF anchor offsets run 0 to 1023 across a column and 0 to 255 down a row, so pixel
            // offsets are scaled by the cell size and capped there. For example, 40 pixels into an
            // 80-pixel column gives 511.
            int startX = FU.getInstance(shiftX).toPixI(EXCEL_EXPORT_RESOLUTION);
            int startY = FU.getInstance(shiftY).toPixI(EXCEL_EXPORT_RESOLUTION);

            //计算出相对于那一个单元格的相对位置
            int x1 = (int) (new Double(startX).doubleValue() / columnWidthList.get(x_col).toPixD(EXCEL_EXPORT_RESOLUTION) * 1023);
            int y1 = (int) (new Double(startY).doubleValue() / rowheightList.get(y_row).toPixD(EXCEL_EXPORT_RESOLUTION) * 255);

            // End offsets are the offsets inside the end cell, scaled the same way by that cell's
            // size.
            int endX = (int) (new Double(((UNIT) resultArray[1]).toPixD(EXCEL_EXPORT_RESOLUTION)).doubleValue() / columnWidthList.get((short) ((Point) resultArray[0]).x).toPixD(EXCEL_EXPORT_RESOLUTION) * 1023);
            int endY = (int) (new Double(((UNIT) resultArray[2]).toPixD(EXCEL_EXPORT_RESOLUTION)).doubleValue() / rowheightList.get(((Point) resultArray[0]).y).toPixD(EXCEL_EXPORT_RESOLUTION) * 255);

            HSSFClientAnchor anchor = new HSSFClientAnchor(x1 < 1023 ? x1 : 1023, y1 < 255 ? y1 : 255, endX < 1023 ? endX : 1023, endY < 255 ? endY : 255,
                    (short) x_col, y_row, (short) ((Point) resultArray[0]).x, ((Point) resultArray[0]).y);
            if (value instanceof ShapePainter) {

                ShapePainter painter = (ShapePainter) value;

                Style styleOfFloatElement = floatElement.getStyle();

                if (styleOfFloatElement == null) {
                    styleOfFloatElement = Style.DEFAULT_STYLE;
                }
                // Shapes are drawn into a shape group that covers the anchor.
                // verticalPointsPerPixel relates the anchor's height in points to the group's
                // coordinate height for the Escher graphics.
                HSSFShapeGroup group = patriarch.createGroup(anchor);
                float verticalPointsPerPixel = anchor.getAnchorHeightInPoints(sheet) / Math.abs(group.getY2() - group.getY1());
                EscherGraphics eg = new EscherGraphics(group, workbook, Color.black, verticalPointsPerPixel);
                EscherGraphics2d g = new EscherGraphics2d(eg);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                if (painter instanceof LineShapePainter) {
                    //HSFShapeFactory的画法，是以选中框的对角线为基准的
                    LineShapePainter lp = (LineShapePainter) painter;
                    g.setPaint(styleOfFloatElement.getFRFont().getForeground());
                    // A positive arrow runs from the box's bottom-left to its top-right, otherwise
                    // from top-left to bottom-right.
                    if (lp.isPositiveArrow()) {
                        g.drawLine(group.getX1(), group.getY2(), group.getX2(), group.getY1());
                    } else {
                        g.drawLine(group.getX1(), group.getY1(), group.getX2(), group.getY2());
                    }
                } else if (painter instanceof OvalShapePainter) {
                    // Ovals and other shapes are filled with the background paint first and then
                    // outlined in the font color.
                    applyBackgroundToGraphic2d(g, styleOfFloatElement.getBackground());
                    g.fillOval(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                    g.setPaint(styleOfFloatElement.getFRFont().getForeground());
                    g.drawOval(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                } else {
                    applyBackgroundToGraphic2d(g, styleOfFloatElement.getBackground());
                    g.fillRect(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                    g.setPaint(styleOfFloatElement.getFRFont().getForeground());
                    g.drawRect(group.getX1(), group.getY1(), group.getX2() - group.getX1(), group.getY2() - group.getY1());
                }
                g.dispose();
            } else if (value instanceof String || value instanceof Number) {
                String str = value.toString();
                Style styleOfFloatElement = floatElement.getStyle();
                if (styleOfFloatElement == null) {
                    styleOfFloatElement = Style.DEFAULT_STYLE;
                }
                // Text and numbers become a text box in the style's font. Only a color background
                // carries over as fill; any other background leaves it white.
                HSSFTextbox textBox = patriarch.createTextbox(anchor);
                Color background = Color.white;
                Background bg = styleOfFloatElement.getBackground();
                if (bg != null && bg instanceof ColorBackground) {
                    background = ((ColorBackground) bg).getColor();
                }
                textBox.setFillColor(background.getRed(), background.getGreen(), background.getBlue());
                HSSFRichTextString richString = new HSSFRichTextString(str);
                richString.applyFont(createHSFFFont(workbook, styleOfFloatElement.getFRFont()));
                textBox.setString(richString);
            } else if (value instanceof Image) {
                Image image = (Image) value;
                if (image != null) {
                    // Images and charts become PNG pictures that move with the cells; a chart is
                    // painted at the float element's own width and height.
                    anchor.setAnchorType(2);
                    patriarch.createPicture(anchor, loadPicture(GraphHelper.createBufferedImageFromImage(image), workbook));
                }
            } else if (value instanceof ChartPainter) {
                ChartPainter painter = (ChartPainter) value;
                if (painter != null) {
                    anchor.setAnchorType(2);
                    patriarch.createPicture(anchor, loadPicture((BufferedImage)
                            PaintUtils.paint4FloatChart(floatElement.getStyle(), painter.getGlyph(painter.getSelectedIndex()),
                                    floatElement.getWidth().toPixI(EXCEL_EXPORT_RESOLUTION),
                                    floatElement.getHeight().toPixI(EXCEL_EXPORT_RESOLUTION),
                                    EXCEL_EXPORT_RESOLUTION), workbook));
                }
            }
        }
    }

    //先处理CR的隐藏情况
    private int[] dealWithHiddenCR(int start, int span, IntList hiddenlist) {

        // Maps a report start and span to sheet positions. Each dropped index before start moves
        // start back by one, and each inside the span shortens it. For example, start 5 and span 3
        // with 2 and 6 dropped give start 4 and span 2; if every index of the span is dropped, the
        // span reaches 0.
        int[] cr = new int[2];
        cr[0] = start;
        cr[1] = span;

        for (int j = 0; j < hiddenlist.size(); j++) {
            int i = hiddenlist.get(j);
            if (i >= start && i < start + span) {
                cr[1]--;
            } else if (i < start) {
                cr[0]--;
            }
        }

        return cr;
    }

    /**
     * Return the nearest color for an POI HSSF
     *
     * @param book POI HSSF Workbook
     * @param c    AWT Color
     * @return HSSF's equivalent color
     */
    public short getNearestColor(HSSFWorkbook book, Color c) {

        // A null color is treated as white.
        if (c == null) {
            c = Color.WHITE;
        }
        HSSFPalette pl = book.getCustomPalette();

        //
        // get the HSSFColor
        //
        HSSFColor poiColor = pl.findColor((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue());

        // findColor looks only for an exact RGB match in the custom palette. A matched index is
        // recorded in colorList, so later new colors never overwrite it.
        if (poiColor != null) {
            if (!colorList.contain(poiColor.getIndex())) {
                colorList.add(poiColor.getIndex());
            }
        }

        // none found ?
        if (poiColor == null) {
            // 跳过已被占用的调色板索引
            while (colorList.contain(colorIndex)) {
                colorIndex++;
            }
            pl.setColorAtIndex(colorIndex, (byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue());
            colorList.add(colorIndex);
            poiColor = pl.findColor((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue());
        }

        //
        // return
        //
        return poiColor.getIndex();
    }

    /**
     * 将报表级别的页眉转化为Excel的页眉.
     */
    private void applyReportHFHeader(ReportHF hf, HSSFHeader header) {
        // Each of the three header sections is built from its own element list, with POI's header
        // codes for date, time, page number and page count.
        header.setLeft(createHFString(hf.getLeftList(),
                HSSFHeader.date(), HSSFHeader.time(),
                HSSFHeader.page(), HSSFHeader.numPages()));

        header.setCenter(createHFString(hf.getCenterList(),
                HSSFHeader.date(), HSSFHeader.time(),
                HSSFHeader.page(), HSSFHeader.numPages()));

        header.setRight(createHFString(hf.getRightList(),
                HSSFHeader.date(), HSSFHeader.time(),
                HSSFHeader.page(), HSSFHeader.numPages()));
    }

    /**
     * 将报表级别的页脚转化为Excel的页脚.
     */
    private void applyReportHFFooter(ReportHF hf, HSSFFooter footer) {
        // Built like the header, but with the footer's codes.
        footer.setLeft(createHFString(hf.getLeftList(),
                HSSFFooter.date(), HSSFFooter.time(),
                HSSFFooter.page(), HSSFFooter.numPages()));

        footer.setCenter(createHFString(hf.getCenterList(),
                HSSFFooter.date(), HSSFFooter.time(),
                HSSFFooter.page(), HSSFFooter.numPages()));

        footer.setRight(createHFString(hf.getRightList(),
                HSSFFooter.date(), HSSFFooter.time(),
                HSSFFooter.page(), HSSFFooter.numPages()));
    }


    /**
     * 将报表的页眉页脚转化为Excel的页眉页脚. <br>
     * 只处理TextHFElement类型的元素，其他的统统忽略
     */
    private String createHFString(List hfElementList, String date,
                                  String time, String page, String numberOfPage) {

        // Only TextHFElement instances produce output. Each gets a font name, style and size
        // prefix plus a space, and then its exact class picks text, date, time, page number, page
        // count or nothing for a newline. An element whose class matches none of these writes only
        // the prefix.
        StringBuffer sb = new StringBuffer();

        // Each class is looked up by name the first time a comparison needs it and reused for the
        // remaining elements of this call.
        Class TextHFElementClass = null;
        Class DateHFElementClass = null;
        Class TimeHFElementClass = null;
        Class PageNumberHFElementClass = null;
        Class NumberOfPageHFElementClass = null;
        Class NewLineHFElementClass = null;

        for (int i = 0; i < hfElementList.size(); i++) {
            HFElement o = (HFElement) hfElementList.get(i);
            if (o instanceof TextHFElement) {
                FRFont f = ((TextHFElement) o).getFRFont();
                String style = "";
                if (f.getStyle() == Font.PLAIN) {
                    style = "Plain";
                } else if (f.getStyle() == Font.BOLD) {
                    style = "Bold";
                } else if (f.getStyle() == Font.ITALIC) {
                    style = "Italic";
                } else if (f.getStyle() == Font.BOLD + Font.ITALIC) {
                    style = "Bold Italic";
                }
                // The font and size codes come from HSSFHeader even when a footer is built, since
                // headers and footers use the same code syntax.
                sb.append(HSSFHeader.font(f.getName(), style));
                sb.append(HSSFHeader.fontSize((short) f.getSize()));
                sb.append(' ');
                //TextElement
                if (o.getClass().equals(TextHFElementClass == null ?
                        (TextHFElementClass = loadClass("com.fr.report.core.headerfooter.TextHFElement")) :
                        TextHFElementClass)) {
                    sb.append(((TextHFElement) o).getText());
                    //DateElement
                } else if (o.getClass().equals(DateHFElementClass == null ?
                        (DateHFElementClass = loadClass("com.fr.report.core.headerfooter.DateHFElement")) :
                        DateHFElementClass)) {
                    sb.append(date);
                    //TimeElement
                } else if (o.getClass().equals(TimeHFElementClass == null ?
                        (TimeHFElementClass = loadClass("com.fr.report.core.headerfooter.TimeHFElement")) :
                        TimeHFElementClass)) {
                    sb.append(time);
                    //PageNumberElement
                } else if (o.getClass().equals(PageNumberHFElementClass == null ?
                        (PageNumberHFElementClass = loadClass("com.fr.report.core.headerfooter.PageNumberHFElement")) :
                        PageNumberHFElementClass)) {
                    sb.append(page);
                    //NumberofPage
                } else if (o.getClass().equals(NumberOfPageHFElementClass == null ?
                        (NumberOfPageHFElementClass = loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement")) :
                        NumberOfPageHFElementClass)) {
                    sb.append(numberOfPage);
                    //newline?
                } else if (o.getClass().equals(NewLineHFElementClass == null ?
                        (NewLineHFElementClass = loadClass("com.fr.report.core.headerfooter.NewLineHFElement")) :
                        NewLineHFElementClass)) {
                    //hssf has no such char
                }
            }

        }

        return sb.toString();
    }


    //HSSF Properties
    private HSSFCellStyle createHSSFCellStyle(HSSFWorkbook wb, Style style) {

        // All cells with a null Style share one default cell style, built lazily.
        if (style == null) {
            if (defaultHSSFCellStyle == null) {
                defaultHSSFCellStyle = wb.createCellStyle();
                executeHSSFCellStyle(wb, defaultHSSFCellStyle, Style.DEFAULT_STYLE);
            }
            return defaultHSSFCellStyle;
        }

        HSSFCellStyle hssfCS = null;
        // The cache is searched with equals over every key, so equal Style objects share one
        // HSSFCellStyle; a miss builds a new one and caches it.
        Enumeration c = hssfCellStyleHash.keys();
        while (c.hasMoreElements()) {
            Object key = c.nextElement();
            if (style.equals(key)) {
                hssfCS = (HSSFCellStyle) hssfCellStyleHash.get(key);
                break;
            }
        }
        if (hssfCS != null) {
            return hssfCS;
        }

        hssfCS = wb.createCellStyle();
        executeHSSFCellStyle(wb, hssfCS, style);
        hssfCellStyleHash.put(style, hssfCS);
        return hssfCS;
    }

    //提取了一个单独的地方计算Style
    private void executeHSSFCellStyle(HSSFWorkbook wb, HSSFCellStyle cs, Style mStyle) {
        // mainly a style type
        Format format = mStyle.getFormat();
        // DecimalFormat patterns pass through with the currency sign swapped for the yuan sign,
        // SimpleDateFormat patterns pass as they are, and TextFormat uses the built-in text format
        // '@'. Any other format keeps POI's default.
        if (format != null) {
            if (format instanceof DecimalFormat) {
                String decimalformat = ((DecimalFormat) format).toPattern();
                //中文替换￥
                decimalformat = decimalformat.replace('¤', '￥');
                cs.setDataFormat(getHSSFDataFormat(wb).getFormat(decimalformat));
            } else if (format instanceof SimpleDateFormat) {
                cs.setDataFormat(getHSSFDataFormat(wb).getFormat(
                        ((SimpleDateFormat) format).toPattern()));
            } else if (format instanceof TextFormat) {
                cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
            }
        }

        // A null font from createHSFFFont leaves the cell style's font unchanged.
        HSSFFont font = createHSFFFont(wb, mStyle.getFRFont());
        if (font != null) {
            cs.setFont(font);
        }

        // borders
        // border:top
        cs.setBorderTop(getMapHSSFBorder(mStyle.getBorderTop()));
        cs.setTopBorderColor(getNearestColor(wb, mStyle.getBorderTopColor()));

        // border:left
        cs.setBorderLeft(getMapHSSFBorder(mStyle.getBorderLeft()));
        cs.setLeftBorderColor(getNearestColor(wb, mStyle.getBorderLeftColor()));

        // border:bottom
        cs.setBorderBottom(getMapHSSFBorder(mStyle.getBorderBottom()));
        cs.setBottomBorderColor(getNearestColor(wb, mStyle.getBorderBottomColor()));

        // border:right
        cs.setBorderRight(getMapHSSFBorder(mStyle.getBorderRight()));
        cs.setRightBorderColor(getNearestColor(wb, mStyle.getBorderRightColor()));

        // Text style 0 turns wrapping on; iterateReport also widens columns by 5 percent for that
        // style.
        cs.setWrapText(mStyle.getTextStyle() == 0);

        int rotation = mStyle.getRotation();
        // Rotation outside -90 to 90 degrees, the range Excel accepts, is reset to 0, so 120
        // exports unrotated.
        if (rotation > 90 || rotation < -90) {
            rotation = 0;
        }
        cs.setRotation((short) rotation);

        // text alignment
        int ha = BaseUtils.getHorizontalAlignment(mStyle);
        // Horizontal alignments other than left, center and right keep POI's default.
        if (ha == SwingConstants.LEFT) {
            cs.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        } else if (ha == SwingConstants.CENTER) {
            cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        } else if (ha == SwingConstants.RIGHT) {
            cs.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        }

        // vertical alignment
        if (mStyle.getVerticalAlignment() == SwingConstants.TOP) {
            cs.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
        } else if (mStyle.getVerticalAlignment() == SwingConstants.CENTER) {
            cs.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        } else if (mStyle.getVerticalAlignment() == SwingConstants.BOTTOM) {
            cs.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
        } else if (mStyle.getVerticalAlignment() == 6) {

        }

        Background bg = mStyle.getBackground();
        if (bg != null) {
            // A color background becomes a solid fill with both colors set to its palette index. A
            // pattern background always exports as the diamonds pattern with its own two colors.
            // Other backgrounds get no fill.
            if (bg instanceof ColorBackground) {
                ColorBackground colorBackground = (ColorBackground) bg;
                cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                cs.setFillForegroundColor(getNearestColor(wb, colorBackground.getColor()));
                cs.setFillBackgroundColor(getNearestColor(wb, colorBackground.getColor()));
            } else if (bg instanceof PatternBackground) {
                PatternBackground pb = (PatternBackground) bg;
                cs.setFillPattern(HSSFCellStyle.DIAMONDS);
                cs.setFillBackgroundColor(getNearestColor(wb, pb.getBackground()));
                cs.setFillForegroundColor(getNearestColor(wb, pb.getForeground()));
            }
        }
    }

    //Hash for cell styles
    private Hashtable hssfCellStyleHash = new Hashtable();

    //Hash for fonts
    private Hashtable hssfFontHash = new Hashtable();

    /**
     * Builds or reuses the base font from name, size, bold and italic. For an FRFont it then
     * applies color, strikeout and underline, with underline line sizes 0, 1 and 2 mapped to none,
     * single and double.
     */
    private HSSFFont createHSFFFont(HSSFWorkbook wb, Font mFont) {
        if (mFont == null) {
            return null;
        }

        HSSFFont poiFont = createSimpleHSSFFont(wb, new JavaFontAdapter(mFont));
        if (mFont instanceof FRFont) {
            FRFont font = (FRFont) mFont;
            // Font color takes a palette index, so a new font color can claim a palette slot.
            poiFont.setColor(getNearestColor(wb, font.getForeground()));
            if (font.isStrikethrough()) {
                poiFont.setStrikeout(true);
            }

            int size = GraphHelper.getLineStyleSize(font.getUnderline());
            if (size == 0) {
                poiFont.setUnderline(HSSFFont.U_NONE);
            } else if (size == 1) {
                poiFont.setUnderline(HSSFFont.U_SINGLE);
            } else if (size == 2) {
                poiFont.setUnderline(HSSFFont.U_DOUBLE);
            }
        }
        return poiFont;
    }

    //hssfFDF的缓存
    private HSSFDataFormat format;

    /**
     * One HSSFDataFormat per export. export resets it to null, so each new workbook gets its own.
     */
    private HSSFDataFormat getHSSFDataFormat(HSSFWorkbook wb) {
        if (format == null) {
            format = wb.createDataFormat();
        }

        return format;
    }

    // 报表的边框线型与HSSF的边框类型编号一一对应
    private short getMapHSSFBorder(int border) {
        // Border line types 1 to 13 pass through as the same HSSF border codes; any other value,
        // including 0, becomes 0, which is no border.
        if (border == 1) {
            return 1;
        }
        if (border == 2) {
            return 2;
        }
        if (border == 3) {
            return 3;
        }
        if (border == 4) {
            return 4;
        }
        if (border == 5) {
            return 5;
        }
        if (border == 6) {
            return 6;
        }
        if (border == 7) {
            return 7;
        }
        if (border == 8) {
            return 8;
        }
        if (border == 9) {
            return 9;
        }
        if (border == 10) {
            return 10;
        }
        if (border == 11) {
            return 11;
        }
        if (border == 12) {
            return 12;
        }
        if (border == 13) {
            return 13;
        }
        return 0;
    }

    /**
     * A null background sets a null paint, a color background paints its color, and any other
     * background paints white.
     */
    private void applyBackgroundToGraphic2d(EscherGraphics2d g, Background bg) {
        if (bg == null) {
            g.setPaint(null);
        } else if (bg instanceof ColorBackground) {
            g.setPaint(((ColorBackground) bg).getColor());
        } else {
            g.setPaint(Color.white);
        }
    }

    /**
     * Encodes the image as PNG in memory and adds it to the workbook, returning the picture index
     * that createPicture expects.
     */
    private int loadPicture(BufferedImage image, HSSFWorkbook wb) throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            BaseUtils.writeImage(image, "png", bos);
            return wb.addPicture(bos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);
        } finally {
            if (bos != null) {
                bos.flush();
                bos.close();
            }
            bos = null;
        }
    }

    // 将字符串中转义的\n替换为真正的换行符
    private String replaceNewLineChar(String str) {
        // Turns each backslash followed by n into a real line break, so text holding a literal
        // backslash-n splits into two lines. Null and empty strings come back unchanged.
        if (str != null && str.length() > 0) {
            return str.replaceAll("\\\\n", "\n");
        } else {
            return str;
        }
    }


    /**
     * Next palette slot to try for a new color. It only grows during an export, and export sets it
     * back to 8.
     */
    private short colorIndex = 8;
    /**
     * Palette indexes already claimed, by a match or by assignment, so new colors skip them.
     */
    private IntList colorList = new IntList();

    /**
     * 将HTML字符串转换为HSSFRichTextString,并为其中每一段设置对应的字体
     *
     * @param workbook workbook
     * @param str      原始字符串
     * @param parent   父Style,HTML带修饰字符串的每一部分没有颜色时使用父style的字体颜色
     * @return 带格式的字符串
     * @throws Exception 解析异常
     */
    public HSSFRichTextString html2HSSFRichTextString(HSSFWorkbook workbook, String str, Style parent) throws Exception {
        // Parses the HTML with iText's simple parser and collects chunks from paragraphs and from
        // top-level chunks. Their text is joined, and each chunk's font is applied to its own
        // character range. For example, chunks 'Ab' and 'cde' give 'Abcde' with fonts on 0 to 2
        // and 2 to 5. Other element types are dropped, so HTML made only of them yields empty
        // text.
        List list = HTMLWorker.parseToList(new StringReader(str), new StyleSheet());
        List content = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof Paragraph) {
                Paragraph paragraph = (Paragraph) list.get(i);
                paragraph.getContent();
                content.addAll(paragraph.getChunks());
            } else if (list.get(i) instanceof Chunk) {
                content.add((Chunk) list.get(i));
            }
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < content.size(); i++) {
            Chunk chunk = ((Chunk) content.get(i));
            text.append(chunk.getContent());
        }
        HSSFRichTextString richTextString = new HSSFRichTextString(text.toString());
        int start = 0, stop = 0;
        for (int i = 0; i < content.size(); i++) {
            Chunk chunk = (Chunk) content.get(i);
            int content_length = chunk.getContent().length();
            stop += content_length;
            richTextString.applyFont(start, stop, iTextFont2HSSFFont(workbook, chunk.getFont(), chunk.getAttributes(), parent));
            start += content_length;
        }
        return richTextString;
    }


    /**
     * A missing iText color falls back to the parent style's font color. Strikethrough carries
     * over, any underline becomes single, and a SUBSUPSCRIPT attribute above 0 gives superscript,
     * otherwise subscript. A null font returns null.
     */
    public HSSFFont iTextFont2HSSFFont(HSSFWorkbook wb, com.lowagie.text.Font mFont, Map attributes, Style parent) {
        if (mFont == null) {
            return null;
        }
        HSSFFont font = createSimpleHSSFFont(wb, new TextFontAdapter(mFont));
        Color color = mFont.getColor();
        if (color == null) {
            font.setColor(getNearestColor(wb, parent.getFRFont().getForeground()));
        } else {
            font.setColor(getNearestColor(wb, color));
        }
        if (mFont.isStrikethru()) {
            font.setStrikeout(true);
        }
        if (mFont.isUnderlined()) {
            font.setUnderline(HSSFFont.U_SINGLE);
        }
        if (attributes.containsKey("SUBSUPSCRIPT")) {
            if (((Number) attributes.get("SUBSUPSCRIPT")).floatValue() > 0) {
                //上标
                font.setTypeOffset(HSSFFont.SS_SUPER);
            } else {
                //下标
                font.setTypeOffset(HSSFFont.SS_SUB);
            }
        }

        return font;
    }

    private HSSFFont createSimpleHSSFFont(HSSFWorkbook workbook, FontAdapter mFont) {
        HSSFFont hssfFont = null;

        // The cache is searched with the adapter's equals, which compares the wrapped font, and
        // new fonts are stored under the wrapped font so later searches match. Size, name, bold
        // and italic are written every time, also on a cached font. Size is in twentieths of a
        // point, so 10.5 pt becomes 210.
        Enumeration c = hssfFontHash.keys();
        while (c.hasMoreElements()) {
            Object key = c.nextElement();
            if (mFont.equals(key)) {
                hssfFont = (HSSFFont) hssfFontHash.get(key);
                break;
            }
        }

        if (hssfFont == null) {
            hssfFont = workbook.createFont();
            hssfFontHash.put(mFont.getPackee(), hssfFont);
        }
        //font size
        hssfFont.setFontHeight((short) (mFont.getSize() * 20));
        //font name
        hssfFont.setFontName(mFont.getName());
        // Bold/Italic
        if (mFont.isBold()) {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        } else {
            hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        }
        if (mFont.isItalic()) {
            hssfFont.setItalic(true);
        } else {
            hssfFont.setItalic(false);
        }
        return hssfFont;
    }

    /**
     * Lets AWT and iText fonts share one font cache and one conversion path. getPackee returns the
     * wrapped font, which is the cache key.
     */
    private interface FontAdapter {
        public boolean equals(Object o);

        public String getName();

        public Object getPackee();

        public float getSize();

        public boolean isItalic();

        public boolean isBold();
    }

    /**
     * Adapter for iText fonts; the name is taken from the family name.
     */
    private static class TextFontAdapter implements FontAdapter {
        private com.lowagie.text.Font font;

        private TextFontAdapter(com.lowagie.text.Font font) {
            this.font = font;
        }

        public boolean isBold() {
            return font.isBold();
        }

        public boolean isItalic() {
            return font.isItalic();
        }


        public float getSize() {
            return font.getSize();
        }

        /**
         * Equality goes to the wrapped iText font, so it matches cache keys that are equal fonts.
         */
        public boolean equals(Object o) {
            return font.equals(o);
        }

        public String getName() {
            return font.getFamilyname();
        }

        public Object getPackee() {
            return font;
        }
    }

    /**
     * Adapter for AWT fonts, including FRFont.
     */
    private static class JavaFontAdapter implements FontAdapter {
        private Font font;

        private JavaFontAdapter(Font font) {
            this.font = font;
        }

        public float getSize() {
            return font.getSize();
        }

        public boolean isBold() {
            return font.isBold();
        }

        public boolean isItalic() {
            return font.isItalic();
        }


        /**
         * Equality goes to the wrapped AWT font, so it matches cache keys that are equal fonts.
         */
        public boolean equals(Object o) {
            return font.equals(o);
        }

        public String getName() {
            return font.getName();
        }

        public Object getPackee() {
            return font;
        }
    }

    /**
     * Size of an xls sheet, 256 columns by 65536 rows. exportBook splits larger reports at these
     * bounds, and page breaks after a cell stop one short of them.
     */
    public static int EXCELCOLS = 256;
    public static int EXCELROWS = 65536;

    /**
     * Hooked into the calculator so exported formula references follow the sheet's compacted
     * layout. iterateReport sets the hidden lists and report before each sheet. hhMap caches the
     * hidden rows and columns of other reports, keyed by report index.
     */
    private class ExcelExportTool implements ExTool {

        IntList rowHiddenList = null;
        IntList colHiddenList = null;
        Report report = null;
        Map hhMap = null;

        public void setCreateRelation(boolean createRelation) {

        }

        public List exBoxs(ColumnRowRange cr) {
            return null;
        }

        /**
         * Resolves a reference into another report by name and returns 'name'! plus the cell with
         * that report's zero-size rows and columns subtracted. Returns null for a blank name, a
         * null range, a current report that is not an ExcelExporterReport, an unknown or non-EC
         * target, or a target larger than an xls sheet.
         */
        public String exSIL(Calculator cal, String name, ColumnRowRange cr) {

            if (!StringUtils.isBlank(name) && cr != null) {
                if (report != null && report instanceof ExcelExporterReport) {
                    FineBook fineBook = report.getBook();
                    if (fineBook == null) {
                        return null;
                    }

                    int rCount = fineBook.getReportCount();

                    for (int i = 0; i < rCount; i++) {
                        if (name.equals(fineBook.getReportName(i))) {
                            Report report = fineBook.getReport(i);
                            if (report == null || !(report instanceof ECReport)) {
                                return null;
                            }
                            if (((ECReport) report).getRowCount() > EXCELROWS ||
                                    ((ECReport) report).getColumnCount() > EXCELCOLS) {
                                return null;
                            }

                            if (hhMap == null) {
                                hhMap = new HashMap();
                            }
                            IntList tempRowList = null, tempColList = null;
                            // The other report's hidden lists are built once per report index and
                            // reused for later references on this sheet; iterateReport clears
                            // hhMap for each sheet.
                            IntList[] list = (IntList[]) hhMap.get(new Integer(i));
                            if (list == null) {
                                tempRowList = new IntList();
                                DynamicUnitList reportRowList = ReportHelper.getRowHeightList((ECReport) report);
                                for (int j = reportRowList.size() - 1; j >= 0; j--) {
                                    if (((ECReport) report).getRowHeight(j).equal_zero()) {
                                        tempRowList.add(j);
                                    }
                                }
                                tempColList = new IntList();
                                DynamicUnitList reportColList = ReportHelper.getColumnWidthList((ECReport) report);
                                for (int j = reportColList.size() - 1; j >= 0; j--) {
                                    if (((ECReport) report).getColumnWidth(j).equal_zero()) {
                                        tempColList.add(j);
                                    }
                                }
                                list = new IntList[2];
                                list[0] = tempRowList;
                                list[1] = tempColList;
                                hhMap.put(new Integer(i), list);
                            }

                            return "'" + name + "'!" + sss(cr, list[0], list[1]).toString();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Only single-cell references are converted; a range with an end throws RuntimeException.
         * A null range returns null.
         */
        public ColumnRow sss(ColumnRowRange cr, IntList rowHHList, IntList colHHList) {
            if (cr == null) {
                return null;
            }

            ColumnRowLiteral cr1 = cr.getFrom();
            ColumnRowLiteral cr2 = cr.getTo();

            ColumnRow columnRow1 = cr1.getTargetColumnRow();
            ColumnRow columnRow2 = cr2 == null ? null : cr2.getTargetColumnRow();

            List al = new ArrayList();
            if (cr2 == null) {
                return getHHCR(columnRow1.getColumn(), columnRow1.getRow(), rowHHList, colHHList);
            } else {
                // 暂不支持区域
                throw new RuntimeException();
            }
        }

        public String ex(Calculator cal, ColumnRowRange cr) {
            //将当前行列之前，有多少列隐藏，就移动多少列。
            ColumnRow cr1 = sss(cr, rowHiddenList, colHiddenList);
            // A null result from sss gives a null reference string.
            return cr1 != null ? cr1.toString() : null;
        }

        /**
         * Subtracts the hidden indexes below the given column and row. For example, column 2, row
         * 4 with column 0 and rows 1 and 3 hidden gives column 1, row 2.
         */
        private ColumnRow getHHCR(int col, int row, IntList rowHHList, IntList colHHList) {
            int hhColumns = 0, hhRows = 0;
            for (int j = 0; j < col; j++) {
                if (colHHList.contain(j)) {
                    hhColumns++;
                }
            }

            for (int j = 0; j < row; j++) {
                if (rowHHList.contain(j)) {
                    hhRows++;
                }
            }

            //恢复单元格
            col = col - hhColumns;
            row = row - hhRows;
            ColumnRow cr = ColumnRow.valueOf(col, row);
            return cr;
        }
    }

    /**
     * Pixels per inch used for every unit-to-pixel conversion in the export.
     */
    private static final int EXCEL_EXPORT_RESOLUTION = 96;
    /**
     * One tool is shared by all sheets, and iterateReport reassigns its fields per sheet, so one
     * exporter must not run two exports at the same time.
     */
    private ExcelExportTool ex_tool = new ExcelExportTool();

    /**
     * Loads a class by name. A missing class surfaces as a NoClassDefFoundError that carries the
     * original exception, rethrown unchecked.
     */
    static Class loadClass(String name) {
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException _e) {
                throw new NoClassDefFoundError().initCause(_e);
            }
        } catch (Throwable ___e) {
            throw rethrow(___e);
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased at run time, so checked
     * exceptions pass through as they are.
     */
    private static <T extends Throwable>

    RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }


}
