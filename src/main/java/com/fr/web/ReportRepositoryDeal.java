/*
 * Extends RepositoryDeal for report sessions. getReportParameterMap passes the session's workbook
 * definition and its execution parameter map to ReportWebUtils.
 */
package com.fr.web;

import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.SessionIDInfor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ReportRepositoryDeal extends RepositoryDeal {
    public ReportRepositoryDeal(HttpServletRequest request,
                                ReportSessionIDInfor sessionIDInfor) {
        super(request, sessionIDInfor);
    }

    public ReportRepositoryDeal(HttpServletRequest request, SessionIDInfor sessionIDInfor, int resolution) {
        super(request, sessionIDInfor, resolution);
    }

    /**
     * The cast needs a ReportSessionIDInfor. The resolution constructor accepts any
     * SessionIDInfor, in which case this throws ClassCastException.
     */
    public Map getReportParameterMap() {
        return ReportWebUtils.dealWithReportParameters(((ReportSessionIDInfor) sessionIDInfor)
                .getWorkBookDefine(), sessionIDInfor.getParameterMap4Execute());
    }
}
