package com.fr.web.core;

import com.fr.report.TemplateWorkBook;

import java.util.Map;

/**
 * Lets a caller replace the template to execute depending on the request parameters.
 */
public interface TemplateWorkBookSearch {

    /**
     * 根据参数查找TemplateWorkBook
     *
     * @param cellBook
     * @param parameterMap
     * @param errorBrowserInfoNO 
     * @return
     */
	public TemplateWorkBook search(TemplateWorkBook cellBook, Map parameterMap, int errorBrowserInfoNO);

}
