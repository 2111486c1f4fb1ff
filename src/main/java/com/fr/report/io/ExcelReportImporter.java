/*
 * Converts an Excel .xls stream, read with Apache POI's HSSF classes, into a report workbook, and
 * can copy the cell values of such an imported workbook into a filled-in write workbook. generate
 * walks each sheet, row and cell in turn. For each one it copies the page setup, row heights,
 * column widths, merged spans and values, plus a Style that createStyle builds from the number
 * format, font, fill, alignment and borders. A BookAdapter supplies the book, the sheet reports
 * and the new cells. importExcel2Book pairs each report of the imported template with the write
 * report at the same index and copies values either cell by cell or, for an uncertain expand area,
 * block by block through dealWithUCImport, which may append blocks. Cells that carry a present are
 * queued while values are set, and their present values are recomputed after each report is
 * recalculated.
 */
package com.fr.report.io;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.ResultFormula;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.Attachment;
import com.fr.base.core.TextFormat;
import com.fr.base.object.FRFile;
import com.fr.base.unit.INCH;
import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.PT;
import com.fr.data.TableDataSource;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.Margin;
import com.fr.report.PaperSetting;
import com.fr.report.ReportSettings;
import com.fr.report.TemplateCellElement;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.WriteCellElement;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.script.Calculator;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import com.fr.util.ExcelUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Instance methods build the workbook from Excel; the static methods import into a write workbook
 * and also expose the style conversions getStyle, format and getBorderStyle.
 */
public class ExcelReportImporter {

    /**
     * Mismatch tolerance for the anchor check in dealWithUCImport: a candidate position is
     * accepted only while mismatches stay at or below it, so 0 requires every other anchor to
     * match.
     */
    private static final int EXCEL_IMPORT_UC_MAPPING_ERR_SIZE = 0; // 扩展单元格的深度误差，舍去

    /**
     * 根据excel生成模板。读取完成后会关闭传入的流
     *
     * @param inputStream excel的流
     * @return FRWorkbook
     */
    public WorkBook generateWorkBookByStream(InputStream inputStream) throws Exception {

        // The cast needs the book created by TemplateBookAdapter to be a WorkBook.
        return (WorkBook) generate(inputStream, new TemplateBookAdapter());
    }

