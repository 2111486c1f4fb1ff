package com.fr.web.platform;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.base.PrivilegeVote;

/**
 * 权限管理类基类，适用于 页面/用户名密码 与 模块/角色 控制.
 * <p>
 * 页面, 登陆后是否可以看<br>
 * 用户名密码，只要登陆即可<br>
 * 模块, 某一个角色<br>
 *
 */
public abstract class SimpleControl implements XMLable {

	/**
	 * 无要求
	 */
	public static final int NO_VERIFY_NEEDED = -1;
	/**
	 * 用户名密码登陆
	 */
	public static final int USER_PASSWORD_VERIFY_NEEDED = 0;
	/**
	 * 角色登陆
	 */
	public static final int ROLE_VERIFY_NEEDED = 1;
	
	/**
	 * 克隆.
	 * @return 克隆
	 */
	public Object clone() throws CloneNotSupportedException{
		// Shallow copy; subclasses holding mutable state share it unless they override.
		return (SimpleControl) super.clone();
	}
	
	/**
	 * Empty defaults so subclasses without configuration need not implement XML handling.
	 */
	public void readXML(XMLableReader reader){
	}
	
	public void writeXML(XMLPrintWriter writer){
	}

	/**
	 * 判定权限信息，须有实现子类实现.
	 * @param authentication 登陆信息
	 * @return 权限情况
	 */
	public abstract PrivilegeVote access(Authentication authentication);
	
	/**
	 * Gets the ID.
	 * @return The ID.
	 */
	public abstract int getID();
}
