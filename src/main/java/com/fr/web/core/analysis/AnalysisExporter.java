/*
 * Writes analysis data to a stream in two forms. A definition is parsed from report JSON into a
 * CrossedADHOCReport, wrapped in an AnalysisDefinition and serialized as XML under an
 * AnalyDefinition root tag. A result is the workbook already held by a report session, which
 * exports itself. Both JSON overloads end in the private XML writer.
 */
package com.fr.web.core.analysis;

import com.fr.analysis.core.AnalysisDefinition;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.AnalyRWorkBook;
import com.fr.report.AnalyWorkBook;
import com.fr.report.adhoc.CrossedADHOCReport;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.service.SessionDealWith;

import java.io.OutputStream;

public class AnalysisExporter {
    public static void exportDefinition(OutputStream os,String reportJSON,String resultName)throws Exception {
        exportDefinition(os,new JSONObject(reportJSON),resultName);
    }
    public static void exportDefinition(OutputStream os,JSONObject reportJSON,String resultName)throws Exception {
        CrossedADHOCReport report = new CrossedADHOCReport();
        report.parseJSON(reportJSON);
        AnalysisDefinition analysisDefinition = new AnalysisDefinition();
        analysisDefinition.setReport(report);
        exportDefinition(os,analysisDefinition);
    }

    private static void exportDefinition(OutputStream os,AnalysisDefinition ad){
        if(ad==null)
            throw new NullPointerException("Analysis Definition can not ne null.");
        // The tag is opened, the definition writes its own content, then end, flush and close run
        // in that order to finish the document.
        XMLPrintWriter writer = XMLPrintWriter.create(os);
        writer.startTAG("AnalyDefinition");
        ad.writeXML(writer);
        writer.end();
        writer.flush();
        writer.close();
    }

    /**
     * 导出结果
     */
    public static void exportResult(OutputStream os,String sessionID)throws Exception {
        // The cast assumes the stored session info is a ReportSessionIDInfor. An unknown session
        // ID yields null, which becomes a checked exception.
        ReportSessionIDInfor infor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if(infor==null) throw new Exception("SessionID is wrong.");
        //得到报表并导出
        ((AnalyRWorkBook)((AnalyWorkBook)infor.getWorkBook2Show())).export(os);
    }

}
