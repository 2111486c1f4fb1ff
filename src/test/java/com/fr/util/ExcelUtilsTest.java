package com.fr.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import com.fr.base.Formula;
import com.fr.report.ECReport;
import com.fr.report.WorkBook;
import com.fr.report.io.ExcelReportImporter;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * ExcelUtils as a program, and its reading of Excel cells, as ExcelReportImporter (the fill-in page's Excel import) uses it, on each kind of cell.
 */
public class ExcelUtilsTest {

	@Test
	public void readsEachKindOfCell() throws Exception {
		HSSFWorkbook xls = new HSSFWorkbook();
		HSSFRow row = xls.createSheet("staff").createRow(0);
		row.createCell(0).setCellValue("Alice\u00a0Smith");
		row.createCell(1).setCellValue(3000);
		row.createCell(2).setCellValue(2.5);
		row.createCell(3).setCellValue(true);
		row.createCell(4).setCellFormula("SUM($B$1:C$1)*$B1");
		HSSFCellStyle dateStyle = xls.createCellStyle();
		dateStyle.setDataFormat(xls.createDataFormat().getFormat("yyyy-mm-dd"));
		row.createCell(5).setCellValue(new Date(86400000L * 365));
		row.getCell(5).setCellStyle(dateStyle);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		xls.write(bytes);

		WorkBook book = new ExcelReportImporter().generateWorkBookByStream(new ByteArrayInputStream(bytes.toByteArray()));
		ECReport report = (ECReport) book.getReport(0);
		assertEquals("Alice Smith", report.getCellValue(0, 0));
		assertEquals(3000, ((Number) report.getCellValue(1, 0)).intValue());
		assertEquals(2.5, ((Number) report.getCellValue(2, 0)).doubleValue(), 0);
		assertEquals(Boolean.TRUE, report.getCellValue(3, 0));
		assertEquals("SUM(B1:C1)*B1", ((Formula) report.getCellValue(4, 0)).getContent());
		assertEquals(new Date(86400000L * 365), report.getCellValue(5, 0));
	}

	@Test
	public void mainPrintsTheDesignWidthOfAPrintWidth() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ExcelUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// 72 px are 54 pt, less 4 units
		assertEquals("236---->50", printed.toString("UTF-8").trim());
	}
}
