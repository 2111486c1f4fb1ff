/*
 * Reportlet for scheduled output whose createReport ignores the request and returns a new, empty
 * WorkBook; it also exposes three public static string keys with the values "task", "triggerTime"
 * and "fileName".
 */
package com.fr.fs.schedule.web;

import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;

public class ScheduleReportlet extends Reportlet{
    
    public static String TASKPARAMETERNAME = "task";
    public static String TIMEPARAMETERNAME = "triggerTime";
    public static String FILENAME = "fileName";
    
    /**
    * 创建报表
    * @param reportletRequest    请求对象
    * @return    WorkBook 工作簿
    * @throws WebletException 异常
    */
    
    public TemplateWorkBook createReport(ReportletRequest reportletRequest) throws WebletException{
        return new WorkBook();   
    }
}
