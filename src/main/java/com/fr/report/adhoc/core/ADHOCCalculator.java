package com.fr.report.adhoc.core;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Builds the formula of an added column from its calculation settings.
 */
public abstract class ADHOCCalculator implements TransJSON {

    private int type;

    private String[] colNames;

    private boolean isUseNumber;

    private String numberString;

    /**
     * Create a Calculator from JSON. According to different type.
     *
     * @param jo JSONObject.
     * @return A ADHOCCalculator.
     * @throws Exception Cannot read the JSON.
     */
    public static ADHOCCalculator parseCalculator(JSONObject jo) throws Exception {
        // The type picks the subclass; unknown codes fall back to the normal calculator and "+".
        int type = jo.getInt("type");
        ADHOCCalculator cal = null;
        switch (type) {
            case ADHOCCalContants.JIA:
                cal = new ADHOCNormalCalculator();
                break;
            case ADHOCCalContants.JIAN:
                cal = new ADHOCExchangeCalculator();
                break;
            case ADHOCCalContants.CHEN:
                cal = new ADHOCNormalCalculator();
                break;
            case ADHOCCalContants.CHU:
                cal = new ADHOCExchangeCalculator();
                break;

            case ADHOCCalContants.POWER:
                cal = new ADHOCSelectFunctionCalculator();
                break;
            case ADHOCCalContants.ABS:
                cal = new ADHOCSelectFunctionCalculator();
                break;
            case ADHOCCalContants.ROUND:
                cal = new ADHOCSelectFunctionCalculator();
                break;
            case ADHOCCalContants.ROUNDDOW:
                cal = new ADHOCSelectFunctionCalculator();
                break;
            case ADHOCCalContants.SQRT:
                cal = new ADHOCSelectFunctionCalculator();
                break;

            case ADHOCCalContants.PERCENT:
                cal = new ADHOCExchangeCalculator();
                break;
            case ADHOCCalContants.PERCENTGROWTH:
                cal = new ADHOCPercentGrowthCalculator();
                break;

            case ADHOCCalContants.AVERAGE:
                cal = new ADHOCFunctionCalculator();
                break;
            case ADHOCCalContants.MAX:
                cal = new ADHOCFunctionCalculator();
                break;
            case ADHOCCalContants.MIN:
                cal = new ADHOCFunctionCalculator();
                break;

            default:
                cal = new ADHOCNormalCalculator();
        }

        // The subclass parses its own extra keys ("asc", "selected") after the shared ones.
        cal.parseJSON(jo);
        return cal;
    }

    /**
     * Is use a number in formula.
     *
     * @return Is use a number in formula.
     */
    protected boolean isUserNumber() {
        return this.isUseNumber;
    }

    /**
     * Return the number after operator.
     *
     * @return the number after operator.
     */
    protected String getNumber() {
        return this.numberString;
    }

    /**
     * Return operation type.
     *
     * @return operation type {@link ADHOCCalContants#JIA}.
     */
    protected int getType() {
        return this.type;
    }

    public void parseJSON(JSONObject jo) throws Exception {
        this.type = jo.getInt("type");
        // "colnames", "isUseNumber", "number" and "type" are all required; a missing key makes the
        // get call throw.
        JSONArray ja = jo.getJSONArray("colnames");
        this.colNames = new String[ja.length()];
        for (int i = 0; i < ja.length(); i++) {
            colNames[i] = ja.getString(i);
        }

        this.isUseNumber = jo.getBoolean("isUseNumber");
        // An empty or blank number is kept as is, so it may later be inserted into a formula as
        // nothing.
        this.numberString = checkNumber(jo.getString("number"));
    }

    /**
     * Throws NumberFormatException when the trimmed text is not a decimal, so malformed numbers
     * fail at parse time; the untrimmed string is returned.
     */
    private static String checkNumber(String number) {
        if (number != null && number.trim().length() > 0) {
            new BigDecimal(number.trim());
        }
        return number;
    }

    public JSONObject createJSON() throws Exception {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < this.colNames.length; i++) {
            ja.put(this.colNames[i]);
        }
        return new JSONObject().put("type", this.type)
                .put("colnames", ja).put("isUseNumber", this.isUseNumber)
                .put("number", this.numberString);
    }

    /**
     * Parse the referenced columns into a formula.
     *
     * @param arrayMap column names mapped to column indexes.
     * @param row      the row need to calculation with.
     * @return a formula.
     */
    public Formula parseFormula(Map arrayMap, int row) {
        String[] numbers = new String[this.colNames.length];
        for (int i = 0; i < this.colNames.length; i++) {
            // Every referenced name must be present in the map; a missing name fails on unboxing
            // null.
            int columns = (Integer) arrayMap.get(this.colNames[i]);
            // Turns the column index and row into a cell reference string, one per referenced
            // column.
            numbers[i] = ColumnRow.valueOf(columns, row).toString();
        }
        return new Formula(this.parse2Formula(numbers));
    }

    /**
     * Parse it one by one according to current calculate type and different function type.
     *
     * @param numbers the String array of column/row.
     * @return the formula string.
     */
    protected abstract String parse2Formula(String[] numbers);

    /**
     * Return operation character by int parameter.
     *
     * @return is operator.
     */
    protected String getOperator() {
        String operator;
        switch (this.type) {
            case ADHOCCalContants.JIA:
                operator = "+";
                break;
            case ADHOCCalContants.JIAN:
                operator = "-";
                break;
            case ADHOCCalContants.CHEN:
                operator = "*";
                break;
            case ADHOCCalContants.CHU:
                operator = "/";
                break;

            case ADHOCCalContants.POWER:
                operator = "POWER";
                break;
            case ADHOCCalContants.ABS:
                operator = "ABS";
                break;
            case ADHOCCalContants.ROUND:
                operator = "ROUND";
                break;
            case ADHOCCalContants.ROUNDDOW:
                operator = "ROUNDDOWN";
                break;
            case ADHOCCalContants.SQRT:
                // The opening bracket here is closed by ADHOCSelectFunctionCalculator, giving
                // SQRT(ABS(x)) so a negative input does not reach SQRT.
                operator = "SQRT(ABS";
                break;

            case ADHOCCalContants.PERCENT:
                // Percent types divide; PERCENTGROWTH wraps the division in its own expression.
                operator = "/";
                break;
            case ADHOCCalContants.PERCENTGROWTH:
                operator = "/";
                break;

            case ADHOCCalContants.AVERAGE:
                operator = "AVERAGE";
                break;
            case ADHOCCalContants.MAX:
                operator = "MAX";
                break;
            case ADHOCCalContants.MIN:
                operator = "MIN";
                break;

            default:
                operator = "+";
        }
        return operator;
    }
}