    /**
     * The adapter decides which book, report and cell types are created; this method only maps
     * sheet data onto them, asking for one child report per sheet, named after the sheet, in sheet
     * order.
     */
    private FineBook generate(InputStream inputStream, BookAdapter bookAdapter) throws Exception {
        // POIFS parses the OLE2 container and HSSFWorkbook reads the binary workbook from it, so
        // the stream must hold an .xls workbook.
        POIFSFileSystem fileSystem = new POIFSFileSystem(inputStream);

        HSSFWorkbook HSSFWorkbook = new HSSFWorkbook(fileSystem);

        FineBook frWorkbook = bookAdapter.getBookInstance();

        int sheetCount = HSSFWorkbook.getNumberOfSheets();

        HSSFSheet HSSFSheet;
        HSSFRow HSSFRow;
        HSSFCell hssfCell;
        ECReport ecReport;
        for (int i = 0; i < sheetCount; i++) {
            HSSFSheet = HSSFWorkbook.getSheetAt(i);

            ecReport = bookAdapter.getChildReportInstance(HSSFWorkbook.getSheetName(i));

            ReportSettings reportSetting = ecReport.getReportSettings();
            PaperSetting paperSetting = reportSetting.getPaperSetting();
            HSSFPrintSetup HSSFPrintSetup = HSSFSheet.getPrintSetup();

            // POI gives header, footer and page margins in inches, so they are wrapped in INCH
            // without conversion.
            reportSetting.setHeaderHeight(new INCH((float) HSSFPrintSetup.getHeaderMargin()));

            reportSetting.setFooterHeight(new INCH((float) HSSFPrintSetup.getFooterMargin()));

            // 1 为横向，0 为纵向
            if (HSSFPrintSetup.getLandscape()) {
                paperSetting.setOrientation(1);
            } else {
                paperSetting.setOrientation(0);
            }

            // Left-to-right page order maps to 1 and top-to-bottom to 0.
            if (HSSFPrintSetup.getLeftToRight()) {
                reportSetting.setPageOrder(1);
            } else {
                reportSetting.setPageOrder(0);
            }

            Margin margin = paperSetting.getMargin();

            margin.setTop(new INCH((float) HSSFSheet.getMargin(HSSFSheet.TopMargin)));
            margin.setLeft(new INCH((float) HSSFSheet.getMargin(HSSFSheet.LeftMargin)));
            margin.setBottom(new INCH((float) HSSFSheet.getMargin(HSSFSheet.BottomMargin)));
            margin.setRight(new INCH((float) HSSFSheet.getMargin(HSSFSheet.RightMargin)));

            // getLastRowNum is inclusive, hence <= below; rows never created come back null and
            // are skipped, keeping the report's default height.
            int rowEnd = HSSFSheet.getLastRowNum();
            for (int j = HSSFSheet.getFirstRowNum(); j <= rowEnd; j++) {

                HSSFRow = HSSFSheet.getRow(j);

                if (HSSFRow != null) {

                    // Excel stores row heights in twentieths of a point: a height of 300 becomes
                    // 15 pt.
                    ecReport.setRowHeight(j, new PT(HSSFRow.getHeight() / 20f));

                    // getFirstCellNum is negative for a row with no cells; clamping to 0 keeps the
                    // column index valid.
                    int columnStart = Math.max(0, HSSFRow.getFirstCellNum());

                    int columnEnd = HSSFRow.getLastCellNum();

                    for (int k = columnStart; k <= columnEnd; k++) {

                        // Widths are set while visiting cell positions, so a column gets one only
                        // if it lies in the cell range of some existing row; the raw width divided
                        // by 34.742 gives OLDPIX, e.g. 2560 gives 73.
                        if (HSSFSheet.getColumnWidth((short) k) != 8) {  //当为默认的列宽时，奇怪的是poi返回的值是8啊
                            ecReport.setColumnWidth(k, new OLDPIX((int) (HSSFSheet.getColumnWidth((short) k) / 34.742)));
                        }

                        // A null cell inside the row's range adds neither value nor style, though
                        // the column width above is still applied.
                        hssfCell = HSSFRow.getCell((short) k);
                        if (hssfCell != null) {

                            // 如果合并单元格的左上角是本单元格，返回对应的列跨度和行跨度
                            if (!isHiddenMergedCell(HSSFSheet, k, j)) {

                                // A cell outside any merged region keeps spans 1 and 1; the
                                // top-left cell of a region covering columns 2-4 and rows 5-6 gets
                                // colSpan 3 and rowSpan 2.
                                int[] mergedRegion = getMergetColumnRow(HSSFSheet, k, j);

                                int colSpan = 1;
                                int rowSpan = 1;
                                if (mergedRegion != null) {
                                    colSpan = mergedRegion[0];
                                    rowSpan = mergedRegion[1];
                                }

                                // 增加一个有位置及跨度的单元格

                                CellElement cellElement = bookAdapter.addNewCellElement(ecReport, k, j, colSpan, rowSpan, ExcelUtils.getHSSFCellValue(hssfCell));

                                // Each added cell gets its own Style from its HSSF cell style;
                                // covered cells of a merge were skipped, so only the top-left
                                // cell's style is kept.
                                cellElement.setStyle(createStyle(HSSFWorkbook, hssfCell));

                            }
                        }
                    }
                }
            }
        }
        // Closed only here, after every sheet has been read.
        inputStream.close();
        return frWorkbook;
    }

    /**
     * 当前单元格是否为隐藏的合并单元格
     *
     * @param HSSFSheet
     * @param x
     * @param y
     * @return 是否为隐藏的合并单元格
     */
    private boolean isHiddenMergedCell(HSSFSheet HSSFSheet, int x, int y) {

        // Every call scans all merged regions, and the first region containing (x, y) decides the
        // answer.
        for (int i = 0; i < HSSFSheet.getNumMergedRegions(); i++) {

            Region region = HSSFSheet.getMergedRegionAt(i);

            if (region.getColumnFrom() <= x && region.getColumnTo() >= x && region.getRowFrom() <= y && region.getRowTo() >= y) {

                // In a region covering columns 1-3 and rows 2-4, (1, 2) gives false and (2, 3)
                // gives true; a cell in no region falls through to false.
                return region.getColumnFrom() != x || region.getRowFrom() != y;

            }

        }
        return false;
    }

    /**
     * 返回横跨和纵跨
     *
     * @param HSSFSheet
     * @param x
     * @param y
     * @return 返回数组 其中一位是横跨一个是纵跨
     */
    private int[] getMergetColumnRow(HSSFSheet HSSFSheet, int x, int y) {

        // Same containment test as isHiddenMergedCell; it returns the first containing region's
        // sizes, or null for an unmerged cell, and generate calls it only for top-left or unmerged
        // cells.
        for (int i = 0; i < HSSFSheet.getNumMergedRegions(); i++) {

            Region region = HSSFSheet.getMergedRegionAt(i);

            if (region.getColumnFrom() <= x && region.getColumnTo() >= x && region.getRowFrom() <= y && region.getRowTo() >= y) {

                // Both bounds are inclusive, hence the + 1: columns 1-3 give a width of 3.
                return new int[]{region.getColumnTo() - region.getColumnFrom() + 1, region.getRowTo() - region.getRowFrom() + 1};

            }
        }
        return null;
    }

