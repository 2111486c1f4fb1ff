/*
 * Reportlet that loads its template workbook from a classpath resource at tplPath and runs under a
 * fixed display policy handed to FixedPolicyReportlet. It merges a stored parameter map into each
 * request's map before the parent builds session info, and stored values win on equal keys. That
 * map is empty by default and can be replaced through setParameterMap.
 */
package com.fr.web;

import com.fr.log.FRLogManager;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class EmbeddedTplReportlet extends FixedPolicyReportlet {

    private String tplPath;
    
    /**
     * 参数map
     */
    private Map parameterMap;

    public EmbeddedTplReportlet(String tplPath, ShowWorkBookPolicy policy) {
        this(tplPath, policy, new HashMap());
    }
    
	/**
	 * @param policy
	 * @param parameterMap
	 */
	public EmbeddedTplReportlet(String tplPath, ShowWorkBookPolicy policy, Map parameterMap) {
		super(policy);
		this.tplPath = tplPath;
		this.parameterMap = parameterMap;
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fr.web.Reportlet#createSessionIDInfor(javax.servlet.http.HttpServletRequest,
	 *      java.lang.String, java.util.Map)
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req,
            String sessionID, Map reqParameterMap) throws WebletException {
	    // Updates the caller's map in place.
	    reqParameterMap.putAll(getParameterMap());
		return super.createSessionIDInfor(req, sessionID, reqParameterMap);
	}

	/*
	 * createReport
	 */
	public TemplateWorkBook createReport(ReportletRequest request)
			throws WebletException {
		try {
			// The stream is opened before the read is declared to FRLogManager, so the start and
			// end declarations bracket only the parse. Every failure reaches the caller as a
			// WebletException.
			InputStream is = EmbeddedTplReportlet.class.getResourceAsStream(tplPath);

			WorkBook report;
			FRLogManager.declareResourceReadStart(tplPath);
			try {
				report = new WorkBook();
				report.readStream(is);
				is.close();
			} catch (Exception e) {
			    throw FRLogManager.createLogPackedException(e);    
			} finally {
				FRLogManager.declareResourceReadEnd();
			}
			return report;
		} catch (Exception e) {
			throw new WebletException(e.getMessage(), e);
		}
	}

    /**
     * 设置参数Map
     * @param parameterMap  参数map
     */
    public void setParameterMap(Map parameterMap) {
        this.parameterMap = parameterMap;
    }
	
    public Map getParameterMap() {
        return parameterMap;
    }
}
