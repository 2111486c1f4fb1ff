/*
 * Represents one finished report page: a set of clipped page pieces plus page numbers, an x/y
 * position and paper settings, with paper size, margins and a default header and footer all read
 * through the settings. The page is sized and positioned in 96 dpi pixels, drawn by PagePainter
 * for images and printing, and can also write a small page-number script for a web page. Pages can
 * be written to and read back from a PAGES XML document. When read back, the header, footer and
 * settings come from an XMLReportPage built from the stored values rather than from a source
 * report.
 */
package com.fr.report;

import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.painter.PagePainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * 包含了一个完整的"报表"页面
 */
public class ReportPage implements PageAttributeGetter, Printable, Serializable, FCloneable, PaperSettingGetter {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4854581643677224811L;

    /**
     * Element name for one page inside the PAGES root, used both when writing and when matching
     * child elements while reading back.
     */
    public static final String XML_TAG = "REPORTPAGE";

    /**
     * 来源报表模板
     */
    protected ResultReport source_report;

    /**
     * 报表设置
     */
    protected ReportSettings reportSettings;

    /**
     * 页码属性
     */
    //当前页
    protected int currentPageNumber;
    //总页数
    protected int totalPageNumber;

    //web环境页码
    protected int bsCurrentPageNumber = -1;
    /**
     * Both web page numbers start at -1, which writeScriptForWebPage reads as not set and replaces
     * with the print page numbers.
     */
    protected int bsTotalPageNumber = -1;

    private static final int NOT_INITIALED = -1;

    /**
     * x,y属性
     */
    protected int x;
    protected int y;
    /**
     * Resolution this page was derived for. Only deriveResolution reads or changes it; the default
     * is 72.
     */
    protected int resolution = 72;
    /**
     * 剪切页面list
     */
    protected List clippedPageList = new ArrayList<ClippedECPage>(1);


    /**
     * No-argument form used by XMLReportPage, whose fields are filled from XML afterwards.
     */
    public ReportPage() {
    }

    public ReportPage(ResultReport report, int totalPageNumber, int x, int y, ReportSettings reportSettings) {
        this(report, totalPageNumber, x, y);
        // Storing the settings here means getReportSettings will not look them up from the source
        // report.
        this.reportSettings = reportSettings;
    }

    /**
     * 常用构造函数
     *
     * @param source_report   报表模板
     * @param totalPageNumber 总页数
     * @param x               x属性
     * @param y               y属性
     */
    public ReportPage(ResultReport source_report, int totalPageNumber, int x, int y) {
        this.source_report = source_report;
        this.totalPageNumber = totalPageNumber;
        this.x = x;
        this.y = y;
    }


    /**
     * 获取剪切页面中分页数组
     *
     * @return 剪切页面中的分页
     */
    public ClippedPage[] getPages() {
        // The list is raw, so each element is cast to ClippedPage by toArray. An empty list yields
        // an empty array.
        return (ClippedPage[]) clippedPageList.toArray(new ClippedPage[clippedPageList.size()]);
    }

    /**
     * 添加剪切页面
     *
     * @param page 剪切页面
     */
    public void addClippedPage(ClippedPage page) {
        // The back-reference is set before adding, so every page in the list points at the
        // ReportPage that holds it.
        page.setReportPage(this);
        clippedPageList.add(page);
    }

    @Override
    public int[] getXY() {
        return new int[]{this.x, this.y};
    }

    @Override
    public ReportPageAttr getReportPageAttr() {
        return this.source_report.getReportPageAttr();
    }

    @Override
    public PaperSetting getPaperSetting() {
        // This goes through getReportSettings, so the settings are looked up when not yet set.
        return getReportSettings().getPaperSetting();
    }

    public UNIT getPaperWidth() {
        // Goes through getReportSettings, so the first call caches the settings looked up from the
        // source report.
        return ReportUtils.getPaperWidth(getReportSettings().getPaperSetting());
    }

    @Override
    public int getWebPageWidth() {
        // Paper width converted to whole pixels at 96 dpi, the same resolution used by toImage and
        // print.
        return getPaperWidth().toPixI(96);
    }

    @Override
    public UNIT getPaperHeight() {
        return ReportUtils.getPaperHeight(getReportSettings().getPaperSetting());
    }

    @Override
    public int getWebPageHeight() {
        return getPaperHeight().toPixI(96);
    }

    private Margin getMargin() {
        ReportSettings report = this.getReportSettings();

        // If the settings hold no paper setting, a new default Margin is returned instead.
        if (report.getPaperSetting() != null) {
            return report.getPaperSetting().getMargin();
        }

        return new Margin();
    }

    @Override
    public UNIT getMarginTop() {
        return getMargin().getTop();
    }

