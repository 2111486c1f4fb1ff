/*
 * Builds a single-argument function such as ABS, ROUND or POWER from the one column chosen by the
 * "selected" index, adding extra arguments by type.
 */
package com.fr.report.adhoc.core;

import com.fr.base.core.json.JSONObject;

public class ADHOCSelectFunctionCalculator extends ADHOCFunctionCalculator {
    private int selectIndex = -1;

    protected String createFunctionContent(String[] numbers) {
        StringBuffer s = new StringBuffer();
        // An index of -1 (the default) or past the end gives empty arguments, for example ABS().
        if (selectIndex < 0 || selectIndex > numbers.length - 1) {
            return s.toString();
        }

        s.append(numbers[selectIndex]);
        if (this.getType() == ADHOCCalContants.POWER) {
            s.append(",").append(this.getNumber());
        }
        // SQRT's operator is "SQRT(ABS", so this closes the inner ABS: A2 gives SQRT(ABS(A2)).
        if (this.getType() == ADHOCCalContants.SQRT) {
            s.append(")");
        }
        if (this.getType() == ADHOCCalContants.ROUND) {
            //四舍五入为整数
            s.append(",0");
        }
        return s.toString();
    }

    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);

        this.selectIndex = jo.getInt("selected");
    }

    public JSONObject createJSON() throws Exception {
        return super.createJSON().put("selected",
                this.selectIndex);
    }
}
