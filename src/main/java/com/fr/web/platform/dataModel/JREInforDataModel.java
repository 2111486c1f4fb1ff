/*
 * Read-only report of the server MAC addresses, the product name and version, and the build
 * number. store does nothing.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Consts;

import java.io.IOException;
import java.util.List;

public class JREInforDataModel extends ServerDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
        try {
            List macAddressList = BaseCoreUtils.getMacAddresses();
            JSONObject macAddresses = new JSONObject();
            // The addresses are wrapped under the key tablecontent as a string array inside a JSON
            // object.
            macAddresses.put("tablecontent", macAddressList.toArray(new String[macAddressList.size()]));
            platFormData.put("ALLMACAddress", macAddresses);
            platFormData.put("JARVersion", Consts.APP_NAME + Consts.VERSION);
            platFormData.put("JARCreateTime", BaseUtils.readBuildNo());
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e.getCause());
        }
	}

	protected void store(PlatFormData formdata) throws Exception {
		//default do nothing
	}

}
