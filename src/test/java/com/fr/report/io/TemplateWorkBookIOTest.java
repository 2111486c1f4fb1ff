package com.fr.report.io;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.HashMap;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.unit.INCH;
import com.fr.base.unit.PT;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.FloatElement;
import com.fr.report.PaperSetting;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.parameter.processor.SQLQueryCondition;
import com.fr.report.parameter.processor.SQLQueryUnitProcessor;
import com.fr.web.Sample;

import org.junit.Test;

/**
 * A .cpt written by TemplateWorkBookIO reads back into an equal workbook: written again, it gives the same file.
 */
public class TemplateWorkBookIOTest {

	@Test
	public void writtenTemplatesReadBackEqual() throws Exception {
		Sample.install();
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		Style style = Style.getInstance(FRFont.getInstance("Arial", Font.BOLD, 14, Color.BLUE, 0, false, false, false, false))
				.deriveBackground(ColorBackground.getInstance(Color.YELLOW)).deriveBorder(1, Color.RED, 1, Color.RED, 1, Color.RED, 1, Color.RED)
				.deriveFormat(new DecimalFormat("#,##0.00")).derivePadding(4, 6);
		DefaultTemplateCellElement merged = new DefaultTemplateCellElement(0, 0, 2, 1, "Title");
		merged.setStyle(style);
		sheet.addCellElement(merged);
		sheet.addCellElement(new DefaultTemplateCellElement(0, 1, new Formula("=SUM(1, 2) * 3")));
		sheet.setColumnWidth(1, new INCH(2));
		sheet.setRowHeight(1, new PT(30));
		sheet.addFloatElement(new FloatElement("Floating"));
		PaperSetting paper = new PaperSetting();
		paper.setOrientation(PaperSetting.LANDSCAPE);
		ReportSettings settings = new ReportSettings();
		settings.setPaperSetting(paper);
		sheet.setReportSettings(settings);
		ReportHF header = new ReportHF();
		header.addCenterText("Header", FRFont.getInstance());
		sheet.setHeader(0, header);
		book.addReport("rich", sheet);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "rich.cpt");
		WorkSheet back = (WorkSheet) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "rich.cpt").getTemplateReport(0);
		assertEquals(2, back.getTemplateCellElement(0, 0).getColumnSpan());
		assertEquals(style, back.getTemplateCellElement(0, 0).getStyle());
		assertEquals("=SUM(1, 2) * 3", ((Formula) back.getCellValue(0, 1)).getContent());
		assertEquals(new INCH(2).toFU(), back.getColumnWidth(1).toFU());
		assertEquals(new PT(30).toFU(), back.getRowHeight(1).toFU());
		assertEquals(PaperSetting.LANDSCAPE, back.getReportSettings().getPaperSetting().getOrientation());

		for (String path : new String[] {"rich.cpt", "staff.cpt", "staff_dept.cpt", "payroll.cpt"}) {
			String written = new String(Files.readAllBytes(new File(FRContext.getCurrentEnv().getPath(), "reportlets/" + path).toPath()), "UTF-8");
			TemplateWorkBook read = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), path);
			ByteArrayOutputStream again = new ByteArrayOutputStream();
			((WorkBook) read).export(again);
			assertEquals(path, trimmed(written), trimmed(again.toString("UTF-8")));
		}
	}

	/** A copied sheet has its own paper: turning the copy's paper leaves the original's as it was. */
	@Test
	public void aCopiedSheetKeepsItsOwnPaper() throws Exception {
		WorkSheet sheet = new WorkSheet();
		sheet.setReportSettings(new ReportSettings());
		WorkSheet copy = (WorkSheet) sheet.clone();
		copy.getReportSettings().getPaperSetting().setOrientation(PaperSetting.LANDSCAPE);
		assertEquals(PaperSetting.PORTRAIT, sheet.getReportSettings().getPaperSetting().getOrientation());
	}

	/** A query processor written and read back keeps its query type, not only its conditions. */
	@Test
	public void aQueryProcessorReadsBackItsQueryType() throws Exception {
		SQLQueryUnitProcessor processor = new SQLQueryUnitProcessor();
		processor.setQueryType(SQLQueryUnitProcessor.HAVING);
		processor.getConditionList().add(new SQLQueryCondition(null, "COUNT(*)", ">", "1"));
		SQLQueryUnitProcessor back = (SQLQueryUnitProcessor) BaseXMLUtils.readStringAsXMLable(BaseXMLUtils.writeXMLableAsString(processor), new SQLQueryUnitProcessor());
		assertEquals(" HAVING COUNT(*) > '1'", back.process(new HashMap()));
	}

	/** Row heights and column widths equal to the default after the last other one are left out. */
	private static String trimmed(String xml) {
		return xml.replaceAll("defaultValue=\"(\\d+)\"><!\\[CDATA\\[(.*?)(,\\1)*\\]\\]>", "defaultValue=\"$1\"><![CDATA[$2]]>");
	}
}
