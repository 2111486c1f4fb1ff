package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.base.ModuleContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The container loads ReportServlet, which sets the WEB-INF env, starts the module chain and
 * hands requests to the services the modules registered.
 */
public class ReportServletTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void startsTheModuleChainAndAnswersThroughItsServices() throws Exception {
		assertTrue(ModuleContext.isModuleStarted("com.fr.fs.FSModule"));
		assertEquals(TestServer.webInf().getCanonicalPath(),
				new java.io.File(FRContext.getCurrentEnv().getPath()).getCanonicalPath());
		// AppServerConfigService, registered by EngineModule, answers op=isregistered.
		assertEquals("false", TestServer.get("op=isregistered").trim());
		assertTrue(TestServer.get("op=no_such_op").contains("Cannot find the service of op: no_such_op"));
	}
}
