package com.fr.form.ui.reg;

/**
 * 手机号码校验
 * Phone cell validation rule.
 */
public  class MobileReg extends AbstractReg{

    public MobileReg(){

    }

    /**
     * 获取表达式文本
     * Get reg exp text
     * @return 表达式文本
     */
    public String toRegText() {
        // Exactly eleven digits with no separators or country prefix.
        return "^\\d{11}$";
    }

    /**
     * 判断是否相等
     * Whether equals the object
     * @param object 对象
     * @return 相同则返回true
     */
    public boolean equals(Object object) {
        return (object instanceof MobileReg);
    }
}
