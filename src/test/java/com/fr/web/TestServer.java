package com.fr.web;

import static org.junit.Assert.assertTrue;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
	/** The content type of a multipart() body. */
	public static final String MULTIPART = "multipart/form-data; boundary=----gate";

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

	/** The port the server answers on. */
	public static int port() {
		return port;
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
		return send(url(query), null, null);
	}

	/** GET /ReportServer?query and the sessionID its page names (sessionID = "..."). */
	public static String session(String query) throws IOException {
		String page = get(query);
		Matcher m = Pattern.compile("sessionID = \"(\\w+)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** POST (GET without a body) to a URL of a server of the tests and the answer. */
	public static byte[] send(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
			in.close();
		}
		return bytes.toByteArray();
	}

	/**
	 * A multipart/form-data body of boundary "----gate": parts of four (name, file name or null for
	 * a plain field, content type or null, bytes).
	 */
	public static byte[] multipart(Object... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i += 4) {
			body.write(("------gate\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\""
					+ (parts[i + 1] == null ? "" : "; filename=\"" + parts[i + 1] + "\"") + "\r\n"
					+ (parts[i + 2] == null ? "" : "Content-Type: " + parts[i + 2] + "\r\n") + "\r\n").getBytes(StandardCharsets.UTF_8));
			body.write((byte[]) parts[i + 3]);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write("------gate--\r\n".getBytes(StandardCharsets.UTF_8));
		return body.toByteArray();
	}

	private static String request(String query, String contentType, byte[] body) throws IOException {
		return new String(send(url(query), contentType, body), StandardCharsets.UTF_8);
	}

	/** The URL of /ReportServer?query. */
	public static String url(String query) {
		return "http://127.0.0.1:" + port + "/ReportServer?" + query;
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
