package com.fr.log;

/**
 * What the program is doing when an error happens: the kind of work (execute, export, read or
 * write a resource, write to the web page), its text and the information the error record gets.
 */
public class LogDeclare {

	public static final short TYPE_EXECUTE = 1;
	public static final short TYPE_EXPORT = 2;
	public static final short TYPE_RESOURCE_READ = 3;
	public static final short TYPE_RESOURCE_WRITE = 4;
	public static final short TYPE_WEB_WRITE = 5;

	private short declareType;
	private String declareContent;
	private String declareInfo;

	public LogDeclare(short declareType, String declareContent, String declareInfo) {
		this.declareType = declareType;
		this.declareContent = declareContent;
		this.declareInfo = declareInfo;
	}

	/**
	 * The kind of work, one of the TYPE_ values.
	 */
	public short getDeclareType() {
		return declareType;
	}

	/**
	 * The text that is put before the error message, as "Execute report: a.cpt".
	 */
	public String getDeclareContent() {
		return declareContent;
	}

	/**
	 * The information kept with the error record (the parameters of the work).
	 */
	public String getDeclareInfo() {
		return declareInfo;
	}

	public String toString() {
		return declareContent;
	}
}
