package com.fr.form.ui.reg;

/**
 * 浮点数校验规则
 * Float number validation rule.
 */
public class FloatReg extends AbstractReg{

    public FloatReg(){
    }

    /**
     * 获取表达式文本
     * Get reg exp text
     * @return 表达式文本
     */
    public String toRegText(){
        // Accepts only unsigned decimals such as "12" or "3.5"; "-1", ".5" and "1." all fail.
        return "^\\d+(\\.\\d+)?$";
    }

    /**
     * 判断是否相等
     * Whether equals the object.
     * @param object 对象
     * @return 相同则返回true
     */
    public boolean equals(Object object) {
        // Type-only equality, since the rule has no state.
        return (object instanceof FloatReg);
    }
}
