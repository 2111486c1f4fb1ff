package com.fr.log;

import java.util.logging.Level;

/**
 * The levels of the program's log. SERVER messages are above every other level, so they are
 * shown whatever level the server log is set to (except OFF).
 */
public class FRLogLevel extends Level {

	public static final Level DEBUG = new FRLogLevel("DEBUG", Level.FINE.intValue());
	public static final Level INFO = new FRLogLevel("INFO", Level.INFO.intValue());
	public static final Level ERROR = new FRLogLevel("ERROR", Level.SEVERE.intValue());
	public static final Level SERVER = new FRLogLevel("SERVER", Level.SEVERE.intValue() + 100);

	protected FRLogLevel(String name, int value) {
		super(name, value);
	}
}
