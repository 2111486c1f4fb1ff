/*
 * Holds the process-wide privilege settings: the root manager name and password, the
 * authentication provider, the login UI and the privilege filter. These live in a lazily created
 * singleton that is filled by readXMLFile. A listener registered in the static block clears the
 * cached instance whenever the environment changes, so the next getInstance call builds and reads
 * a fresh one. readXML receives the element's attributes and each child node and fills fields by
 * tag name. writeXML emits the same tags inside a PrivilegeManager element and stores the password
 * encoded.
 */
package com.fr.privilege.manager;

import com.fr.base.CodeUtils;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.privilege.ui.EmbeddedLogin;
import com.fr.privilege.ui.LoginUI;

import java.io.Serializable;

/**
 * Title  : 权限管理器
 */
public class PrivilegeManager extends XMLFileManager implements
		Serializable, FCloneable {

	/**
	 * Name of the element that writeXML wraps every setting in.
	 */
	public static final String XML_TAG = "PrivilegeManager";

	//默认的系统管理员用户名密码
	public static final String defaultAdminName = "admin";
	/**
	 * These two defaults seed rootManagerName and rootManagerPassword, and they stay in effect
	 * until readXML finds the matching tag or a setter replaces them.
	 */
	public static final String defaultAdminPassword = "123456";
	
	public static final long SYSADMINID = -999;

	/**
	 * Mirrors the fsSystemManagerPassSet attribute, which readXML treats as false when it is
	 * absent.
	 */
	private boolean hasSetFSSystemManager = false;


	static {
		// Registered once, when the class is initialized; every environment change after that
		// drops the cached instance.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				PrivilegeManager.envChanged();
			}
		});
	}

	/**
	 * Null until the first getInstance call, and null again after each envChanged.
	 */
	private static PrivilegeManager privilegeManager = null;

	/**
	 * Shares the class lock with envChanged, so a reset cannot interleave with creation, and no
	 * other getInstance caller gets the new instance before readXMLFile has run.
	 */
	public static synchronized PrivilegeManager getInstance() {
		if (privilegeManager == null) {
			privilegeManager = new PrivilegeManager();
			privilegeManager.readXMLFile();
		}
		return privilegeManager;
	}

	/**
	 * Only clears the reference; callers already holding the old instance keep its settings.
	 */
	private static synchronized void envChanged(){
		privilegeManager = null;
	}

	public static final String ROOT_ROLE = "root";
	
	/**
	 * 返回是否设置了FS系统管理员用户名和密码
	 * @return boolean
	 */
	public boolean hasSetFSSystemPW() {
		return hasSetFSSystemManager;
	}
	
	public void setHasFSSystemPW(boolean ifSet) {
		hasSetFSSystemManager = ifSet;
	}

	private PrivilegeManager() {
	}

	private String rootManagerName = defaultAdminName;

	public String getRootManagerName() {
		return this.rootManagerName;
	}

	public void setRootManagerName(String rootManagerName){
		this.rootManagerName = rootManagerName;
	}

	private String rootManagerPassword = defaultAdminPassword;

	public String getRootManagerPassword() {
		return this.rootManagerPassword;
	}

	public void setRootManagerPassword(String rootManagerPassword){
		this.rootManagerPassword = rootManagerPassword;
	}

	private AuthenticationProvider authenticationProvider = new NoAuthenticationProvider();

	public AuthenticationProvider getAuthenticationProvider() {
		return this.authenticationProvider;
	}

	public void setAuthenticationProvider(AuthenticationProvider newAuthenticationProvider){
		this.authenticationProvider = newAuthenticationProvider;
	}

	
	/**
	 * Has no setter; writeXML writes it as ForwardUrl whenever it is not blank.
	 */
	private String forwardUrl = "${servletURL}?op=fr_platform";
	
	public String getForwardUrl() {
		return forwardUrl;
	}

	
	/**
	 * Stays null unless it is set or read from a PVFILTER child, and writeXML omits it while null.
	 */
	private PrivilegeFilter privilegeFilter = null;
	
	private LoginUI ui = new EmbeddedLogin();
	
	public LoginUI getUi() {
		return ui;
	}
	
	public void setUi(LoginUI ui) {
		this.ui = ui;
	}
	
	/**
	 * 返回权限拦截器
	 * @return 权限拦截器
	 * 
	 */
	public PrivilegeFilter getPrivilegeFilter(){
		return this.privilegeFilter;
	}

	
	/**
	 * 设置权限过滤链
	 * @param privilegeFilter
	 * 
	 */
	public void setPrivilegeFilter(PrivilegeFilter privilegeFilter) {
		this.privilegeFilter = privilegeFilter;
	}
	

	/**
	 * Called for the element's attributes and again for each child; an unrecognized child tag is
	 * ignored, so the matching field keeps its current value.
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isAttr()){
			this.hasSetFSSystemManager = reader.getAttrAsBoolean("fsSystemManagerPassSet", false);
		}else if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("rootManagerName".equals(tagName)){
				this.rootManagerName = reader.getElementValue();				
			}else if ("rootManagerPassword".equals(tagName)){
				this.rootManagerPassword = CodeUtils.passwordDecode(reader.getElementValue());				
			}else if(tagName.equals("AP")){
				// The AP, LoginUI and PVFILTER children are rebuilt by BaseXMLUtils.readXMLable
				// and then cast to the field's type.
				this.authenticationProvider = (AuthenticationProvider)BaseXMLUtils.readXMLable(reader);
			}else if("LoginUI".equals(tagName)){
				this.ui = (LoginUI)BaseXMLUtils.readXMLable(reader);
			}else if("PVFILTER".equals(tagName)){
				this.privilegeFilter = (PrivilegeFilter)BaseXMLUtils.readXMLable(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.attr("fsSystemManagerPassSet", this.hasSetFSSystemManager);
		// An empty name or password is not written, so on the next load readXML finds no tag and
		// the field keeps its default, e.g. "" saved, default restored.
		if (StringUtils.isNotEmpty(this.rootManagerName)){
			writer.startTAG("rootManagerName").textNode(this.rootManagerName).end();	
		}		
		if (StringUtils.isNotEmpty(this.rootManagerPassword)){
			// Stored through passwordEncode; readXML reverses it with passwordDecode.
			writer.startTAG("rootManagerPassword").textNode(CodeUtils.passwordEncode(this.rootManagerPassword)).end();	
		}		
		if (this.authenticationProvider != null) {
			BaseXMLUtils.writeXMLable(writer,this.authenticationProvider, "AP");
		}
		if(StringUtils.isNotBlank(this.forwardUrl)){
			writer.startTAG("ForwardUrl").textNode(this.forwardUrl).end();	
		}
		if(this.ui != null){
			BaseXMLUtils.writeXMLable(writer, this.ui, "LoginUI");
		}
		if(this.getPrivilegeFilter() != null) {
			BaseXMLUtils.writeXMLable(writer,  this.getPrivilegeFilter(), "PVFILTER");
		}
		writer.end();
	}


	/**
	 * 获取默认文件名
	 */
	public String fileName() {
		return "privilege.xml";
	}

	/**
	 * 克隆方法
	 * 
	 * @throws CloneNotSupportedException
	 *  
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
