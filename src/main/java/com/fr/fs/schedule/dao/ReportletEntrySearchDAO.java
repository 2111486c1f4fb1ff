/*
 * Lists ReportletEntry records whose webletPath field equals the given path; each call opens a new
 * session from SearchDAOManager, and callers reach the single shared instance through getInstance.
 */
package com.fr.fs.schedule.dao;

import com.fr.fs.schedule.entry.ReportletEntry;

import java.util.List;

public class ReportletEntrySearchDAO {
    private static final String FIELD_REPORTLETPATH = "webletPath";
    private static final ReportletEntrySearchDAO SC = new ReportletEntrySearchDAO();

    public static ReportletEntrySearchDAO getInstance() {
        return SC;
    }

    private ReportletEntrySearchDAO() {
    }

    public List findByReportletPath(String reportletPath) throws Exception {
        return SearchDAOManager.createSession().listByFieldValue(ReportletEntry.class, FIELD_REPORTLETPATH, reportletPath);
    }
}
