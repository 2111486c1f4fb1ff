/*
 * Write-report button that appends rows. Its click listener calls appendReportRow on the content
 * panel with the location and reportIndex taken from the button's client options, plus count. The
 * button also carries an optional fixCell and a count. Both are saved as XML child tags, and both
 * are compared in equals.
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
 * Button of write report that appends rows.
 *
 */
public class AppendRowButton extends Button {

    /**
     * Null means no FixCell tag is written. When a FixCell tag is read, a missing col or row
     * attribute defaults to 0.
     */
    private ColumnRow fixCell = null;
    private int count = 1;

    public ColumnRow getFixCell() {
        return fixCell;
    }

    public void setFixCell(ColumnRow fixCell) {
        this.fixCell = fixCell;
    }
    
    /**
	 * 添加的数量
	 * @return 数量
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * 设置添加的数量
	 * @param count int
	 */
	public void setCount(int count) {
		this.count = count;
	}


    public Listener[] createListeners(Repository _global) {

        // The count is copied into the script text each time listeners are built, so a later
        // setCount only affects listeners built after it.
        return (Listener[]) ArrayUtils.addAll(super.createListeners(_global), new Listener[]{
                new Listener("click", new JavaScriptImpl (WebContentUtils.getContentPanel(_global) + 
                		".appendReportRow(this.options.location, this.options.reportIndex," + count + ")"
                ))
        });
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("FixCell") ){
                setFixCell(ColumnRow.valueOf(reader.getAttrAsInt("col", 0), reader.getAttrAsInt("row", 0)));
            }else if(tagName.equals("count")){
            	String _count = reader.getElementValue();
                if(_count == null){
              	  return;
                }
            	// The lowercase count tag is parsed with Integer.parseInt, so a non-numeric value
            	// throws NumberFormatException. A null element value returns early and leaves
            	// count unchanged.
            	this.setCount(Integer.parseInt(_count));
            }
        }
    }
    
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (fixCell != null) {
            writer.startTAG("FixCell").attr("row", fixCell.row).attr("col", fixCell.column).end();
        }
        if(this.count != 1){
            writer.startTAG("count").textNode(String.valueOf(this.count)).end();
        }
    }
    
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AppendRowButton)) {
            return false;
        }
        
        AppendRowButton ear = (AppendRowButton) obj;
        return super.equals(obj)
            && ComparatorUtils.equals(this.getFixCell(), ear.getFixCell())
            && this.getCount() == ear.getCount();
    }
}
