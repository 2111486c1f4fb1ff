/*
 * Wraps a covered cell so it can be placed at its own row, column and spans in exported pages
 * while reading most attributes from that cell. The value and the page attribute start at the
 * private sentinels NULL and C_NULL: while they hold a sentinel, their getters return the covered
 * cell's value or page attribute, and once set they take over. Style, GUI attribute, hyperlinks,
 * shown value and existence always come from the covered cell, and the setters for style, GUI
 * attribute and hyperlinks throw. readXML and writeXML persist the override value, the page
 * attribute, the broken-cell info and the covered cell itself as child nodes.
 */
package com.fr.report.cellElement;

import com.fr.base.FCloneable;
import com.fr.base.Style;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.DefaultPageCellElement;
import com.fr.report.ResultCellElement;
import com.fr.report.io.xml.ReportXMLUtils;

public class PageExportCellElement implements ResultCellElement {

    // 表示"未设置"的两个常量，未设置时取被覆盖cell的值
    private final static Object NULL = new Object();
    private final static CellPageAttr C_NULL = new CellPageAttr();
    
	// 被覆盖的cell
    protected CellElement cell;

    
	// 位置和尺寸
    private int row = 0;
    private int column = 0;
    private int rowspan = 1;
    private int columnspan = 1;
    /**
     * Starts as the NULL sentinel rather than null, so a later setValue(null) is kept: getValue
     * then returns null instead of falling back to the covered cell's value.
     */
    private Object value = NULL;

    private CellPageAttr cellPageAttr = C_NULL; // 默认的分页属性

	public static final String CELL_XML_TAG = "C";

    /**
     * Stays null unless it is set or read from a "BCI" node; writeXML writes the node only when
     * this is non-null.
     */
    private BrokenCellInfo info = null;


    public BrokenCellInfo getBrokenCellInfo() {
        return info;
    }

    public void setBrokenCellInfo(BrokenCellInfo info) {
        this.info = info;
    }

	/**
	 * Leaves cell null, so every getter that delegates to the covered cell fails until readXML has
	 * read a "C" child node.
	 */
	public PageExportCellElement() {

	}

	/**
	 * Takes position and spans from the covered cell; value and page attribute stay at their
	 * sentinels, so both still come from that cell.
	 */
	public PageExportCellElement(CellElement cellElement) {
		this.cell = cellElement;

		if (cell == null) {
			throw new NullPointerException("Covered cell can not be null");
		}

		this.column = cellElement.getColumn();
		this.row = cellElement.getRow();
		this.columnspan = cellElement.getColumnSpan();
        this.rowspan = cellElement.getRowSpan();
	}

	/**
	 * 构造一个被覆盖的cell。
	 * @param cElement    被覆盖的Cell
	 * @param column  实际的列数
	 * @param row     实际的行数
	 * @param cspan   实际的列宽
	 * @param rspan   实际的高度
	 */
	public PageExportCellElement(CellElement cElement, int column, int row,
			 int cspan,  int rspan) {
		this.cell = cElement;

		if (cell == null) {
			throw new NullPointerException("Covered cell can not be null");
		}

		this.column = column;
		this.row = row;
		this.columnspan = cspan;
		this.rowspan = rspan;
	}

    /**
     * Stores obj directly, which may be the NULL sentinel, so derived copies of an element that
     * never had a value still fall back to the covered cell.
     */
    protected PageExportCellElement(CellElement cElement, int column, int row,
                                    int cspan, int rspan, Object obj){
        this(cElement, column, row, cspan, rspan);
        value = obj;
    }

    /**
     * The value and page attribute are deep-copied by clone(); only position and spans are then
     * replaced, and the covered cell is shared with the original.
     */
    public CellElement clone(int column, int row, int columnSpan, int rowSpan) throws CloneNotSupportedException {
        PageExportCellElement cl = (PageExportCellElement) clone();
        cl.setColumn(column);
        cl.setRow(row);
        cl.setColumnSpan(columnSpan);
        cl.setRowSpan(rowSpan);
        return cl;
    }

    /**
     * Shares the covered cell and the value object, not copies, and keeps the spans; the new
     * element starts with the default page attribute and no broken-cell info.
     */
    public CellElement deriveCellElement(int newColumn, int newRow){
		return new PageExportCellElement(this.cell, newColumn, newRow,
										columnspan, rowspan, value);
	}

	public CellElement deriveCellElement(int newColumn, int newRow,
									  int newColumnSpan, int newRowSpan){
        return new PageExportCellElement(this.cell, newColumn, newRow,
										newColumnSpan, newRowSpan, value);
    }

    /**
     * 获取列序号
     *
     * @return 该Cell所在列序号
     */
    public int getColumn() {
        return this.column;
    }

    /**
     * 获取跨度列数
     *
     * @return 列数
     */
    public int getColumnSpan() {
        return this.columnspan;
    }

    /**
     * 获取行序号
     *
     * @return 该Cell所在行序号
     */
    public int getRow() {
        return this.row;
    }

    /**
     * 获取跨度行数
     *
     * @return 行数
     */
    public int getRowSpan() {
        return this.rowspan;
    }

    /**
     * 设置列序号
     *
     * @param newColumn 修改后的列序号
     */
    public void setColumn(int newColumn) {
        this.column = newColumn;
    }

    /**
     * 设置跨度列数
     *
     * @param columnSpan 指定列数
     */
    public void setColumnSpan(int columnSpan) {
        this.columnspan = columnSpan;
    }

