/*
 * Exposes the command name that an implementing handler accepts.
 */
package com.fr.web.core;

public interface AceptCMD {
	public String getCMD();
}
