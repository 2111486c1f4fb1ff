package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * Job 14, ad hoc reports: op=fr_adhoc is refused at its edition gate; past it, an ad hoc data view
 * over STAFF is added and its fields and the table's rows are read.
 */
public class ADHOCTest {

	@Test
	public void refusedAtTheGateAndWorksPastIt() throws Exception {
		Sample.install();
		String refused = TestServer.get("op=fr_adhoc&cmd=view_ac_list");
		assertTrue(refused, refused.contains("RegistEditionException"));
		String view = "{\"text\":\"staffview\",\"oldName\":\"staffview\",\"type\":1,\"dbConnectionName\":\"sample\",\"query\":\"SELECT DEPT, NAME, SALARY FROM STAFF ORDER BY ID\"}";
		assertEquals("success", PastTheGate.call(new ADHOCAddDataAction(), null, "namedata", view));
		System.out.println(PastTheGate.call(new ADHOCGetViewListAction(), null, "viewname", "staffview"));
		System.out.println(PastTheGate.call(new ADHOCGetDataFieldsAction(), null, "viewname", "staffview"));
		System.out.println(PastTheGate.call(new ADHOCDBTablePreviewAction(), null, "datalink", "sample", "tablename", "STAFF"));
		String config = "{\"type\":1,\"title\":\"Staff\",\"viewname\":\"staffview\",\"rows\":[{\"colname\":\"DEPT\",\"groupStyle\":0}],\"columns\":[{\"colname\":\"NAME\",\"groupStyle\":0}],\"summaryColumn\":[{\"colname\":\"SALARY\",\"funname\":\"sum\"}],\"addedCells\":[]}";
		String page = TestServer.get("op=analysis&reportlet=adhocreport&reportConfig=" + java.net.URLEncoder.encode(config, "UTF-8"));
		System.out.println(page);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("sessionID = \"(\\d+)\"").matcher(page);
		m.find();
		String sid = m.group(1);
		System.out.println(PastTheGate.call(new AnalysisWriteContentAction(), sid, "reportIndex", "0"));
		System.out.println(TestServer.get("op=fr_analysis&cmd=get_cal_colNames&cells=[\"A3\",\"B3\",\"C3\"]&sessionID=" + sid));
	}
}
