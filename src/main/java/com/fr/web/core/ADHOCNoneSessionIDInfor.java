/*
 * Eagerly created singleton session info for ad hoc design with a fixed web title; it supplies no
 * table data source, resolves every variable to null and releases nothing.
 */
package com.fr.web.core;

import com.fr.data.TableDataSource;
import com.fr.script.Calculator;

public class ADHOCNoneSessionIDInfor extends SessionIDInfor {
    private static ADHOCNoneSessionIDInfor sessionIDInfor = new ADHOCNoneSessionIDInfor();

    public String getWebTitle() {
        return "adhoc design";
    }

    /*
     * 获取该类的单例
     */
    public static ADHOCNoneSessionIDInfor getInstance() {
        return sessionIDInfor;
    }

    public void release() {
    }

    public TableDataSource getTableDataSource() {
        return null;
    }

    protected Object resolveVariable(Object v, Calculator calculator) {
        return null;
    }

}
