package com.fr.fs.schedule.exception;

/**
 * try to init the quartz, but fail.
 */
public class QuartzInitException extends Exception{
	/**
	 * Only the message is kept; any underlying cause must be put into the text.
	 */
	public QuartzInitException(String message){
		super(message);
	}
}
