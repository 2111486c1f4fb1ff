/*
 * Exposes the forward URL and which login page PrivilegeManager uses. On store it switches between
 * the embedded login and a custom login path.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.ui.CustomLogin;
import com.fr.privilege.ui.EmbeddedLogin;
import com.fr.privilege.ui.LoginUI;

public class LogInDataModel extends AbstractPlatformDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
        platFormData.put("forwardUrl", PrivilegeManager.getInstance().getForwardUrl());
        LoginUI ui = PrivilegeManager.getInstance().getUi();
        platFormData.put("useEmb", Boolean.valueOf(ui instanceof EmbeddedLogin));
        // customUrl is an empty string unless the current UI is a CustomLogin.
        platFormData.put("customUrl", ui instanceof CustomLogin ? ((CustomLogin)ui).getLoginPath() : "");
	}

	protected void store(PlatFormData formdata) throws Exception {
		PrivilegeManager pm = PrivilegeManager.getInstance();
		// A false useEmb builds a CustomLogin from customUrl. forwardUrl is read for display but
		// is never stored.
		if(formdata.getBoolean("useEmb")){
			pm.setUi(new EmbeddedLogin());
		} else {
			pm.setUi(new CustomLogin(formdata.getString("customUrl")));
		}
		FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
	}

}