    /**
     * 创建风格
     *
     * @param HSSFWorkbook
     * @param hSSFCell
     * @return Style
     */
    private Style createStyle(HSSFWorkbook HSSFWorkbook, HSSFCell hSSFCell) {

        // Each derive call returns a new Style, so the result is threaded through every step,
        // starting from the shared default.
        Style style = Style.DEFAULT_STYLE;

        HSSFCellStyle hssfCellStyle = hSSFCell.getCellStyle();

        // The format index is resolved to its pattern text through the workbook's format table and
        // handed to format; a pattern DecimalFormat cannot parse leaves the format unchanged.
        short format = hssfCellStyle.getDataFormat();    //先处理数字格式

        style = format(HSSFWorkbook.createDataFormat().getFormat(format), style);

        HSSFFont HSSFFont = HSSFWorkbook.getFontAt(hssfCellStyle.getFontIndex());

        // Font.BOLD and Font.ITALIC are separate bits, so adding both gives bold italic and 0
        // means plain.
        int styleFont = 0;
        if (HSSFFont.getBoldweight() == HSSFFont.BOLDWEIGHT_BOLD) {
            styleFont += Font.BOLD;
        }

        if (HSSFFont.getItalic()) {
            styleFont += Font.ITALIC;
        }

        short fontHeight = HSSFFont.getFontHeightInPoints();

        FRFont frFont = FRFont.getInstance(HSSFFont.getFontName(), styleFont, fontHeight);

        // In the China locale, a font that cannot render the character 宋 is replaced by 宋体 with
        // the same style and size; other locales keep Excel's font name.
        if (FRContext.getLocale().equals(Locale.CHINA) && !frFont.canDisplay('宋')) {

            frFont = FRFont.getInstance("宋体", styleFont, fontHeight);    //默认用宋体
        }

        // createColor returns null for the automatic color or an index without palette entry, and
        // then the font keeps its default foreground.
        Color color = createColor(HSSFWorkbook, HSSFFont.getColor());

        if (color != null) {
            frFont = frFont.applyForeground(color);
        }

        if (HSSFFont.getStrikeout()) {
            frFont = frFont.applyStrikethrough(true);
        }

        // Single and single-accounting underlines become 1, double and double-accounting become 6;
        // any other value leaves the font's underline as it was.
        if (HSSFFont.getUnderline() == HSSFFont.U_NONE) {
            frFont = frFont.applyUnderline(0);
        } else if (HSSFFont.getUnderline() == HSSFFont.U_SINGLE || HSSFFont.getUnderline() == HSSFFont.U_SINGLE_ACCOUNTING) {
            frFont = frFont.applyUnderline(1);
        } else if (HSSFFont.getUnderline() == HSSFFont.U_DOUBLE || HSSFFont.getUnderline() == HSSFFont.U_DOUBLE_ACCOUNTING) {
            frFont = frFont.applyUnderline(6);
        }

        style = style.deriveFRFont(frFont);

        // Only the fill foreground color becomes the background, whatever the fill pattern; an
        // automatic or unknown color adds none.
        color = createColor(HSSFWorkbook, hssfCellStyle.getFillForegroundColor());

        if (color != null) {
            style = style.deriveBackground(ColorBackground.getInstance(color));
        }

        style = getStyle(hssfCellStyle.getAlignment(), hssfCellStyle.getVerticalAlignment(), style);

        // 0 为自动换行，1 为单行显示
        if (hssfCellStyle.getWrapText()) {
            style = style.deriveTextStyle(0);
        } else {
            style = style.deriveTextStyle(1);
        }

        // The HSSF rotation value is passed on unchanged.
        style = style.deriveRotation(hssfCellStyle.getRotation());

        // A side whose color resolves to null falls back to the style's current color for that
        // side, leaving it unchanged.
        Color borderTopColor = createColor(HSSFWorkbook, hssfCellStyle.getTopBorderColor());
        Color borderLeftColor = createColor(HSSFWorkbook, hssfCellStyle.getLeftBorderColor());
        Color borderBottomColor = createColor(HSSFWorkbook, hssfCellStyle.getBottomBorderColor());
        Color borderRightColor = createColor(HSSFWorkbook, hssfCellStyle.getRightBorderColor());

        // Arguments go in top, bottom, left, right order, each border code from getBorderStyle
        // paired with its color.
        style = style.deriveBorder(
                getBorderStyle(hssfCellStyle.getBorderTop()), borderTopColor == null ? style.getBorderTopColor() : borderTopColor,
                getBorderStyle(hssfCellStyle.getBorderBottom()), borderBottomColor == null ? style.getBorderBottomColor() : borderBottomColor,
                getBorderStyle(hssfCellStyle.getBorderLeft()), borderLeftColor == null ? style.getBorderLeftColor() : borderLeftColor,
                getBorderStyle(hssfCellStyle.getBorderRight()), borderRightColor == null ? style.getBorderRightColor() : borderRightColor
        );
        return style;
    }

