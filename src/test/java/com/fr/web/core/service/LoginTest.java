package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.base.FRContext;
import com.fr.privilege.base.PrivilegeFilterRegister;
import com.fr.privilege.filter.BasePrivilegeFilter;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.fr.web.platform.module.Module;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * Authentication by table data (Sample.users()) and by an HTTP login server, a wrong password
 * refused, the session kept by cookie, a report behind the privilege filter shown only after login,
 * the platform open to the system manager only.
 */
public class LoginTest {

	@Test
	public void logsInByTableDataOrHttpAndRefusesAWrongPassword() throws Exception {
		Sample.install();
		Sample.users();
		CookieHandler.setDefault(new CookieManager());
		HttpURLConnection.setFollowRedirects(false);
		Server http = new Server(new InetSocketAddress("127.0.0.1", 0));
		try {
			post("op=fr_p_e&cmd=au_tabledata_save", "up_tabledata=users&up_user=NAME&up_password=PASSWORD&ur_tabledata=users&ur_user=NAME&ur_role=ROLE");
			assertEquals("[{\"text\":\"Sales\"},{\"text\":\"Dev\"}]", TestServer.get("op=fr_p_e&cmd=pe_refresh_roles"));
			// The built-in pages: the login form with the fields ah_login reads, the privilege pages
			// with the settings saved above; the platform only once the system manager is in.
			assertTrue(TestServer.get("op=fr_auth&cmd=ah_loginui").matches("(?s).*\"FR_USERNAME\".*\"FR_PASSWORD\".*"));
			assertTrue(content("op=fr_privilege").contains("pe_au_verify"));
			assertTrue(content("op=fr_p_e&cmd=pe_au_verify").contains(">0</td>"));
			assertTrue(content("op=fr_p_e&cmd=pe_platform_main").contains("pe_platform_listroles"));
			assertTrue(content("op=fr_p_e&cmd=pe_login_option").contains("CUSTOMURL"));
			assertTrue(content("op=fr_p_e&cmd=au_tabledata").matches("(?s).*users&quot;,&quot;widgetName&quot;:&quot;UP_TABLEDATA.*ROLE&quot;,&quot;widgetName&quot;:&quot;UR_ROLE.*"));
			assertTrue(content("op=fr_p_e&cmd=au_ldap").contains("SYSPASSWORD"));
			assertTrue(content("op=fr_p_e&cmd=au_http").contains("URL"));
			assertFalse(TestServer.get("op=fr_platform").contains("PRINTERLIST"));
			assertEquals("{\"resError\":\"showError\"}", login("alice", "wrong"));
			// Behind the basic privilege filter a report needs a login.
			PrivilegeFilterRegister.registPrivilegeFilter(new BasePrivilegeFilter());
			assertFalse(TestServer.get("reportlet=staff.cpt").contains("sessionID"));
			// In a browser the report leads to the sign-in page (ah_loginui), whose Login goes back to it.
			try (WebClient browser = new WebClient()) {
				HtmlPage page = browser.getPage(TestServer.url("reportlet=staff.cpt"));
				browser.waitForBackgroundJavaScript(10000);
				page.<HtmlInput>querySelector("input[type=text]").type("alice");
				page.<HtmlInput>querySelector("input[type=password]").type("a1");
				page.<HtmlElement>querySelector("button").click();
				browser.waitForBackgroundJavaScript(10000);
				assertTrue(((HtmlPage) browser.getCurrentWindow().getEnclosedPage()).asNormalizedText().contains("Alice\t3000\t36000"));
			}
			assertEquals("{\"url\":\"/ReportServer?reportlet=staff.cpt\"}", login("alice", "a1"));
			assertTrue(TestServer.get("reportlet=staff.cpt").contains("sessionID"));
			assertEquals("true", TestServer.get("op=fr_auth&cmd=ah_verify_pw&fr_password=a1"));
			assertTrue(TestServer.get("op=fr_pm&cmd=pm_inroduce").contains("Only the system manager can access the platform."));
			TestServer.get("op=fr_auth&cmd=ah_logout");
			assertEquals("false", TestServer.get("op=fr_auth&cmd=ah_verify_pw&fr_password=a1"));
			assertEquals("{\"url\":\"/ReportServer?reportlet=staff.cpt\"}", login("admin", "123456"));
			assertTrue(TestServer.get("op=fr_pm&cmd=pm_inroduce").contains("<h1>Platform</h1>"));
			assertTrue(TestServer.get("op=fr_platform").matches("(?s).*USERNAME[^}]*\"admin\".*USERIP[^}]*\"localhost\".*PRINTERLIST.*"));
			TestServer.get("op=fr_auth&cmd=ah_logout");

			// The HTTP login server answers true for carol/c3 only.
			http.setHandler(new AbstractHandler() {
				public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse res) throws IOException {
					base.setHandled(true);
					res.getWriter().print("carol".equals(req.getParameter("fr_username")) && "c3".equals(req.getParameter("fr_password")));
				}
			});
			http.start();
			int port = ((ServerConnector) http.getConnectors()[0]).getLocalPort();
			post("op=fr_p_e&cmd=au_http_save", "url=" + URLEncoder.encode("http://127.0.0.1:" + port + "/login", "UTF-8"));
			assertEquals("{\"resError\":\"showError\"}", login("carol", "a1"));
			assertEquals("{\"url\":\"/ReportServer?reportlet=staff.cpt\"}", login("carol", "c3"));
			TestServer.get("op=fr_auth&cmd=ah_logout");
		} finally {
			PrivilegeFilterRegister.removePrivilegeFilter();
			http.stop();
			PrivilegeManager.getInstance().setAuthenticationProvider(new NoAuthenticationProvider());
			FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
			HttpURLConnection.setFollowRedirects(true);
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void eachPlatformModuleLinksToItsOwnPage() throws Exception {
		Sample.install();
		String links = Module.toModules(new Module[] {new Module("Log", "log.html"), new Module("Mail", "mail.html", "right")});
		assertTrue(links, links.contains("<a href='log.html'>Log</a>") && links.contains("<a href='mail.html'>Mail</a>"));
	}

	/** A page shown as a form and its report content, which the page loads on its own. */
	private static String content(String query) throws Exception {
		Matcher m = Pattern.compile("sessionID = \"(\\d+)").matcher(TestServer.get(query));
		assertTrue(query, m.find());
		return TestServer.get("op=fr_form&cmd=write_f_content&reportIndex=0&sessionID=" + m.group(1));
	}

	private static String login(String user, String password) throws Exception {
		return post("op=fr_auth&cmd=ah_login", "fr_username=" + user + "&fr_password=" + password
				+ "&showError=true&__redirect__=false&fr_from=" + URLEncoder.encode("/ReportServer?reportlet=staff.cpt", "UTF-8"));
	}

	private static String post(String query, String form) throws Exception {
		return TestServer.post(query, "application/x-www-form-urlencoded", form.getBytes("UTF-8"));
	}
}
