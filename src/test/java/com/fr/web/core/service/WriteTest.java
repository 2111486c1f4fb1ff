package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import com.fr.base.CodeUtils;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.write.DBManipulation;
import com.fr.base.write.NameSubmitJob;
import com.fr.base.write.config.ColumnConfig;
import com.fr.base.write.config.IntelliDMLConfig;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ClassSubmitJob;
import com.fr.data.SubmitJob;
import com.fr.data.core.db.dml.Table;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.script.Calculator;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlButton;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTextInput;
import org.junit.Before;
import org.junit.Test;

/**
 * Filling in payroll.cpt (Sample) with op=write / op=fr_write and submitting it into table PAYROLL.
 */
public class WriteTest {

	@Before
	public void freshPayroll() throws Exception {
		Sample.install();
		Sample.payroll();
	}

	@Test
	public void fillsInAndSubmitsRowsToTheDatabase() throws Exception {
		String sid = open();
		String content = TestServer.get("op=fr_write&cmd=read_w_content&reportIndex=0&sessionID=" + sid);
		assertTrue(content, content.contains(">Alice</td>") && content.contains("editor="));
		assertEquals("success", write(sid, "submit_w_report", 1, 2, "Bobby", 2, 2, 2600).trim());
		assertEquals("1 Alice 3000|2 Bobby 2600|", rows());
	}

	/** An edit sent first to be recalculated (cal_write_cell) is submitted too. */
	@Test
	public void recalculatedEditIsSubmitted() throws Exception {
		String sid = open();
		assertEquals("{\"success\":true,\"array\":[{\"idx\":0,\"col\":3,\"row\":2,\"cv\":31200}]}", post("op=fr_write&cmd=cal_write_cell&editReportIndex=0&editcol=2&editrow=2&loadidxs=%5B0%5D&sessionID=" + sid, 2, 2, 2600));
		assertEquals("success", write(sid, "submit_w_report").trim());
		assertEquals("1 Alice 3000|2 Bob 2600|", rows());
	}

	/** A formula cell of a later row overwritten with a value no longer follows its row: an edit there recalculates nothing. */
	@Test
	public void overwrittenFormulaOfALaterRowIsNoLongerRecalculated() throws Exception {
		String sid = open();
		String query = "op=fr_write&cmd=cal_write_cell&editReportIndex=0&editrow=2&loadidxs=%5B0%5D&sessionID=" + sid;
		assertEquals("{\"success\":true,\"array\":[]}", post(query + "&editcol=3", 3, 2, 500));
		assertEquals("{\"success\":true,\"array\":[]}", post(query + "&editcol=2", 2, 2, 2600));
	}

	@Test
	public void verifierRefusesTheFailingRowOnly() throws Exception {
		String sid = open();
		assertEquals("", write(sid, "write_verify"));
		String refused = write(sid, "write_verify", 2, 2, -1);
		assertTrue(refused, refused.contains("Salary must not be negative") && refused.contains("[\"C3\"]"));
		assertTrue(refused, !refused.contains("C2"));
		assertEquals("", write(sid, "write_verify", 2, 2, 0));
	}

	/** A template whose verifier is stored in the old ValueVerifier form still refuses the failing row. */
	@Test
	public void oldFormVerifierStillRefuses() throws Exception {
		File cpt = new File(TestServer.webInf(), "reportlets/payroll.cpt");
		String xml = new String(Files.readAllBytes(cpt.toPath()), "UTF-8");
		String old = xml.replaceAll("(?s)<VV>.*?</VV>", "<ValueVerifier type=\"1\"><![CDATA[C2 >= 0,,.,,Salary must not be negative]]></ValueVerifier>");
		assertTrue(old, !old.equals(xml));
		Files.write(cpt.toPath(), old.getBytes("UTF-8"));
		String refused = write(open(), "write_verify", 2, 2, -1);
		assertTrue(refused, refused.contains("Salary must not be negative"));
	}

	@Test
	public void appendedRowIsInsertedAndDeletedRowIsDeleted() throws Exception {
		String sid = open();
		String appended = TestServer.get("op=fr_write&cmd=append_w_data&reportIndex=0&ccolumn=0&crow=2&beforePoint=true&count=1&sessionID=" + sid);
		assertTrue(appended, appended.contains("\"row\":3"));
		TestServer.get("op=fr_write&cmd=delete_w_data&reportIndex=0&ccolumn=1&crow=1&sessionID=" + sid);
		assertEquals("success", write(sid, "submit_w_report", 0, 3, 3, 1, 3, "Carol", 2, 3, 4000).trim());
		assertEquals("2 Bob 2500|3 Carol 4000|", rows());
	}

