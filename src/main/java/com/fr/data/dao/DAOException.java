package com.fr.data.dao;

/**
 * DAO操作的异常.
 */
public class DAOException extends RuntimeException {

	public DAOException(String message) {
		super(message);
	}

	public DAOException(Throwable cause) {
		super(cause);
	}
}
