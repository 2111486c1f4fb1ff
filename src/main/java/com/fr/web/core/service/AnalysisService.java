/*
 * Base for analysis services. It holds a license-deadline flag computed once at class load through
 * LicenseUtils, and it offers a check that answers a request with a notice when analysis is
 * unavailable.
 */
package com.fr.web.core.service;

import com.fr.base.core.LicenseUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.Service;
import com.fr.web.core.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletResponse;

public abstract class AnalysisService implements Service {
	
	/**
	 * Set by the static block from the license DEADLINE compared with the current time in
	 * milliseconds; it starts as true.
	 */
	protected static boolean supportAnalysis  ;
    static{
        	supportAnalysis = true;
        	byte[] bytes = LicenseUtils.getLicenseBytes();
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	try {
				LicenseUtils.decode(bytes, baos);
			} catch (Exception e) {
			}
        	try {
        		JSONObject jo = new JSONObject(new String(baos.toByteArray(),"UTF-8"));
                supportAnalysis = jo.getLong("DEADLINE") > Calendar.getInstance().getTimeInMillis();
            } catch (Exception e) {
            }
    }
    
    /**
     * Returns true when analysis is not supported, after it has already written and closed the
     * response with a notice; callers should stop handling the request when it returns true.
     */
    protected boolean isSupportAnalysis(HttpServletResponse res) throws IOException{
	    if(!supportAnalysis){
	        	PrintWriter pw = WebUtils.createPrintWriter(res);
	        	pw.print("This edition dosen't support analysis, please buy a enterprise edition!");
	        	pw.flush();
	            pw.close();
	    }
	    
	    return !supportAnalysis;
	}

}
