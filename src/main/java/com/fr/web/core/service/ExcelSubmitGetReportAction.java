/*
 * Lists the cpt templates under the reportlets folder of the current environment. It writes the
 * result's string form straight to the response.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.IdGenerator;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitGetReportAction extends ActionNoSessionCMD {



    @Override
    public void actionCMD(HttpServletRequest req,HttpServletResponse res) throws Exception {
        IdGenerator idgenerator = new IdGenerator();
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(WebUtils.getReportletsOfCurrentEnv("reportlets",idgenerator,"cpt").toString());
        pw.flush();
        pw.close();
    }

    @Override
    public String getCMD() {
        return "es_get_report";
    }
}
