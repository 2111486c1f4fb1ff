/*
 * Keeps one shared DBCP connection pool for each distinct combination of driver, URL, user,
 * password and pool settings, and hands out connections from it. create finds or builds the pool
 * through getDataSource, which stores each new BasicDataSource in a static table that lives for
 * the whole process and is never emptied here. When any connection test is enabled,
 * getDefaultValidationQuery supplies a probe SQL, first from the driver's dialect and otherwise by
 * opening a one-off JDBC connection. getConnectionInfo and getConnectionMap expose the same table
 * for status display.
 */
package com.fr.data.pool;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import org.apache.commons.dbcp.BasicDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class MemoryConnection {

	/**
	 * Maps the composite key string to its BasicDataSource. Hashtable synchronizes each single get
	 * and put, and the block in getDataSource adds the check-then-create step.
	 */
	private static final Map m_poolTable = new Hashtable(); 
	
	/**
	 * Each call borrows a connection from the pool for these settings. Closing the returned DBCP
	 * connection hands it back to the pool.
	 */
	public static Connection create(String driver, String url, String name, String password, DBCPConnectionPoolAttr poolAttr) throws SQLException {
		DataSource ds = getDataSource(driver, url, name, password, poolAttr);
		return ds.getConnection();
	}
	
	private static DataSource getDataSource(String driver, String url, String name, String password, DBCPConnectionPoolAttr poolAttr) {
		//连接池的键由驱动、地址、用户名、密码和连接池属性组成
		String key = new StringBuffer().append(driver).append(url).append("&").append(name).append(password).append(poolAttr == null ? null : poolAttr.toValueListString()).toString();
		// The key is plain concatenation, so driver "d", url "u", user "n", password "p" and no
		// attributes give "du&npnull". Any difference in the attribute string yields a separate
		// pool.
		DataSource ds = (DataSource)m_poolTable.get(key);
		// The first lookup takes no lock. On a miss the lookup is repeated inside the lock, so two
		// threads racing on the same key build only one pool.
		if(ds == null){
			synchronized (m_poolTable) {
				ds = (DataSource)m_poolTable.get(key);
				if (ds != null) {
					return ds;
				}
				// The pool is configured in full before the put at the end of this block, so other
				// threads find it in the table only once it is complete.
				ds = new BasicDataSource();
				((BasicDataSource)ds).setDriverClassName(driver);
				((BasicDataSource)ds).setUrl(url);
				((BasicDataSource)ds).setUsername(name);
				((BasicDataSource)ds).setPassword(password);
				
				// A null attribute object means the defaults of a fresh DBCPConnectionPoolAttr.
				// The key still records it as "null", so it stays apart from a pool built with an
				// explicit attribute object.
				if (poolAttr == null) {
					poolAttr = new DBCPConnectionPoolAttr();
				}
				
                ((BasicDataSource)ds).setInitialSize(poolAttr.getInitialSize());
                ((BasicDataSource)ds).setMaxActive(poolAttr.getMaxActive());
                ((BasicDataSource)ds).setMaxIdle(poolAttr.getMaxIdle());
                ((BasicDataSource)ds).setMinIdle(poolAttr.getMinIdle());
                ((BasicDataSource)ds).setMaxWait(poolAttr.getMaxWait());
                
                ((BasicDataSource)ds).setTestOnBorrow(poolAttr.isTestOnBorrow());
                ((BasicDataSource)ds).setTestOnReturn(poolAttr.isTestOnReturn());
                ((BasicDataSource)ds).setTestWhileIdle(poolAttr.isTestWhileIdle());

                ((BasicDataSource)ds).setMinEvictableIdleTimeMillis(poolAttr.getMinEvictableIdleTimeMillis());
                ((BasicDataSource)ds).setTimeBetweenEvictionRunsMillis(poolAttr.getTimeBetweenEvictionRunsMillis());
                ((BasicDataSource)ds).setNumTestsPerEvictionRun(poolAttr.getNumTestsPerEvictionRun());
                
                // A validation query is set only when DBCP will actually run tests. With no test
                // flag it would never be used.
                if (poolAttr.isTestOnBorrow() || poolAttr.isTestOnReturn() || poolAttr.isTestWhileIdle()) {
                    String validationQuery = poolAttr.getValidationQuery();
                    
                    // A configured query that is blank, including one of whitespace only, falls
                    // back to the dialect default.
                    if (StringUtils.isBlank(validationQuery)) {
                        validationQuery = getDefaultValidationQuery(driver, url, name, password);
                    }
                    
                    // If no default could be found either, nothing is set and DBCP runs its tests
                    // without a validation query.
                    if (StringUtils.isNotBlank(validationQuery)) {
                        ((BasicDataSource)ds).setValidationQuery(validationQuery);
                    }
                }
                
				m_poolTable.put(key, ds);
			}
		}
		return ds;
	}

    /**
     * 获取默认的validationQuery
     * 
     * @param driver 驱动名
     * @param url 连接url
     * @param id 用户名
     * @param pw 密码
     * @return 默认的validationQuery，获取不到时为空字符串
     */
    private static String getDefaultValidationQuery(String driver, String url, String id, String pw) {
        String validationQuery = "";
        
        // Trying the driver name alone first avoids opening a connection. Any exception from the
        // dialect leaves the empty string.
        Dialect dialect = DialectFactory.try2GenerateDialectByDriver(driver);
        
        if (dialect != null) {
            try {
                //driver已定，对应的dialect不变，所以这里使用dialect对象获取validation query
                validationQuery = dialect.defaultValidationQuery(null);
            } catch (Exception ex) {
                validationQuery = "";
            }
        }
        
        // This runs only when the dialect lookup gave nothing. It loads the driver class, connects
        // with the given credentials outside the pool, asks that connection's dialect, and closes
        // the connection in finally. A SQLException yields "". A missing driver class is logged
        // and also leaves "".
        if(StringUtils.isEmpty(validationQuery)){
            //校验sql仍然为空，建立连接后按连接对应的dialect获取
            Connection conn = null;
            
            try {
                Class.forName(driver);
                conn = DriverManager.getConnection(url, id, pw);
                
                Dialect diale = DialectFactory.generateDialect(conn);
                validationQuery = diale.defaultValidationQuery(conn);
            } catch (SQLException e) {
                validationQuery = "";
            } catch (ClassNotFoundException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }finally{
                if(conn != null){
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
        
        return validationQuery;
    }
	
	/**
	 * The private constructor blocks instances; only the static members are used.
	 */
	private MemoryConnection() {
		
	}
	
	/**
	 * Builds one status string per pooled data source, with localized labels separated by <br>.
	 * Each string gives the driver class, the configured max active and max idle, and live counts
	 * of active and idle connections. The array is sized from the table before iterating.
	 */
	public static String[] getConnectionInfo() {
		String[] connectionInfo = new String[m_poolTable.size()];
		Set keys = m_poolTable.keySet();
		int i = 0;
		Iterator k = keys.iterator();
		while(k.hasNext()) {
			String key = (String)k.next();
			BasicDataSource ds = (BasicDataSource)m_poolTable.get(key);
			
			StringBuffer buf = new StringBuffer();
			buf.append(Inter.getLocText("DashBoard-ConnectionList")).
				append(Inter.getLocText("Driver")).
				append(Inter.getLocText("WF-Name")).
				append(" : ").
				append(ds.getDriverClassName()).
				append(";<br>").
				append(Inter.getLocText("DBCP_MAX_ACTIVE")).
				append(" : ").
				append(ds.getMaxActive()).
				append(";<br>").
				append(Inter.getLocText("DBCP_MAX_IDLE")).
				append(" : ").
				append(ds.getMaxIdle()).
				append(";<br>").
				append(Inter.getLocText("Actived")).
				append(Inter.getLocText("Connection")).
				append(Inter.getLocText("DataFunction-Count")).
				append(" : ").
				append(ds.getNumActive()).
				append(";<br>").
				append(Inter.getLocText("IDLE")).
				append(Inter.getLocText("Connection")).
				append(Inter.getLocText("DataFunction-Count")).
				append(" : ").
				append(ds.getNumIdle()).
				append(".");
			connectionInfo[i] = buf.toString(); 
			i++;
		}
		
		return connectionInfo;
	}
	
	/**
	 * Returns the shared table itself, not a copy, so callers see pools added later and any change
	 * they make alters the registry.
	 */
	public static Map getConnectionMap(){
		return m_poolTable;
	}
}
