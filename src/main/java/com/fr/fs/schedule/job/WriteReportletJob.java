/*
 * Quartz job that executes a template in write mode for each parameter combination of a schedule
 * task and submits every sheet through its write attributes. The task and reportlet entry come
 * from IDs in the merged job data. $date is set to the scheduled fire time so parameter formulas
 * evaluate against the planned slot. The template is read once and reused for all combinations.
 * LogUtils produces the executed write workbook, and writeReportData then walks its sheets in step
 * with the template's.
 */
package com.fr.fs.schedule.job;

import com.fr.base.FRContext;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.fs.schedule.util.ScheduleUtils;
import com.fr.report.LogUtils;
import com.fr.report.ReportWriteAttr;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.io.TemplateWorkBookIO;
import com.fr.script.Calculator;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 写报表的Job
 */
public class WriteReportletJob implements Job {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			Date fireTime = context.getScheduledFireTime();

			JobDataMap jobDataMap = context.getMergedJobDataMap();
			long taskID = jobDataMap.getLong("__task__");

			ScheduleTask task = (ScheduleTask)ScheduleContext.createDAOSession().load(ScheduleTask.class, taskID);

			long reportletID = jobDataMap.getLong("__reportlet__");
			ReportletEntry reportletEntry = (ReportletEntry)ScheduleContext.createDAOSession().load(ReportletEntry.class, reportletID);
			String reportPath = reportletEntry.getWebletPath();

			if (reportPath == null) {
				FRContext.getLogger().error("[Schedule] WriteReportletJob : Reporlet path is null.");
				return;
			}

			FRContext.getLogger().info( new StringBuffer().append("[Schedule] Start to write. ReportPath :").append(reportPath).toString());

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(fireTime.getTime());
			// 用于计算参数
			Calculator calculator = Calculator.createCalculator();
			calculator.set("$date", calendar.getTime());


			// 获取ArrayParameter计算后的每一行的参数Map，每一个Map都是一个确定的参数路径
			List templateParameterList = (List) ScheduleUtils.createCartesianParameterMapList(task.getParametersToArray(), calculator)[0];
			try {
				// The template is loaded by path from the current environment once, outside the
				// loop, and shared by every combination.
				TemplateWorkBook tw = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), reportPath);
				if(tw==null){
					FRContext.getLogger().error(new StringBuffer().append("[Schedule] WriteReportletJob . Not found reportlet: ").append(reportPath).toString());
					return;
				}
				// 逐个参数进行写报表
				for (int i = 0, size = templateParameterList.size(); i < size; i++) {
					Map parameterMap = (Map)templateParameterList.get(i);
					WriteWorkBook writeWorkBook = LogUtils.execute4WriteAndLogRecord(tw, reportPath, parameterMap);
					// Submission gets the same parameter map, so parameters affect both the
					// execution and the submit step.
					writeReportData(writeWorkBook, tw, parameterMap);
				}
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
				// Logging and returning here means Quartz sees a normal completion.
				return;
			}
			FRContext.getLogger().info("[Schedule] WriteJob complete successfully.");
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			// Only JobExecutionException and unchecked exceptions propagate; other checked ones
			// stop after logging.
			if (e instanceof JobExecutionException) {
				throw (JobExecutionException)e;
			} else if (e instanceof RuntimeException) {
				throw (RuntimeException)e;
			}
		}
	}

	/**
	 * 写报表数据
	 *
	 * @param writeWorkBook    WriteWorkBook对象
	 * @param templateWorkBook TemplateWorkBook对象
	 * @param parameterMap     参数Map
	 * @throws Exception 写入报错
	 */
	private static void writeReportData(WriteWorkBook writeWorkBook, TemplateWorkBook templateWorkBook, Map parameterMap) throws Exception {
		// Write report i is paired with template report i, so both workbooks must list sheets in
		// the same order; each template report is cast to WorkSheet.
		for (int i = 0; i < templateWorkBook.getReportCount(); i++) {
			writeInnerReportData(writeWorkBook.getWriteReport(i), (WorkSheet) templateWorkBook.getTemplateReport(i), parameterMap);
		}
	}

	private static void writeInnerReportData(WriteECReport writeReport, WorkSheet workSheet, Map parameterMap) throws Exception {
		ReportWriteAttr writeAttr = workSheet.getReportWriteAttr();
		if (writeAttr == null) {
			// 当前的sheet没写属性则略过
			return;
		}
		// Submission uses the workbook that owns the sheet, as returned by the sheet itself,
		// together with the execution result for that sheet.
		writeAttr.submit(writeReport, workSheet.getTemplateWorkBook(), parameterMap);
	}

}
