/*
 * Models a freely placed report element: a value (formula, painter, image or other object) at a
 * left/top offset with a width and height, plus an optional style and hyperlink group. The four
 * geometry fields are held as FU, and every setter converts its input to FU and rejects null. An
 * element can be turned into an HTML tag by painting it into a bitmap, or mapped to the nearest
 * cell of a grid. It is stored as XML through readXML/writeXML and through Java serialization,
 * where the transient value is written by hand and images are wrapped. A static counter shared by
 * all instances supplies default names such as Float0 and Float1.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.unit.FU;
import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.PT;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.PaintUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.startchart.ChartPainter;
import com.fr.web.Repository;
import com.fr.web.core.ReportHTMLWriterUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A floating element in a report.
 */
public  class FloatElement implements Elem, XMLReadable, Cloneable, Serializable{

    /**
     * Shared by all instances. Each constructor call advances it, and so does each
     * FloatElementName tag that readXML reads, because its default argument is built before the
     * attribute is looked up.
     */
    private static int index = 0;

    /**
     * The position (top).
     *
     */
    private FU topDistance = FU.ZERO;

    /**
     * The position (left).
     *
     */
    private FU leftDistance = FU.ZERO;
    
    
    /**
     * Name
     */
    private String name = "";

    /**
     * The width.
     *
     */
    private FU width = FU.getInstance(3810000L);

    /**
     * The height.
     *
     */
    private FU height = FU.getInstance(3810000L);

    /**
     * The value.
     *
     */
    private transient Object value = null;

    /**
     * The style of the an element.
     *
     */
    private Style style = null;

    /**
     * Null means the element has no hyperlinks, and writeXML then writes no hyperlink node.
     */
    private NameJavaScriptGroup nameHyperlinkGroup = null;

    /**
     * Constrcutor.
     *
     */
    public FloatElement() {
        // The value is an empty string, not null, so a no-argument element sits at (0,0), measures
        // 100x100 OLDPIX and holds "".
        this("");
    }

    public FloatElement(Object value) {
        // The setters convert the OLDPIX sizes to FU.
        this(FU.getInstance(0L),FU.getInstance(0L), new OLDPIX(100.0F), new OLDPIX(100.0F), value);//默认放在(0,0)坐标
    }
    /**
     * Constructor.
     *
     * @param fd Left
     * @param fd2 Top
     * @param fu Width
     * @param fu1 Height
     * @param value the value object, it maybe formula,string or other object
     */
    public FloatElement(UNIT fd, UNIT fd2, UNIT fu, UNIT fu1, Object value) {
        // The name is taken before the setters run, so the counter still advances if a null size
        // or offset makes a setter throw.
        this.name = "Float" + (index++);
        this.setLeftDistance(fd);
        this.setTopDistance(fd2);
        this.setWidth(fu);
        this.setHeight(fu1);
        this.setValue(value);
    }

    /**
     * Return name
     *
     * @return The name.
     *
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Set name
     *
     * @param name The name.
     *
     */
    public void setName(String name) {
        this.name = name;
    }
    

    /**
     * Returns the distance from left
     *
     * @return The distance from left
     *
     */
    public FU getLeftDistance() {
        return this.leftDistance;
    }

    /**
     * Sets the distance from left.
     *
     * @param disp The distance from left
     *
     */
    public void setLeftDistance(UNIT disp) {
    	if(disp == null){
    		throw new NullPointerException("leftDistance can not be null!");
    	}
    	
        // Accepts any unit, for example an OLDPIX, and keeps only its FU amount.
        this.leftDistance = FU.getInstance(disp.toFU());
    }

    /**
     * Sets the distance from left.
     *
     * @param disp The distance from left
     *
     */
    public void setLeftDistance(FU disp) {
    	if(disp == null){
    		throw new NullPointerException("leftDistance can not be null!");
    	}
    	
        // The given FU is stored directly rather than converted, so this element and the caller
        // hold the same object.
        this.leftDistance = disp;
    }
    
    /**
     * Returns the distance from top
     *
     * @return The distance from top
     *
     */
    public FU getTopDistance() {
        return this.topDistance;
    }

    /**
     * Sets the distance from top.
     *
     * @param disp The distance from top
     *
     */
    public void setTopDistance(UNIT disp) {
    	if(disp == null){
    		throw new NullPointerException("topDistance can not be null!");
    	}
    	
        this.topDistance = FU.getInstance(disp.toFU());
    }

