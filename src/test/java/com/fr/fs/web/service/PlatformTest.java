package com.fr.fs.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.Module;
import com.fr.fs.control.ModuleControl;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The platform through the servlet: sign in, users, departments, posts, roles, entries,
 * favorites and settings (op=fs itself is licence-gated; the services behind it answer).
 */
public class PlatformTest {
	/** The env's FineDB keeps the rows of earlier runs: names get a suffix of this run. */
	public static final String RUN = Long.toString(System.currentTimeMillis(), 36);
	private static final CookieManager COOKIES = new CookieManager();
	private static CookieHandler oldCookies;
	private static String oldName;
	private static String oldPassword;
	private static boolean oldSet;

	@BeforeClass
	public static void signInAsManager() throws Exception {
		Sample.install();
		oldCookies = CookieHandler.getDefault();
		CookieHandler.setDefault(COOKIES);
		PrivilegeManager pm = PrivilegeManager.getInstance();
		oldName = pm.getRootManagerName();
		oldPassword = pm.getRootManagerPassword();
		pm.setRootManagerName("admin");
		pm.setRootManagerPassword("adminpw");
		oldSet = pm.hasSetFSSystemPW();
		pm.setHasFSSystemPW(true);
	}

	@AfterClass
	public static void restore() {
		CookieHandler.setDefault(oldCookies);
		PrivilegeManager.getInstance().setRootManagerName(oldName);
		PrivilegeManager.getInstance().setRootManagerPassword(oldPassword);
		PrivilegeManager.getInstance().setHasFSSystemPW(oldSet);
	}

	public static String enc(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}

	/** Signs in afresh (a new session) and returns the answer of the login. */
	public static String login(String user, String password) throws Exception {
		COOKIES.getCookieStore().removeAll();
		return TestServer.get("op=fs_load&cmd=login&fsusername=" + enc(user) + "&fspassword=" + enc(password));
	}

	public static long addUser(String name, String password) throws Exception {
		return Long.parseLong(TestServer.get("op=fs_set&cmd=auth_adduser&user=" + enc(new JSONObject()
				.put("id", -1).put("username", name).put("password", password).put("realname", name).toString())).trim());
	}

	/** Users and reports go as the browser sends them, CJK-encoded ("[12]" would read as a code). */
	public static long addRole(String name, String users, String reports) throws Exception {
		return Long.parseLong(TestServer.get("op=fs_set&cmd=auth_addsrole&role="
				+ enc(new JSONObject().put("id", -1).put("text", name).put("description", "").toString())
				+ "&users=" + enc(CodeUtils.cjkEncode(users)) + "&modules_add=[]&modules_remove=[]&reports_add="
				+ enc(CodeUtils.cjkEncode(reports))
				+ "&reports_remove=[]&process_add=[]&process_remove=[]").trim());
	}

	/** Adds an entry (folder, report or URL) and returns its JSON; its "id" is type + number. */
	public static JSONObject addEntry(String cmd, String param, JSONObject entry) throws Exception {
		return new JSONObject(TestServer.get("op=fs_entry&cmd=" + cmd + "&" + param + "=" + enc(entry
				.put("id", "").put("description", "").toString())));
	}

