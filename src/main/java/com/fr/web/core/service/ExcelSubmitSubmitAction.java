/*
 * Commits the workbook held by an uploaded submit process. The process must be in processTable and
 * in state 2. It is set to state 0 while ReportUtils.submit runs, then to state 4 and removed from
 * the table whether or not the submit succeeded. Afterwards the task's submit time is updated and
 * the outcome is reported as JSON success true or false.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.report.core.ReportUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.WebUtils;
import com.fr.web.core.excel.ExcelSubmitTaskDAO;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitSubmitAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "es_submit";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String processID = req.getParameter(ExcelSubmitService.PROCESS_ID);
		SubmitProcess process = getSubmitProcess(processID);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		if(process == null){
			JSONObject jo = new JSONObject();
			jo.put("error", "Timeout!");
			jo.write(writer);
		} else if(process.getProcessState()!=2){
			JSONObject jo = new JSONObject();
			jo.put("error", "Process state is "+process.getProcessStateString()+", can not do submit!");
			jo.write(writer);
		} else {
			boolean success = true;
			process.setProcessState(0);
			
			try{
				// Report parameters are derived from the template with an empty map, so no request
				// parameters reach the submit.
				ReportUtils.submit(process.getBook(), process.getTemplate(), 
						ReportWebUtils.dealWithReportParameters(process.getTemplate(), Collections.EMPTY_MAP));
			}catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(),e);
				success = false;
			} finally{
				// Because removal runs in finally, a failed submit cannot be retried with the same
				// process id; a new upload is needed.
				process.setProcessState(4);
				//提交之后，释放SubmitProcess
				removeSubmitProcess(processID);
			}
			
			try{
				// The submit time is recorded even when the submit failed. A DAO error here is
				// only logged and does not change the reported success.
				ExcelSubmitTaskDAO.getInstance().updateSubmitTime(process.getTaskId(), new Date());
			} catch(Exception e){
				FRContext.getLogger().error(e.getMessage(),e);
			}
			JSONObject jo = new JSONObject();
			jo.put("success", success);
			jo.write(writer);
		}
		writer.flush();
		writer.close();
	}

	private static synchronized SubmitProcess getSubmitProcess(String processID) throws Exception{
		if(processID == null){
			return null;
		}
		return (SubmitProcess)ExcelSubmitService.processTable.get(processID);
	}
	
	/**
	 * A null id is ignored; otherwise the entry is removed from the shared table.
	 */
	private static synchronized void removeSubmitProcess(String processID) throws Exception{
		if(processID == null){
			return;
		}
		ExcelSubmitService.processTable.remove(processID);
	}
}
