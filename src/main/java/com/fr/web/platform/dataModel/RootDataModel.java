/*
 * Loads the root manager name and password from PrivilegeManager into rootName and rootPassword.
 * store sets both from the same keys before writing PrivilegeManager, so a missing key sets that
 * value to null.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.privilege.manager.PrivilegeManager;

public class RootDataModel extends AbstractPlatformDataModel {

	protected void loadData(PlatFormData data) throws JSONException {
		data.put("rootName", PrivilegeManager.getInstance()
				.getRootManagerName());
		data.put("rootPassword", PrivilegeManager.getInstance()
				.getRootManagerPassword());
	}

	protected void store(PlatFormData data) throws Exception {
		PrivilegeManager.getInstance().setRootManagerName(
				data.getString("rootName"));
		PrivilegeManager.getInstance().setRootManagerPassword(
				data.getString("rootPassword"));

		FRContext.getCurrentEnv().writeResource(
				PrivilegeManager.getInstance());
	}
}
