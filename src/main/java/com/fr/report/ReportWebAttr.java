/*
 * Collects a report's web-side attributes and converts them to and from a ReportWebAttr XML
 * element: title, server printer, page, view and write sub-settings, background, CSS and
 * JavaScript import lists, and cache validate time. readXML is called once per child element and
 * dispatches on its tag name, creating sub-objects as their tags appear. writeXML emits only the
 * parts that are set, wrapping page, view and write in content tags. Every reference field starts
 * null and the import lists are created on first add, so callers of the getters must allow for
 * null. clone gives the copy its own sub-objects and its own import lists.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.StringUtils;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.SynchronizedFrozenColumnRow;
import com.fr.report.web.Printer;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebView;
import com.fr.report.web.WebWrite;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class ReportWebAttr implements XMLWriter, XMLReadable, Cloneable, Serializable {

    private String title;
    private Printer printer;


    private WebPage page;

    private WebWrite write;

    private WebView view;

    private java.util.List jsImportList;
    private java.util.List cssImportList;


    private Background background;
 
    /**
     * Zero means not set: writeXML skips it, and a file without a CacheValidateTime tag leaves it
     * at zero.
     */
    private long cacheValidateTime;

    public ReportWebAttr() {
        title = null;
        this.page = null;
        this.write = null;
        this.view = null;
        jsImportList = null;
        cssImportList = null;
        background = null;
        this.cacheValidateTime = 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCacheValidateTime(long ct) {
        this.cacheValidateTime = ct;
    }

    public long getCacheValidateTime() {
        return this.cacheValidateTime;
    }

    /**
     * 得到模版属性
     *
     * @return 模版属性
     */
    public WebPage getWebPage() {
        return this.page;
    }

    /**
     * 设置模版属性
     *
     * @param att 模版属性
     */
    public void setWebPage(WebPage att) {
        this.page = att;
    }

    /**
     * 取得显示属性
     *
     * @return 显示属性
     */
    public WebView getWebView() {
        return this.view;
    }

    /**
     * 设置显示属性
     *
     * @param att 显示属性
     */
    public void setWebView(WebView att) {
        this.view = att;
    }

    /**
     * 取服务器端填报属性.
     *
     * @return 服务器端填报.
     */
    public WebWrite getWebWrite() {
        return write;
    }

    /**
     * 设置服务器端填报属性.
     *
     * @param attr 服务器端填报属性
     */
    public void setWebWrite(WebWrite attr) {
        this.write = attr;
    }

    /**
     * 返回打印属性.
     *
     * @return 打印属性
     */
    public Printer getPrinter() {
        return printer;
    }

    /**
     * 设置打印属性
     *
     * @param ap 打印属性
     */
    public void setPrinter(Printer ap) {
        this.printer = ap;
    }

    /**
     * 取得背景属性
     *
     * @return 背景属性
     */
    public Background getBackground() {
        return this.background;
    }

    /**
     * 设置背景属性
     *
     * @param fa 背景属性
     */
    public void setBackground(Background fa) {
        this.background = fa;
    }

    /**
     * 获取js文件的数量
     *
     * @return js文件的数量
     */
    public int getJSImportCount() {
        // A list that was never created counts as empty.
        return (jsImportList == null) ? 0 : jsImportList.size();
    }

    /**
     * 取得js文件名
     *
     * @param i js文件序列
     * @return js文件名
     */
    public String getJSImport(int i) {
        // With no list, any index gives null; once the list exists, an index outside it makes
        // ArrayList.get throw IndexOutOfBoundsException.
        return (jsImportList == null) ? null : (String) jsImportList.get(i);
    }

    /**
     * 清除js引入文件列表
     */
    public void clearJSImportList() {
        // Clearing keeps the list object, so later adds reuse it and the count drops back to 0.
        if (jsImportList != null)
            jsImportList.clear();
    }

    /**
     * js引用文件添加一个js文件链接
     *
     * @param s js文件名
     */
    public void addJSImport(String s) {
        // The list is created on the first add; duplicates and null are stored as given.
        if (jsImportList == null)
            jsImportList = new ArrayList();
        jsImportList.add(s);
    }

  
    /**
     * css引入文件数量
     *
     * @return css引入文件数量
     */
    public int getCSSImportCount() {
        return (cssImportList == null) ? 0 : cssImportList.size();
    }

    /**
     * 取得CSS引入文件名
     *
     * @param i css文件序列
     * @return css文件名
     */
    public String getCSSImport(int i) {
        return (cssImportList == null) ? null : (String) cssImportList.get(i);
    }

    /**
     * CSS引入文件列表清空
     */
    public void clearCSSImportList() {
        if (cssImportList != null)
            cssImportList.clear();
    }

    /**
     * css引用文件添加一个css文件链接
     *
     * @param s css文件名
     */
    public void addCSSImport(String s) {
        if (cssImportList == null)
            cssImportList = new ArrayList();
        cssImportList.add(s);
    }


    /**
     * 读取xml信息
     *
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // A blank or missing title text is ignored, so any earlier title stays.
            if (tagName.equals("Title")) {
                String str = reader.getElementValue();
                if (StringUtils.isNotBlank(str)) {
                    this.setTitle(str);
                }
            } else if (tagName.equals("ServerPrinter")) {
                // Each ServerPrinter tag replaces the printer with a new one filled from that tag.
                this.printer = new Printer();
                reader.readXMLObject(printer);
            } else if (tagName.equals("Background")) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if (tagName.equals("CSSImport")) {
                String str = reader.getElementValue();
                if (str != null) {
                    this.addCSSImport(str);
                }
            } else if (tagName.equals("WriteCSSImport")) {
                String str = reader.getElementValue();
                if (str != null) {
                    this.addCSSImport(str);
                }
            } else if (tagName.equals("WidgetCSSImport")) {
                String str = reader.getElementValue();
                if (str != null) {
                    this.addCSSImport(str);
                }
            } else if (tagName.equals("JSImport")) {
                String str = reader.getElementValue();
                if (str != null) {
                    this.addJSImport(str);
                }
            } else if (tagName.equals("WebPageContent")) {
                // The page, view and write objects are each rebuilt from scratch when their
                // content tag appears, dropping anything set earlier, such as a page made by a
                // preceding ToolbarManager tag.
                this.page = new WebPage();
                reader.readXMLObject(this.page);
            } else if (tagName.equals("WebViewContent")) {
                this.view = new WebView();
                reader.readXMLObject(view);
            }else if (tagName.equals("WebWriteContent")) {
                this.write = new WebWrite();
                reader.readXMLObject(this.write);
            } else if ("CacheValidateTime".equals(tagName)) {
                String timeStr = reader.getElementValue();
                // Missing text reads as 0; text that is not a decimal long makes Long.parseLong
                // throw NumberFormatException, which is not caught here.
                this.setCacheValidateTime(timeStr == null ? 0 : Long.parseLong(timeStr));
            } else if (tagName.equals("ToolbarManager")) {
                // A top-level ToolbarManager is attached to the page, which is created if needed,
                // and replaces the page's toolbar managers with a one-element array holding it.
                ToolBarManager toolbar = new ToolBarManager();
                reader.readXMLObject(toolbar);
                if (this.page == null) {
                    this.page = new WebPage();
                }
                this.page.setToolBarManagers(new ToolBarManager[]{toolbar});
            } else if (tagName.equals("FrozenColumnRow")) {
                //属性名兼容大写和小写开头两种写法
                String columnrow = reader.getAttrAsString("FrozenColumnRow", null);
                // The attribute name is tried with a capital first letter, then with a lower-case
                // one.
                if (columnrow == null) {
                    columnrow = reader.getAttrAsString("frozenColumnRow", null);
                }
                if (columnrow != null) {
                    ColumnRow fcr = ColumnRow.valueOf(columnrow);
                    // A write object is created when missing, but the parsed cell is not stored on
                    // this object; it is handed to SynchronizedFrozenColumnRow's static put
                    // instead.
                    if (write == null) {
                        write = new WebWrite();
                    }
                    SynchronizedFrozenColumnRow.putSynchronizedFrozenColumnRow(fcr);
                }
            }
        }
    }

    /**
     * 输出xml信息
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {

        //开始标签，ReportWebAttr
        writer.startTAG("ReportWebAttr");

        // Children are written in a fixed order (title, printer, page, view, write, background,
        // CSS imports, JS imports, cache time), and any part that is unset is skipped.
        if (StringUtils.isNotBlank(this.getTitle())) {
            writer.startTAG("Title").textNode(this.getTitle()).end();
        }
        // No wrapping tag is opened for the printer, unlike page, view and write, whose content
        // tags are the names readXML matches.
        if (printer != null)
            printer.writeXML(writer);
        //属性一 模板属性
        if (this.page != null) {
            writer.startTAG("WebPageContent");
            this.page.writeXML(writer);
            writer.end();
        }

        //属性二 显示属性
        if (this.view != null) {
            writer.startTAG("WebViewContent");
            this.view.writeXML(writer);
            writer.end();
        }
        //属性三，写属性
        if (this.write != null) {
            writer.startTAG("WebWriteContent");
            this.write.writeXML(writer);
            writer.end();
        }


        Background bg = getBackground();
        // A null or a white background is left out; reading a file with no Background tag leaves
        // the field null, not white.
        if (!ColorBackground.getInstance(Color.white).equals(bg) && bg != null) {
            BaseXMLUtils.writeBackground(writer, bg);
        }


        //css引入文件标签，CSSImport
        int len = this.getCSSImportCount();
        // Each CSS entry becomes its own CSSImport tag, whichever tag it was read from.
        for (int i = 0; i < len; i++) {
            writer.startTAG("CSSImport").textNode(this.getCSSImport(i)).end();
        }
        //js引入文件标签，JSImport
        len = this.getJSImportCount();
        for (int i = 0; i < len; i++) {
            writer.startTAG("JSImport").textNode(this.getJSImport(i)).end();
        }

        // Zero is not written, which matches the constructor's default.
        if (cacheValidateTime != 0) {
            writer.startTAG("CacheValidateTime").textNode(String.valueOf(cacheValidateTime)).end();
        }

        // Closes the ReportWebAttr tag opened at the start.
        writer.end();
    }

    /**
     * 克隆reportWebAttr
     *
     * @throws CloneNotSupportedException 不支持克隆异常
     * @return 克隆得到的对象
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the title is a String and stays shared, while the
        // sub-objects below are replaced by their clones.
        ReportWebAttr rwa = (ReportWebAttr) super.clone();
        if (this.background != null) {
            rwa.background = (Background) this.background.clone();
        }
        if (printer != null) {
            rwa.printer = (Printer) printer.clone();
        }
        //模版属性
        if (this.page != null) {
            rwa.page = (WebPage) this.page.clone();
        }
        //显示属性
        if (this.view != null) {
            rwa.view = (WebView) this.view.clone();
        }
        if (this.write != null) {
            rwa.write = (WebWrite) this.write.clone();
        }

        if (this.cssImportList != null) {
            // The copy gets new lists holding the same String elements, so adding to or clearing
            // one object's list leaves the other's untouched.
            rwa.cssImportList = new ArrayList();
            rwa.cssImportList.addAll(this.cssImportList);
        }

        if (this.jsImportList != null) {
            rwa.jsImportList = new ArrayList();
            rwa.jsImportList.addAll(jsImportList);
        }

        return rwa;
    }

}
