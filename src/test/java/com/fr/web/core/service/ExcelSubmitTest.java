package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.fr.base.core.json.JSONObject;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlFileInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTextInput;
import org.junit.Test;

/**
 * op=excel_submit refused at its edition gate; past it, an Excel task on payroll.cpt
 * (Sample): an .xls uploaded, verified and submitted into table PAYROLL (on the page, in a browser),
 * one with a negative salary refused by the template's verifier.
 */
public class ExcelSubmitTest {

	@Test
	public void submitsAnUploadedExcelIntoTheDatabase() throws Exception {
		Sample.install();
		Sample.payroll();
		assertTrue(TestServer.get("op=excel_submit").contains("MULTI_EXCEL_IMPORT is not supported"));
		try (BehindTheGate gate = BehindTheGate.actionsOf(ExcelSubmitService.class)) {
			// In a browser the page adds a task, uploads the file to it, verifies it and submits it.
			long task;
			try (WebClient browser = new WebClient()) {
				HtmlPage page = browser.getPage(gate.url("cmd=init_es_html"));
				browser.waitForBackgroundJavaScript(10000);
				String name = "工资" + System.nanoTime();
				page.<HtmlTextInput>querySelector("input[name=task_name]").type(name);
				page.<HtmlSelect>querySelector("select[name=report_path]").setSelectedAttribute("payroll.cpt", true);
				page.<HtmlElement>querySelector("#add input[type=submit]").click();
				browser.waitForBackgroundJavaScript(10000);
				HtmlRadioButtonInput radio = page.getFirstByXPath("//tr[td='" + name + "']//input");
				radio.click();
				task = Long.parseLong(radio.getValueAttribute());
				File file = File.createTempFile("pay", ".xls");
				Files.write(file.toPath(), xls(4000));
				((HtmlFileInput) page.querySelector("input[type=file]")).setValue(file.getPath());
				page.<HtmlElement>querySelector("#upload input[type=submit]").click();
				browser.waitForBackgroundJavaScript(10000);
				page.getHtmlElementById("submit").click();
				browser.waitForBackgroundJavaScript(10000);
				assertEquals("Submitted.", page.getHtmlElementById("state").asNormalizedText());
			}
			assertEquals("1 Alice 3000|2 Bob 2500|3 Carol 4000|4 Dave 3500|", WriteTest.rows());

			String process = upload(gate, task, -5);
			JSONObject verified = new JSONObject(gate.get("cmd=es_varify&processid=" + process));
			assertTrue(verified.toString(), verified.getJSONObject("sheet1").getJSONArray("warning").getString(0).equals("Salary must not be negative")
					&& verified.getBoolean("exportfile"));
			assertEquals("{\"error\":\"Process state is finished, can not do submit!\"}", gate.get("cmd=es_submit&processid=" + process));
			byte[] marked = gate.send("cmd=es_download&processid=" + process, null, null);
			assertEquals((byte) 0xD0, marked[0]);
			assertEquals("{\"error\":\"No Task found!\"}", new String(gate.send("cmd=es_upload&id=99", TestServer.MULTIPART,
					TestServer.multipart("file", "pay.xls", "application/vnd.ms-excel", xls(1))), "UTF-8"));
		}
	}

	/** Uploads rows 3 Carol (salary) and 4 Dave 3500 under the header ID, NAME, SALARY; answers the process id. */
	private static String upload(BehindTheGate gate, long task, int salary) throws Exception {
		byte[] answer = gate.send("cmd=es_upload&id=" + task, TestServer.MULTIPART,
				TestServer.multipart("file", "pay.xls", "application/vnd.ms-excel", xls(salary)));
		return new JSONObject(new String(answer, "UTF-8")).getString(ExcelSubmitService.PROCESS_ID);
	}

	private static byte[] xls(int salary) throws Exception {
		return Sample.xls(new Object[][] {{"ID", "NAME", "SALARY"}, {3, "Carol", salary}, {4, "Dave", 3500}});
	}
}
