package com.fr.report.core.headerfooter;

import com.fr.base.Parameter;

/**
 * 页眉页脚中的参数(旧格式, 读入时转为公式).
 */
public class ParameterHFElement extends TextHFElement {

    private Parameter parameter;

    public ParameterHFElement() {
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
