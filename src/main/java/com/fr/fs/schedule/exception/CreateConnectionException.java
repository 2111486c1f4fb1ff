/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.fr.fs.schedule.exception;

public class CreateConnectionException extends Exception {
	public CreateConnectionException(String message) {
		super(message);
	}
}
