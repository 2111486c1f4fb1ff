/*
 * Accumulates a double total across addData calls. Numbers add their value, true adds 1, other
 * objects are parsed from their text, null is ignored, and reset starts a new total.
 */
package com.fr.data.util.function;

import com.fr.script.core.FunctionHelper;

/**
 * 求和。<br>
 */
public class SumFunction extends AbstractDataFunction {
	private double sumResult;
	
	public SumFunction() {
		reset();
	}
	
	public void reset() {
		sumResult = 0;
	}
	
	public void addData(Object data) {
    	if (data == null) {
            return;
        }
        
        if( data instanceof Number ){
            sumResult += ((Number)data).doubleValue();
        }else if( data instanceof Boolean ){
            if(((Boolean)data).booleanValue()){
                sumResult += 1;
            }
        }else{
            try{
                // Text that is not a number leaves the sum unchanged, so adding 1, "x" and "2.5"
                // totals 3.5.
                sumResult += Double.parseDouble(data.toString());
            }catch(NumberFormatException nfe){
            }
        }
	}

	public Object getResult() {
		return FunctionHelper.asNumber(sumResult);
	}

	public String getFormula() {
		return "sum";
	}
}
