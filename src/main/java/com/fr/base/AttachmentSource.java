package com.fr.base;

import com.fr.base.core.Attachment;

import java.util.HashMap;
import java.util.Map;

/**
 * The attachments the server holds, by id, until they are removed.
 */
public class AttachmentSource {

	private static final Map ATTACHMENTS = new HashMap();

	private AttachmentSource() {
	}

	public static void putAttachment(String id, Attachment attachment) {
		synchronized (ATTACHMENTS) {
			ATTACHMENTS.put(id, attachment);
		}
	}

	/**
	 * The attachment of the id; null when there is none.
	 */
	public static Attachment getAttachment(String id) {
		synchronized (ATTACHMENTS) {
			return (Attachment) ATTACHMENTS.get(id);
		}
	}

	public static void removeAttachment(String id) {
		synchronized (ATTACHMENTS) {
			ATTACHMENTS.remove(id);
		}
	}
}
