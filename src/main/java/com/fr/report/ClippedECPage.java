/*
 * Presents one page cut out of a calculated element case. The page is a set of source column
 * ranges crossed with source row ranges, held as FT blocks, and each page column or row maps back
 * to one source column or row through flattened index lists. Width and height queries, pixel lists
 * and painting all go through that mapping. The cell and float iterators walk the blocks in order
 * and turn each overlapping source cell or float into a copy placed in page coordinates and cut at
 * block edges, resolving PageCalObj values with a per-iterator calculator. writeXML stores the
 * clipped result, XMLClippedReportPage reads the same tags back, and EmptyClippedReportPage stands
 * for a page with nothing in it.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.DeathCycleException;
import com.fr.base.DynamicNumberList;
import com.fr.base.DynamicPixList;
import com.fr.base.EBaseXMLUtils;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.FT;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.core.list.IntList;
import com.fr.base.object.FRFile;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.BrokenCellInfo;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.PageExportCellElement;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.cellElement.core.ResultSubReport;
import com.fr.report.core.executor.RangeUtils;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.PagePainter;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.PageCalObj;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.Atom;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.ColumnRowRangeInPage;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * 一个REPORT页面的剪切。
 */

public class ClippedECPage extends com.fr.report.ClippedPage implements ElementGetter, Serializable, FCloneable {

    protected static final String XML_TAG = "ClippedPage";

    /**
     * Calculated report that owns source_element_case; its workbook supplies the execute
     * parameters and its table data source is handed to formulas run by the cell iterators.
     */
    protected ResultReport source_report;

    /**
     * Element case in source coordinates; every column and row index in the FT blocks, the index
     * lists and the pixel lists refers to it.
     */
    protected ResultElementCase source_element_case;
    
    /**
     * Each FT covers source columns from its from value (inclusive) up to its to value
     * (exclusive), and the array order is the left-to-right order of the blocks on the page.
     */
    private FT[] column_line_array; // 与ReportPage不同之处, 绘制时会根据该列号列表来绘制, 从小到大.
    private FT[] row_line_array;    // 与ReportPage不同之处, 绘制时会根据该行号列表来绘制, 从小到大.
    /**
     * Built once from row_line_array by initRowHeightArray: entry k is the source row shown as
     * page row k, so its size is the page's row count.
     */
    private IntList row_height_index_list = null;
    /**
     * Column counterpart of row_height_index_list: entry k is the source column shown as page
     * column k.
     */
    private IntList column_width_index_list = null;
    /**
     * Pixel widths of every source column, not just this page's, indexed by source column and
     * queried per resolution; both the page pixel lists and the float and cell geometry read it.
     */
    private DynamicPixList columnWidthList;
    /**
     * Row counterpart of columnWidthList, indexed by source row.
     */
    private DynamicPixList rowHeightList;

    /**
     * May be null; then the web page size falls back to the content size and every margin is zero.
     */
    private PaperSetting paperSetting;

    /**
     * Leaves the source, the line arrays and the index lists null, so any accessor that reads them
     * must be overridden by a subclass built this way.
     */
    public ClippedECPage() {
        super(UNIT.ZERO, UNIT.ZERO, 0, 0);
    }
  
    /**
     * Same as the full constructor with zero horizontal and vertical offsets.
     */
    public ClippedECPage(ResultReport result_report, ResultElementCase result_element_case, int totalPageNumber,
                         PaperSetting paperSetting, FT[] row_line_array, FT[] column_line_array, int pageNumber, int pageIndex) {

        this(result_report, result_element_case, totalPageNumber, paperSetting, row_line_array, column_line_array, UNIT.ZERO, UNIT.ZERO,
                pageNumber, pageIndex);
    }

    public ClippedECPage(ResultReport result_report, ResultElementCase result_element_case, int totalPageNumber,
                         PaperSetting paperSetting, FT[] row_line_array, FT[] column_line_array, UNIT horizontalOffSet, UNIT verticalOffSet, int pageNumber, int pageIndex) {

        super(horizontalOffSet, verticalOffSet, pageNumber, pageIndex);         
        this.source_report = result_report; 
        this.source_element_case = result_element_case; 
        this.totalPageNumber = totalPageNumber;
        this.row_line_array = row_line_array;
        this.column_line_array = column_line_array;
        this.paperSetting = paperSetting;
        
        // Converts the source element case's width and height lists into pixel lists that can be
        // asked at any resolution.
        this.columnWidthList = ReportHelper.getColumnWidthList(this.source_element_case).toDynamicPixList();
        this.rowHeightList = ReportHelper.getRowHeightList(this.source_element_case).toDynamicPixList();
        
    	// Must run after the line arrays are stored, since both index lists are flattened from
    	// them.
    	initRowHeightArray();
    	initColumnWidthArray();
    }
    
    /**
     * Adds up the unit widths of the page columns in page order; e.g. page columns mapped to
     * source widths 20, 30 and 10 give 60.
     */
    public UNIT getActualWidth() {
        UNIT unit = UNIT.ZERO;
        for (int i = 0; i < this.getColumnCount(); i++) {
            unit = unit.add(this.getColumnWidth(i));
        }
        return unit;
    }

    /**
     * Row counterpart of getActualWidth, summing each page row's source height.
     */
    public UNIT getActualHeight() {
        UNIT unit1 = UNIT.ZERO;
        for (int i = 0; i < this.getRowCount(); i++) {
            unit1 = unit1.add(this.getRowHeight(i));
        }
        return unit1;
    }

    /**
     * Flattens the column blocks in page order; e.g. blocks [0,3) and [10,12) yield source columns
     * 0, 1, 2, 10, 11, so page column 3 reads source column 10. The null check keeps a repeated
     * call from appending twice.
     */
    private void initColumnWidthArray() {
        if (column_width_index_list == null) {
            column_width_index_list = new IntList();
            for (int i = 0; i < column_line_array.length; i++) {
                FT ft = column_line_array[i];
                for (int j = ft.from; j < ft.to; j++) 
                    column_width_index_list.add(j);
            }
        }
    }
    
    /**
     * Same flattening for the row blocks, giving the page-to-source row map used by getRowHeight,
     * getRowCount and the row-height pixel list.
     */
    private void initRowHeightArray() {
        if (row_height_index_list == null) {
            row_height_index_list = new IntList();
            for (int i = 0; i < row_line_array.length; i++) {
                FT ft = this.row_line_array[i];
                for (int j = ft.from; j < ft.to; j++)
                    row_height_index_list.add(j);
            }
        }       
    }
    
    /**
     * The rectangle is in source column/row units (x column, y row, width and height as counts),
     * not pixels, and is passed unchanged to the element case's intersect query.
     */
    private Iterator cellIterator(Rectangle intersect) {
    	return source_element_case.intersect(intersect.x, intersect.y, intersect.width, intersect.height);
    }
    
