package com.fr.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.web.service.PlatformTest;
import com.fr.process.pdl.task.StartTask;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * op=fr_process is licence-gated; behind it process_ob defines a process, process_task
 * starts it and lists the tasks, process_exe finishes a task.
 */
public class WorkflowTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Sample.install();
		PlatformTest.signInAsManager();
	}

	@AfterClass
	public static void tearDown() {
		PlatformTest.restore();
	}

	@Test
	public void aProcessIsDefinedStartedAndItsTaskFinishedByARoleMember() throws Exception {
		assertTrue(TestServer.get("op=fr_process&cmd=ps_demo").contains("The edition function K is not supported"));

		PlatformTest.login("admin", "adminpw");
		String x = "w" + PlatformTest.RUN;
		String alice = "alice" + x;
		long aliceID = PlatformTest.addUser(alice, "a1");
		PlatformTest.addUser("bob" + x, "b1");
		long role = PlatformTest.addRole("Approvers" + x, "[" + aliceID + "]", "[]");
		JSONObject process = new JSONObject().put("name", "leave" + x).put("itemChanged", true)
				.put("parameters", new JSONArray().put(new JSONObject().put("name", "days").put("type", "Integer").put("value", "1")))
				.put("tasks", new JSONArray()
						.put(new JSONObject().put("type", "starttask").put("name", "start").put("transitions", new JSONArray()
								.put(new JSONObject().put("name", "ask").put("fromTask", "start").put("toTask", "approve"))))
						.put(new JSONObject().put("type", "formtask").put("name", "approve").put("form", "staff.cpt")
								.put("users", new JSONObject().put("type", "roleusers").put("sroles", String.valueOf(role)))
								.put("transitions", new JSONArray()
										.put(new JSONObject().put("name", "agree").put("fromTask", "approve").put("toTask", "end"))))
						.put(new JSONObject().put("type", "endtask").put("name", "end")));
		String id = TestServer.get("op=process_ob&cmd=save&process=" + PlatformTest.enc(process.toString())).trim();
		assertTrue(TestServer.get("op=process_ob&cmd=allsimple").contains("{\"id\":" + id + ",\"text\":\"leave" + x + "\""));
		TestServer.get("op=process_task&cmd=start&id=" + id);

		PlatformTest.login("bob" + x, "b1");
		assertEquals("[]", TestServer.get("op=process_task&cmd=usertask"));
		PlatformTest.login(alice, "a1");
		JSONArray todo = new JSONArray(TestServer.get("op=process_task&cmd=usertask"));
		assertEquals(1, todo.length());
		assertEquals("approve", todo.getJSONObject(0).getString("name"));
		assertEquals("leave" + x, todo.getJSONObject(0).getString("processname"));
		long executor = todo.getJSONObject(0).getLong("processexecutorid");
		// the task's form (a write page of staff.cpt) knows its process and task
		String session = TestServer.session("op=process_exe&cmd=showbook&processexecutorid=" + executor + "&taskname=approve");
		assertEquals(new JSONObject().put("id", executor).put("taskname", "approve").toString(),
				TestServer.get("op=process_exe&cmd=values&sessionID=" + session));
		assertEquals("success", TestServer.get("op=process_exe&cmd=continue&id=" + executor + "&taskname=approve&branches="
				+ PlatformTest.enc("[\"agree\"]") + "&parameters=" + PlatformTest.enc("[{\"name\":\"days\",\"type\":\"Integer\",\"value\":\"3\"}]")).trim());
		assertEquals("[]", TestServer.get("op=process_task&cmd=usertask"));
		JSONArray done = new JSONArray(TestServer.get("op=process_task&cmd=userfinishtask"));
		assertEquals(1, done.length());
		assertTrue(done.getJSONObject(0).has("endtime"));
	}

	@Test
	public void aSubprocessThatCannotStartIsNotShownAsAStartedProcess() throws Exception {
		PlatformTest.login("admin", "adminpw");
		String x = "s" + PlatformTest.RUN;
		JSONObject process = new JSONObject().put("name", "outer" + x).put("itemChanged", true)
				.put("tasks", new JSONArray()
						.put(new JSONObject().put("type", "starttask").put("name", "start").put("transitions", new JSONArray()
								.put(new JSONObject().put("name", "go").put("fromTask", "start").put("toTask", "sub"))))
						.put(new JSONObject().put("type", "subprotask").put("name", "sub").put("subname", "none" + x)
								.put("parentname", "outer" + x).put("transitions", new JSONArray()
										.put(new JSONObject().put("name", "back").put("fromTask", "sub").put("toTask", "end"))))
						.put(new JSONObject().put("type", "endtask").put("name", "end")));
		String id = TestServer.get("op=process_ob&cmd=save&process=" + PlatformTest.enc(process.toString())).trim();
		assertTrue(id, id.matches("\\d+"));
		assertFalse(TestServer.get("op=process_task&cmd=start&id=" + id).contains("\"start\":\"true\""));
	}

	@Test
	public void tasksReadFromTheSameDefinitionAreEqual() throws Exception {
		JSONObject task = new JSONObject().put("name", "start").put("transitions", new JSONArray()
				.put(new JSONObject().put("name", "go").put("fromTask", "start").put("toTask", "end")));
		StartTask one = new StartTask(), two = new StartTask();
		one.parseJSON(task);
		two.parseJSON(task);
		assertEquals(one, two);
	}
}
