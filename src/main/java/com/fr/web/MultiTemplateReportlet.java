/*
 * Merges several report templates, described by one string of reportlet entries, into a single
 * executable workbook. createReport parses the string into three parallel lists of names,
 * templates and parameter maps; the string is either a JSON array or a parenthesised shorthand
 * rewritten by transferToJSONString. Each template runs through the display policy with its own
 * merged parameters, and the reports of later templates and results are folded into the first
 * ones. The pair is returned wrapped in MultiTempalteWorkBook, which hands back the precomputed
 * result instead of executing again.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.AnalyECReport;
import com.fr.report.AnalyWorkBook;
import com.fr.report.ECReport;
import com.fr.report.FormECReport;
import com.fr.report.FormWorkBook;
import com.fr.report.PageReport;
import com.fr.report.PageWorkBook;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateReport;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.ReportParameterAttr;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将多个报表模版合并成一个可执行的TemplateWorkBook
 * 
 */

public class MultiTemplateReportlet extends Reportlet {

	//直接访问报表时没有的参数,如从selfdefparams中解析出来的参数,这是一些localeprovider
	private Map parameter4Execute = null; 
	/**
	 * Only the first result workbook receives this flag, since later results are merged into it as
	 * reports.
	 */
	private boolean cumulatePageNubmer = true;

	public MultiTemplateReportlet(String reportletsinfo, ShowWorkBookPolicy policy, Map parameter4Execute, boolean cumulatePageNubmer) {
		this.reportletsinfo = reportletsinfo;
		this.setPolicy(policy);
		this.parameter4Execute = parameter4Execute;
		this.cumulatePageNubmer = cumulatePageNubmer;
	}

	@Override
	public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {

        // Filled by createReportsFromReportlets, where entry i of each list belongs to the same
        // reportlet, because an entry is added to all three only after its template loads.
        List reoprts = new ArrayList();
        List parameterMaps = new ArrayList();
        ArrayList reportNames = new ArrayList();
        createReportsFromReportlets(reportletsinfo, reportNames, reoprts, parameterMaps, req);

		
		TemplateWorkBook templateWorkBook = null;
		ResultWorkBook resultWorkBook = null;
		int count = 0;
        ResultWorkBook temp = null;
		for(int i = 0 ; i < reoprts.size() ; i++){
            TemplateWorkBook twb = (TemplateWorkBook)reoprts.get(i);
			// Each template is executed right away with -1 as the page argument, using the
			// executor parameters overlaid by this reportlet's own map.
			ResultWorkBook rwb =  getPolicy().show(twb, getPatameterMap4Execute(parameterMaps.size() > i ? (Map)parameterMaps.get(i) : null), -1);
			// The first template workbook becomes the merge target and is changed in place: later
			// templates' reports are appended to it under their own names.
			if(templateWorkBook == null){
				templateWorkBook = twb;
			}else{
				for(int j = 0 ; j < twb.getReportCount() ; j++){
					templateWorkBook.addReport(twb.getReportName(j), twb.getTemplateReport(j));
				}
			}
			
			// Results are merged the same way. The concrete type of the first result decides which
			// addReport is used, and each report of a later result is cast to the matching report
			// type. A first result of a type not listed gets nothing added.
			if(resultWorkBook == null){
				resultWorkBook = rwb;
				resultWorkBook.setCumulatePageNumber(this.cumulatePageNubmer);
			} else {
				for(int j = 0 ; j < rwb.getReportCount() ; j++){
					if(resultWorkBook instanceof PageWorkBook){
						((PageWorkBook)resultWorkBook).addReport(rwb.getReportName(j),(PageReport) rwb.getResultReport(j));
					}else if (resultWorkBook instanceof FormWorkBook){
						((FormWorkBook)resultWorkBook).addReport(rwb.getReportName(j),(FormECReport) rwb.getResultReport(j));
					}else if(resultWorkBook instanceof AnalyWorkBook){
						((AnalyWorkBook)resultWorkBook).addReport(rwb.getReportName(j),(AnalyECReport) rwb.getResultReport(j));
					}else if(resultWorkBook instanceof WriteWorkBook){
						((WriteWorkBook)resultWorkBook).addReport(rwb.getReportName(j),(WriteECReport) rwb.getResultReport(j));
					}
				}
			}
			
		}
		
		// With no loaded reportlets both workbooks stay null and the wrapper holds two nulls.
		return new MultiTempalteWorkBook(templateWorkBook, resultWorkBook);
	}
	
