package com.fr.report.core.executor;

import com.fr.base.core.WTF;

/**
 * Holds the licence object of the executor. No licence ships, so there is none.
 */
public class WTFHolder {

    private WTFHolder() {
    }

    public static WTF getWTF() {
        return null;
    }
}
