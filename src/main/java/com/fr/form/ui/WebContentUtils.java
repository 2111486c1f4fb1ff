/*
 * Builds JavaScript snippets that call methods or read properties on the active web content panel,
 * for paging, printing, exporting, editing and submitting reports. Every builder takes the panel
 * expression from getContentPanel and appends one member access, so changing that expression
 * changes every snippet. The event-name constants are plain strings that client-side listeners are
 * keyed by.
 */
package com.fr.form.ui;

import com.fr.web.Repository;

public class WebContentUtils {
	/**
	 * 单元格加载完成事件
	 */
	public static final String EVENT_AFTERLOAD = "afterload";
	
	/**
	 * 单元格加载开始事件
	 */
	public static final String EVENT_STARTLOAD	= "startload";
	
	/**
	 * 改变页参数的事件
	 */
	public static final String EVENT_CHANGENUM	= "changenum";
	
	/**
	 * 单元格选中事件
	 */
	public static final String EVENT_CELLSELECT	= "cellselect";
	
	/**
	 * 标签切换事件
	 */
	public static final String EVENT_TABCHANGE = "tabchange";
	   
	/**
	 * Private so that the class is used only through its static members.
	 */
	private WebContentUtils() {
		
	}
	
	/**
     * 获得活动WEB控件容器的脚本
     */
    public static String getContentPanel(com.fr.web.Repository ID) {
        // Returns the client expression for the active content panel, which every builder below
        // puts at the front of its snippet; for example, getFirstPageAction yields
        // "_g().gotoFirstPage()".
        return "_g()";
    }
    
    /**
     * 获取转到第一页事件脚本
     */
    public static String getFirstPageAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".gotoFirstPage()").toString();
    }
    
    /**
     * 获取转到上一页事件脚本
     */
    public static String getPreviousPageAction(com.fr.web.Repository ID) {
        // Previous and next map to click-style client methods, while first and last map to
        // goto-style ones.
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".clickToPreviousPage()").toString();
    }
    
    /**
     * 获取转到下一页事件脚本
     */
    public static String getNextPageAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".clickToNextPage()").toString();
    }
    
    /**
     * 获取转到最后一页事件脚本
     */
    public static String getLastPageAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".gotoLastPage()").toString();
    }
    
    /**
     * 获取当前页码属性
     */
    public static String getCurrentPageNumberAction(com.fr.web.Repository ID) {
        // Unlike the action builders, this one and getTotalPageNumberAction produce a property
        // read rather than a call, such as "_g().currentPageIndex".
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".currentPageIndex").toString();
    }
    
    /**
     * 获取总共页数属性
     */
    public static String getTotalPageNumberAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".totalPageNumber").toString();
    }
    
    /**
     * 获取服务器打印事件脚本
     */
    public static String getServerPrintAction(com.fr.web.Repository ID) {
        // Server printing takes no arguments; the PDF builder below is the only print builder with
        // a parameter.
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".printReportServer()").toString();
    }
    
    /**
     * 获取PDF打印事件脚本
     */
    public static String getPDFPrintAction(com.fr.web.Repository ID, boolean type) {
        // The boolean is appended as text inside single quotes, so true yields
        // "_g().pdfPrint('true')" and the client receives a string, not a boolean.
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".pdfPrint('").append(type).append("')")
                                 .toString();
    }
    
    /**
     * 获取APPLET打印事件脚本
     */
    public static String getAPPLETPrintAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".appletPrint()").toString();
    }
    
    /**
     * 获取Flash打印事件脚本
     */
    public static String getFlashPrintAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".flashPrint()").toString();
    }    
    
    /**
     * 获取PDF导出事件脚本
     */
    public static String getPDFExportAction(com.fr.web.Repository ID, String reportName) {
        // The report name is placed between single quotes exactly as given, so "sales" gives
        // "_g().exportReportToPDF('sales')", and a null name appends the text "null".
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".exportReportToPDF('").append(reportName).append("')").toString();
    }
    
    /**
     * 获取EXCEL导出事件脚本
     */
    public static String getExcelExportAction(com.fr.web.Repository ID, String reportName) {
        // Follows the same pattern as the PDF export, so "sales" gives
        // "_g().exportReportToExcel('sales')".
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".exportReportToExcel('").append(reportName).append("')").toString();
    }
    
    /**
     * 获取图片导出事件脚本
     */
    public static String getImageExportAction(com.fr.web.Repository ID, String reportName) {
        // Image export takes a report name in the same way, while the HTML and Word exports below
        // take none.
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".exportReportToImage('").append(reportName).append("')").toString();
    }        
    
    /**
     * 获取HTML导出事件脚本
     */
    public static String getHTMLExportAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".exportReportToHtml()").toString();
    }
    
    /**
     * 获取Word导出事件脚本
     */
    public static String getWordExportAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".exportReportToWord()").toString();
    }
    

    /**
     * 获取页面设置事件脚本
     */
    public static String getPageSetupAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".pageSetup()").toString();
    }
    
    /**
     * 获取邮件发送事件脚本
     */
    public static String getEmailReportAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".emailReport()").toString();
    }
    
    /**
     * 获取打印预览事件脚本
     */
    public static String getPrintPreviewAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".printPreview()").toString();
    }
    
    /**
     * 获取是否允许录入数据的事件脚本
     */
    public static String getEditAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".edit()").toString();
    }
    
    /**
     * 获取强制提交所有数据的事件脚本
     */
    public static String getSubmitReportFociblyAction(com.fr.web.Repository ID) {
        // Maps to the client method writeReport, while the verifying variant below maps to
        // writeAndVerifyReport; the two differ only in that method name.
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".writeReport()").toString();
    }
    
    /**
     * 获取强制提交全部数据并验证之后提交的事件脚本
     */
    public static String getSubmitReportFociblyVerifyAction(com.fr.web.Repository ID) {
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".writeAndVerifyReport()").toString();
    }
    
    /**
     * 获取打印机出位校准事件脚本
     */
    public static String getSetPrinterOffsetAction(com.fr.web.Repository ID) {
        // The client method name starts with a capital letter, so the snippet is
        // "_g().SetPrinterOffset()".
        return new StringBuffer().append(WebContentUtils.getContentPanel(ID)).append(".SetPrinterOffset()").toString();
    }    
    
}
