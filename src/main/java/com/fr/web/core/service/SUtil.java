/*
 * Holds a process-wide flag that starts false and that checkRich sets to true.
 */
package com.fr.web.core.service;

public class SUtil {
    public static boolean rich = false;

    /**
     * 标记为支持rich格式
     */
    public static void checkRich() {
        if (!rich) {
            rich = true;
        }
    }

    public static boolean isRich() {
        return rich;
    }
}
