/*
 * Renders the ad hoc data page from adhocdata.html for the command data_ac_set, with a model that
 * holds only needTitle.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCSetDataAction extends ActionNoSessionCMD{

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String needTitle = req.getParameter("needTitle");
	    Map<String, Object> model = new HashMap<String, Object>();
	    // needTitle is false only when the parameter is "false" in any case. A missing parameter
	    // or any other value gives true.
	    if("false".equalsIgnoreCase(needTitle)) {
	    	model.put("needTitle", new Boolean(false));
	    } else {
	    	model.put("needTitle", new Boolean(true));
	    }
        WebUtils.writeOutTemplate("/com/fr/web/adhoc/html/adhocdata.html", res, 
                model);
    }

    public String getCMD() {
        return "data_ac_set";
    }

}
