/*
 * Quartz job that renders a reportlet once per parameter combination of a schedule task and writes
 * the results into a directory for that run. The task and reportlet entry are loaded by IDs from
 * the merged job data. A first report built without parameters gives the Calculator the cell and
 * data-source context for evaluating the task's parameters. Each resulting parameter map then
 * drives one execute-and-export pass. File names and their maps go into an info.xml beside the
 * outputs, after which every configured file action receives the exported non-cpr files.
 */
package com.fr.fs.schedule.job;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.data.TableDataSource;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.ViewScheduleSavedInfo;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.output.OutputFileAction;
import com.fr.fs.schedule.output.ScheduledOutput;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.fs.schedule.util.ScheduleUtils;
import com.fr.report.PageWorkBook;
import com.fr.report.Report;
import com.fr.report.TemplateWorkBook;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.script.Calculator;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import com.fr.util.Utils;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.cache.ReportletUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ViewReportletJob implements Job {
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // Using the scheduled rather than the actual fire time keeps $date and the output
            // directory tied to the planned slot even when the trigger runs late.
            Date fireTime = context.getScheduledFireTime();

            JobDataMap jobDataMap = context.getMergedJobDataMap();
            // Both "__task__" and "__reportlet__" must have been put into the job or trigger data
            // when scheduling; the merged map sees either.
            long taskID = jobDataMap.getLong("__task__");

            ScheduleTask task = (ScheduleTask)ScheduleContext.createDAOSession().load(ScheduleTask.class, taskID);
            // A deleted task, or one with no output configured, ends the run silently because
            // there is nowhere to export to.
            if (task == null || task.getScheduledOutput() == null) {
                return;
            }

            // The directory is derived from the output's file repository, the task name and the
            // fire time, and is created when absent.
            File DirFile = ScheduleUtils.getTaskTimeDirFile(task.getScheduledOutput().getFileRepository(), task.getName(), fireTime);
            if (!DirFile.exists()){
	            Utils.mkdirs(DirFile);
            }

			ScheduledOutput scheduledOutput = task.getScheduledOutput();

			long reportletID = jobDataMap.getLong("__reportlet__");
            ReportletEntry reportletEntry = (ReportletEntry)ScheduleContext.createDAOSession().load(ReportletEntry.class, reportletID);
            String reportPath = reportletEntry.getWebletPath();

            if (reportPath == null) {
                FRContext.getLogger().error("[Schedule] ViewReportletJob : Report path is Null...");
                return;
            }

            FRContext.getLogger().info( new StringBuffer().append("[Schedule] The Task '").append(task.getName()).append("' of ").
	                append(reportletEntry.getDisplayName()).append(" starts! ReportPath : ").append(reportPath).toString());

            // Example: "demo/sales.cpt" gives lastIndexOf("/") 4 and lastIndexOf(".") 10, so
            // substring(5, 10) is "sales"; a path without "/" starts at index 0.
            String baseReportFileName = reportPath.substring(reportPath.lastIndexOf("/") + 1, reportPath.lastIndexOf("."));

			List exportFiles = new ArrayList();
			try {

	            // 地址转换
	            Reportlet reportlet = ReportletUtils.initReportletFromPath(reportPath);
	            if(reportlet==null){
		            FRContext.getLogger().error(new StringBuffer().append("[Schedule] Not found reportlet: ").append(reportPath).toString());
		            return;
	            }

	            Calendar calendar = Calendar.getInstance();
	            calendar.setTimeInMillis(fireTime.getTime());
	            // 用于计算参数
	            Calculator calculator = Calculator.createCalculator();
	            calculator.set("$date", calendar.getTime());

	            // This report, built with no request, serves only as evaluation context for the
	            // parameter formulas and is replaced inside the loop.
	            TemplateWorkBook reportPage = reportlet.createReport(null);
	            calculator.setAttribute(Report.class, reportPage.getReport(0));
	            // 把当前nameSpace设成 单元格名字 name space
	            calculator.pushNameSpace(SimpleCellValueNameSpace.getInstance());
	            // 把当前nameSpace设成 数据源 name space
	            calculator.setAttribute(TableDataSource.class, reportPage);
	            // 获取ArrayParameter计算后的每一行的参数Map，每一个Map都是一个确定的参数路径
	            Object objs[] = ScheduleUtils.createCartesianParameterMapList(task.getParametersToArray(), calculator);
	            // Index 0 holds the parameter maps the loop iterates; index 1 holds the array
	            // Parameter objects whose names form the file suffix.
	            List templateParameterList = (List)objs[0];

				// 存储下每次导出的报表及所需的参数
				ViewScheduleSavedInfo viewScheduleSavedInfo = new ViewScheduleSavedInfo();
	            List parameterList = (List)objs[1];
	            if (parameterList.size() > 0){
	                viewScheduleSavedInfo.setFArrayParameters((Parameter[])parameterList.toArray(new Parameter[parameterList.size()]));
	            }
	            String[] parameterNames = new String[parameterList.size()];
                for (int i = 0, length1 = parameterNames.length; i < length1; i++) {
                    parameterNames[i] = ((Parameter)parameterList.get(i)).getName();
                }

	            for (int i = 0, size = templateParameterList.size(); i < size; i++) {
					// 获取报表
		            Map parameterMap = (Map)templateParameterList.get(i);
		            // Cleared first so that a WebletException from createReport leaves null and
		            // falls into the check below.
		            reportPage = null;
		            try {
			            reportPage = reportlet.createReport(new ScheduleReportletRequestImpl(parameterMap));
		            } catch (WebletException e) {
			            // 没找到指定的Reportlet
			            FRContext.getLogger().error(new StringBuffer().append(Inter.getLocText("Not_Found_Reportlet")).append(": ").append(reportPath).toString());
		            }
		            if (reportPage==null){
			            // 没找到指定的Reportlet。
			            FRContext.getLogger().error(new StringBuffer().append(Inter.getLocText("Not_Found_Reportlet")).append(": ").append(reportPath).toString());
			            // Returning here abandons the whole run: files of earlier combinations
			            // stay on disk, but info.xml is not written and no file action runs.
			            return;
		            }

		            // The same map feeds both the request and the execution, so parameters resolve
		            // identically in both.
		            PageWorkBook report = reportPage.execute(parameterMap);
	                // 对列表参数
	                String paraStr = this.createParaString(i, parameterNames);
	                // The suffix keeps each combination's files apart, e.g. base "sales" with
	                // combination 2 of ["area","year"] gives "sales_[area_2,year_2]".
	                File[] files = scheduledOutput.exportReportFiles(report,
		                                                             new StringBuffer().append(baseReportFileName).append(paraStr).toString(),
		                                                             DirFile);
	                // 记录导出的文件名, cpr文件不参与后续的文件处理
					for (int j = 0; j < files.length; j++) {
						// Every exported file, .cpr included, is listed in the info against the
						// map that produced it.
						viewScheduleSavedInfo.addMapTemplateFileName(parameterMap, files[j].getName());
						if(!files[j].getName().endsWith(".cpr")){
							exportFiles.add(files[j]);
						}
					}
	            }
				// info文件
				exportViewScheduleSavedInfo(viewScheduleSavedInfo, DirFile);
            } catch (Exception e) {
                // Generation errors are logged and swallowed here, so Quartz sees a normal
                // completion and the file actions are skipped.
                FRContext.getLogger().error(e.getMessage(), e);
                return;
            }

			scheduledOutput.synFileActionList();

			List fileActionList = scheduledOutput.getOutputFileActionList() == null? new ArrayList() :scheduledOutput.getOutputFileActionList();
			for (int i = 0, fileActionListSize = fileActionList.size(); i < fileActionListSize; i++) {
				OutputFileAction fileAction = (OutputFileAction)fileActionList.get(i);
				if (fileAction != null){
					// Each action gets the full array of exported files and narrows it through its
					// own getFilesToDealWith; null entries in the list are skipped.
					fileAction.doFileAction(fileAction.getFilesToDealWith((File[])exportFiles.toArray(new File[exportFiles.size()])));
				}
			}
            FRContext.getLogger().info(new StringBuffer().append("[Schedule] The Task '").append(task.getName()).append("' of ").
	                append(reportletEntry.getDisplayName()).append(" has finished!").toString());
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            // Only JobExecutionException and unchecked exceptions reach Quartz; other checked
            // exceptions stop here after logging.
            if (e instanceof JobExecutionException) {
                throw (JobExecutionException)e;
            } else if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
        }
    }

    // 形成 模板名_[参数名_索引,参数名_索引].ext 这样的格式
    private String createParaString(int i, String[] parameterNames) {
        // The number appended is the combination index, the same for every name; with no array
        // parameters the suffix is empty.
        if (parameterNames.length < 1) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("_[");
        for (int j = 0, len = parameterNames.length; j < len; j++) {
            sb.append(parameterNames[j]).append('_').append(i);
            if (j < len - 1) {
                sb.append(',');
            }
        }
        sb.append(']');
        return sb.toString();
    }
	/**
	 * 输出ViewScheduleSavedInfo到文件系统上
	 * @param viewScheduleSavedInfo
	 * @param DirFile
	 * @throws FileNotFoundException
	 */
	private static void exportViewScheduleSavedInfo(ViewScheduleSavedInfo viewScheduleSavedInfo, File DirFile) throws FileNotFoundException{
		FileOutputStream fos = null;
		// info.xml sits in the run directory next to the exported files and replaces any earlier
		// one there.
		fos = new FileOutputStream(new File(DirFile, "info.xml"));

		BaseXMLUtils.writeXMLFile(fos, viewScheduleSavedInfo);
	}

	/**
	 * Minimal request that answers parameter lookups by name from one combination's map and
	 * nothing else.
	 */
	private static class ScheduleReportletRequestImpl implements ReportletRequest{
		private Map map = null;

		public ScheduleReportletRequestImpl(Map map) {
			this.map = map;
		}

		public Object getParameter(String paraName) {
			return map.get(paraName);
		}

	}
}
