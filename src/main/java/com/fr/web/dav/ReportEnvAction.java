package com.fr.web.dav;

import com.fr.base.Parameter;
import com.fr.base.dav.EnvAction;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateWorkBook;

import java.util.Map;

/**
 * 环境中对报表的操作: 取模板参数, 执行模板. 由Env.resolveEnvAction按环境给出实现.
 */
public interface ReportEnvAction extends EnvAction {

	/**
	 * 模板的参数
	 */
	public Parameter[] getTemplateParameters(TemplateWorkBook workbook) throws Exception;

	/**
	 * 以参数执行模板
	 */
	public ResultWorkBook executeTemplate(TemplateWorkBook workbook, Map parameterMap) throws Exception;
}
