/*
 * Checked exception holding just the message given to its constructor, nothing more.
 */
package com.fr.fs.schedule.exception;

public class CreateTableException extends Exception {
	public CreateTableException(String message){
		super(message);
	}
}
