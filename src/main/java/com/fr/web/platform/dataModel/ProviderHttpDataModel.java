/*
 * Maps an HTTP authentication provider's URL to the url key and back. Loading reads the URL only
 * when the installed provider is HTTP-based. Storing installs a new HttpAuthenticationProvider
 * with the posted URL and writes PrivilegeManager.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.HttpAuthenticationProvider;

public class ProviderHttpDataModel extends ProviderDataModel {

	// 属性填充,为显示界面服务
	protected void loadProviderData(PlatFormData data,
			AuthenticationProvider provider) {
		HttpAuthenticationProvider httpProvider = null;
		if (provider instanceof HttpAuthenticationProvider) {
			httpProvider = (HttpAuthenticationProvider) provider;
		}

		// Null when another provider type is installed, so the field shows empty.
		data.put("url", httpProvider == null ? null : httpProvider.getUrl());
	}

	protected void store(PlatFormData data) throws Exception {
		PrivilegeManager privilegeManager = PrivilegeManager.getInstance();
		HttpAuthenticationProvider httpProvider = new HttpAuthenticationProvider();

		httpProvider.setUrl(data.getString("url"));

		privilegeManager.setAuthenticationProvider(httpProvider);

		FRContext.getCurrentEnv().writeResource(
				PrivilegeManager.getInstance());
	}
}
