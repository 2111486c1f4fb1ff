/*
 * Holds the Excel, PDF and HTML export attribute objects of a report and reads and writes them as
 * XML. Each one starts as a default instance, and a setter may replace it with another object or
 * with null. readXML is called once per node: for a child tag naming one of the three, it reads a
 * fresh object and replaces the current one. writeXML and clone skip any member that is null.
 */
package com.fr.report.io;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

public class ReportExportAttr implements XMLReadable,Cloneable, Serializable {
	private ExcelExportAttr excelExportAttr = new ExcelExportAttr();
	private PDFExportAttr pdfExportAttr = new PDFExportAttr();
	private HTMLExportAttr htmlExportAttr = new HTMLExportAttr();
	
	public ReportExportAttr() {
		super();
	}
	
	/**
	 * 返回ExcelExportAttr
	 */
	public ExcelExportAttr getExcelExportAttr() {
		return excelExportAttr;
	}
	
	/**
	 * 返回PDFExportAttr
	 */
	public PDFExportAttr getPDFExportAttr() {
		return this.pdfExportAttr;
	}
	
	/**
	 * 设定ExcelExportAttr
	 */
	public void  setExcelExportAttr(ExcelExportAttr excelExportAttr) {
		this.excelExportAttr = excelExportAttr;

	}
	
	/**
	 * 设定PDFExportAttr
	 * @param pdfExportAttr PDFExportAttr
	 */
	public void setPDFExportAttr(PDFExportAttr pdfExportAttr) {
		this.pdfExportAttr = pdfExportAttr;
	}
	
	/**
	 * 设定HTMLExportAttr
	 * @param htmlExportAttr
	 */
	public void  setHtmlExportAttr(HTMLExportAttr htmlExportAttr) {
		this.htmlExportAttr = htmlExportAttr;
	}
	
	/**
	 * 返回HTMLExportAttr
	 */
	public HTMLExportAttr getHtmlExportAttr() {
		return this.htmlExportAttr;
	}
    
    /**
     * 从XML中读入.
     * @param reader XML读入器
     */
    public void readXML(XMLableReader reader) {

        // Only child nodes are handled; any other tag is ignored and leaves the current attributes
        // in place. Tag names must match exactly, including case.
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("ExcelExportAttr".equals(tagName)) {
            	ExcelExportAttr excelExportAttr = new ExcelExportAttr();
            	reader.readXMLObject(excelExportAttr);
                this.setExcelExportAttr(excelExportAttr);   
            }
            
            if ("PDFExportAttr".equals(tagName)) {
            	PDFExportAttr pdfExportAttr = new PDFExportAttr();
            	reader.readXMLObject(pdfExportAttr);
                this.setPDFExportAttr(pdfExportAttr);   
            }
            
            if ("HTMLExportAttr".equals(tagName)) {
            	HTMLExportAttr htmlExportAttr = new HTMLExportAttr();
            	reader.readXMLObject(htmlExportAttr);
                this.setHtmlExportAttr(htmlExportAttr);   
            }
        }
    }

    /**
     * 写入到XML文件中.
     * @param writer XML输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        // Written in a fixed order, Excel, then PDF, then HTML, inside one ReportExportAttr
        // element that end closes.
        writer.startTAG("ReportExportAttr");
        if(this.getExcelExportAttr() != null) {
            this.getExcelExportAttr().writeXML(writer);
        }
        if(this.getPDFExportAttr() != null) {
            this.getPDFExportAttr().writeXML(writer);
        }
        if(this.getHtmlExportAttr() != null) {
            this.getHtmlExportAttr().writeXML(writer);
        }
        writer.end();
    }
    
    /**
     * 克隆
     *
     * @return 克隆得到的对象
     */
    public Object clone() throws CloneNotSupportedException {
        // The Excel, PDF and HTML attributes are deep-copied after super.clone().
        ReportExportAttr ee = (ReportExportAttr)super.clone();
        // A null attribute stays null in the copy, since super.clone copies the field as it is.
        if (this.getExcelExportAttr() != null) {
        	ee.setExcelExportAttr((ExcelExportAttr)this.getExcelExportAttr().clone());
        }
        if (this.getPDFExportAttr() != null) {
        	ee.setPDFExportAttr((PDFExportAttr)this.getPDFExportAttr().clone());
        }
        if (this.getHtmlExportAttr() != null) {
        	ee.setHtmlExportAttr((HTMLExportAttr)this.getHtmlExportAttr().clone());
        }
        
        return ee;
    }
	
}
