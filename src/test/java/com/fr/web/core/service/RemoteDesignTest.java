package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.base.core.json.JSONObject;
import com.fr.base.dav.DavXMLUtils;
import com.fr.data.DataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.script.Calculator;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * op=fr_remote_design refused at its edition gate; past it, two designers signed in as admin
 * (a wrong password refused) list, open, lock and save templates, test the connection, list its
 * tables and preview table data of the sample database.
 */
public class RemoteDesignTest {

	@Test
	public void designsTemplatesRemotely() throws Exception {
		Sample.install();
		assertTrue(TestServer.get("op=fr_remote_design&cmd=r_sign_in&user=admin&password=123456").contains("SUPPORT_REMOTE_DESIGN is not supported"));
		final Method dispatch = RemoteDesignService.class.getDeclaredMethod("_dealWithRequest", HttpServletRequest.class, HttpServletResponse.class);
		dispatch.setAccessible(true);
		try (BehindTheGate gate = new BehindTheGate((req, res) -> dispatch.invoke(null, req, res))) {
			assertEquals("{\"exp\":\"invalid user or password.\"}", gate.get("cmd=r_sign_in&user=admin&password=wrong").trim());
			String one = new JSONObject(gate.get("cmd=r_sign_in&user=admin&password=123456")).getString("id");
			String two = new JSONObject(gate.get("cmd=r_sign_in&user=admin&password=123456")).getString("id");
			assertTrue(gate.get("cmd=design_list_file&file_path=reportlets&current_uid=" + one).contains("envPath=\"reportlets/staff.cpt\""));
			// Files, resources, parameters and data only for a signed-in designer, not for an id that
			// sign-in never gave out.
			assertFalse(gate.get("cmd=design_list_file&file_path=reportlets&current_uid=nobody").contains("staff.cpt"));
			assertTrue(gate.get("cmd=design_open_resource&resource=datasource.xml&id=" + one).contains("jdbc:hsqldb:mem:sample"));
			assertFalse(gate.get("cmd=design_open_resource&resource=datasource.xml&id=nobody").contains("jdbc:hsqldb:mem:sample"));
			String procedure = "cmd=design_get_sp_parameters&connectionName=sample&__name__=NONE&id=";
			assertTrue(gate.get(procedure + one).contains("<Parameters/>"));
			assertFalse(gate.get(procedure + "nobody").contains("<Parameters"));

			// Opening locks the template for its designer: the other may neither lock nor save it.
			byte[] staff = gate.send("cmd=design_open&design_prefix=reportlets&resource=staff.cpt&id=" + one, null, null);
			assertTrue(new String(staff, StandardCharsets.UTF_8).contains("SELECT * FROM STAFF ORDER BY ID"));
			String pathes = "&pathes=" + URLEncoder.encode("[\"reportlets/staff.cpt\"]", "UTF-8");
			assertEquals("{\"exp\":\"some file is locked by others.\"}", gate.get("cmd=design_get_lock&id=" + two + pathes));
			assertEquals("file is locked by others.", new String(gate.send("cmd=design_save_report&report_path=staff.cpt&id=" + two, "text/xml", staff), "UTF-8"));
			assertEquals("{\"res\":\"success.\"}", gate.get("cmd=design_release_lock&id=" + one + pathes));
			assertEquals("{\"res\":\"success.\"}", gate.get("cmd=design_get_lock&id=" + two + pathes));
			assertTrue(gate.get("cmd=design_list_file&file_path=reportlets&current_uid=" + one).contains("lock=\"" + two + "\""));

			gate.send("cmd=design_save_report&report_path=copy.cpt&id=" + two, "text/xml", staff);
			assertEquals("true", gate.get("cmd=design_report_exist&report_path=copy.cpt&id=" + two).trim());
			assertFalse(gate.get("cmd=design_report_exist&report_path=copy.cpt&id=nobody").trim().equals("true"));
			assertTrue(TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("reportlet=copy.cpt")).contains(">Carol<"));

			JDBCDatabaseConnection sample = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:sample", "sa", "");
			assertEquals("true", new String(gate.send("cmd=design_test_con&id=" + one, "text/xml", xml(sample)), "UTF-8"));
			JDBCDatabaseConnection wrong = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:sample", "nobody", "x");
			assertEquals("false", new String(gate.send("cmd=design_test_con&id=" + one, "text/xml", xml(wrong)), "UTF-8"));
			assertTrue(new String(gate.send("cmd=design_get_tables&__type__=TABLE&id=" + one, "text/xml", xml(sample)), "UTF-8").contains("STAFF"));
			assertFalse(new String(gate.send("cmd=design_test_con&id=nobody", "text/xml", xml(sample)), "UTF-8").equals("true"));
			assertFalse(new String(gate.send("cmd=design_get_tables&__type__=TABLE&id=nobody", "text/xml", xml(sample)), "UTF-8").contains("STAFF"));
			ByteArrayOutputStream td = new ByteArrayOutputStream();
			DavXMLUtils.writeXMLFileTableData(new DBTableData(sample, "SELECT NAME FROM STAFF ORDER BY ID"), td);
			byte[] preview = gate.send("cmd=design_preview_td&rowcount=2&pars=%7B%7D&id=" + one, "text/xml", td.toByteArray());
			DataModel rows = DavXMLUtils.readXMLTableData(new ByteArrayInputStream(preview)).createDataModel(Calculator.createCalculator());
			assertEquals(2, rows.getRowCount());
			assertEquals("Bob", rows.getValueAt(1, 0));
			assertFalse(new String(gate.send("cmd=design_preview_td&rowcount=2&pars=%7B%7D&id=nobody", "text/xml", td.toByteArray()), "UTF-8").contains("<TableData"));
			assertTrue(new String(gate.send("cmd=design_td_pars&id=" + one, "text/xml", td.toByteArray()), "UTF-8").contains("<Parameters/>"));
			assertFalse(new String(gate.send("cmd=design_td_pars&id=nobody", "text/xml", td.toByteArray()), "UTF-8").contains("<Parameters"));
		} finally {
			new File(TestServer.webInf(), "reportlets/copy.cpt").delete();
		}
	}

	private static byte[] xml(JDBCDatabaseConnection connection) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DavXMLUtils.writeXMLFileDatabaseConnection(connection, out);
		return out.toByteArray();
	}
}
