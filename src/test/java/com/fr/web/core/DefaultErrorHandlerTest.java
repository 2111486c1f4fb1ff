package com.fr.web.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.web.TestServer;

import org.junit.Test;

/**
 * The error page of a failed request: the message HTML-encoded on the page, and kept inside one
 * JavaScript string when the request asks for a script (frload).
 */
public class DefaultErrorHandlerTest {

	@Test
	public void encodesTheMessageForThePageAndTheScript() throws Exception {
		TestServer.start();
		String page = TestServer.get("reportlet=%3Cb%3Ex.cpt");
		assertTrue(page, page.contains("<p id=\"message\">Cannot Found Template File:&lt;b&gt;x.cpt</p>"));
		assertFalse(page.contains("<b>x.cpt"));
		String script = TestServer.get("reportlet=a%22b%5C.cpt&frload=1");
		assertTrue(script, script.startsWith("alert(\"Cannot Found Template File:a\\\"b\\\\.cpt\")"));
	}
}
