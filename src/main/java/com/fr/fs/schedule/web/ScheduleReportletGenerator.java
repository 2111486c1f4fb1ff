/*
 * Lazily created single instance that maps reportlet names to ScheduleReportlet. It returns a
 * fresh reportlet for each matching call and null for any other name.
 */
package com.fr.fs.schedule.web;

import com.fr.web.Reportlet;
import com.fr.web.ReportletGenerator;

public class ScheduleReportletGenerator implements ReportletGenerator{
    
    private static ScheduleReportletGenerator instance = null; 
    
    public static ScheduleReportletGenerator getInstance(){
        if (instance == null){
            instance = new ScheduleReportletGenerator();
        }
        
        return instance;
    }    
    
    
    private ScheduleReportletGenerator(){
    }

    public Reportlet generate(String reportletName) {
        // "schedule" must match exactly, but "schedulereport" is compared ignoring case. For
        // example, "Schedule" gives null, while "ScheduleReport" gives a new ScheduleReportlet.
        if("schedule".equals(reportletName) || "schedulereport".equalsIgnoreCase(reportletName)){
            return new ScheduleReportlet();
        }
        return null;
    }
    
}
