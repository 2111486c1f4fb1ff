/*
 * Replaces a requested template with a previously generated schedule output when one matches. For
 * op 1 on a WorkBookTemplateDelegate, it finds reportlet entries by the book's path and loads each
 * entry's schedule tasks. It takes the first task whose parameters all equal the request's and
 * returns that task's highest-id linked output file as an FSOutputWorkBook. Any other case, or any
 * exception, returns the original workbook.
 */
package com.fr.fs.schedule;

import com.fr.base.Parameter;
import com.fr.fs.schedule.dao.FileSearchEntryDAO;
import com.fr.fs.schedule.dao.ReportletEntrySearchDAO;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.dao.ScheduleTaskSearchDAO;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.fs.web.FSOutputWorkBook;
import com.fr.report.TemplateWorkBook;
import com.fr.web.cache.ReportEntry;
import com.fr.web.cache.WorkBookTemplateDelegate;
import com.fr.web.core.TemplateWorkBookSearch;
import com.fr.web.platform.entry.FileEntry;

import java.util.List;
import java.util.Map;

public class ScheduleSearch implements TemplateWorkBookSearch{

	private static ScheduleSearch instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static ScheduleSearch getInstance(){
		if(instance == null){
			instance = new ScheduleSearch();
		} 
		return instance;
	}
	
	private ScheduleSearch(){
	}
	@Override
	public TemplateWorkBook search(TemplateWorkBook workBook, Map parameters, int op) {
		// Only delegates are searched. A _frschedule parameter that is present but not "true"
		// skips the search, while an absent one allows it.
		if (!(workBook instanceof WorkBookTemplateDelegate) || (parameters.get("_frschedule") != null && !parameters.get("_frschedule").equals("true"))) {
            return workBook;
        } else {
            switch (op) {
            case 1:
            	ReportEntry mdo = ((WorkBookTemplateDelegate)workBook).getReportEntry();
            	if(mdo == null){
            		return workBook;
            	}
                ReportletEntrySearchDAO dao = ReportletEntrySearchDAO.getInstance();
				try {
					List<ReportletEntry> list = dao.findByReportletPath(mdo.getBookPath());
					if(list == null || list.size() < 1){
						return workBook;
					}
					boolean find = false;
					for(int i = 0; i < list.size(); i++){
						ReportletEntry ere = (ReportletEntry)list.get(i);
						// The reportlet entry's id serves as the group id for looking up schedule
						// tasks.
						long groupId = ere.getId();
						List<ScheduleTask> scheduleTaskList = ScheduleTaskSearchDAO.getInstance().findByGroupId(groupId);
						for (int j = 0; j < scheduleTaskList.size(); j++) {
							ScheduleTask task = scheduleTaskList.get(j);
							if(task == null){
								continue;
							}
							Parameter[] tmpParas = task.getParametersToArray();
							boolean isThisTask = false;
							// A task matches only if every one of its parameters has an equal
							// value in the request map. For example, task {area=N} matches request
							// {area=N, y=1} but not {area=S}. A task with no parameters leaves
							// isThisTask false and is skipped.
							for (int k = 0; k < tmpParas.length; k++) {
								if (!(parameters.get(tmpParas[k].getName()) != null 
										&& parameters.get(tmpParas[k].getName()).equals(tmpParas[k].getValue()))) {
									isThisTask = false;
									break;
								} else {
									isThisTask = true;
								}
							}
							if (!isThisTask || task.getScheduledOutput() == null) {
								continue;
							}
			            	List<ScheduleLinkOutput> linkOutputList = ScheduleLinkOutputDAO.getInstance().findByOutputId(task.getScheduledOutput().getId());
			            	//取得日期最新且有内容的文件
			            	ScheduleLinkOutput linkOutput = null;
			            	// Keeps the link with the largest file entry id; for example, ids 3, 9
			            	// and 5 select 9.
			            	for (int k = 0; k < linkOutputList.size(); k++) {
			            		ScheduleLinkOutput tmp = linkOutputList.get(k);
								if(linkOutput == null){
			            			linkOutput = tmp;
			            		}else{
			            			if(linkOutput.getFileEntryId() < tmp.getFileEntryId()){
			            				linkOutput = tmp;
			            			}
			            		}
			            	}
			            	if(linkOutput == null){
			            		continue;
			            	}
			            	// If no file entry exists for that id, the next task is tried.
			            	FileEntry fe = FileSearchEntryDAO.getInstance().getById(linkOutput.getFileEntryId());
			            	if (fe == null){
			            		continue;
			            	}
			            	find = true;
			            	FSOutputWorkBook book = new FSOutputWorkBook(fe.getPath());
							return book;
						}
					}
	                return workBook;
				} catch (Exception e) {
					return workBook;
				}
            default:
                return workBook;
            }
        }
	}

}
