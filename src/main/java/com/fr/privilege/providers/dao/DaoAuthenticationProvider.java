/*
 * Authenticates users against named table data. UserConfig finds a user's stored password,
 * RoleConfig finds a user's roles or every distinct role, and both rely on TDConfig for table
 * access and XML attributes. authenticate first runs the root-manager check, then loads the user
 * through loadUserByUsername, compares passwords with the configured PasswordValidator and copies
 * the user's authorities onto the authentication. readXML and writeXML keep the two configs, and
 * the validator when it is not the default, as child elements.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.NameTableData;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Describe: 基于数据库认证提供者
 */
public class DaoAuthenticationProvider extends AbstractAuthenticationProvider{
	
	private static final long serialVersionUID = -2564032298178563645L;

	/**
	 * 用户配置. 含有表名、用户名字段和密码字段
	 *
	 */
	public static class UserConfig extends TDConfig{

		private static final long serialVersionUID = 1364310276408263120L;
		
		public static final String XML_TAG = "UserConfig";

		public UserConfig() {
			// authenticationAttr names the XML attribute that holds the authentication column; for
			// this class it is "password".
			this.authenticationAttr = "password";	//For XML 
		}
		
		public UserConfig(String tableDataName, String usernameField, String passwordField) {
			super(tableDataName, usernameField, passwordField);
			this.authenticationAttr = "password";	//For XML 
		}

		/**
		 * A null result means that no row matched the username.
		 */
		public String getPasswordByUsername(String username) throws Exception {
			return (String)this.getContentByUsername(username);
		}
		
		/**
		 * Returns the password from the first row whose username cell equals uName, or null if no
		 * row matches. A null password cell becomes "", so an existing user with an empty password
		 * is told apart from an unknown user.
		 */
		public Object getContentFromDB(DataModel dm, String uName) throws TableDataException {
			// info[0] is the username column index and info[1] the authentication column index, in
			// the order requested.
			int[] info = DataUtils.getColumnIndics(dm,new String[]{super.usernameField, super.authenticationField});
			String password = null;
			for (int i = 0, rows = dm.getRowCount(); i < rows; i++) {
				if (dm.getValueAt(i, info[0]).toString().equals(uName)) {
					Object value = dm.getValueAt(i, info[1]);
					//为空直接判断为密码为空
					password = (value == null) ? "" : value.toString();
					break;
				}
			}
			return password;
		}

		public void readXML(XMLableReader reader) {
			super.readXML(reader);
		}

		public void writeXML(XMLPrintWriter writer) {
			super.writeXML(writer);
		}
	}

	/**
	 * 角色配置. 含有表名、用户名字段和角色字段
	 *
	 */
	public static class RoleConfig extends TDConfig{

		private static final long serialVersionUID = -3118897597761738397L;
		
		public static final String XML_TAG = "RoleConfig";
		
		public RoleConfig() {
			this.authenticationAttr = "role";	//For XML
		}
		
		public RoleConfig(String tableDataName, String usernameField, String authoritiesField) {
			super(tableDataName, usernameField, authoritiesField);
			this.authenticationAttr = "role";	//For XML
		}
		
		/**
		 * Chooses the query mode for getContentFromDB. The two synchronized callers set it just
		 * before querying, so concurrent calls cannot switch the mode in the middle of a lookup.
		 */
		private boolean listall = false;

		/**
		 * In list-all mode it collects every non-null role cell once each (List.contains uses
		 * Authority.equals) and returns null when the role column is missing. Otherwise it adds
		 * one Authority for every row whose username equals key, keeping duplicates. For rows
		 * (ann, admin), (bob, admin), (ann, viewer), key "ann" gives [admin, viewer], and list-all
		 * also gives [admin, viewer].
		 */
		public Object getContentFromDB(DataModel dm, String key) throws TableDataException {
			int[] info = DataUtils.getColumnIndics(dm, new String[]{super.usernameField, super.authenticationField});
			List roles = new ArrayList();
			
			if (this.listall) {
				if (info[1] < 0) {
					return null;
				} else {
					for (int i = 0, rows = dm.getRowCount(); i < rows; i++) {
						Object v = dm.getValueAt(i, info[1]);
						if (v != null) {
							String s = v.toString();
							Authority a = new Authority(s);
							if (!roles.contains(a)) {
								roles.add(a);
							}
						}
					}
				}
			} else {
				for (int i = 0, rows = dm.getRowCount(); i < rows; i++) {
					Object obj0= dm.getValueAt(i, info[0]);
					if (obj0!=null && obj0.toString().equals(key)) {
						String s= dm.getValueAt(i, info[1]).toString();
						roles.add(new Authority(s));
					}
				}
			}
			
			return roles;
		}

