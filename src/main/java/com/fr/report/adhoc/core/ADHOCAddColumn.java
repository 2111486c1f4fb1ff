package com.fr.report.adhoc.core;

import com.fr.base.Formula;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.report.adhoc.SimpleADHOCColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Report Data Analysis base on SimpleADHOCColumn.
 * <p/>
 * Usually used for adding column.
 */
public class ADHOCAddColumn extends SimpleADHOCColumn {

    /**
     * Null until parseJSON reads a "value" key; the formula and format getters dereference it
     * without a check, so they fail on a column built without one.
     */
    private ADHOCCalculator formulaContent;
    private int type;
    private List childAddColumn = new ArrayList();

    /**
     * Get formula according to map and row
     *
     * @param map such as {key=value}
     * @param row the row the formula refers to
     * @return formula
     */
    public Formula getFormula(Map map, int row) {
        return formulaContent.parseFormula(map, row);
    }

    /**
     * Get Function Id
     *
     * @return function type
     */
    public int getType() {
        return type;
    }

    /**
     * Add Columns
     *
     * @return added column num
     */
    public int getAddColumns() {
        // The tree counts this column as one, so a leaf adds 0 columns and a column with two leaf
        // children adds 2.
        return getColumns() - 1;
    }

    /**
     * Counts this column plus every descendant, recursing through all levels of child columns.
     */
    private int getColumns() {
        int columns = 1;
        Iterator iterator = childAddColumn.iterator();
        while (iterator.hasNext()) {
            ADHOCAddColumn addColumn = (ADHOCAddColumn) iterator.next();
            columns += addColumn.getColumns();
        }
        return columns;
    }

    /**
     * According to column name get ADHOC Add Column
     *
     * @param name column name
     * @return ADHOCAddColumn
     */
    public ADHOCAddColumn getADHOCAddColumn(String name) {
        // Matches this column first, then searches the children depth first and returns the first
        // hit; null when no column in the subtree has the name.
        if (this.getColumnName().equals(name)) {
            return this;
        }
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ADHOCAddColumn addColumn = (ADHOCAddColumn) iterator.next();
            ADHOCAddColumn target = addColumn.getADHOCAddColumn(name);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    public Iterator iterator() {
        return this.childAddColumn.iterator();
    }

    /**
     * Is need parsed into formula.
     *
     * @return true for division, multiplication and percent types
     */
    public boolean isNeedParse() {
        int calType = this.formulaContent.getType();
        // These four types produce division or multiplication formulas (PERCENT and PERCENTGROWTH
        // also use "/").
        return calType == ADHOCCalContants.CHU || calType == ADHOCCalContants.PERCENT ||
                calType == ADHOCCalContants.PERCENTGROWTH || calType == ADHOCCalContants.CHEN;
    }

    /**
     * Is needs double
     *
     * @return true for average and division, which need double type
     */
    public boolean isDecimalFormat() {
        int calType = this.formulaContent.getType();
        return calType == ADHOCCalContants.AVERAGE || calType == ADHOCCalContants.CHU;
    }

    /**
     * Is Percent type
     *
     * @return true if percent
     */
    public boolean isPercentFormat() {
        int calType = this.formulaContent.getType();
        return calType == ADHOCCalContants.PERCENT || calType == ADHOCCalContants.PERCENTGROWTH;
    }

    public JSONObject createJSON() throws Exception {
        JSONObject jo = super.createJSON()
                //计算方式
                ;
        // The "value" key is omitted when there is no calculator, which parseJSON then reads back
        // as absent.
        if (this.formulaContent != null) {
            jo.put("value", this.formulaContent.createJSON());
        }
        //增加列类型
        jo.put("type", this.type);

        // "childColumn" is written only when there are children; parseJSON treats a missing key as
        // no children.
        if (this.childAddColumn.size() > 0) {
            Iterator iterator = this.childAddColumn.iterator();
            JSONArray ja = new JSONArray();
            while (iterator.hasNext()) {
                ADHOCAddColumn addColumn = (ADHOCAddColumn) iterator.next();
                ja.put(addColumn.createJSON());
            }
            jo.put("childColumn", ja);
        }

        return jo;
    }

    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        // Each key is optional, so a missing one keeps the current value.
        if (jo.has("value")) {
            this.formulaContent = ADHOCCalculator.parseCalculator(jo.getJSONObject("value"));
        }

        if (jo.has("type")) {
            this.type = jo.getInt("type");
        }

        if (jo.has("childColumn")) {
            JSONArray ja = jo.getJSONArray("childColumn");
            for (int i = 0; i < ja.length(); i++) {
                // Children are rebuilt recursively and appended, so parsing into an object that
                // already has children adds to them.
                ADHOCAddColumn addColumn = new ADHOCAddColumn();
                addColumn.parseJSON(ja.getJSONObject(i));
                this.childAddColumn.add(addColumn);
            }
        }
    }
}
