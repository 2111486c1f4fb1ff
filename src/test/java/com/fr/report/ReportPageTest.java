package com.fr.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		Matcher m = Pattern.compile("sessionID = \"(\\d+)\"").matcher(TestServer.get("reportlet=staff.cpt"));
		assertTrue(m.find());
		ReportPage page = ReportPage.deXmlizable(TestServer.get("op=fr_applet&cmd=printIndexPage&pageIndex=0&sessionID=" + m.group(1)));
		CellElement cell = (CellElement) ((ClippedECPage) page.getPages()[0]).cellIterator().next();
		assertEquals("Dept", cell.getValue());
		assertEquals(12, cell.getStyle().getFRFont().getSize());
	}
}
