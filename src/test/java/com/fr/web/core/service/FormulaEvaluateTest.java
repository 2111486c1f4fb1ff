package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

import com.fr.base.core.json.JSONObject;
import com.fr.report.TemplateWorkBook;
import com.fr.script.CalculatorMap;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.fr.web.core.ReportSessionIDInfor;

/**
 * The parameter dialog of staff_dept.cpt and formulas evaluated in its session.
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

		// The parameter pane is refused at its licence gate; past it, the template's form gives the
		// pane of the editor "dept" showing the parameter's value.
		try (BehindTheGate gate = new BehindTheGate((req, res) -> {
			ReportSessionIDInfor ss = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(req.getParameter("sessionID"));
			ReportRepositoryDeal repo = new ReportRepositoryDeal(req, ss, 96);
			TemplateWorkBook book = ss.getWorkBookDefine();
			res.getWriter().print(RTypeService.config4ParameterPanel(repo, true) + "\n" + book.getReportParameterAttr().getParameterUI()
					.excutedFormJS(repo, new JSONObject(), CalculatorMap.create(book.getParameters())));
		})) {
			String[] pane = gate.get(session).split("\n");
			assertEquals("{}", pane[0]);
			JSONObject editor = new JSONObject(pane[1]).getJSONObject("config").getJSONArray("items").getJSONObject(0);
			assertEquals("DEPT", editor.getString("widgetName"));
			assertEquals("Sales", editor.getString("value"));
		}

		assertEquals("{\"result\":7}", evaluate("1 + 2 * 3", session));
		assertEquals("{\"result\":\"DEV!\"}", evaluate("UPPER(dept) + \"!\"", session));
		// A statement that does not parse gives no result; an unknown function its error value.
		assertEquals("{}", evaluate("1 +", session));
		assertEquals("{\"result\":\"#NAME?\"}", evaluate("NOSUCH(1)", session));
		// An unknown name gives no result either, not an error page.
		assertEquals("{}", evaluate("nosuchvar", session));
	}

	private static String evaluate(String expression, String session) throws Exception {
		return TestServer.get("op=fr_base&cmd=evaluate_formula&expression=" + URLEncoder.encode(expression, "UTF-8") + "&" + session);
	}
}
