package com.fr.report.adhoc;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 即席报表的一列: 数据列的名字.
 */
public class SimpleADHOCColumn implements XMLable, TransJSON {
    private String columnName;

    public SimpleADHOCColumn() {
    }

    public String getColumnName() {
        return columnName;
    }

    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();
        if (columnName != null) {
            jo.put("colname", columnName);
        }
        return jo;
    }

    public void parseJSON(JSONObject jo) throws Exception {
        if (jo.has("colname")) {
            this.columnName = jo.getString("colname");
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "CNAME".equals(reader.getTagName())) {
            this.columnName = reader.getElementValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (columnName != null) {
            writer.startTAG("CNAME").textNode(columnName).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return columnName;
    }
}
