package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlButton;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlOption;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextInput;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.file.CacheManager;
import com.fr.base.unit.FU;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.ExcelTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.FloatElement;
import com.fr.report.ResultECReport;
import com.fr.report.TemplateCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.io.TemplateWorkBookIO;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.web.core.service.WriteTest;

/**
 * Showing a report: staff.cpt through the servlet, page by page, then the rules of the engine;
 * in a browser, the report page, the fill-in page and a form.
 */
public class ReportPageTest {
	@BeforeClass
	public static void install() throws Exception {
		Sample.install();
	}

	@Test
	public void pageShowsTheComputedRows() throws Exception {
		String content = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("reportlet=staff.cpt"));
		for (String[] row : Sample.STAFF) {
			assertTrue(content, content.contains(">" + row[1] + "</td>"));
			assertTrue(content, content.contains(">" + Integer.parseInt(row[3]) * 12 + "</td>"));
		}
		assertTrue(content, content.contains(">" + Sample.TOTAL + "</td>"));
		assertTrue(content, content.contains(">" + Sample.TOTAL * 12 + "</td>"));
	}

	/** In a browser, the page's script loads page 1 into the page. */
	@Test
	public void browserShowsThePage() throws Exception {
		try (WebClient browser = new WebClient()) {
			HtmlPage page = browser.getPage(TestServer.url("reportlet=staff.cpt"));
			browser.waitForBackgroundJavaScript(10000);
			String text = page.asNormalizedText();
			for (String[] row : Sample.STAFF) {
				assertTrue(text, text.contains(row[1] + "\t" + row[3] + "\t" + Integer.parseInt(row[3]) * 12));
			}
			assertTrue(text, text.contains(Sample.TOTAL + "\t" + Sample.TOTAL * 12));
		}
	}

	/** In a browser, the fill-in page submits an edited cell into the database; a form's combo box shows its dictionary. */
	@Test
	public void browserFillsInAndShowsAForm() throws Exception {
		Sample.payroll();
		Sample.form();
		try (WebClient browser = new WebClient()) {
			HtmlPage page = browser.getPage(TestServer.url("op=write&reportlet=payroll.cpt"));
			browser.waitForBackgroundJavaScript(10000);
			HtmlTextInput salary = page.querySelector("td[col='2'][row='2'] input");
			salary.setValue("");
			salary.type("2600");
			salary.blur();
			((HtmlButton) page.getFirstByXPath("//button[contains(., 'Submit')]")).click();
			browser.waitForBackgroundJavaScript(10000);
			assertEquals("1 Alice 3000|2 Bob 2600|", WriteTest.rows());

			page = browser.getPage(TestServer.url("op=form&formlet=staff.frm"));
			browser.waitForBackgroundJavaScript(10000);
			HtmlSelect dept = page.querySelector("select");
			assertEquals(",Admin,Dev,Sales", dept.getOptions().stream().map(HtmlOption::getText).collect(Collectors.joining(",")));
			assertEquals("Dev", dept.getSelectedOptions().get(0).getText());
		}
	}

	/** In the edit page (op=edit), a salary typed into its cell shows the annual value computed again. */
	@Test
	public void browserEditsACell() throws Exception {
		try (WebClient browser = new WebClient()) {
			HtmlPage page = browser.getPage(TestServer.url("op=edit&reportlet=staff.cpt"));
			browser.waitForBackgroundJavaScript(10000);
			((HtmlElement) page.querySelector("td[row='1'][col='2']")).click();
			HtmlTextInput input = page.querySelector("td[row='1'][col='2'] input");
			input.setValue("5000");
			input.type('\n');
			browser.waitForBackgroundJavaScript(10000);
			assertEquals("60000", page.querySelector("td[row='1'][col='3']").asNormalizedText());
		}
	}

	/** Expansion down, children following their parent group, formulas on each row, over ranges, in error. */
	@Test
	public void expansionRules() throws Exception {
		WorkSheet sheet = staffSheet();
		// E2: the salaries of the department it stands beside; E3: all the salaries.
		DefaultTemplateCellElement e2 = new DefaultTemplateCellElement(4, 1, new Formula("=C2"));
		CellExpandAttr attr = new CellExpandAttr();
		attr.setLeftParentColumnRow(ColumnRow.valueOf(0, 1));
		e2.setCellExpandAttr(attr);
		sheet.addCellElement(e2);
		sheet.addCellElement(new DefaultTemplateCellElement(4, 2, new Formula("=C2")));
		// F3: a name nothing resolves spoils its own cell only.
		sheet.addCellElement(new DefaultTemplateCellElement(5, 2, new Formula("=nosuch + 1")));
		// G3: a data set function's result expression that names no column gives its own text.
		sheet.addCellElement(new DefaultTemplateCellElement(6, 2, new Formula("=ds1.select(nosuch)")));
		ResultECReport r = execute(sheet);
		assertEquals("Sales", r.getCellValue(0, 1));
		assertEquals(2, r.getCellElement(0, 1).getRowSpan());
		assertEquals("Dev", r.getCellValue(0, 3));
		assertEquals("Carol", r.getCellValue(1, 3));
		assertEquals("Eve", r.getCellValue(1, 5));
		assertEquals("Total", r.getCellValue(0, 6));
		assertEquals(48000, ((Number) r.getCellValue(3, 3)).intValue());
		assertEquals(Sample.TOTAL, ((Number) r.getCellValue(2, 6)).intValue());
		assertEquals(Sample.TOTAL * 12, ((Number) r.getCellValue(3, 6)).intValue());
		assertEquals("4000,3500", String.valueOf(r.getCellValue(4, 3)));
		assertEquals(5, ((FArray) r.getCellValue(4, 6)).length());
		assertEquals(Primitive.ERROR_NAME, r.getCellValue(5, 6));
		assertEquals("nosuch,nosuch,nosuch,nosuch,nosuch", String.valueOf(r.getCellValue(6, 6)));
	}

	/** A department cell expanding across, its names following it down under each department. */
	@Test
	public void expansionAcross() throws Exception {
		WorkSheet sheet = new WorkSheet();
		TemplateCellElement dept = (TemplateCellElement) staffSheet().getTemplateCellElement(0, 1).clone();
		dept.setRow(0);
		dept.getCellExpandAttr().setDirection(Constants.LEFT_TO_RIGHT);
		sheet.addCellElement(dept);
		TemplateCellElement name = (TemplateCellElement) staffSheet().getTemplateCellElement(1, 1).clone();
		name.setColumn(0);
		name.getCellExpandAttr().setUpParentColumnRow(ColumnRow.valueOf(0, 0));
		sheet.addCellElement(name);
		ResultECReport r = execute(sheet);
		assertEquals("Sales", r.getCellValue(0, 0));
		assertEquals("Dev", r.getCellValue(1, 0));
		assertEquals("Admin", r.getCellValue(2, 0));
		assertEquals("Bob", r.getCellValue(0, 2));
		assertEquals("Dave", r.getCellValue(1, 2));
		assertEquals("Eve", r.getCellValue(2, 1));
	}

	/** 125 rows of 19px break into pages of 56 rows: 56, 56 and 13. */
	@Test
	public void rowsBreakIntoPages() throws Exception {
		staffMany();
		String session = TestServer.session("reportlet=staff_many.cpt");
		int[] rows = {56, 56, 13};
		for (int pn = 1; pn <= 3; pn++) {
			String content = TestServer.get("op=page_content&pn=" + pn + "&sessionID=" + session);
			assertTrue(content, content.contains("reportTotalPage=3;"));
			assertEquals(rows[pn - 1], content.split("<td[^>]*>(Alice|Bob|Carol|Dave|Eve)</td>", -1).length - 1);
		}
	}

	/** A two-row total under the 125 rows of staff_many.cpt that may not break keeps to page 3, beside the last 13 rows. */
	@Test
	public void aCellThatMayNotBreakKeepsToItsPage() throws Exception {
		staffMany();
		WorkBook book = (WorkBook) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "staff_many.cpt");
		DefaultTemplateCellElement total = new DefaultTemplateCellElement(0, 1, 1, 2, "Total");
		CellPageAttr keep = new CellPageAttr();
		XMLableReader.createXMLableReader("<CellPageAttr canBreakOnPaginate=\"false\"/>").readXMLObject(keep);
		total.setCellPageAttr(keep);
		((WorkSheet) book.getReport(0)).addCellElement(total);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_keep.cpt");
		String content = TestServer.get("op=page_content&pn=3&sessionID=" + TestServer.session("reportlet=staff_keep.cpt"));
		assertTrue(content, content.contains("reportTotalPage=3;"));
		assertTrue(content, content.contains(">Total</td>"));
	}

	/** staff.cpt saved in the older form, data set and column in one name (dsName="ds1.NAME"), still shows the names. */
	@Test
	public void anOlderColumnNameShowsItsData() throws Exception {
		File reportlets = new File(TestServer.webInf(), "reportlets");
		String cpt = new String(Files.readAllBytes(new File(reportlets, "staff.cpt").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(reportlets, "staff_old.cpt").toPath(),
				cpt.replace("dsName=\"ds1\" columnName=\"NAME\"", "dsName=\"ds1.NAME\"").getBytes(StandardCharsets.UTF_8));
		String content = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("reportlet=staff_old.cpt"));
		for (String[] row : Sample.STAFF) {
			assertTrue(content, content.contains(">" + row[1] + "</td>"));
		}
	}

	/** A book of two one-page sheets, asked first for page 2: the second sheet, once. */
	@Test
	public void theSecondSheetIsTheSecondPage() throws Exception {
		WorkBook book = staffBook();
		WorkSheet second = new WorkSheet();
		second.addCellElement(new DefaultTemplateCellElement(0, 0, "Second"));
		book.addReport(second);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_two.cpt");
		String content = TestServer.get("op=page_content&pn=2&sessionID=" + TestServer.session("reportlet=staff_two.cpt"));
		assertTrue(content, content.contains(">Second</td>"));
		assertFalse(content, content.contains(">Alice</td>"));
	}

	/** A float element under the first 56 rows of staff_many.cpt shows on page 2, 5px below its top. */
	@Test
	public void aFloatElementShowsAtItsPlaceOnItsPage() throws Exception {
		staffMany();
		WorkBook book = (WorkBook) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "staff_many.cpt");
		FloatElement stamp = new FloatElement("Stamp");
		stamp.setTopDistance(FU.valueOfPix(56 * 19 + 5, 96));
		stamp.setWidth(FU.valueOfPix(40, 96));
		stamp.setHeight(FU.valueOfPix(10, 96));
		((WorkSheet) book.getReport(0)).addFloatElement(stamp);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_float.cpt");
		String content = TestServer.get("op=page_content&pn=2&sessionID=" + TestServer.session("reportlet=staff_float.cpt"));
		assertTrue(content, content.contains("position:absolute;left:0px;top:5px;width:40px;height:10px;"));
	}

	/** On a phone (the mobile script bundle, no toolbar), the pane's Next goes through staff_many.cpt to its last page: 13 rows of Eve. */
	@Test
	public void phoneGoesToTheLastPage() throws Exception {
		staffMany();
		try (WebClient browser = new WebClient(new BrowserVersion.BrowserVersionBuilder(BrowserVersion.CHROME)
				.setUserAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) Mobile/15E148").build())) {
			HtmlPage page = browser.getPage(TestServer.url("reportlet=staff_many.cpt"));
			browser.waitForBackgroundJavaScript(10000);
			for (int i = 0; i < 2; i++) {
				((HtmlButton) page.getFirstByXPath("//button[contains(., 'Next')]")).click();
				browser.waitForBackgroundJavaScript(10000);
			}
			String text = page.getElementById("content-container").asNormalizedText();
			assertEquals(text, 13, text.split("Eve", -1).length - 1);
			assertFalse(text, text.contains("Dave"));
		}
	}

	/** A filter on the name column drops Admin; a highlight on salary >= 3500 colours its whole row. */
	@Test
	public void conditionsAndHighlights() throws Exception {
		Sample.highlight();
		String content = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("reportlet=staff_high.cpt"));
		String orange = "<td[^>]*background-color:#FFC800;[^>]*>";
		assertEquals(content, 4, content.split(orange, -1).length - 1);
		for (String[] row : Sample.STAFF) {
			assertEquals(content, !"Admin".equals(row[2]), content.contains(">" + row[1] + "</td>"));
			assertEquals(content, Integer.parseInt(row[3]) >= 3500,
					content.matches("(?s).*" + orange + row[1] + "</td>" + orange + row[3] + "</td>.*"));
		}
	}

	/** Past the edition gate of shared data sets: reading one the first time leaves the other files of the cache folder. */
	@Test
	public void sharedDataKeepsTheCacheFolder() throws Exception {
		File other = new File(CacheManager.getInstance().getCacheDirectory(), "excel-temp");
		other.mkdirs();
		AbstractDBDataModel model = CacheManager.getInstance().get(new NameDatabaseConnection("sample"), "SELECT NAME FROM STAFF ORDER BY ID", -1);
		assertEquals(Sample.STAFF.length, model.getRowCount());
		assertTrue(other.isDirectory());
	}

	/** An Excel file as table data: a row whose middle cell is empty keeps its last value in the last column. */
	@Test
	public void excelRowWithAnEmptyCell() throws Exception {
		HSSFWorkbook xls = new HSSFWorkbook();
		HSSFSheet rows = xls.createSheet("staff");
		HSSFRow head = rows.createRow(0);
		head.createCell(0).setCellValue("NAME");
		head.createCell(1).setCellValue("PHONE");
		head.createCell(2).setCellValue("REGION");
		HSSFRow ann = rows.createRow(1);
		ann.createCell(0).setCellValue("Ann");
		ann.createCell(2).setCellValue("North");
		try (FileOutputStream out = new FileOutputStream(new File(TestServer.webInf(), "staff.xls"))) {
			xls.write(out);
		}
		ExcelTableData data = new ExcelTableData();
		data.setFilePath("staff.xls");
		data.setNeedColumnName(true);
		WorkBook book = new WorkBook();
		book.putTableData("ds1", data);
		WorkSheet sheet = new WorkSheet();
		DSColumn region = new DSColumn();
		region.setDSName("ds1");
		region.setColumnName("REGION");
		sheet.addCellElement(new DefaultTemplateCellElement(0, 0, region));
		book.addReport(sheet);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_xls.cpt");
		String content = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("reportlet=staff_xls.cpt"));
		assertTrue(content, content.contains(">North</td>"));
	}

	/** staff_many.cpt: the names of STAFF x STAFF x STAFF, 125 rows in a column. */
	private static void staffMany() throws Exception {
		WorkBook book = staffBook();
		book.putTableData("ds1", new DBTableData(new NameDatabaseConnection("sample"),
				"SELECT A.NAME FROM STAFF A, STAFF B, STAFF C ORDER BY A.ID, B.ID, C.ID"));
		WorkSheet sheet = new WorkSheet();
		TemplateCellElement name = (TemplateCellElement) staffSheet().getTemplateCellElement(1, 1).clone();
		name.setColumn(0);
		name.setRow(0);
		sheet.addCellElement(name);
		book.setReport(0, sheet);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_many.cpt");
	}

	private static WorkBook staffBook() throws Exception {
		return (WorkBook) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "staff.cpt");
	}

	private static WorkSheet staffSheet() throws Exception {
		return (WorkSheet) staffBook().getTemplateReport(0);
	}

	private static ResultECReport execute(WorkSheet sheet) throws Exception {
		WorkBook book = staffBook();
		book.setReport(0, sheet);
		return book.execute(new HashMap()).getResultElementCaseReport(0);
	}
}
