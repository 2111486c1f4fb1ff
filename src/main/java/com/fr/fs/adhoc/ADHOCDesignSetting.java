package com.fr.fs.adhoc;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLFileReader;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 决策报表的设计设置: 浏览器提交的报表配置(JSON文本), 以 .ads 文件保存
 */
public class ADHOCDesignSetting implements XMLWriter, XMLReadable, XMLFileReader {

    public static final String XML_TAG = "ADHOCDesignSetting";
    private static final String REPORT_SETTING_TAG = "ReportSetting";

    private String reportConfig;

    public ADHOCDesignSetting() {
    }

    public ADHOCDesignSetting(String reportConfig) {
        this.reportConfig = reportConfig;
    }

    /**
     * 报表配置, 没有配置时为空的JSONObject
     */
    public JSONObject getReportSetting() throws JSONException {
        return reportConfig == null ? new JSONObject() : new JSONObject(reportConfig);
    }

    public Object readFileContent(XMLableReader reader) {
        ADHOCDesignSetting setting = new ADHOCDesignSetting();
        reader.readXMLObject(setting);
        return setting;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if (REPORT_SETTING_TAG.equals(reader.getTagName())) {
                this.reportConfig = reader.getElementValue();
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (reportConfig != null) {
            writer.startTAG(REPORT_SETTING_TAG).textNode(reportConfig).end();
        }
        writer.end();
    }
}
