package com.fr.analysis.core.analysis;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

/**
 * StepAnalysisGroup groups a step for analyze,
 * such number,date.
 * StepAnalysisGroup parses json object to analysis and parses analysis to json object
 *
 */
public abstract class StepAnalysisGroup extends AnalysisGroup {
    private boolean isStart;//if name the start value
    private boolean isEnd;//if name the end value
    private Object startValue;//start value
    private Object endValue;//end value
    private Step step;//the step

    protected abstract class Step {
        private Number step;

        /**
         * create an instance of Step from Number
         *
         * @param step:a number
         */
        public Step(Number step) {
            setStep(step);
        }

        /**
         * get the step
         *
         * @return step
         */
        public Number getStep() {
            return step;
        }

        /**
         * setup the step
         *
         * @param step:step value
         */
        public void setStep(Number step) {
            this.step = step;
        }

        /**
         * parse the Step's content to a JSONObject
         *
         * @return JSONObject or Number
         * @throws JSONException
         */
        protected abstract Object createJSON() throws JSONException;
    }

    /**
     * parse the specific JSONObject to StepAnalysis
     *
     * @param jo: the JSONObject
     * @throws JSONException
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        // All five keys are required; the step is parsed last by the subclass, which may reject
        // it.
        setStart(jo.getBoolean("sCheckBox"));
        setEnd(jo.getBoolean("dCheckBox"));
        setStartValue(jo.get("sValue"));
        setEndValue(jo.get("dValue"));
        parse2Step(jo.get("stepValue"));
    }

    /**
     * parse the StepAnalysis to a JSONObject
     *
     * @return JSONObject
     * @throws JSONException
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jo = super.createJSON();
        // Throws if no step has been parsed, because getStep() is then null.
        jo.put("sCheckBox", isStart()).put("dCheckBox", isEnd()).put("sValue", getStartValue()).put("dValue", getEndValue()).put("stepValue", getStep().createJSON());
        return jo;
    }

    /**
     * parse the json object to Step
     *
     * @param step, the step to be parsed
     * @throws JSONException
     */
    protected abstract void parse2Step(Object step) throws JSONException;

    /**
     * return if the start value, the end value and the step are all integers
     *
     * @return the boolean value
     */
    protected boolean isInteger() {
        // Integer labels are used only when all three values are Integers; a value such as 10.0
        // switches to decimal labels.
        return startValue instanceof Integer && endValue instanceof Integer && step.getStep() instanceof Integer;
    }

    /**
     * get the value of if setup start value
     *
     * @return <ul>
     * <li>{@code true} if setup start value</li>
     * <li>{@code false} if no setup start value</li>
     * </ul>
     */
    public boolean isStart() {
        return isStart;
    }

    /**
     * setup the value of isStart
     *
     * @param isStart:the value of isStart
     */
    private void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    /**
     * get the value of if setup end value
     *
     * @return <ul>
     * <li>{@code true} if setup end value</li>
     * <li>{@code false} if no setup end value</li>
     * </ul>
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * setup the value of isEnd
     *
     * @param isEnd:the value of isEnd
     */
    private void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * get the start value
     *
     * @return start value
     */
    public Object getStartValue() {
        return startValue;
    }

    /**
     * setup the startValue
     *
     * @param startValue:startValue
     */
    private void setStartValue(Object startValue) {
        this.startValue = startValue;
    }

    /**
     * get the end value
     *
     * @return end value
     */
    public Object getEndValue() {
        return endValue;
    }

    /**
     * setup the end value
     *
     * @param endValue:end value
     */
    private void setEndValue(Object endValue) {
        this.endValue = endValue;
    }

    /**
     * get the step
     *
     * @return step
     */
    public Step getStep() {
        return step;
    }

    /**
     * setup the step
     *
     * @param step :the step
     */
    protected void setStep(Step step) {
        this.step = step;
    }
}
