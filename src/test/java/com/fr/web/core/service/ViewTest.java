package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * The analysis view: op=fr_view is refused at its edition gate; past it, the view actions
 * show the analysis result of staff.cpt that op=view made and sort the names by salary inside
 * each department, ascending then descending.
 */
public class ViewTest {

	@Test
	public void refusedAtTheGateAndSortsPastIt() throws Exception {
		Sample.install();
		String sid = TestServer.session("op=view&reportlet=staff.cpt");
		String refused = TestServer.get("op=fr_view&cmd=view_content&reportIndex=0&sessionID=" + sid);
		assertTrue(refused, refused.contains("RegistEditionException"));
		try (BehindTheGate gate = BehindTheGate.actionsOf(ViewService.class)) {
			assertEquals("Alice Bob Carol Dave Eve ", names(gate, sid));
			assertEquals("success", gate.get("cmd=view_sort&reportIndex=0&col=2&row=1&st=0&dir=0&sessionID=" + sid));
			assertEquals("Bob Alice Dave Carol Eve ", names(gate, sid));
			gate.get("cmd=view_sort&reportIndex=0&col=2&row=1&st=1&dir=0&sessionID=" + sid);
			assertEquals("Alice Bob Carol Dave Eve ", names(gate, sid));
		}
	}

	/** Names descending inside each department, then the departments ascending with their rows. */
	@Test
	public void sortsOnTheGroupedAndTheListedColumn() throws Exception {
		Sample.install();
		String sid = TestServer.session("op=view&reportlet=staff.cpt");
		try (BehindTheGate gate = BehindTheGate.actionsOf(ViewService.class)) {
			assertEquals("success", gate.get("cmd=view_sort&reportIndex=0&col=1&row=1&st=1&dir=0&sessionID=" + sid));
			assertEquals("Bob Alice Dave Carol Eve ", names(gate, sid));
			assertEquals("success", gate.get("cmd=view_sort&reportIndex=0&col=0&row=1&st=0&dir=0&sessionID=" + sid));
			assertEquals("Eve Dave Carol Bob Alice ", names(gate, sid));
		}
	}

	/** A filter on a name hides its row only; the annual figures are those of the rows shown. */
	@Test
	public void filtersANameBeforeAndAfterASort() throws Exception {
		Sample.install();
		String sid = TestServer.session("op=view&reportlet=staff.cpt");
		String all = "Alice 3000 36000, Bob 2500 30000, Carol 4000 48000, Dave 3500 42000, Eve 2000 24000, ";
		try (BehindTheGate gate = BehindTheGate.actionsOf(ViewService.class)) {
			gate.get("cmd=view_get_filter_info&reportIndex=0&col=1&row=1&sessionID=" + sid);
			String filter = "cmd=view_dofilter&reportIndex=0&col=1&row=1&islist=true&sessionID=" + sid + "&info=";
			gate.get(filter + "%5B0%5D");
			assertEquals(all.substring(all.indexOf("Bob")), rows(gate, sid));
			gate.get(filter);
			assertEquals(all, rows(gate, sid));
			gate.get("cmd=view_sort&reportIndex=0&col=2&row=1&st=0&dir=0&sessionID=" + sid);
			gate.get(filter + "%5B0%5D");
			assertEquals("Bob 2500 30000, Dave 3500 42000, Carol 4000 48000, Eve 2000 24000, ", rows(gate, sid));
			gate.get(filter);
			assertEquals("Bob 2500 30000, Alice 3000 36000, Dave 3500 42000, Carol 4000 48000, Eve 2000 24000, ", rows(gate, sid));
		}
	}

	/** The rows of the view content that are shown, as "name salary annual, ", top to bottom. */
	private static String rows(BehindTheGate gate, String sid) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (String tr : gate.get("cmd=view_content&reportIndex=0&sessionID=" + sid).split("<tr")) {
			Matcher m = Pattern.compile("cef=\"B2\">(\\w+)<.*cef=\"C2\">(\\d+)<.*cef=\"D2\">(\\d*)<").matcher(tr);
			if (!tr.contains("display:none") && m.find()) {
				rows.append(m.group(1)).append(' ').append(m.group(2)).append(' ').append(m.group(3)).append(", ");
			}
		}
		return rows.toString();
	}

	/** The names column (cells expanded from B2) of the view content, top to bottom. */
	private static String names(BehindTheGate gate, String sid) throws Exception {
		Matcher m = Pattern.compile("cef=\"B2\">(\\w+)<").matcher(gate.get("cmd=view_content&reportIndex=0&sessionID=" + sid));
		StringBuilder names = new StringBuilder();
		while (m.find()) {
			names.append(m.group(1)).append(' ');
		}
		return names.toString();
	}
}
