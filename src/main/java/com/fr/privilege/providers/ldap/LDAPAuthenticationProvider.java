package com.fr.privilege.providers.ldap;

import com.fr.base.CodeUtils;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * 由LDAP目录认证(JNDI).
 * 用户的条目在searchBase下以uid, cn或sAMAccountName等于用户名查找(用系统用户连接);
 * 找不到时以"用户名+principalSuffix"直接绑定. 用户条目的roleAttribute属性值是用户的角色.
 */
public class LDAPAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = -1187215839546137212L;

	public static final String DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

	private String url;
	private String searchBase;
	private String principalSuffix;
	private String systemUsername;
	private String systemPassword;
	// 认证方式: none, simple 等, 空时为simple
	private String authentication;
	private String contextFactory = DEFAULT_CONTEXT_FACTORY;
	// follow, ignore 或 throw
	private String referral;
	// 角色所在的属性
	private String roleAttribute;

	public LDAPAuthenticationProvider() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSearchBase() {
		return searchBase;
	}

	public void setSearchBase(String searchBase) {
		this.searchBase = searchBase;
	}

	public String getPrincipalSuffix() {
		return principalSuffix;
	}

	public void setPrincipalSuffix(String principalSuffix) {
		this.principalSuffix = principalSuffix;
	}

	public String getSystemUsername() {
		return systemUsername;
	}

	public void setSystemUsername(String systemUsername) {
		this.systemUsername = systemUsername;
	}

	public String getSystemPassword() {
		return systemPassword;
	}

	public void setSystemPassword(String systemPassword) {
		this.systemPassword = systemPassword;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getContextFactory() {
		return contextFactory;
	}

	public void setContextFactory(String contextFactory) {
		this.contextFactory = contextFactory;
	}

	public String getReferral() {
		return referral;
	}

	public void setReferral(String referral) {
		this.referral = referral;
	}

	public String getRoleAttribute() {
		return roleAttribute;
	}

	public void setRoleAttribute(String roleAttribute) {
		this.roleAttribute = roleAttribute;
	}

	private Hashtable createEnvironment(String principal, String credentials) {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, StringUtils.isBlank(contextFactory) ? DEFAULT_CONTEXT_FACTORY : contextFactory);
		env.put(Context.PROVIDER_URL, url);
		env.put(Context.SECURITY_AUTHENTICATION, StringUtils.isBlank(authentication) ? "simple" : authentication);
		if (StringUtils.isNotBlank(referral)) {
			env.put(Context.REFERRAL, referral);
		}
		if (principal != null) {
			env.put(Context.SECURITY_PRINCIPAL, principal);
			env.put(Context.SECURITY_CREDENTIALS, credentials == null ? "" : credentials);
		}
		return env;
	}

	/**
	 * 以系统用户连接目录; 没有系统用户时匿名连接
	 */
	private DirContext createSystemContext() throws NamingException {
		return new InitialDirContext(createEnvironment(StringUtils.isBlank(systemUsername) ? null : systemUsername, systemPassword));
	}

	/**
	 * 在searchBase下找用户的条目, 找不到时返回null
	 */
	private SearchResult searchUser(DirContext ctx, String username) throws NamingException {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration results = ctx.search(searchBase == null ? "" : searchBase,
				"(|(uid={0})(cn={0})(sAMAccountName={0}))", new Object[]{username}, controls);
		try {
			return results.hasMore() ? (SearchResult) results.next() : null;
		} finally {
			results.close();
		}
	}

	public boolean authenticate(Authentication au) throws Exception {
		super.isRootManager(au);
		if (au.isAuthenticated()) {
			return true;
		}
		if (StringUtils.isBlank(url)) {
			throw new Exception("The url of the LDAP authentication is not set.");
		}
		String username = au.getPrincipal() == null ? null : au.getPrincipal().toString();
		String password = au.getCredentials() == null ? null : au.getCredentials().toString();
		// 空密码在LDAP中是匿名绑定, 总能成功, 不能作为认证
		if (StringUtils.isBlank(username) || StringUtils.isEmpty(password)) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
		}

		String userDN = null;
		Attributes userAttrs = null;
		if (searchBase != null) {
			DirContext sysCtx = createSystemContext();
			try {
				SearchResult user = searchUser(sysCtx, username);
				if (user != null) {
					userDN = user.getNameInNamespace();
					userAttrs = user.getAttributes();
				}
			} finally {
				sysCtx.close();
			}
		}
		String principal = userDN != null ? userDN : username + (principalSuffix == null ? "" : principalSuffix);

		DirContext userCtx;
		try {
			userCtx = new InitialDirContext(createEnvironment(principal, password));
		} catch (javax.naming.AuthenticationException e) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".", e);
		}
		try {
			if (userAttrs == null && userDN == null && searchBase != null) {
				SearchResult user = searchUser(userCtx, username);
				if (user != null) {
					userAttrs = user.getAttributes();
				}
			}
		} finally {
			userCtx.close();
		}

		au.setAuthenticated(true);
		au.setAuthorities(readRoles(userAttrs));
		return true;
	}

	private Authority[] readRoles(Attributes attrs) throws NamingException {
		List roles = new ArrayList();
		if (attrs != null && StringUtils.isNotBlank(roleAttribute)) {
			Attribute attr = attrs.get(roleAttribute);
			if (attr != null) {
				for (NamingEnumeration values = attr.getAll(); values.hasMore();) {
					Object value = values.next();
					if (value != null) {
						Authority a = new Authority(value.toString());
						if (!roles.contains(a)) {
							roles.add(a);
						}
					}
				}
			}
		}
		return (Authority[]) roles.toArray(new Authority[roles.size()]);
	}

	/**
	 * searchBase下所有条目的roleAttribute属性值
	 */
	public Authority[] listAuthorities() throws Exception {
		if (StringUtils.isBlank(url) || searchBase == null || StringUtils.isBlank(roleAttribute)) {
			return new Authority[0];
		}
		List roles = new ArrayList();
		DirContext ctx = createSystemContext();
		try {
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			controls.setReturningAttributes(new String[]{roleAttribute});
			NamingEnumeration results = ctx.search(searchBase, "(" + roleAttribute + "=*)", controls);
			while (results.hasMore()) {
				Authority[] found = readRoles(((SearchResult) results.next()).getAttributes());
				for (int i = 0; i < found.length; i++) {
					if (!roles.contains(found[i])) {
						roles.add(found[i]);
					}
				}
			}
			results.close();
		} finally {
			ctx.close();
		}
		return (Authority[]) roles.toArray(new Authority[roles.size()]);
	}

	public int uType() {
		return 1;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "LDAPAttr".equals(reader.getTagName())) {
			this.url = reader.getAttrAsString("url", null);
			this.searchBase = reader.getAttrAsString("searchBase", null);
			this.principalSuffix = reader.getAttrAsString("principalSuffix", null);
			this.systemUsername = reader.getAttrAsString("systemUsername", null);
			String pass = reader.getAttrAsString("systemPassword", null);
			this.systemPassword = pass == null ? null : CodeUtils.passwordDecode(pass);
			this.authentication = reader.getAttrAsString("authentication", null);
			this.contextFactory = reader.getAttrAsString("contextFactory", DEFAULT_CONTEXT_FACTORY);
			this.referral = reader.getAttrAsString("referral", null);
			this.roleAttribute = reader.getAttrAsString("roleAttribute", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("LDAPAttr");
		if (url != null) {
			writer.attr("url", url);
		}
		if (searchBase != null) {
			writer.attr("searchBase", searchBase);
		}
		if (principalSuffix != null) {
			writer.attr("principalSuffix", principalSuffix);
		}
		if (systemUsername != null) {
			writer.attr("systemUsername", systemUsername);
		}
		if (systemPassword != null) {
			writer.attr("systemPassword", CodeUtils.passwordEncode(systemPassword));
		}
		if (authentication != null) {
			writer.attr("authentication", authentication);
		}
		if (contextFactory != null) {
			writer.attr("contextFactory", contextFactory);
		}
		if (referral != null) {
			writer.attr("referral", referral);
		}
		if (roleAttribute != null) {
			writer.attr("roleAttribute", roleAttribute);
		}
		writer.end();
	}
}
