/*
 * Checked exception that only hands its message string to Exception.
 */
package com.fr.fs.schedule.exception;

/**
 * 当发现配置文件，却没有路径可找
 */
public class NoSourceException extends Exception{
	public NoSourceException(String message){
		super(message);
	}
}