    /**
     * The offsets are converted at the resolution argument, while the two pixel lists use the
     * resolution currently stored on reportPage; the painter prepares cells first, then floats.
     * The background flag is not read here.
     */
    public void paintPage(PagePainter painter, Graphics2D g2d,
            int resolution, boolean background) {
        DynamicNumberList widthList = getColumnWidthDynamicPixList();
        DynamicNumberList heightList = getRowHeightDynamicPixList();
        int left = getOffsetX().toPixI(resolution);
        int top = getOffsetY().toPixI(resolution);
        painter.prepareCell(this,  widthList, heightList, left, top);
        painter.prepareFloat(this, widthList, heightList, left, top);
    }
    
    public void writeHTML(HTMLConverter html_converter, Tag tag_table,
                          Rectangle2D rectangle2D, Repository resourceRepository) {
        // Hands the whole page to the converter; the rectangle argument is not read.
        html_converter.writeContent(tag_table, this, resourceRepository);
    }
    
    public ReportPageAttr getReportPageAttr() {
        return this.source_element_case.getReportPageAttr();
    }

    /**
     * i is a page column; it is mapped to its source column before the width is looked up, so it
     * must be below getColumnCount.
     */
    public FU getColumnWidth(int i) {
        return this.source_element_case.getColumnWidth(column_width_index_list.get(i));
    }

    /**
     * j is a page row, mapped to its source row before the height is looked up.
     */
    public FU getRowHeight(int j) {
        return this.source_element_case.getRowHeight(row_height_index_list.get(j));
    }

    /**
     * 以给定分辨率返回本页各列的像素宽度.
     *
     * @param resolution
     * @return 本页各列的像素宽度.
     */
    public DynamicNumberList getColumnWidthDynamicPixList(int resolution){
        // Stores the resolution on reportPage before building the list, so later calls that read
        // reportPage.resolution, such as new iterators and getWebPageWidth, use it too.
        reportPage.resolution = resolution;
        return getColumnWidthDynamicPixList();
    }

    /**
     * 返回本页各列的像素宽度.
     *
     * @return 本页各列的像素宽度.
     */
    public DynamicNumberList getColumnWidthDynamicPixList() {
        // One entry per page column, each the pixel width of its mapped source column at
        // reportPage's resolution.
        int columnCount = column_width_index_list.size();
        DynamicNumberList pixList = new DynamicNumberList(0, columnCount);
        for(int i = 0; i < columnCount; i++){
            pixList.set(i, columnWidthList.get(column_width_index_list.get(i), this.reportPage.resolution));
        }
        return pixList;
    }

    /**
     * 设置源报表的列宽像素列表.
     *
     * @param dynamicPixList
     */
    public void setColumnWidthDynamicPixList(DynamicPixList dynamicPixList){
        // Replaces the source-indexed list; the float and cell iterators read this field while
        // running, so their clipping geometry changes too.
        columnWidthList = dynamicPixList;
    }

    /**
     * 以给定分辨率返回本页各行的像素高度.
     *
     * @param resolution
     * @return 本页各行的像素高度.
     */
    public DynamicNumberList getRowHeightDynamicPixList(int resolution){
        // Like the column version, leaves the given resolution stored on reportPage.
        reportPage.resolution = resolution;
        return getRowHeightDynamicPixList();
    }

    /**
     * 返回本页各行的像素高度.
     *
     * @return 本页各行的像素高度.
     */
    public DynamicNumberList getRowHeightDynamicPixList() {
        // One entry per page row, each the pixel height of its mapped source row at reportPage's
        // resolution.
        int rowCount = row_height_index_list.size();
        DynamicNumberList pixList = new DynamicNumberList(0, rowCount);
        for(int i = 0; i < rowCount; i++){
            pixList.set(i, rowHeightList.get(row_height_index_list.get(i), this.reportPage.resolution));
        }
        return pixList;
    }

    /**
     * 设置源报表的行高像素列表.
     *
     * @param dynamicPixList
     */
    public void setRowHeightDynamicPixList(DynamicPixList dynamicPixList){
        // Replaces the source-indexed row list, with the same reach as
        // setColumnWidthDynamicPixList.
        rowHeightList = dynamicPixList;
    }

    /**
     * Each call builds a fresh iterator with its own calculator and formula cache, yielding
     * PageExportCellElement copies placed in page coordinates.
     */
    public Iterator cellIterator() {
        return new PageCellIterator();
    }

    public int getColumnCount() {
        return column_width_index_list.size();
    }

    /**
     * j is a page row index; the iterator yields the clipped cells met in that row, or nothing
     * when j is at or past getRowCount.
     */
    public Iterator getRow(int j) {
        return new PageRowIterator(j);
    }

    public int getRowCount() {
        return row_height_index_list.size();
    }

    /**
     * Each call builds a fresh iterator over the source floats that touch this page, yielded
     * clipped and moved into page coordinates.
     */
    public Iterator floatIterator() {
        return new PageFloatIterator();
    }

    /**
     * With paper settings this is the paper width at reportPage's resolution; without them it is
     * getContentWidth, which is measured at resolution 96.
     */
    public int getWebPageWidth() {
        if (paperSetting != null) {
            return ReportUtils.getPaperWidth(paperSetting).toPixI(this.reportPage.resolution);    
        }
        return getContentWidth();
    }
    
    public int getContentWidth(){
    	// Width of all page columns at 96, never below 1, then widened to reach the right edge of
    	// any float plus one pixel; e.g. columns totalling 300 px and a float at 250 px with width
    	// 80 give max(300, 331) = 331.
    	int maxWidth = Math.max(ReportHelper.createColumnWidthList(this).getRangeValueFromZero(getColumnCount()).toPixI(96), 1);
        for(Iterator fit = this.floatIterator(); fit.hasNext();){
        	FloatElement fe = (FloatElement) fit.next();
        	maxWidth = Math.max(maxWidth, (int) (fe.getLeftDistance().toPixF(96) + (fe.getWidth().toPixF(96) + 1)));
        }
        return maxWidth;
    }

    public int getWebPageHeight() {
        if (paperSetting != null) {
            return ReportUtils.getPaperHeight(paperSetting).toPixI(this.reportPage.resolution);   
        }
        return getContentHeight();
    }
    
    public int getContentHeight(){
    	// Row counterpart: page row heights at 96, at least 1, widened to the bottom edge of any
    	// float plus one pixel.
    	int maxHeight = Math.max(ReportHelper.createRowHeightList(this).getRangeValueFromZero(getRowCount()).toPixI(96), 1);
        for(Iterator fit = this.floatIterator(); fit.hasNext();){
        	FloatElement fe = (FloatElement) fit.next();
        	maxHeight = Math.max(maxHeight, (int) (fe.getTopDistance().toPixF(96) + (fe.getHeight().toPixF(96) + 1)));
        }
        return maxHeight;
    }

