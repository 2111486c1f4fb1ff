/*
 * Builds a Resultlet from the request parameter "resultlet". A path-like or .xml value becomes a
 * ResultResultlet, and any other value is loaded as a class and instantiated. A missing parameter
 * gives null. A value that cannot become a Resultlet is logged and raises a RuntimeException.
 */
package com.fr.web.cache;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.LicenseStore;
import com.fr.web.EmbeddedResultResultlet;
import com.fr.web.ResultResultlet;
import com.fr.web.Resultlet;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class ResultletFactory {

	public ResultletFactory() {
		
	}
	
    /**
     * 创建Resultlet。
     * 
     * @param request HttpServletRequest
     * @return Resultlet
     */
	public static Resultlet createResultletByRequest(HttpServletRequest request) {
		String resultlet = WebUtils.getHTTPRequestParameter(request,"resultlet");
		if(resultlet != null) {
	        // The extension test is case-insensitive, so "out.XML" also takes this branch.
	        if(resultlet.indexOf("/") != -1 || resultlet.indexOf("\\") != -1 || resultlet.toLowerCase().endsWith( ".xml" )) 
	            return new ResultResultlet(resultlet);
	        try {
	            Class cls = LicenseStore.loadClass(resultlet);
	            // A missing class or one that is not a Resultlet skips instantiation and falls
	            // through to the exception below.
	            if(cls != null && Resultlet.class.isAssignableFrom(cls)) {
	                Object obj = cls.newInstance();
	                if(obj instanceof Resultlet)
	                    return (Resultlet)obj;
	            }
	        }
	        catch(Exception ex) {
	        	FRContext.getLogger().error( ex.getMessage(), ex);
	        }
	        // Reached when loading or instantiation threw, or when the class was not a Resultlet,
	        // so an unusable name never yields null.
	        throw   new RuntimeException( Inter.getLocText("EX-Can_not_create_WorkBook_from_Reportlet"));
		}
		// Only an absent parameter returns null.
		return null;
	}
	
    /**
     * Builds the embedded variant directly from a template name and policy, without reading any
     * request.
     */
    public static Resultlet createEmbeddedResultlet(String paraTplName, final ShowWorkBookPolicy policy) {
    	return new EmbeddedResultResultlet(paraTplName, policy);
    }


}
