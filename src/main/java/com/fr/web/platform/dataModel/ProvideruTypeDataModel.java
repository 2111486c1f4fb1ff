/*
 * Reports the installed provider's uType and, on save, switches to no authentication only when
 * uType is -1.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.NoAuthenticationProvider;

public class ProvideruTypeDataModel extends ProviderDataModel {

	protected void loadProviderData(PlatFormData data,
			AuthenticationProvider provider) {
		// provider is used without a null check, so PrivilegeManager must have a provider
		// installed.
		data.put("uType", provider.uType());
	}

	@Override
	protected void store(PlatFormData data) throws Exception {
		// Any other uType leaves the installed provider unchanged.
		if (data.getInt("uType") == -1) {
			PrivilegeManager.getInstance().setAuthenticationProvider(
					new NoAuthenticationProvider());
			FRContext.getCurrentEnv().writeResource(
					PrivilegeManager.getInstance());
		}

	}
}
