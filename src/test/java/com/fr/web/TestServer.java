package com.fr.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The real ReportServlet in an embedded Jetty on 127.0.0.1 (a free port), with an env made under
 * target/ from src/test/resources/env. One server serves every test of the run.
 */
public final class TestServer {
	private static Server server;
	private static int port;
	private static File webRoot;

	private TestServer() {
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		webRoot = new File("target/test-env").getAbsoluteFile();
		Files.createDirectories(webRoot.toPath().resolve("WEB-INF/reportlets"));
		if (Files.isDirectory(Paths.get("src/test/resources/env"))) {
			copy(Paths.get("src/test/resources/env"), webRoot.toPath());
		}
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.setResourceBase(webRoot.getPath());
		ServletHolder holder = new ServletHolder(new ReportServlet());
		holder.setInitOrder(0);
		context.addServlet(holder, "/ReportServer");
		server.setHandler(context);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The WEB-INF folder the server reads. */
	public static File webInf() {
		return new File(webRoot, "WEB-INF");
	}

	/** GET /ReportServer?query and the body of the answer. */
	public static String get(String query) throws IOException {
		return request(query, null, null);
	}

	/** POST to /ReportServer?query with a body of the given content type. */
	public static String post(String query, String contentType, byte[] body) throws IOException {
		return request(query, contentType, body);
	}

	public static byte[] getBytes(String query) throws IOException {
		HttpURLConnection con = open(query);
		return read(con);
	}

	private static String request(String query, String contentType, byte[] body) throws IOException {
		HttpURLConnection con = open(query);
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
		}
		return new String(read(con), StandardCharsets.UTF_8);
	}

	private static HttpURLConnection open(String query) throws IOException {
		return (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/ReportServer?" + query).openConnection();
	}

	private static byte[] read(HttpURLConnection con) throws IOException {
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
			in.close();
		}
		return bytes.toByteArray();
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
