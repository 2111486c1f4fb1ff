package com.fr.data;

/**
 * 读取表数据时出现的异常.
 */
public class TableDataException extends Exception {

	public TableDataException(String message) {
		super(message);
	}

	public TableDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
