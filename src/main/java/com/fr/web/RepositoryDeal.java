package com.fr.web;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.script.Calculator;
import com.fr.util.Base64;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.awt.Image;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Repository backed by an HTTP request and its session information.
 */
public class RepositoryDeal implements Repository {
	/**
	 * Null is allowed; the i18n calculator then takes its locale from FRContext instead of the
	 * request.
	 */
	private HttpServletRequest req;
    protected SessionIDInfor sessionIDInfor;
    private String servletURL;
    private Browser browser;    
    private Calculator i18nCalculator;
    /**
     * Screen resolution in dots per inch; the two-argument constructor passes 96 as well.
     */
    private int resolution = 96;

    /**
     * Creates a repository.
     * 
     * @param req loading a HTTP request.
     * @param sessionIDInfor definition of session.
     */
    public RepositoryDeal(HttpServletRequest req, SessionIDInfor sessionIDInfor) {
        // Same as the three-argument form with a resolution of 96.
        this(req, sessionIDInfor, 96);
    }

    /**
     * Creates a repository.
     * 
     * @param req loading a HTTP request.
     * @param sessionIDInfor definition of session.
     * @param resolution resolution.
     */
    public RepositoryDeal(HttpServletRequest req, SessionIDInfor sessionIDInfor, int resolution) {
    	this.req = req;
    	this.sessionIDInfor = sessionIDInfor;
        this.servletURL = WebUtils.createServletURL(req);
        this.browser = Browser.resolve(req);
        this.resolution = resolution;

        // Must run last, because it reads req and sessionIDInfor, which are set above.
        initCalculator();
    }

    /**
     * Builds the calculator only once; later calls keep the existing one, so its locale and
     * session attribute stay fixed.
     */
    private void initCalculator() {
        if (this.i18nCalculator == null) {
        	this.i18nCalculator = Calculator.createCalculator();
            Locale localeTmp = req == null ? FRContext.getLocale() : req.getLocale();
            
            this.i18nCalculator.set("__locale__", localeTmp);
            // Stored here so RepositoryHelper.getSessionIDInfor can get the session back from the
            // calculator alone.
            this.i18nCalculator.setAttribute(SessionIDInfor.class, this.sessionIDInfor);
        }
    }

    /**
     * Returns the client's browser.
     * 
     * @return the browser.
     */
    public Browser getBrowser() {
        return this.browser;
    }


    /**
     * Returns the URL (or data URI for images) for an object of the given type.
     * 
     * @param obj object to be resolved.
     * @param type type of the object.
     * @return the URL, or an empty string if the object is not supported.
     */
    public String checkoutObject(Object obj, String type) {
        // With a null object only the "image" type yields a URL, a placeholder resource; every
        // other type falls through to the empty string.
        if (obj == null) {
            if ("image".equals(type)) {
                return new StringBuffer().append(this.servletURL).append("?op=resource&resource=/com/fr/web/images/s.gif").toString();
            }
        } else {
            if (obj instanceof String) {
	            String str = (String) obj;
	            if ("reportlet".equals(type)) {
	                return new StringBuffer().append(this.servletURL).append("?reportlet=")
	                		.append(CodeUtils.encodeURIComponent(CodeUtils.cjkEncode(str))).toString();
	            } else if ("resource".equals(type)) {
	                // The "resource" type builds a resource URL, like the placeholder image above.
	                return new StringBuffer().append(this.servletURL).append("?op=resource&resource=")
	                		.append(str).toString();
	            } else if ("widget".equals(type)) {
	                // The widget name is appended without encoding, unlike the reportlet path
	                // above.
	                return new StringBuffer().append(this.servletURL).append("?op=widget&widgetname=").append(str).append("&sessionID=").append(this.sessionIDInfor.getSessionID()).toString();
	            }
            } else if (obj instanceof Image) {
            	if ("image".equals(type)) {
            		Image img = (Image) obj;
	                // Browsers that can decode base64 get the PNG inline as a data URI; others get
	                // a URL that serves an image registered with the session.
	                if (this.browser.supportIMAGEBase64Decode()) {
	                    return new StringBuffer().append("data:image/png;base64,").append(Base64.encode(img, "png")).toString();
	                } else {
	                    return new StringBuffer().append(this.servletURL).append("?op=fr_attach&cmd=ah_image&id=").append(this.sessionIDInfor.addImage(img)).toString();
	                }
                }
            } else if (obj instanceof JSONObject) {
            	JSONObject location = (JSONObject) obj;
                // A null type leaves out the ftype parameter entirely, e.g.
                // "?op=widget&location={...}&sessionID=...".
                return new StringBuffer().append(this.servletURL).append("?op=widget").append(type == null ? "" : new StringBuffer().append("&ftype=").append(type).toString()).append("&location=").append(location.toString()).append("&sessionID=").append(this.sessionIDInfor.getSessionID()).toString();
            }
        }
        // Returned for any combination of object and type not handled above, so callers see ""
        // rather than null.
        return "";
    }

    /**
     * Returns the servlet URL.
     */
    public String getServletURL() {
        return this.servletURL;
    }

    /**
     * Returns HTTP request
     */
    public HttpServletRequest getHttpServletReques() {
    	return this.req;
    }
    
    /**
     * Returns string in internationalisation.
     */
    public String i18n(String content) {
    	// Null passes through unchanged, so callers can chain without a null check.
    	if (content == null) {
    		return null;
    	}
    	
        return TemplateUtils.renderTpl(this.i18nCalculator, content);        
    }

    /**
     * Returns Calculator.
     */
    public Calculator getCalculator() {
        return this.i18nCalculator;
    }

    /**
     * Returns resolution.
     * 
     * @return resolution.
     */
    public int getResolution() {
        return this.resolution;        
    }

    /**
     * Returns the parameter map used for execution.
     * @return the report parameters
     */
    public Map getReportParameterMap() {
    	return this.sessionIDInfor.getParameterMap4Execute();
    }

    /**
     * ID of session
     * @return ID of session
     */
    public String getSessionID() {
    	return this.sessionIDInfor.getSessionID();
    }
}
