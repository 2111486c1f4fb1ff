package com.fr.analysis.core.analysis;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.web.core.service.CellAndIndex;

/**
 * Analysis describes how the cells of a column are analysed,
 * such as a sort or a group (Number, Date, String).
 *
 */
public abstract class Analysis implements TransJSON {
    private ColumnRow columnRow;
    private int reportIndex = 0;

    /**
     * get the current column
     *
     * @return current column
     */
    public ColumnRow getColumnRow() {
        return columnRow;
    }

    /**
     * setup current column
     *
     * @param columnRow current column
     */
    public void setColumnRow(ColumnRow columnRow) {
        this.columnRow = columnRow;
    }

    /**
     * parse analysis style to json object
     *
     * @return json object
     */
    public JSONObject createJSON() throws JSONException {
        // The "type" key carries the subclass code, which AnalysisSort.parse and
        // AnalysisGroup.parse use to pick the class to rebuild; "beb" holds the column as text.
        return new JSONObject().put("beb", columnRow.toString()).put("reportIndex", reportIndex).put("type", getType());
    }

    protected abstract int getType();

    /**
     * parse json object to analysis style
     *
     * @param jo json object
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        // Both keys are optional, so a missing one leaves the current column or report index
        // unchanged.
        if (jo.has("beb")) {
            columnRow = ColumnRow.valueOf((String) jo.get("beb"));
        }
        if (jo.has("reportIndex")) {
            reportIndex = jo.getInt("reportIndex");
        }
    }

    /**
     * Callers must pass a CellAndIndex; a formula cell is compared by its computed result rather
     * than by the formula itself.
     */
    protected Object getCellValue(Object o) {
        Object value = ((CellAndIndex) o).getCell().getValue();
        if (value instanceof Formula) {
            value = ((Formula) value).getResult();
        }
        return value;
    }
}
