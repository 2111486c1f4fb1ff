package com.fr.web.core.service;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.web.TestServer;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.WebActionsDispatcher;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * A servlet of the test's own in an embedded Jetty on 127.0.0.1 that runs a licence-gated
 * service's dispatch past its gate, so that its actions get real requests (parameters, bodies,
 * multipart uploads, a session).
 */
public final class BehindTheGate implements AutoCloseable {
	public interface Dispatch {
		void run(HttpServletRequest req, HttpServletResponse res) throws Exception;
	}

	private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
	private final int port;

	public BehindTheGate(final Dispatch dispatch) throws Exception {
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
				try {
					dispatch.run(req, res);
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Past the gates of the services: each cmd goes to their own actions (their field "actions"),
	 * with the parameter sessionID, as the services hand it on; the scripts of their pages
	 * (op=emb) come from the server's own dispatch.
	 */
	public static BehindTheGate actionsOf(Class<?>... services) throws Exception {
		final List<ActionCMD> actions = new ArrayList<ActionCMD>();
		for (Class<?> service : services) {
			Field field = service.getDeclaredField("actions");
			field.setAccessible(true);
			Object owner = Modifier.isStatic(field.getModifiers()) ? null : service.getDeclaredConstructor().newInstance();
			actions.addAll(Arrays.asList((ActionCMD[]) field.get(owner)));
		}
		return new BehindTheGate((req, res) -> {
			if ("emb".equals(req.getParameter("op"))) {
				ReportDispatcher.dealWithRequest(req, res);
			} else {
				WebActionsDispatcher.dealForActionCMD(req, res, req.getParameter("sessionID"), actions.toArray(new ActionCMD[0]));
			}
		});
	}

	/** The URL of /?query. */
	public String url(String query) {
		return "http://127.0.0.1:" + port + "/?" + query;
	}

	/** POST (GET without a body) to /?query and the answer. */
	public byte[] send(String query, String contentType, byte[] body) throws IOException {
		return TestServer.send(url(query), contentType, body);
	}

	public String get(String query) throws IOException {
		return new String(send(query, null, null), StandardCharsets.UTF_8);
	}

	public void close() throws Exception {
		server.stop();
	}
}
