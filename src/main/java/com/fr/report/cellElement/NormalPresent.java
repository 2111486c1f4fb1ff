/*
 * Shows a fixed text in place of the cell value: present ignores its arguments and returns the
 * stored string. The string is saved as the value attribute of a Normal element and read back from
 * that attribute.
 */
package com.fr.report.cellElement;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.present.AbstractPresent;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

public class NormalPresent extends AbstractPresent {
    private String value = null;

    public NormalPresent() {
    }

    public NormalPresent(Object value) {
        // value.toString() throws NullPointerException when value is null; for the Integer 5 the
        // stored text is "5".
        this.value = value.toString();
    }

    public void setNormalPresent(String normalPresent) {
        this.value = normalPresent;
    }

    public String getNormalPresent() {
        return this.value;
    }

    /**
     * Returns null while no text has been set.
     */
    public Object present(Object value, Calculator cal) {
        return this.value;
    }

    public boolean equals(Object obj) {
        return obj instanceof NormalPresent
                && ComparatorUtils.equals(this.value, ((NormalPresent) obj).value);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String cAttr;

            // A missing value attribute keeps the current text.
            if ((cAttr = reader.getAttrAsString("value", null)) != null) {
                this.value = cAttr;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Nothing is written while the text is null, so reading the output back leaves the text
        // null.
        if (this.value != null) {
            writer.startTAG("Normal").attr("value", this.value)
                    .end();
        }
    }

	/**
	 * Return the informations of the cell.
	 * <p>
	 * @param o The object.
	 * @param cal Calculator
	 * @param columnRow ColumnRow
	 * @return Object
	*/
	public Object present(Object o, Calculator cal, ColumnRow columnRow) {
		return present(o,cal);
	}
}