		public synchronized Authority[] getAuthoritiesByUsername(String username) throws Exception {
			this.listall = false;
			List list = (List)this.getContentByUsername(username);
			return (Authority[])list.toArray(new Authority[list.size()]);
		}

		public synchronized Authority[] listAuthorities() throws Exception {
			this.listall = true;
			// The username is ignored in list-all mode, so null is passed.
			List list = (List)this.getContentByUsername(null);
			return (Authority[])list.toArray(new Authority[list.size()]);
		}
		
		public void readXML(XMLableReader reader) {
			super.readXML(reader);
		}

		public void writeXML(XMLPrintWriter writer) {
			super.writeXML(writer);
		}
	}
	
	/**
	 * Shared base for both configs: the table data name plus a username column and an
	 * authentication column, whose XML attribute name is supplied by the subclass.
	 */
	private static abstract class TDConfig implements XMLable{

		public String tableDataName;
        public String usernameField;
        public String authenticationAttr;
        public String authenticationField;

		public TDConfig() {}
        
        public TDConfig(String tableDataName, String usernameField, String authenticationField) {
			this.tableDataName = tableDataName;
			this.usernameField = usernameField;
			this.authenticationField = authenticationField;
		}

        /**
		 * @return Returns the authenticationField.
		 */
		public String getAuthenticationField() {
			return this.authenticationField;
		}
		/**
		 * @param authenticationField The authenticationField to set.
		 */
		public void setAuthenticationField(String authenticationField) {
			this.authenticationField = authenticationField;
		}
		
		/**
		 * Wraps the table data name in NameTableData, creates a data model, runs the subclass
		 * query, then releases the model. A failed release is only logged, so the result is still
		 * returned, and a blank name throws before any query.
		 */
		public Object getContentByUsername(String username) throws Exception {
			if(StringUtils.isBlank(this.tableDataName)){
				throw new Exception("The tabledata can not be null.");
			}
			TableData td = new NameTableData(this.tableDataName);
			DataModel dm = td==null? null : td.createDataModel(null);
			Object obj = this.getContentFromDB(dm, username);
			try {
				dm.release();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
			return obj;
		}
		
		public abstract Object getContentFromDB(DataModel dm, String uname) throws TableDataException;

		/**
		 * Accepts the columns either as attributes of the config element itself or as attributes
		 * of a UserConfigAttr or RoleConfigAttr child; writeXML produces only the first form. The
		 * authentication column is read under whichever attribute name, "password" or "role", the
		 * subclass constructor set.
		 */
		public void readXML(XMLableReader reader) {
			if (reader.isAttr()){
				this.tableDataName = reader.getAttrAsString("tabledata", null);
				this.usernameField = reader.getAttrAsString("username", null);
			}
			
			if(reader.isAttr()){
				this.authenticationField = reader.getAttrAsString(this.authenticationAttr, null);
			}
			
			if (reader.isChildNode()) {
				String tagName = reader.getTagName();			
				if (tagName.equals("UserConfigAttr") || tagName.equals("RoleConfigAttr")) {
					this.tableDataName = reader.getAttrAsString("tabledata", null);
					this.usernameField = reader.getAttrAsString("username", null);
					this.authenticationField = reader.getAttrAsString(this.authenticationAttr, null);
				}
			}

		}

		/**
		 * Blank values are not written, so those fields read back as null.
		 */
		public void writeXML(XMLPrintWriter writer) {
			
			if(StringUtils.isNotBlank(this.tableDataName))
				writer.attr("tabledata", this.tableDataName);
			if(StringUtils.isNotBlank(this.usernameField))
				writer.attr("username", this.usernameField);
			if(StringUtils.isNotBlank(this.authenticationField))
				writer.attr(this.authenticationAttr, this.authenticationField);
		}
		
		public Object clone() throws CloneNotSupportedException{
			return super.clone();
		}
	}
	
	/**
	 * userConfig is required by loadUserByUsername; roleConfig is optional.
	 */
	private UserConfig userConfig;
	private RoleConfig roleConfig;
	/**
	 * Defaults to EMPTY_PASSWORD_VALIDATOR; readXML falls back to the same object when the stored
	 * validator cannot be read.
	 */
	private PasswordValidator passwordValidator = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
	

	
	/**
	 * Returns the userConfig.
	 * @return UserConfig
	 */
	public UserConfig getUserConfig() {
		return userConfig;
	}

	/**
	 * Sets the userConfig.
	 * @param userConfig The userConfig to set
	 */
	public void setUserConfig(UserConfig userConfig) {
		this.userConfig = userConfig;
	}

