/*
 * Formlet that builds its form from a classpath resource at tplPath and adds a fixed parameter map
 * to every session. createSessionIDInfor copies the stored parameters into the request map before
 * the parent creates the session info, so stored values replace request values with the same key.
 */
package com.fr.web;

import com.fr.form.Form;
import com.fr.log.FRLogManager;
import com.fr.web.core.SessionIDInfor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class EmbeddedTplFormlet extends Formlet {
	private String tplPath;
	
	/**
	 * 参数map
	 */
	private Map parameterMap;

	public EmbeddedTplFormlet(String tplPath) {
		this(tplPath, new HashMap());
	}
	
	/**
	 * @param parameterMap
	 */
	public EmbeddedTplFormlet(String tplPath, Map parameterMap) {
		this.tplPath = tplPath;
		this.parameterMap = parameterMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fr.web.Formlet#createSessionIDInfor(javax.servlet.http.HttpServletRequest,
	 *      java.lang.String, java.util.Map)
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req,
            String sessionID, Map reqParameterMap) throws Exception {
	    // The request map is updated in place, so the caller also sees the added entries.
	    reqParameterMap.putAll(getParameterMap());
		return super.createSessionIDInfor(req, sessionID, reqParameterMap);
	}

	/*
	 * createForm
	 */
	public Form createForm(HttpServletRequest req) throws Exception {
		Form form = new Form();
		try {
			FRLogManager.declareResourceReadStart(tplPath);
			try {
				InputStream is = EmbeddedTplFormlet.class.getResourceAsStream(tplPath);
				form.readStream(is);
				// setPath records the resource path. Read failures are wrapped by FRLogManager,
				// then wrapped again as a plain Exception with the same message.
				form.setPath(tplPath);
				is.close();
			} catch (Exception e) {
			    throw FRLogManager.createLogPackedException(e);    
			} finally {
				FRLogManager.declareResourceReadEnd();
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage(), e);
		}
		return form;
	}

    public Map getParameterMap() {
        return parameterMap;
    }

}