	/** A record deleted by a submit takes no part in an import after it; the imported records compute their formulas. */
	@Test
	public void importsAnExcelFileIntoTheRows() throws Exception {
		byte[] xls = Sample.xls(new Object[][] {{"ID", "NAME", "SALARY"}, {2, "Bob", 2700}, {3, "Carol", 4000}});
		String sid = open();
		TestServer.get("op=fr_write&cmd=delete_w_data&reportIndex=0&ccolumn=1&crow=1&sessionID=" + sid);
		assertEquals("success", TestServer.get("op=fr_write&cmd=submit_w_report&sessionID=" + sid).trim());
		assertEquals("success", TestServer.post("op=fr_write&cmd=imp_w_excel_data&sessionID=" + sid,
				TestServer.MULTIPART, TestServer.multipart("file", "pay.xls", "application/vnd.ms-excel", xls)).trim());
		String content = TestServer.get("op=fr_write&cmd=read_w_content&reportIndex=0&sessionID=" + sid);
		assertTrue(content, content.contains(">32400</td>") && content.contains(">48000</td>"));
		assertEquals("success", TestServer.get("op=fr_write&cmd=submit_w_report&sessionID=" + sid).trim());
		assertEquals("2 Bob 2700|3 Carol 4000|", rows());
	}

	/** In a browser, the toolbar adds a record after the selected one, deletes one (hidden at once) and imports an Excel file. */
	@Test
	public void browserToolbarAddsDeletesAndImportsRecords() throws Exception {
		try (WebClient browser = new WebClient()) {
			HtmlPage page = browser.getPage(TestServer.url("op=write&reportlet=payroll.cpt"));
			browser.waitForBackgroundJavaScript(10000);
			((HtmlElement) page.querySelector("td[col='1'][row='2']")).click();
			click(browser, page, "AddRecord");
			Object[] carol = {"3", "Carol", "4000"};
			for (int c = 0; c < 3; c++) {
				HtmlTextInput input = page.querySelector("td[col='" + c + "'][row='3'] input");
				input.type(carol[c].toString());
				input.blur();
			}
			browser.waitForBackgroundJavaScript(10000);
			assertEquals("48000", ((HtmlElement) page.querySelector("td[col='3'][row='3']")).asNormalizedText());
			((HtmlElement) page.querySelector("td[col='1'][row='1']")).click();
			click(browser, page, "Delete");
			assertTrue(((HtmlElement) page.querySelector("#r-1-0")).getAttribute("style").contains("display:none"));
			click(browser, page, "Submit");
			assertEquals("2 Bob 2500|3 Carol 4000|", rows());

			page = browser.getPage(TestServer.url("op=write&reportlet=payroll.cpt"));
			browser.waitForBackgroundJavaScript(10000);
			File xls = File.createTempFile("pay", ".xls");
			Files.write(xls.toPath(), Sample.xls(new Object[][] {{"ID", "NAME", "SALARY"}, {2, "Bob", 2700}, {3, "Carol", 4000}}));
			click(browser, page, "Import");
			HtmlFileInput file = page.querySelector("input[type=file]");
			file.setContentType("application/vnd.ms-excel");
			file.setFiles(xls);
			browser.waitForBackgroundJavaScript(10000);
			click(browser, page, "Submit");
			assertEquals("2 Bob 2700|3 Carol 4000|", rows());
		}
	}

	private static void click(WebClient browser, HtmlPage page, String text) throws Exception {
		((HtmlButton) page.getFirstByXPath("//button[contains(., '" + text + "')]")).click();
		browser.waitForBackgroundJavaScript(10000);
	}

	@Test
	public void dbcommitWritesTheRequestParameters() throws Exception {
		IntelliDMLConfig dml = new IntelliDMLConfig();
		dml.setTable(new Table("PAYROLL"));
		dml.addColumnConfig(new ColumnConfig("ID", new Parameter("id"), true));
		dml.addColumnConfig(new ColumnConfig("NAME", new Parameter("name"), false));
		dml.addColumnConfig(new ColumnConfig("SALARY", new Parameter("salary"), false));
		// an id below the others: the row read back by the session's identity (the feedback) is the one inserted
		String res = dbcommit(dml, "id=0&name=Zed&salary=100");
		assertTrue(res, res.contains("Zed") && !res.contains("Bob"));
		assertEquals("0 Zed 100|1 Alice 3000|2 Bob 2500|", rows());
	}

