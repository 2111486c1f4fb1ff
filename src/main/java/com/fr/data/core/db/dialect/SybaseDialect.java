package com.fr.data.core.db.dialect;

/**
 * Sybase 方言: 与SQL Server同源, 调度的表由脚本创建.
 */
public class SybaseDialect extends MSSQLDialect {

    public SybaseDialect() {
        super();
    }

    public String quartzDelegateClass() {
        return "org.quartz.impl.jdbcjobstore.SybaseDelegate";
    }
}
