/*
 * Registers the process-user formula functions with the global FunctionManager and evaluates a
 * user formula into user IDs. exeFormulaUsers first calls embFormula, then copies every process
 * variable into a fresh Calculator under its own name and evaluates the expression. It then
 * normalises the result: a Set becomes a Long[] of its elements, a single Long becomes a
 * one-element array, and anything else gives null.
 */
package com.fr.process.pdl.user;

import com.fr.base.file.FunctionManager;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.script.Calculator;
import com.fr.script.FunctionDef;
import com.fr.script.core.parser.UtilEvalError;

import java.util.Iterator;
import java.util.Set;

/**
 * 人员公式工具类
 */
public class FormulaUtils {

    /**
     * 流程引擎人员公式
     */
    public static ProcessFunction[] FORMULAS ={new GETDEPART(),new GETUSERBYPD(),new GETUSERBYNAME()};

    /**
     * 将所有公式加入到fr中
     */
    public static void embFormula(){
        FunctionManager fm = FunctionManager.getInstance();
        int len = FORMULAS.length;
        for (int i = 0;i<len;i++){
            ProcessFunction pf = FORMULAS[i];
            // Names that are already registered are skipped, so calling this before every
            // evaluation does not add duplicate definitions.
            if(!hasProcessFunction(fm,pf.getName())){
                fm.addFunctionDef(new FunctionDef(pf.getName(),pf.getClass().getName()));
            }
        }
    }

    /**
     * 判断fr配置中，是否已经有该公式
     * @param fm 全局函数配置
     * @param name 判断的公式名称
     * @return true 为已有该公式，false 没有
     */
    private static boolean hasProcessFunction(FunctionManager fm,String name){
        int cur = fm.getFunctionDefCount();
        for (int i = 0;i<cur;i++){
            if(fm.getFunctionDef(i).getName().equals(name)){
                return true;
            }
        }
        return false;
    }

    /**
     * 执行公式
     * @param exp 人员公式
     * @return 执行完，得到userIDArray
     */
    public static Long[] exeFormulaUsers(ProcessExecutor processExecutor,String exp){
        try {
            embFormula();
            Calculator c = Calculator.createCalculator();
            Iterator<String> it = processExecutor.getVariableNames();
            //将流程公式所带的参数加入
            while(it.hasNext()){
               String name = it.next();
               c.set(name,processExecutor.getVariableValue(name));
            }
            Object obj = c.eval(exp);
            if(obj==null) return null;
            //如果是set集合，则转换成Long[]
            if(obj instanceof Set){
                Iterator  item = ((Set)obj).iterator();
                Long[] result = new Long[((Set)obj).size()];
                int i = 0;
                while (item.hasNext()){
                    // For a set {7, 9} the result is a two-element array in the set's iteration
                    // order.
                    result[i] = (Long)item.next();
                    i++;
                }
                return result;
            }
            if(obj instanceof Long){
                // A scalar Long such as 5 becomes {5}; other scalars, such as a String or an
                // Integer, yield null.
                return new Long[]{(Long)obj};
            }else{
                return null;
            }
        } catch (UtilEvalError utilEvalError) {
            utilEvalError.printStackTrace();
        }
        return null;
    }

}
