/*
 * Chooses how a report template is executed and shown on the web, with one nested subclass for
 * each display mode. The static getInstance methods pick a policy either from the request's "op"
 * and "__bypagesize__" parameters or from the type of the result workbook. Callers then use show
 * to run the template, getPageSet to paginate the result, toolbarManagers to get the toolbars and
 * panelConfig to build the client panel JSON. Toolbar and config lookups read the context book
 * from the repository's session info, and some fall back to the global ReportWebAttr from
 * ConfigManager. Policies hold no instance state.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.report.AnalyWorkBook;
import com.fr.report.FineBook;
import com.fr.report.PageSetChain;
import com.fr.report.PageWorkBook;
import com.fr.report.ReportWebAttr;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebView;
import com.fr.report.web.WebWrite;
import com.fr.web.EmbeddedResultResultlet;
import com.fr.web.Reportlet;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.Resultlet;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class ShowWorkBookPolicy implements Serializable, Cloneable {
	/**
	 * Values returned by panelType. "sheet" is never returned, but getInstance maps it to the form
	 * policy. "simplesheet" is used as a literal by Policy4SimpleSheet and getCommonPolicy.
	 */
	public static final String PANEL_TYPE_PAGE="page";
	public static final String PANEL_TYPE_VIEW="view";
	public static final String PANEL_TYPE_FORM="form";
	public static final String PANEL_TYPE_SHEET="sheet";
	public static final String PANEL_TYPE_WRITE="write";
	public static final String PANEL_TYPE_EDIT="edit";
	public static final String PANEL_TYPE_PREVIEW="preview";
	public static final String PANEL_TYPE_ANALYSIS = "analysis";
	
	/**
	 * Default paged mode. show passes the report write number to execute, and toolbars are read
	 * from the book with index 0, where view uses 2 and write uses 1.
	 */
	public static class Policy4Page extends ShowWorkBookPolicy{
		public ResultWorkBook show(TemplateWorkBook tbook4Show, Map parameterMap, int reportWriteNO) {
			return tbook4Show.execute(parameterMap, reportWriteNO);
		}
		
		/**
		 * Book toolbars win over the global WebPage ones. Unlike the view and write policies, no
		 * built-in default toolbar is created, so this returns null when neither source defines
		 * any.
		 */
		public ToolBarManager[] toolbarManagers(Repository repository){
			ToolBarManager[] managers = getDefineToolBars(repository); 
			if(managers == null) {
	            ReportWebAttr rw = (ReportWebAttr) ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
	            if (rw != null) {
	                WebPage webPage = rw.getWebPage();
	                if (webPage != null) {
	                    managers = webPage.getToolBarManagers();
	                }
	            }
	        }
			return managers;
		}
		
		protected ToolBarManager[] getDefineToolBars(Repository repository){
			// Casts the session info to ReportSessionIDInfor, so any other session type throws
			// ClassCastException here.
			ReportSessionIDInfor sessionInfor = (ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repository);
			FineBook book = sessionInfor.getContextBook();
			return ReportUtils.getToolBarFromWorkBook(book, 0);
		}

		public String panelType() {
            return PANEL_TYPE_PAGE;
        }

        public boolean isPageByPage() {
        	return true;
        }
        
        /**
         * 构造Panel的配置JSON
         * @param repository. 所属的repository
         * @return. 配置JSON
         */
        public JSONObject panelConfig(Repository repository) throws JSONException{
        	JSONObject jo = null;
        	// A JSONException from the base config is logged instead of being propagated. The base
        	// implementation only creates an empty object.
        	try{
        		jo = super.panelConfig(repository);
        	}catch(JSONException e){
        		FRContext.getLogger().error(e.getMessage());
        	}
        	ReportSessionIDInfor sessionInfor = (ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repository);
        	FineBook book = sessionInfor.getContextBook();
        	// The book's own web attributes take priority, and the global ones are consulted only
        	// when the book has none. The same lookup order is used by the view and write
        	// policies.
        	ReportWebAttr webAttr = book.getReportWebAttr();
        	if(webAttr == null) {
        		webAttr = (ReportWebAttr) ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
        	}
        	if(webAttr != null && webAttr.getWebPage() != null) {
            	WebPage wp = webAttr.getWebPage();
            	// "autoScale" is put only when the flag is set, so otherwise the key is absent
            	// rather than false.
            	if(wp.isAutoScaleWhenEmbeddedInIframe()){
            		jo.put("autoScale", true);
            	}
            	// The listener array is added only when one is created. A failure to put it is
            	// logged, the same way as a failure in the base config.
            	JSONArray listeners = wp.createJSONListener(repository);
            	if(listeners != null){
            		try{
            			jo.put("listeners", listeners);
            		}catch(JSONException e){
            			FRContext.getLogger().error(e.getMessage());
            		}
            	}
            }
        	return jo;
        }
        
        public String toString() {
            return "execute";
        }
    }
	
	/**
	 * Runs execute4Analysis and ignores reportWriteNO. Toolbars fall back from the book (index 2)
	 * to the global WebView and then to a default view toolbar.
	 */
	public static class Policy4View extends ShowWorkBookPolicy{
		public ResultWorkBook show(TemplateWorkBook tbook4Show, Map parameterMap, int reportWriteNO) {
			return tbook4Show.execute4Analysis(parameterMap);
		}
		
		public String toString(){
			return "execute4view";
		}
		
        public boolean isPageByPage() {
        	return true;
        }
        
	    public String panelType() {
			return PANEL_TYPE_VIEW;
		}
	    
	    /**
         * 构造Panel的配置JSON
         * @param repository. 所属的repository
         * @return. 配置JSON
         */
        public JSONObject panelConfig(Repository repository) throws JSONException{
        	// Unlike Policy4Page, a JSONException from the base or from put propagates to the
        	// caller.
        	JSONObject jo = super.panelConfig(repository);
        	ReportSessionIDInfor sessionInfor = (ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repository);
        	FineBook book = sessionInfor.getContextBook();
        	ReportWebAttr webAttr = book.getReportWebAttr();
        	if(webAttr == null) {
        		webAttr = (ReportWebAttr) ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
        	}
        	if(webAttr != null && webAttr.getWebView() != null) {
            	JSONArray listeners = webAttr.getWebView().createJSONListener(repository);
            	if(listeners != null){
            		jo.put("listeners", listeners);
            	}
            }
        	return jo;
        }
        
        public ToolBarManager[] toolbarManagers(Repository repository) {
        	ReportSessionIDInfor sessionInfor = (ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repository);
        	FineBook book = sessionInfor.getContextBook();
        	ToolBarManager[] managers =  ReportUtils.getToolBarFromWorkBook(book, 2);
        	if (managers == null) {
	            ReportWebAttr wa = (ReportWebAttr) ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
	            if (wa != null) {
	                WebView wv = wa.getWebView();
	                if (wv != null) {
	                    managers = wv.getToolBarManagers();
	                }
	            }
	        }
	        // This final fallback means the view policy never returns null toolbars.
	        if (managers == null) {
	        	managers = new ToolBarManager[]{ToolBarManager.createDefaultViewToolBar()};
	        }
        	return managers;
        }
    }
	
	/**
	 * Inherits the view execution, listeners and toolbars, and differs only in the panel type it
	 * reports.
	 */
	public static final class Policy4Analysis extends Policy4View{
		public String panelType() {
			return PANEL_TYPE_ANALYSIS;
		}
	}
	
	/**
	 * Runs execute4Write. Toolbars fall back from the book (index 1) to the global WebWrite and
	 * then to a default write toolbar, so they are never null.
	 */
	public static final class Policy4Write extends ShowWorkBookPolicy{
		public ResultWorkBook show(TemplateWorkBook tbook4Show, Map parameterMap, int reportWriteNO) {
			return tbook4Show.execute4Write(parameterMap);
		}
		
		public ToolBarManager[] toolbarManagers(Repository repository) {
			ReportSessionIDInfor sessionInfor = (ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repository);
        	FineBook book = sessionInfor.getContextBook();
        	ToolBarManager[] managers =  ReportUtils.getToolBarFromWorkBook(book, 1);
        	if(managers == null) {
	            ReportWebAttr wa = (ReportWebAttr) ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
	            if (wa != null) {
	            	WebWrite ww = wa.getWebWrite();
	            	if(ww != null){
	            		managers = ww.getToolBarManagers();
	            	}
	            }
	        }
        	if(managers == null) {
        		managers = new ToolBarManager[] {ToolBarManager.createDefaultWriteToolBar()};
        	}
        	return managers;
		}
		
		public String toString(){
			return "execute4write";
		}
		
		public boolean isPageByPage() {
			return true;
		}
		
		public String panelType() {
			return PANEL_TYPE_WRITE;
		}
		
	    /**
         * 构造Panel的配置JSON
         * @param repository. 所属的repository
         * @return. 配置JSON
         */
        public JSONObject panelConfig(Repository repository) throws JSONException{
        	JSONObject jo = super.panelConfig(repository);
        	ReportSessionIDInfor sessionInfor = (ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repository);
        	FineBook book = sessionInfor.getContextBook();
        	ReportWebAttr webAttr = book.getReportWebAttr();
        	if(webAttr == null) {
        		webAttr = (ReportWebAttr) ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
        	}
        	// Listeners and "selectedColor" are added only when a WebWrite exists, first on the
        	// book and otherwise in the global attributes.
        	if (webAttr != null && webAttr.getWebWrite() != null) {                
            	WebWrite ww = webAttr.getWebWrite();
            	JSONArray listeners = ww.createJSONListener(repository);
            	if(listeners != null){
            		jo.put("listeners", listeners);
            	}
            	if(ww.getSelectedColor() != null){
            		jo.put("selectedColor",ww.getColor());
            	}
            }
        	return jo;
        }
	}
	
	
	/**
	 * Runs execute4Form. It returns an empty toolbar array rather than null, and keeps the empty
	 * base panel config.
	 */
	public static class Policy4Form extends ShowWorkBookPolicy{
		public ResultWorkBook show(TemplateWorkBook tbook4Show, Map parameterMap, int reportWriteNO) {
			return tbook4Show.execute4Form(parameterMap);
		}
		
		public String toString(){
			return "execute4form";
		}
		
		public ToolBarManager[] toolbarManagers(Repository repository) {
			return new ToolBarManager[0];
		}
		
		public boolean isPageByPage() {
			return true;
		}
		
		public String panelType() {
			return PANEL_TYPE_FORM;
		}
	}
	
	/**
	 * Executes the same way as the view policy. It returns null toolbars and builds pages without
	 * paper settings.
	 */
	public static final class Policy4Edit extends ShowWorkBookPolicy{
		public ResultWorkBook show(TemplateWorkBook tbook4Show, Map parameterMap, int reportWriteNO) {
			return tbook4Show.execute4Analysis(parameterMap);
		}

		public String toString() {
			return "execute4edit";
		}

		public boolean isPageByPage() {
			return true;
		}

		public String panelType() {
			return PANEL_TYPE_EDIT;
		}

		public PageSetChain getPageSet(ResultWorkBook rbook) {
			// Passes null instead of the workbook's paper setting list, which the base getPageSet
			// would use.
			return rbook == null ? null : rbook.generateReportPageSet(null);
		}

		public ToolBarManager[] toolbarManagers(Repository repository) {
			return null;
		}
	}
	
	/**
	 * Chosen when "__bypagesize__" is "false" in any letter case. It reports not page-by-page and
	 * builds pages without paper settings, and otherwise behaves like Policy4Page.
	 */
	public static final class Policy4PageNoPBP extends Policy4Page{
		public boolean isPageByPage() {
			return false;
		}

        public PageSetChain getPageSet(ResultWorkBook rbook) {
            return rbook == null ? null : rbook.generateReportPageSet(null);
        }
	}
	
	/**
	 * Form behaviour with its own literal panel type and name.
	 */
	public static final class Policy4SimpleSheet extends Policy4Form{
		public String toString() {
			return "execute4simplesheet";
		}
		
		public String panelType() {
			return "simplesheet";
		}
	}
    
    /**
     * 执行模板, 得到结果工作簿
     * @param tbook4Show. 要执行的模板
     * @param parameterMap. 参数
     * @param reportWriteNO. 报表序号
     * @return. 结果工作簿
     */
    public abstract ResultWorkBook show(TemplateWorkBook tbook4Show, Map parameterMap, int reportWriteNO);
    
    /**
     * 获取执行报表的类型
     * @return. PanelType
     */
    public abstract String panelType();
    
    /**
     * 是否按页显示
     */
    public abstract boolean isPageByPage();
    
    /**
     * PaperSetting设置显示
     * @param rbook. ResultWorkBook
     * @return. PageSetChain
     */
    public PageSetChain getPageSet(ResultWorkBook rbook){
    	// A null workbook yields null. Otherwise pages are generated with the paper settings read
    	// from that workbook.
    	return rbook == null ? null : rbook.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(rbook));
    }

    /**
     * 构造Panel的配置json
     * @param repository. 所属的repository
     * @return. 配置json
     */
    public JSONObject panelConfig(Repository repository) throws JSONException {
    	// Returns an empty object, which subclasses extend with keys such as "listeners".
    	JSONObject jo = new JSONObject();
		return jo;
	}
    
    /**
     * 获取该功能的工具栏
     */
    public abstract ToolBarManager[] toolbarManagers(Repository repository);
    
	/**
	 * 根据请求的op参数获取执行策略
	 * @param request. 客户端请求
	 * @param rs. 报表Reportlet
	 */
	public static ShowWorkBookPolicy getInstance(HttpServletRequest request, Reportlet rs){
		// The shared modes are tried first. For example, op=view gives Policy4View, op=write gives
		// Policy4Write, and op=sheet gives Policy4Form. A null or unknown op falls through to the
		// paged policies.
		String opType = request.getParameter("op");
		ShowWorkBookPolicy policy = getCommonPolicy(opType);
		if(policy == null){
			if("write".equals(opType)){
				policy = new Policy4Write();
			}else if("form".equals(opType) || PANEL_TYPE_SHEET.equals(opType)) {
            	policy = new Policy4Form();                	
            } else {
            	// equalsIgnoreCase means "FALSE" also selects Policy4PageNoPBP. A missing
            	// parameter or any other value keeps Policy4Page.
            	if("false".equalsIgnoreCase(request.getParameter("__bypagesize__"))) {
            		policy = new Policy4PageNoPBP();
                } else {
                	policy = new Policy4Page();
                }				
			}
		}
		return policy;
	}
	
	/**
	 * 根据结果工作簿与Resultlet获取执行策略
	 * @param request. 客户端请求
	 * @param rbook. 结果工作簿
	 * @param resultlet. 获取报表的Resultlet
	 */
	public static ShowWorkBookPolicy getInstance(HttpServletRequest request, ResultWorkBook rbook, Resultlet resultlet) {
		ShowWorkBookPolicy policy;
		// An embedded resultlet's own policy takes precedence over the workbook type and the
		// request parameters.
		if (resultlet instanceof EmbeddedResultResultlet) {
            policy = ((EmbeddedResultResultlet) resultlet).getPolicy();
        } else{
			// Page workbooks follow the same "__bypagesize__" rule as the other getInstance.
			// Analysis workbooks choose edit only for op=edit and view otherwise. Every other
			// workbook type gets Policy4Page, and op=write is not consulted here.
			if(rbook instanceof PageWorkBook) {
				if("false".equalsIgnoreCase(request.getParameter("__bypagesize__"))) {
                    policy = new Policy4PageNoPBP();
                } else {
                	policy = new Policy4Page();
                }
			}else if(rbook instanceof AnalyWorkBook){
				if("edit".equals(request.getParameter("op"))){
					policy = new Policy4Edit();
				}else{
					policy = new Policy4View();
				}
			}else{
				policy = new Policy4Page();
			}
		}
	    return policy;
	}
	
	/**
	 * 根据op参数获取共用的执行策略, 没有对应策略时返回null
	 * @param opType. op参数
	 */
	private static ShowWorkBookPolicy getCommonPolicy(String opType){
		ShowWorkBookPolicy policy = null;
		// The literal is the receiver, so a null op matches nothing. Matching is case-sensitive,
		// and each call creates a new instance.
		if("view".equals(opType)) {
        	policy = new Policy4View();                	
        } else if ("edit".equals(opType)) {
        	policy = new Policy4Edit();
        } else if ("simplesheet".equals(opType)) {
            policy = new Policy4SimpleSheet();
        } else if ("analysis".equals(opType)) {
        	policy = new Policy4Analysis();
        }
		return policy;
	}
}
