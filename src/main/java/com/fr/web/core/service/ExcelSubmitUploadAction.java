/*
 * Imports an uploaded Excel file into the report of a submit task and keeps the result for a later
 * submit. It finds the task by id, reads its template from reportlets, executes it for writing and
 * fills the resulting book from the upload. The book and template are stored as a new
 * SubmitProcess in ExcelSubmitService.processTable under a newly generated id. That id is returned
 * as JSON under processid.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ClusterConfigManager;
import com.fr.base.file.ClusterService;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.WriteWorkBook;
import com.fr.report.io.ExcelReportImporter;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.WebUtils;
import com.fr.web.core.excel.ExcelSubmitTask;
import com.fr.web.core.excel.ExcelSubmitTaskDAO;
import com.fr.web.core.excel.WebExcelUtils;

import java.io.InputStream;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitUploadAction extends ActionNoSessionCMD {
	private static Random sessionIDRandom = null;

	@Override
	public String getCMD() {
		return "es_upload";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// A missing or non-numeric id throws here, before any reply is written.
		long id = Long.parseLong(req.getParameter("id"));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		if(id<0){
			JSONObject jo = new JSONObject();
			jo.put("error", "Task id is wrong!");
			jo.write(writer);
			writer.flush();
			writer.close();
			return;
		}
		//填报任务
		ExcelSubmitTask task = ExcelSubmitTaskDAO.getInstance().findByID(id);
		if(task == null){
			JSONObject jo = new JSONObject();
			jo.put("error", "No Task found!");
			jo.write(writer);
			writer.flush();
			writer.close();
			return;
		}
		//模板
		InputStream template_input = FRContext.getCurrentEnv().readBean(task.getReportPath(), "reportlets");
		if(template_input == null){
			JSONObject jo = new JSONObject();
			jo.put("error", "No Report found!");
			jo.write(writer);
			writer.flush();
			writer.close();
			return;
		}
		WriteWorkBook book = null;
		WorkBook template = null;
		try{
			template = new WorkBook();
			template.readStream(template_input);
			// The template is executed with an empty parameter map to produce the write book that
			// the import then fills.
			book = template.execute4Write(new HashMap());
			//这个才是正式的import
			ExcelReportImporter.importExcel2Book(book, template, WebExcelUtils.dealWithUploadExcel(req, res),
					ReportWebUtils.dealWithReportParameters(template, new HashMap()), false);
		} catch (Exception e) {
			// Errors from reading, executing or importing are sent as JSON without logging, and no
			// process is stored.
			JSONObject jo = new JSONObject();
			jo.put("error", e.getMessage());
			jo.write(writer);
			writer.flush();
			writer.close();
			return;
		}
		//存一下这个process对象
		String process_id = generateSubmitProcess(id, book, template);
		
		JSONObject jo = new JSONObject();
		jo.put(ExcelSubmitService.PROCESS_ID, process_id);
		jo.write(writer);
		writer.flush();
		writer.close();
	}

	/**
	 * Loops until it finds an id not yet in the table and stores the process under the class lock.
	 * Two uploads running through this method therefore cannot take the same id.
	 */
	private static synchronized String generateSubmitProcess(long taskId,WriteWorkBook book,TemplateWorkBook template){
		String processID = generateSubmitProcessID();
		while(ExcelSubmitService.processTable.containsKey(processID)){
			processID = generateSubmitProcessID();
		}
		ExcelSubmitService.processTable.put(processID, new SubmitProcess(taskId,book,template));
		
		return processID;
	}
	
	/**
	 * The SecureRandom is created on first use and reused after that.
	 */
	private static synchronized String generateSubmitProcessID() {
		if(sessionIDRandom == null){
			sessionIDRandom = new SecureRandom();
		}
		// The id is the current time in milliseconds, an underscore, and two random longs in hex.
		// Long.toHexString drops leading zeros, so the random part varies in length.
		String pre = String.valueOf(System.currentTimeMillis())+"_"+Long.toHexString(sessionIDRandom.nextLong())+Long.toHexString(sessionIDRandom.nextLong());
		if(ClusterConfigManager.getInstance().isUseCluster()){
			ClusterService cs = ClusterUtilService.getInstance().getSelfService();
			if(cs!=null){
				// When clustering is on and the node has a service name, that name and an
				// underscore are prefixed, so each id carries the node that made it.
				if(cs.getServiceName()!=null){//加前缀
					return cs.getServiceName()+"_"+pre;
				}
			}
		}
		return pre;
	}

}
