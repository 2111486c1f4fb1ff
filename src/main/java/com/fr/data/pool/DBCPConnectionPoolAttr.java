package com.fr.data.pool;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * DBCP连接池的属性, 默认值与commons-dbcp的BasicDataSource相同.
 */
public class DBCPConnectionPoolAttr implements XMLable {
	public static final String XML_TAG = "DBCPAttr";

	private int initialSize = 0;
	private int maxActive = 8;
	private int maxIdle = 8;
	private int minIdle = 0;
	private int maxWait = -1;
	private String validationQuery = "";
	private boolean testOnBorrow = true;
	private boolean testOnReturn = false;
	private boolean testWhileIdle = false;
	private long timeBetweenEvictionRunsMillis = -1L;
	private int numTestsPerEvictionRun = 3;
	private long minEvictableIdleTimeMillis = 1000L * 60L * 30L;

	public DBCPConnectionPoolAttr() {
	}

	public int getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(int initialSize) {
		this.initialSize = initialSize;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public int getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(int maxWait) {
		this.maxWait = maxWait;
	}

	public String getValidationQuery() {
		return validationQuery;
	}

	public boolean isTestOnBorrow() {
		return testOnBorrow;
	}

	public boolean isTestOnReturn() {
		return testOnReturn;
	}

	public boolean isTestWhileIdle() {
		return testWhileIdle;
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return timeBetweenEvictionRunsMillis;
	}

	public int getNumTestsPerEvictionRun() {
		return numTestsPerEvictionRun;
	}

	public long getMinEvictableIdleTimeMillis() {
		return minEvictableIdleTimeMillis;
	}

	/**
	 * 所有属性值连成的字符串, 用来区分不同设置的连接池
	 */
	public String toValueListString() {
		return new StringBuffer().append(initialSize).append(',').append(maxActive).append(',')
				.append(maxIdle).append(',').append(minIdle).append(',').append(maxWait).append(',')
				.append(validationQuery).append(',').append(testOnBorrow).append(',').append(testOnReturn).append(',')
				.append(testWhileIdle).append(',').append(timeBetweenEvictionRunsMillis).append(',')
				.append(numTestsPerEvictionRun).append(',').append(minEvictableIdleTimeMillis).toString();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			initialSize = reader.getAttrAsInt("initialSize", initialSize);
			maxActive = reader.getAttrAsInt("maxActive", maxActive);
			maxIdle = reader.getAttrAsInt("maxIdle", maxIdle);
			minIdle = reader.getAttrAsInt("minIdle", minIdle);
			maxWait = reader.getAttrAsInt("maxWait", maxWait);
			validationQuery = reader.getAttrAsString("validationQuery", validationQuery);
			testOnBorrow = reader.getAttrAsBoolean("testOnBorrow", testOnBorrow);
			testOnReturn = reader.getAttrAsBoolean("testOnReturn", testOnReturn);
			testWhileIdle = reader.getAttrAsBoolean("testWhileIdle", testWhileIdle);
			timeBetweenEvictionRunsMillis = reader.getAttrAsLong("timeBetweenEvictionRunsMillis", timeBetweenEvictionRunsMillis);
			numTestsPerEvictionRun = reader.getAttrAsInt("numTestsPerEvictionRun", numTestsPerEvictionRun);
			minEvictableIdleTimeMillis = reader.getAttrAsLong("minEvictableIdleTimeMillis", minEvictableIdleTimeMillis);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
				.attr("initialSize", initialSize).attr("maxActive", maxActive).attr("maxIdle", maxIdle)
				.attr("minIdle", minIdle).attr("maxWait", maxWait).attr("validationQuery", validationQuery)
				.attr("testOnBorrow", testOnBorrow).attr("testOnReturn", testOnReturn).attr("testWhileIdle", testWhileIdle)
				.attr("timeBetweenEvictionRunsMillis", timeBetweenEvictionRunsMillis)
				.attr("numTestsPerEvictionRun", numTestsPerEvictionRun)
				.attr("minEvictableIdleTimeMillis", minEvictableIdleTimeMillis).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
