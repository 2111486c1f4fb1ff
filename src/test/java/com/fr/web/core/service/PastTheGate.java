package com.fr.web.core.service;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.web.core.ActionCMD;

/**
 * Runs an action of a licence-gated service in this JVM, past the service's gate, with a request
 * of the given parameters (name, value, ...); answers what the action writes.
 */
final class PastTheGate {
	private PastTheGate() {
	}

	static String call(ActionCMD action, String sessionID, String... nameValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				bytes.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}
		};
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(PastTheGate.class.getClassLoader(),
				new Class[] {HttpServletRequest.class}, (p, m, a) -> {
					switch (m.getName()) {
					case "getParameter":
						return params.get(a[0]);
					case "getParameterNames":
						return Collections.enumeration(params.keySet());
					case "getAttributeNames":
					case "getHeaderNames":
						return Collections.emptyEnumeration();
					case "getRemoteAddr":
					case "getLocalAddr":
						return "127.0.0.1";
					default:
						return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(PastTheGate.class.getClassLoader(),
				new Class[] {HttpServletResponse.class}, (p, m, a) -> {
					switch (m.getName()) {
					case "getOutputStream":
						return out;
					case "getWriter":
						return new PrintWriter(out);
					default:
						return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
		action.actionCMD(req, res, sessionID);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
