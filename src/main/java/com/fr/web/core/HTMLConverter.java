/*
 * Renders one report page into an HTML tag tree. convert() turns the page margins into pixels,
 * optionally paints the header and footer as background images, and builds a positioned background
 * container. It then hands this converter and that container to each clipped page of the report
 * page. writeContent lays out an ECPage table through HTMLWriter, frozen or not depending on
 * frozenColumnRow, then adds absolutely positioned float elements; writeChartContent wraps a
 * painted chart in a one-cell table. The parent tag, frozen cell, header/footer flag and page
 * model are shared state that must be set, by a constructor or the setters, before convert(), and
 * repo must be non-null by then because every step reads its resolution.
 */
package com.fr.web.core;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.FRContext;
import com.fr.base.core.Converter;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.util.edition.EditionSupport;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.report.ClippedChartPage;
import com.fr.report.ClippedECPage;
import com.fr.report.ClippedPage;
import com.fr.report.FloatElement;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.core.executor.ExecutorHelper;
import com.fr.report.core.PaintUtils;
import com.fr.startchart.ChartPainter;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Browser;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * HTML Converter.
 */
public class HTMLConverter implements Converter {
	/**
	 * 当前的reportPage
	 */
	protected ReportPage reportPage;
    
	/** 父Tag. */
    protected Tag resTag;
    
    /**
     * Request context; it supplies the resolution for unit conversion, the browser used for iPad
     * and IE checks, and is passed to every image, link and cell writer.
     */
    protected Repository repo;
    
    /**
     * When ColumnRow.validate accepts this value, content uses the frozen layout and header/footer
     * divs get no left/top.
     */
    protected ColumnRow frozenColumnRow;
    
    private CellHtmlWriter cellHtmlWriter;
    
	private boolean showHeaderAndFooter;
	
	/**
	 * When true, header, footer and background tops use the area position as is, with no per-page
	 * vertical offset.
	 */
	private boolean pageModel;
	
	/**
	 * Computed once at class load; the static block below always overwrites the initial true.
	 */
	private static boolean supportIpadView = true;
	
	static {
		supportIpadView =  EditionSupport.isSupported(ExecutorHelper.getCurrentState())  && EditionSupport.IPAD_EDITION.isEnabled();
	}
	
	
	/**
	 * 构造函数.
	 * 
	 * @param reportPage 页面
	 * @param cellHtmlWriter 格子内容生成器
	 * @param repo 外面请求
	 */
    public HTMLConverter(ReportPage reportPage, CellHtmlWriter cellHtmlWriter, Repository repo) {
		this.reportPage = reportPage;
		this.cellHtmlWriter = cellHtmlWriter;
		this.repo = repo;
		
		// The edition check runs only when a repo is given; a user agent containing lowercase
		// "ipad" is rejected with RegistEditionException when the iPad edition is not enabled.
		if(repo != null){
			String browserName = repo.getBrowser().getUserAgent();
			if((browserName.indexOf("ipad") != -1) && (!supportIpadView)){
				throw new RegistEditionException(EditionSupport.IPAD_EDITION);
			}
		}
	}

    /**
     * 构造函数.
     * @param reportPage 页面
     * @param cellHtmlWriter 格子内容生成器
     * @param repo 外面请求
     * @param pageModel 页模式
     */
	public HTMLConverter(ReportPage reportPage, CellHtmlWriter cellHtmlWriter, Repository repo, boolean pageModel){
		// Delegating keeps the iPad edition check from the three-argument constructor.
		this(reportPage, cellHtmlWriter, repo);
		this.pageModel = pageModel;
	}

