/*
 * Shows and edits the privilege filter of PrivilegeManager. useFilter tells whether a filter is
 * set, and KeyURL holds the key URL when that filter is a DigitalSignPrivilegeFilter. store picks
 * one of three filter states from the form and then saves PrivilegeManager.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.base.PrivilegeFilterRegister;
import com.fr.privilege.filter.BasePrivilegeFilter;
import com.fr.privilege.filter.DigitalSignPrivilegeFilter;
import com.fr.privilege.manager.PrivilegeManager;

public class DigitalSignURLDataModel extends AbstractPlatformDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
        PrivilegeFilter privilegeFilter = PrivilegeManager.getInstance().getPrivilegeFilter();
        platFormData.put("useFilter", privilegeFilter != null);
        // Any other filter type, or no filter, gives a null KeyURL.
        platFormData.put("KeyURL", privilegeFilter instanceof DigitalSignPrivilegeFilter ? ((DigitalSignPrivilegeFilter) privilegeFilter).getGetKeyUrl() : null);
	}

	protected void store(PlatFormData formdata) throws Exception {
		PrivilegeManager pm = PrivilegeManager.getInstance();
		if(formdata.getBoolean("useFilter")){
			String url = formdata.getString("KeyURL");
            // Enabling with a blank URL installs a BasePrivilegeFilter and also registers one. A
            // non-blank URL installs a DigitalSignPrivilegeFilter without registering it.
            if(StringUtils.isBlank(url)){
                pm.setPrivilegeFilter(new BasePrivilegeFilter());
                PrivilegeFilterRegister.registPrivilegeFilter(new BasePrivilegeFilter());
            } else {
                pm.setPrivilegeFilter(new DigitalSignPrivilegeFilter(url));
            }
		} else {
			// Disabling clears the filter on the manager and removes the registered one.
			pm.setPrivilegeFilter(null);
            PrivilegeFilterRegister.removePrivilegeFilter();
		}
		FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
	}

}
