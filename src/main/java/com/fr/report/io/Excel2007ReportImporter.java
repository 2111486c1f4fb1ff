/*
 * Builds a report workbook from an .xlsx stream read with Apache POI. Each sheet becomes a child
 * report supplied by a BookAdapter. The sheet's print setup gives header and footer heights,
 * orientation, page order and margins. Row heights, column widths and cells are then copied, with
 * merged regions turned into spans and each cell's value and style converted. The input stream is
 * closed only once every sheet has been read.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Style;
import com.fr.base.unit.INCH;
import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.PT;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.Margin;
import com.fr.report.PaperSetting;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFPrintSetup;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Excel2007ReportImporter {

	/**
	 * 创建一个模板，先检测是否合法，然后进行解析转换
	 * @throws Exception
	 */
	public WorkBook generateWorkBookByStream(InputStream inputStream)
			throws Exception {

		String ps = System.getProperty("java.runtime.version");
		// Old runtimes name the major version second, so "1.6.0_45-b06" gives 6; newer ones name
		// it first, so "17.0.9+9" gives 17. A value below 5 is only logged, and the import still
		// goes ahead.
		String[] vs = Pattern.compile("[.+_-]").split(ps);
		int jdk = Integer.parseInt(vs[0]);
		if (jdk == 1) {
			jdk = Integer.parseInt(vs[1]);
		}
		if(jdk < 5){
			FRContext.getLogger().error("This feature requires jdk 1.5 or above !");
		}
		// A TemplateBookAdapter supplies the book, so the result is cast to WorkBook.
		return (WorkBook) generate(inputStream, new TemplateBookAdapter());

	}

	private FineBook generate(InputStream is,
			BookAdapter bookAdapter) throws Exception {
		XSSFWorkbook book = new XSSFWorkbook(is);
		FineBook fb = bookAdapter.getBookInstance();
		for (int i = 0, len = book.getNumberOfSheets(); i < len; i++) {
			XSSFSheet sheet = book
					.getSheetAt(i);
			ECReport r = bookAdapter.getChildReportInstance(book
					.getSheetName(i));
			//设置页眉页脚高度，pageOrder参数
			ReportSettings reportSettings = r.getReportSettings();
			PaperSetting ps = reportSettings.getPaperSetting();
			// 设置页眉页脚高度，单位为英寸
			XSSFPrintSetup printSetup = sheet.getPrintSetup();
			// POI reports header and footer margins in inches, so they are wrapped directly in
			// INCH.
			reportSettings.setHeaderHeight(new INCH(
					(float) printSetup.getHeaderMargin()));
			reportSettings.setFooterHeight(new INCH(
					(float) printSetup.getFooterMargin()));
			
			// Landscape maps to orientation 1 and portrait maps to 0.
			if (printSetup.getLandscape()) {
				ps.setOrientation(1);
			} else {
				ps.setOrientation(0);
			}
			
			if (printSetup.getLeftToRight()) {
				reportSettings.setPageOrder(1);
			} else {
				reportSettings
						.setPageOrder(0);
			}

			Margin pm = ps.getMargin();
			// Sheet margins also come in inches, one for each side.
			pm.setTop(new INCH((float) sheet.getMargin(Sheet.TopMargin)));
			pm.setLeft(new INCH((float) sheet.getMargin(Sheet.LeftMargin)));
			pm.setBottom(new INCH((float) sheet.getMargin(Sheet.BottomMargin)));
			pm.setRight(new INCH((float) sheet.getMargin(Sheet.RightMargin)));
			// getLastRowNum is a zero-based index of the last row, which is why the loop runs up
			// to it inclusively.
			int rowSize = sheet.getLastRowNum();
			for (int row = sheet.getFirstRowNum(); row <= rowSize; row++) {
				
				XSSFRow xssfRow = sheet.getRow( row);
				// Rows that POI does not hold are skipped, so they keep their default height and
				// have no cells.
				if(xssfRow!=null){
			   		// POI row heights are in twentieths of a point, so 300 becomes 15 pt.
			   		r.setRowHeight(row, new PT((float) xssfRow.getHeight()/20));
			   		int lastcel=xssfRow.getLastCellNum();
			   		// getFirstCellNum is -1 for a row without cells, and Math.max keeps the start
			   		// at column 0.
			   		for(int c =Math.max(0, xssfRow.getFirstCellNum());c<=lastcel;c++){
			   			if(sheet.getColumnWidth( (short) c)!=8){
			   				// The POI width is divided by 34.742 and truncated, so 2048 becomes 58
			   				// OLDPIX. The same width is set again for every row that reaches this
			   				// column.
			   				int pwidth= (int) (sheet.getColumnWidth( (short) c)/34.742);
			   				r.setColumnWidth(c, new OLDPIX(pwidth));
			   			}
							XSSFCell xssfc = xssfRow.getCell((short) c);
							// Inside a merged region only the top-left cell becomes an element,
							// and the cells it covers are skipped.
							if(xssfc != null && !isHiddenMergedCell( sheet, c, row)) {
								// A region spanning B2:D3 gives cspan 3 and rspan 2, and an
								// unmerged cell keeps 1 by 1.
								int[] colrow = getMergetColumnRow( sheet, c, row);
								int cspan = 1, rspan = 1;
								if(colrow != null) {
									cspan = colrow[0];
									rspan = colrow[1];
								}
								CellElement ce = bookAdapter.addNewCellElement( r, c, row, cspan, rspan, getXSSFCellValue(xssfc));
								ce.setStyle(createStyle( book, xssfc));
							}
			   		}
				}
			}
		}
		// The stream is not closed if parsing throws earlier.
		is.close();
		return fb;
	}
	
	/**
	 * 获取Excel表格的单元格的数据
	 * 
	 * @param c
	 *            待解析单元格
	 * @return 返回单元格值
	 */
    public static Object getXSSFCellValue(XSSFCell c) {
        // Formula cells keep only their formula text, not a cached result. Error cells become the
        // decimal text of the error byte. Any cell type not listed here returns null.
        Object value = null;
        // 如果是抽取字符串单元格数据
        if (c.getCellType() == XSSFCell.CELL_TYPE_STRING)
            value = c.getStringCellValue();

        else if (c.getCellType() == XSSFCell.CELL_TYPE_NUMERIC)
        	value = Utils
        			.string2Number(Utils.doubleToString(c
        					.getNumericCellValue()));

        else if (c.getCellType() == XSSFCell.CELL_TYPE_BOOLEAN)
            value = c.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;
        else if (c.getCellType() == XSSFCell.CELL_TYPE_FORMULA)
            value = new Formula(c.getCellFormula());
        else if (c.getCellType() == XSSFCell.CELL_TYPE_ERROR)
            value = "" + c.getErrorCellValue();
        else if (c.getCellType() == XSSFCell.CELL_TYPE_BLANK)
            value = "";
        return value;
    }
    

	/**
	 * The first region that contains the cell decides the result: true for any covered cell except
	 * the region's top-left one. Every call scans all merged regions.
	 */
	private boolean isHiddenMergedCell(XSSFSheet sheet, int c, int row) {
		for (int i=0; i<sheet.getNumMergedRegions(); i++) {
			CellRangeAddress range = sheet.getMergedRegion(i);
			if(range.getFirstColumn() <= c && range.getLastColumn() >= c && range.getFirstRow() <= row && range.getLastRow() >= row) {
				return (c == range.getFirstColumn() && row == range.getFirstRow()) ? false : true;
			}
		}
		return false;
	}

	/**
	 * Returns {columns, rows} of the first merged region that contains the cell, or null when the
	 * cell is not merged.
	 */
	private int[] getMergetColumnRow(XSSFSheet sheet, int c, int row) {
		for (int ri = 0; ri < sheet.getNumMergedRegions(); ri++) {
			CellRangeAddress range = sheet.getMergedRegion(ri);
			if(range.getFirstColumn() <= c && range.getLastColumn() >= c && range.getFirstRow() <= row && range.getLastRow() >= row) {
				return new int[] {range.getLastColumn()-range.getFirstColumn()+1, range.getLastRow()-range.getFirstRow()+1};
			}
		}
		return null;
	}

	/**
	 * 解析样式
	 */
	private Style createStyle(XSSFWorkbook workBook,XSSFCell xssfc) {
		// Each derive call returns a new Style, so every step must assign its result back to
		// style.
		Style style = Style.DEFAULT_STYLE;
		XSSFCellStyle xssfcs = xssfc.getCellStyle();

		// 设置格式
		short fnum = xssfcs.getDataFormat();
		// createDataFormat is used here only to look up the format string for the cell's format
		// index.
		XSSFDataFormat dataformat = workBook.createDataFormat();
		String format = dataformat.getFormat(fnum);
		style = ExcelReportImporter.format(format, style);

		// 字体
      XSSFFont fontParent = workBook.getFontAt(xssfcs.getFontIndex());
      // AWT style flags are added together, so a bold italic font gets BOLD plus ITALIC, which is
      // 3.
      int fontStyle = Font.PLAIN;
      if (fontParent.getBoldweight() == XSSFFont.BOLDWEIGHT_BOLD) {
          fontStyle += Font.BOLD;
      }
      if (fontParent.getItalic()) {
          fontStyle += Font.ITALIC;
      }
      short fontSize = fontParent.getFontHeightInPoints();
      FRFont frFont = FRFont.getInstance(fontParent.getFontName(), fontStyle, fontSize);
      // Under the Chinese locale, a font that cannot draw '宋' is replaced by 宋体, keeping the same
      // style and size.
      if (FRContext.getLocale().equals(Locale.CHINA)) {
          if (!frFont.canDisplay('宋')) {
              frFont = FRFont.getInstance("宋体", fontStyle, fontSize);
          }
      }
		// 设置颜色
		frFont = getFontColor(fontParent, frFont);

		// 删除线
		if (fontParent.getStrikeout())
			frFont = frFont.applyStrikethrough(true);

		// 下线
		if (fontParent.getUnderline() == XSSFFont.U_NONE) {
			// Single and single-accounting underlines map to 1, double ones map to 6, and any
			// other underline kind leaves the font unchanged.
			frFont = frFont.applyUnderline(0);
		} else if ((fontParent.getUnderline() == XSSFFont.U_SINGLE || fontParent
				.getUnderline() == XSSFFont.U_SINGLE_ACCOUNTING)) {
			frFont = frFont.applyUnderline(1);
		} else if ((fontParent.getUnderline() == XSSFFont.U_DOUBLE || fontParent
				.getUnderline() == XSSFFont.U_DOUBLE_ACCOUNTING)) {
			frFont = frFont.applyUnderline(6);
		}

		// 字体
		style = style.deriveFRFont(frFont);

		// 对齐方式
		style = ExcelReportImporter.getStyle(xssfcs.getAlignment(), xssfcs.getVerticalAlignment(), style);

		// 是否超出单元格
		if (xssfcs.getWrapText())
			style = style.deriveTextStyle(0);
		else
			style = style.deriveTextStyle(1);

		// 旋转
        style = style.deriveRotation(xssfcs.getRotation());
        
		// 边框
		Color bt = null;
		// Only the top border colour is read; when it has an ARGB value, that colour is used for
		// all four sides. Otherwise each side keeps its current colour from the style.
		Color bb = null;
		Color bl = null;
		Color br = null;
		if (xssfcs.getTopBorderXSSFColor() != null && xssfcs.getTopBorderXSSFColor().getARgb() != null){
				bt = getStyleColor(xssfcs.getTopBorderXSSFColor().getARgb());
				bl = bb = br = getStyleColor(xssfcs.getTopBorderXSSFColor().getARgb()); 
		}
		style = style.deriveBorder(
				ExcelReportImporter.getBorderStyle( xssfcs.getBorderTop() ), bt == null ? style.getBorderTopColor() : bt,
				ExcelReportImporter.getBorderStyle( xssfcs.getBorderBottom() ), bb == null ? style.getBorderBottomColor() : bb,
				ExcelReportImporter.getBorderStyle( xssfcs.getBorderLeft() ), bl == null ? style.getBorderLeftColor() : bl,
				ExcelReportImporter.getBorderStyle( xssfcs.getBorderRight() ), br == null ? style.getBorderRightColor() : br);
       


		return style;
	}
	
	/**
	 * Reads the bytes as ARGB, so index 0 (alpha) is skipped and at least four bytes are needed.
	 * Signed bytes are shifted into 0..255, so -1 becomes 255.
	 */
	private Color getStyleColor(byte[] bs) {
		Color a = null;
		int[] dd = new int[bs.length];
		for (int j = 1; j < bs.length; j++) {
			if (bs[j] < 0)
				dd[j] = bs[j] + 256;
			else
				dd[j] = bs[j];

		}
		a =  new Color(dd[1], dd[2], dd[3]);
		return a;
	}
	
    /**
     * The font becomes black when it has no colour, or when its colour has no ARGB bytes.
     */
    private FRFont getFontColor(XSSFFont fontParent, FRFont frFont) {
		XSSFColor xssfc = fontParent.getXSSFColor();
		if (xssfc != null) {
            byte[] bs = xssfc.getARgb();
            if (bs != null) {
                Color c = getStyleColor(bs);
                if (c != null) {
                    frFont = frFont.applyForeground(c);
                }
            } else {
            	frFont = frFont.applyForeground(new Color(0, 0, 0));
            }
		}
		else
			frFont = frFont.applyForeground(new Color(0, 0, 0));
		return frFont;
	}

}
