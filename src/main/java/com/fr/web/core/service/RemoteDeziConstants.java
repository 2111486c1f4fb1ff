/*
 * Collects constants shared by the remote-design classes: timings in milliseconds, reply texts and
 * request parameter names.
 */
package com.fr.web.core.service;

/**
 * 定义一些常量
 */
public class RemoteDeziConstants {
	/** 心跳延迟 */
	public static final long HEARTBEAT_DELAY = 30*1000L;

	/**
	 * 150 seconds, five times the heartbeat delay.
	 */
	public static final long TIMEOUT_MILLISECONDS = 150000L;
	
	public static final String INVALID_USER = "invalid user.";
	public static final String FILE_LOCKED = "file is locked by others.";
	public static final String RUNTIME_ERROR_PREFIX = "___FR_RUNTIME_ERROR_PREFIX___";
	public static final String NO_SUCH_RESOURCE = "No_such_resource";

	public static final String PREFXI = "design_prefix";

	public static final String TEMPLATE_PATH = "report_path";
}
