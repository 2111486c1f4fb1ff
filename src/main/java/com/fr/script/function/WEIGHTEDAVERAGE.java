/*
 * Computes a weighted average from two comma-separated strings: the first holds the data and the
 * second holds the weights. The two lists are paired by position. Each product is summed, and the
 * total is divided by the sum of the weights used.
 */
package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.core.FunctionHelper;

/**
 * 加权平均值
 */
public class WEIGHTEDAVERAGE extends AbstractFunction{
	
	/**
     * 返回加权平均值
     * @param values 第一个为以逗号分隔的数据，第二个为以逗号分隔的权值
     * @return 数值
     */
    public Object run(Object[] values){
    	
        if (values.length != 2) {

		    // A wrong argument count gives Integer 0, not an error value.
		    return new Integer(0);

	    }
        
        double result=0.0;
        double divi=0.0;
		
		String[] value = values[0].toString().split(",");
		String[] weight = values[1].toString().split(",");

	    // The value list sets the length. Extra weights are ignored, and the weight list must have
	    // at least as many entries. With 10,9,8,7 and 0.2,0.1,0.3,0.4 the loop gives
	    // 2+0.9+2.4+2.8=8.1 over 1.0, so the result is 8.1.
	    for (int i = 0, len = value.length; i < len; i++) {
	    	result += Double.parseDouble(value[i]) * Double.parseDouble(weight[i]);
	    	divi += Double.parseDouble(weight[i]);
	    }
	    
	    // If the weights sum to zero, this double division gives Infinity or NaN rather than
	    // throwing.
	    result = result / divi;
	    
        return FunctionHelper.asNumber( result);
    }
    
    
    /**
     * 函数类型
     * @return String 函数类型应该是math
     */
    public Type getType(){
        return MATH;
    }
    public String getCN() {
		return "WEIGHTEDAVERAGE(A1:A4,B1:B4): 返回指定数据的加权平均值。\n加权平均数是不同比重数据的平均数，加权平均数就是把原始数据按照合理的比例来计算。\nA1:A4,B1:B4:用于计算平均值的参数，A1~A4为数据，B1~B4为权值。\n示例:\n如果A1:A4为10,9,8,7，B1:B4为0.2,0.1,0.3,0.4则:\nWEIGHTEDAVERAGE(A1:A4,B1:B4)等于8.1。";
    }

    public String getEN(){
        return "WEIGHTEDAVERAGE (A1: A4, B1: B4): Returns the weighted average of the data.\nWeighted average is the average of the different proportion of the data.\nThe weighted average number of original data is to be calculated in accordance with a reasonable proportion.\nExample:\nIf A1: A4 is 10,9,8,7，B1:B4 is 0.2,0.1,0.3,0.4then:\nWEIGHTEDAVERAGE (A1: A4, B1: B4) equals 8.1.\n";
    }	

}
