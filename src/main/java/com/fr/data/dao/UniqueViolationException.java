package com.fr.data.dao;

/**
 * 写入的行违反了唯一键约束.
 */
public class UniqueViolationException extends DAOException {

	public UniqueViolationException(Throwable cause) {
		super(cause);
	}
}
