package com.fr.log;

import java.util.LinkedList;
import java.util.Map;

/**
 * Tells the log what the current thread is doing. Each start puts a declare on the thread's
 * stack and the matching end takes it off; an error logged meanwhile is recorded with the
 * innermost declare and the thread's session.
 */
public class FRLogManager {

	private static final ThreadLocal DECLARES = new ThreadLocal() {
		protected Object initialValue() {
			return new LinkedList();
		}
	};

	private static final ThreadLocal SESSION = new ThreadLocal();

	private FRLogManager() {
	}

	/**
	 * Sets the session the records of the current thread belong to; null clears it.
	 */
	public static void setSession(LogDuaration session) {
		SESSION.set(session);
	}

	/**
	 * The session of the current thread; null when none was set.
	 */
	public static LogDuaration getSession() {
		return (LogDuaration) SESSION.get();
	}

	/**
	 * The innermost declare of the current thread; null when the thread does nothing declared.
	 */
	public static LogDeclare getCurrentDeclare() {
		LinkedList declares = (LinkedList) DECLARES.get();
		return declares.isEmpty() ? null : (LogDeclare) declares.getLast();
	}

	/**
	 * Packs the exception with the current declare and session; the packing of an exception that
	 * is packed already is the exception itself.
	 */
	public static LogPackedException createLogPackedException(Exception e) {
		if (e instanceof LogPackedException) {
			return (LogPackedException) e;
		}
		return new LogPackedException(e, getCurrentDeclare(), getSession());
	}

	public static void declareExecuteStart(String bookPath, String paramString, DeclareRecordType type) {
		declareStart(new LogDeclare(LogDeclare.TYPE_EXECUTE, "Execute " + typeString(type) + ": " + bookPath, paramString));
	}

	public static void declareExecuteEnd() {
		declareEnd();
	}

	public static void declareExportStart(String bookPath, String paramString, DeclareRecordType type) {
		declareStart(new LogDeclare(LogDeclare.TYPE_EXPORT, "Export " + typeString(type) + ": " + bookPath, paramString));
	}

	public static void declareExportEnd() {
		declareEnd();
	}

	public static void declareResourceReadStart(String path) {
		declareStart(new LogDeclare(LogDeclare.TYPE_RESOURCE_READ, "Read resource: " + path, path));
	}

	public static void declareResourceReadEnd() {
		declareEnd();
	}

	public static void declareResourceWriteStart(String path) {
		declareStart(new LogDeclare(LogDeclare.TYPE_RESOURCE_WRITE, "Write resource: " + path, path));
	}

	public static void declareResourceWriteEnd() {
		declareEnd();
	}

	public static void declareWebWriteStart(String bookPath, Map parameters, DeclareRecordType type) {
		declareStart(new LogDeclare(LogDeclare.TYPE_WEB_WRITE, "Write web page " + typeString(type) + ": " + bookPath,
				FRLogger.createParamString(parameters)));
	}

	public static void declareWebWriteEnd() {
		declareEnd();
	}

	private static String typeString(DeclareRecordType type) {
		return type == null ? "" : type.getTypeString();
	}

	private static void declareStart(LogDeclare declare) {
		((LinkedList) DECLARES.get()).addLast(declare);
	}

	private static void declareEnd() {
		LinkedList declares = (LinkedList) DECLARES.get();
		if (!declares.isEmpty()) {
			declares.removeLast();
		}
	}
}
