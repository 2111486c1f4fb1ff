/*
 * Edits the database cache limits and the template reload flag held by CacheManager. loadData
 * copies the current values into the form. store applies each non-null size, policy or time field,
 * always sets the reload flag, and then saves the CacheManager resource.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.CacheManager;

public class CacheSetDataModel extends ServerDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
		platFormData.put("maxElementsInMemory", CacheManager.getInstance().getDbConfig().getMaxElementsInMemory());
		platFormData.put("memoryStoreEvictionPolicy", CacheManager.getInstance().getDbConfig().getMemoryStoreEvictionPolicy());
		platFormData.put("timeToIdleSeconds", CacheManager.getInstance().getDbConfig().getTimeToIdleSeconds());
		platFormData.put("timeToLiveSeconds", CacheManager.getInstance().getDbConfig().getTimeToLiveSeconds());
		platFormData.put("alwaysReloadTpl", CacheManager.getInstance().isAlwaysReloadTpl());
	}

	protected void store(PlatFormData formdata) throws Exception {
		// Each field is applied only when present, so a form that leaves one out keeps the current
		// cache setting for it.
		if(formdata.getString("maxElementsInMemory") != null){
			CacheManager.getInstance().getDbConfig().setMaxElementsInMemory(formdata.getInt("maxElementsInMemory"));
		}
		if(formdata.getString("memoryStoreEvictionPolicy") != null){
			CacheManager.getInstance().getDbConfig().setMemoryStoreEvictionPolicy(formdata.getString("memoryStoreEvictionPolicy"));
		}
		if(formdata.getString("timeToIdleSeconds") != null){
			CacheManager.getInstance().getDbConfig().setTimeToIdleSeconds(formdata.getLong("timeToIdleSeconds"));
		}
		if(formdata.getString("timeToLiveSeconds") != null){
			CacheManager.getInstance().getDbConfig().setTimeToLiveSeconds(formdata.getLong("timeToLiveSeconds"));
		}
		CacheManager.getInstance().setAlwaysReloadTpl(formdata.getBoolean("alwaysReloadTpl"));
		// Saving happens once, after all four limits and the flag have been set, so they are
		// written in one resource update.
		FRContext.getCurrentEnv().writeResource(CacheManager.getInstance());
	}

}
