package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fr.base.file.ClusterConfigManager;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * op=fr_server (cache attributes behind the version check, connections, visits),
 * reg_intranet and fr_cluster. The server is not registered, and says so.
 */
public class ServerConfigTest {

	@Test
	public void setsAndReadsBackTheServerConfiguration() throws Exception {
		Sample.install();
		String cache = setCache(500, "LFU", 100, 200);
		assertTrue(cache, cache.contains("\"maxElementsInMemory\":500,\"memoryStoreEvictionPolicy\":\"LFU\",\"timeToIdleSeconds\":100,\"timeToLiveSeconds\":200"));
		// A stale version is refused and changes nothing.
		assertEquals("-1", TestServer.get("op=fr_server&cmd=sc_cache_attrset&fr_platform_version=0&maxElementsInMemory=1"));
		assertTrue(setCache(1000, "LRU", 300, 600).contains("\"maxElementsInMemory\":1000"));

		assertTrue(TestServer.get("op=fr_server&cmd=sc_getconnectioninfo").contains("{\"name\":\"sample\",\"driver\":\"org.hsqldb.jdbcDriver\",\"url\":\"jdbc:hsqldb:mem:sample\""));
		String reg = TestServer.get("op=reg_intranet&__parameters__=%7B%22COMPANYNAME%22%3A%22Acme%22%7D");
		assertTrue(reg, reg.startsWith("{\"companyname\":\"Acme\",\"VERSION\":"));
		assertEquals("<html>Cluster is close!<br/></html>", TestServer.get("op=fr_cluster&cmd=test_c_all"));
		// The open report sessions, with the visitor's address; a session on a missing template spoils none.
		TestServer.get("reportlet=no_such.cpt");
		TestServer.get("reportlet=staff.cpt");
		assertTrue(page("op=fr_server&cmd=sc_visitstatehtml").contains(">127.0.0.1</td>"));
	}

	@Test
	public void keepsTheServerPrintersOverARestart() throws Exception {
		Sample.install();
		Matcher m = Pattern.compile("\"fr_platform_version\":(\\d+)").matcher(TestServer.get("op=fr_server&cmd=sc_get_configinfo"));
		assertTrue(m.find());
		assertEquals("success", TestServer.get("op=fr_server&cmd=sc_configattr_set&fr_platform_version=" + m.group(1) + "&serverCharSet=GBK"
				+ "&serverletMapping=ReportServer&isSupportGzip=false&isLicUseLock=false&isPopupFlashPrintSetting=true&isFitPaper=false"
				+ "&isPopupPdfPrintSetting=true&isPopupAppletPrintSetting=false&serverLogLevel=WARNING&serverActivePrinterList=HP1,Canon2,"));
		// config.xml read again, as the start reads it
		ConfigManager.readInputStream(new FileInputStream(new File(TestServer.webInf(), "resources/config.xml")));
		String info = TestServer.get("op=fr_server&cmd=sc_get_configinfo");
		assertTrue(info, info.contains("\"serverActivePrinterList\":[\"HP1\",\"Canon2\"]"));
	}

	@Test
	public void findsThisServerAndItsPeerInTheCluster() throws Exception {
		Sample.install();
		// this server twice: itself at 127.0.0.1, a peer at localhost ("." for the root context)
		String service = "\" port=\"" + TestServer.port() + "\" webAppName=\".\"/>";
		File cluster = new File(TestServer.webInf(), "resources/cluster.xml");
		Files.write(cluster.toPath(), ("<ClusterConfig useCluster=\"true\"><Service name=\"self\" ip=\"127.0.0.1" + service
				+ "<Service name=\"peer\" ip=\"localhost" + service + "</ClusterConfig>").getBytes("UTF-8"));
		ClusterConfigManager.getInstance().readXMLFile();
		try {
			String all = TestServer.get("op=fr_cluster&cmd=test_c_all");
			assertTrue(all, all.contains("SELF:<br/>ServiceName:self<br/>") && all.contains("peer = localhost:" + TestServer.port() + "/. - <font color='green'>OK</font>"));
		} finally {
			Files.write(cluster.toPath(), "<ClusterConfig useCluster=\"false\"/>".getBytes("UTF-8"));
			ClusterConfigManager.getInstance().readXMLFile();
		}
	}

