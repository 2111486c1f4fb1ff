/*
 * Shows and saves LDAP authentication settings. loadProviderData copies eight properties of the
 * installed provider to keys, or puts null for all eight when it is not an LDAP provider. store
 * reads the same keys into a new LDAPAuthenticationProvider, installs it and writes
 * PrivilegeManager.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.ldap.LDAPAuthenticationProvider;

public class ProviderLdapDataModel extends ProviderDataModel {

	// 属性填充,为显示界面服务
	protected void loadProviderData(PlatFormData data,
			AuthenticationProvider provider) {
		LDAPAuthenticationProvider ldapProvider = null;
		if (provider instanceof LDAPAuthenticationProvider) {
			ldapProvider = (LDAPAuthenticationProvider) provider;
		}

		data.put("url", ldapProvider == null ? null : ldapProvider.getUrl());

		data.put("searchBase", ldapProvider == null ? null : ldapProvider
				.getSearchBase());

		data.put("suffix", ldapProvider == null ? null : ldapProvider
				.getPrincipalSuffix());

		data.put("sysName", ldapProvider == null ? null : ldapProvider
				.getSystemUsername());
		data.put("sysPassword", ldapProvider == null ? null : ldapProvider
				.getSystemPassword());

		// Key names differ from property names here: authen holds the role attribute, suffix the
		// principal suffix and context the context factory. store uses the same pairs.
		data.put("authen", ldapProvider == null ? null : ldapProvider
				.getRoleAttribute());

		data.put("context", ldapProvider == null ? null : ldapProvider
				.getContextFactory());

		data.put("referral", ldapProvider == null ? null : ldapProvider
				.getReferral());

	}

	@Override
	protected void store(PlatFormData data) throws Exception {
		PrivilegeManager privilegeManager = PrivilegeManager.getInstance();
		LDAPAuthenticationProvider ldapProvider = new LDAPAuthenticationProvider();
		// Every setting comes from data through getString, so a key that was not posted sets that
		// property to null.
		ldapProvider.setUrl(data.getString("url"));
		ldapProvider.setSearchBase(data.getString("searchBase"));
		ldapProvider.setPrincipalSuffix(data.getString("suffix"));
		ldapProvider.setSystemUsername(data.getString("sysName"));
		ldapProvider.setSystemPassword(data.getString("sysPassword"));
		ldapProvider.setRoleAttribute(data.getString("authen"));
		ldapProvider.setContextFactory(data.getString("context"));
		ldapProvider.setReferral(data.getString("referral"));

		// The provider is installed before the write, so the saved PrivilegeManager holds the new
		// provider.
		privilegeManager.setAuthenticationProvider(ldapProvider);

		FRContext.getCurrentEnv().writeResource(
				PrivilegeManager.getInstance());
	}

}
