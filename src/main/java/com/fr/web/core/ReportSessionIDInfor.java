/*
 * Holds the web state of one report session: the template, the result book that the policy
 * computes from it, and the page chains used for paged viewing and print preview. The result book
 * is computed lazily by initBook2Show, which passes a type derived from the policy class to the
 * template lookup. The page chains are then built from that result book. clearPageSet and release
 * drop the cached result and chains so the next access recomputes them. Most methods synchronize
 * on the instance because book2Show, pageSetChain, printPageSet and lastSheetNum are shared
 * between them. The class also builds the web title, css and js link tags, printer names, request
 * calculators and the parameters recorded for duration logging.
 */
package com.fr.web.core;

import com.fr.base.ArrayUtils;
import com.fr.base.AttachmentSource;
import com.fr.base.EngineModuleResolverFactory;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.ConfigManager;
import com.fr.base.print.PrintUtils;
import com.fr.chart.web.ChartWebSource;
import com.fr.data.TableDataSource;
import com.fr.form.Form;
import com.fr.form.ui.Widget;
import com.fr.log.FRLogManager;
import com.fr.log.LogDuaration;
import com.fr.privilege.constants.PrivilegeConstants;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.ElementCase;
import com.fr.report.FineBook;
import com.fr.report.PageRWorkBook;
import com.fr.report.PageSet;
import com.fr.report.PageSetChain;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.ResultReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WidgetAttrElem;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.report.core.SimpleColumnRowNameSpace;
import com.fr.report.poly.PagePolySheet;
import com.fr.report.web.Printer;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.ColumnRowRange;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportSessionIDInfor extends WidgetSessionIDInfor implements LogDuaration{

	private static final long serialVersionUID = 1321560154824930837L;

	/**
	 * Decides how the template becomes a result book and how that book is paged; getType also maps
	 * its class to the type code used for the template lookup.
	 */
	private ShowWorkBookPolicy policy = null;

	/**
	 * Null for a session built from a result book; initBook2Show then returns at once and
	 * book2Show is shown as given.
	 */
	private TemplateWorkBook workBookDefine;
	/**
	 * Cached result; set to null by clearPageSet so the next getWorkBook2Show recomputes it from
	 * the template.
	 */
	private ResultWorkBook book2Show;

	private PageSetChain pageSetChain = null;
	private PageSetChain printPageSet = null;
	/**
	 * Passed to the paper setting list each time the print preview page set is built; setoffset
	 * replaces the array.
	 */
	private float[] offset = new float[]{0f,0f};

	private boolean isAppletPrintOver = false;
	
	/**
	 * Constructor.
	 * @param webIP
	 * @param parameterMap
	 * @param book
	 * @param webTitle
	 * @param bookPath 本地报表绝对路径全名
	 * @param policy
	 */
	public ReportSessionIDInfor(String webIP, Map parameterMap, TemplateWorkBook book, String webTitle, String bookPath, ShowWorkBookPolicy policy){
		// The result book starts as null and is computed on first access.
		this(webIP, parameterMap, book, null, webTitle, bookPath, policy);
	}
	
	/**
	 * Constructor.
	 * @param webIP
	 * @param parameterMap
	 * @param book2Show
	 * @param webTitle
	 * @param bookPath 本地报表绝对路径全名
	 * @param policy
	 */
	public ReportSessionIDInfor(String webIP, Map parameterMap, ResultWorkBook book2Show, String webTitle, String bookPath, ShowWorkBookPolicy policy){
		// The template is null here, so this session never recomputes book2Show.
		this(webIP, parameterMap, null, book2Show, webTitle, bookPath, policy);
	}

	private ReportSessionIDInfor(String webIP, Map parameterMap, TemplateWorkBook book, ResultWorkBook book2Show, String webTitle, String bookPath, ShowWorkBookPolicy policy){
		remoteAddress = webIP;
		// Request parameters are wrapped so they can be extended later by
		// applySessionIDInforParameters.
		this.parameterMap4Execute = CalculatorMap.create(parameterMap);
		workBookDefine = book;
		this.book2Show = book2Show;

		this.webTitle= webTitle;
		this.bookPath = bookPath;
		this.policy =  policy;

		updateTime();
	}

	/**
	 * Merges the session parameters of the request into the execution map with putAll, so a key
	 * already present takes the request's value; a null map is first replaced by an empty one.
	 */
	public void applySessionIDInforParameters(HttpServletRequest request) {
		Map m = WebUtils.parameters4SessionIDInfor(request);
		if (this.parameterMap4Execute == null) {
			this.parameterMap4Execute = CalculatorMap.createEmptyMap();
		}
		this.parameterMap4Execute.putAll(m);
	}

	/**
	 * 返回本地报表路径
	 * @return {String} 
	 */
	public String getBookPath(){
		return bookPath;
	}

	public int getReportCount(){
		return getContextBook().getReportCount();
	}

	/**
	 * checkPrintPreviewPageSet rebuilds printPageSet on every call, so the preview follows the
	 * current result book and offset.
	 */
	public synchronized PageSet getPrintPreviewPageSet4Traversing() {
		checkPrintPreviewPageSet();
		return printPageSet.getTraversingCase();
	}

	public synchronized IntList getPrintPageSetChainPageInfo() {
		checkPrintPreviewPageSet();
		return printPageSet.getChainPageInfo();
	}

	public synchronized void clearPrintPreviewPageSet() {
		if (printPageSet != null) {
			this.printPageSet.release();
			this.printPageSet = null;
		}
	}
	
	/**
	 * The session is handed to FRLogManager before the template is resolved, so logging during
	 * execution is attributed to this session; release() clears it again. A session of a result
	 * (a resultlet) has no template and shows its book as it is.
	 */
	private synchronized void initBook2Show(int sheetNum){
		if (workBookDefine == null) {
			return;
		}
		final Map parameterMap = this.getParameterMap4Execute();
		FRLogManager.setSession(this);
		int type = getType();
		TemplateWorkBook tempWorkBook = EngineModuleResolverFactory.searchTemplateWorkBook(workBookDefine, parameterMap, type);
		showDirect(tempWorkBook, parameterMap, sheetNum);
	}

	// 分页: 1, 填报: 0, 查看: 2, 其他: -1
	private int getType() {
		// Policy4Page is tested first, then Policy4Write and Policy4View; any other policy,
		// including null, gives -1.
		int type = -1;
		if(this.policy instanceof ShowWorkBookPolicy.Policy4Page){
			type = 1;
		}else if (this.policy instanceof ShowWorkBookPolicy.Policy4Write){
			type = 0;
		}else if(this.policy instanceof ShowWorkBookPolicy.Policy4View){
			type = 2;
		}
		return type;
	}
	
	private void showDirect(TemplateWorkBook tempBook, Map parameterMap, int sheetNumber){
		// Replaces the cached result with whatever the policy returns, including a book with no
		// reports.
		this.book2Show = getPolicy().show(tempBook, parameterMap, sheetNumber);
	}

	/**
	 * 显示workbook2Show
	 * @return 结果报表蒲
	 */
	public synchronized ResultWorkBook getWorkBook2Show() {
		// Recomputes for the whole book (-1) when there is no result, when it is empty, or when
		// isMultiSheet holds; isMultiSheet is tested last so its side effects only happen for a
		// non-empty book.
		if (book2Show == null || book2Show.getReportCount() == 0 || isMultiSheet()) {
			initBook2Show(-1);
		}
		return book2Show;
	}
	
	private boolean isMultiSheet() {
		// Has a side effect: getWorkBook2Show4Page(1) recomputes book2Show for sheet 1, and
		// getWorkBook2Show then recomputes the whole book again when this returns true.
		return book2Show instanceof PageRWorkBook && book2Show.getReportCount() == 1 && this.getWorkBook2Show4Page(1) != null;
	}
	
	public synchronized ResultWorkBook getWorkBook2Show4Page(int sheetNum){
		// Kept so that a sheet yielding no reports can be undone. For example, asking for sheet 3
		// of a two-sheet book gives zero reports, restores the previous book and returns null, so
		// callers can probe sheets without losing the current result.
		ResultWorkBook tempResultWorkBook = book2Show;
		
		initBook2Show(sheetNum);
		
		if(book2Show != null && book2Show.getReportCount() == 0){
			book2Show = tempResultWorkBook;
			return null;
		}else{
			return book2Show;
		}
	}
	
	public synchronized TableDataSource getTableDataSource(){
		return this.workBookDefine;
	}
	
	public synchronized TemplateWorkBook getWorkBookDefine(){
		return workBookDefine;
	}

	/**
	 * The template is preferred; a result-only session falls back to the result book, which
	 * getWorkBook2Show returns unchanged because there is no template.
	 */
	public FineBook getContextBook() {
		if (getWorkBookDefine() != null) {
			return getWorkBookDefine();
		}
		return getWorkBook2Show();
	}

	/**
	 * Acts only on a WriteWorkBook. The sheet index comes from the calculator's sheetNum
	 * attribute, so "2" selects write report 2. A missing, non-numeric or non-String value leaves
	 * index 0.
	 */
	public void dbCommit(Calculator c) {
		ResultWorkBook wb = getWorkBook2Show();
		if (wb instanceof WriteWorkBook) {
			WriteWorkBook wwb = (WriteWorkBook) wb;
			TemplateWorkBook workBookDefine = getWorkBookDefine();
			int index = 0;
			try {
				index = Integer.parseInt((String) c.getAttribute("sheetNum"));
			} catch (Exception ex) {

			}
			WriteECReport wr = wwb.getWriteReport(index);
			// 提交数据时需要放入calculator中
			c.setAttribute(dmlReportClass==null?dmlReportClass=loadClass("com.fr.base.DMLReport"):dmlReportClass, wr);
			c
			.setAttribute(templateWorkBookClass==null?templateWorkBookClass=loadClass("com.fr.report.TemplateWorkBook"):templateWorkBookClass,workBookDefine);
		}
	}

	/**
	 *
	 * 返回web title
	 * 将webtitle的显示也包装成可以解析的string
	 * @return {String} WEB标题
	 */
	public String getWebTitle() {
		// Fallback order: the book's own title rendered with parameters, then the global title,
		// then the file name without extension, then a localized text. Only the last result is
		// cached in webTitle, so the other sources are rechecked on every call.
		if(webTitle == null){
			String title = titleFromReportWebAttr();
			if(StringUtils.isNotBlank(title)){
				Calculator calculator = Calculator.createCalculator();
				// Parameters become a namespace so placeholders in the title can be filled from
				// the session's values.
				calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap4Execute));
				return TemplateUtils.renderTpl(calculator, title);
			}

			ReportWebAttr rwa = (ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(reportWebAttrClass==null?reportWebAttrClass=loadClass("com.fr.report.ReportWebAttr"):reportWebAttrClass);

			if(rwa != null){
				if(StringUtils.isNotBlank(title = rwa.getTitle())){
					return title;
				}
			}

			if (StringUtils.isNotBlank(bookPath)) {
                // For example "/reports/sales.cpt" gives "sales"; only the last dot is cut, so
                // "a.b.cpt" gives "a.b".
                String reortName = new File(bookPath).getName();
				int index;
				if((index = reortName.lastIndexOf('.')) != -1){
					reortName = reortName.substring(0, index);
				}
				return reortName;
			} else {
				webTitle = Inter.getLocText("Reportlet");
			}
		}
		return webTitle;
	}
	
	private String titleFromReportWebAttr(){
		FineBook book = this.getContextBook();
		String title = null;
		// A book without web attributes yields null, which sends getWebTitle on to the global
		// setting.
		if (book.getReportWebAttr() != null) {
			title = ((ReportWebAttr)book.getReportWebAttr()).getTitle();
		}
		return title;
	}
	
	public String getReportName(int reportIndex) {
		return getContextBook().getReportName(reportIndex);
	}

	/**
	 * Each imported css path is rendered with the given parameters, escaped and wrapped in a link
	 * tag on its own line. A path whose rendering or escaping throws is skipped silently, and an
	 * empty list gives "".
	 */
	public String getCssLinks(Map parameterMap) {
		String[] csss = ReportUtils.getImportedCssFromWorkBook(getContextBook());
		StringBuffer sb = new StringBuffer("");
		for (int i = 0 ; i < csss.length; i++){
			try {
				String css = TemplateUtils.renderParameter4Tpl(csss[i], parameterMap);
				sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(encodeAttribute(css)).append("\"></link>").append('\n');
			} catch (Exception e) {

			}
		}
		return sb.toString();
	}

	/**
	 * Same scheme as getCssLinks, but each rendered path becomes a script tag.
	 */
	public String getJsLinks(Map parameterMap) {
		String[] jss = ReportUtils.getImportedJsFromWorkBook(getContextBook());
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i<jss.length; i++){
			try {
				String js = TemplateUtils.renderParameter4Tpl(jss[i], parameterMap);

				sb.append("<script type=\"text/javascript\" src=\"");
				sb.append(encodeAttribute(js));
				sb.append("\"></script>");
				sb.append('\n');

			} catch (Exception e) {

			}
		}
		return sb.toString();
	}

	/**
	 * Escapes the five characters that could end or break a quoted HTML attribute, so a"b&c
	 * becomes a&quot;b&amp;c; null is returned as null.
	 */
	private static String encodeAttribute(String value) {
		if (value == null) {
			return value;
		}
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(ch);
			}
		}
		return out.toString();
	}

	public ResultReport getReport2Show(int reportIndex) {
		return getWorkBook2Show().getResultReport(reportIndex);
	}

	/**
	 * 返回打印机
	 * @return {Printer} 返回后台打印机对象
	 */
	public Printer getPrinter() {
		Printer p = ReportUtils.getPrinterFromWorkBook(getContextBook());
		return p;
	}

	public void setAppletPrintOver(boolean isAppletPrintOver){
		this.isAppletPrintOver = isAppletPrintOver;
	}

	public boolean isAppletPrintOver(){
		return this.isAppletPrintOver;
	}

	/**
	 * Printer names come first from the book's printer, then from the global web attribute's
	 * printer. When neither yields names, the names of the system printers are used.
	 */
	public String[] getServerPrinterNames(){
		String [] printerNames = null;
		Printer printer = this.getPrinter();
		ConfigManager confManager = ConfigManager.getInstance();
		if(printer==null){
            ReportWebAttr rwa = (ReportWebAttr) confManager.getGlobalAttribute(reportWebAttrClass==null?reportWebAttrClass=loadClass("com.fr.report.ReportWebAttr"):reportWebAttrClass);
			if(rwa!=null){
				printer = rwa.getPrinter();
			}
		}
		if(printer!=null && printer instanceof Printer){
			printerNames = printer.getPrinters();
		}
		if(ArrayUtils.isEmpty(printerNames)){
			printerNames = PrintUtils.getSystemPrinterNameArray();
		} 
		return printerNames;
	}
	
	public ShowWorkBookPolicy getPolicy(){
		return this.policy;
	}

		/*
	 * Function:获取pageSetChain
	 */
	private synchronized PageSetChain createPageSetChain() {
		if (pageSetChain == null) {
			pageSetChain = getPolicy().getPageSet(getWorkBook2Show());
		}
		return pageSetChain;
	}
	
	/*
	 * Function:获取pageSetChain
	 */
	private synchronized PageSetChain createPageSetChain(int sheetNum) {
		if (pageSetChain == null) {
			// Reset only when a new chain is built, so sheet appending starts over at the first
			// sheet after the initial one.
			this.lastSheetNum = -1;
			pageSetChain = getPolicy().getPageSet(getWorkBook2Show4Page(sheetNum));
		}
		return pageSetChain;
	}

	

	/*
	 * Function:clear pageSetChain
	 */

	public synchronized void clearPageSet() {
		// Also nulls book2Show, so the next page request recomputes the result from the template.
		clearImagesAndChartMap();
		if (pageSetChain != null) {
			pageSetChain.release();
			pageSetChain = null;
		}
		book2Show = null;
	}

	/**
	 * 返回页数
	 * @return 页数, 无法预知时返回-1
	 */
	public synchronized int getPageCount() {
		createPageSetChain();
		// -1 tells callers the total is not known yet; the chain is built first if needed.
		if (pageSetChain.sizePredictable()) {
			return pageSetChain.size();
		} else {
			return -1;
		}
	}

	/**
	 * 返回打印页数
	 * @return 打印页数, 无法预知时返回-1
	 */
	public synchronized int getPrintPageCount() {
		checkPrintPreviewPageSet();
		if (printPageSet.sizePredictable()) {
			return printPageSet.size();
		} else {
			return -1;
		}
	}

	private synchronized void checkPrintPreviewPageSet(){
		ResultWorkBook wb = getWorkBook2Show();
		// Paper settings are taken from the current result book with the current offset.
		printPageSet = wb.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(wb, offset));
	}

	public synchronized ReportPage getPrintPreviewReportPage(int pageNumber) {
		if (pageNumber < 1)
			return null;
		checkPrintPreviewPageSet();
		ReportPage rp = printPageSet.getPage(pageNumber - 1);
		// A page past the end returns the last page when the size is known. For example, with 5
		// pages, asking for page 9 gives index 4.
		if (rp == null && printPageSet.sizePredictable()) {
			return printPageSet.getPage(printPageSet.size() - 1);
		}
		return rp;
	}


	/*
	 * Function:获取页数
	 */
	public synchronized ReportPage getReportPage(int pageNumber) {
		if (pageNumber < 1)
			return null;
		// The first chain is built from sheet 0 only; further sheets are appended on demand by
		// checkPageInNewSheet.
		createPageSetChain(0);
		
		// More than one chain info means the whole book was paged; dealWithPolyMixed then merges
		// it into one chain when any sheet is a PagePolySheet.
		if (pageSetChain.getChainInfosLength() != 1) {
			dealWithPolyMixed();
			return pageSetChain.getPage(pageNumber - 1);
		}else if(pageNumber != Integer.MAX_VALUE && pageSetChain.pageInWhichSheet(pageNumber-1) == -1){
			return checkPageInNewSheet(pageNumber);
		}
		// After the first sheet, the next sheet to load is sheet 1.
		lastSheetNum = lastSheetNum == -1 ? 1 : lastSheetNum;
		ReportPage rp = pageSetChain.getPage(pageNumber - 1);
		// A request for Integer.MAX_VALUE falls back to the last page already loaded.
		if (rp == null && pageNumber == Integer.MAX_VALUE) {
			return pageSetChain.getPage(pageSetChain.size() - 1);
		}
		return rp;
	}
	//多页签报表中含有PagePolySheet时，将各页签的分页合并为一个
	private void dealWithPolyMixed() {
		boolean isMixed = false;
		int reportCount = book2Show.getReportCount();
		for(int i=0; i<reportCount; i++){
			if(book2Show.getReport(i) instanceof PagePolySheet){
				isMixed = true;
				break;
			}
		}

		if(isMixed){
			// Nulling the chain forces a rebuild from the whole book (-1). lastSheetNum is set to
			// -2 after the rebuild, which reset it to -1, so checkPageInNewSheet stops appending.
			pageSetChain = null;
			createPageSetChain(-1);
			lastSheetNum = -2;
			PageSetChain pageSetChain = this.pageSetChain;
			this.pageSetChain = pageSetChain.mixPageSetIntoOne(pageSetChain);
		}
	}
	/**
	 * -1: only the first sheet is loaded; a positive value is the next sheet to append; -2: the
	 * chain is merged and nothing more is appended.
	 */
	private int lastSheetNum = -1;
	/**
	 * Appends the pages of sheet lastSheetNum to the chain. For example, sheet 0 has 3 pages and
	 * page 4 is asked for: lastSheetNum goes from -1 to 1, sheet 1 is appended, page index 3 is
	 * returned, and lastSheetNum becomes 2. getWorkBook2Show4Page also moves book2Show to that
	 * sheet's result.
	 */
	private synchronized ReportPage checkPageInNewSheet(int pageNumber){
		if(lastSheetNum < -1 ){
			return null;
		}
		lastSheetNum = lastSheetNum == -1 ? 1 : lastSheetNum;
		PageSetChain newPageSet = getPolicy().getPageSet(getWorkBook2Show4Page(lastSheetNum));
		
		// An absent or empty next sheet means no more pages, so null is returned and the chain is
		// left as it was.
		if(newPageSet == null || newPageSet.size() == 0 || newPageSet.getChainPageInfo() == null){
			return null;
		}
		
		this.pageSetChain = new PageSetChain(this.pageSetChain,  newPageSet);
		ReportPage rp = pageSetChain.getPage(pageNumber - 1);
		if (rp == null && pageSetChain.sizePredictable()) {
			rp = pageSetChain.getPage(pageSetChain.size() - 1);
		}
		lastSheetNum ++;
		return rp;
	}

	/**
	 * Function: 获得ReportIndex时候返回相应值
	 *
	 * @param reportIndex 报表索引
	 * @param pageNumber 页码, 从1开始
	 * @return 对应的页, 超出时返回最后一页
	 */
	public synchronized ReportPage getReportPage(int reportIndex, int pageNumber) {
		// Pages are looked up per report in the whole-book chain; the page number starts at 1.
		if (reportIndex < 0 || pageNumber < 1)
			return null;

		createPageSetChain();
		PageSet ps = pageSetChain.getReportPageSet(reportIndex);

        // An out-of-range report index gives no page set and so no page.
        if (ps == null) {
            return null;
        }

		ReportPage rp = ps.getPage(pageNumber - 1);
		if (rp == null && ps.sizePredictable()) {
			return ps.getPage(ps.size() - 1);
		}

		return rp;
	}

	/**
	 * 清空Session保存图片
	 */
	public void clearImagesAndChartMap() {
		// Each stored image attachment is removed before the list is emptied, then the chart
		// entries for this session id are cleared.
		for (int i = 0, size = imageList.size(); i < size; i++) {
			AttachmentSource.removeAttachment((String) imageList.get(i));
		}
		imageList.clear();
		ChartWebSource.clear(getSessionID());
	}

	public void release() {
		//将当前session中ilogger设为null.
		FRLogManager.setSession(null);
		Calculator.putThreadSavedNameSpace(null);
		clearPageSet();
		clearPrintPreviewPageSet();
	}


	/**
	 * Without a location the widget is looked up by its URL-decoded name in the parameter form.
	 * With a location, a JSON object such as {"reportIndex":0,"column":2,"row":5} selects a cell,
	 * and only a WidgetAttrElem cell yields a widget.
	 */
	public Widget inspectWidget(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String location = WebUtils.getHTTPRequestParameter(request, "location");
		if (location == null) {
			//加上utf-8解码，以免搜索不到
			String n=URLDecoder.decode(WebUtils.getHTTPRequestParameter(request, "widgetname"),"utf-8");
			return ((Form) this.getWorkBookDefine().getReportParameterAttr().getParameterUI()).getWidgetByName(n);
		} else {
			String ftype = WebUtils.getHTTPRequestParameter(request, "ftype");
			JSONObject json = new JSONObject(location);
			int reportIndex = json.getInt("reportIndex");
			int column = json.getInt("column");
			int row = json.getInt("row");
			ECReport report = (ECReport) this.inspectCurrentReport(ftype, reportIndex, column, row);

			CellElement element = report.getCellElement(column, row);
			if (element == null) {
				return null;
			}
			if (element instanceof WidgetAttrElem) {
				return ((WidgetAttrElem) element).getWidget();
			} else {
				return null;
			}
		}
	}

	/**
	 * @param request
	 * @param response
	 * @return
	 */
	public Calculator createSessionCalculator(HttpServletRequest request, HttpServletResponse response) {
		// The base calculator always comes first. A location adds the inspected report and a
		// cell-value namespace; malformed location JSON is logged and the calculator is returned
		// without them. The context book is always set as the table data source.
		Calculator c;
		String location = WebUtils.getHTTPRequestParameter(request, "location");
		if (location == null) {
			c = super.createSessionCalculator(request, response);
		} else {
			String ftype = WebUtils.getHTTPRequestParameter(request, "ftype");
			c = super.createSessionCalculator(request, response);
			try {
				JSONObject json = new JSONObject(location);
				int reportIndex = json.getInt("reportIndex");
				int column = json.getInt("column");
				int row = json.getInt("row");

				c.setAttribute(reportClass==null?reportClass=loadClass("com.fr.report.Report"):reportClass, inspectCurrentReport(ftype, reportIndex, column, row));
				c.pushNameSpace(SimpleCellValueNameSpace.getInstance());
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		c.setAttribute(tableDataSourceClass==null?tableDataSourceClass=loadClass("com.fr.data.TableDataSource"):tableDataSourceClass, this.getContextBook());
		
		return c;
	}

	private Report inspectCurrentReport(String ftype, int reportIndex, int column, int row) {
		Report report = null;

		// With no ftype the report comes from the result book, and out-of-range indices give null.
		// "parameter" uses the session's paramsheet attribute, and any other ftype gives null.
		if (ftype == null) {
			ResultWorkBook book = getWorkBook2Show();
			if (reportIndex < 0 || book.getReportCount() <= reportIndex || column < 0 || row < 0) {
				return null;
			}
			report = book.getResultReport(reportIndex);
		} else if ("parameter".equals(ftype)) {
			report = (Report) this.getAttribute("paramsheet");
		}
		return report;
	}
	
	public void setoffset(float[] offset){
		this.offset = offset;
	}

	protected Object resolveVariable(Object c, Calculator calculator) {
		// Only a ColumnRowRange is resolved, and only against the first element case of the first
		// result report; anything else yields null.
		if (c instanceof ColumnRowRange) {
			ElementCase ec = null;
			Iterator it = getWorkBook2Show().getResultReport(0).iteratorOfElementCase();
			if (it.hasNext()) {
				ec = (ElementCase) it.next();
				return SimpleColumnRowNameSpace.resolveColumnRowRange((ColumnRowRange) c, ec);
			} else {
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * 埋点部分
	 * 对于需要埋点的, 实现了接口, 前缀取得方法不同 */
	public String getDuarationPrefix() {
		String duarationPrefix = null;
		// The last "/" segment is used with its extension kept, so "a/b/sales.cpt" gives
		// "sales.cpt", unlike the web title.
		if (this.getBookPath() != null) {
			String[] nodes = this.getBookPath().split("/");
			duarationPrefix =  nodes[nodes.length - 1];
		} else {
			duarationPrefix = this.getWebTitle();
		}
		
		return duarationPrefix;
	}

	public Map duarationParameters() {
		Map parameters = null;
		String ip = null;
		String userName = null;
		String roleName = null;
		ip = this.getRemoteAddress();
		
		// Both loopback forms are recorded as localhost.
		if (ip.equals("0:0:0:0:0:0:0:1") || ip.equals("127.0.0.1")) {
			ip = "localhost";
		}
		
		// Without a user name the visitor counts as not logged in. Otherwise the role is
		// fr_authority, or its first element when it is an FArray, and it counts as undefined when
		// that value is absent or the array is empty.
		if (this.getParameterValue("fr_username") == null) {
			userName = PrivilegeConstants.USER_UNLOGIN;
			roleName = PrivilegeConstants.ROLE_UNKNOWN;
		} else {
			userName = (String)this.getParameterValue("fr_username");
			Object self = this.getParameterValue("fr_authority");
			if (self == null) {
				roleName = PrivilegeConstants.ROLE_UNDEFINED;
			} else if (self instanceof FArray) {
				FArray farray = (FArray) self;
				roleName = farray.length() > 0 ? (String)farray.elementAt(0) : PrivilegeConstants.ROLE_UNDEFINED;
			} else {
				roleName = (String)this.getParameterValue("fr_authority");
			}
		}
		parameters = new HashMap();
		parameters.put("ip", ip);
		parameters.put("username", userName);
		parameters.put("userrole", roleName);
		
		return parameters;
	}
	/**
	 * Lazily filled caches of classes used as calculator and configuration keys; each is set on
	 * first use by the ternaries above.
	 */
	static Class dmlReportClass;
	static Class templateWorkBookClass;
	static Class reportWebAttrClass;
	static Class reportClass;
	static Class tableDataSourceClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A class missing at runtime is raised as an Error, with the original exception as its
			// cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
