/*
 * Gives modules their default behaviour: start does nothing, values convert with the default
 * converter, and each XML read or write setup call returns a new base tokenizer or writer finder.
 */
package com.fr.base;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.script.Calculator;

public abstract class TopModule implements Module {
    /**
     * 模块的开始
     */
    public void start() {

    }

    @Override
     public Calculator.ValueConverter valueConverter() {
         return Calculator.ValueConverter.DEFAULT;
     }

    @Override
    public BaseXMLUtils.BaseObjectTokenizer startXMLReadObjectTokenizer() {
        return new BaseXMLUtils.BaseObjectTokenizer();
    }

    @Override
    public BaseXMLUtils.BaseObjectXMLWriterFinder startObjectXMLWriterFinder() {
        return new BaseXMLUtils.BaseObjectXMLWriterFinder();
    }
}