    @Override
    public UNIT getMarginLeft() {
        return getMargin().getLeft();
    }

    @Override
    public UNIT getMarginBottom() {
        return getMargin().getBottom();
    }

    @Override
    public UNIT getMarginRight() {
        return getMargin().getRight();
    }


    /**
     * 获取报表设置
     *
     * @return 报表设置
     */
    public ReportSettings getReportSettings() {
        // Lazy lookup: the first call caches the source report's settings in the field, and later
        // calls return that cached object.
        if (reportSettings == null) {
            reportSettings = ReportUtils.getReportSettings(this.source_report);
        }
        return reportSettings;
    }

    /**
     * 页面头部
     *
     * @return 页头
     */
    public ReportHF getHeader() {
        // Header types are tried in order: 1 for the first page, 2 for the last page, 3 for odd
        // pages, 4 for even pages, then 0 as the fallback. The first non-null result wins. For
        // example, page 3 of 3 tries type 2 first, then type 3 if that is null, then type 0. A
        // single-page report tries type 1 and then type 2.
        ReportHF hf = null;
        if (this.currentPageNumber == 1) {
            hf = getHeader(1);
        }
        if (hf != null) {
            return hf;
        }
        if (this.currentPageNumber == this.getTotalPages()) {
            hf = getHeader(2);
        }
        if (hf != null) {
            return hf;
        }
        if (this.currentPageNumber % 2 != 0) {
            hf = getHeader(3);
        }
        if (hf != null) {
            return hf;
        }
        if (this.currentPageNumber % 2 == 0) {
            hf = getHeader(4);
        }
        if (hf != null) {
            return hf;
        }
        return this.getHeader(0);
    }

    /**
     * 页脚
     *
     * @return 页脚
     */
    public ReportHF getFooter() {
        // Uses the same order as getHeader: type 1 for the first page, 2 for the last, 3 for odd
        // pages, 4 for even pages, then 0 as the fallback.
        ReportHF hf = null;
        if (this.currentPageNumber == 1) {
            hf = getFooter(1);
        }
        if (hf != null) {
            return hf;
        }
        if (this.currentPageNumber == this.getTotalPages()) {
            hf = getFooter(2);
        }
        if (hf != null) {
            return hf;
        }
        if (this.currentPageNumber % 2 != 0) {
            hf = getFooter(3);
        }
        if (hf != null) {
            return hf;
        }
        if (this.currentPageNumber % 2 == 0) {
            hf = getFooter(4);
        }
        if (hf != null) {
            return hf;
        }
        return this.getFooter(0);
    }

    /**
     * 获得页脚
     *
     * @param type 类型
     * @return 页脚
     */
    private ReportHF getFooter(int type) {
        return source_report.getFooter(type);
    }

    /**
     * 页头
     *
     * @param type 类型
     * @return 页头
     */
    private ReportHF getHeader(int type) {
        return source_report.getHeader(type);
    }

    public int getContentWidth() {
        // Takes the farthest right edge over all clipped pages, as offset plus content width in 96
        // dpi pixels. For example, offsets 0 and 200 with widths 300 and 150 give max(300, 350) =
        // 350. An empty list gives 0.
        int ret = 0;
        for (int i = 0; i < this.clippedPageList.size(); i++) {
            ClippedPage cp = (ClippedPage) this.clippedPageList.get(i);
            int x = cp.getOffsetX().toPixI(96);
            ret = Math.max(ret, cp.getContentWidth() + x);
        }
        return ret;
    }

