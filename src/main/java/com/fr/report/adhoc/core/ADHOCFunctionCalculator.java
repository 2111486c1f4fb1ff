/*
 * Builds a function-call formula such as AVERAGE(A2,B2) from the referenced cells, using the
 * operator name as the function.
 */
package com.fr.report.adhoc.core;

public class ADHOCFunctionCalculator extends ADHOCCalculator {

    protected String parse2Formula(String[] numbers) {
        StringBuffer s = new StringBuffer();

        s.append(this.getOperator()).append("(");
        s.append(this.createFunctionContent(numbers));
        s.append(")");

        return s.toString();
    }

    protected String createFunctionContent(String[] numbers) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < numbers.length; i++) {
            s.append(numbers[i]);
            if (i != numbers.length - 1) {
                s.append(",");
            }
        }
        // When a number is used, it becomes the last argument: {A2,B2} with 5 under MAX yields
        // MAX(A2,B2,5).
        if (this.isUserNumber()) {
            s.append(",").append(this.getNumber());
        }
        return s.toString();
    }
}
