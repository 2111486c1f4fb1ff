/*
 * Serves the page content of a print preview by handing each request to one shared reader. The
 * reader overrides how a page is chosen and how it is drawn. A page comes from the session's
 * print-preview pages, picked either by its overall index or, in single-sheet mode, by its index
 * within one sheet. Both page-by-page and page-model checks always answer true here. The page is
 * drawn by an HTML converter into a body div sized to the page, with headers and footers.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.html.Tag;
import com.fr.base.core.list.IntList;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.PageCellWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打印预览节点
 */
public class PrintPreviewReadContentAction implements ActionCMD {

    public PrintPreviewReadContentAction() {
        super();
    }

    public String getCMD() {
        return "read_pp_content";
    }

    /**
     * 执行web请求
     * param req
     * param res
     * param sessionID
     * @throws Exception
     */
    public void actionCMD(final HttpServletRequest req, final HttpServletResponse res, final String sessionID) throws Exception {
        PrintPreviewContentReader.instance.readPageContent(sessionID, req, res);
    }

    public static class PrintPreviewContentReader extends PageService.PageContentReader {

        /**
         * A single shared reader is used by actionCMD for every request.
         */
        private static PrintPreviewContentReader instance = new PrintPreviewContentReader();

        protected PrintPreviewContentReader() {
            super();
        }

        @Override
        protected ReportPage getReportPageBySessionIDInfo(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor, int pageIndex) {
            if ("TRUE".equalsIgnoreCase(req.getParameter("__singlesheet__"))) { //分sheet预览报表
                // reportIndex picks the sheet. A non-numeric value makes parseInt throw
                // NumberFormatException.
                int index = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
                // The code treats entry i as the overall page offset where sheet i starts.
                IntList pageSet = sessionIDInfor.getPrintPageSetChainPageInfo();
                int sheetPageNumber;
                // A sheet's page count is the gap to the next sheet's offset, or, for the last
                // sheet, the gap to the total print page count. With offsets [0, 3, 7] and 10
                // pages, sheet 1 has 7 - 3 = 4 pages and sheet 2 has 10 - 7 = 3.
                if (pageSet.size() > index + 1) {
                    sheetPageNumber = pageSet.get(index + 1) - pageSet.get(index);
                } else {
                    sheetPageNumber = sessionIDInfor.getPrintPageCount() - pageSet.get(index);
                }
                // A requested page past the end of the sheet is clamped to the sheet's page count.
                if (pageIndex > sheetPageNumber) {
                    pageIndex = sheetPageNumber;
                }
                // The sheet's offset plus the in-sheet index gives the overall page, so page 2 of
                // sheet 1 reads page 3 + 2 = 5.
                ReportPage rp = sessionIDInfor.
                        getPrintPreviewReportPage(pageSet.get(index) + pageIndex);

                try {
                    // The in-sheet page number and total set below go on the clone, not on the
                    // page object the session returned. If cloning fails, the error is logged and
                    // null is returned.
                    rp = (ReportPage)rp.clone();
                } catch (CloneNotSupportedException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    return null;
                }
                rp.setCurrentPageNumber(pageIndex);
                rp.setTotalPages(sheetPageNumber);
                return rp;
            } else {
                // Outside single-sheet mode, the index is used unchanged across the whole
                // workbook.
                return sessionIDInfor.getPrintPreviewReportPage(pageIndex);
            }
        }

        /**
         * 打印预览用的页面分析器
         * param repo  报表环境
         * param szpv
         */
        @Override
        protected PageCellWriter createPageCellWriter(Repository repo, int szpv) {
            return new PageCellWriter(repo, szpv, true);
        }

        @Override
        protected boolean isPBP(ReportSessionIDInfor sessionIDInfor) {
            return true;
        }

        @Override
        protected boolean isPageModel(ReportWebAttr rwa) {
            return true;
        }

        @Override
        protected void writeContent(Tag bodyTag, ReportPage rp, PageCellWriter pcWriter, boolean isPrintOnlyContent, boolean isPBP, boolean isSinglePV, Repository repo) {
            // The content div takes the page's web width and height in pixels.
            bodyTag.cls("contentDIV").
                    css("width",rp.getWebPageWidth() + "px").
                    css("height",rp.getWebPageHeight() + "px");
            HTMLConverter converter = new HTMLConverter(rp, pcWriter, repo, true);
            converter.setParentTag(bodyTag);
            // 包含了页眉页脚
            converter.setShowHeaderAndFooter(true);
            converter.convert();
        }
    }
}
