package com.fr.privilege.providers.dao;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 校验用户输入的密码与保存的密码是否一致
 */
public interface PasswordValidator extends XMLable {

	/**
	 * 保存的密码就是明文: 两者相同才通过
	 */
	public static final PasswordValidator EMPTY_PASSWORD_VALIDATOR = new AbstractPasswordValidator() {
		private static final long serialVersionUID = -3713424622364580585L;

		public boolean validatePassword(String password, String inputedPassword) {
			return ComparatorUtils.equals(password, inputedPassword);
		}

		public void readXML(XMLableReader reader) {
		}

		public void writeXML(XMLPrintWriter writer) {
		}
	};

	/**
	 * @param password        保存的密码
	 * @param inputedPassword 用户输入的密码
	 * @return 是否一致
	 */
	public boolean validatePassword(String password, String inputedPassword);
}
