/*
 * Paints every clipped page of a report page onto a Graphics2D at a given resolution. convert
 * first runs preparePaint, which fills the sheet, draws header and footer in page coordinates,
 * then replaces g2d with a child Graphics translated to the content area and optionally centred.
 * Each ClippedPage then paints itself with this painter, which offers prepareCell and prepareFloat
 * for cells and float elements; cell coordinates come from DynamicNumberList column and row ranges
 * plus the content origin. Cells get background and content in one pass and borders in a second
 * pass. Subclasses narrow what is drawn by overriding paintCellContent, prepareHF or prepareFloat.
 */
package com.fr.report.painter;

import com.fr.base.DynamicNumberList;
import com.fr.base.Formula;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.Converter;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.ClippedPage;
import com.fr.report.FloatElement;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.BrokenCellInfo;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.PageExportCellElement;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 将分页绘制到指定的Graphics2D上。
 *
 */
public class PagePainter implements Converter {
    
    /**
     * Starts as the caller's Graphics2D and is replaced in prepareContentArea by a translated
     * child, so all later painting uses content-area coordinates.
     */
    protected Graphics2D g2d;
    protected int resolution;
    private ReportPage reportPage;
    private boolean isPrint;

    public PagePainter(ReportPage rPage, Graphics2D g2, int resolution, boolean isPrint) {
        //将要显示的页按指定的resolution派生，
        //使要显示的页面的数据精度和绘制时保持一致。
        this.reportPage = rPage.deriveResolution(resolution);
        this.g2d = g2;
        this.resolution = resolution;
        this.isPrint = isPrint;
    }

    /**
     * 按指定的resolution（分辨率）绘制所有页面，完成后释放Graphics2D。
     */
    public void convert() {
        preparePaint();
        paintPages();
        // At this point g2d is the child created in prepareContentArea, so this disposes that
        // child, not the Graphics2D passed to the constructor.
        g2d.dispose();
    }
    
    /**
     * 绘制页面
     */
    private void paintPages() {
        ClippedPage[] pages = reportPage.getPages();
        for (int i = 0; i < pages.length; i++){            
            // Each page gets this painter and the content-area Graphics, so pages paint after
            // preparePaint has set up translation and centring.
            pages[i].paintPage(this, g2d, resolution, isPrint);        
        }
    }
    
    
    /**
     * 绘制页面背景、页眉页脚，并准备内容区域
     */
    protected void preparePaint() {
    	ReportSettings rs = reportPage.getReportSettings();
        int width = reportPage.getPaperWidth().toPixI(resolution);
        int height = reportPage.getPaperHeight().toPixI(resolution);
        int marginTop = reportPage.getMarginTop().toPixI(resolution);
        int marginLeft = reportPage.getMarginLeft().toPixI(resolution);
        int marginBottom = reportPage.getMarginBottom().toPixI(resolution);
        int marginRight = reportPage.getMarginRight().toPixI(resolution);

        // The white sheet is filled only on screen or export; when printing the paper is left as
        // it is.
        if (!isPrint){
        	ColorBackground.getInstance(
                            Color.white).paint(g2d,
                                               new Rectangle2D.Double(0, 0, width, height));	
        }
        // Header and footer are painted next, while g2d still uses page coordinates. The content
        // rectangle then starts below the top margin plus header height and loses both margins and
        // both band heights: paper height 1000, margins 50 and 50, header 40 and footer 30 give y
        // 90 and height 830.
        int cWidth = width - marginLeft - marginRight;
        //page setup
        prepareHF(cWidth,rs);

        // prepare content area here.
        prepareContentArea(g2d, new Rectangle2D.Double(marginLeft,
                                                       marginTop + rs.getHeaderHeight().toPixI(resolution),
                                                       cWidth,
                                                       height - marginTop - marginBottom - 
                                                       (rs.getHeaderHeight().toPixI(resolution) + 
                                                       rs.getFooterHeight().toPixI(resolution))),
                           				rs, isPrint);
    }

