/*
 * A column whose rows are grouped by an AnalysisGroup strategy. The strategy round-trips through
 * JSON as a nested string under "group". It supplies a RecordGrouper keyed on the column name.
 * Each cell of the column is built as a filter-and-group result element.
 */
package com.fr.report.adhoc.core;

import com.fr.analysis.core.analysis.AnalysisGroup;
import com.fr.base.ColumnRow;
import com.fr.base.core.json.JSONObject;
import com.fr.report.ADHOCCellElement;
import com.fr.report.ADHOCFilterAndGroupResultCellElement;
import com.fr.report.adhoc.ADHOCGroupAndResultColumn;
import com.fr.report.adhoc.SimpleADHOCColumn;
import com.fr.report.cellElement.core.RecordGrouper;

/**
 * Report Data Analysis based on SimpleADHOCColumn.
 * <p/>
 * A column whose cells are grouped.
 */
public class ADHOCGroupColumn extends SimpleADHOCColumn implements ADHOCGroupAndResultColumn {

    /**
     * the group strategy of field.
     */
    AnalysisGroup ag;

    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        // The group strategy is stored as a JSON string rather than an object, so it is parsed a
        // second time here; createJSON writes it back the same way.
        if (jo.has("group")) {
            String groupJSON = jo.getString("group");
            this.ag = AnalysisGroup.parse(new JSONObject(groupJSON));
        }
    }

    public JSONObject createJSON() throws Exception {
        JSONObject jo = super.createJSON();

        if (this.ag != null) {
            jo.put("group", this.ag.createJSON().toString());
        }

        return jo;
    }

    /**
     * get grouper according to the column name
     *
     * @return grouper
     */
    public RecordGrouper getGrouper() {
        // Needs ag, which is only set when the parsed JSON held a "group" entry.
        return this.ag.parseGroup(this.getColumnName());
    }

    public ADHOCCellElement getCellElement(ColumnRow columnRow) {
        return new ADHOCFilterAndGroupResultCellElement(columnRow.getColumn(), columnRow.getRow(), this.getColumnName());
    }

}
