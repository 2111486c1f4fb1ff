package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * Editing staff.cpt in the page (op=edit, op=fr_edit): a changed salary recomputes its annual
 * formula cell, and the edited result (values and formulas) is saved under resultlets and opens
 * as a page with its values (resultlet=/staff.cpr).
 */
public class EditTest {

	@Test
	public void editsACellRecomputesAndSaves() throws Exception {
		Sample.install();
		Matcher m = Pattern.compile("sessionID = \"(\\d+)\"").matcher(TestServer.get("op=edit&reportlet=staff.cpt"));
		assertTrue(m.find());
		String sid = m.group(1);
		assertTrue(TestServer.get("op=fr_edit&cmd=edit_init&sessionID=" + sid).contains("\"title\":\"sheet1\""));
		String content = TestServer.get("op=fr_edit&cmd=read_e_content&reportIndex=0&sessionID=" + sid);
		assertTrue(content, content.contains(">36000</td>"));
		String recal = WriteTest.post("op=fr_edit&cmd=cal_edit_cell&editReportIndex=0&editcol=2&editrow=1&loadidxs=[0]&sessionID=" + sid, 2, 1, 5000);
		assertTrue(recal, recal.contains("\"col\":3,\"row\":1") && recal.contains("\"cv\":60000"));
		assertEquals("success", TestServer.get("op=fr_edit&cmd=save_e_report&sessionID=" + sid).trim());
		File cpr = new File(TestServer.webInf(), "resultlets/staff.cpr");
		String common = new String(Files.readAllBytes(cpr.toPath()), "UTF-8");
		assertTrue(common, common.contains("<RWorkBook") && common.contains("5000"));
		String shown = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("resultlet=/staff.cpr"));
		assertTrue(shown, shown.contains(">5000</td>") && shown.contains(">60000</td>"));
		assertEquals("success", TestServer.get("op=fr_edit&cmd=save_e_report&savetype=1&sessionID=" + sid).trim());
		String saved = new String(Files.readAllBytes(cpr.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<![CDATA[5000]]>") && saved.contains("<![CDATA[=C3 * 12]]>"));
	}
}
