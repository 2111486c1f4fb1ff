/*
 * Renders one report as HTML and writes it to a PrintWriter, leaving the frozen cell, the cell
 * writer, the background styling and the final container work to subclasses through abstract
 * hooks. writeECPane builds a "sheet-container" div. If a frozen ColumnRow is returned, the
 * HTMLWriter fills that div with frozen content. Otherwise the grid goes inside a background div,
 * each floating element is laid over it at an absolute position, and the background is sized to
 * cover both. The doElse and miscellaneous hooks run after either branch and before output. Static
 * helpers add the editor frame divs to a caller's tag.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.report.ECReport;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;
import com.fr.script.Calculator;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.WebElementReportCase;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * 公共页面的一些通用操作
 *
 */
public abstract class DataAction {
    
    /**
     * A null result selects the unfrozen path in writeECPane, the only path that draws floating
     * elements and sizes the background.
     */
    protected abstract ColumnRow getFrozenColumnRow(Report report);
    
    /**
     * The result goes to the HTMLWriter and to doElse; EditCalCellAction returns null here.
     */
    protected abstract CellHtmlWriter createCellWriter(Repository repo, int sessionID, Report report);
    
    /**
     * Called only in the unfrozen branch, on the background div, before the grid tag is added to
     * it.
     */
    protected abstract void decorateBackgroundTag(Tag bt);
    
    /**
     * Runs last, after both branches, so anything it adds to the container is still included in
     * the written HTML.
     */
    protected abstract void miscellaneous(Tag ct, Repository sessionID);
    
    /**
     * 将报表内容(单元格及悬浮元素)写成html页面.
     * 
     * @param writer PrintWriter对象，根据PrintWriter对象将报表模板解析成html页面写入到客户端。
     * @param ecr 要输出的报表
     */
    protected void writeECPane(PrintWriter writer, ECReport ecr, int sessionID, Repository repo){
        // The calculator carries the report as an attribute and is used here only by passing it to
        // the doElse hook.
        Calculator c = Calculator.createCalculator();
        c.setAttribute(Report.class, ecr);
        //构建ct
        Tag ct = new Tag("div");
        ct.cls("sheet-container");
        HTMLWriter htmlWriter = getHtmlWriterInstance();
        ColumnRow fc = getFrozenColumnRow(ecr);
        CellHtmlWriter cellWriter = createCellWriter(repo, sessionID, ecr);
        // In the frozen branch, floating elements are not drawn and setBackgroundTagSize is not
        // called.
        if(fc != null) {
            htmlWriter.writeFrozenContent(ct, new WebElementReportCase(ecr, repo), fc, sessionID, cellWriter, repo);
        } else {
	        Tag ebt = htmlWriter.writeReportToHtml(new WebElementReportCase(ecr, repo), sessionID, cellWriter, repo);
           	DynamicUnitList cdul = ReportHelper.getColumnWidthList(ecr);
            DynamicUnitList rdul = ReportHelper.getRowHeightList(ecr);
            // Pixel width of all columns from index zero up to the column count, at the repository
            // resolution; the floor of 1 keeps an empty report's background from being zero-sized.
            int extraWidth = Math.max(cdul.getRangeValueFromZero(ecr.getColumnCount()).toPixI(repo.getResolution()), 1);
        	int extraHeight = Math.max(rdul.getRangeValueFromZero(ecr.getRowCount()).toPixI(repo.getResolution()), 1);
        	Tag bt = new Tag("div");
        	decorateBackgroundTag(bt);
            bt.sub(ebt);
            ct.sub(bt);
        	// Each floating element becomes an absolutely positioned div, wrapped in a clickable
        	// span when it has hyperlinks, and may extend the background size.
        	for (Iterator iterator = ecr.floatIterator(); iterator.hasNext();) {
                FloatElement fe = (FloatElement) iterator.next();
                Tag lt = null;
                NameJavaScriptGroup njg = fe.getNameHyperlinkGroup();
                if( njg != null && njg.size() > 0) {
                	lt = new Tag("span");
                	// If writing the link JSON fails, the error is logged and "{}" is kept, so the
                	// onclick still calls FR.doHyperlink with a valid object.
                	String content = "{}";
					try {
						content = BaseHTMLWriterUtils.writeJSLinkContent(njg,repo);
					} catch (JSONException e) {
						FRContext.getLogger().error(e.getMessage(), e);
					}
                	lt.attr("onclick", new StringBuffer().append("FR.doHyperlink(event ||window.event,").append(content).append(")").toString());
					lt.css("cursor", "pointer");
                }
                int left = fe.getLeftDistance().toPixI(repo.getResolution());
                int top = fe.getTopDistance().toPixI(repo.getResolution());
                // One pixel is added to width and height; for example, a float at left 10 with
                // width 50 becomes a 51px div, pushing extraWidth to at least 61.
                int width = fe.getWidth().toPixI(repo.getResolution()) + 1;
                int height = fe.getHeight().toPixI(repo.getResolution()) + 1;
                extraWidth = Math.max(extraWidth, left + width);
                extraHeight = Math.max(extraHeight, top + height);
                Tag tag = new Tag("div");
                // Without hyperlinks the div is added directly; otherwise it is nested in the
                // span, so clicks on the content reach the span's onclick.
                if(lt == null) {
                	lt = tag;
                } else {
                	lt.sub(tag);
                }
                bt.sub(lt);
				tag.css("overflow", "hidden")
                	.css("position", "absolute")
                	.css("left", new StringBuffer().append(left).append("px").toString())
                	.css("top", new StringBuffer().append(top).append("px").toString())
                	.css("width", new StringBuffer().append(width).append("px").toString())
                	.css("height", new StringBuffer().append(height).append("px").toString());
				tag.sub(fe.toTag(repo));
			}
			// Sized after the loop, so it covers the grid and every float; for example, a 300px
			// grid with a float ending at 350px gives a width of 355px.
			setBackgroundTagSize(bt, extraWidth, extraHeight);
        }
        // Both branches reach this hook with the same calculator and cell writer.
        doElse(cellWriter, c);
        miscellaneous(ct, repo);
		ct.writeHtml(writer);
    }
    
