/*
 * Write-report button that deletes rows. Its click listener calls deleteReportRow on the content
 * panel with the location and reportIndex taken from the button's client options. An optional
 * fixCell position is saved as a FixCell XML tag and takes part in equals.
 */
package com.fr.report.web.button.write;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.event.Listener;
import com.fr.form.ui.Button;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * Button of write report that deletes rows.
 *
 */
public class DeleteRowButton extends Button {

    /**
     * Stays null unless set or read, and a null value writes no FixCell tag.
     */
    private ColumnRow fixCell = null;

    public ColumnRow getFixCell() {
        return fixCell;
    }

    public void setFixCell(ColumnRow fixCell) {
        this.fixCell = fixCell;
    }

    public Listener[] createListeners(Repository _global) {

        return (Listener[]) ArrayUtils.addAll(super.createListeners(_global), new Listener[]{
                new Listener("click", new JavaScriptImpl (WebContentUtils.getContentPanel(_global) + 
                		".deleteReportRow(this.options.location, this.options.reportIndex)"
                ))
        });
    }
    
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("FixCell") ){
                // Missing col or row attributes fall back to 0, so a bare FixCell tag yields the
                // cell at column 0, row 0.
                setFixCell(ColumnRow.valueOf(reader.getAttrAsInt("col", 0), reader.getAttrAsInt("row", 0)));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (fixCell != null) {
            writer.startTAG("FixCell").attr("row", fixCell.row).attr("col", fixCell.column).end();
        }
    }
    
    public boolean equals(Object obj) {
        // Null, or any object that is not a DeleteRowButton, is unequal before the superclass
        // comparison runs.
        if (obj == null || !(obj instanceof DeleteRowButton)) {
            return false;
        }
        
        DeleteRowButton dr = (DeleteRowButton) obj;
        return super.equals(obj)
            && ComparatorUtils.equals(this.getFixCell(), dr.getFixCell());
    }
}