    /**
     * Alignment codes not tested below, such as general, fill or justify, fall to left (2)
     * horizontally and center (0) vertically.
     */
    public static Style getStyle(short algin, short valign, Style style) {

        // 水平对齐：0 居中，4 靠右，2 靠左
        if (algin == HSSFCellStyle.ALIGN_CENTER) {
            style = style.deriveHorizontalAlignment(0);
        } else if (algin == HSSFCellStyle.ALIGN_RIGHT) {
            style = style.deriveHorizontalAlignment(4);
        } else {
            style = style.deriveHorizontalAlignment(2);
        }

        // 垂直对齐：1 靠上，3 靠下，0 居中
        if (valign == HSSFCellStyle.VERTICAL_TOP) {
            style = style.deriveVerticalAlignment(1);
        } else if (valign == HSSFCellStyle.VERTICAL_BOTTOM) {
            style = style.deriveVerticalAlignment(3);
        } else {
            style = style.deriveVerticalAlignment(0);
        }
        return style;
    }

    /**
     * null keeps the style, "@" gives a text format, GENERAL in any letter case clears the format,
     * and any other pattern is cleaned up and compiled as a DecimalFormat.
     */
    public static Style format(String formate, Style style) {

        try {
            if (formate == null) {
                return style;

            } else if (formate.equals("@")) {

                return style.deriveFormat(TextFormat.getInstance());

            } else if (formate.toUpperCase().equals("GENERAL")) {

                return style.deriveFormat(null);

            } else {
                // Padding and accounting parts are cut: a trailing _ is dropped, otherwise
                // everything from the first "_);" is removed and a leading "_(*" stripped;
                // "#,##0_);(#,##0)" leaves "#,##0".
                formate = formate.trim();
                if (formate.endsWith("_")) {
                    formate = formate.substring(0, formate.length() - 1);
                } else {
                    int index = formate.indexOf("_);");
                    if (index != -1) {
                        formate = formate.substring(0, index);
                    }
                    if (formate.startsWith("_(*")) {
                        formate = formate.substring(3);
                    }
                }

                // A pattern still containing "#,##0_" collapses to "#,##0", otherwise one
                // containing "#,##0.00" collapses to "#,##0.00", dropping symbols and extra
                // sections: "$#,##0.00;-$#,##0.00" becomes "#,##0.00".
                if (formate.indexOf("#,##0_") != -1) {

                    formate = "#,##0";

                } else if (formate.indexOf("#,##0.00") != -1) {

                    formate = "#,##0.00";
                }
                //处理去掉 + 号
                int index = -1;
                // Only the first + is removed: "0.00E+00" becomes "0.00E00".
                if ((index = formate.indexOf("+")) != -1) {

                    formate = new StringBuffer().append(formate.substring(0, index)).append(formate.substring(index + 1)).toString();
                }

                // applyPattern throws IllegalArgumentException for a pattern it cannot parse; the
                // catch then returns the style unchanged after printing to standard error.
                DecimalFormat decimalformat = new DecimalFormat();

                decimalformat.applyPattern(formate);

                return style.deriveFormat(decimalformat);
            }

        } catch (Exception e) {
            System.err.println("Excel format pattern not supported by java: ");
            e.printStackTrace();

            return style;
        }
    }

    /**
     * Looks the index up in the workbook's custom palette; a missing entry and the automatic color
     * both give null, which callers treat as keeping the current color.
     */
    private Color createColor(HSSFWorkbook HSSFWorkbook, short i) {

        HSSFColor hssfColor = HSSFWorkbook.getCustomPalette().getColor(i);

        if (hssfColor == null) {
            return null;
        }

        if (hssfColor instanceof HSSFColor.AUTOMATIC) {
            return null;
        }

        // The triplet holds red, green and blue in 0-255, as the java.awt.Color int constructor
        // expects.
        short[] rgb = hssfColor.getTriplet();

        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    // 1-13 的线型编号与 Excel 一致，其余视为无边框
    public static int getBorderStyle(short s) {
        // createStyle calls this once per side, and the result is the border code passed to
        // deriveBorder.
        switch (s) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            default:
                return 0;
        }

    }

