package com.fr.analysis.core;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.adhoc.CrossedADHOCReport;

/**
 * 分析的定义: 一张交叉的即席报表, 可以导出成XML再导入.
 */
public class AnalysisDefinition implements XMLable {
    private CrossedADHOCReport report;

    public AnalysisDefinition() {
    }

    public void setReport(CrossedADHOCReport report) {
        this.report = report;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Report".equals(reader.getTagName())) {
            this.report = new CrossedADHOCReport();
            reader.readXMLObject(this.report);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (report != null) {
            writer.startTAG("Report");
            report.writeXML(writer);
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        AnalysisDefinition cloned = (AnalysisDefinition) super.clone();
        if (report != null) {
            cloned.report = (CrossedADHOCReport) report.clone();
        }
        return cloned;
    }
}
