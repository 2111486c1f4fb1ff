/*
 * Prints server-rendered report pages one at a time. For each requested page index, it fetches
 * that page as XML from the servlet, parses it into a ReportPage and delegates drawing to it. The
 * shared SingleReportCache keeps the last fetched page and its index, so repeated print calls for
 * the same page reuse it. The static xmlizable and deXmlizable methods write and read a list of
 * pages that carry only their paper settings, as REPORTPAGE elements inside a PAGES element.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 单页对应的Printable.
 *
 */
public class SinglePagePrintable implements Printable, PaperSettingGetter {
    public static final String XML_TAG = "REPORTPAGE";
    protected int totalPageNumber;
    /**
     * Must contain "op=fr_applet&cmd=print"; print rewrites that part to request a single page.
     */
    protected URL servletURL;
    protected PaperSetting paperSetting;
    /* 当前页号是从0开始的, 也就是第一页对应的currentPageNumber为0. */
    protected int currentPageNumber;
    /**
     * Offset added to every page index that print receives.
     */
    protected int startIndex;
    protected int endIndex;
    /**
     * Holds the last fetched ReportPage and the page index it belongs to.
     */
    protected SingleReportCache spc;

    /**
     * Used by deXmlizable; leaves the page count, servlet URL and cache unset, carrying only the
     * paper setting.
     */
    public SinglePagePrintable(PaperSetting paperSetting) {
        this.paperSetting = paperSetting;
    }
    public SinglePagePrintable(int totalPageNumber,URL servletURL,PaperSetting paperSetting,SingleReportCache spc) {
		this.totalPageNumber = totalPageNumber;
		this.servletURL = servletURL;
		this.paperSetting = paperSetting;
		this.spc = spc;
	}
    
    /**
     * 有起始页
     * @param totalPageNumber
     * @param servletURL
     * @param paperSetting
     * @param startIndex
     * @param spc
     */
	public SinglePagePrintable(int totalPageNumber,URL servletURL,PaperSetting paperSetting,int startIndex,SingleReportCache spc) {
		this(totalPageNumber,servletURL,paperSetting,spc);
		this.startIndex = startIndex;
	}
    /**
     * 打印指定页
     * @param graphics Graphics
     * @param pageFormate PageFormat
     * @param pageIndex int
     * @return int
     * @throws PrinterException
     */
    public int print(Graphics graphics, PageFormat pageFormate, int pageIndex) throws PrinterException {
    	ReportPage rp = null;
    	//有起始页了,只取这些
    	if(startIndex >= 0) {
    		// For example, with startIndex 5, a request for page 0 fetches and prints page 5.
    		pageIndex += startIndex;
    	}
    	// Java printing can call print several times for the same page, so the server is asked
    	// only when the cached index differs.
    	if(spc.getOldIndex() != pageIndex ) {
			InputStream in;
			try {
				String insertstring = "op=fr_applet&cmd=printIndexPage&pageIndex="+pageIndex;
				// Turns a URL such as "...?op=fr_applet&cmd=print&x=1" into
				// "...?op=fr_applet&cmd=printIndexPage&pageIndex=5&x=1"; every occurrence is
				// replaced.
				URL url = new URL(servletURL.toString().replaceAll("op=fr_applet&cmd=print", insertstring));
				in = url.openStream();
				StringBuffer sb = new StringBuffer();
				String line = null;
				BufferedReader br = null; 
				br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
				// Lines are joined with '\n' and no trailing newline, so the parsed text matches
				// the response apart from line endings.
				while ((line = br.readLine()) != null) {  
					if (sb.length() > 0) {
						sb.append('\n');  
					}
					sb.append(line);
				}
				rp = ReportPage.deXmlizable(sb.toString());
				// The page is cached under the adjusted index, which is the one compared on the
				// next call.
				spc.setOldReportPage(rp,pageIndex);
				in.close();
			} catch (IOException e) {
				FRContext.getLogger().error(e.getMessage(), e);
				// Read failures are logged and rethrown as a PrinterException, with the
				// IOException kept as its cause.
				PrinterException pe = new PrinterException(e.getMessage());
				pe.initCause(e);
				throw pe;
			}
			
    	}else {
    		rp = spc.getOldReportPage();
    	}

        // The page receives the adjusted index, not the one the printing system passed in.
        return rp.print(graphics, pageFormate, pageIndex);
    }
    /**
     * 导出为XML形式
     * @param pages SinglePagePrintable[]
     * @param out OutputStream
     */
    public static void xmlizable(SinglePagePrintable[] pages, OutputStream out) {
        // Each page becomes a REPORTPAGE element holding a ReportSettings that carries only its
        // paper setting; a page without a paper setting yields an empty REPORTPAGE. The writer is
        // flushed and closed at the end.
        XMLPrintWriter xmlw = XMLPrintWriter.create(out);
        xmlw.startTAG("PAGES");
        for (int i = 0; i < pages.length; i++) {
	        xmlw.startTAG(XML_TAG);
	        PaperSetting ps = pages[i].getPaperSetting();
	        if(ps != null) {
		        ReportSettings rs = new ReportSettings();
		        rs.setPaperSetting(ps);
		        rs.writeXML(xmlw);
	        }
	        xmlw.end();
        }
        xmlw.end();
        xmlw.flush();
        xmlw.close();
    }

    public PaperSetting getPaperSetting() {
        return paperSetting;
    }

    /**
     * 设置总页数
     */
    public void  setTotalPages(int t){
        this.totalPageNumber = t;
    }
    /**
     * 设置当前页数
     */
    public void  setCurrentPageNumber(int c){
        this.currentPageNumber = c;
    }

    /**
     * Rebuilds the pages written by xmlizable, one per ReportSettings found inside a REPORTPAGE.
     * An empty REPORTPAGE yields no page, so the result can be shorter than the written array. Any
     * exception is logged, and the pages read so far are returned.
     */
    public static SinglePagePrintable[] deXmlizable(InputStream in) {
        final List pages = new ArrayList();
        try {
            XMLableReader xmlr = XMLableReader.createXMLableReader(new InputStreamReader(in, "UTF-8"));
            final XMLableReader xmlReader = xmlr;//注意： 指的是REPORTPAGE外围的父节点PAGES的Reader,不是REPORTPAGE
            // A root other than PAGES gives an empty array.
            if ("PAGES".equals(xmlr.getTagName())) {
                xmlr.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();//指的是REPORTPAGE节点
                            if(XML_TAG.equals(tagName)){
                            	// The outer reader is positioned at the REPORTPAGE node at this
                            	// point, so this call walks that node's children.
                            	xmlReader.readXMLObject(new XMLReadable(){
									public void readXML(XMLableReader xmlReader2) {
	                                    if (xmlReader2.isChildNode()&& "ReportSettings".equals(xmlReader2.getTagName())) {//指的是内层节点的Reportsettings
	                                        ReportSettings report = new ReportSettings();
	                                        xmlReader2.readXMLObject(report); 
	                                        SinglePagePrintable page = new SinglePagePrintable(report.getPaperSetting());
	                                        pages.add(page);
	                                    }                               		
                            		}    
                            	});
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return (SinglePagePrintable[]) pages.toArray(new SinglePagePrintable[0]);
    }
}
