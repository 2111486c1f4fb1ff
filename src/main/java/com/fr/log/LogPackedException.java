package com.fr.log;

/**
 * An exception packed with what the program was doing when it happened (the declare) and the
 * session it happened in, so the error record made where it is caught can name them.
 */
public class LogPackedException extends RuntimeException {

	private LogDeclare logDeclare;
	private LogDuaration logDuaration;

	public LogPackedException(Throwable cause, LogDeclare logDeclare, LogDuaration logDuaration) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.logDeclare = logDeclare;
		this.logDuaration = logDuaration;
	}

	public LogDeclare getLogDeclare() {
		return logDeclare;
	}

	public LogDuaration getLogDuaration() {
		return logDuaration;
	}
}