	/**
	 * Returns the roleConfig.
	 * @return RoleConfig
	 */
	public RoleConfig getRoleConfig() {
		return roleConfig;
	}

	/**
	 * Sets the roleConfig.
	 * @param roleConfig The roleConfig to set
	 */
	public void setRoleConfig(RoleConfig roleConfig) {
		this.roleConfig = roleConfig;
	}
	
	public PasswordValidator getPasswordValidator() {
		return passwordValidator;
	}
	
	public void setPasswordValidator(PasswordValidator passwordValidator) {
		this.passwordValidator = passwordValidator;
	}

	/**
	 * 返回用户权限的认证类型。
	 * @return 0：采用用户角色
	 */
	public int uType(){
		return 0;
	}
	


	/**
	 * Returns true at once if the root-manager check already authenticated the request, without
	 * querying any table. An unknown user and a wrong password throw the same message.
	 */
	public boolean authenticate(Authentication authentication) throws Exception {
		super.isRootManager(authentication);
		if (authentication == null) {
			throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null")
					+ ".");
		}

		if (authentication.isAuthenticated()) {
			return true;
		}
		String username = authentication.getPrincipal().toString();
		String password = authentication.getCredentials().toString(); 
		User user = this.loadUserByUsername(username);
		if (user == null) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password")
					+ ".");
		}
		// The stored password is passed first and the input second, the same order
		// ClassPasswordValidator hands to its delegate.
		if (!this.passwordValidator.validatePassword(user.getPassword(), password)) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password")
					+ ".");
		}

		authentication.setAuthenticated(true);
		// The authorities come from roleConfig and are null when no role config is set.
		authentication.setAuthorities(user.getAuthorities());
		return true;
	}


	/**
	 * Without a role config the result is an empty array rather than an error.
	 */
	public Authority[] listAuthorities() throws Exception {
		if (this.roleConfig == null){
			return new Authority[0];
		}
		
		return this.roleConfig.listAuthorities();
	}

	/**
	 * Returns null when the password lookup finds no row, and a UserDetails otherwise. Any
	 * exception from either lookup is rethrown as a generic data-source connection message, and
	 * the original exception is not attached. A missing roleConfig is only logged, e.g. user "ann"
	 * is still found but has null authorities.
	 */
	private User loadUserByUsername(String username)throws Exception {
		if (this.userConfig == null) {
			throw new Exception(Inter.getLocText("Privilege-The_User_Config_Can_Not_Be_Null")
					+ ".");
		}
		
		if(this.roleConfig == null){
			FRContext.getLogger().log(Level.INFO, "No username-rolename defined.");
		}
		
		try {
			String password = this.userConfig.getPasswordByUsername(username);
			boolean userExists = (password != null);
			Authority[] authorities = null;
			if(userExists){
				if(this.roleConfig != null)
					authorities = this.roleConfig.getAuthoritiesByUsername(username);
			}
			
			return userExists ? new UserDetails(username, password, authorities ) : null;
		} catch (Exception e) {
			throw new Exception(Inter.getLocText("Database")+ Inter.getLocText("Datasource-Connection_failed")+"!");
		}
	}

	
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (UserConfig.XML_TAG.equals(tagName)) {
				this.userConfig = (UserConfig)BaseXMLUtils.readXMLable(reader);
			}else if (RoleConfig.XML_TAG.equals(tagName)) {
				this.roleConfig = (RoleConfig)BaseXMLUtils.readXMLable(reader);
			}else if ("PasswordValidator".equals(tagName)) {
				this.passwordValidator = (PasswordValidator)BaseXMLUtils.readXMLable(reader);
				// Keeps the field non-null after loading, because authenticate calls
				// validatePassword on it directly.
				if (this.passwordValidator == null) {
					this.passwordValidator = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
				}
			}
		}
		
	}

	
	public void writeXML(XMLPrintWriter writer) {
		if(this.userConfig != null){
			BaseXMLUtils.writeXMLable(writer, this.userConfig, UserConfig.XML_TAG);
		}
		if(this.roleConfig != null){
			BaseXMLUtils.writeXMLable(writer, this.roleConfig, RoleConfig.XML_TAG);
		}
		// The default validator is not written, and on reload the field keeps its initial default,
		// so saving and loading round-trip correctly.
		if (this.passwordValidator != null && this.passwordValidator != PasswordValidator.EMPTY_PASSWORD_VALIDATOR) {
			BaseXMLUtils.writeXMLable(writer, this.passwordValidator, "PasswordValidator");
		}
		
	}
}
