/*
 * Holds one shared static Random instance and two fixed string constants for schedule code.
 */
package com.fr.fs.schedule.util;

import java.util.Random;

/**
 * 定义一些常量
 */
public abstract class ScheduleConstants {

	public final static Random RANDOM = new Random();

	public static final String  __TASK__ = "__task__";
	public static final String  __REPORTLET__ = "__reportlet__";

}