	/** The manager's name and password as the set-up page (system_manager_set.html) encodes them. */
	public static String encode(String text, String key) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			sb.append(String.format("%04x", text.charAt(i) ^ key.charAt(i % key.length())));
		}
		return sb.toString();
	}

	@Test
	public void theSetUpPageSetsTheManager() throws Exception {
		PrivilegeManager.getInstance().setHasFSSystemPW(false);
		try {
			assertTrue(TestServer.get("op=fs_load&cmd=fs_signin").contains("name=\"userName\""));
			assertTrue(TestServer.get("op=fs_load&cmd=setsystem_manager_pw&userName=" + encode("Zo\u00eb" + RUN, "boys")
					+ "&pw=" + encode("pw" + RUN, "grils")).contains("\"state\":\"success\""));
			assertTrue(login("Zo\u00eb" + RUN, "pw" + RUN).contains("op=fs&"));
			assertEquals("{\"fail\" : true}", login("Zo\u00eb" + RUN, "adminpw"));
		} finally {
			// the set-up wrote privilege.xml: it holds again what it held before, and this class signs in as before
			restore();
			FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
			signInAsManager();
		}
	}

	@Test
	public void managerSetsUpThePlatformAndAUserUsesIt() throws Exception {
		assertTrue(TestServer.get("op=fs").contains("The edition function S is not supported"));
		// In a browser the sign-in page goes to the URL the login answers.
		try (WebClient browser = new WebClient()) {
			browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
			HtmlForm form = browser.<HtmlPage>getPage(TestServer.url("op=fs_load&cmd=fs_signin")).getForms().get(0);
			form.getInputByName("fsusername").type("admin");
			form.getInputByName("fspassword").type("adminpw");
			form.getInputByValue("Login").click();
			browser.waitForBackgroundJavaScript(10000);
			assertTrue(browser.getCurrentWindow().getEnclosedPage().getUrl().toString().contains("op=fs&"));
		}
		assertTrue(login("admin", "adminpw").contains("op=fs&"));

		String alice = "alice" + RUN;
		String bob = "bob" + RUN;
		long aliceID = addUser(alice, "a1");
		long bobID = addUser(bob, "b1");
		String users = TestServer.get("op=fs_set&cmd=auth_getallusers");
		assertTrue(users.contains("\"username\":\"" + alice + "\"") && users.contains("\"username\":\"" + bob + "\""));

		JSONObject depart = new JSONObject(TestServer.get("op=fs_set&cmd=auth_adddepart&depart=" + enc(new JSONObject()
				.put("id", -1).put("text", "Sales" + RUN).put("parentID", -1).put("description", "").toString())));
		long post = Long.parseLong(TestServer.get("op=fs_set&cmd=auth_addpost&post=" + enc(new JSONObject()
				.put("id", -1).put("text", "Clerk" + RUN).put("description", "").toString())).trim());
		String employee = new JSONObject().put("departid", depart.getLong("id")).put("userid", aliceID).put("postid", post).toString();
		long job = Long.parseLong(TestServer.get("op=fs_set&cmd=auth_addemployee&employee=" + enc(employee)).trim());
		assertTrue(TestServer.get("op=fs_set&cmd=auth_getallemployee&id=" + depart.getLong("id")).contains("\"username\":\"" + alice + "\""));
		assertTrue(TestServer.get("op=fs_set&cmd=auth_getallusers").contains("Sales" + RUN + "-Clerk" + RUN));
		// the job passes to bob, then is removed (the relation read back holds ids)
		assertEquals(Long.toString(job), TestServer.get("op=fs_set&cmd=auth_addemployee&employee="
				+ enc(new JSONObject(employee).put("id", job).put("userid", bobID).toString())).trim());
		assertEquals("", TestServer.get("op=fs_set&cmd=auth_removeemployee&id=" + job));
		assertFalse(TestServer.get("op=fs_set&cmd=auth_getallusers").contains("Sales" + RUN + "-Clerk" + RUN));

		JSONObject folder = addEntry("addfolder", "folderJason", new JSONObject().put("text", "Finance" + RUN).put("parentId", -1));
		long folderID = Long.parseLong(folder.getString("id").substring(1));
		JSONObject report = addEntry("addreport", "reportJason", new JSONObject().put("text", "Staff" + RUN)
				.put("parentId", folderID).put("path", "staff.cpt").put("showType", 1));
		JSONObject url = addEntry("addurl", "urlJason", new JSONObject().put("text", "Home" + RUN)
				.put("parentId", folderID).put("url", "http://127.0.0.1/"));
		assertTrue(TestServer.get("op=fs_entry&cmd=getfolder").contains("\"text\":\"Finance" + RUN + "\""));

		long role = addRole("Readers" + RUN, "[" + bobID + "]", new JSONArray().put(folder.getString("id")).put(report.getString("id")).toString());
		assertEquals(new JSONArray().put(new JSONObject().put("id", bobID).put("text", bob)).toString(),
				TestServer.get("op=fs_set&cmd=auth_getsroleusers&id=" + role));
		assertTrue(TestServer.get("op=fs_set&cmd=auth_getallreports").contains("\"text\":\"Home" + RUN + "\""));
		assertEquals("success", TestServer.get("op=fs_manager&cmd=setHomePageURL&url=" + enc("http://127.0.0.1/home")));
		assertEquals("http://127.0.0.1/home", TestServer.get("op=fs_manager&cmd=getHomePageURL"));
		assertTrue(TestServer.get("op=fs_sysexam&examOptions=register").contains("\"registerInfo\":false"));
		// the manager's module pages are forms shipped with the program
		for (String module : new String[] {"register", "monitor", "visitor", "log", "server&tabIndex=1"}) {
			assertTrue(module, TestServer.get("op=fs_manager&cmd=module_" + module).contains("var formConfig = {\"type\":\"border\""));
		}
		File home = new File(TestServer.webInf(), "fshome");
		home.mkdirs();
		Files.write(new File(home, "fs.css").toPath(), "body{margin:0}".getBytes(StandardCharsets.UTF_8));
		assertEquals("body{margin:0}", TestServer.get("op=ex_source&source=fs.css"));
		assertTrue(TestServer.get("op=fs_load&cmd=logout").contains("op=fs_load&cmd=fs_signin"));

		// bob reads through his role: the folder, its report, his favorite and his own data
		assertTrue(login(bob, "b1").contains("op=fs&"));
		assertTrue(TestServer.get("op=fs_main&cmd=module_getroots").contains("\"text\":\"Finance" + RUN + "\""));
		String reports = TestServer.get("op=fs_main&cmd=module_getrootreports&id=" + folderID);
		assertTrue(reports.contains("\"text\":\"Staff" + RUN + "\"") && reports.contains("\"text\":\"Home" + RUN + "\""));
		TestServer.get("op=fs_main&cmd=module_addfavorite&id=" + report.getString("id"));
		TestServer.get("op=fs_main&cmd=module_addfavorite&id=" + url.getString("id"));
		assertTrue(TestServer.get("op=fs_main&cmd=module_getfavorite").contains("\"text\":\"Staff" + RUN + "\""));
		String mobile = TestServer.get("op=fs_mobile_favorite&cmd=get");
		assertTrue(mobile, mobile.contains("cmd=entry_report&id=" + report.getString("id")) && mobile.contains("cmd=entry_report&id=" + url.getString("id")));
		assertTrue(TestServer.get("op=fs_main&cmd=user_getinfo").contains("\"username\":\"" + bob + "\""));
		assertTrue(TestServer.get("op=fs_main&cmd=entry_report&id=" + report.getString("id")).contains("<title>Staff" + RUN + "</title>"));
		assertTrue(TestServer.get("op=fs_mobile_main&cmd=history").contains("cmd=entry_report&id=" + report.getString("id")));
		assertEquals("1", TestServer.get("op=fs_mobile_main&cmd=history_get").trim());
		assertEquals("true", TestServer.get("op=fs_main&cmd=user_changepw&oldp=b1&np=b2").trim());
		TestServer.get("op=fs_load&cmd=logout");
		assertTrue(login(bob, "b2").contains("op=fs&"));
		TestServer.get("op=fs_load&cmd=logout");
		// signed out, the platform services send the user to the sign-in page
		assertFalse(TestServer.get("op=fs_main&cmd=user_getinfo").contains(bob));
	}

	@Test
	public void entriesReachUsersOnlyThroughTheirRolesAndFolders() throws Exception {
		login("admin", "adminpw");
		String x = "r" + RUN;
		long carol = addUser("carol" + x, "c");
		long dave = addUser("dave" + x, "d");
		addUser("erin" + x, "e");
		JSONObject folder = addEntry("addfolder", "folderJason", new JSONObject().put("text", "F" + x).put("parentId", -1));
		long folderID = Long.parseLong(folder.getString("id").substring(1));
		addEntry("addreport", "reportJason", new JSONObject().put("text", "R" + x).put("parentId", folderID)
				.put("path", "staff.cpt").put("showType", 1));
		JSONObject url = addEntry("addurl", "urlJason", new JSONObject().put("text", "U" + x).put("parentId", folderID)
				.put("url", "http://127.0.0.1/"));
		// carol holds a post in a department whose job role may open the URL only
		long depart = new JSONObject(TestServer.get("op=fs_set&cmd=auth_adddepart&depart=" + enc(new JSONObject()
				.put("id", -1).put("text", "D" + x).put("parentID", -1).put("description", "").toString()))).getLong("id");
		long post = Long.parseLong(TestServer.get("op=fs_set&cmd=auth_addpost&post=" + enc(new JSONObject()
				.put("id", -1).put("text", "P" + x).put("description", "").toString())).trim());
		TestServer.get("op=fs_set&cmd=auth_addemployee&employee=" + enc(new JSONObject()
				.put("departid", depart).put("userid", carol).put("postid", post).toString()));
		TestServer.get("op=fs_set&cmd=auth_addjrole&role=" + enc(new JSONObject().put("id", -1).put("departid", depart)
				.put("postid", post).put("description", "").toString()) + "&modules_add=[]&modules_remove=[]&reports_add="
				+ enc(new JSONArray().put(url.getString("id")).toString()) + "&reports_remove=[]&process_add=[]&process_remove=[]");
		// dave's role holds the folder, and so everything in it
		addRole("Folder" + x, "[" + dave + "]", new JSONArray().put(folder.getString("id")).toString());

		login("carol" + x, "c");
		String seen = TestServer.get("op=fs_main&cmd=module_getrootreports&id=" + folderID);
		assertTrue(seen.contains("\"text\":\"U" + x + "\"") && !seen.contains("R" + x));
		login("dave" + x, "d");
		seen = TestServer.get("op=fs_main&cmd=module_getrootreports&id=" + folderID);
		assertTrue(seen.contains("\"text\":\"U" + x + "\"") && seen.contains("\"text\":\"R" + x + "\""));
		login("erin" + x, "e");
		assertEquals("[]", TestServer.get("op=fs_main&cmd=module_getrootreports&id=" + folderID));
		assertFalse(TestServer.get("op=fs_main&cmd=module_getroots").contains("F" + x));
		assertTrue(TestServer.get("op=fs_set&cmd=auth_getallusers").contains("No Privilege"));
		assertTrue(TestServer.get("op=fs_entry&cmd=getreports&file=cpt").contains("No Privilege"));
	}

	@Test
	public void aUserReachesOnlyWhatIsHisOwn() throws Exception {
		login("admin", "adminpw");
		String x = "o" + RUN;
		addUser("gina" + x, "g");
		addUser("hal" + x, "h");
		login("gina" + x, "g");
		String id = TestServer.get("op=fs_main&cmd=module_addadhocreport&type=1&reportName=Mine" + x
				+ "&reportConfig=" + enc("{viewname:'staffview'}")).trim();
		String info = new JSONObject(TestServer.get("op=fs_main&cmd=user_getinfo")).put("email", "g@example.org").toString();
		// hal neither opens, deletes nor edits what is gina's
		login("hal" + x, "h");
		assertTrue(TestServer.get("op=fs_main&cmd=adhoc_report&id=" + id).contains("No Privilege"));
		TestServer.get("op=fs_main&cmd=module_deleteadhocreport&id=" + id);
		TestServer.get("op=fs_main&cmd=user_saveinfo&user=" + enc(info));
		login("gina" + x, "g");
		assertTrue(TestServer.get("op=fs_main&cmd=module_getfavorite").contains("\"text\":\"Mine" + x + "\""));
		assertFalse(TestServer.get("op=fs_main&cmd=user_getinfo").contains("g@example.org"));
		// gina does all three
		assertTrue(TestServer.get("op=fs_main&cmd=adhoc_report&id=" + id).contains("<title>staffview</title>"));
		assertEquals("true", TestServer.get("op=fs_main&cmd=user_saveinfo&user=" + enc(info)).trim());
		assertTrue(TestServer.get("op=fs_main&cmd=user_getinfo").contains("g@example.org"));
		TestServer.get("op=fs_main&cmd=module_deleteadhocreport&id=" + id);
		assertFalse(TestServer.get("op=fs_main&cmd=module_getfavorite").contains("Mine" + x));
	}

	@Test
	public void aLinkKeepsItsTemplateWhenEditedAndShowsItRendered() throws Exception {
		login("admin", "adminpw");
		JSONObject folder = addEntry("addfolder", "folderJason", new JSONObject().put("text", "L" + RUN).put("parentId", -1));
		long folderID = Long.parseLong(folder.getString("id").substring(1));
		JSONObject url = addEntry("addurl", "urlJason", new JSONObject().put("text", "T" + RUN).put("parentId", folderID)
				.put("url", "http://127.0.0.1/?n=${1+1}"));
		// the manager edits the link as stored and saves it back; users are shown it rendered
		JSONObject edited = new JSONArray(TestServer.get("op=fs_entry&cmd=getfiles&folderID=" + folderID)).getJSONObject(0);
		assertEquals("http://127.0.0.1/?n=${1+1}", edited.getString("url"));
		TestServer.get("op=fs_entry&cmd=addurl&urlJason=" + enc(edited.put("id", url.getString("id").substring(1)).toString()));
		assertTrue(TestServer.get("op=fs_entry&cmd=getfiles&folderID=" + folderID).contains("\"url\":\"http://127.0.0.1/?n=${1+1}\""));
		assertTrue(TestServer.get("op=fs_main&cmd=module_getrootreports&id=" + folderID).contains("\"url\":\"http://127.0.0.1/?n=2\""));
		TestServer.get("op=fs_main&cmd=module_addfavorite&id=" + url.getString("id"));
		assertTrue(TestServer.get("op=fs_main&cmd=module_getfavorite").contains("\"url\":\"http://127.0.0.1/?n=2\""));
	}

	@Test
	public void aDeletedModuleLeavesTheModuleTreeWithItsChildren() throws Exception {
		login("admin", "adminpw");
		Module top = new Module("M" + RUN, "url:m.jsp", "", -1, -1);
		assertTrue(ModuleControl.getInstance().addModule(top));
		Module sub = new Module("S" + RUN, "url:s.jsp", "", -1, top.getId());
		assertTrue(ModuleControl.getInstance().addModule(sub));
		assertTrue(TestServer.get("op=fs_set&cmd=auth_getallmodules").contains("\"text\":\"S" + RUN + "\""));
		assertTrue(ModuleControl.getInstance().deleteModule(top.getId()));
		assertFalse(TestServer.get("op=fs_set&cmd=auth_getallmodules").contains("M" + RUN));
		assertFalse(ModuleControl.getInstance().getAllModuleIDs().contains(Long.valueOf(sub.getId())));
	}

	@Test
	public void wrongPasswordsAndDuplicateNamesAreRefused() throws Exception {
		login("admin", "adminpw");
		String frank = "frank" + RUN;
		assertTrue(addUser(frank, "f1") > 0);
		assertEquals(-1, addUser(frank, "f2"));
		String users = TestServer.get("op=fs_set&cmd=auth_getallusers");
		assertEquals(users.indexOf("\"username\":\"" + frank + "\""), users.lastIndexOf("\"username\":\"" + frank + "\""));
		assertEquals("{\"fail\" : true}", login(frank, "f2"));
		assertEquals("{\"fail\" : true}", login("admin", "f1"));
		assertEquals("{\"fail\" : true}", login("nobody" + RUN, ""));
		assertTrue(login(frank, "f1").contains("op=fs&"));
	}
}