    /**
     * PageSetup
     */
    protected void prepareHF(int cWidth, ReportSettings rs) {
        ReportHF rHF = reportPage.getHeader();
        if (rHF != null) { // 页眉
            // The header band sits at the left and top margins, with the content width and the
            // header height.
            rHF.paint(g2d, new Rectangle2D.Double(reportPage.getMarginLeft()
                    .toPixI(resolution), reportPage.getMarginTop().toPixI(
                    resolution), cWidth, rs.getHeaderHeight()
                    .toPixI(resolution)), cWidth, reportPage
                    .getCurrentPageNumber(), reportPage.getTotalPages(),
                    isPrint, resolution);
        }

        ReportHF fHF = reportPage.getFooter();
        if (fHF != null) { // 页脚
            // The footer top is paper height minus bottom margin minus footer height, computed in
            // floats then truncated: 1000 - 50 - 30 gives 920.
            fHF.paint(g2d, new Rectangle2D.Double(reportPage.getMarginLeft()
                    .toPixI(resolution), (int) (reportPage.getPaperHeight()
                    .toPixF(resolution)
                    - reportPage.getMarginBottom().toPixF(resolution) - rs
                    .getFooterHeight().toPixF(resolution)), cWidth, rs.getFooterHeight()
                    .toPixI(resolution)), cWidth, reportPage.getCurrentPageNumber(),
                    reportPage.getTotalPages(), isPrint, resolution);
        }
    }

    /*
     * 创建内容区域的Graphics2D，移动到内容区域，绘制背景并处理居中
     */
    private void prepareContentArea(Graphics2D g2d,
                                    Rectangle2D contentRect,
                                    ReportSettings rs,
                                    boolean isPrint) {
        // A child Graphics is used so the translation does not affect the caller's Graphics; every
        // later paint call uses this translated copy.
        this.g2d = (Graphics2D)g2d.create();
        this.g2d.translate(contentRect.getX(), contentRect.getY());

        Background background = rs.getBackground();

        // The report background covers the whole content rectangle, but only when the settings ask
        // for it to be printed.
        if ((background != null) && rs.isPrintBackground()) {
            // 设置内容区域的背景
            background.paint(this.g2d, new Rectangle2D.Double(0, 0, contentRect.getWidth(), contentRect.getHeight()));
        }

        // 设置居中
        int cOffsetX = 0;
        int cOffsetY = 0;

        UNIT[] rsContentSize = ReportHelper.getReportPageContentSize(reportPage);
        long w = rsContentSize[0].toFU();
        long h = rsContentSize[1].toFU();

        double contentWidth = 1;
        double contentHeight = 1;
        
        // A zero or negative content size is treated as one pixel, so centring still gets a
        // positive size.
        if (w <= 0) {
            contentWidth = 1;
        } else {
            contentWidth = FU.getInstance(w).toPixD(resolution);
        }

        if (h <= 0) {
            contentHeight = 1;
        } else {
            contentHeight = FU.getInstance(h).toPixD(resolution);
        }

        // 处理是否在页面中居中
        if (rs.isHorizontalCenterOnPage()) {
            // The cast applies before the division, so the result is truncated integer division: a
            // rectangle width of 700 and a content width of 500.4 give (int)199.6 = 199, then 99.
            // Content wider than the area gives a negative offset.
            cOffsetX = (int) (contentRect.getWidth() - contentWidth) / 2;
        }

        if (rs.isVerticalCenterOnPage()) {
            cOffsetY = (int) (contentRect.getHeight() - contentHeight) / 2;
        }

        // This second translation makes every later coordinate relative to the centred content
        // origin.
        this.g2d.translate(cOffsetX, cOffsetY);
    }

