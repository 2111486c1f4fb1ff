/*
 * Extends an insertable cell element with write-back state: a bit set marking the cell as deleted
 * or newly inserted, a column-deleted flag, the value before the first edit and the value after
 * the latest edit. The state, the original value and the present value go to XML as WCSTATE, OV
 * and PV child tags after the superclass content, and are read back as child nodes beside it. The
 * column-deleted flag stays in memory only. Cloning copies edited values that are FCloneable.
 */
package com.fr.report;

import com.fr.base.Constants;
import com.fr.base.FCloneable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.WriteCellElementAttribute;

/**
 * 带状态扩展的单元格(WRITECELLELEMENT)抽象实现.
 */
public abstract class AbstractWriteCellElement extends AbstractInsertCellElement implements WriteCellElement {
	/**
	 * Bit set where DEL (2) marks deletion and NEWINSERT (4) marks insertion, so 6 means both; 0
	 * means neither, and then no WCSTATE tag is written.
	 */
	private int state = 0;

    //原始值 ,第一次被修改原来的值为oriValue,现在的值保存于presentValue，以后多次修改presentValue
	//oriValue初始值用Constants.INIT_NULL，以区分未设置和值为null
	private transient Object oriValue = Constants.INIT_NULL;
	
	/**
	 * Latest edited value; null means no edit, and then no PV tag is written.
	 */
	private transient Object presentValue = null;
	
	//标志单元格被删
	private static final int DEL = 2;
	//标志单元格被插
	private static final int NEWINSERT = 4;
	
	/**
	 * WriteCellElement 状态、原始值、当前修改值独立xml标签.
	 */
	final private static String STATE_XML_TAG = "WCSTATE";
	final private static String OV_XML_TAG = "OV";
	final private static String PV_XML_TAG = "PV";
	
	//判断单元格所在列是否被删除.
	private boolean iscoldel = false;

    public AbstractWriteCellElement() {
    }

    /**
	 * 获得原始值.
	 *
	 * @return Object
	 */
	public Object getOriValue() {
		return oriValue;
	}
	
	public void setOriValue(Object oriValue) {
		 this.oriValue = oriValue;
	}
	
	/**
	 * 重置OriValue.
	 *
	 */
	public void resetOriValue() {
		// Back to the unset sentinel, so the next writeXML leaves out the OV tag entirely.
		oriValue = Constants.INIT_NULL;
	}

	public boolean isExist() {
		// Only the DEL bit counts here; the column-deleted flag plays no part.
		return !isDel();
	}

	public Object getShowValue() {
	    // The choice goes by whether getPresent() is non-null; in that case presentValue is
	    // returned, even if it is itself null, otherwise the stored value.
	    if (this.getPresent() != null) {
			return this.getPresentValue();
		} else {
			return this.getValue();
		}
	}

	/**
	 * 获得当前值.
	 *
	 * @return the present value
	 */
	public Object getPresentValue() {
		return presentValue;
	}

	public void setPresentValue(Object presentValue) {
	    this.presentValue = presentValue;
	}

	/**
	 * 该值是否被删除(不保留).
	 * @return	该值是否被删除(不保留)
	 */
	public boolean isDel() {
		return (state & DEL) != 0;
	}
	
	public void setDel(boolean del) {
		if(del) {
			// Example: state 4 (inserted) becomes 6; clearing again gives back 4, and the
			// NEWINSERT bit is left alone.
			state |= DEL;
		} else {
			state &= ~DEL;
		}
	}
	
	public boolean isColDel() {
		return iscoldel;
	}
	
	public void setColDel(boolean iscoldel) {
		this.iscoldel = iscoldel;
	}
	
	/**
	 * 该值是否是插入(新值).
	 * @return	该值是否是插入(新值)
	 */
	public boolean isNewInsert() {
		return (state & NEWINSERT) != 0;
	}
	
	public void setNewInsert(boolean newInsert) {
		if(newInsert) {
			state |= NEWINSERT;
		} else {
			state &= ~NEWINSERT;
		}
	}
	
