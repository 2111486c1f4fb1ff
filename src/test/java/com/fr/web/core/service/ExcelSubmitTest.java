package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import com.fr.base.core.json.JSONObject;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * Job 11: op=excel_submit refused at its edition gate; past it, an Excel task on payroll.cpt
 * (Sample): an .xls uploaded, verified and submitted into table PAYROLL, one with a negative salary
 * refused by the template's verifier.
 */
public class ExcelSubmitTest {

	@Test
	public void submitsAnUploadedExcelIntoTheDatabase() throws Exception {
		Sample.install();
		Sample.payroll();
		assertTrue(TestServer.get("op=excel_submit").contains("MULTI_EXCEL_IMPORT is not supported"));
		Field field = ExcelSubmitService.class.getDeclaredField("actions");
		field.setAccessible(true);
		final ActionNoSessionCMD[] actions = (ActionNoSessionCMD[]) field.get(null);
		BehindTheGate gate = new BehindTheGate((req, res) -> WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions));
		try {
			assertTrue(gate.get("cmd=init_es_html").contains("cmd=es_upload"));
			long task = new JSONObject(gate.get("cmd=es_add&task_name=pay" + System.nanoTime() + "&report_path=payroll.cpt")).getLong("id");

			String process = upload(gate, task, 4000);
			assertEquals("{\"sheet1\":{\"success\":true}}", gate.get("cmd=es_varify&processid=" + process));
			assertEquals("{\"success\":true}", gate.get("cmd=es_submit&processid=" + process));
			try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:sample", "sa", "");
					ResultSet rs = con.createStatement().executeQuery("SELECT NAME, SALARY FROM PAYROLL ORDER BY ID")) {
				StringBuilder rows = new StringBuilder();
				while (rs.next()) {
					rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(';');
				}
				assertEquals("Alice 3000;Bob 2500;Carol 4000;Dave 3500;", rows.toString());
			}

			process = upload(gate, task, -5);
			JSONObject verified = new JSONObject(gate.get("cmd=es_varify&processid=" + process));
			assertTrue(verified.toString(), verified.getJSONObject("sheet1").getJSONArray("warning").getString(0).equals("Salary must not be negative")
					&& verified.getBoolean("exportfile"));
			assertEquals("{\"error\":\"Process state is finished, can not do submit!\"}", gate.get("cmd=es_submit&processid=" + process));
			byte[] marked = gate.send("cmd=es_download&processid=" + process, null, null);
			assertEquals((byte) 0xD0, marked[0]);
			assertEquals("{\"error\":\"No Task found!\"}", new String(gate.send("cmd=es_upload&id=99", BehindTheGate.MULTIPART,
					BehindTheGate.multipart("file", "pay.xls", "application/vnd.ms-excel", xls(1))), "UTF-8"));
		} finally {
			gate.stop();
		}
	}

	/** Uploads rows 3 Carol (salary) and 4 Dave 3500 under the header ID, NAME, SALARY; answers the process id. */
	private static String upload(BehindTheGate gate, long task, int salary) throws Exception {
		byte[] answer = gate.send("cmd=es_upload&id=" + task, BehindTheGate.MULTIPART,
				BehindTheGate.multipart("file", "pay.xls", "application/vnd.ms-excel", xls(salary)));
		return new JSONObject(new String(answer, "UTF-8")).getString(ExcelSubmitService.PROCESS_ID);
	}

	private static byte[] xls(int salary) throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("payroll");
		Object[][] rows = {{"ID", "NAME", "SALARY"}, {3, "Carol", salary}, {4, "Dave", 3500}};
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < 3; c++) {
				if (rows[r][c] instanceof Integer) {
					row.createCell(c).setCellValue((Integer) rows[r][c]);
				} else {
					row.createCell(c).setCellValue((String) rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return out.toByteArray();
	}
}