    /**
     * prepareCell
     */
    public void prepareCell(ClippedECPage clippedECPage,
                            DynamicNumberList rightDNList,
                            DynamicNumberList bottomDNList,
                            int contentX,
                            int contentY) {
    	
        java.util.List cellList = new ArrayList();
        java.util.List gaList = new ArrayList();
        java.util.List crList = new ArrayList();
        java.util.List clipList = new ArrayList();

        Iterator iter = clippedECPage.cellIterator();

        while (iter.hasNext()) {
            PageExportCellElement ce = new PageExportCellElement((CellElement) iter.next());

            // 准备绘制
            CellGUIAttr cga = ce.getCellGUIAttr();

            if (cga == null) {
                cga = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }

            // r1 holds grid positions and spans (column, row, column span, row span), not pixels.
            Rectangle r1 = new Rectangle(ce.getColumn(),
                                         ce.getRow(),
                                         
                                         ce.getColumnSpan(),
                                         ce.getRowSpan());

            CellPageAttr cpa = ce.getCellPageAttr();

            if (cpa == null) {
                cpa = CellPageAttr.DEFAULT_CELLPAGEATTR;
            }

            // The pixel rectangle comes from the dynamic lists: x is the range from column 0 to
            // the cell's column and width is the range over its spanned columns; rows give y and
            // height in the same way.
            Rectangle cr = new Rectangle(rightDNList.getRangeValue(0, r1.x),
                                         bottomDNList.getRangeValue(0, r1.y),
                                         rightDNList.getRangeValue(r1.x, r1.x + r1.width),
                                         bottomDNList.getRangeValue(r1.y, r1.y + r1.height));

            cr.x += contentX;
            cr.y += contentY;

            Rectangle clip;
            // A broken cell may carry a clip rectangle, relative to the cell; otherwise the clip
            // covers the whole cell.
            BrokenCellInfo bci = ce.getBrokenCellInfo();
            //根据控制clip的结果来设置clip的范围(跳栏)
            if(bci instanceof BrokenCellInfo && bci.getClipInfo() != null){
            	clip = bci.getClipInfo();
            }else{
            	clip = new Rectangle(0, 0, cr.width, cr.height);
            }

            // Paint info moves the cell rectangle by its x and y and replaces its size, so a
            // broken cell is drawn at its painted part.
            if ((bci != null) && (bci.getPaintInfo() != null)) {
                Rectangle paintRect = bci.getPaintInfo();
                cr.x += paintRect.x;
                cr.y += paintRect.y;
                cr.width = paintRect.width;
                cr.height = paintRect.height;
            }

            // The same rectangle objects are kept for the border pass, so any change
            // paintCellContent makes to cr or clip also moves that cell's border.
            cellList.add(ce);
            gaList.add(cga);
            crList.add(cr);
            clipList.add(clip);

            // 处理背景
            if ((isPrint && cga.isPrintBackground())
                    || (!isPrint && cga.isPrintBackground())) {
                // The condition reduces to isPrintBackground alone, because both branches test it
                // and isPrint only picks the branch.
                Style.paintBackground(g2d, ce.getStyle(), cr, clip);
            }

            // Content is painted straight after this cell's background, before the next cell is
            // handled.
            paintCellContent(cga, isPrint, ce, cr, clip);
        }

        int size = cellList.size();

        // Borders are drawn only after every cell's background and content, so no later cell can
        // paint over an earlier cell's border.
        for (int i = 0; i < size; i++) {
            CellElement ce = (CellElement) cellList.get(i);
            CellGUIAttr cga = (CellGUIAttr) gaList.get(i);
            Rectangle cr = (Rectangle) crList.get(i);
            Rectangle clip = (Rectangle) clipList.get(i);

            //画单元格边框
            Style.paintBorder(g2d, ce.getStyle(), cr, clip);
        }
    }

