package com.fr.web.core.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * A servlet of the test's own in an embedded Jetty on 127.0.0.1 that runs a licence-gated
 * service's dispatch past its gate, so that its actions get real requests (parameters, bodies,
 * multipart uploads, a session).
 */
final class BehindTheGate {
	interface Dispatch {
		void run(HttpServletRequest req, HttpServletResponse res) throws Exception;
	}

	private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
	private final int port;

	BehindTheGate(final Dispatch dispatch) throws Exception {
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

	/** POST (GET without a body) to /?query and the answer. */
	byte[] send(String query, String contentType, byte[] body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/?" + query).openConnection();
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		in.close();
		return bytes.toByteArray();
	}

	String get(String query) throws IOException {
		return new String(send(query, null, null), StandardCharsets.UTF_8);
	}

	void stop() throws Exception {
		server.stop();
	}

	/** A multipart/form-data body of boundary "----gate": one file part a (name, file name, content type, bytes). */
	static byte[] multipart(Object... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 4) {
			body.write(("------gate\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"; filename=\"" + parts[i + 1]
					+ "\"\r\nContent-Type: " + parts[i + 2] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write((byte[]) parts[i + 3]);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write("------gate--\r\n".getBytes(StandardCharsets.UTF_8));
		return body.toByteArray();
	}

	static final String MULTIPART = "multipart/form-data; boundary=----gate";
}
