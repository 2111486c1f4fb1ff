/*
 * Formula function getPost, whose run always returns null; it is not in FormulaUtils.FORMULAS, so
 * embFormula never registers it.
 */
package com.fr.process.pdl.user;

/**
 * 根据用户ID获取用户所有岗位
 * 暂时不实现此功能
 */
public class GETPOST extends ProcessFunction {

    private static String NAME = "getPost";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object run(Object[] objects) {
        return null;
    }
}
