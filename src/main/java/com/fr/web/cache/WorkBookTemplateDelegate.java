/*
 * Stands in for a report entry's template workbook: it fetches the template from the entry on
 * first use and forwards each TemplateWorkBook call to it. Paged execution adds caching. A
 * template with layer reports runs directly with logging. Otherwise the result comes from a
 * ReportCache, taken from the entry for page index 0 and newly made for any other index. Form,
 * write, analysis and edit runs go straight to LogUtils, which logs them against the entry's book
 * path.
 */
package com.fr.web.cache;

import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogManager;
import com.fr.log.FRLogger;
import com.fr.report.AnalyWorkBook;
import com.fr.report.ECReport;
import com.fr.report.FormWorkBook;
import com.fr.report.LogUtils;
import com.fr.report.PageWorkBook;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;
import com.fr.report.TemplateReport;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WriteWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.ReportParameterAttr;

import java.util.Iterator;
import java.util.Map;

public class WorkBookTemplateDelegate implements TemplateWorkBook{

	/**
	 * Transient, so Java serialization leaves it out; whenever it is null the next call fetches it
	 * from reportEntry again.
	 */
	private transient TemplateWorkBook _cacheWorkBookTemplate = null;
	private ReportEntry reportEntry;
	/**
	 * Used only when page index 0 asks the entry for its shared cache.
	 */
	private boolean useCache = false;

	
	public WorkBookTemplateDelegate(ReportEntry reportEntry, boolean useCache) {
		this.reportEntry = reportEntry;
		this.useCache = useCache;
	}
	
	/**
	 * Every forwarded method goes through here, so the first call of any kind triggers the fetch
	 * from the entry.
	 */
	private TemplateWorkBook __GetCacheWorkBookTemplate() {
		if(_cacheWorkBookTemplate==null) {
			_cacheWorkBookTemplate = this.reportEntry.getWorkBookTemplate();	
		}			
		return _cacheWorkBookTemplate;
	}	
	
	
	/* 执行方法
	 * @see com.fr.report.TemplateWorkBook#execute(java.util.Map)
	 */
	public PageWorkBook execute(Map paraMap) {
		// -1 is not 0, so this overload always builds a fresh ReportCache instead of asking the
		// entry for a shared one.
		return execute(paraMap, -1);
	}
	
    /**
     * 执行，得到分页工作簿WorkBook，
     * 
     * @param paraMap 参数Map。
     * @param pageIndex 页号，为0时从reportEntry取缓存。
     * @return 分页工作簿WorkBook
     */
	public PageWorkBook execute( Map paraMap, int pageIndex) {	
		TemplateWorkBook tpl = __GetCacheWorkBookTemplate();
		//有分层报表，直接执行并且返回。
		if(ReportUtils.hasLayerReport4Template(tpl)) {			
			String param = FRLogger.createParamString(paraMap);
			FRLogManager.declareExecuteStart(this.reportEntry.getBookPath(), param, DeclareRecordType.EXECUTE_TYPE_LAYER);
			try {
				PageWorkBook layerworkbook = tpl.execute( paraMap );	
				LogUtils.recordExecuteInfo4page(this.reportEntry.getBookPath(), DeclareRecordType.EXECUTE_TYPE_LAYER, param, 0);		
				return layerworkbook;
			}catch(Exception e) {
				throw FRLogManager.createLogPackedException(e);
			}finally{
				FRLogManager.declareExecuteEnd();
			}
		}
		
		// The validate time stays 0 when the template has no web attributes.
		long validateTime = 0;
		ReportWebAttr rwattr = tpl.getReportWebAttr();
		if(rwattr!=null) {
			validateTime = rwattr.getCacheValidateTime();
		}
		ReportCache reportCache = null;
		// For example, pageIndex 0 asks the entry for a cache matched on paraMap with this
		// validate time and useCache, while pageIndex 3 or -1 gets a new ReportCache whose
		// reference is empty, so its first getResultWorkBook call always executes.
		if(pageIndex == 0) {
			reportCache = this.reportEntry.getReportCache( paraMap, validateTime,this.useCache );	
		} else {
			//页号不为0时，直接新建缓存
			reportCache = new ReportCache( this.reportEntry, paraMap );	
		}
		// The cast holds because ReportCache only ever stores the PageWorkBook that LogUtils
		// produced.
		return (PageWorkBook)reportCache.getResultWorkBook( tpl, pageIndex );
	}

    /**
     * 执行，得到表单工作簿，
     * @param paraMap 参数Map。
     * @return 表单工作簿
     */
	public FormWorkBook execute4Form(Map paraMap) {
		TemplateWorkBook tpl = __GetCacheWorkBookTemplate();
		// Form execution never touches ReportCache, so each call runs the template again.
		return LogUtils.execute4FormAndLogRecord( tpl, this.reportEntry.getBookPath(), paraMap);
	}

    /**
     * 执行，得到填报工作簿，
     * @param paraMap 参数Map。
     * @return 工作簿
     */
	public WriteWorkBook execute4Write(Map paraMap) {
		TemplateWorkBook tpl = __GetCacheWorkBookTemplate();
		// Like the form path, write execution is uncached and logged against the entry's book
		// path.
		return LogUtils.execute4WriteAndLogRecord( tpl, this.reportEntry.getBookPath(), paraMap);
	}
	

