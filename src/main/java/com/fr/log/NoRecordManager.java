package com.fr.log;

/**
 * The record manager used while recording is off: it keeps nothing.
 */
public class NoRecordManager implements RecordManager {

	public boolean isOK() {
		return false;
	}

	public void recordErrorInfo(String moduleName, short errType, String errInfo, String errContent, String trace) {
	}

	public void recordExecuteInfo(String moduleName, DeclareRecordType type, String execInfo, long loadTime) {
	}

	public void recordAccessNoExecuteInfo(String moduleName, DeclareRecordType type, String execInfo) {
	}

	public void recordExportInfo(String moduleName, String exporter, DeclareRecordType type, long loadTime) {
	}

	public void recordPrintInfo(String moduleName, String exporter, DeclareRecordType type) {
	}
}
