/*
 * Plugs the FS system into the report engine module. Each register method returns the parent's
 * array with this module's entries appended, so the parent's entries come first. startFinish
 * builds the FS caches only when the system is enabled, and stop shuts down scheduling.
 */
package com.fr.fs;

import com.fr.base.ArrayUtils;
import com.fr.fs.schedule.ScheduleSearch;
import com.fr.fs.schedule.web.ScheduleReportletGenerator;
import com.fr.fs.web.service.ExternalSourceService;
import com.fr.fs.web.service.FSEntryService;
import com.fr.fs.web.service.FSLoadService;
import com.fr.fs.web.service.FSMainService;
import com.fr.fs.web.service.FSManagerService;
import com.fr.fs.web.service.FSMobileFavoriteService;
import com.fr.fs.web.service.FSMobileMainService;
import com.fr.fs.web.service.FSOpenEntryService;
import com.fr.fs.web.service.FSSetService;
import com.fr.fs.web.service.FSSystemExamineService;
import com.fr.fs.web.service.FSUtilService;
import com.fr.fs.web.service.ScheduleService;
import com.fr.process.web.services.ProcessExecuteService;
import com.fr.process.web.services.ProcessOBService;
import com.fr.process.web.services.ProcessService;
import com.fr.process.web.services.ProcessTaskService;
import com.fr.report.EngineModule;
import com.fr.web.ReportletGenerator;
import com.fr.web.core.Service;
import com.fr.web.core.TemplateWorkBookSearch;

/**
 * The fine server module
 */
public class FSModule extends EngineModule {
    
    public Service[] service4Register() {
        // The parent's services come first, followed by these sixteen in the order listed.
        return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{
                new FSOpenEntryService(),
                new FSEntryService(), 
                new FSMainService(), 
                new FSMobileFavoriteService(),
                new FSSetService(),
                new FSManagerService(),
                new FSUtilService(),
                new FSSystemExamineService(),
                new FSMobileMainService(),
                new FSLoadService(),
                new ExternalSourceService(),
                new ScheduleService(),
                new ProcessService(),
                new ProcessOBService(),
                new ProcessExecuteService(),
                new ProcessTaskService()
        });
    }
    
    public ReportletGenerator[] reportletGenerator4Register() {
        // The shared schedule generator instance is appended after the parent's generators.
        return (ReportletGenerator[]) ArrayUtils.addAll(super.reportletGenerator4Register(), new ReportletGenerator[] {
                ScheduleReportletGenerator.getInstance()
        });
    }
    
    public TemplateWorkBookSearch[] searchTpl4Register() {
        // The shared schedule search instance is appended after the parent's searches.
        return (TemplateWorkBookSearch[]) ArrayUtils.addAll(super.searchTpl4Register(), new TemplateWorkBookSearch[] {
                ScheduleSearch.getInstance()
        });
    }
    
    public String[] filterParameters4BaseSession(){
    	// Returns the single parameter name this module supplies for the base session.
    	return new String[]{"fr_fs_auth_key"};
    }
    
    public void startFinish(){
    	// initData returns at once if the caches are already built, so repeated calls cost little.
    	if (FSContext.isUseFS()){
			FSContext.initData();
		}
    }
    
    public void stop() {
        // Any Throwable, errors included, is caught so a failing schedule release does not stop
        // shutdown; it goes to standard output and standard error rather than the FR logger.
        try {
            ScheduleService.releaseSchedule();
        } catch (Throwable e) {
            System.out.println("shutdown schedule failed");
            e.printStackTrace();
        }
    }
}
