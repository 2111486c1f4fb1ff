/*
 * Reportlet with a fixed show policy that opens a stored template through the report cache. Each
 * session merges the stored parameter map into the request parameters and wraps the cache entry
 * for bookPath in a WorkBookTemplateDelegate.
 */
package com.fr.fs.web;

import com.fr.report.TemplateWorkBook;
import com.fr.web.AbstractReportletRequest;
import com.fr.web.FixedPolicyReportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.cache.ReportEntry;
import com.fr.web.cache.ReportManager;
import com.fr.web.cache.WorkBookTemplateDelegate;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class FSReportlet extends FixedPolicyReportlet {

    private String bookPath;
    private String name;
    private Map parameterMap;

    public FSReportlet(String bookPath, String name, Map parameterMap, ShowWorkBookPolicy policy){
        // The policy is fixed at construction and handed to the parent class, which builds the
        // session policy from it.
        super(policy);
        this.name = name;
        this.bookPath = bookPath;
        this.parameterMap = parameterMap;
    }

    public SessionIDInfor createSessionIDInfor(HttpServletRequest req,
            String sessionID, Map parameterMap) throws WebletException {

        // Stored parameters overwrite request parameters with the same key, and the map passed in
        // is changed in place.
        parameterMap.putAll(this.parameterMap);

        // Unlike FSOutputReportlet, the session receives the real book path alongside the stored
        // name.
        return new ReportSessionIDInfor(sessionID, parameterMap,
                createReport(AbstractReportletRequest.getInstance(req)),
                this.name, bookPath, createWorkBookPolicy(req));
    }

    public TemplateWorkBook createReport(ReportletRequest arg0)
            throws WebletException {
        // The cache entry is looked up again on each call, so each session gets whatever entry
        // ReportManager holds for bookPath at that moment.
        ReportEntry reportEntry = ReportManager.getInstance().getReportEntry(bookPath);
        return new WorkBookTemplateDelegate(reportEntry, false);
    }
}
