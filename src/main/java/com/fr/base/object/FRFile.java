package com.fr.base.object;

import java.io.Serializable;

/**
 * A file held as a cell value (an attachment put into a filled-in report): its type ("image" or
 * "other"), its name and its content.
 */
public class FRFile implements Serializable {

	private String type;
	private String fileName;
	private byte[] bytes;

	public FRFile(String type, String fileName, byte[] bytes) {
		this.type = type;
		this.fileName = fileName;
		this.bytes = bytes;
	}

	public String getType() {
		return type;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * The file name.
	 */
	public String toString() {
		return fileName;
	}
}
