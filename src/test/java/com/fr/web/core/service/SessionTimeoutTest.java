package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.fr.web.core.SessionIDInfor;

import org.junit.Test;

/**
 * Report sessions idle for more than five minutes are swept (the sweep runs every minute); a request
 * of a swept session gets the time-out error page or answer, the session in use goes on.
 */
public class SessionTimeoutTest {

	@Test
	public void sweepsIdleSessionsAndAnswersTheirRequestsAsTimedOut() throws Exception {
		Sample.install();
		String idle = TestServer.session("reportlet=staff.cpt");
		String busy = TestServer.session("reportlet=staff.cpt");
		Field lastTime = SessionIDInfor.class.getDeclaredField("lastTime");
		lastTime.setAccessible(true);
		lastTime.setLong(SessionDealWith.getSessionIDInfor(idle), System.currentTimeMillis() - 6 * 60 * 1000);
		lastTime.setLong(SessionDealWith.getSessionIDInfor(busy), System.currentTimeMillis() - 4 * 60 * 1000);
		Method sweep = SessionDealWith.class.getDeclaredMethod("removeTimeoutSessions");
		sweep.setAccessible(true);
		sweep.invoke(null);
		assertFalse(SessionDealWith.hasSessionID(idle));
		assertTrue(SessionDealWith.hasSessionID(busy));

		String timeout = "<p id=\"message\">SessionID: &quot;" + idle + "&quot; time out.</p>";
		for (String query : new String[] {"op=fr_dialog&cmd=read_page_setup_tpl&reportIndex=0", "op=fr_dialog&cmd=write_email_dialog",
				"op=fr_applet&cmd=print", "op=printer_offset&cmd=pt_open"}) {
			String page = TestServer.get(query + "&sessionID=" + idle);
			assertTrue(query + ": " + page, page.contains("<title>Error</title>") && page.contains(timeout));
		}
		// The applet waits for nothing on a session that is gone.
		assertEquals("true", TestServer.get("op=fr_applet&cmd=is_printover&sessionID=" + idle));
	}
}
