package com.fr.log;

/**
 * Keeps the records of the log: errors, executions, exports and prints.
 */
public interface RecordManager {

	/**
	 * Whether records can be kept.
	 */
	public boolean isOK();

	public void recordErrorInfo(String moduleName, short errType, String errInfo, String errContent, String trace) throws Exception;

	public void recordExecuteInfo(String moduleName, DeclareRecordType type, String execInfo, long loadTime) throws Exception;

	public void recordAccessNoExecuteInfo(String moduleName, DeclareRecordType type, String execInfo) throws Exception;

	public void recordExportInfo(String moduleName, String exporter, DeclareRecordType type, long loadTime) throws Exception;

	public void recordPrintInfo(String moduleName, String exporter, DeclareRecordType type) throws Exception;
}
