package com.fr.web.core.upload;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.util.Utils;

/**
 * 读取multipart/form-data请求(RFC 7578)中上传的文件; 普通的表单字段跳过.
 * 用法: initialize, upload, 然后getFiles.
 */
public class SmartUpload {

	private HttpServletRequest request;
	private SmartFiles files = new SmartFiles();

	public SmartUpload() {
	}

	public void initialize(ServletContext context, HttpServletRequest req, HttpServletResponse res) {
		this.request = req;
	}

	/**
	 * 解析请求体. 请求不是multipart/form-data时抛出IOException.
	 */
	public void upload() throws IOException {
		String contentType = request.getContentType();
		String boundary = getBoundary(contentType);
		if (boundary == null) {
			throw new IOException("The request is not multipart/form-data: " + contentType);
		}
		String charset = request.getCharacterEncoding();
		if (charset == null) {
			charset = "UTF-8";
		}
		parse(Utils.inputStream2Bytes(request.getInputStream()), ("--" + boundary).getBytes("ISO-8859-1"), charset);
	}

	private static String getBoundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			return null;
		}
		String[] items = contentType.split(";");
		for (int i = 1; i < items.length; i++) {
			String item = items[i].trim();
			if (item.toLowerCase().startsWith("boundary=")) {
				String boundary = item.substring("boundary=".length()).trim();
				if (boundary.length() > 1 && boundary.charAt(0) == '"' && boundary.charAt(boundary.length() - 1) == '"') {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
				return boundary.length() == 0 ? null : boundary;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0), end = data.length - pattern.length; i <= end; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void parse(byte[] body, byte[] delimiter, String charset) throws IOException {
		byte[] headerEnd = {'\r', '\n', '\r', '\n'};
		int pos = indexOf(body, delimiter, 0);
		while (pos != -1) {
			int partStart = pos + delimiter.length;
			// 结束的分隔符是"--boundary--"
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				break;
			}
			// 跳过分隔符后的换行
			if (partStart + 1 < body.length && body[partStart] == '\r' && body[partStart + 1] == '\n') {
				partStart += 2;
			}
			int headersEnd = indexOf(body, headerEnd, partStart);
			if (headersEnd == -1) {
				throw new IOException("Malformed multipart body: part headers are not terminated.");
			}
			int next = indexOf(body, delimiter, headersEnd + 4);
			if (next == -1) {
				throw new IOException("Malformed multipart body: the closing boundary is missing.");
			}
			// 内容在下一个分隔符前的换行之前
			int contentEnd = next;
			if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
				contentEnd -= 2;
			}
			String headers = new String(body, partStart, headersEnd - partStart, charset);
			byte[] content = new byte[Math.max(contentEnd - (headersEnd + 4), 0)];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			addPart(headers, content);
			pos = next;
		}
	}

	private void addPart(String headers, byte[] content) {
		String disposition = null;
		String partType = null;
		String[] lines = headers.split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon == -1) {
				continue;
			}
			String name = lines[i].substring(0, colon).trim().toLowerCase();
			String value = lines[i].substring(colon + 1).trim();
			if ("content-disposition".equals(name)) {
				disposition = value;
			} else if ("content-type".equals(name)) {
				partType = value;
			}
		}
		if (disposition == null) {
			return;
		}
		String fileName = getDispositionAttr(disposition, "filename");
		if (fileName == null) {
			return;
		}
		// 有的浏览器带着客户端的完整路径
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		if (slash != -1) {
			fileName = fileName.substring(slash + 1);
		}
		// 没有选择文件的文件域
		if (fileName.length() == 0) {
			return;
		}
		files.addFile(new SmartFile(fileName, partType, content));
	}

	private static String getDispositionAttr(String disposition, String attr) {
		// 引号里的";"属于值(文件名可以带";")
		String[] items = disposition.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
		for (int i = 1; i < items.length; i++) {
			String item = items[i].trim();
			int eq = item.indexOf('=');
			if (eq == -1 || !attr.equalsIgnoreCase(item.substring(0, eq).trim())) {
				continue;
			}
			String value = item.substring(eq + 1).trim();
			if (value.length() > 1 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
				value = value.substring(1, value.length() - 1);
			}
			return value;
		}
		return null;
	}

	/**
	 * 上传的文件
	 */
	public SmartFiles getFiles() {
		return files;
	}
}
