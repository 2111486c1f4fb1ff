package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * op=fr_utils (table data names and columns, fonts, reportlets), op=resource, op=emb, op=error.
 */
public class UtilsTest {

	@Test
	public void answersTheUtilityRequests() throws Exception {
		Sample.install();
		Sample.users();
		String names = TestServer.get("op=fr_utils&cmd=gs_tabledata_name");
		assertTrue(names, names.contains("{\"text\":\"users\",\"value\":\"users\"}"));
		String columns = TestServer.get("op=fr_utils&cmd=gs_tabledata_column&name=users");
		assertTrue(columns, columns.contains("\"NAME\"") && columns.contains("\"PASSWORD\"") && columns.contains("\"ROLE\""));
		assertEquals("[]", TestServer.get("op=fr_utils&cmd=gs_tabledata_column&name=nosuch"));
		assertTrue(TestServer.get("op=fr_utils&cmd=gs_show_availablefont").contains("\"SansSerif\""));
		String reportlets = TestServer.get("op=fr_utils&cmd=utils_reportlets");
		assertTrue(reportlets, reportlets.contains("{text:'staff.cpt',dir:'staff.cpt'}"));

		assertTrue(TestServer.get("op=resource&resource=/com/fr/web/core/error.html").contains("<title>Error</title>"));
		assertEquals("", TestServer.get("op=resource&resource=../../etc/passwd"));
		assertTrue(TestServer.get("op=emb&resource=i18n.js").contains("servletURL : '/ReportServer'"));
		assertTrue(TestServer.get("op=error").contains("<h1>Error</h1>"));
	}
}
