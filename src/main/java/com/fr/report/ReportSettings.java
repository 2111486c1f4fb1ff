/*
 * Holds a report's page and print settings and moves them to and from XML: paper, page order,
 * centering, first page number, header and footer heights, shrink mode, background flags and a
 * frozen cell. readXML is called both for the element's attributes and for each child element, and
 * fills in an instance that starts at the constructor defaults. writeXML writes attributes only
 * where a value differs from those defaults, then the frozen cell, the paper setting and any
 * non-white background as children. clone gives the copy its own paper setting, frozen cell and
 * background.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.PaperSize;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.io.Serializable;

/**
 * This class represents some useful settings such as paper setting.
 */

public class ReportSettings implements XMLable, Cloneable, Serializable {

    //默认设置
	public static final ReportSettings DEFAULTSETTINGS = new ReportSettings();
	
	/**
	 * Fixed serial version that Java serialization checks when a stored instance is read back.
	 */
	private static final long serialVersionUID = -3314213013399129839L;

	/**
	 * Holds the same text that writeXML passes literally to startTAG.
	 */
	public static final String XML_TAG = "ReportSettings";//标签名称

    /**
     * Created by the constructor and filled by a PaperSetting child tag; readXML's orientation,
     * PaperSize and Margin steps call through it, so it must not be null when they run, while
     * writeXML skips it when null.
     */
    private PaperSetting paperSetting;

    private int pageOrder;//打印顺序

    private boolean isHorizontalCenterOnPage;	//是否水平居中

    private boolean isVerticalCenterOnPage;	//是否垂直居中

    private int firstPageNumber;	//第一页页码

    private Background background;	//背景

    private boolean isPreviewBackground;	//预览背景

    private boolean isPrintBackground;//打印背景

    /**
     * readXML stores it only when ColumnRow.validate accepts the parsed value, and writeXML
     * applies the same check before writing it.
     */
    private ColumnRow writeFrozenColumnRow;//冻结单元格

    private UNIT headerHeight;//页眉高度

    private UNIT footerHeight;//页脚高度

    /**
     * 1 is the default and is what an old shrinkToFit="true" maps to; an old false maps to 0.
     */
    private int shrinkToFitMode;//缩小以适应 横向 还是 纵向

    //页眉页脚高度等于此值时不写出
    private static final long DHFH = 1938528L;


    public ColumnRow getWriteFrozenColumnRow() {
        return writeFrozenColumnRow;
    }

    public void setWriteFrozenColumnRow(ColumnRow writeFrozenColumnRow) {
        this.writeFrozenColumnRow = writeFrozenColumnRow;
    }

    /**
     * Every default here except the header and footer heights equals the fallback readXML uses for
     * that attribute and the value writeXML leaves out; the white background is likewise omitted
     * on write and never reset on read.
     */
    public ReportSettings() {
        paperSetting = new PaperSetting();
        pageOrder = 0;
        isHorizontalCenterOnPage = false;
        isVerticalCenterOnPage = false;
        firstPageNumber = 1;
        background = ColorBackground.getInstance(Color.white);
        isPreviewBackground = true;
        isPrintBackground = true;
        headerHeight = UNIT.ZERO;
        footerHeight = UNIT.ZERO;
        shrinkToFitMode = 1;
    }

    public void setPaperSetting(PaperSetting pagerSetting) {
        this.paperSetting = pagerSetting;
    }