	@Test
	public void answersTheConsoleAndServerPages() throws Exception {
		Sample.install();
		String connections = page("op=fr_console&cmd=c_connection");
		assertTrue(connections, connections.contains(">sample</td>") && connections.contains(">jdbc:hsqldb:mem:sample</td>"));
		// Registration pages say the server is unregistered and ask for what reg_intranet takes.
		assertTrue(page("op=fr_console&cmd=console_reg").contains(">Unregistered</td>"));
		assertTrue(page("op=fr_server&cmd=sc_version_info").contains(">Unregistered</td>"));
		String glic = TestServer.get("op=fr_console&cmd=console_glic");
		assertTrue(glic, glic.contains("\"value\":\"Unregistered\"") && glic.contains("\"widgetName\":\"COMPANYNAME\""));
		String login = TestServer.get("op=fr_server&cmd=sc_loginboardview");
		assertTrue(login, login.contains("\"widgetName\":\"FR_USERNAME\"") && login.contains("\"widgetName\":\"FR_PASSWORD\""));
		assertTrue(TestServer.get("op=fr_server&cmd=sc_loginboardsetting").contains("var formConfig = {"));
		assertTrue(page("op=fr_server&cmd=import_email_contacts").contains(">Address column</td>"));
		assertTrue(TestServer.get("op=fr_server&cmd=sc_visit_info").startsWith("{\"write\":"));
	}

	@Test
	public void changesAConnectionForTheSystemManagerOnly() throws Exception {
		Sample.install();
		JDBCDatabaseConnection sample = (JDBCDatabaseConnection) DatasourceManager.getInstance().getConnection("sample");
		String modify = "op=fr_console&cmd=c_connection&action=column_modify&Name=sample&Driver=org.hsqldb.jdbcDriver&User=sa&Password=&URL=";
		String attrset = "op=fr_server&cmd=sc_connection_attrset&changedConName=%5B%22sample%22%5D&sample=%7B%22url%22%3A%22jdbc%3Ahsqldb%3Amem%3Aother%22%7D&fr_platform_version=";
		CookieHandler.setDefault(new CookieManager());
		try {
			TestServer.get(modify + "jdbc:hsqldb:mem:other");
			assertEquals("jdbc:hsqldb:mem:sample", sample.getURL());
			TestServer.get(attrset + version());
			assertEquals("jdbc:hsqldb:mem:sample", sample.getURL());
			TestServer.get("op=fr_auth&cmd=ah_login&fr_username=admin&fr_password=123456");
			TestServer.get(modify + "jdbc:hsqldb:mem:other");
			assertEquals("jdbc:hsqldb:mem:other", sample.getURL());
			TestServer.get(modify + "jdbc:hsqldb:mem:sample");
			assertEquals("success", TestServer.get(attrset + version()));
			assertEquals("jdbc:hsqldb:mem:other", sample.getURL());
		} finally {
			TestServer.get(attrset.replace("other", "sample") + version());
			TestServer.get("op=fr_auth&cmd=ah_logout");
			CookieHandler.setDefault(null);
		}
		assertEquals("jdbc:hsqldb:mem:sample", sample.getURL());
	}

	private static String version() throws Exception {
		Matcher m = Pattern.compile("\"fr_platform_version\":(\\d+)").matcher(TestServer.get("op=fr_server&cmd=sc_get_configinfo"));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The first page of the embedded report that the request shows. */
	private static String page(String query) throws Exception {
		Matcher m = Pattern.compile("sessionID = \"(\\d+)\"").matcher(TestServer.get(query));
		assertTrue(m.find());
		return TestServer.get("op=page_content&pn=1&sessionID=" + m.group(1));
	}

	/** Sets the cache attributes with the current version and answers the cache info read back. */
	private static String setCache(int max, String policy, int idle, int live) throws Exception {
		Matcher m = Pattern.compile("\"fr_platform_version\":(\\d+)").matcher(TestServer.get("op=fr_server&cmd=sc_get_cache_info"));
		assertTrue(m.find());
		assertEquals("success", TestServer.get("op=fr_server&cmd=sc_cache_attrset&fr_platform_version=" + m.group(1) + "&maxElementsInMemory=" + max
				+ "&memoryStoreEvictionPolicy=" + policy + "&timeToIdleSeconds=" + idle + "&timeToLiveSeconds=" + live + "&alwaysReloadTpl=true"));
		return TestServer.get("op=fr_server&cmd=sc_get_cache_info");
	}
}
