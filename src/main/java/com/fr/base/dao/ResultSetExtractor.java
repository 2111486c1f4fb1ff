package com.fr.base.dao;

import java.sql.ResultSet;

/**
 * Makes the result of a query out of its result set.
 */
public interface ResultSetExtractor {

	public Object extractData(ResultSet rs) throws Exception;
}
