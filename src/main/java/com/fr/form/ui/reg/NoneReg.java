package com.fr.form.ui.reg;

/**
 * 无规则
 * No reg.
 */
public class NoneReg extends AbstractReg {

    public NoneReg(){

    }

    /**
     * 获取表达式文本
     * Get reg exp text
     * @return 表达式文本
     */
    public String toRegText() {
        // An empty pattern means no validation; callers must check for "" before compiling it as a
        // rule.
        return "";
    }

    /**
     * 判断与当前对象是否相等
     * Whether equals the object
     * @param object 对象
     * @return 相同则返回true
     */
    public boolean equals(Object object) {
        return (object instanceof NoneReg);
    }
}
