/*
 * Builds a two-operand formula of the form "a op b" for subtraction, division and percent types.
 * The second operand comes from the next column, or from the configured number if only one column
 * is referenced. The asc flag read from JSON can swap the operands.
 */
package com.fr.report.adhoc.core;

import com.fr.base.ArrayUtils;
import com.fr.base.core.json.JSONObject;

public class ADHOCExchangeCalculator extends ADHOCCalculator {
    /**
     * Whether the operands keep their order in the formula; false swaps them.
     */
    protected boolean asc = true;

    protected String parse2Formula(String[] numbers) {
        StringBuffer s = new StringBuffer();
        if (ArrayUtils.isEmpty(numbers)) {
            return s.toString();
        }
        String formula0 = numbers[0];
        String formula1;
        // Example: numbers {A2}, number 100 and operator "/" give A2/100; with asc false the
        // result is 100/A2.
        if (numbers.length == 1) {
            formula1 = this.getNumber();
        } else {
            formula1 = numbers[1];
        }
        return this.parse2Formula(formula0, formula1);
    }

    protected String parse2Formula(String formula0, String formula1) {
        StringBuffer s = new StringBuffer();
        s.append(asc ? formula0 : formula1).append(this.getOperator())
                .append(asc ? formula1 : formula0);
        return s.toString();
    }

    public void parseJSON(JSONObject jo) throws Exception {
        super.parseJSON(jo);
        this.asc = jo.getBoolean("asc");
    }

    public JSONObject createJSON() throws Exception {
        return super.createJSON()
                .put("asc", this.asc);
    }
}