	/**
	 * 带冻结参数的构造函数.
	 * 
	 * @param reportPage 页面
	 * @param cellHtmlWriter 格子内容生成器
	 * @param repo 外面请求
	 * @param resTag 父Tag
	 * @param frozenColumnRow 冻结的物理行列号
	 * @param showHeaderAndFooter 是否显示页眉页脚
	 * @param pageModel 页模式
	 */
	public HTMLConverter(ReportPage reportPage, CellHtmlWriter cellHtmlWriter, Repository repo,Tag resTag, ColumnRow frozenColumnRow, boolean showHeaderAndFooter, boolean pageModel) {
	    // Unlike the four-argument constructor, this one assigns fields directly and so skips the
	    // iPad edition check.
	    this.reportPage = reportPage;
	    this.cellHtmlWriter = cellHtmlWriter;
	    this.repo = repo;
	    this.resTag = resTag;
	    this.frozenColumnRow = frozenColumnRow;
	    this.showHeaderAndFooter = showHeaderAndFooter;
	    this.pageModel = pageModel;
	}
	/**
	 * 设置冻结单元(非冻结则为null)
	 * @param frozenColumnRow 冻结的物理行列号
	 */
	public void setFrozenColumnRow(ColumnRow frozenColumnRow){
		this.frozenColumnRow = frozenColumnRow;
	}
    
	/**
	 * 设置父Tag.
	 * @param resTag 父Tag
	 */
	public void setParentTag(Tag resTag){
		this.resTag = resTag;
	}
	
	/**
	 * 设置页模式.
	 * @param pageModel 页模式
	 */
	public void setViewAtCenter(boolean pageModel){
		// Despite its name, this only sets pageModel.
		this.pageModel = pageModel;
	}
	
	/**
	 * 设置显示页眉页脚.
	 * @param showHeaderAndFooter 是否显示页眉页脚
	 */
	public void setShowHeaderAndFooter(boolean showHeaderAndFooter){
		this.showHeaderAndFooter = showHeaderAndFooter;
	}
	
	/**
	 * resTag and repo must already be set, since toTag dereferences both.
	 */
	public void convert(){
    	toTag();
    }
	
    
	private void toTag() {
		ReportSettings reportSettings = reportPage.getReportSettings();
		int resolution = repo.getResolution();
        int webPageWidth = reportPage.getWebPageWidth();
        int webPageHeight = reportPage.getWebPageHeight();
        int marginTop = reportPage.getMarginTop().toPixI(resolution);
        int marginLeft = reportPage.getMarginLeft().toPixI(resolution);
        int marginBottom = reportPage.getMarginBottom().toPixI(resolution);
        int marginRight = reportPage.getMarginRight().toPixI(resolution);
        // Content starts below the header only when the header is shown; otherwise it starts at
        // the top margin.
        int contentMarginTop = marginTop;
        if(showHeaderAndFooter){
        	contentMarginTop += reportSettings.getHeaderHeight().toPixI(resolution);
        }
        if(showHeaderAndFooter){
        	writeHeaderToHtml(reportSettings, marginTop, marginLeft, marginRight, webPageWidth);
        }
        double width = webPageWidth-marginLeft-marginRight;
        // The footer height is subtracted, so the content area stays within the printable
        // height.
        double height = webPageHeight-marginTop-marginBottom-reportSettings.getHeaderHeight().toPixD(resolution) - reportSettings.getFooterHeight().toPixD(resolution);
        // The height subtracts both header and footer heights even when showHeaderAndFooter is
        // false; e.g. page height 1123, margins 96 and 96, header 40, footer 40 gives
        // 1123-96-96-40-40 = 851 px.
        Rectangle2D.Double area = new Rectangle2D.Double(marginLeft, contentMarginTop, width, height);
        
        writeReportPageContent(resTag, area);
        
        // The footer is added after the content, so it follows the background container among
        // resTag's children.
        if (showHeaderAndFooter) {
        	writeFooterToHtml(reportSettings, marginLeft, marginBottom, marginRight, webPageWidth, webPageHeight);
        }
	}
	private void writeHeaderToHtml(ReportSettings reportSettings, int marginTop, int marginLeft, int marginRight, int webPageWidth){
		ReportHF header = reportPage.getHeader();
		if (header != null) {
			// The header spans the printable width at the top margin; a header height of zero
			// produces an empty area that the next check skips.
			Rectangle2D area = new Rectangle2D.Double(marginLeft, marginTop, webPageWidth - marginLeft - marginRight, reportSettings.getHeaderHeight().toPixD(repo.getResolution()));
			if(area.getWidth() > 0 && area.getHeight() > 0){
				writeReportHF(resTag, "HF-header", ColumnRow.validate(frozenColumnRow), header, area, reportPage, repo);
			}
		}
	}
	private void writeFooterToHtml(ReportSettings reportSettings, int marginLeft, int marginBottom, int marginRight, int webPageWidth, int webPageHeight){
		ReportHF footer = reportPage.getFooter();
    	if (footer != null) {
			// The footer's top is measured up from the bottom margin; e.g. 1123 - 96 - 40 = 987 px
			// with a 40 px footer.
			Rectangle2D area = new Rectangle2D.Double(marginLeft, webPageHeight - marginBottom - reportSettings.getFooterHeight().toPixD(repo.getResolution()), webPageWidth - marginLeft - marginRight, reportSettings.getFooterHeight().toPixD(repo.getResolution()));
			if(area.getWidth() > 0 && area.getHeight() > 0){
				writeReportHF(resTag, "HF-footer", ColumnRow.validate(frozenColumnRow), footer, area, reportPage, repo);
			}
		}
	}
	
