package com.fr.form.ui.reg;

/**
 * 邮政编码校验规则
 * Postcode validation rule.
 */
public class PostCardReg extends AbstractReg{
    public PostCardReg(){

    }

    /**
     * 获取表达式文本
     * Get reg exp text
     * @return 表达式文本
     */
    public String toRegText() {
        // Exactly six digits.
        return "^\\d{6}$";
    }

    /**
     * 判断与当前对象是否相等
     * Whether equals the object
     * @param object 对象
     * @return 相同则返回true
     */
    public boolean equals(Object object) {
        return (object instanceof PostCardReg);
    }
}
