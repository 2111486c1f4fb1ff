package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * Job 5, the analysis view: op=fr_view is refused at its edition gate; past it, the view actions
 * show the analysis result of staff.cpt that op=view made and sort the names by salary inside
 * each department, ascending then descending.
 */
public class ViewTest {

	@Test
	public void refusedAtTheGateAndSortsPastIt() throws Exception {
		Sample.install();
		Matcher m = Pattern.compile("sessionID = \"(\\d+)\"").matcher(TestServer.get("op=view&reportlet=staff.cpt"));
		assertTrue(m.find());
		String sid = m.group(1);
		String refused = TestServer.get("op=fr_view&cmd=view_content&reportIndex=0&sessionID=" + sid);
		assertTrue(refused, refused.contains("RegistEditionException"));
		assertEquals("Alice Bob Carol Dave Eve ", names(sid));
		assertEquals("success", PastTheGate.call(new ViewSortAction(), sid, "reportIndex", "0", "col", "2", "row", "1", "st", "0", "dir", "0"));
		assertEquals("Bob Alice Dave Carol Eve ", names(sid));
		PastTheGate.call(new ViewSortAction(), sid, "reportIndex", "0", "col", "2", "row", "1", "st", "1", "dir", "0");
		assertEquals("Alice Bob Carol Dave Eve ", names(sid));
	}

	/** The names column (cells expanded from B2) of the view content, top to bottom. */
	private static String names(String sid) throws Exception {
		Matcher m = Pattern.compile("cef=\"B2\">(\\w+)<").matcher(PastTheGate.call(new ViewContentAction(), sid, "reportIndex", "0"));
		StringBuilder names = new StringBuilder();
		while (m.find()) {
			names.append(m.group(1)).append(' ');
		}
		return names.toString();
	}
}
