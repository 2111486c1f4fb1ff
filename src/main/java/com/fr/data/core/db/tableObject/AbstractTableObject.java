/*
 * Base for table definitions that describe their columns in code and can check, create or drop the
 * matching database table over a JDBC connection. Subclasses fill columnsList through the
 * addColumn overloads inside initColumns, which the constructor runs. They may also add unique
 * keys or override checkFilter and foreignReference. createTable first probes with checkTable: a
 * table whose name and every listed column answer a query is kept as is. A same-name table lacking
 * them is dropped, and then a CREATE TABLE built from the columns, keys and hooks is run and
 * committed.
 */
package com.fr.data.core.db.tableObject;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.CreateTable;
import com.fr.data.core.db.dml.Select;
import com.fr.data.dao.UniqueKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public abstract class AbstractTableObject implements TableObject{
	
	/**
	 * Ordered column definitions; the same order is used for the probe query and for CREATE TABLE.
	 */
	protected List/*<Column>*/ columnsList = new ArrayList();
	/**
	 * Set to true only after createTable has executed and committed a new CREATE TABLE.
	 */
	protected boolean newTable = false;
	
	/**
	 * Stays null until addUniqueKey receives a non-null key; createTable skips unique keys while
	 * it is null.
	 */
	protected List /*<UniqueKey>*/ uniqueKeyList = null;
	
	
	/**
	 * 构造器，初始化column
	 */
	public AbstractTableObject(){
		// initColumns runs from this superclass constructor, so subclass field initializers and
		// constructor bodies have not run yet when it executes.
		this.initColumns();
	}
	
	/**
	 * 产生该表中存在的字段
	 */
	protected abstract void initColumns();
	
	/**
	 * Hook passed to CreateTable.setForeignReference when the table is created; null by default.
	 */
	public String foreignReference() {
		return null;
	}

	public String checkFilter() {
		return null;
	}

	protected Column getColumn(int col) {
		return (Column) columnsList.get(col);
	}
	
	/**
	 * Null columns are ignored here, unlike the overloads below, which always build and add a new
	 * Column.
	 */
	protected void addColumn(Column column) {
		if (column != null) {
			columnsList.add(column);
		}
	}
	
    /**
     * The shorter overloads default to a nullable, non-key, non-auto-increment column.
     */
    protected void addColumn(String name, int type, ColumnSize size) {
        addColumn(name, type, size, true);
    }
	
	protected void addColumn(String name, int type, ColumnSize size, boolean canNull) {
	    addColumn(name, type, size, canNull, false);
	}
	
	protected void addColumn(String name, int type, ColumnSize size, boolean canNull, boolean isPrimaryKey) {
	    addColumn(name, type, size, canNull, isPrimaryKey, false);
	}
	
	protected void addColumn(String name, int type, ColumnSize size, boolean canNull, boolean isPrimaryKey, boolean isAutoIncrement) {
	    Column column = new Column(name, type, size, null, canNull, isPrimaryKey, isAutoIncrement);
	    this.columnsList.add(column);
	}	
	
	/**
	 * 检查该表是否存在
	 * @param connection	连接
	 * @return 是否存在
	 */
	public boolean checkExist(Connection connection) {
		return checkTable(connection, false);
	}	
	
	/**
	 * The statement text comes from noResultSQL and no result set is read, so the answer depends
	 * only on whether the query runs: true if it executes, false if preparing or executing throws.
	 * With checkTableOnly true no column names are added, so only the table name is tested;
	 * otherwise every column in columnsList must also exist.
	 */
	public boolean checkTable(Connection connection, boolean checkTableOnly) {
		Select select = new Select(getTable(), DialectFactory.generateDialect(connection)){

			public String toStatementSQLString(Dialect dialect) {
				return noResultSQL();
			}
			
		};
		
		if (!checkTableOnly) { //只检查表名时用于判断是否存在同名表
		// 检查所有列名是否存在
		    for (int i = 0, count = columnsList.size(); i < count; i++) {
		        select.addColumnName(getColumn(i).getName());
		    }
		}

		PreparedStatement st = null;
		try {
			st = select.createPreparedStatement(connection);
		} catch (SQLException e) {
			// Preparation failed, so st is still null and there is nothing to close.
			return false;
		}
		
		// A failed query falls through to close the statement and return false.
		try {
			st.executeQuery();
			st.close();
			return true;
		} catch (SQLException e) {
		}
		
		try {
			st.close();
		} catch (SQLException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		
		return false;
	}	
	
	/**
	 * 检查是否存在同名表
	 * @param connection   连接
	 * @return  表是否存在
     */
	public boolean checkSameNameTableExist(Connection connection) {
		return checkTable(connection, true);
	}
	
	public void addUniqueKey(UniqueKey uniqueKey) {
		if (uniqueKey == null) {
			return;
		}
		if (this.uniqueKeyList == null) {
			this.uniqueKeyList = new ArrayList();
		}
		this.uniqueKeyList.add(uniqueKey);
	}	
	
	/**
	 * 创建表
	 * @param connection  连接
	 */
	public void createTable(Connection connection) {
		// A table that already has the name and all the columns is left untouched, so repeated
		// calls do not recreate it.
		if (checkExist(connection)) {
			return;
		}
		
		// 在存在同名不同内容的表时删除该表
		if (checkSameNameTableExist(connection)) {
		    // Reached only when the full-column probe failed but the name alone answers, meaning
		    // the existing table lacks some column; it is dropped with its data, a failed drop is
		    // only logged, and CREATE TABLE is still attempted afterwards.
		    try {
                dropTable(connection);
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
		}
		
		PreparedStatement st = null;

    	Dialect dialect = DialectFactory.generateDialect(connection);
		CreateTable createTable = new CreateTable(
				getTable(), dialect);
		
    	// Columns, check filter, foreign reference and unique keys all go into one CreateTable;
    	// the dialect taken from the connection shapes the SQL.
    	for (int i = 0, count = columnsList.size(); i < count; i++) {
    		createTable.addColumn(getColumn(i));
    	}	
    	
    	createTable.setCheckFilter(checkFilter());
    	createTable.setForeignReference(foreignReference());
    	if (this.uniqueKeyList != null) {
    		for (Iterator it = uniqueKeyList.iterator(); it.hasNext();) {
				UniqueKey key = (UniqueKey) it.next();
				createTable.addUniqueKey(key);
			}
    	}

        try {
            st = createTable.createPreparedStatement(connection);
            st.execute();
            // The commit runs before newTable is set, so newTable stays false if execution or
            // commit throws; such errors are logged, not rethrown.
            connection.commit();
            FRContext.getLogger().info("Table " + getTable().getName()
                    + " has been created successfully!"); 
            newTable = true;
            st.close();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e1) {
                FRContext.getLogger().error(e1.getMessage(), e1);
            }
        }
        
        // The Oracle trigger step runs after the create attempt whatever its outcome.
        if (dialect instanceof OracleDialect) {
            ((OracleDialect) dialect).createTrigger(connection);
        }
	}
	
	/**
	 * 删除表
	 * @param connection  连接
	 */
	public void dropTable(Connection connection) throws Exception {
		PreparedStatement st = null;
        try {
			
            // The table name passes through the dialect's column2SQL before being appended to DROP
            // TABLE.
            st = connection.prepareStatement("DROP TABLE "
                    + DialectFactory.generateDialect(connection).column2SQL(
                            getTable().getName()));
            st.execute();
            FRContext.getLogger().info("Table " + getTable().getName()
                    + " has been deleted successfully"); 
            st.close();
            connection.commit();

        } catch (SQLException e) {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e1) {
                FRContext.getLogger().error(e1.getMessage(), e1);
            }
            
            // The SQLException is rethrown after closing, so createTable's catch around dropTable
            // logs it as a warning.
            throw e;
        }
        
	}	
	
}