    /**
     * Margins come from paperSetting; a page without one reports zero on every side.
     */
    public UNIT getMarginTop() {
        if(paperSetting != null) {
            return paperSetting.getMargin().getTop();
        } else {
            return UNIT.ZERO;
        }
    }

    public UNIT getMarginLeft() {
        if(paperSetting != null) {
            return paperSetting.getMargin().getLeft();
        } else {
            return UNIT.ZERO;
        }
    }

    public UNIT getMarginBottom() {
        if(paperSetting != null) {
            return paperSetting.getMargin().getBottom();
        } else {
            return UNIT.ZERO;
        }
    }

    public UNIT getMarginRight() {
        if(paperSetting != null) {
            return paperSetting.getMargin().getRight();
        } else {
            return UNIT.ZERO;
        }
    }

    /**
     * 创建页面CellElement对象.
     *
     * @param ce
     * @param from_left_offset
     * @param from_top_offset
     * @param breadth
     * @param height
     * @return 页面CellElement对象
     */
    protected PageExportCellElement createPageExportCellElement(CellElement ce, int from_left_offset, int from_top_offset, int breadth, int height){
        // Factory hook intersectCell calls for every page cell: the offsets are page column and
        // row, breadth and height are column and row counts, and a subclass can return its own
        // element type.
        return new PageExportCellElement(ce, from_left_offset, from_top_offset, breadth, height);
    }
    
	/**
	 * Writes cells, floats, unit widths and heights, and pixel lists at resolution 96 as the child
	 * tags XMLClippedReportPage.readXML reads back.
	 */
	public void writeXML(XMLPrintWriter writer) {
	     //书写CellList.
	    writer.startTAG("CellElementList");
	    // Running the page cell iterator also resolves PageCalObj values; only CellElement items
	    // reach the cast to PageExportCellElement.
	    for(Iterator it = cellIterator(); it.hasNext();){
	        Object obj = it.next();
	        if(!(obj instanceof CellElement)){ 
	        	continue;
	        }
	        ReportXMLUtils.writeReportPageCellElement(writer, (PageExportCellElement)obj);
	    }    
	    writer.end();
	
	    //书写FloatList
	    writer.startTAG("FloatElementList");
	    for(Iterator it = floatIterator(); it.hasNext();){
	        Object obj = it.next();
	        if(!(obj instanceof FloatElement)){ 
	        	continue;
	        }
	        ReportXMLUtils.writeFloatElement(writer, (FloatElement)obj);
	    }
	    writer.end();
	
	    // Widths are written as raw FU longs in page column order, comma separated, so readXML can
	    // rebuild each with FU.getInstance.
	    long width_long_array[] = new long[getColumnCount()];
	    for (int i = 0; i < width_long_array.length; i++) {
	        width_long_array[i] = getColumnWidth(i).toFU();
	    }
	    writer.startTAG("WIDTH")
	            .textNode(BaseUtils.toLongArrayString(width_long_array, ','))
	            .end();
	
	    long height_long_array[] = new long[getRowCount()];
	    for (int i = 0; i < height_long_array.length; i++) {
	        height_long_array[i] = getRowHeight(i).toFU();
	    }
	    writer.startTAG("HEIGHT")
	            .textNode(BaseUtils.toLongArrayString(height_long_array, ','))
	            .end();
	
	    //记录像素宽高信息
	    writer.startTAG("PixWidth");
	    // Asking at 96 leaves reportPage.resolution set to 96 after writing.
	    EBaseXMLUtils.writeDynamicNumberList(writer, this.getColumnWidthDynamicPixList(96));
	    writer.end();
	
	    writer.startTAG("PixHeight");
	    EBaseXMLUtils.writeDynamicNumberList(writer, this.getRowHeightDynamicPixList(96));
	    writer.end();	    
	}

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Page with no rows, columns, cells or floats; each accessor that would touch the null fields
     * left by the no-arg constructor is overridden to return an empty result.
     */
    public static class EmptyClippedReportPage extends ClippedECPage{

        public EmptyClippedReportPage(){
            super();
        }

        /**
         * A fresh default attribute object, since there is no source element case to ask.
         */
        public ReportPageAttr getReportPageAttr(){
            return new ReportPageAttr();
        }

        public DynamicNumberList getColumnWidthDynamicPixList(){
            return new DynamicNumberList(0, 0);
        }

        public DynamicNumberList getRowHeightDynamicPixList(){
            return new DynamicNumberList(0, 0);
        }

        /**
         * Shares the static emptyIterator, whose next returns null rather than throwing.
         */
        public Iterator cellIterator() {
            return emptyIterator;
        }

        public int getColumnCount() {
            return 0;
        }

        public FU getColumnWidth(int j) {
            return UNIT.ZERO;
        }

        public Iterator getRow(int j) {
            return emptyIterator;
        }

        public int getRowCount() {
            return 0;
        }

        public FU getRowHeight(int i) {
            return UNIT.ZERO;
        }

        public Iterator floatIterator() {
            return emptyIterator;
        }
    }

    /**
     * Page rebuilt from the tags writeXML produces; cells live in a DefaultCellCase and floats in
     * a list, so no source report or line arrays are needed.
     */
    public static class XMLClippedReportPage extends ClippedECPage implements XMLReadable {

        //能进行顺序解析
        private CellCase cellCase = new DefaultCellCase();

        private List floatElementList = new ArrayList();

        /**
         * Unit widths from the WIDTH tag, indexed by page column; null until that tag is read.
         */
        private long[] columnWidthArray;

        private long[] rowHeightArray;

        /**
         * Pixel lists kept exactly as read; since the inherited getColumnWidthDynamicPixList(int)
         * calls the override, these lists come back unchanged whatever resolution is asked.
         */
        private DynamicNumberList colPixList;

        private DynamicNumberList rowPixList;

        public Iterator cellIterator() {
            return cellCase.cellIterator();
        }

        /**
         * The column count is taken from the cells read back, not from the length of
         * columnWidthArray.
         */
        public int getColumnCount() {
            return cellCase.getColumnCount();
        }

        public FU getColumnWidth(int j) {
            return FU.getInstance(columnWidthArray[j]);
        }

        public Iterator getRow(int j) {
            return cellCase.getRow(j);
        }

        public int getRowCount() {
            return cellCase.getRowCount();
        }

        public FU getRowHeight(int i) {
            return FU.getInstance(rowHeightArray[i]);
        }

        public DynamicNumberList getColumnWidthDynamicPixList() {
            return colPixList;
        }

        public DynamicNumberList getRowHeightDynamicPixList() {
            return rowPixList;
        }

        public Iterator floatIterator() {
            return floatElementList.iterator();
        }

