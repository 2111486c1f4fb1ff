package com.fr.report.write;

import com.fr.base.XMLable;
import com.fr.data.TableDataSource;
import com.fr.report.Report;

import java.sql.Connection;
import java.util.Map;

/**
 * 数据回写对象: 把填报报表的数据提交出去.
 */
public interface Submiter extends XMLable {

    /**
     * The connection the submit runs in; null for submiters that do not write to a database.
     */
    void setConnection(Connection conn);

    Connection getConnection();

    /**
     * Submits the data of the report.
     *
     * @throws MismatchException when the submit condition is not met
     */
    void execute(Report inputFR, TableDataSource tds, Map parameterMap) throws Exception;
}
