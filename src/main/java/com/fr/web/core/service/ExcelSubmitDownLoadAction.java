/*
 * Streams the file held by an uploaded submit process back to the client as an Excel download. The
 * process is looked up by id in the shared ExcelSubmitService.processTable and must be in state 3.
 * It is set to state 0 for the transfer and back to state 3 in the finally block, whatever the
 * outcome. The process object's monitor is held while its file path is checked and copied. The
 * timeout sweep takes that same monitor before deleting a process's file.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitDownLoadAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "es_download";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// A missing id and a process already swept from the table both give null, which is
		// reported as a timeout.
		SubmitProcess process = getSubmitProcess(req.getParameter(ExcelSubmitService.PROCESS_ID));
		if(process == null){
			PrintWriter  writer = WebUtils.createPrintWriter(res);
			JSONObject jo = new JSONObject();
			jo.put("error", "Timeout!");
			jo.write(writer);
			writer.flush();
			writer.close();
			return;
		} else if(process.getProcessState()!=3){
			PrintWriter  writer = WebUtils.createPrintWriter(res);
			JSONObject jo = new JSONObject();
			jo.put("error", "Process state is "+process.getProcessStateString()+", can not do download!");
			jo.write(writer);
			writer.flush();
			writer.close();
			return;
		}
		
		process.setProcessState(0);
		try{
			synchronized(process){
				boolean flush = false;
				if(process.getFilePath() == null){
					flush = true;
				}
				File f = flush ? null : new File(process.getFilePath());
				// A path whose file no longer exists on disk is treated the same as no path.
				if(f == null || !f.exists()){
					flush = true;
				}
				if(flush){
					PrintWriter writer = WebUtils.createPrintWriter(res);
					JSONObject jo = new JSONObject();
					jo.put("error", "No file found!");
					jo.write(writer);
					writer.flush();
					writer.close();
					return;
				}
				
				String openName = "Wrong";
				res.reset();
		        res.setHeader("Cache-Control", "public");
		        // setHeader replaces the earlier value of the same header, so only max-age=3 is
		        // sent as Cache-Control.
		        res.setHeader("Cache-Control", "max-age=3");
		        WebUtils.setExcelContent(res, openName);
		        
		        FileInputStream is =  new FileInputStream(f);
				OutputStream os = res.getOutputStream();
			    try {
			        int bytesRead = 0;
			        byte[] buffer = new byte[1024];
			        // Copies in 1 KB chunks until read returns -1 at the end of the file.
			        while ((bytesRead = is.read(buffer)) > 0) {
			        	os.write(buffer, 0, bytesRead);
			        }
			    } catch (Exception e) {
			    	FRContext.getLogger().error(e.getMessage(),e);
			        ErrorHandlerHelper.getErrorHandler().error(req, res, e);
			    }
			    // Closing happens in its own try, so a failed copy still reaches is.close().
			    try{
					is.close();
				    os.flush();
				    os.close();	    
			    } catch(Exception e){
			    	FRContext.getLogger().error(e.getMessage(),e);
			    }
			}
		} finally{
			process.setProcessState(3);
		}
	}

	/**
	 * A null id returns null without touching the map.
	 */
	private static synchronized SubmitProcess getSubmitProcess(String processID) throws Exception{
		if(processID == null){
			return null;
		}
		return (SubmitProcess)ExcelSubmitService.processTable.get(processID);
	}
}