	/**
	 * These initializers run before the constructor body, so the values the constructor sets are
	 * not reset to null.
	 */
	private ShowWorkBookPolicy policy = null;
	private String reportletsinfo = null;
	 /**
     * 设置策略
     * @param policy
     */
    public void setPolicy(ShowWorkBookPolicy policy){
        this.policy = policy;
    }
    
    /**
     * 获取策略
     * @return policy
     */
    public ShowWorkBookPolicy getPolicy(){
        return this.policy;
    }
    
    

	/**
	 * Builds a fresh map per template from the executor parameters first, then the reportlet's own
	 * entries, which win on equal keys. After that, every key listed in ParameterConsts.ALL is
	 * removed. For example, executor {a:1} and reportlet map {a:2, b:3} give {a:2, b:3} before
	 * that removal.
	 */
	private Map getPatameterMap4Execute(Map currentReportParaMap) {
		Map map = new HashMap();
		if (parameter4Execute != null) {
			map.putAll(parameter4Execute);
		}
		if (currentReportParaMap != null) {
			map.putAll(currentReportParaMap);
		}
		for (int i = 0, len = ParameterConsts.ALL.length; i < len; i++) {
			if (map.containsKey(ParameterConsts.ALL[i])) {
				map.remove(ParameterConsts.ALL[i]);
			}
		}
		return map;
	}
	
