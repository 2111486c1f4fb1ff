/*
 * Lists the names of all authorities from the authentication provider as the allroles JSON array.
 * store saves nothing.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AuthenticationProvider;

public class ControlDataModel extends ProviderDataModel {

	protected void loadProviderData(PlatFormData platFormData, AuthenticationProvider authenticationProvider) {
		JSONArray valueVec = new JSONArray();
		Authority[] auths = new Authority[0];
		
		try {
			// If listing fails, the error is logged and allroles is an empty array.
			auths = authenticationProvider.listAuthorities();
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		
		for (int i = 0, len = auths.length; i < len; i++) {
			valueVec.put(auths[i].getName());
		}
		
		platFormData.put("allroles", valueVec);
	}

	protected void store(PlatFormData formdata) throws Exception {
	}

}
