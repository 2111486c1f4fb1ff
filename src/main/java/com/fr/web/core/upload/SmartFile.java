package com.fr.web.core.upload;

/**
 * multipart/form-data请求中上传的一个文件
 */
public class SmartFile {

	private String fileName;
	private String contentType;
	private byte[] bytes;

	SmartFile(String fileName, String contentType, byte[] bytes) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.bytes = bytes;
	}

	/**
	 * 文件名(不含客户端的路径)
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 文件的Content-Type, 客户端没给时为null
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * 文件的内容
	 */
	public byte[] getBytes() {
		return bytes;
	}
}
