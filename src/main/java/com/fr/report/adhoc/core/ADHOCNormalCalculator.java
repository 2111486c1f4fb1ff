package com.fr.report.adhoc.core;

/**
 * Joins the columns, and the number when one is used, with the operator: with "+", cells A2 and
 * B2 and number 5 give A2+B2+5. Used for the commutative operations.
 */
public class ADHOCNormalCalculator extends ADHOCCalculator {

    protected String parse2Formula(String[] numbers) {
        StringBuffer s = new StringBuffer();
        String operator = this.getOperator();
        for (int i = 0; numbers != null && i < numbers.length; i++) {
            if (i > 0) {
                s.append(operator);
            }
            s.append(numbers[i]);
        }
        if (this.isUserNumber() && this.getNumber() != null && this.getNumber().trim().length() > 0) {
            if (s.length() > 0) {
                s.append(operator);
            }
            s.append(this.getNumber().trim());
        }
        return s.toString();
    }
}
