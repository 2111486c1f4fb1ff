/*
 * Reads server settings from the ConfigManager singleton into the form, along with fixed
 * reportlets and resources folder names. On store it writes the editable settings back and saves
 * the config resource.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.ConfigManager;

public class AttrsetDataModel extends ServerDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
		// The two folder names are constants shown in the form. store never reads them back.
		platFormData.put("reportletsName", "reportlets");
		platFormData.put("resourcesName", "resources");
		platFormData.put("serverCharSet", ConfigManager.getInstance().getServerCharset());
		platFormData.put("serverletMapping", ConfigManager.getInstance().getServletMapping());
		platFormData.put("isSupportGzip", ConfigManager.getInstance().isSupportGzip());
		platFormData.put("isLicUseLock", ConfigManager.getInstance().isLicUseLock());
	}

	protected void store(PlatFormData formdata) throws Exception {
		// The charset and the mapping are replaced only when present. The two flags are always set
		// from the form.
		if(formdata.getString("serverCharSet") != null){
			ConfigManager.getInstance().setServerCharset(formdata.getString("serverCharSet"));
		}
		if(formdata.getString("serverletMapping") != null){
			ConfigManager.getInstance().setServletMapping(formdata.getString("serverletMapping"));
		}
		ConfigManager.getInstance().setSupportGzip(formdata.getBoolean("isSupportGzip"));
		ConfigManager.getInstance().setLicUseLock(formdata.getBoolean("isLicUseLock"));
		FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
	}
}
