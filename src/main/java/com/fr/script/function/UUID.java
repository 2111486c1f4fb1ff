/*
 * Returns a random UUID string from com.fr.base.core.UUID, and strips the hyphens only when the
 * first argument asks for the 32-character form.
 */
package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;

/**
 * UUID：返回随机的UUID。函数
 */
public class UUID extends AbstractFunction {
    /**
     * 函数运行的核心方法
     *
     * @param ob 函数的参数
     * @return 函数的运行结果
     */
    public Object run(Object[] ob) {
        if (ob.length == 0) {
            return com.fr.base.core.UUID.randomUUID().toString();
        }
        if (ob.length > 0) {
            Object param1 = ob[0];
            // Only the Integer 32 or the String "32" strip the hyphens; any other Integer or
            // String falls through to the hyphenated result at the end.
            if (param1 instanceof Integer) {
                if (((Integer) param1).equals(new Integer(32))) {
                    return com.fr.base.core.UUID.randomUUID().toString().replaceAll("-", "");
                }
            } else if (param1 instanceof String) {
                if (param1.toString().equals(new String("32"))) {
                    return com.fr.base.core.UUID.randomUUID().toString().replaceAll("-", "");
                }
            } else {

                // Arguments of other types, such as a Double 32.0, get the hyphenated form here.
                return com.fr.base.core.UUID.randomUUID().toString();

            }
        }
        return com.fr.base.core.UUID.randomUUID().toString();
    }

    /**
     * 获得函数类型
     *
     * @return 函数类型
     */
    public Function.Type getType() {
        return OTHER;
    }

    /**
     * 获取函数的中文定义
     *
     * @return 函数的中文定义
     */
    public String getCN() {
        return "UUID():返回随机的UUID。\n示例:UUID()返回36位随机机器数。\n       UUID(32)返回32位随机机器数。";
    }

    /**
     * 获取函数的英文定义
     *
     * @return 函数的英文定义
     */
    public String getEN() {
        return "";
    }
}