        /**
         * Dispatches each child of the page element by tag name; the handler does not depend on
         * tag order, and tags other than the ones matched are ignored.
         */
        public void readXML(XMLableReader reader) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String tag = reader.getTagName();
                        if ("CellElementList".equals(tag)) {
                            reader.readXMLObject(new XMLReadable() {
                                public void readXML(XMLableReader xmlableReader) {
                                    if (xmlableReader.isChildNode()) {
                                        // A new element per child, filled by its own readXML and
                                        // then added to the cell case.
                                        PageExportCellElement pec = new PageExportCellElement();
                                        xmlableReader.readXMLObject(pec);
                                        cellCase.add(pec, true);
                                    }
                                }
                            });
                        } else if ("FloatElementList".equals(tag)) {
                            ReportXMLUtils.readFloatElementList(reader, floatElementList, XMLClippedReportPage.this);
                        } else if ("WIDTH".equals(tag)) {
                            columnWidthArray = BaseUtils.toLongArrayFromStr(reader.getElementValue(), ',');
                        } else if ("HEIGHT".equals(tag)) {
                            rowHeightArray = BaseUtils.toLongArrayFromStr(reader.getElementValue(), ',');
                        } else if ("PixWidth".equals(tag)) {
                            colPixList = EBaseXMLUtils.readDynamicNumberList(reader);
                        } else if ("PixHeight".equals(tag)) {
                            rowPixList = EBaseXMLUtils.readDynamicNumberList(reader);
                        } else if ("ClippedAttr".equals(tag)) {
                            // ClippedAttr carries the page offsets as FU longs in its x and y
                            // attributes, each defaulting to zero.
                            offsetX = FU.getInstance(reader.getAttrAsLong("x", 0L));
                            offsetY = FU.getInstance(reader.getAttrAsLong("y", 0L));
                        }

                    }
                }  // readXML
            });
        }
    }

    /**
     * Walks the source floats and yields at most one clipped copy of each: the part inside the
     * first column block and row block it overlaps, scanning columns outer and rows inner; a float
     * that also overlaps later blocks is not yielded again for them.
     */
    private class PageFloatIterator implements Iterator {
        
        private Iterator current_it;

        private FloatElement next = null;
        
        /**
         * Captured when the iterator is built; later changes to reportPage.resolution do not
         * affect it.
         */
        private int resolution = reportPage.resolution;
        
        private PageFloatIterator() {
            current_it = source_element_case.floatIterator();
            // Looks ahead so hasNext only has to test next against null.
            findNext();
        }
        
        public boolean hasNext() {
            return next != null;
        }
        
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            Object tmp = next;
            findNext();
            return tmp;
        }
        
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        private void findNext() {
            while (current_it.hasNext()) {
            	// start_point counts the page columns (x) and page rows (y) that come before the
            	// block being tested, so offsets inside a block can be turned into page pixels.
            	Point start_point = new Point(0, 0);
                FloatElement fe = (FloatElement) current_it.next();
                
                //先判断大区域是否和FloatElement相交，相交的话在和格子精确比较.
                for (int i = 0; i < column_line_array.length; i++) {
                    FT column_ft = column_line_array[i];
                    for (int j = 0; j < row_line_array.length; j++) {
                        FT row_ft = row_line_array[j];
                        
                        // The block in source column/row units; the next argument is the same
                        // block in source pixels: x and y are the pixel distances from source
                        // column and row zero, width and height the pixel size of the block's
                        // columns and rows.
                        Rectangle cell_rect = new Rectangle(column_ft.from,
                                                            row_ft.from,
                                                            column_ft.to - column_ft.from - 0,
                                                            row_ft.to - row_ft.from - 0);
                        FloatElement rtn = this.intersectFloatElement(fe,
                                                                      cell_rect,
                                                                      new Rectangle(columnWidthList.getRangeValueFromZero(cell_rect.x, resolution),
                                                                    		        rowHeightList.getRangeValueFromZero(cell_rect.y, resolution),
                                                                    		        columnWidthList.getRangeValue(cell_rect.x, cell_rect.x + cell_rect.width, resolution),
                                                                    		        rowHeightList.getRangeValue(cell_rect.y, cell_rect.y + cell_rect.height, resolution)),
                                                                      start_point,
                                                                      columnWidthList, 
                                                                      rowHeightList);
                        if (rtn != null) {
                            next = rtn;
                            return;
                        }
                        // Moves past this row block; y resets when moving to the next column block
                        // because rows are scanned inside each column block.
                        start_point.y += row_ft.to - row_ft.from;
                    }
                    start_point.y = 0;
                    start_point.x += column_ft.to - column_ft.from;
                }
            }
            // Source floats exhausted.
            next = null;
        }
        
        /**
         * @param columnRowRectangle 列号行号所在的Rectangle.
         * @param breadthHeightRectangle 列宽和行高所在的Rectangle.
         * @param start_point 页面初始点.
         * @return 重新定位过的项目，如果不想交则返回null.
         */
        private FloatElement intersectFloatElement(FloatElement fe,
        										   Rectangle columnRowRectangle,
                                                   Rectangle breadthHeightRectangle, 
                                                   Point start_point,
                                                   DynamicPixList colList,
                                                   DynamicPixList rowList) {
            // Float bounds in source pixels at the iterator's resolution.
            Rectangle elementRect = new Rectangle(fe.getLeftDistance().toPixI(resolution), fe.getTopDistance().toPixI(resolution), fe.getWidth().toPixI(resolution), fe.getHeight().toPixI(resolution));
            Rectangle intersect = breadthHeightRectangle.intersection(elementRect);
            // Touching edges give zero width or height and count as no overlap.
            if (intersect.width > 0 && intersect.height > 0) {
                // px and py start as the overlap's offset inside the block, then gain the pixel
                // sizes of all page columns and rows before the block; e.g. page columns 0 to 2 of
                // 30, 40 and 50 px and an overlap starting 8 px into the block give px = 128.
                int px = intersect.x - breadthHeightRectangle.x, py = intersect.y - breadthHeightRectangle.y;
                for (int k = 0; k < start_point.x; k++) {
                    px += colList.getRangeValue(column_width_index_list.get(k), column_width_index_list.get(k) + 1, resolution);
                }
                for (int k = 0; k < start_point.y; k++) {
                    py += rowList.getRangeValue(row_height_index_list.get(k), row_height_index_list.get(k) + 1, resolution);
                }
                try {
                    // The derived element's position is the overlap origin in page pixels.
                    fe = fe.deriveFloatElement(FU.valueOfPix(px, resolution), FU.valueOfPix(py, resolution),FU.valueOfPix(intersect.width, resolution), FU.valueOfPix(intersect.height, resolution));
                } catch (CloneNotSupportedException e) {
                	// If deriving a copy fails, the source float itself is moved and resized in
                	// place after the error is logged.
                	FRContext.getLogger().error(e.getMessage(), e);
                    fe.setLeftDistance(FU.valueOfPix(px, resolution));
                    fe.setTopDistance(FU.valueOfPix(py, resolution));
                    fe.setWidth(FU.valueOfPix(intersect.width, resolution));
                    fe.setHeight(FU.valueOfPix(intersect.height, resolution));
                }
                return fe;
            }
            return null;
        }
    }

    /**
     * Yields the cells of a single page row: the constructor finds the row block holding that row
     * and its offset inside the block, then findNext makes one pass over the column blocks of that
     * row.
     */
    private class PageRowIterator extends RPCellIterator {
        
        /**
         * Index of the row block holding the requested row; stays -1 when the row is out of range,
         * which leaves the iterator empty.
         */
        private int current_ri = -1;
        
        private int row_offset = -1;    // 所求行在其所在行区域内的偏移.
        
        private PageRowIterator(int j) {
            offsetColumnRow = new Point(0, initial_row_of_offset_columnrow(j));
            findNext();
        }

        /**
         * Subtracts block lengths until the remaining index fits; e.g. blocks [0,5) and [20,23)
         * with j = 6 give block 1, offset 1, and return 5, the page row where that block starts,
         * which becomes offsetColumnRow.y.
         */
        protected int initial_row_of_offset_columnrow(int j) {
            int row_index = j;

            for (int i = 0; i < row_line_array.length; i++) {
                FT ft = row_line_array[i];
                int tmp = ft.to - ft.from;
                if (tmp > row_index) {
                    this.current_ri = i;
                    this.row_offset = row_index;
                    break;
                } else {
                    row_index -= tmp;
                }
            }         
            return j - row_index;
        }
        
        protected void findNext() {
            if (this.current_ri == -1) {
                return;
            }
            // iterate_columns_by_row keeps current_ci and its open cell query between calls, so
            // each later findNext resumes where the previous one stopped.
            if (iterate_columns_by_row(row_line_array[this.current_ri],	this.row_offset)) {
                return;
            }
            next = null;
        }
        
        /**
         * A cut cell that also overlaps a column block before the current one gets null from
         * intersectCell, so this single-row walk leaves it out.
         */
        protected boolean isCellBelongToThisColumnArea(int ci) {
            return current_ci <= ci;
        }
        
        /**
         * Same rule for row blocks before the one holding the requested row.
         */
        protected boolean isCellBelongToThisRowArea(int ri) {
            return current_ri <= ri;
        }    
    }

    /**
     * Walks every page cell: row blocks in order, each row inside a block, then all column blocks
     * across that row, resuming from current_ri, current_row and current_ci on each call.
     */
    private class PageCellIterator extends RPCellIterator {
        
        private int current_ri = 0;
        
        private int current_row = 0;
        
        private PageCellIterator() {
            offsetColumnRow = new Point(0, 0);
            findNext();
        }
        
        protected void findNext() {
            for (int i = this.current_ri; i < row_line_array.length; i++) {
                FT ft = row_line_array[i];
                this.current_ri = i;
                // offsetColumnRow.y only moves per block; the row inside the block reaches the
                // page position in intersectCell through intersect_rect.y minus the block's first
                // source row.
                for (int j = this.current_row; j < ft.to - ft.from; j++) {
                    this.current_row = j;
                    if (iterate_columns_by_row(ft, j)) {
                        return;
                    }
                    // Row finished: restart at the first column block and page column for the next
                    // row.
                    this.current_ci = 0;
                    offsetColumnRow.x = 0;
                }
                this.current_row = 0;
                // Block finished: the next block's page rows start after this block's length.
                offsetColumnRow.y += ft.to - ft.from;
            }
            next = null;
        }

        /**
         * Every block counts as the cell's own, so spanning cells are not dropped here;
         * mergedCellList keeps them from being yielded twice.
         */
        protected boolean isCellBelongToThisColumnArea(int ci) {
            return true;
        }
        
        protected boolean isCellBelongToThisRowArea(int ri) {
            return true;
        }
    }

    /**
     * Shared machinery for the page cell iterators: a look-ahead next field, a calculator for
     * PageCalObj values, the column-block scan and the clipping of one source cell to one block.
     */
    private abstract class RPCellIterator implements Iterator {
        
        private Set executing_cr_set = null;        // 记录正在计算的单元格, 用于检测死循环.
        
        private Map executed_statement_map = null;  // 记录执行过的公式
        
        private Calculator calculator;
        
        /**
         * Open query over the current column block's cells for the current row; kept between calls
         * so a scan can resume mid-block, and reset to null when the block is exhausted.
         */
        private Iterator current_it;

        protected int current_ci = 0;//当前指向的是第几列

        protected Cell next = null;

        /**
         * Page column and row where the current block starts; intersectCell adds the cell's offset
         * inside the block to it.
         */
        protected Point offsetColumnRow;

        /**
         * Source cells already yielded as one merged page cell; a later block meeting the same
         * cell returns nothing for it.
         */
        private List mergedCellList;
        
        public RPCellIterator() {
            
            // Each iterator gets its own calculator, seeded with the workbook's execute parameters
            // and the page namespace that resolves page numbers and cell ranges.
            calculator = Calculator.createCalculator();
            calculator.pushNameSpace(ParameterMapNameSpace.create(source_report.getResultWorkBook().getExecuteParameters()));
            calculator.pushNameSpace(new PageCalNameSpace());
            
            // 全局注入Report/ElementCase/TableDataSource
            calculator.setAttribute(reportClass == null? (reportClass = classForName("com.fr.report.Report")) :reportClass, source_report);
            calculator.setAttribute(elementCaseClass == null?(elementCaseClass = classForName("com.fr.report.ElementCase")):elementCaseClass, source_element_case);
            calculator.setAttribute(tableDataSourceClass == null?(tableDataSourceClass = classForName("com.fr.data.TableDataSource")):tableDataSourceClass, source_report.getTableDataSource());
            mergedCellList = new ArrayList();
        }
        
        public boolean hasNext() {
            return next != null;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
            
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            Object tmp = next;
            this.findNext();
            return tmp;
        }
        
        protected abstract void findNext();
        
         // j: 在row_ft内的行偏移
        protected boolean iterate_columns_by_row(FT row_ft, int j) {   
            // Returns true with next set as soon as one cell survives clipping, and false once
            // every remaining column block of this row is done, leaving offsetColumnRow.x at the
            // page width of all blocks scanned.
            for (int i = this.current_ci; i < column_line_array.length; i++) {
                this.current_ci = i;
                FT column_ft = column_line_array[i];
                Rectangle cell_rect = new Rectangle(column_ft.from,
                                                    row_ft.from,
                        							column_ft.to - column_ft.from - 0,
                        							row_ft.to - row_ft.from - 0);

                if (current_it == null) {
                    // Queries a single source row, row_ft.from + j, across the block's columns.
                    Rectangle rect = new Rectangle(column_ft.from, row_ft.from + j, column_ft.to - column_ft.from - 0, 1);
                    current_it = ClippedECPage.this.cellIterator(rect);
                }
                    
                // At j = 0 cells starting above the block are kept, since the block's top cuts
                // them; at later rows such cells were already met at j = 0.
                while (current_it.hasNext()) {
                    CellElement ce = (CellElement) current_it.next();
                    if(j > 0 && ce.getRow() < (row_ft.from + j)){//跳过前一个的CellElement.
                        continue;
                    }

                    PageExportCellElement cpce = this.intersectCell(ce,
                                                                    cell_rect,
                                                                    offsetColumnRow,
                                                                    ClippedECPage.this.column_line_array,
                                                                    ClippedECPage.this.row_line_array,
                                                                    columnWidthList,
                                                                    rowHeightList);
                    if (cpce != null) {
                        next = cpce;
                        return true;
                    }
                }
                current_it = null;
                // The next block's page columns start after this block's width.
                offsetColumnRow.x += column_ft.to - column_ft.from;
            }

            return false;
        }
        
        /**
         * @param ce 源始CellElement.
         * @param cell_rect 格子所在的Rectangle.
         * @param offset_column_row 表示偏移的格子个数. 大区域横向可能有多个栏位, 纵向也可能有多个行号域.
         * @param column_line_array 剪切快的临界列号, 已排序.
         * @param row_line_array 剪切快的临界行号, 已排序.
         * @return 截掉不想交部分后的格子.
         */
        protected PageExportCellElement intersectCell(CellElement ce,
                                            Rectangle cell_rect,
                                            Point offset_column_row, 
                                        	FT[] column_line_array,
                                        	FT[] row_line_array,
                                        	DynamicPixList breadthList,
                                        	DynamicPixList heightList) {

            // Cell bounds in source column/row units, spans included.
            Rectangle cell_ce = new Rectangle(ce.getColumn(), ce.getRow(),
                                              ce.getColumnSpan(), ce.getRowSpan());

            Rectangle intersect_rect = cell_ce.intersection(cell_rect);
            PageExportCellElement cpce = null;
            CellPageAttr cpa = ce.getCellPageAttr();
            if(cpa == null){
            	cpa = CellPageAttr.DEFAULT_CELLPAGEATTR;
            }
			// Repeated cells that do not hold a sub-report are not treated as cut, so they get no
			// broken-cell geometry.
			boolean isCellElementInCross = cpa.isRepeat() && !(ce.getValue() instanceof ResultSubReport);

            Rectangle broken = null, brokenOffset = null;
            // Only a cell cut by the block edge takes this branch; a cell wholly inside the block
            // goes straight to the plain element below.
            if (!intersect_rect.equals(cell_ce)) {
            	
				if (!isCellElementInCross) {
					// ce是破的cell,计算破的范围,内容偏移位置
					int resolution = reportPage.resolution;
	                // broken's position is the pixel range between the visible part's start and
	                // the cell's start, and its size is the whole cell; brokenOffset negates that
	                // position and takes the visible part's pixel size, so painting can shift the
	                // full content and keep only the shown window.
	                broken = new Rectangle(
	                		breadthList.getRangeValue(intersect_rect.x, cell_ce.x, resolution),
	                		heightList.getRangeValue(intersect_rect.y, cell_ce.y, resolution),
	                		breadthList.getRangeValue(cell_ce.x, cell_ce.x + cell_ce.width, resolution),
	                		heightList.getRangeValue(cell_ce.y, cell_ce.y + cell_ce.height, resolution));
	                brokenOffset = new Rectangle(
	                		-broken.x,
	                		-broken.y,
	                		breadthList.getRangeValue(intersect_rect.x, intersect_rect.x + intersect_rect.width, resolution),
	                		heightList.getRangeValue(intersect_rect.y, intersect_rect.y + intersect_rect.height, resolution));
				}

                if(mergedCellList.contains(ce)){ // 不是第一个合并的单元格,所以跳过.
                    return null;
                }
                // mergedNum counts overlapped column blocks plus overlapped row blocks;
                // mergedWidth and mergedHeight add the columns and rows the cell covers in each of
                // them.
                int mergedNum = 0, mergedWidth = 0, mergedHeight = 0;
				//判断是否有栏位冲突的情况,如果存在栏位冲突就停止截断,不再绘制该单元格.
                for (int i = 0; i < column_line_array.length; i++) {
                    FT column_ft = column_line_array[i];
                    if (cell_ce.x < column_ft.to &&
                    	column_ft.from < cell_ce.x + cell_ce.width){// column_ft 是截掉的区域.
                            // Overlap with a block this iterator does not count as the cell's own
                            // drops the cell here.
                            if(isCellBelongToThisColumnArea(i)){
                                mergedNum++;
                                mergedWidth += Math.min(column_ft.to, cell_ce.x + cell_ce.width) -
                                               Math.max(cell_ce.x, column_ft.from);
                            } else {
                                return null;
                            }
                    }
                }
                
                //同上
                for (int j = 0; j < row_line_array.length; j++) {
                    FT row_ft = row_line_array[j];
                    if (cell_ce.y < row_ft.to &&
                        row_ft.from < cell_ce.y + cell_ce.height){// row_ft 是截掉的区域.
                            if(isCellBelongToThisRowArea(j)){
                                mergedNum++;
                                mergedHeight += Math.min(row_ft.to, cell_ce.y + cell_ce.height) -
                                                Math.max(cell_ce.y, row_ft.from);
                            } else {
                                return null;
                            }

                    }
                }
                
                // A cell in the current column block and row block already counts two, so a cut
                // cell here becomes one page cell sized over every overlapped block; e.g. a cell
                // over columns 3 to 22 with blocks [0,5) and [20,23) gets width 2 + 3 = 5 page
                // columns.
                if(mergedNum > 1){
                    mergedCellList.add(ce);
                    if(mergedWidth == 0){
                        mergedWidth = intersect_rect.width;
                    }
                    if(mergedHeight == 0){
                        mergedHeight = intersect_rect.height;
                    }
                    // Page position is the block's page start plus the cell's offset inside the
                    // block.
                    cpce = createPageExportCellElement(ce, offset_column_row.x + intersect_rect.x - cell_rect.x,
                                                          offset_column_row.y + intersect_rect.y - cell_rect.y,
                                                          mergedWidth, 
                                                          mergedHeight);
                }
            }
            
            // Cells that took no merged path are sized to their visible part in this block only.
            if (cpce == null) {
                cpce = createPageExportCellElement(ce, 
                							       offset_column_row.x + intersect_rect.x - cell_rect.x,
                                                   offset_column_row.y + intersect_rect.y - cell_rect.y,
                                                   intersect_rect.width,
                                                   intersect_rect.height);
            }
            
			// Only the statement after the comment below is governed by this condition.
			if (broken != null) 
				// ce是破的cell,处理内容,Value, Style
            cpce.setBrokenCellInfo(new BrokenCellInfo(broken, brokenOffset, ce.getValue()));
            
            // Value processing runs for every page cell, cut or not.
            checkCellElementValue(cpce, ce, intersect_rect, cell_rect, broken, brokenOffset);
            
            return cpce;
        }
        
        protected abstract boolean isCellBelongToThisRowArea(int ri);
        
        protected abstract boolean isCellBelongToThisColumnArea(int ci);
        
        /**
         * 计算页面格子cpce要显示的值.
         * @param cpce 页面格子
         * @param ce 源始CellElement
         * @param intersect 页与剪切框相交的矩形
         */
        private void checkCellElementValue(CellElement cpce, CellElement ce,
                                           Rectangle intersect, Rectangle box, Rectangle broken, Rectangle brokenOffset ) {
            // The steps feed one another: show value, formula result, PageCalObj, then image
            // decoding or sub-report rendering, and last the clipping of text in cut cells.
            Object value = cpce.getValue();
            // Identity comparison: any show value that is not the same object as the current value
            // replaces it.
            if (ce.getShowValue() != value) {
                cpce.setValue(ce.getShowValue());
                value = cpce.getValue();
            }
            
            if (value instanceof Formula) {
                value = ((Formula) value).getResult();
                cpce.setValue(value);
            }
            
            // PageCalObj values need the page context, so they are evaluated here with the
            // iterator's calculator.
            if (value instanceof PageCalObj) {
                value = resolvePageCalObj(ce, (PageCalObj) value);
                cpce.setValue(value);
            }
            
            int resolution = reportPage.resolution;
            
            // Only files typed image are decoded; on a read error the FRFile stays as the value
            // after logging.
            if (value instanceof FRFile) {
                FRFile file = (FRFile) value;
                if ("image".equals(file.getType())) {
                    try {
                        cpce.setValue(ImageIO.read(new ByteArrayInputStream(file.getBytes())));
                    } catch (IOException ex) {
                    	FRContext.getLogger().error(ex.getMessage(), ex);
                    }
                }
            } else if (value instanceof ResultSubReport) {
                // ce_rect takes its position from the pixel range between the visible part's start
                // and the block start and its size from the whole cell; cell_rect holds the
                // visible part's offset inside the block and its pixel size; both feed the
                // sub-report's rendering to an image.
                Rectangle ce_rect = new Rectangle(columnWidthList.getRangeValue(intersect.x, box.x, resolution),
                								  rowHeightList.getRangeValue(intersect.y, box.y, resolution),
                								  columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan(), resolution),
                								  rowHeightList.getRangeValue(ce.getRow(), ce.getRow() + ce.getRowSpan(), resolution));
                Rectangle cell_rect = new Rectangle(columnWidthList.getRangeValue(box.x, intersect.x, resolution),
                						rowHeightList.getRangeValue(box.y, intersect.y, resolution),
                						columnWidthList.getRangeValue(intersect.x, intersect.x + intersect.width, resolution),
                						rowHeightList.getRangeValue(intersect.y, intersect.y + intersect.height, resolution));                
                cpce.setValue(CellUtils.value2Image(value, resolution, cpce.getStyle(), ce_rect, cell_rect));
            }
            
			Object showContent = cpce.getValue();
            // Text in a cut cell is replaced by its visible slice; a Clob is read into a String
            // first.
            if (broken != null && (showContent instanceof String || showContent instanceof Clob)) {
            	if (showContent instanceof Clob)
            		showContent = Utils.clob2String((Clob)showContent);
                // When the full width is visible the text is clipped as a block; otherwise the
                // visible window is painted to an image.
                if (broken.width == brokenOffset.width && !(showContent instanceof Image))
                    cpce.setValue(PaintUtils.clipBlockValue((String) showContent, cpce.getStyle(), broken, brokenOffset, resolution));
                else {
                    boolean isHTML = ce.getCellGUIAttr() != null && ce.getCellGUIAttr().isShowAsHTML();
                    // Image the size of the visible part, filled with the cell's background, or
                    // white when it has none, before the content is drawn with the broken
                    // geometry.
                    BufferedImage brokenImage = GraphHelper.createBufferedImage(brokenOffset.width, brokenOffset.height,BufferedImage.TYPE_INT_ARGB);
                    Graphics2D brokenGraphics = brokenImage.createGraphics();
                    brokenGraphics.setPaint(Color.white);
                    Background back = ce.getStyle().getBackground();
                    if (back == null)
						back = ColorBackground.getInstance(Color.white);
                    back.paint(brokenGraphics, new Rectangle2D.Double(0,0, brokenOffset.width, brokenOffset.height));
                    if (isHTML)
                        PaintUtils.paintHTMLContent(brokenGraphics, (String)showContent, resolution, ce.getStyle(), broken, brokenOffset);
                    else
                        Style.paintContent(brokenGraphics, showContent, resolution, ce.getStyle(), broken, brokenOffset);
                    
                    brokenImage.flush();
                    brokenGraphics.dispose(); //及时释放brokenGraphics.
                    cpce.setValue(brokenImage);
                }
            }
        }
        
        /**
         * 公式中会用到的方法, 例如COUNT(A1, A2)把A1, A2单元格转换成数组传递给记算公式.
         * 公式中会有 totalPageNumber, currentPage
         */
        private class PageCalNameSpace extends AbstractNameSpace {
            
            PageCalNameSpace() {}
            
            /**
             * Answers in this order: page-scoped ranges, the two page-number names, then plain
             * ranges; any other name gets null.
             */
            public Object getVariable(Object name, Calculator c) {
                if (name instanceof ColumnRowRangeInPage) {
                    Atom atom = ((ColumnRowRangeInPage) name).getAtom();
                    if (atom instanceof ColumnRowRange) {
                        int[] range = RangeUtils.getRangeBounds((ColumnRowRange) atom);
                        // A first bound of Integer.MAX_VALUE yields Primitive.NULL without reading
                        // any cell.
                        if (range[0] == Integer.MAX_VALUE) {
                            return Primitive.NULL;
                        }
                        return resolveColumnRowInPageIntersect(c, range[0], range[1], range[2], range[3]);
                    }
                    return null;
                }
                if ("$$totalPage_number".equals(name)) {
                    // Page numbers come from the owning report page, not from the totalPageNumber
                    // stored by the constructor.
                    return new Integer(getReportPage().getTotalPages());
                }
                if ("$$page_number".equals(name)) {
                    return new Integer(getReportPage().getCurrentPageNumber());
                }
                if (name instanceof ColumnRowRange) {
                    int[] range = RangeUtils.getRangeBounds((ColumnRowRange) name);
                    if (range[0] == Integer.MAX_VALUE) {
                        return Primitive.NULL;
                    }
                    return resolveColumnRowIntersect(c, range[0], range[1], range[2], range[3]);
                }
                return null;
            }

            /**
             * Same formula and PageCalObj steps as checkCellElementValue, without the show value,
             * image or clipping steps.
             */
            private Object dealWithCellElemenetValue(CellElement componentCe) {
                Object componentValue = componentCe.getValue();
                if (componentValue instanceof Formula) {
                    componentValue = ((Formula) componentValue).getResult();
                }
                
                if (componentValue instanceof PageCalObj) {
                	componentValue = resolvePageCalObj(componentCe, (PageCalObj) componentValue);
                }
                return componentValue;
            }
            
			// px py是跨页报表块左上角的列数和行数, dx dy是跨页报表块的列条数和行条数. 都是在原始报表中的位置
			private Object resolveColumnRowInPageIntersect(Calculator calculator, int px, int py, int dx, int dy) {
				//columnMappingArray和rowMappingArray是帮助找到原始的单元格的
				int[] rowMappingArray = source_element_case.getRowMappingArray();
				int[] columnMappingArray = source_element_case.getColumnMappingArray();
				// Without either array the range cannot be mapped and resolves to Primitive.NULL.
				if (rowMappingArray == null || columnMappingArray == null) {
					return Primitive.NULL;
				}
				List filterCells = new ArrayList();
				
				IntList rowIndexList = new IntList(ClippedECPage.this.getRowCount());
				IntList columnIndexList = new IntList(ClippedECPage.this.getColumnCount());
				
				// Collects, for each original row in the range, every source row inside this
				// page's row blocks that maps to it; e.g. original row 2 expanded into source rows
				// 10, 11 and 12 with a page block [11,20) adds 11 and 12.
				for (int i = py; i < py + dy; i++) {
					for (int j = 0; j < row_line_array.length; j++) {
		                FT row_ft = row_line_array[j];
						for(int k = row_ft.from; k < row_ft.to; k++) {
							if(rowMappingArray[k] == i) {
								rowIndexList.add(k);
							}
						}
					}
				}
				// Same collection for columns over the page's column blocks.
				for (int i = px; i < px + dx; i++) {
					for (int j = 0; j < column_line_array.length; j++) {
		                FT column_ft = column_line_array[j];
						for(int k = column_ft.from; k < column_ft.to; k++) {
							if(columnMappingArray[k] == i) {
								columnIndexList.add(k);
							}
						}
					}
				}
				CellElement componentCe;
				Object componentValue;
				for(int i = 0; i < rowIndexList.size(); i++) {
					for(int j = 0; j < columnIndexList.size(); j++) {
						// Cells are read at each collected row and column pair, rows outer.
						componentCe = source_element_case.getCellElement(columnIndexList.get(j), rowIndexList.get(i));
						if (!componentCe.isExist()) {
							continue;
						}
						
						// From the second collected row on, a cell that starts above that row is a
						// span already counted at an earlier row.
						if (i > 0 && componentCe.getRow() < rowIndexList.get(i)) {
							continue;
						}
						componentValue = dealWithCellElemenetValue(componentCe);
						filterCells.add(componentValue);
					}
				}
				
				// No values give NULL, one gives that value itself, several give an FArray in
				// row-major order; a lone null value also becomes NULL.
				Object value = null;
				if (filterCells.size() == 0) {
					value = Primitive.NULL;
				} else if (filterCells.size() == 1) {
					value = filterCells.get(0);
				} else {
					value = new FArray(filterCells);
				}
				return value == null ? Primitive.NULL : value;
			}
            
            /**
             *
             * @param x1 列号
             * @param y1 行号
             * @param x2 列数
             * @param y2 行数
             */
            protected Object resolveColumnRowIntersect(Calculator calculator, int x1, int y1, int x2, int y2) {
				List filterCells = new ArrayList();
                // Queries the whole source element case, so plain ranges also see cells outside
                // this page.
                for (Iterator it = source_element_case.intersect(x1, y1, x2, y2); it.hasNext();) {
    				CellElement calculateCe = (CellElement) it.next();
    				if (!calculateCe.isExist()) {
    					continue;
    				}
    				filterCells.add(dealWithCellElemenetValue(calculateCe));
    			}
                
                // Same folding into NULL, a single value or an FArray as the page-scoped version.
                Object value = null;
                if (filterCells.size() == 0) {
                    value = Primitive.NULL;
                } else if (filterCells.size() == 1) {
                    value = filterCells.get(0);
                } else {
                    value = new FArray(filterCells);
                }        
                return value == null ? Primitive.NULL : value;
            }
        }
        
        private Object resolvePageCalObj(CellElement ce, PageCalObj pce){
            // Evaluates each distinct PageCalObj text once per iterator; the cache key is the
            // text, so two cells with the same content share one result.
            if (pce == null || StringUtils.isBlank(pce.getContent())){
                return null;
            }
            // Locks on the page, so the iterators of one page evaluate one at a time.
            synchronized (ClippedECPage.this){
                String content = pce.getContent();
                if (this.executed_statement_map == null) {
                    this.executed_statement_map = new HashMap(4);
                }
                if (this.executed_statement_map.containsKey(content)) {
                    return this.executed_statement_map.get(content);
                }
                if (this.executing_cr_set == null) {
                    this.executing_cr_set = new HashSet(8);
                }
                // The cell is already being evaluated further up the call chain, meaning its
                // content reaches itself through range lookups.
                if (this.executing_cr_set.contains(ce)) {
                    throw new DeathCycleException("Death cycle exists: " + this.executing_cr_set);
                }
                this.executing_cr_set.add(ce);
                Object obj;
                try {
                    obj = pce.resolve(calculator);
                } catch (UtilEvalError ex) {
                    String error = "error happens at calculating formula\ncell is " + ce + "\nformula expression is " + pce.getContent() + "\nerror message is " + ex.getMessage();
                    FRContext.getLogger().error(error);
                    obj = null;
                }
                this.executing_cr_set.remove(ce);
                this.executed_statement_map.put(content, obj);
                return obj;
            }
        }
    }

    /**
     * Class objects used as calculator attribute keys, loaded on first use by RPCellIterator.
     */
    static Class reportClass;
    static Class elementCaseClass;
    static Class tableDataSourceClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception as its
     * cause.
     */
    static Class classForName(String className){
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
        return clazz;
    }

    /**
     * Shared by EmptyClippedReportPage; next returns null and remove does nothing rather than
     * throwing.
     */
    private static Iterator emptyIterator = new Iterator() {
        public void remove() {
        }

        public Object next() {
            return null;
        }

        public boolean hasNext() {
            return false;
        }
    };

}
