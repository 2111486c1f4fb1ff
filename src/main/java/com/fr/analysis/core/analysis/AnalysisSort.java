package com.fr.analysis.core.analysis;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.util.List;

/**
 * Analysis sort:sorts the specific list in the ascending,descending and regular order.
 * there is need to implement sort function.
 * Analysis sort parses JSONObject to Analysis and parses Analysis to JSONObject
 *
 */
public abstract class AnalysisSort extends Analysis {
    /**
     * Stored and written back as "dir", but the sorting here does not read it.
     */
    private int dir;//sort direction

    /**
     * AnalysisSortContents represents the concrete sort way for a specific list
     * 1.ascend or descend sort
     * 2.regular sort
     *
     */
    public static class AnalysisSortContents {
        public static final int ASCDESC = 0; //ASC sort or DESC sort
        public static final int REG = 1;//custom regular sort
    }

    /**
     * create an instance of AnalysisSort from a json object
     * this methods accepts a JSONObject and create an instance accorrding the data content
     *
     * @param jo:a JSONObject
     * @throws JSONException
     * @throws Exception
     */
    public static AnalysisSort parse(JSONObject jo) throws Exception {
        // Only 0 yields an ascending or descending sort; any other type, unknown ones included,
        // yields a regular sort.
        int type = jo.getInt("type");
        if (type == AnalysisSortContents.ASCDESC) {
            return new AnalysisAscDescSort(jo);
        } else {
            return new AnalysisRegSort(jo);
        }
    }

    /**
     * parse a AnalysisSort object to a JSONObject
     *
     * @return a JSONObject
     * @throws JSONException
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jo = super.createJSON();
        jo.put("dir", dir);
        return jo;
    }

    /**
     * parse a JSONObject to AnalysisSort
     *
     * @param jo:a JSONObject
     * @throws JSONException
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        // "dir" is required for every sort.
        dir = jo.getInt("dir");
    }

    /**
     * there is need to implements this method
     *
     * @param list: a list to be sorted
     */
    public abstract void sort(List list);
}