    /**
     * 将excel传入wb中，只导入有控件的单元格
     *
     * @param wb
     * @param in
     * @param tmWb
     * @param parameters
     */
    public static void importExcel2Book(WriteWorkBook wb, TableDataSource in, TemplateWorkBook tmWb, Map parameters) throws WriteExcelImportException, Exception {

        // true limits the fallback copy to cells that have a widget and a non-null imported value.
        importExcel2Book(wb, in, tmWb, parameters, true);
    }

    /**
     * 将excel传入wb中
     *
     * @param wb         导入后的报表数据绑定
     * @param in         数据源
     * @param tmWb       由excel生成的模板，根据它对wb进行绑定
     * @param parameters 参数
     * @param hasWidget  为true时只导入有控件的单元格
     */
    public static void importExcel2Book(WriteWorkBook wb, TableDataSource in, TemplateWorkBook tmWb, Map parameters, boolean hasWidget) throws Exception {

        // Nothing is imported when either workbook is null.
        if (tmWb == null) {
            return;
        }

        if (tmWb == null || wb == null) {
            return;
        }

        // 总数
        int reportSize = Math.min(tmWb.getReportCount(), wb.getReportCount());
        // Reports are paired by index up to the smaller count, so extra reports in either book are
        // ignored; showList holds, per report, the write cells whose present value is recomputed
        // later, and stays null for skipped pairs.
        List[] showList = new List[reportSize];

        for (int i = 0; i < reportSize; i++) {

            ECReport tmReport = (ECReport) tmWb.getReport(i);
            WriteECReport writeReport = wb.getWriteReport(i);
            if (tmReport == null || writeReport == null) {
                continue;
            }

            List dataList = new ArrayList();

            // Template cells of the write report's uncertain expand areas; they decide whether
            // dealWithUCImport is tried.
            List hasUCList = writeReport.findUnCertainWriteExpandRect();
            boolean hasUC = false;
            // boundedSize ends as the largest last row (row + rowSpan - 1) and boundedLowerRight
            // as the largest last column over all listed cells, widget or not; a cell at row 3
            // with span 2 gives 4.
            int boundedSize = -1, boundedLowerRight = -1;
            List showUCList = null;
            if ((hasUCList != null) && (hasUCList.size() > 0)) {
                showUCList = new ArrayList();
                int ucSize = hasUCList.size();

                for (int j = 0; j < ucSize; j++) {

                    TemplateCellElement ucWidgetElement = (TemplateCellElement) hasUCList.get(j);
                    // With hasWidget only cells that have a widget become cells to fill, and hasUC
                    // turns true as soon as one qualifies.
                    if (hasWidget) {
                        if (ucWidgetElement.getWidget() != null) {
                            showUCList.add(ucWidgetElement);
                            hasUC = true;
                        }
                    } else {
                        showUCList.add(ucWidgetElement);
                        hasUC = true;
                    }

                    int bLowerRight = ucWidgetElement.getRow() + ucWidgetElement.getRowSpan() - 1;
                    int bRightDown = ucWidgetElement.getColumn() + ucWidgetElement.getColumnSpan() - 1;
                    if (bLowerRight > boundedSize) {
                        boundedSize = bLowerRight;
                    }
                    if (bRightDown > boundedLowerRight) {
                        boundedLowerRight = bRightDown;
                    }
                }
            }

            if (hasUC) {
                // Direction comes from the first listed cell even if the widget filter left it
                // out; 1 means horizontal, anything else vertical.
                TemplateCellElement FTemplateCellElement = (TemplateCellElement) hasUCList.get(0);
                boolean isVer = true;
                if (FTemplateCellElement.getCellExpandAttr().getDirection() == 1) {
                    isVer = false;
                }
                // Vertical import works on rows (start row, last row, template row count),
                // horizontal on columns; a false result sends the report to the cell-by-cell copy
                // below.
                if (isVer) {
                    hasUC = dealWithUCImport(writeReport, tmReport, FTemplateCellElement, FTemplateCellElement.getRow(), hasWidget, showUCList, dataList, boundedSize, tmReport.getRowCount(), isVer);
                } else {
                    hasUC = dealWithUCImport(writeReport, tmReport, FTemplateCellElement, FTemplateCellElement.getColumn(), hasWidget, showUCList, dataList, boundedLowerRight, tmReport.getColumnCount(), isVer);
                }
            }

            // Each write cell takes the template value at its own column and row; without
            // hasWidget, null template values overwrite too.
            if (!hasUC) {
                Iterator iterator = writeReport.cellIterator();

                while (iterator.hasNext()) {
                    WriteCellElement cellElement = (WriteCellElement) iterator.next();
                    if (hasWidget) {

                        if (cellElement.getWidget() != null) {
                            Object val = tmReport.getCellValue(cellElement.getColumn(), cellElement.getRow());

                            if (val != null) {
                                setValue4ExcelImport(cellElement, val, dataList);
                            }
                        }
                    } else {
                        setValue4ExcelImport(cellElement, tmReport.getCellValue(cellElement.getColumn(), cellElement.getRow()), dataList);
                    }

                }
            }
            showList[i] = dataList;
        }

        for (int i = 0; i < reportSize; i++) {

            WriteECReport report = wb.getWriteReport(i);

            // Recalculation runs first, so the present values below are computed from the
            // recalculated cell values.
            report.recalculate(null, parameters);

            List list = showList[i];

            if (list != null && list.size() > 0) {

                Calculator cal = Calculator.createCalculator();
                cal.pushNameSpace(SimpleCellValueNameSpace.getInstance());

                // The report is stored under the Report class, loaded by name once and cached in
                // reportClass, so cal carries the current report while presents are evaluated.
                cal.setAttribute(reportClass == null ? (reportClass = loadClass("com.fr.report.Report")) : reportClass, report);

                int listSize = list.size();

                for (int j = 0; j < listSize; j++) {

                    WriteCellElement cellElement = (WriteCellElement) list.get(j);
                    // The stored value stays as imported; only the present value is replaced.
                    cellElement.setPresentValue(cellElement.getPresent().present(cellElement.getValue(), cal));
                }
            }
        }
    }