    /**
     * 设置行序号
     *
     * @param newRow 修改后新的行序号
     */
    public void setRow(int newRow) {
        this.row = newRow;
    }

    /**
     * 设置跨度行数
     *
     * @param rowSpan 指定行数
     */
    public void setRowSpan(int rowSpan) {
        this.rowspan = rowSpan;
    }

    public CellGUIAttr getCellGUIAttr() {
        return cell.getCellGUIAttr();
    }

    /**
     * 返回分页属性。
     * @return 分页属性
     * 
     */
    public CellPageAttr getCellPageAttr() {
    	// 未设置时返回被覆盖cell的分页属性
    	return cellPageAttr != C_NULL ? cellPageAttr : cell.getCellPageAttr();
    }

    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return cell.getNameHyperlinkGroup();
    }

    public Style getStyle() {
        return cell.getStyle();
    }

    public Object getValue() {
        // Only the NULL sentinel falls back: with value still NULL and the covered cell holding 5,
        // this returns 5; after setValue(7) it returns 7 even if the covered cell changes.
        return value != NULL ? value : cell.getValue();
    }

    /**
     * 不可设置CellGUIAttr
     * @param cellGUIAttr Cell的附加属性。
     */
    public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
        // These attributes are read from the shared covered cell, so changing them through this
        // wrapper is refused with an exception.
        throw new UnsupportedOperationException();
    }

    /**设置分页属性
     * @param pageAttr 分页属性
     */
    public void setCellPageAttr(CellPageAttr pageAttr){
        cellPageAttr = pageAttr;
    }

    /**不可设置NameHyperlinkGroup
     * @param nameHyperlinkGroup 申明的Link和PopUp属性。
     */
    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
        throw new UnsupportedOperationException();
    }

    /**不可设置Style
     * @param style 风格
     */
    public void setStyle(Style style) {
    	throw new UnsupportedOperationException();
    }
    /**
     * 设置计算后结果
     *
     * @param obj 计算后结果
     */
    public void setValue(Object obj) {
        value = obj;
    }

    public Object clone() throws CloneNotSupportedException {
        PageExportCellElement coveredCellElement =
                (PageExportCellElement) super.clone();
        // A value is copied only when it was set here, is non-null and is FCloneable; otherwise
        // the clone shares the same value reference.
        if(value != NULL && value != null && getValue() instanceof FCloneable){
            coveredCellElement.setValue(((FCloneable)getValue()).clone());
        }

        // CellPageAttr克隆
        if(cellPageAttr != C_NULL && cellPageAttr != null){
        	coveredCellElement.setCellPageAttr((CellPageAttr) cellPageAttr.clone());
        }
        return coveredCellElement;
    }

    /**
     * 获取显示内容
     *
     * @return 显示内容
     */
    public Object getShowValue() {
    	return cell.getShowValue();
    }

    /**
     * 代表的cell元素在解析中是否存在，由被覆盖的cell决定.
     */
    public boolean isExist() {
    	return cell.isExist();
    }

    /**
     * 读取XML
     *
     * @param reader Reader
     */
    public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Invalid attributes are clamped: c="-3" becomes column 0, and cs="0" becomes column
			// span 1, so spans are never below one.
			this.setColumn(Math.max(reader.getAttrAsInt("c", 0), 0));
			this.setRow(Math.max(reader.getAttrAsInt("r", 0), 0));
			this.setColumnSpan(Math.max(reader.getAttrAsInt("cs", 1), 1));
			this.setRowSpan(Math.max(reader.getAttrAsInt("rs", 1), 1));
		}

		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if (name.equals("O")) {
				// Replaces the override value, so getValue no longer falls back to the covered
				// cell.
				this.value = BaseXMLUtils.readObject(reader, true);
			} else if ("CellPageAttr".equals(name)) {
				CellPageAttr ref = new CellPageAttr();
				reader.readXMLObject(ref);
				this.cellPageAttr = ref;
			} else if (CELL_XML_TAG.equals(name)) {
				// The covered cell is always read back as a DefaultPageCellElement, whatever class
				// it had when it was written.
				DefaultPageCellElement tplCellElment = new DefaultPageCellElement();
				reader.readXMLObject(tplCellElment);
				this.cell = tplCellElment;
			} else if ("BCI".equals(name)) {
				BrokenCellInfo info = new BrokenCellInfo();
				reader.readXMLObject(info);
				this.info = info;
			}
		}
	}

	/**
	 * 写入值、CellPageAttr、BrokenCellInfo以及被覆盖的cell
	 * 
	 * @param writer
	 *            Writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Sentinel values are skipped, so on reading they stay at their defaults and still fall
		// back to the covered cell.
		if (value != NULL) {
			BaseXMLUtils.writeObject(writer, value);
		}

		if (cellPageAttr != C_NULL) {
			cellPageAttr.writeXML(writer);
		}

        if (info != null) {
            writer.startTAG("BCI");
            info.writeXML(writer);
            writer.end();
        }

        if (cell != null) {
            // Position and spans are not written here; readXML reads them from the attributes of
            // the enclosing tag.
            ReportXMLUtils.writeCellElement(writer, cell);
        }

	}

	/**
	 * 不支持CommonResultAttr
	 * 
	 * @param writer
	 */
	public void writeCommonResultAttrXML(XMLPrintWriter writer) {
		// Shared result attributes belong to the covered cell, so writing them from this wrapper
		// is refused.
		throw new UnsupportedOperationException();
	}
}
