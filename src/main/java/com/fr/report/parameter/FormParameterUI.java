package com.fr.report.parameter;

/**
 * 以表单定义的参数界面.
 */
public interface FormParameterUI extends ParameterUI {
}
