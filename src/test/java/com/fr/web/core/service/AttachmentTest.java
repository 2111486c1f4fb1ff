package com.fr.web.core.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipInputStream;

import com.fr.base.core.json.JSONArray;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * op=fr_attach: two files uploaded in one multipart request, downloaded one by one and
 * together (zip), the image shown plain and in base64, then released; a body not multipart refused.
 */
public class AttachmentTest {

	@Test
	public void uploadsDownloadsAndReleasesAttachments() throws Exception {
		Sample.install();
		byte[] text = "two lines\r\n------gat\r\n".getBytes(StandardCharsets.UTF_8);
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
		JSONArray uploaded = new JSONArray(TestServer.post("op=fr_attach&cmd=ah_upload", TestServer.MULTIPART,
				TestServer.multipart("a", "notes.txt", "text/plain", text, "b", "dot.png", "image/png", png)));
		assertEquals(2, uploaded.length());
		assertEquals("notes.txt", uploaded.getJSONObject(0).getString("filename"));
		assertEquals("other", uploaded.getJSONObject(0).getString("attach_type"));
		assertEquals("image", uploaded.getJSONObject(1).getString("attach_type"));
		String notes = uploaded.getJSONObject(0).getString("attach_id");
		String dot = uploaded.getJSONObject(1).getString("attach_id");

		assertArrayEquals(text, TestServer.getBytes("op=fr_attach&cmd=ah_download&id=" + notes));
		assertArrayEquals(png, TestServer.getBytes("op=fr_attach&cmd=ah_image&id=" + dot));
		assertArrayEquals(png, Base64.getDecoder().decode(TestServer.get("op=fr_attach&cmd=ah_image&format=base64&id=" + dot)));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(TestServer.getBytes("op=fr_attach&cmd=ah_download&id=" + notes + "." + dot)));
		assertEquals("notes.txt", zip.getNextEntry().getName());
		assertArrayEquals(text, zip.readAllBytes());
		assertEquals("dot.png", zip.getNextEntry().getName());

		TestServer.get("op=fr_attach&cmd=ah_release&id=" + notes);
		assertEquals(0, TestServer.getBytes("op=fr_attach&cmd=ah_download&id=" + notes).length);
		assertArrayEquals(png, TestServer.getBytes("op=fr_attach&cmd=ah_image&id=" + dot));
		// a body that is not multipart is refused
		assertTrue(TestServer.post("op=fr_attach&cmd=ah_upload", "text/plain", text).contains("The request is not multipart/form-data: text/plain"));
	}
}
