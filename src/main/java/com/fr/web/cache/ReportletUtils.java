package com.fr.web.cache;

import com.fr.base.EngineModuleResolverFactory;
import com.fr.base.Inter;
import com.fr.report.TemplateWorkBook;
import com.fr.web.EmbeddedTplFormlet;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.Formlet;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.Map;

/**
 * Reportlet utils class. 
 */
public class ReportletUtils {
	
	/**
	 *  Whether the url is template reportlet.
	 */
	public static boolean isTemplateReportletURL(String url) {
        // Same test as NormalReportletGenerator, but a ".fwb" suffix also counts. A null url is
        // never a template URL.
        if(url != null) 
            return url.indexOf("/") != -1 || url.indexOf("\\") != -1 || url.toLowerCase().endsWith(".cpt") || url.toLowerCase().endsWith(".fwb"); 
        return false;
    }
	
	
	/** 
	 *<br>
	 *该方法未加缓存。<br>
	 * @param reportletStr
	 * @return Reportlet
	 */
	public static Reportlet initReportletFromPath(String reportletStr) throws Exception{        
        return EngineModuleResolverFactory.generateReportlet(reportletStr);
    }
	
	/**
     * 得到一个Reportlet的模板对象，reportletStr是Reportlet的类路径，request为执行Reportlet的请求对象
     * 
     * @param reportletStr Reportlet的类路径
     * @param request 执行Reportlet的请求
     * @return 对应的模板对象
     */
    public static TemplateWorkBook reportlet2ReportTemplate(String reportletStr, ReportletRequest request) throws Exception{
        try
        {
            Reportlet reportlet = ReportletUtils.initReportletFromPath(reportletStr);
            // A null workbook is turned into a WebletException, so this method never returns null.
            TemplateWorkBook workBook = reportlet.createReport(request);
            if(workBook != null)
                return workBook;
            else
                throw new WebletException(Inter.getLocText("EX-Can_not_create_WorkBook_from_Reportlet"));
        }
        catch(WebletException wex)
        {
        	// Only WebletException is rewrapped with the path, including the one thrown just
        	// above. Other exceptions from resolving or creating the report pass through
        	// unchanged.
        	throw new WebletException(new StringBuffer().append("The Report in path:").append(reportletStr).append(" ").append(Inter.getLocText("Error_To_Create_Report_From")).toString(), wex);
        }
    }

	/**
	 * 创建一个Reportlet，以装载paraTplName对应的模板文件进行执行，paraMap为Reportlet执行时需要执行参数
	 * 
	 * @param paraTplName
	 *            模板名
	 * @param policy 展示工作簿策略
	 * @param paraMap
	 *            执行参数
	 * @return 对应参数的Reportlet
	 */
	public static EmbeddedTplReportlet createEmbeddedReportlet(String paraTplName,  final ShowWorkBookPolicy policy, Map paraMap) {
		return new EmbeddedTplReportlet(paraTplName, policy, paraMap);
	}
	
	/**
	 * 创建一个Reportlet，以装载paraTplName对应的模板文件进行执行
	 * @param paraTplName 模板名
	 * @param policy 展示工作簿策略
	 * @return 对应的Reportlet
	 */
	public static EmbeddedTplReportlet createEmbeddedReportlet(String paraTplName, final ShowWorkBookPolicy policy) {
		return new EmbeddedTplReportlet(paraTplName, policy);
	}
	
	/**
	 * 创建一个Formlet，以装载paraTplName对应的模板文件进行执行，paraMap为执行时需要执行参数
	 * @param paraTplName 模板名
	 * @param paraMap 执行参数
	 * @return 对应参数的Formlet
	 */
	public static Formlet createEmbeddedFormlet(String paraTplName, Map paraMap) {
		return new EmbeddedTplFormlet(paraTplName, paraMap);
	}
	
	/**
	 * 创建一个Formlet，以装载paraTplName对应的模板文件进行执行
	 * @param paraTplName 模板名
	 * @return 对应的Formlet
	 */
	public static Formlet createEmbeddedFormlet(String paraTplName) {
		return new EmbeddedTplFormlet(paraTplName);
	}

}