    /**
     * Sets the distance from top.
     *
     * @param disp The distance from top
     *
     */
    public void setTopDistance(FU disp) {
    	if(disp == null){
    		throw new NullPointerException("topDistance can not be null!");
    	}
    	
        this.topDistance = disp;
    }

    /**
     * Get the width of element.
     *
     * @return The width of element.
     *
     */
    public FU getWidth() {
        return this.width;
    }

    /**
     * Set the width of element.
     *
     * @param d The width of element.
     *
     */
    public void setWidth(UNIT d) {
    	if(d == null){
    		throw new NullPointerException("width can not be null!");
    	}

        this.width = FU.getInstance(d.toFU());
    }

    /**
     * Set the width of element.
     *
     * @param d The width of element.
     *
     */
    public void setWidth(FU d) {
    	if(d == null){
    		throw new NullPointerException("width can not be null!");
    	}

        this.width = d;
    }

    /**
     * Get the height of element.
     *
     * @return The height of element.
     *
     */
    public FU getHeight() {
        return this.height;
    }

    /**
     * Set the height of element.
     *
     * @param d The height of element.
     *
     */
    public void setHeight(UNIT d) {
    	if(d == null){
    		throw new NullPointerException("height can not be null!");
    	}

        this.height = FU.getInstance(d.toFU());
    }

    /**
     * Set the height of element.
     *
     * @param d The height of element.
     *
     */
    public void setHeight(FU d) {
    	if(d == null){
    		throw new NullPointerException("height can not be null!");
    	}

        this.height = d;
    }

    /**
     * Get the value of element.
     *
     * @return The value of element.
     *
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Set the value of element.
     *
     * @param object The value of element.
     *
     */
    public void setValue(Object object) {
        this.value = object;
    }

    /**
     * Return style of element.
     *
     * @return The style of element.
     *
     */
    public Style getStyle() {
        // Lazily replaces a missing style, or one that is the same object as the default style
        // derived with image layout 3, with the default style derived with image layout 1. The
        // result is stored, so later calls return it unchanged.
        if (style == null || style == Style.DEFAULT_STYLE.deriveImageLayout(3)){
            // 未设置或为图片布局3时，使用图片布局1的默认样式
            this.style = Style.DEFAULT_STYLE.deriveImageLayout(1);
        }
        return this.style;
    }

    /**
     * Set the style of element.
     *
     * @param background The style of element.
     *
     */
    public void setStyle(Style background) {
        // Null is accepted, and the next getStyle call substitutes the default style.
        this.style = background;
    }

