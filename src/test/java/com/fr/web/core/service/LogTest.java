package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fr.log.DBRecordManager;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * op=fr_log sets what is recorded; showing, exporting (Excel) and PDF-printing a report and a failing
 * request write records into the log database, which op=fr_log shows.
 */
public class LogTest {

	@Test
	public void recordsExecutionsExportsPrintsAndErrors() throws Exception {
		Sample.install();
		assertEquals("success", TestServer.get("op=fr_log&cmd=fg_config&exe=true&exp=true&prt=true&err=true"));
		assertEquals("{\"exe\":true,\"exp\":true,\"prt\":true,\"err\":true,\"rdok\":true}", TestServer.get("op=fr_log&cmd=fg_get_config"));
		int[] before = counts();
		Matcher m = Pattern.compile("sessionID = \"(\\d+)\"").matcher(TestServer.get("reportlet=staff.cpt"));
		assertTrue(m.find());
		TestServer.get("op=page_content&pn=1&sessionID=" + m.group(1));
		TestServer.getBytes("op=export&format=excel&sessionID=" + m.group(1));
		TestServer.getBytes("op=export&format=pdf&isPDFPrint=true&sessionID=" + m.group(1));
		TestServer.get("reportlet=no_such.cpt");
		int[] after = counts();
		for (int i = 0; i < after.length; i++) {
			assertTrue("table " + i + ": " + before[i] + " -> " + after[i], after[i] > before[i]);
		}
		// fr_log shows the records, the newest first.
		assertTrue(show("fg_exe").contains(">staff.cpt</td>"));
		assertTrue(show("fg_exp").contains(">staff.cpt</td>"));
		assertTrue(show("fg_prt").contains(">staff.cpt</td>"));
		assertTrue(show("fg_err").contains("no_such.cpt"));
		// The parameter and error-info views, and fr_server's views of the records between two days.
		assertTrue(show("fg_param_exe").contains(">staff.cpt</td>") && show("fg_param_exp").contains(">staff.cpt</td>"));
		assertTrue(show("fg_param_prt").contains(">staff.cpt</td>") && show("fg_errinfo").contains("no_such.cpt"));
		String today = "&START_TIME=" + LocalDate.now() + "&END_TIME=" + LocalDate.now();
		assertTrue(page("op=fr_server&cmd=sc_report_op_detail" + today).contains(">staff.cpt</td>"));
		assertTrue(!page("op=fr_server&cmd=sc_report_op_detail&START_TIME=2000-01-01&END_TIME=2000-01-02").contains("staff.cpt"));
		assertTrue(page("op=fr_server&cmd=sc_report_op_stateistics" + today).contains(">staff.cpt</td>"));
		assertTrue(page("op=fr_server&cmd=sc_report_op_timemap").contains(">staff.cpt</td>"));
		assertTrue(page("op=fr_server&cmd=sc_errorlog_detail" + today).contains("no_such.cpt"));
	}

	/** The first page of the log view cmd. */
	private static String show(String cmd) throws Exception {
		return page("op=fr_log&cmd=" + cmd);
	}

	/** The first page of the report that the request shows. */
	private static String page(String query) throws Exception {
		Matcher m = Pattern.compile("sessionID = \"(\\d+)\"").matcher(TestServer.get(query));
		assertTrue(m.find());
		return TestServer.get("op=page_content&pn=1&sessionID=" + m.group(1));
	}

	/** The records of staff.cpt in fr_exerecord, fr_exprecord and fr_ptrecord, and all of fr_errrecord. */
	private static int[] counts() throws Exception {
		String[] sql = {"SELECT COUNT(*) FROM fr_exerecord WHERE tname LIKE '%staff.cpt'",
				"SELECT COUNT(*) FROM fr_exprecord WHERE tname LIKE '%staff.cpt'",
				"SELECT COUNT(*) FROM fr_ptrecord WHERE tname LIKE '%staff.cpt'", "SELECT COUNT(*) FROM fr_errrecord"};
		int[] counts = new int[sql.length];
		try (Connection con = DBRecordManager.getDB().createConnection()) {
			for (int i = 0; i < sql.length; i++) {
				try (ResultSet rs = con.createStatement().executeQuery(sql[i])) {
					rs.next();
					counts[i] = rs.getInt(1);
				} catch (java.sql.SQLException e) {
					counts[i] = 0; // the tables are made on the first record
				}
			}
		}
		return counts;
	}
}
