/*
 * Entry service for the excel_submit servlet. It checks the edition, serves the start page when no
 * cmd parameter is given, and otherwise hands the request to the dispatcher with its action list.
 * Upload stores SubmitProcess objects in the static processTable under generated ids. Submit and
 * download read them from there, and submit removes them. A timer started in the static
 * initializer sweeps the table regularly, dropping stale processes and deleting their files.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.RegistManager;
import com.fr.base.core.util.EditionUtils;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.excel.ExcelSubmitTaskDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitService extends NoSessionIDService {
	
	/**
	 * A synchronized map keyed by process id. Iterating over it must also hold its lock, as the
	 * sweep does.
	 */
	public static final Map processTable = Collections.synchronizedMap(new HashMap(64));

	public static Timer tt = null;
	
	/**
	 * One hour. A process that owns a file is removed once this long has passed since its deal
	 * time, or twice this long while it is in state 0.
	 */
	private static final long FILE_TIMEOUT = 60*60*1000;
	
	/**
	 * Five minutes, the limit for a process that has no file.
	 */
	private static final long SIMPLE_TIMEOUT = 5*60*1000;
	
	public static final String PROCESS_ID = "processid";
	
	/**
	 * Computed once when the class loads, so process() checks that stored result on every request.
	 */
	private static boolean supportMultiExcelImport = EditionUtils.Edition.isValid(RegistManager.getEdition())
			&& EditionUtils.Edition.MULTI_EXCEL_IMPORT.isSupported();
	
	private ExcelSubmitTaskDAO dao = ExcelSubmitTaskDAO.getInstance();
	
	//启动定时器,清除超时任务
	static{
		try{
			tt = new Timer();
			tt.schedule(new TimerTask(){
				@Override
				public void run() {
					removeTimeoutProcesss();
				}
			}, 15*60*1000, 20*60*1000);
		} catch(Exception e){
			FRContext.getLogger().error("ExcelSubmit timeout schedule init failed! "+e.getMessage(),e);
		}
	}
	
	@Override
	public boolean accept(String servletName) {
		return "excel_submit".equalsIgnoreCase(servletName);
	}

	@Override
	public void process(HttpServletRequest req, HttpServletResponse res,
			String servletName) throws Exception {
		if(!supportMultiExcelImport){
			throw new RegistEditionException(EditionUtils.Edition.MULTI_EXCEL_IMPORT);
		}

		if (req.getParameter("cmd") == null) {//第一次进来
			String cmd = "init_es_html";
			new ExcelSubmiInitHtmlAction().actionCMD(req, res);
		} else {
			WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
		}
	}
	
	/**
	 * The actions handed to the dispatcher for requests that carry a cmd parameter.
	 */
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
		new ExcelSubmiInitHtmlAction(),
		new ExcelSubmitAddAction(),
		new ExcelSubmitDelAction(),
		new ExcelSubmitEditAction(),
		new ExcelSubmitShowAction(),
		new ExcelSubmitUploadAction(),
		new ExcelSubmitVarifyAction(),
		new ExcelSubmitSubmitAction(),
		new ExcelSubmitDownLoadAction(),
		new ExcelSubmitGetReportAction(),
	};

	/**
	 * 定时清除超时任务及临时文件
	 */
	private static void removeTimeoutProcesss(){
		// Files are collected here and deleted only after the table lock is released, so disk work
		// does not hold up lookups in the map.
		List files = new ArrayList();
		synchronized(processTable){
			Iterator it = processTable.entrySet().iterator();
			long current = System.currentTimeMillis();
			while(it.hasNext()){
				SubmitProcess po = (SubmitProcess)(((Map.Entry)it.next()).getValue());
				if(po.getProcessState() == 0){
					// Example: a state-0 process last dealt 2.5 hours ago exceeds the 2-hour limit
					// and is removed, while one at 1.5 hours stays. A process in another state
					// with a file goes after 1 hour, and one without a file after 5 minutes.
					if((current-po.getDealTime())>2*FILE_TIMEOUT){
						if(po.getFilePath()!=null){
							files.add(po);
						}
						it.remove();
					}
				} else{
					if(po.getFilePath()!=null){//存在文件
						if((current-po.getDealTime())>FILE_TIMEOUT){
							files.add(po);
							it.remove();
						}
					} else {//不存在文件
						if((current-po.getDealTime())>SIMPLE_TIMEOUT){
							it.remove();
						}
					}
				}
			}
		}
		int size = files.size();
		for(int i=0;i<size;i++){
			SubmitProcess po = (SubmitProcess)files.get(i);
			// Takes the same monitor as the download, so a file is not deleted while it is being
			// copied. The path is rechecked under the lock, then cleared after deletion.
			synchronized(po){
				try{
					if(po.getFilePath()!=null){
						Utils.deleteFile(new File(po.getFilePath()));
						po.setFilePath(null);
					}
				}catch(Exception e){}
			}
		}
	}
}