    /**
     * Empty default; subclasses may override it to work with the cell writer and calculator after
     * the grid is built.
     */
    protected void doElse(CellHtmlWriter cellWriter, Calculator c) {
        
    }
    
    /**
     * Adds a 5px margin beyond the furthest grid or float edge.
     */
    protected void setBackgroundTagSize(Tag bt, int extraWidth, int extraHeight) {
        bt.css("width", new StringBuffer().append(extraWidth + 5).append("px").toString())
        	.css("height", new StringBuffer().append(extraHeight + 5).append("px").toString());
    }
    
    /**
     * Overridable so that a subclass can supply a different HTMLWriter.
     */
    protected HTMLWriter getHtmlWriterInstance() {
        return HTMLWriter.getInstance();
    }
    
    /**
     * 报表编辑框组件
     * @param _wct_ 容纳编辑框的Tag
     */
    protected static void __write_editor__(Tag _wct_, Repository repo) {
		//创建tag元素
		Tag div = new Tag("div");
		// Four frame divs are appended in order top, left, bottom, right, each with a hidden 1x1
		// empty image inside.
		Tag div1 = new Tag("div");
		Tag div2 = new Tag("div");
		Tag div3 = new Tag("div");
		_wct_.sub(div);
		_wct_.sub(div1);
		_wct_.sub(div2);
		_wct_.sub(div3);
		//初始化属性
		div.cls("fDtop");
		div1.cls("fDleft");
		div2.cls("fDbottom");
		div3.cls("fDright");
		// Each image is created with a 1x1 Dimension and hidden with display none.
		div.sub(BaseHTMLWriterUtils.createEmptyImageTag4RepoWithoutCheckVml(new Dimension(1, 1), repo).css("display", "none"));
		div1.sub(BaseHTMLWriterUtils.createEmptyImageTag4RepoWithoutCheckVml(new Dimension(1, 1), repo).css("display", "none"));
		div2.sub(BaseHTMLWriterUtils.createEmptyImageTag4RepoWithoutCheckVml(new Dimension(1, 1), repo).css("display", "none"));
		div3.sub(BaseHTMLWriterUtils.createEmptyImageTag4RepoWithoutCheckVml(new Dimension(1, 1), repo).css("display", "none"));
	}
    
    /**
     * 报表编辑框组件, 另加编辑器与预览编辑器
     * @param _wct_ 容纳编辑框的Tag
     */
    protected static void __write_editor__with_EditComp(Tag _wct_, Repository repo) {
		// The four frame divs come first, followed by two hidden, absolutely positioned editor
		// divs at z-index 4.
		__write_editor__(_wct_, repo);
		//创建tag元素
		Tag div4 = new Tag("div");
		Tag div5 = new Tag("div");
		_wct_.sub(div4);
		_wct_.sub(div5);
		//初始化属性
		div4.cls("x-editor").css("position", "absolute").css("display", "none").css("z-index", "4")
		  	.css("padding-left", "0px");
		// Same styling as the x-editor div, but with the glance-editor class.
		div5.cls("glance-editor").css("position", "absolute").css("display", "none").css("z-index", "4")
		  	.css("padding-left", "0px");
	}

	
}