    /**
     * Return the JavaScriptGroup of element.
     *
     * @return JavaScriptGroup of element.
     *
     */
    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return nameHyperlinkGroup;
    }

    /**
     * Set the JavaScriptGroup of element.
     *
     * @param nameHyperlinkGroup JavaScriptGroup of element.
     *
     */
    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
        this.nameHyperlinkGroup = nameHyperlinkGroup;
    }

    /**
     * 根据CellElementCaseGetter获取浮动元素所在的单元格坐标ColumnRow
     *
     * @param caseGetter CellElementCaseGetter
     * @return 返回FloatElement在表格内的坐标
     */
    public ColumnRow getColumnRowNearby(CellElementCaseGetter caseGetter) {
        // Adds column widths until the running total reaches or passes the left distance, and uses
        // the number of columns added as the column index; rows are found the same way. Example:
        // with widths 72 and 72 and a left distance of 100, the total goes 72 (<100), then 144, so
        // column is 2. A distance of 0 gives 0, and a distance exactly on an edge, such as 72,
        // stops there and gives 1.
        int column = 0;
        int row = 0;
        FU leftOffset = FU.ZERO;
        FU topOffset = FU.ZERO;
        while (leftOffset.toFU() < this.getLeftDistance().toFU()) {//取列数
            leftOffset = leftOffset.add(caseGetter.getColumnWidth(column));
            column++;
        }
        while (topOffset.toFU() < this.getTopDistance().toFU()) {//取行数
            topOffset = topOffset.add(caseGetter.getRowHeight(row));
            row++;
        }

        return ColumnRow.valueOf(column, row);
    }

    /**
     * Return Tag
     *
     * @param repository a Repository object.
     * @return Tag
     *
     */
    public Tag toTag(Repository repository) {
        // Both sizes are converted to whole pixels at the repository's resolution, and everything
        // below is drawn at that size.
        int width2 = this.getWidth().toPixI(repository.getResolution());
        int height2 = this.getHeight().toPixI(repository.getResolution());

        Tag td = null;
        Tag table = null;
        Image image;
        // A chart is written as tags inside a one-cell table, and only its background and border
        // are painted into the image that becomes the table's background. Any other value is
        // painted entirely into a bitmap that becomes the background of a div.
        if (this.getValue() instanceof ChartPainter) {
            td = new Tag("td");
            table = new Tag("table").cls("x-float-chart-table")
                    .sub(new Tag("tr").sub(td));
            ChartPainter chartPainter = (ChartPainter) this.getValue();
            PaintUtils.paintTag(chartPainter, repository, width2, height2, this.style, td);
            
            // The backdrop is painted after the chart tag is filled, and it is drawn separately
            // from the chart itself.
            image = paint4FloatBackBorder(width2, height2, repository.getResolution());
            
            ReportHTMLWriterUtils.writeTagBackground(table, image, repository);

        } else {
            image = GraphHelper.createBufferedImage(width2, height2, 6);
            Graphics2D g2d = ((BufferedImage) image).createGraphics();
            g2d.setPaint(Color.white);
            // Background first, then the content, then the border, so the border is drawn over the
            // content.
            Style.paintBackground(g2d, this.getStyle(), width2, height2);
            PaintUtils.paintFloatElement(g2d, this, width2 - 1, height2 - 1, repository.getResolution());
            Style.paintBorder(g2d, this.getStyle(), width2, height2);
            image.flush();
            g2d.dispose();
            // The div has the same pixel size as the bitmap and a single space as its text; the
            // picture itself is attached as its background.
            table = new Tag("div").css("width", width2 + "px")
                    .css("height", height2 + "px")
                    .css("border", "0")
                    .sub(" ");
            ReportHTMLWriterUtils.writeTagBackground(table, image, repository);
        }
        

        return table;
        
    }
    
    
    /**
     * Paints only the style's background and borders for a chart. Each border's line thickness is
     * converted from points to pixels at dpi, and the bitmap is widened by the left and right
     * thicknesses. Example: width2 100 with 1 px left and right borders gives a bitmap 102 px
     * wide. Each non-zero border is drawn half its thickness in from its edge so the whole line
     * falls inside the bitmap; for instance, a 2 px top line is drawn at y=1.
     */
    private Image paint4FloatBackBorder(final int width2, final int height2, int dpi) {
    	// 如果有边框的话，那么扩大位图的大小，以容纳边框
    	final Style style = this.getStyle();
    	// 上
        double borderTop = PT.pt2pix(GraphHelper.getLineStyleSize(style.getBorderTop()), dpi);
        // 左
        double borderLeft = PT.pt2pix(GraphHelper.getLineStyleSize(style.getBorderLeft()), dpi);
        // 下
        double borderBottom = PT.pt2pix(GraphHelper.getLineStyleSize(style.getBorderBottom()), dpi);
        // 右
        double borderRight = PT.pt2pix(GraphHelper.getLineStyleSize(style.getBorderRight()), dpi);
    	
		final BufferedImage bufferedImage = GraphHelper.createBufferedImage((int)(width2 + borderLeft + borderRight), height2, 6);
        final Graphics2D g2d = bufferedImage.createGraphics();

        g2d.setPaint(Color.white);
        
        Style.paintBackground(g2d, this.getStyle(), width2, height2);
        
        
        // A border value of 0 means no line on that side, so its colour is never set.
        if(style.getBorderTop() != 0) {
            g2d.setPaint(style.getBorderTopColor());
            GraphHelper.drawLine(g2d, 0, 0 + borderTop / 2.0, 0 + width2 + borderRight, 0 + borderTop / 2.0, style.getBorderTop());
        }
        if(style.getBorderLeft() != 0) {
            g2d.setPaint(style.getBorderLeftColor());
            GraphHelper.drawLine(g2d, 0 + borderLeft / 2.0, 0 + borderLeft, 0 + borderLeft / 2.0, 0 + height2 + borderBottom, style.getBorderLeft());
        }
        if(style.getBorderBottom() != 0) {
            g2d.setPaint(style.getBorderBottomColor());
            GraphHelper.drawLine(g2d, 0 + borderBottom, 0 + height2 - borderBottom / 2.0, 0 + width2 + borderRight, 0 + height2 - borderBottom / 2.0, style.getBorderBottom());
        }
        if(style.getBorderRight() != 0) {
            g2d.setPaint(style.getBorderRightColor());
            GraphHelper.drawLine(g2d, 0 + width2 - borderRight / 2.0, 0 + borderRight, 0 + width2 - borderRight / 2.0, 0 + height2, style.getBorderRight());
        }
        
        // The graphics context is released before the image is returned, so no further drawing can
        // reach it.
        g2d.dispose();
        bufferedImage.flush();
        return bufferedImage;

    }
    
    

    /**
     * Reads the XML.
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // Handles one child node per call; each recognised tag sets one part of the element, and
        // unknown tags are ignored.
        if (reader.isChildNode()) {

            String tagName = reader.getTagName();

            if ("FloatElementName".equals(tagName)) {
                // The default name consumes a counter value even when the attribute is present.
                this.setName(reader.getAttrAsString("name", "Float" + (index++)));
            } else if ("Location".equals(tagName)){
            	// Files from before this version stored the location as integer OLDPIX values;
            	// newer files store raw FU longs, which is what writeXML produces.
            	if(!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
            		this.setLeftDistance(new OLDPIX(reader.getAttrAsInt("leftDistance", 0)));
                	this.setTopDistance(new OLDPIX(reader.getAttrAsInt("topDistance", 0)));
                	this.setWidth(new OLDPIX(reader.getAttrAsInt("width", 0)));
                	this.setHeight(new OLDPIX(reader.getAttrAsInt("height", 0)));
            	} else {
            		this.setLeftDistance(FU.getInstance(reader.getAttrAsLong("leftDistance", 0L)));
                	this.setTopDistance(FU.getInstance(reader.getAttrAsLong("topDistance", 0L)));
                	this.setWidth(FU.getInstance(reader.getAttrAsLong("width", 0L)));
                	this.setHeight(FU.getInstance(reader.getAttrAsLong("height", 0L)));
            	}
            	// Older files stored the position relative to a cell, so the cell's offset is
            	// added. This must run after the distances above have been set, because it adds to
            	// them.
            	if(!reader.getXMLVersion().isAfterREMOVE_COLUMN_ROW_FROM_FLOATELEMENT()){
            		// 之前的模板还是需要加上行列的偏移量的
            		comb655FloatRowColumnValue(reader);
            	}
            } else if (tagName.equals("Style")) {
                // The style is not read here. The element is registered under its numeric index
                // with the shared SynchronizedStyleList, and a non-numeric index makes
                // Integer.parseInt throw NumberFormatException.
                String index = reader.getAttrAsString("index", null);
                if (index != null) {
                    SynchronizedStyleList.getSynchronizedStyleList().put(Integer.parseInt(index), this);
                }
            } else if("NameJavaScriptGroup".equals(tagName) || "NameJavaScriptGroup".equals(tagName) || "NameHyperlinks".equals(tagName) || "HyperlinkMap".equals(tagName)) {
            	// Several tag names map to the same hyperlink group, and a later tag replaces any
            	// group set by an earlier one.
            	NameJavaScriptGroup nameHyperlinkGroup = new NameJavaScriptGroup();
            	reader.readXMLObject(nameHyperlinkGroup);
            	this.setNameHyperlinkGroup(nameHyperlinkGroup);
            }
            else if ("O".equals(tagName) || "Object".equals(tagName)) {
                this.setValue(BaseXMLUtils.readObject(reader, true));
            } else if("Hyperlink".equals(tagName)) {
            	// A lone Hyperlink tag is wrapped into a group that holds just that script.
            	this.setNameHyperlinkGroup(new NameJavaScriptGroup(BaseXMLUtils.readJavaScript(reader)));
            }
        }
    }

    /**
     * 根据CellElementCaseGetter获取坐标然后转成页面布局的绝对坐标
     * @param reader XMLableReader
     */
    private void comb655FloatRowColumnValue(XMLableReader reader) {
        // Turns a cell-relative position into an absolute one. It sums the widths of columns 0 to
        // column-1 and the heights of rows 0 to row-1, then adds these to the current distances.
        // Example: column 2 with widths 50 and 60 adds 110 to the left distance. Missing
        // attributes default to 0 and add nothing. If the reader's context has no
        // CellElementCaseGetter, the position is left unchanged.
        int column = reader.getAttrAsInt("column", 0);
        int row = reader.getAttrAsInt("row", 0);
        CellElementCaseGetter elementCaseGetter = (CellElementCaseGetter) reader.getContextAttribute(CellElementCaseGetter.class);

        if (elementCaseGetter != null) {
            FU leftOffset = FU.ZERO;
            FU topOffset = FU.ZERO;
            for (int i = 0; i < column; i++) {
                leftOffset = leftOffset.add(elementCaseGetter.getColumnWidth(i));
            }
            for (int i = 0; i < row; i++) {
                topOffset = topOffset.add(elementCaseGetter.getRowHeight(i));
            }
            this.setLeftDistance(this.getLeftDistance().add(leftOffset));
            this.setTopDistance(this.getTopDistance().add(topOffset));

        }
    }

    /**
     * Writes the xml.
     *
     * @param writer XMLPrintWriter
     *
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("FloatElementName").attr("name", this.getName()).end();
        // The location is written as FU longs, which readXML reads back through its newer-version
        // branch.
        writer.startTAG("Location").attr("leftDistance", this.getLeftDistance().toFU())
                .attr("topDistance", this.getTopDistance().toFU())
                .attr("width", this.getWidth().toFU())
                .attr("height", this.getHeight().toFU())
                .end();
        BaseXMLUtils.writeObject(writer, this.getValue());
        
        // The raw field is checked, so an element whose style was never set and never defaulted by
        // getStyle writes no style.
        if (this.style != null) {
            ReportXMLUtils
                    .writeIndexStyle(writer, style);
        }

        if (this.getNameHyperlinkGroup() != null) {
            this.getNameHyperlinkGroup().writeXML(writer);
        }
    }

    /**
     * Override readObject,add value to javabean
     *
     * @param in ObjectInputStream
     * @throws ClassNotFoundException,IOException
     *
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        // The value field is transient, so defaultReadObject skips it. It is read next as one
        // extra object, in the same order writeObject wrote it. A null leaves the value null, and
        // a wrapped image is unwrapped back into an Image.
        in.defaultReadObject();
        Object tmpObject = in.readObject();
        if (tmpObject != null) {
            if (tmpObject instanceof ImageSerializable) {
                this.value = ((ImageSerializable) tmpObject).getImage();
            } else {
                this.value = tmpObject;
            }
        }
    }

    /**
     * Override writeObject,save value to stream
     *
     * @param out ObjectOutputStream
     * @throws IOException
     *
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        // java.awt.Image is not Serializable, so images are wrapped in ImageSerializable. Any
        // other non-null value is written as it is and must itself be serializable, or the write
        // throws NotSerializableException.
        if (this.value == null || !(this.value instanceof Image)) {
            out.writeObject(this.value);
        } else {//Image要进行序列化
            out.writeObject(new ImageSerializable((Image) this.value));
        }
    }

    /**
     * 克隆时保存名字
     *
     * @return 拷贝的对象
     * @throws CloneNotSupportedException 克隆不支持异常
     *
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. Formula and Painter values are then cloned, while
        // other values such as strings and images stay shared with the original. The geometry,
        // hyperlinks and style are cloned, and the name is kept rather than drawn from the
        // counter.
        FloatElement fe = (FloatElement) super.clone();
        fe.name = this.name;

        if (this.getValue() != null) {
            if (this.getValue() instanceof Formula) {
                fe.setValue(((Formula) this.getValue()).clone());
            } else if (this.getValue() instanceof Painter) {
                fe.setValue(((Painter) this.getValue()).clone());
            }
        }
        fe.setLeftDistance((FU) this.leftDistance.clone());
        fe.setTopDistance((FU) this.topDistance.clone());
        fe.setWidth((FU) this.width.clone());
        fe.setHeight((FU) this.height.clone());

        if (this.getNameHyperlinkGroup() != null) {
            fe.setNameHyperlinkGroup((NameJavaScriptGroup) this.getNameHyperlinkGroup().clone());
        }

        if (style != null) {
            fe.setStyle((Style) style.clone());
        }

        return fe;
    }

    public FloatElement deriveFloatElement(UNIT l, UNIT t, UNIT w, UNIT h)
            throws CloneNotSupportedException {
        // Only the geometry is replaced. The value, style, hyperlinks and name stay shared with
        // the original, because only super.clone is used.
        FloatElement fe = (FloatElement) super.clone();
        fe.setLeftDistance(l);
        fe.setTopDistance(t);
        fe.setWidth(w);
        fe.setHeight(h);
        return fe;
    }

}