    /**
     * 绘制一个单元格上的对象 不包括边框
     * @param cga CellGUIAttr
     * @param isPrint 是否打印
     * @param pec PageExportCellElement
     * @param cr Rectangle
     * @param clip Rectangle
     */
    protected void paintCellContent(CellGUIAttr cga, boolean isPrint, PageExportCellElement pec, Rectangle cr, Rectangle clip) {
        // 处理内容
        if (cga.isPrintContent()){
        	
        	BrokenCellInfo bci = pec.getBrokenCellInfo();
	        Object content = null;
	
	        // A broken cell's original value takes priority; the cell value is used when there is
	        // no broken info or its original value is null.
	        if ((bci == null)
	                || ((content = bci.getOriValue()) == null)) {
	            content = pec.getValue();
	        }
	        
	        //剥Formula
	        while (content instanceof Formula) {
	            // Nested formulas are unwrapped until the result is no longer a Formula.
	            content = ((Formula) content).getResult();
	        }
	        
	        // 判断不输出0值
	        if (!cga.isPrintZeroValue() && content != null && content.toString().matches("[\\-]?0[\\.]?[0]*")) {
	            // Skips zero values when they are not to be printed; the pattern matches text like
	            // "0", "-0", "0." and "0.00", but not "0.5" or "10".
	            return;
        	}
	
	        // 拿到content
	        Object cc = Utils.resolveOtherValue(content, cga.isShowAsImage());
	
	        /*
	         *  String如果是HTML的话, 创建1个Image
	         */
	        if (cc instanceof String && cga.isShowAsHTML()) {
	            // HTML text is turned into an image sized to the cell rectangle, so it skips the
	            // text-clipping step below.
	            cc = PaintUtils.createHTMLContentBufferedImage((String) cc, cr, 0, 0);
	        }
	        
	        //if the cell's height differs from its clip height,
	        if(cr.width == clip.width && cr.height != clip.height && (cc instanceof String)){
	        	
	            //按Clip剪切文本内容
	            cc = PaintUtils.clipBlockValue(cc, pec.getStyle(), cr, clip, resolution);  
	             
	            //重置paintrect与cliprect
	            cr.setBounds(cr.x + clip.x, cr.y + clip.y, clip.width, clip.height);  
	            // When the clip cuts only the height of a text cell, the text is clipped first and
	            // then the paint rectangle becomes the visible part: cr (10,100,80,60) with clip
	            // (0,20,80,40) becomes cr (10,120,80,40), and clip moves to (0,0).
	            clip.setLocation(0, 0);    
	        }
	        
	        // 画内容
	        Style.paintContent(g2d, cc, resolution, pec.getStyle(), cr, clip);
        }

    }
    
    /**
     * prepareFloat
     */
    public void prepareFloat(ClippedECPage clippedECPage,
                             DynamicNumberList rightDNList,
                             DynamicNumberList bottomDNList,
                             int contentX,
                             int contentY) {
        Iterator iter = clippedECPage.floatIterator();

        while (iter.hasNext()) {
            FloatElement fe = (FloatElement) iter.next();
            // Float elements are placed by their own distances in pixels, not by the column and
            // row lists, then shifted by the content origin.
            Rectangle ir = new Rectangle(fe.getLeftDistance().toPixI(resolution),
                                         fe.getTopDistance().toPixI(resolution),
                                         fe.getWidth().toPixI(resolution),
                                         fe.getHeight().toPixI(resolution));

            Rectangle paintRect = null;
            Rectangle clipRect = null;

            paintRect = new Rectangle(ir.x,
                                      ir.y,
                                      ir.width,
                                      ir.height);

            paintRect.x += contentX;
            paintRect.y += contentY;
            // The clip always covers the whole float element, so floats are never cut by page
            // breaks here.
            clipRect = new Rectangle(0, 0, paintRect.width, paintRect.height);

            if ((paintRect != null) && (clipRect != null)) {
            	
                PaintUtils.paintFloatElement(g2d, fe, paintRect, clipRect, resolution);	
            }
        }
    }

}
