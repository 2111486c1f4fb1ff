package com.fr.report;

import static org.junit.Assert.assertEquals;


import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * A page the server sends to the applet print (ReportPage.xmlizable) reads back (deXmlizable) with its cells and styles.
 */
public class ReportPageTest {

	@Test
	public void pageReadsBackWithItsFontSizes() throws Exception {
		Sample.install();
		ReportPage page = ReportPage.deXmlizable(TestServer.get("op=fr_applet&cmd=printIndexPage&pageIndex=0&sessionID="
				+ TestServer.session("reportlet=staff.cpt")));
		CellElement cell = (CellElement) ((ClippedECPage) page.getPages()[0]).cellIterator().next();
		assertEquals("Dept", cell.getValue());
		assertEquals(12, cell.getStyle().getFRFont().getSize());
	}
}
