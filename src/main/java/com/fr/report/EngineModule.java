/*
 * Starts the report engine on top of the form module. start runs the parent startup, then installs
 * process-wide hooks and registrations in a fixed order, and ends with startFinish. Each installed
 * piece comes from an overridable factory method. A subclass changes behaviour by overriding that
 * method rather than start, which is final. service4Register and webletCreator4Register extend the
 * parent's lists instead of replacing them.
 */
package com.fr.report;

import com.fr.base.ArrayUtils;
import com.fr.base.BaseSessionFilterParameterManager;
import com.fr.base.EngineModuleResolverFactory;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.form.FormModule;
import com.fr.privilege.base.PrivilegeFilterRegister;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.script.Calculator;
import com.fr.web.ReportletGenerator;
import com.fr.web.WebletCreator;
import com.fr.web.cache.NormalReportletGenerator;
import com.fr.web.core.ReportletCreator;
import com.fr.web.core.Service;
import com.fr.web.core.TemplateWorkBookSearch;
import com.fr.web.core.service.ADHOCAnalysisService;
import com.fr.web.core.service.ADHOCReportService;
import com.fr.web.core.service.AppServerConfigService;
import com.fr.web.core.service.AppletPrintService;
import com.fr.web.core.service.ClusterUtilService;
import com.fr.web.core.service.ConsoleService;
import com.fr.web.core.service.DialogService;
import com.fr.web.core.service.EditService;
import com.fr.web.core.service.EmailService;
import com.fr.web.core.service.ExcelSubmitService;
import com.fr.web.core.service.ExportService;
import com.fr.web.core.service.FlashPrintService;
import com.fr.web.core.service.FormService;
import com.fr.web.core.service.GeneralService;
import com.fr.web.core.service.LogService;
import com.fr.web.core.service.PDFPrintService;
import com.fr.web.core.service.PageService;
import com.fr.web.core.service.PlatformEntryService;
import com.fr.web.core.service.PlatformService;
import com.fr.web.core.service.PrintPreviewService;
import com.fr.web.core.service.PrivilegeEntryService;
import com.fr.web.core.service.PrivilegeService;
import com.fr.web.core.service.RemoteDesignService;
import com.fr.web.core.service.ReportRelateChartService;
import com.fr.web.core.service.ServerConfigService;
import com.fr.web.core.service.SetPrinterOffsetService;
import com.fr.web.core.service.ViewService;
import com.fr.web.core.service.WriteService;

public class EngineModule extends FormModule {
	
    /**
     * The order is: parent start, privilege filter, value converter, XML reader and writer hooks,
     * reportlet generators, template searches, session filter parameters, then startFinish.
     */
    public final void start(){
    	super.start();
    	
        PrivilegeFilterRegister.registPrivilegeFilter(PrivilegeManager.getInstance().getPrivilegeFilter());
        
        // Calculator.setValueConverter and the two BaseXMLUtils fields are static, so these
        // settings apply process-wide and replace whatever was installed before.
        Calculator.setValueConverter(valueConverter());
        
        BaseXMLUtils.Object_Tokenizer = startXMLReadObjectTokenizer();
        BaseXMLUtils.Object_XML_Writer_Finder = startObjectXMLWriterFinder();

        // The factory methods must return non-null arrays, since the loops read length directly.
        // An empty array registers nothing.
        ReportletGenerator[] reportletGenerators = reportletGenerator4Register();
        for(int i = 0; i < reportletGenerators.length; i++){
            EngineModuleResolverFactory.registerReportletGenerator(reportletGenerators[i]);        	
        }

        // searchTpl4Register returns an empty array by default, so this loop registers no template
        // search.
        TemplateWorkBookSearch[] templateWorkBookSearchs = searchTpl4Register();
        for(int i = 0; i < templateWorkBookSearchs.length; i++){
            EngineModuleResolverFactory.registerTemplateWorkBookSearch(templateWorkBookSearchs[i]);        	
        }
               
        BaseSessionFilterParameterManager.putFilterParameters(filterParameters4BaseSession());
        
        // startFinish runs only after every registration above, so it is the place for subclass
        // work that depends on them. The default does nothing.
        startFinish();
    }
    
    /**
     * The parent's services come first, then this module's. ArrayUtils.addAll joins them and the
     * result is cast back to Service[].
     */
    public Service[] service4Register() {
    	return (Service[])ArrayUtils.addAll(super.service4Register(), new Service[]{
        	new PageService(),
        	new ViewService(),
        	new ADHOCAnalysisService(),
        	new PrintPreviewService(),
        	new EditService(),
        	new WriteService(),
        	new FormService(),
        	new ExportService(),
        	new AppletPrintService(),
        	new PDFPrintService(),
        	new FlashPrintService(),
        	new AppServerConfigService(),
        	new ServerConfigService(),
        	new ClusterUtilService(),
        	new ConsoleService(),
        	new GeneralService(),
        	new RemoteDesignService(),
        	new EmailService(),
        	new PlatformEntryService(),
        	new PlatformService(),
        	new PrivilegeService(),
        	new PrivilegeEntryService(),
        	new ReportRelateChartService(),
            new ADHOCReportService(),
        	new SetPrinterOffsetService(),
        	new ExcelSubmitService(),
        	new LogService(),
        	new DialogService()});    		
    }

	/**
	 * Adds the ReportletCreator singleton after the parent's weblet creators.
	 */
	public WebletCreator[] webletCreator4Register() {
		return (WebletCreator[])ArrayUtils.addAll(super.webletCreator4Register(), new WebletCreator[]{ReportletCreator.getInstance()});
	}
	    
    public void startFinish(){}
    
    public BaseXMLUtils.BaseObjectTokenizer startXMLReadObjectTokenizer() {
        return new ReportXMLUtils.ReportObjectTokenizer();
    }
    
    public BaseXMLUtils.BaseObjectXMLWriterFinder startObjectXMLWriterFinder() {
        return new ReportXMLUtils.ReportObjectXMLWriterFinder();
    }

    /**
     * Hook used by start. The default installs a new CellElementValueConverter each time start
     * runs.
     */
    public Calculator.ValueConverter valueConverter(){
        return new CellElementValueConverter();
    }
    
    /**
     * The default registers only the NormalReportletGenerator singleton.
     */
    public ReportletGenerator[] reportletGenerator4Register(){
        return new ReportletGenerator[]{NormalReportletGenerator.getInstance()};
    }
    
    public TemplateWorkBookSearch[] searchTpl4Register(){
        return new TemplateWorkBookSearch[0];
    }
       
    /**
     * The default is an empty array, so no session filter parameters are added.
     */
    public String[] filterParameters4BaseSession(){
    	return ArrayUtils.EMPTY_STRING_ARRAY;
    }
}
