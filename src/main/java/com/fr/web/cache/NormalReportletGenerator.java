/*
 * Turns a source string into a Reportlet. The keyword adhocreport, in any case, gives an
 * ADHOCReportlet, and a path-like or .cpt string gives a TemplateReportlet. Any other string is
 * loaded as a class name and wrapped in a WebClassReportlet. Callers share one instance, which
 * getInstance creates lazily.
 */
package com.fr.web.cache;

import com.fr.base.FRContext;
import com.fr.base.core.LicenseStore;
import com.fr.web.ADHOCReportlet;
import com.fr.web.Reportlet;
import com.fr.web.ReportletGenerator;
import com.fr.web.TemplateReportlet;
import com.fr.web.WebClassReportlet;

/**
 * Default reportlet generator. 
 */
public class NormalReportletGenerator implements ReportletGenerator {
	private static NormalReportletGenerator instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static NormalReportletGenerator getInstance() {
		if(instance == null) {
			instance = new NormalReportletGenerator();
		}
		return instance;
	}
	
	private NormalReportletGenerator(){
		
	}
	/**
	 * 创建Reportlet。<br>
	 * 如果是"adhocreport"，则创建ADHOCReport。<br>
	 * 如果包含"/"或"\"，或者以".cpt"结尾，则创建一个TemplateReportlet。<br>
	 * 否则，认为是一个类的全名，创建这个类。
	 * @param src reportlet对象源。
	 * @return reportlet
	 */
	public Reportlet generate(String src) {
        if("adhocreport".equalsIgnoreCase(src)) 
        	return new ADHOCReportlet();
        // Checked before any class loading, so "reports/a" or "Sales.CPT" never reach loadClass,
        // and the lowercase test makes the extension case-insensitive.
        if(src.indexOf("/") != -1 || src.indexOf("\\") != -1 || src.toLowerCase().endsWith( ".cpt" )) 
            return new TemplateReportlet(src);

        try {
            Class cls = LicenseStore.loadClass(src);
            // A class that is absent or does not implement Reportlet gives null, not an exception.
            if(cls == null || !Reportlet.class.isAssignableFrom(cls))
                return null;
            Object obj = cls.newInstance();
            if(!(obj instanceof Reportlet))
                return null;
			
            return new WebClassReportlet(src, (Reportlet)obj);
        }
        catch(Exception ex) {
        	// Any load or instantiation failure is logged with only its message and ends as null,
        	// so every caller must handle a null result.
        	FRContext.getLogger().error( getClass().getName() + ":" + ex.getMessage() );
        	return null;
        }
	}
}
