/*
 * Declares an XMLable filter with its XML tag, a hook that adjusts its formula text for a
 * MOD_COLUMN_ROW change and a lookup of dependences using a Calculator.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.script.Calculator;

public interface FilterDefinition extends XMLable {
    public final static String XML_TAG = "FilterDefinition";

    public void modDefinitionFormulaString(MOD_COLUMN_ROW pos);

    public String[] getDependence(Calculator c);

}
