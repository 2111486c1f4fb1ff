/*
 * Lets a value supply its own result for a CommonCondition's eval.
 */
package com.fr.data.condition;

import com.fr.script.Calculator;

public interface Result {
    
    public int getSeriesIndex();
    
    public boolean evalWithCondition(Condition cond, Calculator cal);
    
    public Object toResult(CommonCondition cc);
    
}
