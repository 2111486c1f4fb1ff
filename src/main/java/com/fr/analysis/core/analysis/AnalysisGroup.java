package com.fr.analysis.core.analysis;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.cellElement.core.CustomGrouper;

/**
 * AnalysisGroup is a group definition operation
 * AnalysisGroup includes groupStyle,type(by step,etc) and so on
 * AnalysisGroup parses JSONObject to Analysis and parses Analysis to JSONObject
 *
 */
public abstract class AnalysisGroup extends Analysis {
    /**
     * Joins the lower and upper bound in a range label, for example "01~07".
     */
    public static final String CONNECTOR = "~";

    public static class AnalysisGroupContents {
        public static final int NUMBER = 0;//number
        public static final int DATE = 1;//date
        public static final int STRING = 2;//String
    }

    /**
     * create an instance of AnalysisGroup from a JSONObject
     *
     * @param jo:a JSONObject
     * @throws JSONException
     * @throws Exception
     */
    public static AnalysisGroup parse(JSONObject jo) throws Exception {
        // The same "type" codes also serve sorts, so this switch must stay in step with each group
        // subclass's getType.
        int type = jo.getInt("type");
        switch (type) {
            case AnalysisGroupContents.NUMBER:
                return new NumberAnalysisGroup(jo);
            case AnalysisGroupContents.DATE:
                return new DateAnalysisGroup(jo);
            case AnalysisGroupContents.STRING:
                return new StringAnalysisGroup(jo);
            default:
                // Any type other than 0, 1 or 2 is rejected here, including a code written by a
                // sort.
                throw new JSONException("a AnalysisGroup JSONObject must has a type field");
        }
    }

    /**
     * parse a AnalysisGroup object to a JSONObject
     *
     * @return a JSONObject
     * @throws JSONException
     */
    public JSONObject createJSON() throws JSONException {
        return super.createJSON();
    }

    /**
     * parse a JSONObject to AnalysisGroup
     *
     * @param jo:a JSONObject
     * @throws JSONException
     */
    public void parseJSON(JSONObject jo) throws JSONException {
    }

    /**
     * group specific column in FineReport
     * return a CustomGrouper object from a group column
     *
     * @param colName:the name of a group column
     * @return CustomGrouper
     */
    public abstract CustomGrouper parseGroup(String colName);
}