    public int getContentHeight() {
        // Uses the same approach as getContentWidth but vertically: the largest offset plus
        // content height, or 0 when there are no clipped pages.
        int ret = 0;
        for (int i = 0; i < this.clippedPageList.size(); i++) {
            ClippedPage cp = (ClippedPage) this.clippedPageList.get(i);
            int y = cp.getOffsetY().toPixI(96);
            ret = Math.max(ret, cp.getContentHeight() + y);
        }
        return ret;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    @Override
    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    @Override
    public int getTotalPages() {
        return totalPageNumber;
    }

    public void setTotalPages(int totalPages) {
        this.totalPageNumber = totalPages;
    }

    public void setBsCurrentPageNumber(int bsCurrentPageNumber) {
        this.bsCurrentPageNumber = bsCurrentPageNumber;
    }

    public void setBsTotalPageNumber(int bsTotalPageNumber) {
        this.bsTotalPageNumber = bsTotalPageNumber;
    }

    public void writeScriptForWebPage(PrintWriter jspWriter) {
        // A web number still at -1 falls back to the print number. For example, with
        // bsCurrentPageNumber -1 and currentPageNumber 3, the script sets currentPageIndex to 3.
        int bsCurrentPageNumber = this.bsCurrentPageNumber == -1 ? this.currentPageNumber : this.bsCurrentPageNumber;
        int bsTotalPageNumber = this.bsTotalPageNumber == -1 ? this.totalPageNumber : this.bsTotalPageNumber;
        new Tag("script").sub(new TextHtml(
                new StringBuffer()
                        .append("FR._p=_g();")
                        .append("FR._p.currentPageIndex=").append(bsCurrentPageNumber).append(";")
                        .append("FR._p.reportTotalPage=").append(bsTotalPageNumber).append(";")
                        .append("delete FR._p;")
                        .toString()
        )).writeHtml(jspWriter);
    }

    @Override
    public Image toImage() {
        return toImage(true);
    }

    /**
     * 每页转为image
     */
    public Image toImage(boolean paintAll) {
        // The image is paper-sized at 96 dpi, matching the resolution handed to PagePainter.
        // paintAll is passed through unchanged.
        BufferedImage img = GraphHelper.createBufferedImage((int) getPaperWidth().toPixI(96),
                (int) this.getPaperHeight().toPixI(96),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        new PagePainter(this, g2d, 96, paintAll).convert();
        return img;
    }

    public int print(Graphics g, PageFormat format, int index) throws PrinterException {
        Graphics2D g2d = (Graphics2D) g.create();
        // Moves the origin to the printable area before any scaling, so the scale factors apply
        // relative to that corner.
        g2d.translate(format.getImageableX(), format.getImageableY());
        // The paper size is taken at 72 dpi so it can be compared directly with the PageFormat
        // imageable size, which the printing API measures in units of 1/72 inch.
        double paperw = this.getPaperWidth().toPixD(72);
        double paperh = this.getPaperHeight().toPixD(72);
        double scale = 1;
        // Shrink-to-fit factor. For example, an imageable width of 500 against a paper width of
        // 600 gives about 0.83. Because of the check below, the page is only ever shrunk, never
        // enlarged.
        scale = Math.min(format.getImageableWidth() / paperw, format.getImageableHeight() / paperh);
        if (scale < 1) {
            g2d.scale(scale, scale);
        }
        // 0.75 equals 72/96. It maps the 96 dpi drawing done by PagePainter onto the 72-per-inch
        // printer coordinates.
        double po = 0.75;
        g2d.scale(po, po);

        //下面修正方向。
        if (PageFormat.PORTRAIT == format.getOrientation()) {
            // This extra factor is applied only to portrait orientation.
            g2d.scale(1.05, 1.05);
        }
        new PagePainter(this, g2d, 96, true).convert();

        // Always reports that the page exists, whatever index is passed in.
        return Printable.PAGE_EXISTS;
    }

    /**
     * 转为XML
     *
     * @param out 输出流
     */
    public static void xmlizable(ReportPage page, OutputStream out) {
        // Writes this layout: PAGES > REPORTPAGE > PageAttr, settings, header, footer and
        // ClippedPage elements, followed by the shared style list. XMLReportPage.readXML and
        // deXmlizable expect this same layout.
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("PAGES");

        {
            //单页总节点
            writer.startTAG(ReportPage.XML_TAG);
            writer.startTAG("PageAttr");
            writer.attr("currentpagenumber", page.currentPageNumber);
            writer.attr("totalpagenumber", page.totalPageNumber);
            writer.attr("x", page.x);
            writer.attr("y", page.y);
            writer.attr("bsCurrentPageNumber", page.bsCurrentPageNumber);
            writer.attr("bsTotalPageNumber", page.bsTotalPageNumber);
            writer.end();

            ReportSettings rs = page.getReportSettings();
            if (rs != null) {
                rs.writeXML(writer);
            }
            // Writes only the header chosen for the current page number. On a read-back
            // XMLReportPage, getHeader returns that stored header as it is.
            ReportHF rhf = page.getHeader();
            if (rhf != null) {
                rhf.writeXML(writer, true, 0);
            }

            rhf = page.getFooter();
            if (rhf != null) {
                rhf.writeXML(writer, false, 0);
            }
            ClippedPage[] pg = page.getPages();
            for (int j = 0; j < pg.length; j++) {
                ClippedPage cpage = pg[j];
                writer.startTAG("ClippedPage");
                cpage.writeXML(writer);
                writer.end();
            }
            writer.end();
        }

        //样式列表写在PAGES节点内、REPORTPAGE节点之后
        SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);
        writer.end();

        writer.flush();
        writer.close();
    }


    /**
     * Parses only when the root is PAGES. Each REPORTPAGE becomes an XMLReportPage, and a
     * StyleList element is loaded into the shared SynchronizedStyleList. Read errors are logged
     * rather than thrown, and the first page read is returned.
     */
    public static ReportPage deXmlizable(String xmlContent) {
        final List pagelist = new ArrayList();
        try {
            XMLableReader reader = XMLableReader.createXMLableReader(xmlContent);
            if ("PAGES".equals(reader.getTagName())) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.isAttr()) {
                            pagelist.clear();
                        }
                        if (reader.isChildNode()) {
                            String tag = reader.getTagName();
                            if (ReportPage.XML_TAG.equals(tag)) {
                                ReportPage.XMLReportPage p = new ReportPage.XMLReportPage();
                                pagelist.add(p);
                                reader.readXMLObject(p);
                            } else if ("StyleList".equals(tag)) {
                                SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
                            }
                        }
                    }
                });
            }
        } catch (XMLStreamException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return (ReportPage) pagelist.get(0);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns this page itself when the resolution already matches, so no copy is made in that
     * case.
     */
    public ReportPage deriveResolution(int resolution) {
        if (resolution == this.resolution) {
            return this;
        }

        try {
            ReportPage elementPage = (ReportPage) this.clone();
            elementPage.resolution = resolution;
            // super.clone() is shallow, so the copy is given its own list. Each clipped page is
            // cloned and repointed at the copy so the two pages do not share pieces. Null entries
            // keep their positions.
            elementPage.clippedPageList = new ArrayList<ClippedECPage>(elementPage.clippedPageList.size());
            for (int i = 0, len = clippedPageList.size(); i < len; i++) {
                ClippedPage cp = (ClippedPage) clippedPageList.get(i);
                if (cp != null) {
                    ClippedPage newCP = (ClippedPage) cp.clone();
                    newCP.reportPage = elementPage;
                    elementPage.clippedPageList.add(newCP);
                } else {
                    elementPage.clippedPageList.add(null);
                }
            }
            return elementPage;
        } catch (CloneNotSupportedException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
        // Reached only when cloning fails, after the error has been logged.
        return null;
    }

    private ClippedECPage getDefaultPage() {
        // Adds an empty placeholder page when the list is empty, so index 0 always exists
        // afterwards.
        if (clippedPageList.isEmpty()) {
            this.addClippedPage(new ClippedECPage.EmptyClippedReportPage());
        }

        return (ClippedECPage) clippedPageList.get(0);
    }


    /**
     * 从XML中读取的报表页
     */
    private static class XMLReportPage extends ReportPage implements XMLReadable {

        private ReportHF header;
        private ReportHF footer;
        private ReportSettings rsettings;


        /**
         * 页脚
         *
         * @return 页脚
         */
        public ReportHF getFooter() {
            return this.footer;
        }

        /**
         * 页眉
         *
         * @return 页眉
         */
        public ReportHF getHeader() {
            return this.header;
        }

        /**
         * 获得reportSettings
         *
         * @return 设置
         */
        public ReportSettings getReportSettings() {
            return rsettings;
        }


        public void readXML(XMLableReader reader) {
            // Clears any clipped pages when the element's attributes are read, so each REPORTPAGE
            // starts with an empty list.
            if (reader.isAttr()) {
                clippedPageList.clear();
            }
            if (reader.isChildNode()) {
                String tag = reader.getTagName();
                if (tag.equals("PageAttr")) {
                    // Missing page numbers become 0. Missing x, y and web numbers keep their
                    // current values, which are 0, 0, -1 and -1 on a new instance.
                    this.currentPageNumber = reader.getAttrAsInt("currentpagenumber", 0);
                    this.totalPageNumber = reader.getAttrAsInt("totalpagenumber", 0);
                    this.x = reader.getAttrAsInt("x", x);
                    this.y = reader.getAttrAsInt("y", y);
                    this.bsCurrentPageNumber = reader.getAttrAsInt("bsCurrentPageNumber", bsCurrentPageNumber);
                    this.bsTotalPageNumber = reader.getAttrAsInt("bsTotalPageNumber", bsTotalPageNumber);
                } else if (tag.equals("ClippedPage")) {
                    ClippedECPage.XMLClippedReportPage p = new ClippedECPage.XMLClippedReportPage();
                    // The clipped page reads its own content from the current element. It is added
                    // afterwards so that its back-reference points at this page.
                    p.readXML(reader);
                    addClippedPage(p);
                } else if ("ReportSettings".equals(tag)) {
                    this.rsettings = new ReportSettings();
                    reader.readXMLObject(this.rsettings);
                } else if ("Header".equals(tag)) {
                    this.header = new ReportHF();
                    this.header.readXML(reader);
                } else if ("Footer".equals(tag)) {
                    this.footer = new ReportHF();
                    this.footer.readXML(reader);
                }
            }
        }
    }
}
