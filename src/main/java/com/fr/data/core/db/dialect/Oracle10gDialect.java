package com.fr.data.core.db.dialect;

/**
 * Oracle 10g 及以上的方言: DATE 列按日期时间读取, 存储过程可以调试.
 */
public class Oracle10gDialect extends OracleDialect {

	public Oracle10gDialect() {
		super();
	}
}
