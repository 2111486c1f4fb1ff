/*
 * Does the same server-settings round trip as AttrsetDataModel, plus the local chrome-frame
 * download flag. Values are read from ConfigManager in loadData, then copied back and saved
 * through the current environment in store.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.ConfigManager;

public class BaseSetDataModel extends ServerDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
		platFormData.put("reportletsName", "reportlets");
		platFormData.put("resourcesName", "resources");
		platFormData.put("serverCharSet", ConfigManager.getInstance().getServerCharset());
		platFormData.put("serverletMapping", ConfigManager.getInstance().getServletMapping());
		platFormData.put("isSupportGzip", ConfigManager.getInstance().isSupportGzip());
		platFormData.put("isLicUseLock", ConfigManager.getInstance().isLicUseLock());
		platFormData.put("isDownChromeFrameInLocal", ConfigManager.getInstance().isDownChromeFrameInLocal());
	}

	protected void store(PlatFormData formdata) throws Exception {
		// A null charset or mapping keeps the current setting, while every boolean flag is
		// overwritten from the form.
		if(formdata.getString("serverCharSet") != null){
			ConfigManager.getInstance().setServerCharset(formdata.getString("serverCharSet"));
		}
		if(formdata.getString("serverletMapping") != null){
			ConfigManager.getInstance().setServletMapping(formdata.getString("serverletMapping"));
		}
		ConfigManager.getInstance().setSupportGzip(formdata.getBoolean("isSupportGzip"));
		ConfigManager.getInstance().setLicUseLock(formdata.getBoolean("isLicUseLock"));
		ConfigManager.getInstance().setDownChromeFrameInLocal(formdata.getBoolean("isDownChromeFrameInLocal"));
		// Persists the whole ConfigManager after all setters have run, so a setter that throws
		// stops the save before anything is written.
		FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
	}

}
