/*
 * Holds a byte array and wraps it in a new in-memory stream on every request, so each read starts
 * at the first byte; the value and image readers pass that stream to shared utilities, and the
 * image reader logs failures and returns null.
 */
package com.fr.data.core.db;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.util.Utils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BinaryObject {
	private byte[] bytes;
	
	public BinaryObject(byte[] bytes){
		this.bytes = bytes;
	}
	
	public InputStream getInputStream(){
		return new ByteArrayInputStream(bytes);
	}
	
	public Object getValue(boolean flag, String templateID){
		return Utils.inputStream2Object(this.getInputStream(), flag, templateID);
	}
	
	public Image getImage(){
		try {
			return BaseUtils.readImage(this.getInputStream());
		} catch (IOException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return null;
	}
	

	public byte[] getBytes() {
		return this.bytes;
	}
}