    /**
     * 执行，得到分析工作簿，
     * @param paraMap 参数Map。
     * @return 工作簿
     */
	public AnalyWorkBook execute4Analysis(Map paraMap) {
		TemplateWorkBook tpl = __GetCacheWorkBookTemplate();
		return LogUtils.execute4AnalysisAndLogRecord( tpl, this.reportEntry.getBookPath(), paraMap);
	}


    /**
     * 执行，得到编辑工作簿，
     * @param paraMap 参数Map。
     * @return 工作簿
     */
	public AnalyWorkBook execute4Edit(Map paraMap) {
		TemplateWorkBook tpl = __GetCacheWorkBookTemplate();
		return LogUtils.execute4EditAndLogRecord( tpl, this.reportEntry.getBookPath(), paraMap);		
	}

    
    /* 将工作簿增加一张报表
	 * @see com.fr.report.TemplateWorkBook#addReport(com.fr.report.TemplateReport)
	 */
    public void addReport( TemplateReport tempRp ){
		// Changes go to the template object held here, so later executions through this delegate
		// see them.
		__GetCacheWorkBookTemplate().addReport( tempRp );
	}
    
	public void addReport( String reportName, TemplateReport tempRp ){
		__GetCacheWorkBookTemplate().addReport( reportName, tempRp );
	}
    
	public void clearAllTableData(){
		__GetCacheWorkBookTemplate().clearAllTableData();
	}
    
	public Parameter[] getParameters(){
		return __GetCacheWorkBookTemplate().getParameters();
	}
	
	public Report getReport( int index ){
		return __GetCacheWorkBookTemplate().getReport( index );
	}
	
	public int getReportCount(){
		return __GetCacheWorkBookTemplate().getReportCount();
	}
	
	public ECReport getElementCaseReport( int index ){
		return __GetCacheWorkBookTemplate().getElementCaseReport( index );
	}
	
	public WorkSheet getTemplateElementCaseReport( int index ){
		return __GetCacheWorkBookTemplate().getTemplateElementCaseReport( index );
	}
	
	public boolean isElementCaseBook(){
		return __GetCacheWorkBookTemplate().isElementCaseBook();
	}
    
	public ReportExportAttr getReportExportAttr(){
		return __GetCacheWorkBookTemplate().getReportExportAttr();
	}
    
	public int getReportIndex( TemplateReport tempRp ){
		return __GetCacheWorkBookTemplate().getReportIndex( tempRp );
	}
    
	public String getReportName( int index ){
		return __GetCacheWorkBookTemplate().getReportName( index );
	}
    
	public ReportParameterAttr getReportParameterAttr(){
		return __GetCacheWorkBookTemplate().getReportParameterAttr();
	}
    
	public ReportWebAttr getReportWebAttr(){
		return __GetCacheWorkBookTemplate().getReportWebAttr();
	}
    
	public TableData getTableData( String tdName ){
		return __GetCacheWorkBookTemplate().getTableData( tdName );
	}
    
	public Iterator getTableDataNameIterator(){
		return __GetCacheWorkBookTemplate().getTableDataNameIterator();
	}
    
	public void putTableData( String tdName, TableData td ){
		__GetCacheWorkBookTemplate().putTableData( tdName, td );
	}
    
	public void removeReport( String name ){
		__GetCacheWorkBookTemplate().removeReport( name );
	}
    
	public void removeReport( int index ){
		__GetCacheWorkBookTemplate().removeReport( index );
	}
    
	public void removeReports(){
		__GetCacheWorkBookTemplate().removeReports();
	}
    
	public void removeTableData( String tdName ){
		__GetCacheWorkBookTemplate().removeTableData( tdName );
	}
    
	public boolean renameTableData( String oldName, String newName ){
		return __GetCacheWorkBookTemplate().renameTableData( oldName, newName );
	}
    
	public void setReport( int index, TemplateReport tempRp ){
		__GetCacheWorkBookTemplate().setReport( index, tempRp );
	}
    
	public void setReport( int index, String name, TemplateReport tempRp ){
		__GetCacheWorkBookTemplate().setReport( index, name, tempRp );
	}
    
	public void setReportExportAttr( ReportExportAttr rea ){
		__GetCacheWorkBookTemplate().setReportExportAttr( rea );
	}
    
	public void setReportName( int index, String name ){
		__GetCacheWorkBookTemplate().setReportName( index, name );
	}
    
	public void setReportParameterAttr( ReportParameterAttr rea ){
		__GetCacheWorkBookTemplate().setReportParameterAttr( rea );
	}
    
	public void setReportWebAttr( ReportWebAttr rea ){
		__GetCacheWorkBookTemplate().setReportWebAttr( rea );
	}
    
	/**
	 * Reading XML first triggers the fetch, then fills the fetched template rather than this
	 * delegate.
	 */
	public void readXML( XMLableReader reader ){
		__GetCacheWorkBookTemplate().readXML( reader );
	}
    
	public void writeXML( XMLPrintWriter writer ){
		__GetCacheWorkBookTemplate().writeXML( writer );
	}
    
    public Object clone() throws CloneNotSupportedException{
        // Object.clone makes a shallow copy that shares reportEntry and any template already
        // fetched.
        return super.clone();
    }

	public TemplateReport getTemplateReport( int i ){
		return __GetCacheWorkBookTemplate().getTemplateReport( i );
	}

	public void apply4Parameters( Map paraMap ){
		__GetCacheWorkBookTemplate().apply4Parameters( paraMap );
	}
	
	/**
	 * The one member here that returns delegate state instead of forwarding to the template.
	 */
	public ReportEntry getReportEntry(){
		return this.reportEntry;
	}

}
