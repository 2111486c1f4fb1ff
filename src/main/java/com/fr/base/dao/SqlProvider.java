package com.fr.base.dao;

/**
 * Gives the SQL text it runs.
 */
public interface SqlProvider {

	public String getSql();
}
