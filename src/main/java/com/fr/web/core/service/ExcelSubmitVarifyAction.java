/*
 * Runs the value verifiers of a pending submit process, looked up by its "processid" in
 * ExcelSubmitService.processTable, and answers with JSON. A missing process, a process not in
 * state 1, or one without book or template gets an error object. If no template report has a write
 * attribute the reply is just "noattr". Otherwise every report's verifiers run, failing cells are
 * painted red and collect postil text per sheet, and if any cell was marked the workbook is
 * exported with those postils to a temporary Excel file whose path is stored on the process. The
 * process moves to state 0 while verifying, then ends in 2 when every verifier passed, or in 3 on
 * failure or exception, with book and template released.
 */
package com.fr.web.core.service;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.CacheManager;
import com.fr.base.write.ValueVerifier;
import com.fr.report.CellElement;
import com.fr.report.WorkSheet;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.io.ExcelExporter;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 填报确定按钮点击后，进行保存之前的校验！
 *
 */
public class ExcelSubmitVarifyAction extends ActionNoSessionCMD {
	/**
	 * 返回执行命令类型
	 * @return 命令类型
	 * 
	 */
	public String getCMD() {
		// Command name under which requests are routed to this action.
		return "es_varify";
	}
	
	/**
	 * 处理命令
	 * @param req 请求对象
	 * @param res 响应对象
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String processStr = req.getParameter("processid");
		// Null when the parameter is absent or the id has no entry in the process table; both are
		// answered as "Timeout".
		SubmitProcess process = getSubmitProcess(processStr);
		PrintWriter wrt = WebUtils.createPrintWriter(res);
		if(process == null) {
			JSONObject jo = new JSONObject();
			jo.put("error", "Timeout");
			jo.write(wrt);
		} else if(process.getProcessState() != 1) {
			JSONObject jo = new JSONObject();
			jo.put("error", "Process state is " + process.getProcessStateString() + ", can not do varify!");
			jo.write(wrt);
		} else if(process.getBook() == null || process.getTemplate() == null) {
			JSONObject jo = new JSONObject();
			jo.put("error", "Process param wrong!");
			jo.write(wrt);
		} else {
			WriteWorkBook wb = process.getBook();
			JSONObject jo = new JSONObject();
			// One slot per report index, each filled lazily with a map from ColumnRow to its
			// postil text; slots for sheets without marked cells stay null when handed to the
			// exporter.
			Map[] postilMap = new Map[wb.getReportCount()];
			//是否有单元格被标记了批注
			boolean isError = false;
			//是否全部校验通过
			boolean isPreVaried = true;
			//没有二次校验
			boolean hasSecondVarify = false;
			//设置一个begin和end标识
			process.setProcessState(0);
            //验证是否有属性集,如果都没有直接弹出提示
			int desty = 0;
            // One template report with a write attribute is enough to enable verification.
            int x = process.getTemplate().getReportCount();
            for(; desty < x; desty ++) 
            {
            	WorkSheet wt = (WorkSheet)process.getTemplate().getTemplateReport(desty);
            	if(wt.getReportWriteAttr()!=null)
            	{
            		hasSecondVarify = true;
            	}
            }
            if(!hasSecondVarify)
            {
            	jo.put("noattr", true);
            	jo.write(wrt);
            }
            else
            {
            	try {
            		int rctCount = wb.getReportCount();
            		//判断有三种情况 没有属性集, 没有错误 有错误
            		for(int i = 0; i < rctCount; i++) {
            			WriteECReport report = wb.getWriteReport(i);
            			// Verifier type 0 counts as passing; type 1 contributes its message and
            			// may mark cells, and type 2 contributes a formula-related entry.
            			ValueVerifier[] verifiers = report.checkValueVerifiers();
            			boolean success = true;
            			JSONArray array = new JSONArray();
            			for(int m = 0 ; m < verifiers.length; m++) {
            				ValueVerifier verifier = verifiers[m];
            				int verifierType  = verifier.getType();
            				// Any non-zero type fails this sheet and the whole run, which later
            				// decides state 3.
            				if(verifierType != 0) {
            					success = false;
            					isPreVaried = false;
            					if(verifierType == 1) {
            						// Cells are marked only when the verifier has a formula, but
            						// its message is still added to the warnings below.
            						if(verifier.getFormula() != null) {
            							Map sheetColumnRowMap = verifier.getSheetColumnRowMap();
            							// Cells named here belong to the current sheet i and are
            							// merged under key i with any cells the verifier already
            							// maps to other sheets, e.g. "A1","B2" on sheet 0 give {0:
            							// {A1, B2}}.
            							String[] columnRowStr = verifier.getColumnRows();
            							if(!ArrayUtils.isEmpty(columnRowStr)) {
            								if(sheetColumnRowMap == null) {
            									// A local map is created only when the verifier
            									// supplied none.
            									sheetColumnRowMap = new HashMap(2);
            								}
            								Set columnRowsSet = (Set)sheetColumnRowMap.get(new Integer(i));
            								if(columnRowsSet == null) {
            									columnRowsSet = new HashSet();
            									sheetColumnRowMap.put(new Integer(i), columnRowsSet);
            								}
            								for(int j = 0; j < columnRowStr.length; j ++) {
            									columnRowsSet.add(ColumnRow.valueOf(columnRowStr[j]));
            								}
            							}
            							// Each entry's key picks the sheet whose cells are styled
            							// and whose postil map is filled, which can differ from
            							// the current sheet i.
            							if(sheetColumnRowMap != null && sheetColumnRowMap.size() > 0) {
            								Set columnRowByReport = sheetColumnRowMap.entrySet();
            								for(Iterator iterator = columnRowByReport.iterator(); iterator.hasNext();) {
            									Map.Entry entry = (Map.Entry)iterator.next();
            									int reportIndex = ((Integer)entry.getKey()).intValue();
            									Map currSheetPostil = postilMap[reportIndex];
            									if(currSheetPostil == null) {
            										currSheetPostil = new HashMap();
            										postilMap[reportIndex] = currSheetPostil;
            									}
            									Set columnRowsInCurrSheet = (Set)entry.getValue();
            									for(Iterator iterator1 = columnRowsInCurrSheet.iterator(); iterator1.hasNext();) {
            										ColumnRow cr = (ColumnRow)iterator1.next();
            										// The cell is looked up in the report at reportIndex;
            										// cells that don't exist there are skipped and get no
            										// postil.
            										CellElement ce = wb.getWriteReport(reportIndex).getCellElement(cr.getColumn(), cr.getRow());
                									if(ce != null) {
                										// Derives a copy of the style with only the
                										// background replaced by red.
                										ce.setStyle(ce.getStyle().deriveBackground(ColorBackground.getInstance(Color.RED)));
                										Object postil = currSheetPostil.get(cr);//return the value to which this map maps the specified key. Returns null if the map contains no mapping for this key;
                										// A cell failed by several verifiers collects all
                										// their messages separated by newlines, e.g. "a"
                										// then "b" gives "a\nb".
                										currSheetPostil.put(cr, postil != null?((Object) (postil + "\n" + verifier.getMessage())) : ((Object) (verifier.getMessage())));
                										// Export is triggered only when at least one
                										// existing cell was actually marked.
                										isError = true;
                									}
            									}

            								}

            							}
            						}
            						array.put(verifier.getMessage());
            					} else if(verifierType == 2) {
            						//语法错误
            						array.put((new StringBuffer()).append(Inter.getLocText("Verify-Formular_Parser_Error")).append(" : ").append(verifier.getFormula()).toString() == null ? "Empty formula" : ((Object) (verifier.getFormula().getContent())));
            					}
            				}
            			}

            			// Per-sheet result keyed by report name; a failing sheet gets "warning"
            			// only when messages were collected, and a repeated report name overwrites
            			// the earlier entry.
            			JSONObject jRlt = new JSONObject();
            			if(success) {
            				jRlt.put("success", true);
            			} else {
            				jRlt.put("success", false);
            				if(array.length() > 0) {
            					jRlt.put("warning", array);
            				}
            			}
            			jo.put(wb.getReportName(i), jRlt);
            		}
            		//二次校验
            		if(isError) {
            			// Set before the export runs, so a failed export still reports
            			// "exportfile" together with "exporterror".
            			jo.put("exportfile", true);//存在
            			ExcelExporter ee = new ExcelExporter();
            			ee.setPostilMap(postilMap);
            			OutputStream os;
            			// Locking on the process keeps concurrent requests for the same process
            			// from writing its file at once.
            			synchronized(process) {
            				try {
            					File efile = getErrorExcelFile(processStr);
            					os = new FileOutputStream(efile);
            					ee.export(os, wb);
            					// The path is recorded only after the export finished without an
            					// exception.
            					process.setFilePath(efile.getAbsolutePath());
            					os.flush();
            					os.close();
            				} catch(Exception ex) {
            					// The empty prefix turns a null exception message into the text
            					// "null".
            					jo.put("exporterror", (new StringBuffer()).append("").append(ex.getMessage()).toString());
            					FRContext.getLogger().error(ex.getMessage(), ex);
            				}
            			}
            		}
            		jo.write(wrt);
            	} catch(Exception e) {
            		// Any exception marks the process failed and releases book and template before
            		// it propagates, so no JSON is written.
            		process.setDealTime(System.currentTimeMillis());
            		process.setProcessState(3);
            		process.setBook(null);
            		process.setTemplate(null);
            		throw e;
            	} finally {
            		// State 3 here means the catch block already ran.
            		if(process.getProcessState() != 3)//二次校验正常
            		{
            			process.setDealTime(System.currentTimeMillis());
            	        // A passing run keeps book and template for the later save; a failing one
            	        // releases them.
            	        process.setProcessState(isPreVaried ? 2 : 3);
                        if(!isPreVaried)
                        {
                        	 process.setBook(null);
                             process.setTemplate(null);
                        }
            		}
                  
                    
                }

              

            }
		}
           
            wrt.flush();
            wrt.close();
	}
	/**
	 * 按处理ID生成校验出错的Excel临时文件
	 */
	
	private synchronized File getErrorExcelFile(String processStrid) {
		// Temporary error files live in a "submit-error-temp" folder under the cache directory,
		// created on demand.
		File dePath = new File(CacheManager.getInstance().getCacheDirectory(), "submit-error-temp");
		if(!dePath.exists()) {
			Utils.mkdirs(dePath);
		}
		// The name depends only on the process id, so repeated verification of one process
		// overwrites the same file.
		File errorFile = new File(dePath, (new StringBuffer()).append("ESEF_").append(processStrid).append(".xls").toString());
		// The file is deleted when the JVM exits normally.
		errorFile.deleteOnExit();
		return errorFile;
	}
	/**
	 * Static and synchronized, so lookups serialize on the class lock; a null id returns null
	 * without consulting the table.
	 */
	private static synchronized SubmitProcess getSubmitProcess(String Pid) throws Exception
	{
		if(Pid == null)
		{
			return null;
		}
		return (SubmitProcess)ExcelSubmitService.processTable.get(Pid);
	}
   

}
