/*
 * Base implementation of CellElement that holds a style, a value and a map of up to three optional
 * attributes: a hyperlink group, a GUI attribute and a page attribute. Subclasses supply the keys
 * under which those attributes are stored. The derive methods make shallow copies and the clone
 * methods deep ones, and both then move the copy. The value is transient and is serialized by hand
 * so that images can pass through Java serialization. readXML and writeXML map the value and the
 * optional attributes to and from XML child nodes, and readXML accepts several tag names for some
 * nodes.
 */
package com.fr.report;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.EM;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.script.Primitive;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

abstract public class AbstractCellElement
implements CellElement {
    /**
     * getStyle replaces a null here with Style.DEFAULT_STYLE, but setStyle can still store null.
     */
    protected Style style;
    /**
     * Starts as the shared EM.EMPTY_ATTR. The attribute setters swap in a fresh EM before their
     * first put and go back to EMPTY_ATTR when the map empties, so they never put into the shared
     * instance.
     */
    protected EM optionalAttributes;
    /**
     * Default serialization skips this field, so writeObject and readObject carry it as one extra
     * object.
     */
    protected transient Object value;

    public AbstractCellElement() {
        this.style = Style.DEFAULT_STYLE;
        this.optionalAttributes = EM.EMPTY_ATTR;
        // The value starts as Primitive.NULL rather than null, so getValue is non-null until a
        // caller stores null.
        this.value = Primitive.NULL;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object object) {
        this.value = object;
    }

    /**
     * This returns the stored value; writeCommonResultAttrXML writes what this method returns
     * rather than getValue, so a subclass override changes that output.
     */
    public Object getShowValue() {
        return this.value;
    }

    public boolean isExist() {
        return true;
    }

    public Style getStyle() {
        // This repairs a null style in place, so calling the getter changes the field.
        if (this.style == null) {
            this.style = Style.DEFAULT_STYLE;
        }
        return this.style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Each optional attribute is stored in the EM map under a key that the subclass chooses, and
     * the matching getter and setter both use that key.
     */
    protected abstract CellElementAttribute getNameHyperLinkGroupAttr();

    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return (NameJavaScriptGroup)this.optionalAttributes.get(this.getNameHyperLinkGroupAttr());
    }

    /**
     * A null argument removes the entry, and an emptied map is replaced by the shared
     * EM.EMPTY_ATTR. A non-null argument first swaps the shared empty map for a private EM, so the
     * put does not reach the shared instance.
     */
    public void setNameHyperlinkGroup(NameJavaScriptGroup nameJavaScriptGroup) {
        if (nameJavaScriptGroup == null) {
            this.optionalAttributes.remove(this.getNameHyperLinkGroupAttr());
            if (this.optionalAttributes.size() == 0) {
                this.optionalAttributes = EM.EMPTY_ATTR;
            }
            return;
        }
        if (this.optionalAttributes == EM.EMPTY_ATTR) {
            this.optionalAttributes = new EM();
        }
        this.optionalAttributes.put(this.getNameHyperLinkGroupAttr(), nameJavaScriptGroup);
    }

    protected abstract CellElementAttribute getCellGUIAttrAttr();

    public CellGUIAttr getCellGUIAttr() {
        return (CellGUIAttr)this.optionalAttributes.get(this.getCellGUIAttrAttr());
    }

    /**
     * Follows the same null-removes, swap-before-put rule as setNameHyperlinkGroup, keyed by
     * getCellGUIAttrAttr.
     */
    public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
        if (cellGUIAttr == null) {
            this.optionalAttributes.remove(this.getCellGUIAttrAttr());
            if (this.optionalAttributes.size() == 0) {
                this.optionalAttributes = EM.EMPTY_ATTR;
            }
            return;
        }
        if (this.optionalAttributes == EM.EMPTY_ATTR) {
            this.optionalAttributes = new EM();
        }
        this.optionalAttributes.put(this.getCellGUIAttrAttr(), cellGUIAttr);
    }

    protected abstract CellElementAttribute getPageAttr();

    public CellPageAttr getCellPageAttr() {
        return (CellPageAttr)this.optionalAttributes.get(this.getPageAttr());
    }

    /**
     * Follows the same rule again, keyed by getPageAttr.
     */
    public void setCellPageAttr(CellPageAttr cellPageAttr) {
        if (cellPageAttr == null) {
            this.optionalAttributes.remove(this.getPageAttr());
            if (this.optionalAttributes.size() == 0) {
                this.optionalAttributes = EM.EMPTY_ATTR;
            }
            return;
        }
        if (this.optionalAttributes == EM.EMPTY_ATTR) {
            this.optionalAttributes = new EM();
        }
        this.optionalAttributes.put(this.getPageAttr(), cellPageAttr);
    }

    /**
     * Returns the live map, which may be the shared EM.EMPTY_ATTR.
     */
    public EM getOptionalAttributes() {
        return this.optionalAttributes;
    }

    /**
     * Stores the map as given; the attribute setters still compare it by identity with
     * EM.EMPTY_ATTR.
     */
    public void setOptionalAttributes(EM optionalAttributes) {
        this.optionalAttributes = optionalAttributes;
    }

    /**
     * Uses lightClone, which is a plain Object.clone, so the copy shares its value, style and
     * attribute map with this element and only row and column change. A clone failure is rethrown
     * as an unchecked RuntimeException.
     */
    public CellElement deriveCellElement(int column, int row) {
        try {
            AbstractCellElement abstractCellElement = (AbstractCellElement)this.lightClone();
            abstractCellElement.setRow(row);
            abstractCellElement.setColumn(column);
            return abstractCellElement;
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same shallow copy as above, but it also sets both spans.
     */
    public CellElement deriveCellElement(int column, int row, int columnSpan, int rowSpan) {
        try {
            AbstractCellElement abstractCellElement = (AbstractCellElement)this.lightClone();
            abstractCellElement.setRow(row);
            abstractCellElement.setRowSpan(rowSpan);
            abstractCellElement.setColumn(column);
            abstractCellElement.setColumnSpan(columnSpan);
            return abstractCellElement;
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the deep clone, so the value and the attribute map are copied before position and span
     * are set. CloneNotSupportedException is passed on to the caller.
     */
    public CellElement clone(int column, int row, int columnSpan, int rowSpan)
    throws CloneNotSupportedException {
        AbstractCellElement abstractCellElement = (AbstractCellElement)this.clone();
        abstractCellElement.setColumn(column);
        abstractCellElement.setRow(row);
        abstractCellElement.setColumnSpan(columnSpan);
        abstractCellElement.setRowSpan(rowSpan);
        return abstractCellElement;
    }

    public Object lightClone()
    throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public Object clone()
    throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly; the lines below replace the value and the
        // attribute map with copies.
        AbstractCellElement abstractCellElement = (AbstractCellElement)super.clone();
        if (this.getValue() != null) {
            // The value is copied through BaseCoreUtils.cloneObject; a null value stays null from
            // the shallow copy.
            abstractCellElement.setValue(BaseCoreUtils.cloneObject(this.getValue()));
        }
        // The EM is cloned so that attribute changes on the copy are made on a separate map.
        abstractCellElement.optionalAttributes = (EM)this.optionalAttributes.clone();
        // getStyle replaces a null style with Style.DEFAULT_STYLE on this element first. The style
        // object itself is shared with the copy, not cloned.
        if (this.getStyle() != null) {
            abstractCellElement.setStyle(this.getStyle());
        }
        return abstractCellElement;
    }

    /**
     * Reads the default fields, then the one object that writeObject appended. An
     * ImageSerializable wrapper is unwrapped back into its Image. A null object leaves the field
     * as it is.
     */
    private void readObject(ObjectInputStream objectInputStream)
    throws ClassNotFoundException, IOException {
        objectInputStream.defaultReadObject();
        Object object = objectInputStream.readObject();
        if (object != null) {
            if (object instanceof ImageSerializable) {
                this.value = ((ImageSerializable)object).getImage();
            } else {
                this.value = object;
            }
        }
    }

    /**
     * Both branches write exactly one object, null included, because readObject always reads one
     * object after the default fields.
     */
    private void writeObject(ObjectOutputStream objectOutputStream)
    throws IOException {
        objectOutputStream.defaultWriteObject();
        // 图片不能直接序列化，需要包装
        if (this.value != null && this.value instanceof Image) {
            objectOutputStream.writeObject(new ImageSerializable((Image)this.value));
        } else {
            objectOutputStream.writeObject(this.value);
        }
    }

    /**
     * Writes the shown value instead of the stored one, then the same attribute nodes that
     * writeXML writes.
     */
    public void writeCommonResultAttrXML(XMLPrintWriter writer) {
        Object object = this.getShowValue();
        if (object != null) {
            BaseXMLUtils.writeObject(writer, object);
        }
        this.writerAttrXML(writer);
    }

    /**
     * Writes the hyperlink group, the GUI attribute and the page attribute in that order, skipping
     * any that are not set.
     */
    private void writerAttrXML(XMLPrintWriter writer) {
        NameJavaScriptGroup nameJavaScriptGroup = this.getNameHyperlinkGroup();
        if (nameJavaScriptGroup != null) {
            nameJavaScriptGroup.writeXML(writer);
        }
        CellGUIAttr cellGUIAttr = this.getCellGUIAttr();
        if (cellGUIAttr != null) {
            cellGUIAttr.writeXML(writer);
        }
        CellPageAttr cellPageAttr = this.getCellPageAttr();
        if (cellPageAttr != null) {
            cellPageAttr.writeXML(writer);
        }
    }

    /**
     * Writes the stored value, if non-null, as a child object and then the attribute nodes; a
     * Primitive.NULL value is non-null, so it is passed to BaseXMLUtils.writeObject.
     */
    public void writeXML(XMLPrintWriter writer) {
        Object object = this.getValue();
        if (object != null) {
            BaseXMLUtils.writeObject(writer, object);
        }
        this.writerAttrXML(writer);
    }

    /**
     * An empty hook. readXML passes it the widget read from a Widget or CellEditorDef child of a
     * CellGUIAttr node, and a subclass can override it to keep that widget.
     */
    protected void setCompatibleWidget(Widget widget) {
    }

    /**
     * Lets a subclass convert a value just read from XML before setValue stores it.
     */
    protected abstract Object dealWithSaveValue4Compatible(Object value);

    /**
     * The attribute branch reads position, span and style index. The child branch handles one node
     * per call by tag name, and tags it does not know are ignored.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Values are clamped: a missing or negative column or row becomes 0, and a span below
            // 1 becomes 1. For example c="-3" gives column 0, and cs="0" gives a span of 1.
            this.setColumn(Math.max(reader.getAttrAsInt("c", 0), 0));
            this.setRow(Math.max(reader.getAttrAsInt("r", 0), 0));
            this.setColumnSpan(Math.max(reader.getAttrAsInt("cs", 1), 1));
            this.setRowSpan(Math.max(reader.getAttrAsInt("rs", 1), 1));
            // The style is not read here. Instead, the element is registered with
            // SynchronizedStyleList under the parsed index, and a non-numeric index throws
            // NumberFormatException.
            String styleIndex = reader.getAttrAsString("s", null);
            if (styleIndex != null) {
                SynchronizedStyleList synchronizedStyleList = SynchronizedStyleList.getSynchronizedStyleList();
                int index = Integer.parseInt(styleIndex);
                synchronizedStyleList.put(index, this);
            }
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // The value may appear under the tag "Object" or the short tag "O".
            if ("Object".equals(tagName) || tagName.equals("O")) {
                Object object;
                try {
                    // The flag is raised only for this read and reset in finally, so an exception
                    // from readObject cannot leave it set for later nodes.
                    reader.ckeckBlankContent = true;
                    object = BaseXMLUtils.readObject(reader, true);
                }
                finally {
                    reader.ckeckBlankContent = false;
                }
                this.setValue(this.dealWithSaveValue4Compatible(object));
            } else if ("NameJavaScriptGroup".equals(tagName) || "NameHyperlinkGroup".equals(tagName) || "NameHyperlinks".equals(tagName) || "HyperlinkMap".equals(tagName)) {
                // Any of the four accepted tag names is read into a new NameJavaScriptGroup.
                NameJavaScriptGroup nameJavaScriptGroup = new NameJavaScriptGroup();
                reader.readXMLObject(nameJavaScriptGroup);
                this.setNameHyperlinkGroup(nameJavaScriptGroup);
            } else if ("CellGUIAttr".equals(tagName)) {
                // The wrapper routes Widget and CellEditorDef children to setCompatibleWidget,
                // while attributes and all other children go to CellGUIAttr.readXML.
                XMLObject xmlObject = new XMLObject(new CellGUIAttr()){

                    public void readXML(XMLableReader reader) {
                        if (reader.isAttr()) {
                            ((CellGUIAttr)this.obj).readXML(reader);
                        } else if (reader.isChildNode()) {
                            String childTagName = reader.getTagName();
                            if ("Widget".equals(childTagName) || "CellEditorDef".equals(childTagName)) {
                                // AbstractCellElement.this refers to the element being read, not
                                // to the XMLObject wrapper.
                                AbstractCellElement.this.setCompatibleWidget(EBaseXMLUtils.readCellWidget(reader));
                            } else {
                                ((CellGUIAttr)this.obj).readXML(reader);
                            }
                        }
                    }
                };
                reader.readXMLObject(xmlObject);
                // The attribute is stored only after the whole node has been read, and a non-null
                // value always takes the put path in setCellGUIAttr.
                this.setCellGUIAttr((CellGUIAttr)xmlObject.getObject());
            } else if ("CellPageAttr".equals(tagName) || "CellAttr".equals(tagName)) {
                CellPageAttr cellPageAttr = new CellPageAttr();
                reader.readXMLObject(cellPageAttr);
                this.setCellPageAttr(cellPageAttr);
            }
        }
    }

}
