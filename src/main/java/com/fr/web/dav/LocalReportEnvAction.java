/*
 * Runs report templates in the local process: reads a template's parameters and executes it with a
 * parameter map. getTemplateParameters never returns null.
 */
package com.fr.web.dav;

import com.fr.base.Parameter;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateWorkBook;

import java.util.Map;

public class LocalReportEnvAction implements ReportEnvAction {

    @Override
    public Parameter[] getTemplateParameters(TemplateWorkBook workbook) throws Exception {
        if (workbook == null) {
            return new Parameter[0];
        }

        Parameter[] parameters = workbook.getParameters();
        return parameters == null ? new Parameter[0] : parameters;
    }

    @Override
    public ResultWorkBook executeTemplate(TemplateWorkBook workbook,
            Map parameterMap) {
        // Unlike getTemplateParameters, a null workbook is not handled here.
        return workbook.execute(parameterMap);
    }
}
