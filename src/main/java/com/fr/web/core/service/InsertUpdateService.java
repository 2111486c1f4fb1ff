/*
 * Static helpers for write-mode reports that insert, delete or undelete records in a WriteECReport
 * of the session's workbook and answer with a JSON object. Inserts, deletes and undeletes
 * recalculate the report with the session's parameters, while simpleDeleteRecord does not. A
 * success reports a cell position under "fec" as col and row; a caught failure is reported as its
 * message under "exception". Numbers are read with Integer.parseInt, so a missing or non-numeric
 * parameter throws NumberFormatException to the caller before any JSON is written.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.core.json.JSONObject;
import com.fr.base.unit.UNIT;
import com.fr.base.write.WriteException;
import com.fr.report.ECReport;
import com.fr.report.Report;
import com.fr.report.ResultReport;
import com.fr.report.WriteECReport;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 填报时插入、删除记录,并对报表进行重算.
 */
public abstract class InsertUpdateService {
	
	
	/**
	 * 插入行,行列号从客户端传过来.
	 * @param sessionIDInfor 会话信息
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 请求出错
	 */
	public static void insertRecord(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req, 
			HttpServletResponse res) throws Exception {
		// Reads the cell from the "ccolumn" and "crow" parameters and appends with appendData.
		smartInsertRecord(sessionIDInfor, req, res, false);
	}
	
	/**
	 * 简单插入行,行列号从客户端的ccols、crows传过来.
	 * @param sessionIDInfor 会话信息
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 请求出错
	 */
	public static void simpleInsertRecord(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req, 
			HttpServletResponse res) throws Exception {
		// Reads the cell from the "ccols" and "crows" parameters and appends with
		// simpleAppendData.
		smartInsertRecord(sessionIDInfor, req, res, true);
	}
	