	/**
	 * 转换HF.
	 *	
	 * @param resTag 外面Tag
	 * @param className tag的class名称
	 * @param isFrozen 是否有冻结
	 * @param header 页眉或页脚
	 * @param area 范围
	 * @param reportPage 页面
	 * @param repo 外面请求
	 */
	private void writeReportHF(Tag resTag, String className, boolean isFrozen, ReportHF header, Rectangle2D area, ReportPage reportPage, Repository repo){
		// The div is absolutely positioned and clips overflow; in frozen mode no left/top is
		// written, so its position comes from the surrounding layout.
		Tag tag = new Tag("div").cls(className);
		resTag.sub(tag);
		tag.css("overflow", "hidden");
		tag.css("position", "absolute");
		// In page mode, and in IE or on iPad, the top is the area's y. Otherwise pages are
		// stacked, so the top is shifted by (page-1)*pageHeight; e.g. page 3, height 1123, y 96
		// gives 96 + 2246 = 2342 px.
		if(!isFrozen && pageModel){
			tag.css("left", new StringBuffer().append((int)area.getX()).append("px").toString());
			tag.css("top", new StringBuffer().append((int)area.getY()).append("px").toString());
		} else if (!isFrozen && !pageModel){
			tag.css("left", new StringBuffer().append((int)area.getX()).append("px").toString());
			if(this.isShowPageInOne()){
				tag.css("top", new StringBuffer().append((int)area.getY()).append("px").toString());
			}else{
				tag.css("top", new StringBuffer().append((int)area.getY() + (reportPage.getCurrentPageNumber() - 1) * reportPage.getWebPageHeight()).append("px").toString());
			}
		}
		
		tag.css("width",  new StringBuffer().append((int)area.getWidth()).append("px").toString());
		tag.css("height", new StringBuffer().append((int)area.getHeight()).append("px").toString());
		
		// The header or footer is painted into an ARGB image of the area's size, with a white fill
		// first, and the image becomes the div's CSS background rather than markup.
		BufferedImage image = GraphHelper.createBufferedImage((int)area.getWidth(), (int)area.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
        
        Rectangle2D rectangle = new Rectangle2D.Double(0, 0, area.getWidth(), area.getHeight());
        g2d.setPaint(Color.white);
        GraphHelper.fill(g2d, rectangle);
        
        // The paint call receives the current page number and total page count, along with the
        // resolution from repo.
        header.paint(g2d,
                rectangle,
                (int)rectangle.getWidth(),
                reportPage.getCurrentPageNumber(), reportPage.getTotalPages(), false, repo.getResolution());
        
        image.flush();
        // The graphics context is released only after painting and flush are done.
        g2d.dispose();
        
        ReportHTMLWriterUtils.writeTagBackground(tag, image, repo);
        
		
	}
	
	private void writeReportPageContent(Tag resTag, Rectangle2D area) {
		// Every clipped page is written into the returned background container, and each one
		// receives this converter, so anything it writes is nested inside that container.
		Tag containerTag = writeBackground(resTag, area);
        ClippedPage[] cps = reportPage.getPages();
        for (int i = 0; i < cps.length; i++) {
        	ClippedPage cp = cps[i];
        	cp.writeHTML(this, containerTag, area, repo); 
        }
	}
	  /**
     * 背景设置.
     * @param resTag 主Tag
     * @param area 大小
     * @return 背景Tag
     */
	private Tag writeBackground(Tag resTag, Rectangle2D area) {
        int webPageWidth = reportPage.getWebPageWidth();
        int webPageHeight = reportPage.getWebPageHeight();
        
        int cw = reportPage.getContentWidth();
        int ch = reportPage.getContentHeight();
        
        double marginX = 0;
        double marginY = 0;
         
        ReportSettings reportSettings = reportPage.getReportSettings(); 
        
        // Centering splits the spare area equally; e.g. area width 602 and content width 500 give
        // marginX = 51.
        if (reportSettings.isHorizontalCenterOnPage()) {
        	marginX = (area.getWidth() - cw) / 2;
        }
        
        if (reportSettings.isVerticalCenterOnPage()) {
        	marginY = (area.getHeight() - ch) / 2;
        }

        // 背景宽度与内容宽度之差小于默认列宽时，使用内容宽度作为背景宽度
        double backW = webPageWidth - 2 * (marginX+area.getX());
        // The background width assumes equal left and right margins (2 * left offset). With page
        // width 794, left 96 and marginX 0, backW is 602; if the content width is 580, the 22 px
        // difference is compared with the default column width at 96 dpi, and when the difference
        // is smaller the content width wins.
        backW = (backW - cw) < Constants.DEFAULT_COL_WIDTH.toPixI(96) ? cw : backW;
    	
        // 背景高度与内容高度之差小于默认行高时，使用内容高度作为背景高度
     	double backH = webPageHeight - 2 * (marginY+area.getY());
     	// Same rule vertically: a gap under the default row height at 96 dpi collapses the
     	// background to the content height.
     	backH = (backH - ch) <  Constants.DEFAULT_ROW_HEIGHT.toPixI(96) ? ch : backH;
    	
    	Tag containerTag = new Tag("div").cls("report-background").css("position", "absolute")
    										.css("width",  new StringBuffer().append(backW).append("px").toString())
    										.css("height", new StringBuffer().append(backH).append("px").toString());
    	containerTag.css("left", new StringBuffer().append(marginX+area.getX()).append("px").toString());
    	
    	// When the current page number is not positive, no top is written at all.
    	if(reportPage.getCurrentPageNumber() > 0){
    		if(this.pageModel || this.isShowPageInOne()){
    			containerTag.css("top", new StringBuffer().append(marginY+area.getY()).append("px").toString());
    		} else {
    			// 非首页时加上页间隔
    			double absoluteTop = marginY + area.getY() + ((reportPage.getCurrentPageNumber() - 1) * webPageHeight);
    			// The gap is added only on pages after the first whose own offset (marginY + area
    			// y) is zero. It adds 10 px per earlier page plus another 10 px per page before
    			// that; e.g. page 3 at height 1123 gives 2246 + 20 + 10 = 2276 px.
    			if((absoluteTop != 0) && (absoluteTop == (reportPage.getCurrentPageNumber() - 1) * webPageHeight)){
    				absoluteTop = absoluteTop + (reportPage.getCurrentPageNumber() - 1) * 10 + ((reportPage.getCurrentPageNumber() > 2) ? (reportPage.getCurrentPageNumber() - 2) * 10 : 0);
    			}
    			containerTag.css("top", new StringBuffer().append(absoluteTop).append("px").toString());
    		}    		
    	}
    	
    	// 写入报表设置中的背景
    	if (reportSettings.getBackground() != null) {
    	    // The background is sized one pixel larger than the page in each direction.
    	    BaseHTMLWriterUtils.writeBackground(containerTag, reportSettings.getBackground(), new Dimension(webPageWidth + 1, webPageHeight + 1), false, repo);
    	}
    	// The container is attached only after all its CSS, and any background, has been applied.
    	resTag.sub(containerTag);
    	
    	return containerTag;
	}	
	/**
	 * True when the browser name is exactly "msie" or the user agent contains lowercase "ipad";
	 * these clients get unstacked tops.
	 */
	private boolean isShowPageInOne(){
		Browser browser = repo.getBrowser();
		boolean result = ("msie".equals(browser.getBrowser()));
		result = result || ((browser.getUserAgent().indexOf("ipad") != -1));
		return result;
	}
	
	/**
	 * Each clipped page gets a "page-block" div at its own offset, converted at the repo
	 * resolution. The block is one pixel wider and taller than the content; e.g. 500x300 becomes
	 * 501x301.
	 */
	private Tag prepareWriteContent(Tag resTag, ClippedPage cp, Repository repo) {
        int cpContentW = cp.getContentWidth();
        int cpContentH = cp.getContentHeight();
       
        int offsetX = cp.getOffsetX().toPixI(repo.getResolution());
        int offsetY = cp.getOffsetY().toPixI(repo.getResolution());
        
        cpContentW += 1;
        cpContentH += 1;
        
		Tag pageTag = new Tag("div").cls("page-block");
		resTag.sub(pageTag);
		
		pageTag.css("position", "absolute");
		pageTag.css("left", new StringBuffer().append(offsetX).append("px").toString());
		pageTag.css("top", new StringBuffer().append(offsetY).append("px").toString());
		pageTag.css("width", new StringBuffer().append(cpContentW).append("px").toString());
		pageTag.css("height", new StringBuffer().append(cpContentH).append("px").toString());
		
        return pageTag;
	}
	
	/**
	 * 写入Chart的HTML.
	 * 
	 * @param resTag 父Tag
	 * @param chartPainter 图表render
	 * @param chart 图表可剪切Page
	 * @param pageDimension 页面高宽
	 */
    public void writeChartContent(Tag resTag, ChartPainter chartPainter, ClippedChartPage chart, Dimension pageDimension) {
        // pageDimension sizes only the painted chart; the surrounding block keeps the clipped
        // page's content size plus one.
        Tag pageTag = this.prepareWriteContent(resTag, chart, repo);
        
        Tag chartTag = new Tag("td");
        PaintUtils.paintTag(chartPainter, repo, (int)pageDimension.width, (int)pageDimension.height,
                null, chartTag);

        Tag tableTag = new Tag("table").cls("x-chart-table").sub(
                new Tag("tr").sub(chartTag));
        pageTag.sub(tableTag);
    }    
    
	/**
	 * 写入ECPage的HTML.
	 * 
	 * @param resTag 父Tag
	 * @param clippedECPage 可剪切ECPage
	 * @param repo 外面请求
	 */
    public void writeContent(Tag resTag, ClippedECPage clippedECPage, Repository repo) {
		Tag pageTag = this.prepareWriteContent(resTag, clippedECPage, repo);
        // Goes through an overridable factory so subclasses can supply a different writer.
        HTMLWriter htmlWriter = createHTMLWriterCase();
        
        // The layout choice uses the same validity test as the header/footer isFrozen flag.
        if (ColumnRow.validate(frozenColumnRow)) {
            writeFrozenWhenSupport(htmlWriter, pageTag, clippedECPage);
        } else {
            writeContentWhenNotFrozen(htmlWriter, pageTag, clippedECPage);
        }
    }

    private void writeFrozenWhenSupport(HTMLWriter htmlWriter, final Tag pageTag, ClippedECPage clippedECPage) {
    	pageTag.cls("frozen-page");

        // Float elements are attached to the tag returned by the frozen writer, not to pageTag, so
        // they stay in the frozen layout's coordinate space.
        Tag floatElementBaseTag = htmlWriter.writeFrozenContentWithCenterCornerNW(pageTag, new WebPageReportCase(clippedECPage), frozenColumnRow, 0, cellHtmlWriter, repo);
        
        for (Iterator iterator = clippedECPage.floatIterator(); iterator.hasNext();) {
            FloatElement floatElement = (FloatElement) iterator.next();
            
            int exportTableWidth = 0;
            int exportTableHeight = 0;
            
            // Offsets are the element's own left/top distances converted at the repo resolution,
            // relative to floatElementBaseTag.
            writeFloatElementTag(floatElement, floatElementBaseTag, floatElement.getLeftDistance().toPixI(repo.getResolution()), floatElement.getTopDistance().toPixI(repo.getResolution()), repo.getResolution());
            
        }
	}

    private void writeContentWhenNotFrozen(HTMLWriter htmlWriter, final Tag pageTag, ClippedECPage clippedECPage) {
        // The unfrozen table is appended directly to pageTag, and float elements are added after
        // it as siblings.
        pageTag.sub(htmlWriter.writeReportToHtml(new WebPageReportCase(clippedECPage), 0, cellHtmlWriter, repo));

        for (Iterator iterator = clippedECPage.floatIterator(); iterator.hasNext();) {
            FloatElement floatElement = (FloatElement) iterator.next();

            writeFloatElementTag(floatElement, pageTag, floatElement.getLeftDistance().toPixI(repo.getResolution()), floatElement.getTopDistance().toPixI(repo.getResolution()), repo.getResolution());
        }
	}
	/**
	 * When the element has a non-empty hyperlink group, a clickable span is created and wraps the
	 * positioned div; otherwise the div itself is attached to pageTag.
	 */
	private void writeFloatElementTag(FloatElement floatElement, Tag pageTag, int left, int top, int resolution) {
		Tag elementTag = null;
		// 增加超链的支持.
		NameJavaScriptGroup nameHyperlinkGroup = floatElement.getNameHyperlinkGroup();
		if(nameHyperlinkGroup != null && nameHyperlinkGroup.size() > 0){
			elementTag = new Tag("span");
			
			// If building the link JSON throws JSONException, the error is logged and the click
			// handler receives this empty object instead.
			String href = "{}";
			try{
				href = BaseHTMLWriterUtils.writeJSLinkContent(nameHyperlinkGroup, repo);
			}catch(JSONException e){
				FRContext.getLogger().error(e.getMessage(), e);
			}
			// The handler passes the browser event, falling back to window.event, together with
			// the link JSON to FR.doHyperlink.
			elementTag.attr("onclick", new StringBuffer().append("FR.doHyperlink(event ||window.event,").append(href).append(")").toString());
			elementTag.css("cursor", "pointer");
		}
		
		int width = floatElement.getWidth().toPixI(resolution);
        int height = floatElement.getHeight().toPixI(resolution);
        
        Tag floatElementTag = new Tag("div");
        
        if(elementTag == null){
        	elementTag = floatElementTag;
        } else {
        	elementTag.sub(floatElementTag);
        }
        
        pageTag.sub(elementTag);
		
		// Position and size go on the inner div, so the wrapping span only carries the click
		// handler and cursor.
		floatElementTag.css("overflow", "hidden");
    	floatElementTag.css("position", "absolute");
    	floatElementTag.css("left", new StringBuffer().append(left).append("px").toString());
    	floatElementTag.css("top", new StringBuffer().append(top).append("px").toString());
    	floatElementTag.css("width",  new StringBuffer().append(width).append("px").toString());
    	floatElementTag.css("height", new StringBuffer().append(height).append("px").toString());
    		
        // The element's own content comes from its toTag and is clipped to the div's size.
        floatElementTag.sub(floatElement.toTag(repo));
	}

	/**
	 * 创建Case.
	 * @return Case
	 */
	protected HTMLWriter createHTMLWriterCase() {
        // Returns HTMLWriter.getInstance(); subclasses override this to change how ECPage tables
        // are written.
        return HTMLWriter.getInstance();
    }
    

}
