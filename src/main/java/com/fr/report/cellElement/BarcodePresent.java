/*
 * Turns a cell value into a BarcodePainter built from the held BarcodeAttr. It falls back to the
 * AbstractPresent behaviour when there are no settings or no value. The settings are saved and
 * loaded as a nested BarcodeAttr element, and clone copies them so that the two presents can be
 * changed separately.
 */
package com.fr.report.cellElement;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.present.AbstractPresent;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.BarcodePainter;
import com.fr.script.Calculator;

public class BarcodePresent extends AbstractPresent {
    private BarcodeAttr barcode;

    public BarcodePresent() {
    }

    public BarcodePresent(BarcodeAttr barcode) {
        this.barcode = barcode;
    }

    public BarcodeAttr getBarcode() {
        return barcode;
    }

    public void setBarcode(BarcodeAttr barcode) {
        this.barcode = barcode;
    }

    /**
     * A Formula is first replaced by its computed result, and a null result also falls back.
     * Otherwise the painter encodes the value's toString text, so the Integer 123 becomes "123".
     */
    public Object present(Object value, Calculator cal) {
        if (barcode == null || value == null) {
            return super.present(value, cal);
        }
        if (value instanceof Formula) {
            value = ((Formula) value).getResult();
            if (value == null) {
                return super.present(value, cal);
            }
        }

        return new BarcodePainter(barcode, value.toString());
    }

    public void readXML(XMLableReader reader) {
        // Only a child element named BarcodeAttr creates the settings; any other tag leaves the
        // field unchanged.
        if (reader.isChildNode() && reader.getTagName().equals("BarcodeAttr")) {
            barcode = new BarcodeAttr();
            reader.readXMLObject(barcode);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (barcode != null) {
            barcode.writeXML(writer);
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof BarcodePresent
                && ComparatorUtils.equals(this.barcode, ((BarcodePresent) obj).barcode);
    }

    public Object clone() throws CloneNotSupportedException {
        BarcodePresent present = (BarcodePresent) super.clone();
        if (this.barcode != null) {
            present.barcode = (BarcodeAttr) this.barcode.clone();
        }
        return present;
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
		// The cell position is ignored, so the result depends only on the value and the
		// calculator.
		return present(o,cal);
	}
}