	/** An array value inserts a row for each element, and the feedback holds each row's own values. */
	@Test
	public void dbcommitFeedsBackEveryInsertedRow() throws Exception {
		IntelliDMLConfig dml = new IntelliDMLConfig();
		dml.setTable(new Table("PAYROLL"));
		dml.addColumnConfig(new ColumnConfig("NAME", new Formula("=[\"Yan\", \"Zed\"]"), false));
		dml.addColumnConfig(new ColumnConfig("SALARY", new Parameter("salary"), false));
		String res = dbcommit(dml, "salary=100");
		assertTrue(res, res.contains("Yan") && res.contains("Zed"));
	}

	/** A class submit job of the dbcommit gets its formula property evaluated with the request's parameters. */
	@Test
	public void classSubmitJobEvaluatesItsFormulaWithTheRequest() throws Exception {
		IntelliDMLConfig dml = new IntelliDMLConfig();
		dml.setTable(new Table("PAYROLL"));
		dml.addColumnConfig(new ColumnConfig("ID", new Parameter("id"), true));
		dml.addColumnConfig(new ColumnConfig("NAME", new Parameter("name"), false));
		ClassSubmitJob job = new ClassSubmitJob(NameRecorder.class.getName());
		job.getPropertyMap().put("name", new Formula("=$name"));
		dml.addSubmitJob(new NameSubmitJob("record", job));
		dbcommit(dml, "id=0&name=Zed");
		assertEquals("Zed", NameRecorder.recorded);
	}

	/** The submit job class of classSubmitJobEvaluatesItsFormulaWithTheRequest: keeps the name it was given. */
	public static class NameRecorder implements SubmitJob {
		static String recorded;
		private String name;

		public void doJob(Calculator cal) {
			recorded = name;
		}

		public void readXML(XMLableReader reader) {
		}

		public void writeXML(XMLPrintWriter writer) {
		}

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/** Runs op=dbcommit on the connection "sample" with dml and the request parameters params. */
	private static String dbcommit(IntelliDMLConfig dml, String params) throws Exception {
		DBManipulation manipulation = new DBManipulation();
		manipulation.setDBName("sample");
		manipulation.setDmlConfig(dml);
		String xml = URLEncoder.encode(CodeUtils.cjkEncode(BaseXMLUtils.writeXMLableAsString(manipulation)), "UTF-8");
		String callback = URLEncoder.encode(BaseXMLUtils.writeXMLableAsString(new JavaScriptImpl("")), "UTF-8");
		return TestServer.get("op=dbcommit&" + params + "&callback=" + callback + "&xmlconf=" + xml);
	}

	/** Edits cells (column, row, value triples) of sheet 0 as the page sends them (reportXML, cjk-encoded) and runs cmd. */
	static String write(String sid, String cmd, Object... cells) throws Exception {
		return post("op=fr_write&cmd=" + cmd + "&sessionID=" + sid, cells);
	}

	static String post(String query, Object... cells) throws Exception {
		WorkSheet sheet = new WorkSheet();
		for (int i = 0; i < cells.length; i += 3) {
			sheet.addCellElement(new DefaultTemplateCellElement((Integer) cells[i], (Integer) cells[i + 1], cells[i + 2]));
		}
		WorkBook book = new WorkBook();
		book.addReport("0", sheet);
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		book.export(xml);
		String body = "reportXML=" + URLEncoder.encode(CodeUtils.cjkEncode(xml.toString("UTF-8")), "UTF-8");
		return TestServer.post(query, "application/x-www-form-urlencoded", body.getBytes("UTF-8"));
	}

	static String open() throws Exception {
		return TestServer.session("op=write&reportlet=payroll.cpt");
	}

	public static String rows() throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:sample", "sa", "");
				ResultSet rs = con.createStatement().executeQuery("SELECT * FROM PAYROLL ORDER BY ID")) {
			while (rs.next()) {
				sb.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append('|');
			}
		}
		return sb.toString();
	}
}
