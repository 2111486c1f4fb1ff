/*
 * Overrides the operand step to build (a-b)/ABS(b). For example, A2 and B2 give (A2-B2)/ABS(B2);
 * asc false swaps this to (B2-A2)/ABS(A2).
 */
package com.fr.report.adhoc.core;

public class ADHOCPercentGrowthCalculator extends ADHOCExchangeCalculator {
    protected String parse2Formula(String formula0, String formula1) {
        StringBuffer s = new StringBuffer();

        s.append("(");
        s.append(asc ? formula0 + "-" + formula1 : formula1 + "-" + formula0);
        s.append(")");
        s.append(this.getOperator());
        s.append("ABS(");
        s.append(asc ? formula1 : formula0);
        s.append(")");

        return s.toString();
    }
}
