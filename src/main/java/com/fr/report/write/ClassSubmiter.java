package com.fr.report.write;

import com.fr.base.core.A;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.report.Report;

import java.sql.Connection;
import java.util.Map;

/**
 * Class submiter.
 *
 */
public class ClassSubmiter extends AbstractSubmiter {
    private String className;

    /**
     * Create class submiter
     */
    public ClassSubmiter() {

    }

    /**
     * Create a class submiter
     * @param className class name
     */
    public ClassSubmiter(String className) {
        this.setClassName(className);
    }

    /**
     * return class name
     * @return  class name
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * set class name
     * @param className class name
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Instantiate the configured submiter class and delegate to it.
     * @param inputFR report
     * @param tds table data src
     * @param parameterMap parameter map
     * @throws java.lang.Exception if any exception happens
     */
    public void execute(Report inputFR, TableDataSource tds, Map parameterMap)
        throws Exception {
        // A failed condition skips both loading and running the delegate class.
        try {
            super.execute(inputFR, tds, parameterMap);
        } catch (MismatchException e) {
            return;
        }
        // A new instance is made on each call, so the class needs a no-argument constructor and
        // must implement Submiter or the cast fails.
        Submiter submiter = (Submiter)A.A(this.getClassName()).newInstance();
        submiter.execute(inputFR, tds, parameterMap);
    }

    /**
     * Read this object from the xml.
     * @param reader the xml read
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // The Class tag is matched by name; a missing className attribute leaves the current value
        // unchanged.
        if (reader.isChildNode() && reader.getTagName().equals("Class")) {
            String className;
            if (( className = reader.getAttrAsString("className", null) ) != null )
                this.setClassName(className);
        }
    }

    /**
     * Write this object to xml
     * @param writer the xml write
     */
    public void writeXML(XMLPrintWriter writer) {
        // The Class tag is written even when className is null, before the Condition tag.
        writer.startTAG("Class").attr("className", this.getClassName()).end();
        super.writeXML(writer);
    }

    /**
     * 设置连接
     * @param conn 连接
     */
    public void setConnection(Connection conn) {

    }

    /**
     * 获得连接
     * @return connection
     */
    public Connection getConnection() {
        return null;
    }
}
