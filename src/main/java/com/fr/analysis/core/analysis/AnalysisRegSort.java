package com.fr.analysis.core.analysis;

import com.fr.base.core.CustomRegComparator;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.service.CellAndIndex;

import java.util.Collections;
import java.util.List;

/**
 * Regular sort,it sorts the specific list in the regular order.
 * Regular sort parses json object to analysis and parses analysis to json object
 *
 */
public class AnalysisRegSort extends AnalysisSort {
    private String reg;//the sort reg

    /**
     * create an instance of AnalysisRegSort from JSONObject
     *
     * @param jo: a JSONObject
     * @throws JSONException
     * @throws Exception
     */
    protected AnalysisRegSort(JSONObject jo) throws Exception {
        parseJSON(jo);
    }

    /**
     * parse a AnalysisRegSort object to a JSONObject
     *
     * @return a JSONObject
     * @throws JSONException
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jo = super.createJSON();
        jo.put("reg", getReg());
        return jo;
    }

    /**
     * parse a JSONObject to AnalysisRegSort
     *
     * @param jo: a JSONObject
     * @throws JSONException
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        // "reg" is required; parsing fails when it is absent.
        setReg(jo.getString("reg"));
    }

    /**
     * get the reg
     *
     * @return reg value
     */
    public String getReg() {
        return reg;
    }

    /**
     * setup the reg
     *
     * @param reg: reg value
     */
    public void setReg(String reg) {
        this.reg = reg;
    }

    /**
     * sort the specific list by the reg element
     *
     * @param list:the specific list
     */
    public void sort(List list) {
        Collections.sort(list, new CellAndIndexCustomComparator(reg));
    }

    private class CellAndIndexCustomComparator extends CustomRegComparator {

        public CellAndIndexCustomComparator(String reg) {
            super(reg);
        }

        /**
         * Non-CellAndIndex elements compare as equal; cell values, with formulas resolved, go to
         * the regular comparator.
         */
        public int compare(Object o1, Object o2) {
            if (o1 instanceof CellAndIndex && o2 instanceof CellAndIndex) {
                return super.compare(getCellValue(o1), getCellValue(o2));
            } else {
                return 0;
            }
        }
    }

    /**
     * Matches AnalysisSortContents.REG.
     */
    protected int getType() {
        return 1;
    }
}
