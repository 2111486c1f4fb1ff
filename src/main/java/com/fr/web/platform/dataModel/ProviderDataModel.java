/*
 * Passes the authentication provider currently installed in PrivilegeManager to a subclass hook.
 * Each subclass then only maps that provider to PlatFormData keys and must handle a provider of
 * another type.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.core.json.JSONException;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;

public abstract class ProviderDataModel extends AbstractPlatformDataModel {

	protected void loadData(PlatFormData data) throws JSONException {
		loadProviderData(data, PrivilegeManager.getInstance()
				.getAuthenticationProvider());
	}

	abstract protected void loadProviderData(PlatFormData data,
			AuthenticationProvider provider);
}