    private void createReportsFromReportlets(String reportletsInfo,
            List reportNames, List reoprts, List parameterMaps, ReportletRequest req) {

        // The three output lists are cleared first, and a null info string leaves them empty.
        reportNames.clear();
        reoprts.clear();
        parameterMaps.clear();

        if (reportletsInfo == null) {
            return;
        }

        reportletsInfo = reportletsInfo.trim();
        String json = null;
        // A leading '(' marks the shorthand form, which is rewritten to JSON; anything else is
        // parsed as JSON as it stands.
        if (reportletsInfo.length() > 0 && reportletsInfo.charAt(0) == '(') {
            json = transferToJSONString(reportletsInfo);
        } else {
            json = reportletsInfo;
        }
        FRContext.getLogger().info("reportletsInfo:" + json);
        if (json == null) {
            return;
        }

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {

                Map parameterMap = new HashMap();
                JSONObject obj = array.getJSONObject(i);
                Iterator it = obj.keys();
                while (it.hasNext()) {
                    String key = (String)it.next();
                    Object value = obj.get(key);
                    // String values pass through WebUtils.decodeText before being stored; other
                    // values are stored as parsed.
                    parameterMap.put(key, value instanceof String ? WebUtils
                            .decodeText(String.valueOf(value)) : value);
                }

                // An entry without a reportlet key adds nothing to any list.
                String reportlet = (String)parameterMap.get("reportlet");
                if (reportlet != null) {
                    try {

                        TemplateWorkBook wb = ReportletUtils
                                .reportlet2ReportTemplate(
                                        reportlet,
                                        MultiParamRequest.getInstance(req,
                                                parameterMap));
                        reportNames.add(reportlet);
                        reoprts.add(wb);
                        parameterMaps.add(parameterMap);

                    } catch (Exception e) {
                        // A failed load is logged and only that entry is dropped; the remaining
                        // entries are still processed.
                        FRContext.getLogger().error(e.getMessage(), e);
                    }

                }
            }
        } catch (JSONException e) {
            // Malformed JSON ends parsing; entries loaded before the error stay in the lists.
            FRContext.getLogger().error(e.getMessage(), e);
        }

    }
    
    /**
     * Matches one key:value pair, made of runs of characters other than braces and commas on both
     * sides of a colon.
     */
    private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("[^{,}]*:[^{,}]*");
    
    /**
     * 
     * 处理形如 ({reportlet:XXX.cpt, param1:param1value, param2:param2value}) :<br>
     * 1、无需为参数值加单引号 或 双引号 <br>
     * 2、但值的左右不能有空格<br>
     * 3、值可以为中文或英文字符<br>
     * 
     */
    public static String transferToJSONString(String reportletsInfo) {
        if (reportletsInfo == null) {
            return null;
        }
        reportletsInfo = reportletsInfo.trim();
        if (reportletsInfo.length() <= 0) {
            return null;
        }
        // The first and last characters are dropped, since they are expected to be the outer
        // parentheses.
        reportletsInfo = reportletsInfo.substring(1,
                reportletsInfo.length() - 1);
        StringBuffer json = new StringBuffer("[");

        Matcher matcher = KEY_VALUE_PATTERN.matcher(reportletsInfo);

        int lastPoint = 0;

        // Text between matches, such as braces and commas, is copied unchanged, and each pair's
        // value is quoted. For example, ({reportlet:a.cpt,p:x}) becomes
        // [{reportlet:"a.cpt",p:"x"}], with keys left unquoted.
        while (matcher.find()) {
            String prefix = reportletsInfo.substring(lastPoint, matcher.start());
            if (prefix != null && prefix.length() > 0) {
                json.append(prefix);
            }

            lastPoint = matcher.end();

            String element = matcher.group();
            String[] entry = element.split(":");
            // A pair that splits into anything other than two parts is copied unquoted. This
            // covers a:b:c, and also p: with an empty value, because split drops trailing empty
            // strings.
            if (entry.length != 2) {
                json.append(element);
            } else {
                // JSONObject.quote wraps and escapes the value, so any spaces around it end up
                // inside the quoted string.
                json.append(entry[0]).append(':').append(
                        JSONObject.quote(entry[1]));
            }
        }

        // The tail after the last match, normally the closing brace, is appended before the array
        // bracket.
        json.append(reportletsInfo.substring(lastPoint, reportletsInfo
                .length()));

        json.append(']');
        return json.toString();
    }
	
	/**
	 * Wraps the merged template and its precomputed result. Read access goes to the template and
	 * execute calls return the result. Operations that add, remove, rename or replace reports or
	 * table data throw UnsupportedOperationException, as do XML reading and writing.
	 */
	private static class MultiTempalteWorkBook implements TemplateWorkBook {
		
		private TemplateWorkBook template;
		private ResultWorkBook result;
		
		
		private MultiTempalteWorkBook(TemplateWorkBook _template, ResultWorkBook _result) {
			template = _template;
			result = _result;
		}
		
		public void addReport(TemplateReport templateReport) {
			throw new UnsupportedOperationException();
		}

		public void addReport(String name, TemplateReport templateReport) {
			throw new UnsupportedOperationException();			
		}


		public void apply4Parameters(Map parmap) {
			template.apply4Parameters(parmap);
		}

		public PageWorkBook execute(Map parmap) {
			return execute(parmap, -1);
		}

		/**
		 * Returns null when pageNumber is at least the result's report count, otherwise the stored
		 * result. Because -1 is below any count, execute(parmap) returns the result. The cast
		 * requires the result to be a PageWorkBook.
		 */
		public PageWorkBook execute(Map parmap, int pageNumber) {
			//由于本模版已经在构建时执行过了，因此不能再执行，只能返回构造结果即可。
			if(pageNumber >= ((PageWorkBook)result).getReportCount()) {
				return (PageWorkBook) null;
			}
			
			return (PageWorkBook) result;

		}

		/**
		 * As in the other execute variants, parmap is ignored and the cast requires the stored
		 * result to have the matching type.
		 */
		public FormWorkBook execute4Form(Map parmap) {
			return (FormWorkBook)result;
		}

		public WriteWorkBook execute4Write(Map parmap) {
			return (WriteWorkBook)result;
		}

		public AnalyWorkBook execute4Analysis(Map parmap){
			return (AnalyWorkBook)result;
		}

		public AnalyWorkBook execute4Edit(Map parmap){
			return (AnalyWorkBook)result;
		}

		public Parameter[] getParameters() {
			//因为所有的参数都已经经过公式缓存的显示在选值区上了。不能再返回任何参数了。否则父报表会继续显示选值区。但实际上只是画在了同一个Form而已。
			//所以返回空，由父报表不再显示选值区。
			return null;
		}

		public int getReportIndex(TemplateReport treport) {
			return template.getReportIndex(treport);
		}

		public ReportParameterAttr getReportParameterAttr() {
			return template.getReportParameterAttr();
		}

		public TemplateReport getTemplateReport(int index) {
			return template.getTemplateReport(index);
		}

		public void setReport(int index, TemplateReport tr) {
			throw new UnsupportedOperationException();
		}

		public void setReport(int index, String name, TemplateReport tr) {
			throw new UnsupportedOperationException();			
		}

		public void setReportParameterAttr(ReportParameterAttr ra) {
			template.setReportParameterAttr(ra);
		}

		public Report getReport(int index) {
			return template.getReport(index);
		}

		public int getReportCount() {
			return template.getReportCount();
		}

		public ECReport getElementCaseReport(int index) {
			return template.getElementCaseReport(index);
		}

		public WorkSheet getTemplateElementCaseReport(int index) {
			return template.getTemplateElementCaseReport(index);
		}

		public boolean isElementCaseBook() {
			return template.isElementCaseBook();
		}

		public ReportExportAttr getReportExportAttr() {
			return template.getReportExportAttr();
		}

		public String getReportName(int index) {
			return template.getReportName(index);
		}


		public ReportWebAttr getReportWebAttr() {
			return template.getReportWebAttr();
		}

		public void removeReport(String name) {
			throw new UnsupportedOperationException();			
		}

		public void removeReport(int i) {
			throw new UnsupportedOperationException();			
		}

		public void removeReports() {
			throw new UnsupportedOperationException();			
		}

		/**
		 * Attribute and name setters are applied to both template and result, so the two stay
		 * consistent.
		 */
		public void setReportExportAttr(ReportExportAttr exportAttr) {
			template.setReportExportAttr(exportAttr);	
			result.setReportExportAttr(exportAttr);
		}

		public void setReportName(int i, String name) {
			template.setReportName(i, name);
			result.setReportName(i, name);
		}

		public void setReportWebAttr(ReportWebAttr rwa) {
			template.setReportWebAttr(rwa);
			result.setReportWebAttr(rwa);
		}

		public void readXML(XMLableReader reader) {
			throw new UnsupportedOperationException();
		}

		public void writeXML(XMLPrintWriter writer) {
			throw new UnsupportedOperationException();
		}

		public void clearAllTableData() {
			template.clearAllTableData();
		}

		public TableData getTableData(String name) {
			return template.getTableData(name);
		}

		public Iterator getTableDataNameIterator() {
			return template.getTableDataNameIterator();
		}

		public void putTableData(String tableDataName, TableData tableData) {
			throw new UnsupportedOperationException();		
		}

		public void removeTableData(String tableDataName) {
			throw new UnsupportedOperationException();		
		}

		public boolean renameTableData(String oldName, String newName) {
			throw new UnsupportedOperationException();
		}

        /**
         * super.clone() copies the fields shallowly, so the template and result are then replaced
         * by their own clones and the copy does not share them with the original.
         */
        public Object clone() throws CloneNotSupportedException {
			MultiTempalteWorkBook mtwb = (MultiTempalteWorkBook)super.clone();
			mtwb.template = (TemplateWorkBook)template.clone();
			mtwb.result = (ResultWorkBook)result.clone();
			return mtwb;
        }
    }

}
