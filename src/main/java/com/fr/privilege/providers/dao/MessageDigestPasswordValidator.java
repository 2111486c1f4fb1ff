package com.fr.privilege.providers.dao;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.security.MessageDigest;

/**
 * 保存的是密码的摘要(十六进制): 输入的密码按同一算法摘要后比较, 不分大小写.
 */
public class MessageDigestPasswordValidator extends AbstractPasswordValidator {

	private static final long serialVersionUID = -8270123617458912703L;

	public static final MessageDigestPasswordValidator MD5_PASSWORD_VALIDATOR = new MessageDigestPasswordValidator("MD5");

	private String algorithm = "MD5";

	public MessageDigestPasswordValidator() {
	}

	public MessageDigestPasswordValidator(String algorithm) {
		this.algorithm = algorithm;
	}

	public boolean validatePassword(String password, String inputedPassword) {
		if (password == null || inputedPassword == null) {
			return false;
		}
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(inputedPassword.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				String h = Integer.toHexString(digest[i] & 0xff);
				if (h.length() == 1) {
					hex.append('0');
				}
				hex.append(h);
			}
			return hex.toString().equalsIgnoreCase(password.trim());
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return false;
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "MessageDigestAttr".equals(reader.getTagName())) {
			this.algorithm = reader.getAttrAsString("algorithm", "MD5");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("MessageDigestAttr").attr("algorithm", this.algorithm).end();
	}
}
