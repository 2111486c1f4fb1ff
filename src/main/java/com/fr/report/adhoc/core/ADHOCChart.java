/*
 * Holds a report's chart content and chart type codes and round-trips them through JSON. Both keys
 * are optional on read.
 */
package com.fr.report.adhoc.core;

import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;

/**
 * Chart settings of a report data analysis.
 */
public class ADHOCChart implements TransJSON {
    /**
     * -1 means unset; parseJSON leaves a field at -1 when its key is absent, and createJSON always
     * writes both fields back.
     */
    private int chartContent = -1;
    private int chartType = -1;

    public void parseJSON(JSONObject jo) throws Exception {
        if (jo.has("chartContent")) {
            this.chartContent = jo.getInt("chartContent");
        }
        if (jo.has("chartType")) {
            this.chartType = jo.getInt("chartType");
        }
    }

    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject()
                .put("chartContent", this.chartContent)
                .put("chartType", this.chartType);

        return jo;
    }

    public int getChartType() {
        return this.chartType;
    }

    private void setChartType(int type) {
        this.chartType = type;
    }

    public int getChartContent() {
        return this.chartContent;
    }

    private void setChartContent(int content) {
        this.chartContent = content;
    }
}
