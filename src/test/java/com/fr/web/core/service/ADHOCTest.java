package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.web.service.PlatformTest;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * Ad hoc reports and analysis: op=fr_adhoc is refused at its edition gate; past it, an ad
 * hoc data view over STAFF is added by the system manager (not by a caller who has not signed
 * in) and read, a crossed ad hoc report on it (DEPT down, NAME across, sum of SALARY) is shown
 * for analysis, and fr_analysis names its columns.
 */
public class ADHOCTest {

	@Test
	public void refusedAtTheGateAndWorksPastIt() throws Exception {
		Sample.install();
		String refused = TestServer.get("op=fr_adhoc&cmd=ac_data_field&viewname=staffview");
		assertTrue(refused, refused.contains("RegistEditionException"));
		String view = "{'text':'staffview','oldName':'staffview','type':1,'dbConnectionName':'sample',"
				+ "'query':'SELECT DEPT, NAME, SALARY FROM STAFF ORDER BY ID'}";
		String preview = "cmd=ac_dbtable_preivew&datalink=sample&query=" + PlatformTest.encode("SELECT NAME FROM STAFF WHERE DEPT = 'Dev' ORDER BY ID", "neilsx");
		CookieHandler.setDefault(new CookieManager());
		try (BehindTheGate gate = BehindTheGate.actionsOf(ADHOCReportService.class, ADHOCAnalysisService.class, LoginOutService.class)) {
			// the data sets and the queries of the page are the system manager's
			assertFalse(gate.get("cmd=add_ac_data&namedata=" + URLEncoder.encode(view, "UTF-8")).equals("success"));
			assertFalse(gate.get(preview).contains("Carol"));
			gate.get("cmd=ah_login&fr_username=admin&fr_password=123456");
			assertEquals("success", gate.get("cmd=add_ac_data&namedata=" + URLEncoder.encode(view, "UTF-8")));
			assertEquals("[{\"value\":\"DEPT\",\"text\":\"DEPT\"},{\"value\":\"NAME\",\"text\":\"NAME\"},{\"value\":\"SALARY\",\"text\":\"SALARY\"}]",
					gate.get("cmd=ac_data_field&viewname=staffview"));
			// the views show; the table preview runs just the query the page sends, encoded as it does
			assertTrue(gate.get("cmd=data_ac_set").contains("cmd=add_ac_data"));
			assertTrue(gate.get("cmd=ac_init_analysispane&viewname=staffview").contains("var colnames = [{\"value\":\"DEPT\",\"isNumber\":false"));
			assertEquals("<table><tr><td>Carol</td></tr><tr><td>Dave</td></tr></table>", new JSONObject(gate.get(preview)).getString("content"));
			// a simple ad hoc report, with and without its style: Sales' subtotal and the total
			for (String style : new String[] {"", ",'simplestyle':0"}) {
				String simple = "{'title':'Staff','viewname':'staffview','groupcolumns':[{'colname':'DEPT','groupStyle':0}],'displaycolumns':[{'colname':'NAME'}],"
						+ "'summaryColumn':[{'colname':'SALARY','funname':'sum'}],'addedCells':[]" + style + "}";
				String page = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("reportlet=adhocreport&reportConfig=" + URLEncoder.encode(simple, "UTF-8")));
				assertTrue(page, Pattern.compile(">Sales<.*>Alice<.*>3000<.*>5500<.*>15000<").matcher(page).find());
			}
			// with a sort column, the header row names NAME, the sort column DEPT, then the summary SALARY
			String sorted = "{'title':'Staff','viewname':'staffview','displaycolumns':[{'colname':'NAME'}],'sortcolumn':{'colname':'DEPT','groupStyle':0},"
					+ "'summaryColumn':[{'colname':'SALARY','funname':'sum'}],'addedCells':[]}";
			String page = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("reportlet=adhocreport&reportConfig=" + URLEncoder.encode(sorted, "UTF-8")));
			assertTrue(page, Pattern.compile(">Staff<.*>NAME<.*>DEPT<.*>SALARY<.*>Alice<").matcher(page).find());
			String config = "{'type':1,'title':'Staff','viewname':'staffview','rows':[{'colname':'DEPT','groupStyle':0}],"
					+ "'columns':[{'colname':'NAME','groupStyle':0}],'summaryColumn':[{'colname':'SALARY','funname':'sum'}],'addedCells':[]}";
			String sid = TestServer.session("op=analysis&reportlet=adhocreport&reportConfig=" + URLEncoder.encode(config, "UTF-8"));
			String content = gate.get("cmd=write_as_content&reportIndex=0&sessionID=" + sid);
			// cell B3 Alice heads a column, A4 Sales a row; Sales x Alice and Dev (row 5) x Carol (D) hold the sums
			assertTrue(content, Pattern.compile("cef=\"B3\">Alice<.*cef=\"A4\">Sales<.*id=\"B4-\\S+ cef=\"B4\">3000<.*id=\"D5-\\S+ cef=\"B4\">4000<")
					.matcher(content).find());
			// the row totals SUM(...) per dept (G) and the grand total (G7)
			assertTrue(content, Pattern.compile("id=\"G4-\\S+ cef=\"C4\">5500<.*id=\"G5-\\S+ cef=\"C4\">7500<.*id=\"G7-\\S+ cef=\"C5\">15000<")
					.matcher(content).find());
			assertEquals("[{\"text\":\"NAME\",\"value\":\"C3\",\"index\":\"1\"}]",
					gate.get("cmd=get_cal_colNames&cells=" + URLEncoder.encode("[\"C3\"]", "UTF-8") + "&sessionID=" + sid));
			// a page that still names a view since removed: staffview is neither overwritten nor dropped
			assertEquals("datasource name repeated", gate.get("cmd=add_ac_data&namedata="
					+ URLEncoder.encode(view.replace("'oldName':'staffview'", "'oldName':'gone'").replace("DEPT, ", ""), "UTF-8")));
			gate.get("cmd=edit_ac_data&oldname=gone&newname=staffview");
			assertTrue(gate.get("cmd=ac_data_field&viewname=staffview").startsWith("[{\"value\":\"DEPT\""));
		} finally {
			CookieHandler.setDefault(null);
		}
	}
}
