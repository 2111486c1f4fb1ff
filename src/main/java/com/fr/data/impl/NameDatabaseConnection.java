/*
 * Refers to a database connection by its registered name and forwards each Connection call to the
 * connection found in DatasourceManager. The lookup happens on first use and its result is cached
 * in a transient field, so a deserialized copy looks it up again. Identity, hashing, XML and
 * toString rely only on the name.
 */
package com.fr.data.impl;

import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 基于名称的数据库连接实现.
 */
public class NameDatabaseConnection implements Connection, Serializable {
    private String name = null;  // 数据源的名字	

    /**
     * Cached lookup result; once set it is not refreshed, so a later name change through readXML
     * keeps the earlier target.
     */
    private transient Connection _database = null;


    /**
     * 构造函数
     */
    public NameDatabaseConnection() {
    	//什么都不做
    }

    
    /**
     * 构造函数
     *
     * @param name 数据源名字
     */
    public NameDatabaseConnection(String name) {
        this.name = name;
    }


    /**
     * 返回名字
     *
     * @return 名字
     */
    public String getName() {
        return this.name;
    }


    /**
     * 根据名字创建一个数据库
     */
    private Connection createDatabase() {
        if (_database == null) {
        	// Throws a RuntimeException with a localized message when no connection is registered
        	// under the name, so each delegating method below can throw it.
        	Connection conn = DatasourceManager.getInstance().getConnection(this.getName());
        	if (conn == null) {
        		throw new RuntimeException(new StringBuffer()
        		        .append(Inter.getLocText("Can_not_find_Data_Connection"))
        		        .append(":").append(this.name).toString());
        	}
            _database = conn;
        }

        return _database;
    }


	public String getOriginalCharsetName() {
		return createDatabase().getOriginalCharsetName();
	}

	public void setOriginalCharsetName(String originalCharsetName) {
		createDatabase().setOriginalCharsetName(originalCharsetName);
	}

	public String getNewCharsetName() {
		return createDatabase().getNewCharsetName();
	}

	public void setNewCharsetName(String newCharsetName) {
		createDatabase().setNewCharsetName(newCharsetName);
	}

	public void testConnection() throws Exception {
		createDatabase().testConnection();
	}

	public java.sql.Connection createConnection() throws Exception {
		return createDatabase().createConnection();
	}

    /**
     * 返回数据库连接的HashCode
     *
     * @return HashCode
     */
    public int hashCode() {
    	// Matches equals, which also compares only names; a null name hashes to 0.
    	if (name != null){
    		return name.hashCode(); // 按名字计算HashCode
    	}
    	return 0;
    }


    /**
     * 是否相等
     *
     * @param o 数据库连接
     * @return 两个数据库连接相等返回true
     */
    public boolean equals(Object o) {
        return (o instanceof NameDatabaseConnection) && ComparatorUtils.equals(this.getName(), ((NameDatabaseConnection) o).getName());
    }

    /**
     * 将NameDatabaseConnection的名字转换成String
     *
     * @return 名字
     */
    public String toString() {
        // Example: the name demo prints as "[demo Database]".
        return new StringBuffer().append("[").append(this.getName()).append(" Database]").toString();
    }


    /**
     * XML读取.
     *
     * @param reader 读取对象.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("DatabaseName".equals(reader.getTagName())) {
                String text;
                // A DatabaseName element without a value leaves the current name unchanged.
                if ((text = reader.getElementValue()) != null) {
                    this.name = text;
                }
            }
        }
    }


    /**
     * XML输出
     *
     * @param writer 输出对象
     */
    public void writeXML(XMLPrintWriter writer) {
        // A null name writes nothing.
        if (this.getName() != null) {
            writer.startTAG("DatabaseName").textNode(this.getName()).end();
        }
    }
    

    /**
     * 克隆
     *
     * @return 克隆
     * @throws CloneNotSupportedException 克隆不支持异常
     */
    public Object clone() throws CloneNotSupportedException {
    	// The shallow copy shares the name and any cached connection.
    	NameDatabaseConnection conn = (NameDatabaseConnection)super.clone();
    	return conn;
    }
}
