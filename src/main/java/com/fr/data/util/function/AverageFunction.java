/*
 * Keeps a running mean of the values fed through addData. Numbers count by their double value,
 * true as 1 and false as 0, and other objects are parsed from their text. null and Primitive.NULL
 * are skipped entirely.
 */
package com.fr.data.util.function;

import com.fr.script.Primitive;
import com.fr.script.core.FunctionHelper;

/**
 * 求平均
 */
public class AverageFunction extends AbstractDataFunction  {
	private double sumResult;
	private double countResult;
	
	public AverageFunction() {
		reset();
	}

	public void reset() {
		sumResult = 0;
		countResult = 0;
	}
	
	public void addData(Object data) {
		if(data == null || data == Primitive.NULL){
			return;
		}
		
		if( data instanceof Number ){
			sumResult += ((Number)data).doubleValue();
		}else if( data instanceof Boolean ){
			if (((Boolean) data).booleanValue()){
				sumResult += 1;
			}
		}else{
			try{
				sumResult += Double.parseDouble(data.toString());
			}catch(NumberFormatException nfe){
			}
		}

		countResult += 1; //空值不计入个数
	}

	public Object getResult() {
		double tempResult;
		// With nothing counted the result is 0 rather than NaN. For inputs 2, true and "3" the sum
		// 6 over a count of 3 gives 2.
		tempResult = countResult == 0 ? 0: sumResult / countResult;
		return FunctionHelper.asNumber(tempResult);
	}

	public String getFormula() {
		return "average";
	}
}