    /**
     * Finds fixed-text anchor cells after the area in the write report and locates them in the
     * Excel template to bound the area's growth, then reads the Excel data block by block,
     * appending blocks when the write report has too few, and writes the leading rows or columns
     * and the block values. Returns true only when blocks were appended and values written;
     * otherwise the caller copies cell by cell.
     */
    private static boolean dealWithUCImport(WriteECReport writeReport, ECReport tmReport,
                                            TemplateCellElement ftpl, int ucLeftFirst, boolean hasWidget, List showList,
                                            List dataList, int boundedSize, int maxWidth, boolean isVer) throws WriteExcelImportException, Exception {
        int err = EXCEL_IMPORT_UC_MAPPING_ERR_SIZE;
        int maxWriteUp = Integer.MAX_VALUE;
        int[] mArray;
        // mArray[i] is compared with template positions, so it is read as the template row (or
        // column) behind write row (or column) i.
        if (isVer) {
            mArray = writeReport.getRowMappingArray();
        } else {
            mArray = writeReport.getColumnMappingArray();
        }
        int upIdx = -1;
        List valueList = new ArrayList();
        // Scanning from the end, cells in write rows mapped past the area's last template row are
        // collected as anchors, and the scan stops at the last write row mapped to that row
        // (upIdx); anchors have no present, no widget and a non-blank string or a number.
        for (int i = mArray.length - 1; i >= 0; i--) {
            if (mArray[i] == boundedSize) {
                upIdx = i;
                break;
            } else if (mArray[i] > boundedSize) {
                Iterator iterator;
                if (isVer) {
                    iterator = writeReport.getRow(i);
                } else {
                    iterator = writeReport.getColumn(i);
                }
                while (iterator.hasNext()) {
                    WriteCellElement cellEle = (WriteCellElement) iterator.next();
                    if (cellEle != null && cellEle.getPresent() == null && cellEle.getWidget() == null) {
                        Object obj = cellEle.getValue();
                        if ((obj instanceof String && StringUtils.isNotBlank((String) obj)) || obj instanceof Number) {
                            valueList.add(cellEle);
                        }
                    }
                }
            }
        }
        // Matching needs both upIdx and an anchor; valueList.get(0) is the first anchor found, in
        // the last write row scanned.
        if ((upIdx >= 0) && (valueList.size() > 0)) {
            CellElement tempEle = (CellElement) valueList.get(0);
            // Excel positions are probed from the last template index backwards along the anchor's
            // column (vertical) or row (horizontal); the first position whose trimmed text equals
            // the anchor's ends the search, whether or not the others match.
            for (int i = maxWidth - 1; i >= 0; i--) {
                CellElement cellInTm = ExcelReportImporter.getExcelCell4Import(tmReport,
                        tempEle.getColumn(), tempEle.getRow(), i, isVer);
                if (cellInTm != null) {
                    // 第一次上层的优先级最高
                    Object value2 = cellInTm.getValue();
                    if (value2 != null && value2.toString().trim().equals(tempEle.getValue().toString().trim())) {
                        int errCount = 0;
                        // The other anchors must sit at the same offset in the Excel data with the
                        // same trimmed text; with err at 0, one missing or differing cell rejects
                        // the position.
                        if (valueList.size() > 1) {
                            int size = valueList.size();
                            for (int j = 1; j < size; j++) {
                                CellElement cell1 = (CellElement) valueList.get(j);
                                int ucIdx = cellInTm.getColumn() + cell1.getColumn() - tempEle.getColumn();
                                int rowIdx = cellInTm.getRow() + cell1.getRow() - tempEle.getRow();
                                CellElement cell2 = tmReport.getCellElement(ucIdx, rowIdx);
                                if (cell2 != null && cell2.getColumn() == ucIdx && cell2.getRow() == rowIdx) {
                                    Object value = cell2.getValue();
                                    if (value == null || !value.toString().trim().equals(cell1.getValue().toString().trim())) {
                                        errCount++;
                                        if (errCount > err) {
                                            break;
                                        }
                                    }
                                } else {
                                    errCount++;
                                    if (errCount > err) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (errCount <= err) {
                            // Excel index matching write index upIdx: anchor in write row 10 found
                            // at Excel row 14 with upIdx 8 gives 8 - 10 + 14 = 12, so area data
                            // may reach Excel row 12.
                            maxWriteUp = upIdx - (isVer ? tempEle.getRow() : tempEle.getColumn()) + i;
                            if (maxWriteUp == Integer.MAX_VALUE) {
                                throw new WriteExcelImportException(Inter.getLocText("ExcelImport_Write_Match_Error_Info"));
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            // Import still goes on; maxWriteUp stays at MAX_VALUE and is capped to maxWidth - 1
            // further down.
            FRContext.getLogger().info("ExcelImport_Write: Can not find the matching info from the template.");
        }

        // ftplIdx is the first write row or column mapped to the area start, and Excel data is
        // read from that same index, so rows or columns before the area are taken to line up
        // one-to-one.
        int ftplIdx = -1;
        for (int i = 0; i < mArray.length; i++) {
            if (mArray[i] == ucLeftFirst) {
                ftplIdx = i;
                break;
            }
        }
        if (ftplIdx >= 0) {
            // 对应扩展区域的起点的与lfBegin的关系
            Point[] disPointArr = new Point[showList.size()];
            // For vertical areas x is the row offset from the area start and y the column; for
            // horizontal ones x is the row and y the column offset, matching how the Points are
            // read below.
            for (int i = 0; i < disPointArr.length; i++) {
                CellElement cellEle = (CellElement) showList.get(i);
                if (isVer) {
                    disPointArr[i] = new Point(cellEle.getRow() - ftpl.getRow(), cellEle.getColumn());
                } else {
                    disPointArr[i] = new Point(cellEle.getRow(), cellEle.getColumn() - ftpl.getColumn());
                }
            }

            // Length of one block in template rows or columns: an area covering rows 3 to 4 gives
            // 2.
            int ucSize = boundedSize - ucLeftFirst + 1;
            maxWriteUp = Math.min(maxWriteUp, maxWidth - 1);
            int extandCount = 0;
            // Blocks the write report already has for the area; only blocks beyond this count are
            // appended.
            int bwidth = writeReport.getBoxExpandSize(ftpl.getColumn(), ftpl.getRow());
            List firstPoint4ShowList = new ArrayList();
            // Each pass reads one block at ftplIdx and moves on by ucSize: start 5, ucSize 2,
            // bwidth 1 and data at 5, 7 and 9 but not 11 gives three blocks, appends at 5 and then
            // 7, and ends with ftplIdx 11.
            while (ftplIdx <= maxWriteUp) {
                // 一个箱子对应的curlb
                List eachBox = new ArrayList(disPointArr.length);
                for (int i = 0; i < disPointArr.length; i++) {
                    CellElement element;
                    if (isVer) {
                        element = tmReport.getCellElement(disPointArr[i].y, ftplIdx + disPointArr[i].x);
                    } else {
                        element = tmReport.getCellElement(ftplIdx + disPointArr[i].y, disPointArr[i].x);
                    }
                    if (element != null && element.getValue() != null) {
                        eachBox.add(element);
                    }
                }

                // A block counts only if some shown offset holds a non-null Excel value; an empty
                // block ends the area even when later rows hold data.
                if (eachBox.size() == 0) {
                    // 没值了，不再扩展了
                    break;
                }

                extandCount++;

                // 扩展lf单元格
                if (extandCount > bwidth) {
                    // ftplIdx - ucSize is the area cell of the previous block, combined with the
                    // first area cell's column (vertical) or row (horizontal).
                    if (isVer) {
                        writeReport.simpleAppendData(ColumnRow.valueOf(ftpl.getColumn(), ftplIdx - ucSize), false, 1);
                    } else {
                        writeReport.simpleAppendData(ColumnRow.valueOf(ftplIdx - ucSize, ftpl.getRow()), false, 1);
                    }
                }

                firstPoint4ShowList.add(eachBox);

                ftplIdx = ftplIdx + ucSize;
            }
            // When no block had to be appended, nothing is written here and false makes the caller
            // copy cell by cell.
            if (extandCount > bwidth) {

                // 导入扩展区域之前的行或列
                int cleanRow = ftplIdx - extandCount * ucSize;
                // cleanRow is where the area begins (11 - 3 * 2 = 5 in the example above); rows or
                // columns before it are copied by position under the caller's widget rule.
                for (int i = 0; i < cleanRow; i++) {
                    Iterator iterator;
                    if (isVer) {
                        iterator = writeReport.getRow(i);
                    } else {
                        iterator = writeReport.getColumn(i);
                    }

                    while (iterator.hasNext()) {
                        WriteCellElement cellElement = (WriteCellElement) iterator.next();
                        if (hasWidget) {

                            if (cellElement.getWidget() != null) {
                                Object val = tmReport.getCellValue(
                                        cellElement.getColumn(), cellElement.getRow());

                                if (val != null) {
                                    setValue4ExcelImport(cellElement, val, dataList);
                                }
                            }
                        } else {
                            setValue4ExcelImport(cellElement, tmReport.getCellValue(
                                    cellElement.getColumn(), cellElement.getRow()), dataList);
                        }

                    }
                }

                // Each collected Excel value goes to the write cell at that Excel cell's column
                // and row.
                int blen = firstPoint4ShowList.size();
                for (int i = 0; i < blen; i++) {
                    List curlb = (List) firstPoint4ShowList.get(i);
                    int llen = curlb.size();
                    for (int j = 0; j < llen; j++) {
                        CellElement cellElement = (CellElement) curlb.get(j);
                        setValue4ExcelImport(
                                writeReport.getWriteCellElement(cellElement.getColumn(), cellElement.getRow()),
                                cellElement.getValue(), dataList);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Probes column colIdx at row idx for vertical areas and column idx at row rowIdx for
     * horizontal ones; rowIdx is ignored when vertical and colIdx when horizontal.
     */
    private static CellElement getExcelCell4Import(ECReport tmReport, int colIdx,
                                                   int rowIdx, int idx, boolean isVer) {

        CellElement ele;
        if (isVer) {
            ele = tmReport.getCellElement(colIdx, idx);
            // Only a cell whose own column and row equal the probed position counts, so an element
            // whose origin lies elsewhere is rejected.
            if (ele != null && ele.getColumn() == colIdx && ele.getRow() == idx) {
                return ele;
            }
        } else {
            ele = tmReport.getCellElement(idx, rowIdx);
            if (ele != null && ele.getColumn() == idx && ele.getRow() == rowIdx) {
                return ele;
            }
        }
        return null;
    }

    private static void setValue4ExcelImport(WriteCellElement wEle, Object value, List showList) {

        // The original value is saved only while oriValue still holds the INIT_NULL marker, so a
        // later import keeps the first one.
        if (wEle.getOriValue() == Constants.INIT_NULL) {
            wEle.setOriValue(wEle.getValue());
        }

        // Attachments are stored as FRFile objects and formulas as ResultFormula wrappers.
        if (value instanceof Attachment) {
            Attachment file = (Attachment) value;
            value = new FRFile(file.getType(), file.getFilename(), file.getBytes());
        } else if (value instanceof Formula) {
            value = new ResultFormula((Formula) value);
        }
        wEle.setValue(value);

        // Only cells with a present are queued, for the present pass after recalculation in
        // importExcel2Book.
        if (wEle.getPresent() != null) {
            showList.add(wEle);
        }
    }

    /**
     * A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so callers catch no checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * Filled by importExcel2Book on first use and reused afterwards.
     */
    static Class reportClass;

}
