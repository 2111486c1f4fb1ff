package com.fr.report;

import com.fr.script.Calculator;

import java.util.Map;

/**
 * 一组单元格重计算接口.
 */
public interface Calculable {
    /**
     * 重计算准备.
     *
     * @param parametersMap 参数map
     * @return 计算器
     */
    Calculator prepare4Recalculate(Map parametersMap);
    
    /**
     * Runs the recalculation with a calculator, normally the one that prepare4Recalculate
     * returned.
     */
    void recalculate(Calculator calculator);
}
