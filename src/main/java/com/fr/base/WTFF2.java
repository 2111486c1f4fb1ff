/*
 * Supplies the WTF held by WTFHolder through the WTFF interface.
 */
package com.fr.base;

import com.fr.base.core.WTF;
import com.fr.base.core.WTFF;
import com.fr.report.core.executor.WTFHolder;

public class WTFF2 implements WTFF {
    @Override
    public WTF getWTF() {
        return WTFHolder.getWTF();
    }
}
