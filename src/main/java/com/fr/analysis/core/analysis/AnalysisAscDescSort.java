package com.fr.analysis.core.analysis;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.service.CellAndIndex;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AscDesc sort,it sorts the specific list in ascending order or in descending order.
 * AscDesc sort parses Analysis to JSONObject and parses JSONObject to Analysis
 *
 */
public class AnalysisAscDescSort extends AnalysisSort {
    /**
     * Only 0 means ascending; every other value sorts in descending order.
     */
    private int sortType;//0:ASC, otherwise DESC

    /**
     * create an instance of AnalysisAscDescSort from a JSONObject
     *
     * @param jo:a JSONObject
     * @throws JSONException
     * @throws Exception
     */
    protected AnalysisAscDescSort(JSONObject jo) throws Exception {
        parseJSON(jo);
    }

    /**
     * parse a AnalysisAscDescSort object to a JSONObject
     *
     * @return a JSONObject
     * @throws JSONException
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jo = super.createJSON();
        jo.put("sortType", sortType);
        return jo;
    }

    /**
     * parse a JSONObject to AnalysisAscDescSort
     *
     * @param jo:a JSONObject
     * @throws JSONException
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        // Unlike the base keys, "sortType" is required, so parsing fails when it is absent.
        sortType = jo.getInt("sortType");
    }

    /**
     * ascend sort or descend sort the specific list
     *
     */
    public void sort(List list) {
        Collections.sort(list, new CellAndIndexASComparator(sortType == 0));
    }

    private class CellAndIndexASComparator implements Comparator {
        private boolean ascend;

        public CellAndIndexASComparator(boolean ascend) {
            this.ascend = ascend;
        }

        public int compare(Object o1, Object o2) {
            // Elements that are not both CellAndIndex compare as equal, so a mixed list keeps
            // their relative order.
            if (o1 instanceof CellAndIndex && o2 instanceof CellAndIndex) {
                int res = ComparatorUtils.compare(getCellValue(o1), getCellValue(o2));
                // Negating the result reverses the order for a descending sort.
                return ascend ? res : 0 - res;
            } else {
                return 0;
            }
        }
    }

    /**
     * Matches AnalysisSortContents.ASCDESC, which AnalysisSort.parse reads back from "type".
     */
    protected int getType() {
        return 0;
    }
}
