package com.fr.base.core;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.io.Serializable;

/**
 * A file held by the server for the browser: uploaded by it or made for it (an image of a cell,
 * a file to download). It is known by its id; its type is "image" or "other".
 */
public class Attachment implements Serializable {

	private String id;
	private String type;
	private String filename;
	private byte[] bytes;

	public Attachment(String id, String type, String filename, byte[] bytes) {
		this.id = id;
		this.type = type;
		this.filename = filename;
		this.bytes = bytes;
	}

	public String getID() {
		return id;
	}

	/**
	 * "image" or "other".
	 */
	public String getType() {
		return type;
	}

	public String getFilename() {
		return filename;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * The attachment for the browser: {attach_id, filename, attach_type}, as the upload answers.
	 */
	public JSONObject toConfig() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("attach_id", this.id);
			jo.put("filename", this.filename);
			jo.put("attach_type", this.type);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return jo;
	}

	/**
	 * The file name.
	 */
	public String toString() {
		return filename;
	}
}
