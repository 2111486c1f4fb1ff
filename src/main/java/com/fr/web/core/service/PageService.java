/*
 * Writes one page of a report session as HTML for the "page_content" op through a single shared
 * PageContentReader. The reader finds the session info, turns the pn parameter into a page number
 * and fetches that page at resolution 96. It then writes the page script, page markup and
 * registration div inside a paired start/end write log. Its protected constructor and hooks let a
 * subclass replace single steps while readPageContent keeps the order.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.html.Tag;
import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogManager;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.core.ReportUtils;
import com.fr.util.Utils;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.ReportHTMLWriterUtils;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Service;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.PageCellWriter;

import java.awt.Image;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageService implements Service {
	public PageService() {
		super();
	}

	public boolean accept(String op) {
		return "page_content".equalsIgnoreCase(op);
	}

	public void process(HttpServletRequest req, HttpServletResponse res,
						String op, String sessionID) throws Exception {
		PageContentReader pr = PageContentReader.instance;
		pr.readPageContent(sessionID, req, res);
	}

	public static class PageContentReader
	{
		private static PageContentReader instance = new PageContentReader();

		protected PageContentReader()
		{

		}

		public void readPageContent(String sessionID, HttpServletRequest req, HttpServletResponse res) throws Exception
		{
			// An unknown session ID ends the request with nothing written to the response.
			ReportSessionIDInfor sii = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
			if (sii==null) {
				return;
			}

			int pn = receivePageNumber(req);
			ReportPage rp = getReportPageBySessionIDInfo(req, sii, pn);
			if (rp==null) {
				return;
			}

			writePageContentToResponse(rp.deriveResolution(96), sii, req, res);

		}

		private int receivePageNumber(HttpServletRequest req)
		{
			int pn = 0;
			String pnstr = WebUtils.getHTTPRequestParameter(req, "pn");
			if (pnstr!=null) {
				Number n = Utils.string2Number(pnstr);
				// The assignment inside the condition stores the parsed value in pn: "3" gives 3,
				// while "-1", or a string that parses to null, gives Integer.MAX_VALUE. A missing
				// pn keeps the default 0.
				pn = n == null || (pn = n.intValue())<0
					? Integer.MAX_VALUE : pn;
			}
			return pn;
		}

		private void writePageContentToResponse(ReportPage rp4write,
												ReportSessionIDInfor sii, HttpServletRequest req, HttpServletResponse res)
		{
			// The start record is declared before the try, so the finally block pairs it with
			// declareWebWriteEnd whether writing succeeds or throws.
			FRLogManager.declareWebWriteStart(sii.getBookPath(), sii.getParameterMap4Execute4Consisent(), DeclareRecordType.WEB_WRITE_TYPE_PAGE);

			try
			{
			    PrintWriter out = WebUtils.createWebPrintWriter(req, res);

				rp4write.writeScriptForWebPage(out);
				// Timing starts after the page script is written, so the logged time covers
				// building the page tag, writing it and writing the registration div.
				long a = System.currentTimeMillis();
				Tag pageContentTag = createAndfillPageContentTag(sii, rp4write, req);
				pageContentTag.writeHtml(out);
				SessionDealWith.writeRegistrationDiv(req, out);
				out.flush();
				out.close();
				long b = System.currentTimeMillis();
				FRContext.getLogger().info(new StringBuffer().append(Inter.getLocText("INFO-End_Converting_ReportPage_To_Html"))
					.append("\t")
					.append(Inter.getLocText("INFO-Time_Taken"))
					.append(b - a)
					.append(Inter.getLocText("Milliseconds")).toString());
			}catch (Exception e)
			{
				// Any exception is rethrown as the log manager's packed exception; the finally
				// block still closes the write record.
				throw FRLogManager.createLogPackedException(e);
			}finally
			{
				FRLogManager.declareWebWriteEnd();
			}
		}

		private Tag createAndfillPageContentTag(ReportSessionIDInfor sii, ReportPage rp, HttpServletRequest req)
		{
			Tag pageTag = new Tag("div").cls("pageContentDIV");
			Repository repository =  new ReportRepositoryDeal(req, sii, 3 * 32);
			FRContext.getLogger().info(Inter.getLocText("INFO-Start_Converting_ReportPage_To_Html"));
			PageCellWriter pageCellWriter = createPageCellWriter(repository, 0);
			boolean pageByPage =  isPBP(sii);
			ReportWebAttr reportWebAttr = sii.getContextBook().getReportWebAttr();
			// The heavy-TD setting from the web attributes is applied only when the browser asks
			// for it; otherwise setHeavy is never called.
			if (repository.getBrowser().shouldConsiderHeavyTD()) {
				pageCellWriter.setHeavy(ReportUtils.isWebPageTDHeavy(reportWebAttr));
			}
			boolean viewAtCenter = ReportUtils.isWebPageViewAtCenter(reportWebAttr, rp.getReportSettings());
			writeContent(pageTag, rp, pageCellWriter, viewAtCenter, isPageModel(reportWebAttr), pageByPage, repository);
			// The wrapper is added after writeContent and replaces pageTag with a center tag
			// holding the filled div. It needs page-by-page mode, a centered view and a browser
			// that asks for wrapping.
			if (pageByPage && viewAtCenter && repository.getBrowser().shouldWrapCenter()) {
				pageTag = new Tag("center").sub(pageTag);
			}
			return pageTag;
		}

		/**
		 * Whether the page is written page by page; print preview always is.
		 */
		protected boolean isPBP(ReportSessionIDInfor sessionIDInfor)
		{
			return sessionIDInfor.getPolicy().isPageByPage();
		}

		/**
		 * Whether the page is written in paint model; print preview always is.
		 */
		protected boolean isPageModel(ReportWebAttr rwa)
		{
			return ReportUtils.isWebPagePaintModel(rwa);
		}

		protected PageCellWriter createPageCellWriter(Repository repository, int popPageLevel)
		{
			return new PageCellWriter(repository, popPageLevel, false);
		}

		protected ReportPage getReportPageBySessionIDInfo(HttpServletRequest req, ReportSessionIDInfor sii, int pn)
		{
			return sii.getReportPage(pn);
		}

		protected void writeContent(Tag pageTag, ReportPage rp, PageCellWriter pageCellWriter, boolean viewAtCenter, boolean isPaintModel, boolean pageByPage, Repository repository)
		{
			// Width and height come from the page's web size, so a width of 800 becomes "800px";
			// in paint model, writeImageToHtmlTag later replaces the height with the image height.
			pageTag.css("width", new StringBuffer().append(rp.getWebPageWidth()).append("px").toString()).
				css("height", new StringBuffer().append(rp.getWebPageHeight()).append("px").toString());
			if (repository.getBrowser().shouldRelativePosition4ZoomCSS()) {
				pageTag.css("position", "relative");
			}
			if (pageByPage && viewAtCenter) {
				pageTag.cls("contentDIV");
			}
			if (isPaintModel) {
				writeImageToHtmlTag(rp, pageTag, repository);
			}else  {
				// A page without page attributes has no frozen column/row, so HTMLConverter
				// receives null.
				ColumnRow frozenColumnRow = rp.getReportPageAttr() == null ? null : rp.getReportPageAttr().getFreezeColumnRow();
				HTMLConverter hc = new HTMLConverter(rp, pageCellWriter, repository);
				hc.setFrozenColumnRow(frozenColumnRow);
				hc.setParentTag(pageTag);
				hc.setShowHeaderAndFooter(true);
				hc.setViewAtCenter(viewAtCenter);
				hc.convert();
			}
		}

		private void writeImageToHtmlTag(ReportPage rp, Tag pageTag, Repository repository) {
			// The page is rendered to an image and drawn as a non-repeating tag background; only
			// the height follows the image, and the width stays at the page's web width.
			Image img = rp.toImage(false);
			pageTag.css("background-repeat", "no-repeat").
				css("height",  new StringBuffer().append(img.getHeight(null)).append("px").toString());
			ReportHTMLWriterUtils.writeTagBackground(pageTag, img, repository);
		}


	}
}
