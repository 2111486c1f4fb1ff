package com.fr.web.core.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import com.fr.base.AttachmentSource;
import com.fr.base.core.json.JSONArray;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.Test;

/**
 * The multipart/form-data parsing of uploads (op=fr_attach&cmd=ah_upload): file names as browsers
 * send them, fields that are no files, contents kept byte for byte.
 */
public class SmartUploadTest {

	@Test
	public void readsTheFilesOfAMultipartBody() throws Exception {
		Sample.install();
		byte[] lines = "first\r\n--\r\n\r\nlast\r\n".getBytes(StandardCharsets.UTF_8);
		byte[] body = TestServer.multipart("note", null, null, "plain field".getBytes(StandardCharsets.UTF_8),
				"a", "minutes;v2.txt", "text/plain", lines,
				"b", "C:\\Users\\me\\\u62a5\u8868.txt", "text/plain", new byte[] {0, 13, 10, 45, 45},
				"c", "", "application/octet-stream", new byte[0]);
		JSONArray files = new JSONArray(TestServer.post("op=fr_attach&cmd=ah_upload", "multipart/form-data; boundary=\"----gate\"", body));
		assertEquals(files.toString(), 2, files.length());
		assertEquals("minutes;v2.txt", files.getJSONObject(0).getString("filename"));
		// The answer is in the server's charset: the name is checked where the upload put it.
		assertEquals("\u62a5\u8868.txt", AttachmentSource.getAttachment(files.getJSONObject(1).getString("attach_id")).getFilename());
		assertArrayEquals(lines, TestServer.getBytes("op=fr_attach&cmd=ah_download&id=" + files.getJSONObject(0).getString("attach_id")));
		assertArrayEquals(new byte[] {0, 13, 10, 45, 45}, TestServer.getBytes("op=fr_attach&cmd=ah_image&id=" + files.getJSONObject(1).getString("attach_id")));

		String refused = TestServer.post("op=fr_attach&cmd=ah_upload", "text/plain", lines);
		assertTrue(refused, refused.contains("The request is not multipart/form-data: text/plain"));
	}
}