	/**
	 * Each of these hooks returns the matching WriteCellElementAttribute key.
	 */
	protected CellElementAttribute getHighLightGroupAttr() {
		return WriteCellElementAttribute.HIGHLIGHTGROUP;
	}
	
	protected CellElementAttribute getPresentAttr() {
		return WriteCellElementAttribute.PRESENT;
	}

    protected CellElementAttribute getWidgetAttr() {
        return WriteCellElementAttribute.WIDGET;
    }

	protected CellElementAttribute getCellGUIAttrAttr() {
		return WriteCellElementAttribute.CELLGUIATTR;
	}

	protected CellElementAttribute getNameHyperLinkGroupAttr() {
		return WriteCellElementAttribute.NAMEHYPERLINKGROUP;
	}

	protected CellElementAttribute getPageAttr() {
		return WriteCellElementAttribute.PAGE;
	}

	protected CellElementAttribute getCellInsertPolicyAttrAttr() {
		return WriteCellElementAttribute.CELLINSERTPOLICYATTR;
	}

	/**
	 * 写报表.
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		if (this.state != 0) {
			writer.startTAG(STATE_XML_TAG).textNode(this.state + "").end();
		}
		
		Object originalValue = this.getOriValue();
		
		if (originalValue != Constants.INIT_NULL) {
			writer.startTAG(OV_XML_TAG);
			
			// A null original value has no child object; the null="true" attribute alone records
			// it, and readXML checks that attribute before reading children.
			if(originalValue == null) {
				writer.attr("null", true);
			} else {
				BaseXMLUtils.writeObject(writer, originalValue);
			}
			
			writer.end();
		}

		Object presentValue = this.getPresentValue();

		// Unlike the original value, a null present value is not written, so it reads back as
		// null.
		if (presentValue != null) {
			writer.startTAG(PV_XML_TAG);
			BaseXMLUtils.writeObject(writer, presentValue);
			writer.end();
		}
	}
	
	/**
	 * 处理存储的值.
	 * @param value 存储的值
	 * @return 处理后的值
	 */
	protected Object dealWithSaveValue4Compatible(Object value) {
		// Returns the value unchanged; subclasses can override it.
		return value;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if (STATE_XML_TAG.equals(tagName)) {
				String text = reader.getElementValue();

				if (text != null) {
					// Integer.parseInt throws NumberFormatException on non-numeric text.
					this.state = Integer.parseInt(text);
				}
			} else if(OV_XML_TAG.equals(tagName)) {
				// The attribute on OV itself covers the null case that writeXML produces; an O
				// child with its own null attribute is also read as null.
				if (reader.getAttrAsBoolean("null", false)) {
					setOriValue(null);
				}
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader r) {
						if (r.isChildNode()) {
							String tagName = r.getTagName();
							
							if(tagName.equals("O")) {								
								if(r.getAttrAsBoolean("null", false)) {
									setOriValue(null);
								} else {
									setOriValue(BaseXMLUtils.readObject(r));
								}
							}
						}
					}
				});
			}
			else if (PV_XML_TAG.equals(tagName)) {
				// Only an O child sets the present value; other children are ignored.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader r) {
						if (r.isChildNode()) {
							String tagName = r.getTagName();

							if(tagName.equals("O")) {
								setPresentValue(BaseXMLUtils.readObject(r));
							}
						}
					}
				});
			}
		}
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractWriteCellElement wce = (AbstractWriteCellElement) super.clone();

		// Values that aren't FCloneable keep whatever super.clone() gave the copy.
		if (this.getPresentValue() != null && this.getPresentValue() instanceof FCloneable) {
			wce.setPresentValue(((FCloneable) this.getPresentValue()).clone());
		}
		
		if (this.getOriValue() != Constants.INIT_NULL
				&& this.getOriValue() != null
				&& this.getOriValue() instanceof FCloneable) {
			wce.setOriValue(((FCloneable) this.getOriValue()).clone());
		}

		return wce;
	}
}
