/*
 * Keeps two static hooks: an optional TemplateWorkBookSearch and an ordered list of
 * ReportletGenerators. Without a registered search, searchTemplateWorkBook hands back the workbook
 * it was given, and registering again replaces the search.
 */
package com.fr.base;

import com.fr.report.TemplateWorkBook;
import com.fr.web.Reportlet;
import com.fr.web.ReportletGenerator;
import com.fr.web.core.TemplateWorkBookSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EngineModuleResolverFactory {
	private EngineModuleResolverFactory() {
	}

	private static TemplateWorkBookSearch templateWorkBookSearch = null;

	private static List reportletGeneratorList = new ArrayList();
	
	
	/**
	 * @param taktSearch The taktSearch to set.
	 */
	public static void registerTemplateWorkBookSearch(
			TemplateWorkBookSearch taktSearch) {
		EngineModuleResolverFactory.templateWorkBookSearch = taktSearch;
	}

	public static TemplateWorkBook searchTemplateWorkBook(TemplateWorkBook tempwb,
			Map map, int type) {

		return templateWorkBookSearch == null ? tempwb : templateWorkBookSearch
				.search(tempwb, map, type);
	}
	
	
	public static void registerReportletGenerator(ReportletGenerator generator){
		
		// A generator already registered, compared by equals, is not added twice.
		if(!reportletGeneratorList.contains(generator)){
			reportletGeneratorList.add(generator);
		}
		
	}

	public static Reportlet generateReportlet(String url){
		
		Reportlet reportlet = null;
		
		// Generators are asked in registration order and the first non-null Reportlet wins; if
		// none answers, or none is registered, null is returned.
		for(int i = 0, size = reportletGeneratorList.size(); i < size; i++){
			ReportletGenerator generator = (ReportletGenerator)reportletGeneratorList.get(i);
			
			reportlet = generator.generate(url);
			
			if(reportlet != null){
				break;
			}
		}
		
		return reportlet;
	}
}
