/*
 * Round-trips the server log level and the log mail address through ConfigManager, then saves it.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.ConfigManager;

import java.util.logging.Level;

public class LogDataModel extends ServerDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
		platFormData.put("logLevel", ConfigManager.getInstance().getServerLogLevel());
		platFormData.put("mailAddress4log", ConfigManager.getInstance().getMailAddress4log());
	}

	protected void store(PlatFormData formdata) throws Exception {
		// The level text must be a name or number that Level.parse accepts, such as WARNING or
		// 900. Otherwise it throws before anything is saved.
		ConfigManager.getInstance().setServerLogLevel(Level.parse(formdata.getString("logLevel")));
		ConfigManager.getInstance().setMailAddress4log(formdata.getString("mailAddress4log"));
		FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
	}

}
