package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

import com.fr.web.Sample;
import com.fr.web.TestServer;

/**
 * Job 3: the parameter dialog of staff_dept.cpt and formulas evaluated in its session.
 */
public class FormulaEvaluateTest {
	@Test
	public void parametersAndFormulas() throws Exception {
		Sample.install();
		String session = "sessionID=" + TestServer.session("reportlet=staff_dept.cpt");
		String page = TestServer.get("op=page_content&pn=1&" + session);
		assertTrue(page, page.contains(">Bob</td>") && page.contains(">5500</td>"));
		assertFalse(page, page.contains(">Carol</td>"));

		TestServer.get("op=fr_dialog&cmd=parameters_d&dept=Dev&" + session);
		page = TestServer.get("op=page_content&pn=1&" + session);
		assertTrue(page, page.contains(">Carol</td>") && page.contains(">7500</td>"));
		assertFalse(page, page.contains(">Bob</td>"));

		assertEquals("{\"result\":7}", evaluate("1 + 2 * 3", session));
		assertEquals("{\"result\":\"DEV!\"}", evaluate("UPPER(dept) + \"!\"", session));
		// A statement that does not parse gives no result; an unknown function its error value.
		assertEquals("{}", evaluate("1 +", session));
		assertEquals("{\"result\":\"#NAME?\"}", evaluate("NOSUCH(1)", session));
	}

	private static String evaluate(String expression, String session) throws Exception {
		return TestServer.get("op=fr_base&cmd=evaluate_formula&expression=" + URLEncoder.encode(expression, "UTF-8") + "&" + session);
	}
}
