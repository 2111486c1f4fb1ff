/*
 * Base for process formula functions; getName supplies the name under which
 * FormulaUtils.embFormula registers each one.
 */
package com.fr.process.pdl.user;

import com.fr.script.AbstractFunction;

/**
 * 流程引擎公式
 */
public abstract class ProcessFunction extends AbstractFunction {
    public abstract String getName();
}
