/*
 * Splits a numeric range into consecutive step-wide groups for a report column. The inherited
 * parseJSON reads the range and passes the step value to parse2Step. parseGroup then walks from
 * start to end, giving each range a label and a two-part ListCondition, and returns them in a
 * CustomGrouper.
 */
package com.fr.analysis.core.analysis;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;
import com.fr.report.cellElement.core.ConditionGroup;
import com.fr.report.cellElement.core.CustomGrouper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * NumberAnalysisGroup classifies the number type value,such us classify 1000~10000 as a group.
 * NumberAnalysisGroup parses json object to Analysis and parses Analysis to JSONObject
 *
 */
public class NumberAnalysisGroup extends StepAnalysisGroup {

    /**
     * create an instance of NumberAnalysisGroup from JSONObject
     *
     * @param jo:the JSONObject
     * @throws JSONException
     * @throws Exception
     */
    public NumberAnalysisGroup(JSONObject jo) throws Exception {
        parseJSON(jo);
    }

    /**
     * Rejects a zero, negative or NaN step, because parseGroup's loop only ends once start grows
     * past end.
     */
    protected void parse2Step(Object step) throws JSONException {
        if (!(((Number) step).doubleValue() > 0)) {
            throw new JSONException("the stepValue of a NumberAnalysisGroup must be positive");
        }
        setStep(new NumberStep((Number) step));
    }

    public CustomGrouper parseGroup(String colName) {
        CustomGrouper customGrouper = new CustomGrouper();
        List conditionGroups = new ArrayList();
        boolean isInteger = isInteger();
        double start = ((Number) getStartValue()).doubleValue();
        double end = ((Number) getEndValue()).doubleValue();
        double step = getStep().getStep().doubleValue();
        while (start <= end) {
            double s = start;
            double e = start + step;
            // In integer mode a label ends one below the next start, or at end for the last range;
            // otherwise it shows s~e as doubles. Start 0, end 25 and step 10 give 0~9, 10~19 and
            // 20~25. With end 20 the loop still runs at start 20 and adds 20~20.
            String key = isInteger ? new StringBuffer().append((int) s).append(CONNECTOR).append(start + step > end ? (int) end : ((int) e) - 1).toString() : new StringBuffer().append(s).append(CONNECTOR).append(e).toString();
            ConditionGroup conditionGroup = new ConditionGroup();
            conditionGroup.setDisplay(key);
            ListCondition condition = new ListCondition();
            condition.addCondition(new CommonCondition(colName, 3, new Double(s)));
            // the last range also includes its upper bound
            condition.addCondition(new CommonCondition(colName, start + step > end ? 5 : 4, new Double(isInteger && start + step > end ? end : e)));
            conditionGroup.setCondition(condition);
            conditionGroups.add(conditionGroup);
            start = e;
        }
        ConditionGroup[] group = new ConditionGroup[conditionGroups.size()];
        Iterator git = conditionGroups.iterator();
        int index = 0;
        while (git.hasNext()) {
            group[index++] = (ConditionGroup) git.next();
        }
        customGrouper.setConditionGroups(group);
        customGrouper.setForce(true);
        customGrouper.setOther(0);
        return customGrouper;
    }

    private class NumberStep extends Step {
        public NumberStep(Number step) {
            super(step);
        }

        /**
         * Writes the bare Number, which parse2Step casts back to a Number when it is read.
         */
        protected Object createJSON() throws JSONException {
            return getStep();
        }
    }

    /**
     * Matches AnalysisGroupContents.NUMBER, so AnalysisGroup.parse rebuilds this class from
     * createJSON output.
     */
    protected int getType() {
        return 0;
    }
}
