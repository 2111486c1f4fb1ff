package com.fr.base.dao;

import java.sql.Statement;

/**
 * Work done on a statement; the statement is closed after it.
 */
public interface StatementCallback {

	public Object doInStatement(Statement stmt) throws Exception;
}
