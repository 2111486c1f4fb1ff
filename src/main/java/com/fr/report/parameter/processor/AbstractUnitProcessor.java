package com.fr.report.parameter.processor;

import com.fr.base.Parameter;

import java.util.Map;

/**
 * 参数处理单元: 由参数得到一段结果.
 */
public abstract class AbstractUnitProcessor implements Cloneable {

    /**
     * 处理参数, 返回结果.
     */
    public abstract Object process(Map parameterMap);

    /**
     * 单元中包含的参数.
     */
    public abstract Parameter[] getParameters();

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