	public static void smartInsertRecord(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req, 
			HttpServletResponse res, boolean simple) throws Exception {
		
		// Only the pair for the chosen mode is parsed; the other pair stays 0 and is never read.
		int column4PxlSlct = 0, row4PxlSlct = 0;
		int column4PxlSlctSJ = 0, row4PxlSlctSJ = 0;
		if(!simple){
			column4PxlSlct = Integer.parseInt(req.getParameter("ccolumn"));
			row4PxlSlct = Integer.parseInt(req.getParameter("crow"));
		}else{
			column4PxlSlctSJ  = Integer.parseInt(req.getParameter("ccols"));
			row4PxlSlctSJ = Integer.parseInt(req.getParameter("crows"));
		}
        ColumnRow columnRow4PxSelSJ = null;
		int elemindex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
		// Boolean.valueOf is true only for "true" in any case, so a missing "beforePoint" gives
		// false.
		boolean isafter = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "beforePoint")).booleanValue();
		int count = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "count"));
		
		ResultReport rr = sessionIDInfor.getWorkBook2Show().getResultReport(elemindex);
		 
		PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject jcontent = new JSONObject();
		
		// Any other report type gets an empty "{}" reply.
		if(rr instanceof WriteECReport){
			try {
				if(!simple){
					columnRow4PxSelSJ = ((WriteECReport)rr).appendData(ColumnRow.valueOf(column4PxlSlct, row4PxlSlct), isafter, count);
				}else{
					columnRow4PxSelSJ = ((WriteECReport)rr).simpleAppendData(ColumnRow.valueOf(column4PxlSlctSJ, row4PxlSlctSJ), isafter, count);
				}
				// The report is recalculated after the append, and the cell returned by the append
				// is sent back as "fec".
				rr.recalculate(null, sessionIDInfor.getParameterMap4Execute()); 
				
				JSONObject jfec = new JSONObject();
				jfec.put("col", columnRow4PxSelSJ.column);
				jfec.put("row", columnRow4PxSelSJ.row);
				jcontent.put("fec", jfec);
			} catch (Exception e) {
				// Every exception from the append, the recalculation or the JSON building ends up
				// here as a message, and the reply is still written.
				jcontent.put("exception", e.getMessage());
			}
		}
		
        jcontent.write(writer);
        writer.flush();
        writer.close();		
	}
	
	/**
	 * needDelete true deletes the record at the client's cell and false restores it; either way
	 * the report is then recalculated.
	 */
	public static void smartDeleteOrUndeleteRecord(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req, 
			HttpServletResponse res, boolean needDelete) throws Exception {
		int elemindex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
		int column4PxlSlctSJ = Integer.parseInt(req.getParameter("ccolumn"));
        int row4PxlSlctSJ = Integer.parseInt(req.getParameter("crow"));
        
		Report report = sessionIDInfor.getWorkBook2Show().getReport(elemindex);
		PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject jcontent = new JSONObject();
		// Only WriteException is caught; any other exception propagates and no JSON body is
		// written.
		if (report instanceof WriteECReport) {
			try{
				if(needDelete){
					((WriteECReport)report).deleteData( ColumnRow.valueOf(column4PxlSlctSJ, row4PxlSlctSJ));
				}else{
					((WriteECReport)report).unDeleteData(  ColumnRow.valueOf(column4PxlSlctSJ, row4PxlSlctSJ));
				}
				((WriteECReport)report).recalculate(null, sessionIDInfor.getParameterMap4Execute());
			}catch(com.fr.base.write.WriteException ex){
				jcontent.put("exception", ex.getMessage());
			}
		}
        jcontent.write(writer);
        writer.flush();
        writer.close();
	}
	
	/**
	 * 简单删除多行,不重算报表.
	 * 客户端传递以逗号分隔的行列坐标过来.
	 * @param sessionIDInfor 会话信息
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 请求出错
	 */
	public static void simpleDeleteRecord(ReportSessionIDInfor sessionIDInfor, HttpServletRequest req, 
			HttpServletResponse res) throws Exception {
		int elemindex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
		String crows = WebUtils.getHTTPRequestParameter(req, "crows");
		String ccols = WebUtils.getHTTPRequestParameter(req, "ccols");
		
		// When either list is missing nothing is written to the response at all.
		if ( crows != null && ccols !=null ) {
			String[] crow = crows.split(",");
			String[] ccol = ccols.split(",");
			
			// Rows and columns are paired by index and extra entries are ignored, e.g. crows
			// "3,5,7" with ccols "1,1" deletes cells (1,3) and (1,5).
			int unDeleteDataCount = Math.min(crow.length, ccol.length);
			ECReport report = (ECReport)sessionIDInfor.getWorkBook2Show().getReport(elemindex);
			PrintWriter writer = WebUtils.createPrintWriter(res);
			JSONObject jcontent = new JSONObject();
			if (report instanceof WriteECReport) {
				//一格一格删除
				for (int i=0; i < unDeleteDataCount; i++) {
					ColumnRow columnRow = ColumnRow.valueOf(Integer.parseInt(ccol[i]), Integer.parseInt(crow[i]));
					try{
						((WriteECReport)report).simpleDeleteData(columnRow);	
					}catch(com.fr.base.write.WriteException ex){
						// A failing cell does not stop the loop; each later failure overwrites the
						// stored message.
						jcontent.put("exception", ex.getMessage());
					}
				}
				// The new focus is the nearest row with non-zero height above the first deleted
				// row, in the first column, e.g. first row 5 with row 4 hidden and row 3 visible
				// gives col ccol[0], row 3.
				boolean whetherNextEffQueChange = false;
				for(int i=Integer.parseInt(crow[0])-1;i>=0;i--){//往上找
					if(report.getRowHeight(i).equals(UNIT.ZERO)) continue;
					//找到了一条补充记录
					JSONObject jfec = new JSONObject();
					jfec.put("col", Integer.parseInt(ccol[0]));
					jfec.put("row", i);
					jcontent.put("fec", jfec);
					whetherNextEffQueChange = true;
					break;
				}
				// Rows below are searched only when none above qualified; if no visible row exists
				// at all, the reply has no "fec".
				if(!whetherNextEffQueChange){
					for(int i=Integer.parseInt(crow[0])+1;i<report.getRowCount();i++){//往下找
						if(report.getRowHeight(i).equals(UNIT.ZERO)) continue;
						//找到了一条补充记录
						JSONObject jfec = new JSONObject();
						jfec.put("col", Integer.parseInt(ccol[0]));
						jfec.put("row", i);
						jcontent.put("fec", jfec);
						break;
					}
				}
			}
			jcontent.write(writer);
			writer.flush();
			writer.close();
        }
	}
}