    public PaperSetting getPaperSetting() {
        return paperSetting;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public int getShrinkToFitMode() {
        return shrinkToFitMode;
    }

    public void setShrinkToFitMode(int shrinkToFitMode) {
        this.shrinkToFitMode = shrinkToFitMode;
    }

    public boolean isHorizontalCenterOnPage() {
        return isHorizontalCenterOnPage;
    }

    public void setHorizontalCenterOnPage(boolean isHorizontalCenterOnPage) {
        this.isHorizontalCenterOnPage = isHorizontalCenterOnPage;
    }

    public boolean isVerticalCenterOnPage() {
        return isVerticalCenterOnPage;
    }

    public void setVerticalCenterOnPage(boolean isVerticalCenterOnPage) {
        this.isVerticalCenterOnPage = isVerticalCenterOnPage;
    }

    public int getFirstPageNumber() {
        return firstPageNumber;
    }

    public void setFirstPageNumber(int firstPageNumber) {
        this.firstPageNumber = firstPageNumber;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public boolean isPreviewBackground() {
        return isPreviewBackground;
    }

    public void setPreviewBackground(boolean isPreviewBackground) {
        this.isPreviewBackground = isPreviewBackground;
    }

    public boolean isPrintBackground() {
        return isPrintBackground;
    }

    public void setPrintBackground(boolean isPrintBackground) {
        this.isPrintBackground = isPrintBackground;
    }

    public UNIT getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(UNIT headerHeight) {
        this.headerHeight = headerHeight;
    }

    public UNIT getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(UNIT footerHeight) {
        this.footerHeight = footerHeight;
    }

    /**
     * 读取xml文件
     * @param reader 读取的xmlreader
     */
    public void readXML(XMLableReader reader) {
    	//如果读取的文件含有属性
        if (reader.isAttr()) {
        	//第一页页码
            this.setFirstPageNumber(reader.getAttrAsInt("firstPageNumber", 1));
            //打印顺序
            this.setPageOrder(reader.getAttrAsInt("pageOrder", 0));
            // Older files hold a boolean shrinkToFit attribute; when present, its text becomes a
            // mode first, with Boolean.valueOf giving 1 for "true" in any letter case and 0 for
            // anything else.
            String shrinkToFit = reader.getAttrAsString("shrinkToFit", null);
            if( shrinkToFit != null ) {
                //旧的布尔属性 shrinkToFit 转换为缩放模式
                this.setShrinkToFitMode( Boolean.valueOf(shrinkToFit).booleanValue() ? 1 : 0);
            }
            // A shrinkToFitMode attribute wins when present; otherwise the fallback is the mode
            // just converted from the legacy flag, or 1 when there was none. For example,
            // shrinkToFit="false" alone ends as 0, while shrinkToFit="false" with
            // shrinkToFitMode="2" ends as 2.
            this.setShrinkToFitMode(reader.getAttrAsInt("shrinkToFitMode", shrinkToFit != null ? getShrinkToFitMode() : 1));
            //水平居中读取布尔值
            this.setHorizontalCenterOnPage(reader.getAttrAsBoolean("isHorizontalCenterOnPage", false));
            //垂直居中读布尔值
            this.setVerticalCenterOnPage(reader.getAttrAsBoolean("isVerticalCenterOnPage", false));
            this.setFirstPageNumber(reader.getAttrAsInt("firstPageNumber", 1));
          // Header and footer heights are decoded by file version: files not after the first mark
          // go through unit4CompatibleInchDV, files not after the second through
          // unit4CompatibleMMDV, and newer files hold a long passed straight to FU.getInstance; a
          // missing attribute becomes "0" or 0 in each branch.
          if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
              setHeaderHeight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("headerHeight", "0")));
              setFooterHeight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("footerHeight", "0")));
          } else if (!reader.getXMLVersion().isAfterUNIT_REFECT_XML_VERSION()) {
              setHeaderHeight(UnitUtils.unit4CompatibleMMDV(reader.getAttrAsString("headerHeight", "0")));
              setFooterHeight(UnitUtils.unit4CompatibleMMDV(reader.getAttrAsString("footerHeight", "0")));
          } else {
        	  //页眉高度
              setHeaderHeight(FU.getInstance(reader.getAttrAsLong("headerHeight", 0)));
              //页脚高度
              setFooterHeight(FU.getInstance(reader.getAttrAsLong("footerHeight", 0)));
          }
            //预览background,读取布尔值
            setPreviewBackground(reader.getAttrAsBoolean("previewBackground", true));
            //打印背景，读布尔值
            setPrintBackground(reader.getAttrAsBoolean("printBackground", true));
            // Orientation lives on the paper setting rather than here, so it is set through the
            // held PaperSetting; an absent attribute sets it to 0.
            this.getPaperSetting().setOrientation(reader.getAttrAsInt("orientation", 0));
        } else if (reader.isChildNode()) {
        	//子节点读标签
            String tagName = reader.getTagName();
            //纸张设置
            if ("PaperSetting".equals(tagName)) {
                // Fills the PaperSetting already held rather than a newly created one.
                reader.readXMLObject(this.getPaperSetting());
            } else if (tagName.equals("Background")) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if (reader.getTagName().equals("FrozenColumnRow")) {
                // The frozen cell comes from the columnrow attribute; a missing attribute, or a
                // value that ColumnRow.validate rejects, leaves the current frozen cell unchanged.
                String columnRowStr = reader.getAttrAsString("columnrow", null);
                if (columnRowStr != null) {
                    ColumnRow fcr = ColumnRow.valueOf(columnRowStr);
                    if (ColumnRow.validate(fcr)) {
                        this.setWriteFrozenColumnRow(fcr);
                    }
                }
            } else if (tagName.equals("PaperSize")) {//如果标签为纸张大小
                // A PaperSize tag replaces the paper setting's size with a fresh object whose
                // width and height always go through unit4CompatibleInchDV, whatever the file
                // version, with "0" when an attribute is missing.
                PaperSize paperSize = new PaperSize();
                getPaperSetting().setPaperSize(paperSize);
                paperSize.setWidth(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("width", "0")));
                paperSize.setHeight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("height", "0")));
            } else if (tagName.equals("Margin")) {//页边距
                // Works like PaperSize: a new Margin replaces the old one, and each of its four
                // sides falls back to "0" when absent.
                Margin margin = new Margin();
                this.getPaperSetting().setMargin(margin);
                margin.setTop(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("top", "0")));
                margin.setLeft(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("left", "0")));
                margin.setBottom(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("bottom", "0")));
                margin.setRight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("right", "0")));
            }
        }
    }

    /**
     * Write XML content.
     */
    public void writeXML(XMLPrintWriter writer) {
    	//开始标签 ReportSettings
        writer.startTAG("ReportSettings");

        //第一页页码
        if ((getFirstPageNumber() != 1)) {
        	//添加标签属性
            writer.attr("firstPageNumber", getFirstPageNumber());
        }

        // All attributes are written before the FrozenColumnRow child is opened, since, as the
        // chained call below shows, attr applies to the tag most recently started.
        if (getPageOrder() != 0) {
            writer.attr("pageOrder", getPageOrder());
        }
       
        // Only modes other than 1 are written; on read, an absent attribute with no legacy flag
        // restores 1.
        if (shrinkToFitMode != 1) {
            writer.attr("shrinkToFitMode", getShrinkToFitMode());
        }

        //水平居中
        if (isHorizontalCenterOnPage()) {
            writer.attr("isHorizontalCenterOnPage", isHorizontalCenterOnPage());
        }
        //垂直居中
        if (isVerticalCenterOnPage()) {
            writer.attr("isVerticalCenterOnPage", isVerticalCenterOnPage());
        }

        //页眉高度
        if (getHeaderHeight().toFU() != DHFH) {
            // Heights are written as a long in FU, the format readXML decodes for the newest
            // files; the attribute is left out only when the FU value equals DHFH, not when it is
            // zero.
            writer.attr("headerHeight", getHeaderHeight().toFU());
        }
        //页脚高度
        if (getFooterHeight().toFU() != DHFH) {
            writer.attr("footerHeight", getFooterHeight().toFU());
        }

        //打印背景布尔值
        if (!isPrintBackground()) {
            // Both background flags fall back to true on read, so only a false value is written.
            writer.attr("printBackground", isPrintBackground());
        }
        if (!isPreviewBackground()) {
            writer.attr("previewBackground", isPreviewBackground());
        }

        // The cell is written as its ColumnRow.toString text, which readXML turns back into a
        // value with ColumnRow.valueOf.
        if (ColumnRow.validate(writeFrozenColumnRow)) {
        	//添加标签FrozenColumnRow的属性columnrow
            writer.startTAG("FrozenColumnRow")
                    .attr("columnrow", writeFrozenColumnRow.toString())
                    .end();
        }

        // The paper setting writes its own nested element through its writeXML.
        PaperSetting ps = getPaperSetting();
        if (ps != null) {
            ps.writeXML(writer);
        }

        //非白色背景时写出背景
        Background bg = getBackground();
        // Compared by equals with a fresh white ColorBackground, so a white background is omitted
        // and readXML then keeps the constructor's white default.
        if (!ColorBackground.getInstance(Color.white).equals(bg)) {
            BaseXMLUtils.writeBackground(writer, bg);
        }

        // Closes the ReportSettings tag opened at the start; each startTAG needs a matching end.
        writer.end();
    }

    /**
     * super.clone copies fields shallowly. The paper setting, the frozen cell and the background
     * get their own clones; the header and footer UNIT objects, which have no setters, stay shared.
     */
    public Object clone() throws CloneNotSupportedException {
        ReportSettings rs = (ReportSettings) super.clone();
        if (paperSetting != null) {
            rs.setPaperSetting((PaperSetting) paperSetting.clone());
        }
        if (writeFrozenColumnRow != null) {
            rs.setWriteFrozenColumnRow((ColumnRow) writeFrozenColumnRow.clone());
        }
        if (getBackground() != null) {
            rs.setBackground((Background) getBackground().clone());
        } else {
            rs.setBackground(null);
        }
        return rs;
    }

}
